package com.evmedor.raha.activity.ipresenter;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog2;
import com.evmedor.raha.activity.dialog.GiftBoxKingDialog;
import com.evmedor.raha.activity.dialog.KRoomHugUserDialog;
import com.evmedor.raha.activity.manager.MeetingGroupRecyclerViewManager;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.callback.BoxGiftShowListener;
import com.evmedor.raha.callback.MessageSender;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CarEnterModel;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.RippleExpressionDomain;
import com.evmedor.raha.domain.SSMicrophoneUserModel;
import com.evmedor.raha.domain.StageRewardDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.ChatRoomServiceImpl;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.RoomHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.RoomMenuView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {
    public String roomId;
    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList;
    public List<ChatRoomMsgDomain> msgList;
    public ChatRoomInfoDomain roomInfo;
    private ChatRoomView roomView;
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();
    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();
    public Queue<HbGrabDomain> giftQueue = new LinkedList<>();
    public Queue<MsgTextDomian> textMsgQueue = new LinkedList<>();
    private RoomEnterQueue chatAdapter;
    private boolean activityBusy = false;
    private boolean autoJoinEnabled = true;
    public boolean isMuted = false;
    private MeetingGroupRecyclerViewManager meetingGroupManager;

    private Queue<HBDomain> hbRainQueue = new LinkedList<>();

    private RoomHelper hbRainTimer;
    public ChatRoomMessaePresenter messagePresenter;
    private ImageView avatarView;
    private LinearLayout bottomBar;
    private TextView titleText;
    RelativeLayout hbLayout;
    private FamilyInfoBean familyInfo;
    CoolDownTimer pkTimer;
    private GiftBoxAwardDialog bannerDialog;

    private void loadFamilyInfo(){
        // Family info is requested only for a positive family id. Errors are ignored, leaving any
        // previous value in place.
        if (roomInfo != null && roomInfo.getFamilyId() > 0) {
            FamilyServiceImpl.getInstance().getFamilyInfo(roomInfo.getFamilyId(), new ResultCallback<FamilyInfoBean>() {
                @Override
                public void onSuccess(FamilyInfoBean data) {
                    familyInfo = data;
                    // The result is also kept in the shared room cache.
                    Sheng.getRoomTempCache().setFamilyInfoBean(familyInfo);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }
    private void loadRewardInfo() {
        ChatRoomInfoDomain roomInfo1 = roomInfo;
        // A room id of zero still queries, unlike the family id in loadFamilyInfo, which must be
        // positive.
        if (roomInfo1 != null && roomInfo1.getCrId() >= 0) {
            ChatRoomServiceImpl.getInstance().queryCrDetail(roomInfo1.getCrId(), new ResultCallback<StageRewardDomain>() {
                @Override
                public void onSuccess(StageRewardDomain data) {
                    // 校验奖励数据签名
                    String parasm = CheckSumUtils.joinParams(data.getRewardCode(),data.getRewardType(),data.getRewardNum(),data.getRewardName(),data.getRewardIcon(),data.getRewardPrice());
                    String s = CheckSumUtils.getBase64Checksum(parasm);
                    boolean checkValue = false;
                    if (StringUtils2.isNotEmpty(data.getCheck()) && data.getCheck().equals(s)){
                        checkValue = true;
                    }
                    // Only reward codes 1 and 2 whose check value matches the checksum of the six
                    // reward fields show an award. Code 3 shows a failure toast, and any other
                    // code, or a mismatched check, shows nothing.
                    if(data.getRewardCode() == 1 && checkValue){
                        // The opening banner dialog is closed before the award dialog appears, so
                        // the two never overlap.
                        if (bannerDialog != null && bannerDialog.isShowing()) {
                            bannerDialog.dismiss();
                        }
                        // Code 1 needs both a name and an icon, and also posts a reward message to
                        // the chat. Code 2 below needs only the icon and posts no message.
                        if (StringUtils2.isNotEmpty(data.getRewardName())
                                && StringUtils2.isNotEmpty(data.getRewardIcon())) {
                            messagePresenter.addRewardMessage(data.getRewardType(), data.getRewardName(), data.getRewardNum());
                            GiftBoxAwardDialog2 dialog = new GiftBoxAwardDialog2(activity);
                            dialog.showAward(data.getRewardIcon(), data.getRewardNum(), new GiftBoxAwardDialog2.OnAwardListener() {
                                @Override
                                public void onAwardClaimed() {
                                    // This cast assumes the presenter is hosted by
                                    // RaGroupKRoomActivity. Any other host throws
                                    // ClassCastException when the award is claimed.
                                    RaGroupKRoomActivity activity = (RaGroupKRoomActivity) GroupKRoomPresenter.this.activity;
                                    RoomMenuView menuView = activity.roomMenuView;
                                    if (menuView != null) {
                                        menuView.dismissGiftDialog();
                                    }
                                    setMicControl(true, false, 0, 1);
                                }
                            });
                        }
                    }else if (data.getRewardCode() == 2 && checkValue) {
                        if (bannerDialog != null && bannerDialog.isShowing()) {
                            bannerDialog.dismiss();
                        }
                        if (StringUtils2.isNotEmpty(data.getRewardIcon())) {
                            GiftBoxAwardDialog2 dialog = new GiftBoxAwardDialog2(activity);
                            dialog.showAward(data.getRewardIcon(), data.getRewardNum(), new GiftBoxAwardDialog2.OnAwardListener() {
                                @Override
                                public void onAwardClaimed() {
                                    RaGroupKRoomActivity activity = (RaGroupKRoomActivity) GroupKRoomPresenter.this.activity;
                                    RoomMenuView menuView = activity.roomMenuView;
                                    if (menuView != null) {
                                        menuView.dismissGiftDialog();
                                    }
                                    setMicControl(true, false, 0, 1);
                                }
                            });
                        }
                    } else if (data.getRewardCode() == 3) {
                        showToast("失败");
                    } else if (data.getRewardCode() != 10 && data.getRewardCode() != 4 && data.getRewardCode() != 5) {
                        data.getRewardCode();
                    }
                }

                @Override
                public void onError(Exception e) {
                    showToast("网络异常");
                }
            });
        }
    }

    class PkCountDownTimer2 extends CountDownTimer {
        // millisInFuture 倒计时时间，countDownInterval 倒计时间隔时间
        public PkCountDownTimer2(long millisInFuture) {
            // The tick interval is fixed at one second, and onTick does nothing.
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            //判断 倒计时结束后 PK是否是 2
            if (pkInfo == null || pkInfo.getState().intValue() != 2) {
                getRoomView().resetPkMini();
                pkInfo = null;
            }
        }
    }
    private void cancelPkTimer() {
        if (pkTimer != null) {
            pkTimer.cancel();
        }
        // The field is nulled even when no timer existed, so this method can be called repeatedly.
        pkTimer = null;
    }

    // 交给房间视图播放飞行图片
    private void sendRoomCommand(String str, int msgType, int showFlag, boolean showFlyImage) {
        getRoomView().playFlyImage(str, msgType, showFlag, showFlyImage);
    }
    private KRoomHugUserDialog pkDialog;
    private GiftBoxKingDialog actionDialog;

    private void setMuteState(boolean isMuteNow, int requestMode, String deviceId) {
        // Passing true unmutes, setting isMuted to false and sending "1". Passing false mutes and
        // sends "0". The cache is updated before the request in both branches.
        if (isMuteNow) {
            if (autoJoinEnabled) {
                isMuted = false;
                Sheng.getRoomTempCache().setMuted(isMuted);
                sendAmount("1", requestMode, deviceId);
            } else {
                isMuted = false;
                Sheng.getRoomTempCache().setMuted(isMuted);
                getRoomView().getBottomView().setMicOpen(true);
                if (RoomVoiceManager.getInstance().isInChannel(roomId)) {
                    switchRoomMode(1);
                }
                sendAmount("1", requestMode, deviceId);
            }
        } else {
            if (autoJoinEnabled) {
                isMuted = true;
                Sheng.getRoomTempCache().setMuted(isMuted);
                sendAmount("0", requestMode, deviceId);
            } else {
                isMuted = true;
                Sheng.getRoomTempCache().setMuted(isMuted);
                getRoomView().getBottomView().setMicOpen(false);
                switchRoomMode(0);
                sendAmount("0", requestMode, deviceId);
            }
        }
    }

    private String getLoginKey2() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    private void uploadImages(ArrayList<String> imagePathList) {
        // The loading dialog is shown before the empty check, so the early return has to hide it
        // again.
        DialogHelper.showLoadingWithCancel(activity, "Loading...", false);
        if (imagePathList.size() <= 0) {
            DialogHelper.hideProgressDialog();
            return;
        }
        // Only the first path in the list is uploaded.
        COSClient.getInstance().uploadImage(imagePathList.get(0), new COSUploadListener() {
            @Override
            public void upLoadSuccess(String url) {
                DialogHelper.hideProgressDialog();
                IChatRoomServiceImpl.getInstance().checkIn(url, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        // A result of 1 means success and refreshes the layout, -1 means the image
                        // was rejected as a violation, and anything else counts as failure.
                        if (data == 1) {
                            showToast(activity.getString(R.string.success));
                            refreshRoomLayout();
                        } else if (data == -1) {
                            showToast(activity.getString(R.string.imageViolation));
                        } else {
                            showToast(activity.getString(R.string.fail));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }

            @Override
            public void upLoadFailed(String msg) {
                showToast(activity.getString(R.string.tips_uploading_failed));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void fileCannotRead() {
                showToast(activity.getString(R.string.file_is_not_available));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
            }
        });
    }

    private void showGiftBanner(GiftBannerBean giftBanner, Bitmap badgeBitmap) {
        roomView.showGiftBanner(giftBanner, badgeBitmap);
    }

    private List<ChatRoomUserInfoDomain> micUserList;

    private void loadMicUsers(int type) {
        long timestamp = System.currentTimeMillis();
        // The same timestamp string is sent with the request and used in the checksum below.
        // Recomputing it here would break verification.
        String timestamp2 = String.valueOf(timestamp);
        IChatRoomServiceImpl.getInstance().getMicUsers(timestamp2, roomId, type, new ResultCallback<SSMicrophoneUserModel>() {
            @Override
            public void onSuccess(SSMicrophoneUserModel data) {
                if (data != null) {
                    // 验证：房间id + 时间戳 + random
                    String originText = CheckSumUtils.joinParams((roomId), timestamp2, data.getRandom());
                    String checkSum = CheckSumUtils.getBase64Checksum(originText);
                    // On a checksum mismatch the list is replaced with an empty one rather than
                    // dropped, so updateMicUserList still runs and clears the seats.
                    if (!checkSum.equals(data.getCheckSum())) {
                        // 验证失败，置空用户列表
                        data.setUserInfos(new ArrayList<>());
                    }
                    updateMicUserList(data.getUserInfos());
                } else {
                    RoomVoiceManager.getInstance().setMicUserList(null);
                }
            }

            @Override
            public void onError(Exception e) {
                micPhoneList.clear();
                refreshMicStatus();
                RoomVoiceManager.getInstance().setMicUserList(null);
            }
        });
    }
    public boolean hasFreeMic() {
        // A seat whose microphone id is 0 counts as free. An empty list returns false.
        for (ChatRoomMicPhoneDomain mic : micPhoneList) {
            if (mic.getMicrophoneId() == 0) {
                return true;
            }
        }
        return false;
    }
    private void sendChatMessage(String text, int targetUserId, List<String> mentionedIds, IMMessage model) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        // Empty text is ignored, and a negative target id sends nothing. The listener ignores its
        // arguments and sends the original model.
        if (targetUserId >= 0) {
            getRoomView().showExpression(targetUserId, new RippleExpressionDomain(0L, "", text, "", model, "", new MessageSender() {

                @Override
                public void onSend(String roomId, String text, String payloadUrl) {
                    messagePresenter.sendMessage(model);
                }
            }));
        }
    }
    public void bindMenuViews(RelativeLayout hbLayout, TextView titleText) {
        this.hbLayout = hbLayout;
        this.titleText = titleText;
    }

    private void showBannerDialog() {
        // The dialog is created once and reused. Opening the prize triggers loadRewardInfo.
        if (bannerDialog == null) {
            bannerDialog = new GiftBoxAwardDialog(activity, new GiftBoxAwardDialog.OnPrizeOpenListener() {
                @Override
                public void onPrizeOpen() {
                    loadRewardInfo();
                }
            });
        }
        bannerDialog.show();
    }
   private void subscribeRoom() {
        if (getRoomInfo() != null) {
            // The per-room counter is incremented before the request and regardless of its result,
            // so once the limit is reached no further requests are made for that room.
            if (!AppPreferences.isSendTextLimitReached(getRoomInfo().getCrId())) {
                AppPreferences.incrementRoomSendTextCount(getRoomInfo().getCrId());
                IChatRoomServiceImpl.getInstance().getUnreadMessageCount(getRoomInfo().getCrId(), new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        }
    }

    public void sendRoomNotice(String noticeContent) {
        IChatRoomServiceImpl.getInstance().verifyCode(roomId, noticeContent, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
    private void showUserEnter(long userId, String userNick, String enterMountPlay, String avatarUrl, String giftIconUrl, String mountUrl,
                               String nicknameColor, String mount1, String mount2, String highVipIcon, int vipLevel, UserDomain niblesInfo, CarEnterModel carInfo) {
        String nobleIcoUrl = null;
        if (niblesInfo != null && niblesInfo.getNobleIsValid() == 1) {
            nobleIcoUrl = niblesInfo.getNobleIcoUrl();
        }
        // Nicknames are cut to 10 characters for the plain tip and to 8 characters when an entry
        // effect is played.
        String finalUserNick;
        if (TextUtils.isEmpty(enterMountPlay)) {//没有安装入场动效
            finalUserNick = StringUtils2.ellipsize(userNick, 10);
            String msg = finalUserNick + " " + activity.getResources().getString(R.string.joined_room);
            messagePresenter.addTipMessage(msg, 0);//发送进入房间提示信息
        } else {
            finalUserNick = StringUtils2.ellipsize(userNick, 8);
            String text = finalUserNick + activity.getString(R.string.joined_room);
            messagePresenter.addEnterMessage(text, enterMountPlay, userId, nobleIcoUrl, 0);//发送进入房间信息
        }
        // Admin types 1 and 2 get an extra entry message flagged 1 for every user except
        // themselves.
        if (getAdminType2() == 1 || getAdminType2() == 2) {
            if (userId != Sheng.getInstance().getCurrentUser().getSsId()) {
                String text = finalUserNick + activity.getString(R.string.joined_room);
                messagePresenter.addEnterMessage(text, enterMountPlay, userId, nobleIcoUrl, 1);//发送进入房间信息
            }
        }
        // The entry effect is skipped only when this condition holds and noble info is present but
        // not valid. With null noble info the effect still plays.
        if ((TextUtils.isEmpty(enterMountPlay) && TextUtils.isEmpty(nicknameColor)) || (vipLevel < 2 && TextUtils.isEmpty(nicknameColor))) {
            if (niblesInfo != null && niblesInfo.getNobleIsValid() != 1) {
                return;
            }
        }
        EnterEffectDomain enterEffect = new EnterEffectDomain(finalUserNick, enterMountPlay, avatarUrl, giftIconUrl, mountUrl, false);
        enterEffect.setMounts(nicknameColor, mount1, mount2);
        enterEffect.setCarEnterModel(carInfo);
        // The high VIP entry style needs both an icon and valid noble info.
        if (StringUtils2.isNotEmpty(highVipIcon) && niblesInfo != null && niblesInfo.getNobleIsValid() == 1) {
            enterEffect.setHighVipEnter(true, highVipIcon);
            enterEffect.setUserDomain(niblesInfo);
        }
        chatAdapter.enqueue(enterEffect);
    }
    public void hideMenuView() {
        if (hbLayout != null) hbLayout.setVisibility(View.GONE);
    }

}
