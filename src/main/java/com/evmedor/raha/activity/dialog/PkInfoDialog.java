/*
 * Displays a live PK match between two chat rooms and lets the viewer act on it. The constructor
 * inflates the layout and binds the views. setPkInfo then fills both sides from a PKInfoBean, with
 * the rt and rt3 lists on the left and rt2 and rt4 on the right, and restarts a one-second
 * PkCountDownTimer. That timer prints the time left and, when it ends, either releases the room
 * while the match is waiting or asks PKServiceImpl to settle the game. Click handlers read the
 * stored pkInfo and call the GroupKRoomPresenter to mute, switch rooms, control the mic or join a
 * match, and dismiss cancels the timer.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.domain.PKUserInfoBean;
import com.evmedor.raha.service.impl.PKServiceImpl;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomErrorMessages;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.PkProgressView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class PkInfoDialog extends BaseDialog {

    private GroupKRoomPresenter presenter;
    private PkProgressView progressView;
    private ImageView leftCircleAvatar;

    private ImageView rightCircleAvatar;
    private TextView rightNameText;
    private TextView leftNameText;
    private ImageView rightThirdAvatar;
    private ImageView leftThirdAvatar;
    private ImageView leftSecondAvatar;
    private ImageView leftFirstAvatar;
    private ImageView rightSecondAvatar;
    private ImageView rightFirstAvatar;
    private TextView countTimeText;
    private TextView leftUserIdText;
    private TextView rightUserIdText;
    private ImageView leftGiftIcon;
    private ImageView rightGiftIcon;
    private FrameLayout leftGiftLayout;
    private FrameLayout rightGiftLayout;
    private TextView leftGiftText;
    private TextView rightGiftText;
    private TextView confirmButton;

    /**
     * Last value given to setPkInfo, null before the first call. Every click handler and the
     * timer's onFinish read it when they run, not when they were set up.
     */
    private PKInfoBean pkInfo;

    /**
     * At most one timer is live: setPkInfo cancels the previous one before replacing it, and
     * dismiss cancels the current one.
     */
    private PkCountDownTimer countDownTimer;

    public PkInfoDialog(Context context, GroupKRoomPresenter presenter) {
        super(context, R.style.dialog_tran);
        this.presenter = presenter;
        setupWindow();
    }

    /**
     * initViews looks up views in the layout, so setContentView must run before it.
     */
    private void setupWindow() {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.AnimCenter);
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window pass through to the
            // windows behind it, so the room underneath stays usable while the dialog is open.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        super.setGravityByPosition(2);
        super.setHeightDp(-2.0f);
        super.setWidthDp(-2.0f);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_in_pk);
        updateLayout();
        initViews();
    }

    private void initViews() {
        progressView = findView(R.id.sv_pk);
        leftCircleAvatar = findView(R.id.pkleftcircle);
        rightCircleAvatar = findView(R.id.pkrightcircle);
        rightNameText = findView(R.id.right_pk_name);
        leftNameText = findView(R.id.left_pk_name);
        rightThirdAvatar = findView(R.id.right_third_pk);
        leftThirdAvatar = findView(R.id.left_third_pk);
        leftSecondAvatar = findView(R.id.left_second_pk);
        leftFirstAvatar = findView(R.id.left_first_pk);
        rightSecondAvatar = findView(R.id.right_second_pk);
        rightFirstAvatar = findView(R.id.right_first_pk);
        countTimeText = findView(R.id.counttime);
        leftUserIdText = findView(R.id.userNameTV);
        rightUserIdText = findView(R.id.userNameTV2);
        leftGiftIcon = findView(R.id.pkimg);
        rightGiftIcon = findView(R.id.pkimg2);
        leftGiftLayout = findView(R.id.pkGiftFL);
        rightGiftLayout = findView(R.id.pkGiftFL2);
        leftGiftText = findView(R.id.pkGiftTV);
        rightGiftText = findView(R.id.pkGiftTV2);
        confirmButton = findView(R.id.btn_pkop);

        // Left host avatar: when the match's crId is the room being viewed, the first rt user's
        // ssId goes to muteOtherUser; otherwise the viewer is sent to that room.
        leftCircleAvatar.setOnClickListener(v -> {
            if (pkInfo != null && pkInfo.getRt() != null && presenter.getRoomInfo() != null) {
                if (pkInfo.getCrId() == presenter.getRoomInfo().getCrId()) {
                    presenter.muteOtherUser(pkInfo.getRt().get(0).getSsId());
                } else {
                    presenter.enterOtherRoom(pkInfo.getCrId());
                }
            }
        });
        // Right host avatar: a missing or empty rt2 means no opponent yet, so the click starts
        // matching, going through tryRequestMic first when canApplyMic is false. With an opponent
        // it mirrors the left side, using toCrId and the first rt2 user.
        rightCircleAvatar.setOnClickListener(v -> {
            if (pkInfo != null) {
                List<PKUserInfoBean> rt2 = pkInfo.getRt2();
                if (rt2 == null || rt2.isEmpty()) {
                    if (presenter != null) {
                        if (presenter.canApplyMic) {
                            matchPk();
                        } else {
                            presenter.tryRequestMic(this::matchPkAction);
                        }
                    }
                } else if (presenter.getRoomInfo() != null) {
                    if (presenter.getRoomInfo().getCrId() == pkInfo.getToCrId()) {
                        presenter.muteOtherUser(pkInfo.getRt2().get(0).getSsId());
                    } else {
                        presenter.enterOtherRoom(pkInfo.getToCrId());
                    }
                }
            }
        });

        // Contributor avatars pass index 0, 1 or 2 into rt3 (left) or rt4 (right);
        // openPlayerProfile ignores indexes past the list's end.
        leftFirstAvatar.setOnClickListener(this::onLeftFirstClick);
        leftSecondAvatar.setOnClickListener(this::onLeftSecondClick);
        leftThirdAvatar.setOnClickListener(this::onLeftThirdClick);
        rightFirstAvatar.setOnClickListener(this::onRightFirstClick);
        rightSecondAvatar.setOnClickListener(this::onRightSecondClick);
        rightThirdAvatar.setOnClickListener(this::onRightThirdClick);

        TextView confirmButton = this.confirmButton;
        GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
        gradientDrawableBuilder.setCornerRadius(MyUtils.dpToPx(20.0f));
        gradientDrawableBuilder.setColors(new int[]{-4703501, -7584009});
        gradientDrawableBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        confirmButton.setBackground(gradientDrawableBuilder.build());
        this.confirmButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * Named wrapper so that matchPk can be handed to tryRequestMic as a method reference.
     */
    private void matchPkAction() {
        matchPk();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onLeftThirdClick(View v) {
        openPlayerProfile(2, true);
    }

    private void onLeftSecondClick(View v) {
        openPlayerProfile(1, true);
    }

    private void onLeftFirstClick(View v) {
        openPlayerProfile(0, true);
    }

    private void onRightThirdClick(View v) {
        openPlayerProfile(2, false);
    }

    private void onRightSecondClick(View v) {
        openPlayerProfile(1, false);
    }

    private void onRightFirstClick(View v) {
        openPlayerProfile(0, false);
    }

    /**
     * Picks the rt user from the stored pkInfo rather than from the data argument, which is only
     * forwarded to openUserRoom.
     */
    private void onLeftGiftClick(PKInfoBean data, View v) {
        if (pkInfo.getRt() != null) {
            openUserRoom(pkInfo.getRt().get(0).getSsId(), data);
        }
    }

    private void onRightGiftClick(PKInfoBean data, View v) {
        if (pkInfo.getRt2() != null) {
            openUserRoom(pkInfo.getRt2().get(0).getSsId(), data);
        }
    }

    public class PkCountDownTimer extends CountDownTimer {
        /**
         * @param  millisInFuture    毫秒数
         */
        public PkCountDownTimer(long millisInFuture) {
            // The interval is 1000 ms, so the label updates once a second.
            super(millisInFuture, 1000);
        }

        /**
         * 倒计时结束时调用
         */
        @Override
        public void onFinish() {
            // With no pkInfo the timer does nothing when it ends. A waiting match (state 1) only
            // calls releaseRoom; any other state asks the server to settle by gameId and ignores
            // both the result and any error.
            if (pkInfo != null) {
                if (pkInfo.getState() == 1) {//等待
                    if (presenter != null) {
                        presenter.releaseRoom();
                        return;
                    }
                    return;
                }
                PKServiceImpl.Companion.getInstance().settle(pkInfo.getGameId(), new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        }

        /**
         * 计时过程, 每隔countDownInterval毫秒调用一次这个方法
         * @param  millisUntilFinished 距离计时器结束的毫秒数
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Formats the remaining duration: 95,400 ms prints 1:35 with the leftover milliseconds
            // dropped. m is the minute within the hour, so 3,723,000 ms prints 2:03.
            SimpleDateFormat format = new SimpleDateFormat("m:ss");
            // Format a duration, so the device time zone must not shift it
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            countTimeText.setText(format.format(millisUntilFinished));
        }
    }

    /**
     * index is checked against the list size, so a slot with no user behind it does nothing; index
     * 2 when rt3 holds two users is one example. The left side reads rt3 and the right side reads
     * rt4.
     */
    public void openPlayerProfile(int index, boolean isLeft) {
        PKInfoBean info = pkInfo;
        if (info != null) {
            if (isLeft) {
                if (info.getRt3() != null && index < info.getRt3().size()) {
                    MyUtils.openUserZoneIfValid(context, pkInfo.getRt3().get(index).getSsId(), false);
                }
            } else if (info.getRt4() != null && index < info.getRt4().size()) {
                MyUtils.openUserZoneIfValid(context, pkInfo.getRt4().get(index).getSsId(), false);
            }
        }
    }

    /**
     * Joins only while rt2 is null or empty and the presenter has room info. It is called directly
     * from the right avatar or, after a mic request, through tryRequestMic.
     */
    public void matchPk() {
        List<PKUserInfoBean> rt2 = pkInfo.getRt2();
        if (rt2 == null || rt2.isEmpty()) {
            GroupKRoomPresenter groupKRoomPresenter = presenter;
            if (groupKRoomPresenter == null || groupKRoomPresenter.getRoomInfo() == null) {
                return;
            }
            ResultCallback<PKServiceImpl.PKModel> resultCallback = new ResultCallback<PKServiceImpl.PKModel>() {
                @Override
                public void onSuccess(PKServiceImpl.PKModel result) {
                    int code = result.getCode();
                    if (code == 1) {
                        presenter.refreshPkInfo(true);
                        dismiss();
                        return;
                    }
                    showToast(RoomErrorMessages.Companion.getErrorMessage((long) code));
                }

                @Override
                public void onError(Exception e) {
                }
            };
            // automaticPK 1 selects joinPkV2; any other value calls joinPk, which takes one extra
            // argument. Both send the gameId and the viewed room's crId and share the callback
            // above.
            if (pkInfo.getAutomaticPK() == 1) {
                PKServiceImpl.Companion.getInstance().joinPkV2(pkInfo.getGameId(), presenter.getRoomInfo().getCrId(), 2, 0, resultCallback);
                return;
            }
            PKServiceImpl.Companion.getInstance().joinPk(pkInfo.getGameId(), presenter.getRoomInfo().getCrId(), 1, 2, 0, resultCallback);
        }
    }

    /**
     * Does nothing for the current user's own ssId; any other user is passed to setMicControl with
     * fixed flags.
     */
    public void openUserRoom(long ssId, PKInfoBean info) {
        if (ssId != Sheng.getInstance().getCurrentUser().getSsId()) {
            presenter.setMicControl(true, true, ssId, 0);
        }
    }

    /**
     * Each call replaces pkInfo. For non-null data it also cancels and recreates the timer and
     * repaints the views. Passing null clears pkInfo but leaves the views and any running timer as
     * they were.
     */
    public void setPkInfo(PKInfoBean data) {
        this.pkInfo = data;
        if (this.pkInfo != null) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            if (data.getState().intValue() == 1) {//等待
                // The countdowns arrive in seconds and become milliseconds here, so a
                // waitingCountDown of 30 starts a 30,000 ms timer whose label starts at about
                // 0:30.
                this.countDownTimer = new PkCountDownTimer(data.getWaitingCountDown() * 1000L);
            } else {
                this.countDownTimer = new PkCountDownTimer(data.getGameEndCountDown() * 1000L);
            }
            ImageLoader.getInstance().loadCosImageDefault(context, 20, 20, data.getGiftUrl(), this.leftGiftIcon);
            ImageLoader.getInstance().loadCosImageDefault(context, 20, 20, data.getGiftUrl(), this.rightGiftIcon);
            this.countDownTimer.start();
            ChatRoomInfoDomain chatRoomInfoDomain = this.presenter.getRoomInfo();
            if (chatRoomInfoDomain != null && data.getCrId() == chatRoomInfoDomain.getCrId()) {
                // The gift label and its click handler are enabled only on the side whose room is
                // the room being viewed.
                this.leftGiftText.setVisibility(View.VISIBLE);
                this.leftGiftLayout.setOnClickListener((view) -> onLeftGiftClick(data, view));
            }
            // Gift labels are only ever set VISIBLE here, so once shown a label stays visible
            // across later setPkInfo calls.
            if (chatRoomInfoDomain != null && data.getToCrId() == chatRoomInfoDomain.getCrId()) {
                this.rightGiftText.setVisibility(View.VISIBLE);
                this.rightGiftLayout.setOnClickListener((view) -> onRightGiftClick(data, view));
            }
            this.progressView.setPower(data.getPower(), data.getPower2());
            if (data.getRt() != null && data.getRt().size() > 0) {
                PKUserInfoBean leftPKUserInfo = data.getRt().get(0);
                ImageLoader.getInstance().loadCosCircleImage(context, 50, this.leftCircleAvatar, leftPKUserInfo.getProfilePath());
                this.leftNameText.setText(leftPKUserInfo.getNickname());
                this.leftUserIdText.setText("ID:" + leftPKUserInfo.getUsername());
            }
            List<PKUserInfoBean> leftUserList = data.getRt3();
            if (leftUserList != null && leftUserList.size() > 0) {
                // Contributor slots fill only as far as the list reaches. Slots past its size keep
                // whatever image they showed before, since nothing clears them.
                ImageLoader.getInstance().loadCosCircleImage(context, 50, this.leftFirstAvatar, leftUserList.get(0).getProfilePath());
                if (leftUserList.size() > 1) {
                    ImageLoader.getInstance().loadCosCircleImage(context, 50, this.leftSecondAvatar, leftUserList.get(1).getProfilePath());
                }
                if (leftUserList.size() > 2) {
                    ImageLoader.getInstance().loadCosCircleImage(context, 50, this.leftThirdAvatar, leftUserList.get(2).getProfilePath());
                }
            }
            if (data.getRt2() != null && data.getRt2().size() > 0) {
                PKUserInfoBean rightPKUserInfo = data.getRt2().get(0);
                ImageLoader.getInstance().loadCosCircleImage(context, 50, this.rightCircleAvatar, rightPKUserInfo.getProfilePath());
                this.rightNameText.setText(rightPKUserInfo.getNickname());
                this.rightUserIdText.setText("ID:" + rightPKUserInfo.getUsername());
            }
            List<PKUserInfoBean> rightUserList = data.getRt4();
            if (rightUserList != null && rightUserList.size() > 0) {
                ImageLoader.getInstance().loadCosCircleImage(context, 50, this.rightFirstAvatar, rightUserList.get(0).getProfilePath());
                if (rightUserList.size() > 1) {
                    ImageLoader.getInstance().loadCosCircleImage(context, 50, this.rightSecondAvatar, rightUserList.get(1).getProfilePath());
                }
                if (rightUserList.size() > 2) {
                    ImageLoader.getInstance().loadCosCircleImage(context, 50, this.rightThirdAvatar, rightUserList.get(2).getProfilePath());
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Cancelling the timer keeps onFinish from running later, when it would release the room
        // or settle the game after the dialog is gone.
        super.dismiss();
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null)  {
            countDownTimer.cancel();
        }
    }
}
