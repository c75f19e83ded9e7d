/*
 * Displays a received red packet and lets the user open it once a five-second countdown ends.
 * setHBRecord fills in the sender avatar, nickname, total coins and texts, choosing the super or
 * normal wording by source. show() resets the dialog to its unopened state each time, disables the
 * open button and starts the timer that re-enables it. Opening requests the packet amount,
 * switches to the got or missed layout and saves the outcome in AppPreferences under the packet
 * id. OK closes the dialog, opens the room's packet list and, when the packet was missed and the
 * box is ticked, follows the sender. Dismissing cancels the timer.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.HBRecordDomain;
import com.evmedor.raha.service.impl.RedPacketService;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.BaseDialog;

//接收普通红包以及超级红包
public class HbReceiveDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * This is kept as the Activity because the OK handler casts it to RaGroupKRoomActivity, so the
     * dialog can only complete that path inside that activity.
     */
    private Activity activity;
    private TextView followDesc, hbDesc, coinText, followTitle, nicknameText;
    private Button closeButton, openButton, okButton;
    private ImageView avatarView;
    private LinearLayout lossLayout, gotLayout;
    private CheckBox followCheck;
    private HBDomain hbDomain; //红包数据
    private boolean followMode; //是否关注模式
    /**
     * The timer is created in show() and cancelled and cleared in onDismiss, so each showing gets
     * a fresh countdown.
     */
    private HbCountDownTimer countDownTimer;

    public HbReceiveDialog(Activity activity) {
        super(activity, R.style.send_gift_dialog);
        this.activity = activity;
        initDialog();
    }

    private void showCoin(long coin){
        coinText.setText("" + coin);
    }
    //取消显示红包主播头像
    private void hideAvatar(long hbId){
        // The avatar is hidden only when a non-null record comes back, and an error leaves it
        // visible.
        RedPacketService.getInstance().cancelRedPacket(hbId, new ResultCallback<HBRecordDomain>() {
            @Override
            public void onSuccess(HBRecordDomain hbRecordDomain) {
                if(hbRecordDomain != null){
                    //隐藏头像
                    avatarView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(Exception e) {}
        });
    }

    //领取红包
    private void receiveRedPacket(final long hbId) {
        // The follow box is ticked before the result arrives, so following is preselected if the
        // packet turns out to be missed.
        followCheck.setChecked(true);
        RedPacketService.getInstance().getRedPacketRecords(hbId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long coin) {
                // Whatever the result, the open button is swapped for OK, so a packet cannot be
                // opened twice in one showing.
                okButton.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.GONE);
                // The got branch needs an amount of 1 or more. In follow mode the real amount
                // replaces the total shown by setHBRecord; otherwise the avatar hide request is
                // sent instead.
                if(coin != null && coin >= 1){
                    if(followMode){
                        //关注模式，显示红包金额
                        showCoin(coin);
                    } else {
                        //隐藏头像
                        hideAvatar(hbId);
                    }
                    // The key is the id as text, so packet 123 is stored under "123" with -4.
                    AppPreferences.setRahaLongValue(hbId+"", -4L);
                    avatarView.setImageResource(R.drawable.got_redpackage);
                    gotLayout.setVisibility(View.VISIBLE);
                    lossLayout.setVisibility(View.GONE);
                } else if(coin != null && (coin == 0 || coin == -3 || coin == -4)){
                    avatarView.setImageResource(R.drawable.empty_redpackage);
                    AppPreferences.setRahaLongValue(hbId+"", coin);
                    gotLayout.setVisibility(View.GONE);
                    lossLayout.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setImageResource(R.drawable.empty_redpackage);
                    AppPreferences.setRahaLongValue(hbId+"", 0L);
                    gotLayout.setVisibility(View.GONE);
                    lossLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onError(Exception e) {}
        });
    }
    private void bindViews(){
        avatarView = (ImageView)findViewById(R.id.iv_avatar_img);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        coinText = (TextView) findViewById(R.id.tv_coin);
        closeButton = (Button)findViewById(R.id.close_hb_form);
        openButton = (Button)findViewById(R.id.open_hb_btn);
        okButton = (Button) findViewById(R.id.hb_ok_btn);
        lossLayout = (LinearLayout)findViewById(R.id.loss_hb_layout);
        followCheck = (CheckBox)findViewById(R.id.follow_check);
        gotLayout = (LinearLayout)findViewById(R.id.got_hb_layout);
        followDesc = (TextView)findViewById(R.id.follow_desc);
        followTitle = (TextView)findViewById(R.id.follow_hb_title);
        hbDesc = (TextView)findViewById(R.id.hb_des);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }


    /**
     * setContentView must come before bindViews, and the size setters run before updateLayout.
     */
    protected void initDialog() {
        setContentView(R.layout.dialog_receive_hb);
        getWindow().setWindowAnimations(R.style.AnimCenter);
        // Unlike the award dialog, an outside touch does not close this one, so it closes only
        // through its buttons.
        setCanceledOnTouchOutside(false);
        setGravityByPosition(2);
        setWidthDp(290.0f);
        setHeightDp(340.0f);
        updateLayout();
        bindViews();
        setOnDismissListener(this);
    }

    /**
     * Sends a follow request for the given user id, and neither outcome changes the dialog.
     */
    public void requestFollowReward(long anchorId){
        SocialServiceImpl.getInstance().followUser(anchorId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if(result != 1){
                    result.longValue();
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void setFollowMode(boolean followMode) {
        this.followMode = followMode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_hb_form:
                dismiss();
                break;
            case R.id.open_hb_btn:
                // hbDomain is set only by setHBRecord, so that call must come before the user can
                // press open.
                receiveRedPacket(hbDomain.getHbId());
                break;
            case R.id.hb_ok_btn:
                dismiss();
                ((RaGroupKRoomActivity)activity).showRoomHbList();
                // Both the missed layout and the ticked box are required, so a successful packet
                // never triggers a follow from here.
                if(lossLayout.getVisibility() == View.VISIBLE && followCheck.isChecked()){
                    requestFollowReward(hbDomain.getSsId());
                }
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check covers dismissal without a running timer, and clearing the field lets the
        // next show() start fresh.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    //设置红包数据
    public void setHBRecord(HBDomain hbDomain) {
        // A null record is ignored and any earlier record stays in place.
        if(hbDomain == null) return;
        this.hbDomain = hbDomain;
        ImageLoader.getInstance().loadCircle(activity,hbDomain.getProfilePath(), R.drawable.chat_avatar_default_ss,avatarView);
        nicknameText.setText(hbDomain.getNickName());
        showCoin(hbDomain.getTotalCoin());
        // The sender nickname is filled into the follow description resource with String.format.
        followDesc.setText(String.format(context.getString(R.string.miss_hongbao_follow_des), hbDomain.getNickName()));
        // Only source 1 gets the super wording, and every other source value uses the normal
        // strings.
        if(hbDomain.getSource() == 1){//super紅包
            followTitle.setText(context.getString(R.string.miss_super_hongbao_des));
            hbDesc.setText(context.getString(R.string.super_redbag));
        } else {//普通紅包
            followTitle.setText(context.getString(R.string.miss_hongbao_des));
            hbDesc.setText(context.getString(R.string.normal_redbag));
        }
    }

    @Override
    public void show(){
        super.show();
        // The open button stays unclickable until the timer's onFinish runs.
        openButton.setClickable(false);
        // This counts down 5000ms with a tick every 1000ms.
        countDownTimer = new HbCountDownTimer(5000,1000);
        countDownTimer.start();
        // The label is set right away because the timer's first tick arrives later through its
        // handler.
        openButton.setText("00:05");
        // These reset every visibility changed by a previous open, so a reused dialog starts in
        // its unopened state.
        gotLayout.setVisibility(View.VISIBLE);
        lossLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);
    }
    class HbCountDownTimer extends CountDownTimer{
        public HbCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            openButton.setClickable(true);
            // The ready label is a hardcoded English literal, not a string resource.
            openButton.setText("open");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4800ms left shows "00:04". The "00:0" prefix assumes
            // one digit, which holds because the timer starts at 5 seconds.
            long time = millisUntilFinished / 1000;
            openButton.setText("00:0"+time);
        }
    }
}
