/*
 * A ControlRippleLayout for meeting rooms that passes microphone user updates to a
 * MeetingGroupRecyclerViewManager. Updates are keyed by the user's own microphone id rather than
 * by the position argument. Only the two-argument constructor with a manager sets the manager
 * field, so setOnMicPhoneUser needs that constructor and a non-null user.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evmedor.raha.activity.manager.MeetingGroupRecyclerViewManager;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;

public class MeetingControlRippleLayout extends ControlRippleLayout {
    private MeetingGroupRecyclerViewManager manager;
    public MeetingControlRippleLayout(Context context,MeetingGroupRecyclerViewManager manager) {
        super(context);
        this.manager = manager;
    }


    @Override
    public void setOnMicPhoneUser(ChatRoomMicPhoneDomain user,int postion) {
        manager.updateUser(user,user.getMicrophoneId());
    }

    public MeetingControlRippleLayout(Context context) {
        super(context);
    }

    public MeetingControlRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingControlRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
