package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmedor.raha.domain.ChatRoomMsgDomain;

/**
 * One lane of the room's gift combo banner: sender avatar, "sender → receiver", the gift and
 * "x combo". It stays while the same sender keeps sending the same gift to the same receiver
 * (merge), then leaves after three quiet seconds and tells its listener.
 */
public class GiftComboView extends LinearLayout {

    public interface OnFinishListener {
        void onFinish();
    }

    private static final long SHOW_MILLIS = 3000;
    private final ImageView avatarView, giftView;
    private final TextView namesView, comboView;
    private ChatRoomMsgDomain current;
    private OnFinishListener listener;
    private boolean isShow;
    private final Runnable hide = () -> {
        setVisibility(INVISIBLE);
        current = null;
        isShow = false;
        if (listener != null) listener.onFinish();
    };

    public GiftComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        avatarView = new CircleImageView(context);
        namesView = new TextView(context);
        giftView = new ImageView(context);
        comboView = new TextView(context);
        namesView.setTextColor(0xFFFFFFFF);
        comboView.setTextColor(0xFFFFD700);
        comboView.setTextSize(20);
        addView(avatarView, new LayoutParams(size, size));
        addView(namesView);
        addView(giftView, new LayoutParams(size, size));
        addView(comboView);
        setVisibility(INVISIBLE);
    }

    public boolean isBusy() {
        return isShow;
    }

    /** Reserves (true) or frees (false) this lane. */
    public void setIsShow(boolean show) {
        isShow = show;
    }

    public boolean canMerge(ChatRoomMsgDomain msg) {
        return isShow && current != null && msg != null && current.getSsId() == msg.getSsId()
                && current.getToSsId() == msg.getToSsId() && current.getSmallGiftId() == msg.getSmallGiftId();
    }

    /** Shows the newer combo count of the gift on show and keeps the lane up; animate bounces the count. */
    public void merge(ChatRoomMsgDomain msg, boolean animate) {
        current = msg;
        comboView.setText("x" + Math.max(msg.getComboNum(), msg.getGiftNum()));
        if (animate) {
            comboView.setScaleX(1.5f);
            comboView.setScaleY(1.5f);
            comboView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }

    public void setGiftMess(ChatRoomMsgDomain msg, OnFinishListener listener) {
        if (msg == null) {
            isShow = false;
            if (listener != null) listener.onFinish();
            return;
        }
        this.listener = listener;
        isShow = true;
        namesView.setText(msg.getNickName() + " → " + msg.getToName());
        Glide.with(this).load(msg.getAvator()).into(avatarView);
        Glide.with(this).load(msg.getImgUrl()).into(giftView);
        setVisibility(VISIBLE);
        merge(msg, true);
    }
}
