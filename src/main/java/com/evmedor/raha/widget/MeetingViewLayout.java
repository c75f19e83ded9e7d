/*
 * A RippleViewLayout for meeting rooms that hands ripple, mute and seat-user changes to a
 * MeetingGroupRecyclerViewManager, keyed by this view's getMicPhoneId. Clearing a seat only stops
 * its ripple, and avatar click listeners are ignored. Only the constructor taking a manager sets
 * the manager field; the other constructors leave it null, so these overrides need that one.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evmedor.raha.activity.manager.MeetingGroupRecyclerViewManager;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;

public class MeetingViewLayout extends RippleViewLayout {
    private MeetingGroupRecyclerViewManager manager;
    public MeetingViewLayout(Context context,MeetingGroupRecyclerViewManager manager) {
        super(context);
        this.manager = manager;
    }


    @Override
    public void startRipple() {
        manager.startRipple(getMicPhoneId());
    }

    @Override
    public void clearSeat(int position){
        manager.stopRipple(getMicPhoneId());
    }
    @Override
    public void setAvatarOnClickListener( View.OnClickListener l) {
    }

    @Override
    public  void setMicMuit(boolean isMute){
        manager.setMute(getMicPhoneId(),isMute);
    }

    @Override
    public void setOnMicPhoneUser(ChatRoomMicPhoneDomain user,int postion) {
        // Stores the user on this view first, then reports it under this view's microphone id; the
        // position argument is unused.
        setMicPhoneUser(user);
        manager.updateUser(user,getMicPhoneId());
    }

    public MeetingViewLayout(Context context) {
        super(context);
    }

    public MeetingViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
