package com.evmedor.raha.activity.ipresenter;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog;
import com.evmedor.raha.activity.dialog.GiftBoxKingDialog;
import com.evmedor.raha.activity.dialog.PkInfoDialog;
import com.evmedor.raha.activity.dialog.PkValueCompareDialog;
import com.evmedor.raha.activity.dialog.RoomClickHeadDialog;
import com.evmedor.raha.activity.dialog.RouletteDialog;
import com.evmedor.raha.activity.dialog.SuperWinnerDialog;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.callback.BoxGiftShowListener;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CarEnterModel;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.MuteUserInfoDomain;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.UserInfoServiceImpl;
import com.evmedor.raha.utils.CheckUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.widget.RippleViewLayout;
import com.evmedor.raha.widget.ToastHelper;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

// Excerpt: one section of the presenter that drives a group room. It covers the
// PK countdown, mic seat actions, leaving the room and sending messages.
// Members this section uses that are declared in other sections:
//   boolean isStreamPushEnabled()
//   void requestMicDown(ChatRoomMicPhoneDomain domain, int seat)
//   void switchRoomMode(int mode)
//   getRoomView()
//   void setMuteState(boolean muted, int seat, String userId)
//   void showLuckyDialog()
//   void showUserEnter(long ssId, ...)
//   void leaveMicCommon(int seat, String loginKey, ActionCallback callback)
//   void enterMicSlot(int seat)
//   void fetchUserInfo(String roomId, long hbId)
//   void applyHostSeat(ActionCallback callback)
//   void leaveMicSeat(int seat, ActionCallback callback)
//   void openMessageEditor(String text)
//   void loadRedPackets()
//   long getRoomIdAsLong()
//   ChatRoomInfoDomain getRoomInfo()
//   class CoolDownTimer extends CountDownTimer
public class GroupKRoomPresenter extends BaseRoomPresenter implements BoxGiftShowListener {
    public String roomId;
    public  ChatRoomInfoDomain     roomInfo;
    private RouletteDialog         adminDialog;
    private GiftBoxKingDialog      actionDialog;
    public  List<ChatRoomMsgDomain> msgList;
    private RoomClickHeadDialog     muteUserHelper;
    private TextView                heatTextView;
    private ImageView               badgeView;

    public  boolean                 canApplyMic       = false;
    private boolean                 carEnterPending   = false;
    public  boolean                 isOnMic;
    private boolean                 autoJoinEnabled   = true;
    private boolean                 handlingMicRequest;
    public  Queue<GiftBannerBean>    giftBannerQueue   = new LinkedList<>();
    private GiftBoxAwardDialog      bannerDialog;

    private FamilyInfoBean familyInfo;
    private boolean hasRequestedFamily;

    public  Queue<LotteryRecordDomain> messageQueue      = new LinkedList<>();
    public  Queue<HbGrabDomain>        giftQueue         = new LinkedList<>();
    public  Queue<MsgTextDomian>       textMsgQueue      = new LinkedList<>();
    private Queue<HBDomain>            hbRainQueue       = new LinkedList<>();
    private List<ChatRoomUserInfoDomain> roomUsers;
    private Observer<List<NimUserInfo>> userInfoObserver;
    private ChatRoomView               roomView;
    private Handler                    uiHandler;
    public  ChatRoomMessaePresenter    messagePresenter;
    public  int                        currentMicIndex   = -1;
    private PKInfoBean  pkInfo;
    private PkInfoDialog muteDialog;
    private PkValueCompareDialog loveHMuteDialog;
    public void refreshHeat(){
        IChatRoomServiceImpl.getInstance().queryUserByName(roomId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                if (aLong != null) {
                    String str=null;
                    // Integer division truncates, so 1500 shows "1K" and 2999 shows "2K". Exactly
                    // 1000 is not above the bound and shows "1000". A null count leaves the text
                    // unchanged.
                    if(aLong>1000l){
                        str=aLong/1000l+"K";
                    }else{
                        str=String.valueOf(aLong);
                    }
                    heatTextView.setText(str);
                }
            }

            @Override
            public void onError(Exception e) {
            }

        });
    }
    public void showAdminDialog(final boolean silent){
        if (getRoomInfo() == null ) return;
        IChatRoomServiceImpl.getInstance().getRankPosition(getRoomInfo().getCrId(), new ResultCallback<Integer>(){
            public void onSuccess(Integer result) {
                if (result == null)
                    return;
                // Only results 0, 1 and 2 are handled; any other value does nothing. The dialog is
                // created once and reused on later calls.
                if (result.equals(0)) {
                    if (adminDialog == null) {
                        adminDialog = new RouletteDialog(activity, roomId, GroupKRoomPresenter.this);
                    }
                    adminDialog.setRoomState(result);
                    // In state 0 while on mic, a non-silent call shows an animating dialog or
                    // otherwise calls resumeIfHost. A silent call does nothing here.
                    if (adminDialog != null && isOnMic) {
                        if (!silent) {
                            if (adminDialog.isAnimating()) adminDialog.show();
                            else adminDialog.resumeIfHost();
                        }
                    }else{
                        // In state 0 while off mic, an animating dialog is shown even when silent.
                        // Otherwise a new SuperWinnerDialog appears, unless the call is silent.
                        if (adminDialog != null && adminDialog.isAnimating()) {
                            adminDialog.show();
                        } else {
                            if (!silent) {
                                SuperWinnerDialog tempBoxDialog = new SuperWinnerDialog(activity);
                                tempBoxDialog.show();
                            }
                        }
                    }
                } else if (result.equals(1)) {
                    if (adminDialog == null) {
                        adminDialog = new RouletteDialog(activity, roomId, GroupKRoomPresenter.this);
                    }
                    if (adminDialog == null) {
                        return;
                    }
                    adminDialog.setRoomState(result);
                    adminDialog.show();
                } else if (result.equals(2)) {
                    if (adminDialog == null) {
                        adminDialog = new RouletteDialog(activity, roomId, GroupKRoomPresenter.this);
                    }
                    if (adminDialog == null) {
                        return;
                    }
                    adminDialog .setRoomState(result);
                    adminDialog.show();
                }
            }

            public void onError(Exception e) {
            }
        });
    }

    public int getAdminType2(){
        if(roomInfo!=null)
            return roomInfo.getAdminType();
        return 0;
    }

    public void clickMicSeat(final int i) {
        // Seats are numbered from 1 but the ripple list from 0, so seat 1 maps to index 0.
        RippleViewLayout layout = getRoomView().getRippleAt(i - 1);
        if (layout != null) {
            final ChatRoomMicPhoneDomain userInfoDomain = layout.getChatRoomMicPhoneDomain();
            // Only an occupied seat (ssId above 0) goes on. leaveMicSeat runs first, and
            // requestMicDown runs only from its callback.
            if (userInfoDomain != null && userInfoDomain.getSsId() > 0) {
                leaveMicSeat(i, new ActionCallback() {
                    @Override
                    public void onAction() {
                        requestMicDown(userInfoDomain, i);
                    }
                });
            }
        }
    }
    public void muteUser(final MuteUserInfoDomain muteUserInfoDomain, long ssId, String nickName, final boolean b, final int first) {
        if (muteUserHelper == null) {
            muteUserHelper = new RoomClickHeadDialog(activity, GroupKRoomPresenter.this);
        }
        // A positive ssId wins; otherwise the id comes from the domain. A caller passing an ssId
        // of 0 or less must therefore pass a non-null domain.
        UserInfoServiceImpl.getInstance().fetchVisitorCount(ssId > 0 ? ssId : muteUserInfoDomain.getSsId(), new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain user) {
                MuteUserInfoDomain muteUserInfoDomain2;
                // Without a domain, one is built from the fetched user, with the remaining fields
                // set to 0.
                if (muteUserInfoDomain == null) {
                    muteUserInfoDomain2 = new MuteUserInfoDomain(0, user.getSsId(),
                            user.getAccId(), 0, user.getNobleId());
                } else {
                    muteUserInfoDomain2 = muteUserInfoDomain;
                }
                muteUserHelper.showUserCard(muteUserInfoDomain2, b, first, user);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
    public void sendRoomText(String text) {
        openMessageEditor(text);
    }
    public void leaveRoom(int i, boolean isFinish) {
        ((RaGroupKRoomActivity) activity).finishRoomPage();
        RoomManager.Companion.getInstance().setSeatIndex(-1);
        Sheng.getRoomTempCache().setInRoom(false);
        Sheng.getRoomTempCache().setAutoJoinEnabled(true);
        // With stream push on and no finish requested, the room switches to mode 0 instead of
        // being released.
        if (isStreamPushEnabled() && !isFinish) {
            switchRoomMode(0);
        } else {
            RoomManager.Companion.getInstance().releaseRoom();
        }
    }


    public void refreshRoomInfo() {
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain domain) {
                // A null result leaves both the field and the cached copy unchanged; otherwise the
                // two are updated together.
                if(domain!=null){
                    roomInfo=domain;
                    Sheng.getRoomTempCache().setChatRoomInfoDomain(roomInfo);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
    public void sendChatMessage(String text) {
        roomView.showToast(text);
    }

    public void releaseRoom() {
        pkInfo=null;
        // A dialog is dismissed and dropped only while it is showing; a hidden one keeps its
        // reference.
        if (muteDialog != null && muteDialog.isShowing()) {
            muteDialog.dismiss();
            muteDialog = null;
        }
        if (loveHMuteDialog != null && loveHMuteDialog.isShowing()) {
            loveHMuteDialog.dismiss();
            loveHMuteDialog = null;
        }
        // Runs after pkInfo is cleared, so the mini view resets with no PK data left.
        getRoomView().resetPkMini();
    }

     CoolDownTimer pkTimer;
    // PK 倒计时结束后，未进入状态 2 时重置 PK 小窗
    class PkCountDownTimer2 extends CountDownTimer {
        public PkCountDownTimer2( long millisInFuture) {
            // Ticks every 1000 ms, but onTick does nothing; only onFinish has an effect.
            super(millisInFuture,1000);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            // A null pkInfo also leads to the reset.
            if(pkInfo!=null){
                if(pkInfo.getState()==2) return;
            }
            getRoomView().resetPkMini();
            pkInfo=null;
        }
    }

    public  void sendMessage(String msg,String gemType,String imgUrl){
        // The image path is taken only when mic apply is off and an image URL is present. In every
        // other case the URL is passed along with the text message.
        if (!canApplyMic && CheckUtils.isNotEmpty(imgUrl)) {
            messagePresenter.sendImageMessage(gemType, imgUrl);
        } else {
            messagePresenter.sendTextMessage(msg,gemType,imgUrl);
        }
    }
    public void toggleMicLock2(final int type) {
        if(getRoomInfo()==null) return;
        IChatRoomServiceImpl.getInstance().setRoomVisibility(getRoomInfo().getCrId(), type, new ResultCallback<Long>() {
            public void onSuccess(Long result) {
                // On success, type 0 sets lock state 1 and any other type sets 0.
                if (result == 1) {
                    if(type==0){
                        messagePresenter.setLockState(1);
                    }else{
                        messagePresenter.setLockState(0);
                    }
                } else if (result == 0) {
                    // On failure, type 1 picks the first text and any other type picks the second.
                    if(type==1){
                        ToastHelper.showShort("关闭失败");
                    }else{
                        ToastHelper.showShort("开启失败");
                    }
                } else if (result == -1) {
                    ToastHelper.showShort("无操作权限");
                } else if (result == -2) {
                    ToastHelper.showShort("重复操作");
                } else if (result == -3) {
                    ToastHelper.showShort("参数有误");
                } else {
                    ToastHelper.showShort("访问失败");
                }
            }

            public void onError(Exception e) {
                ToastHelper.showShort("连接失败");
            }
        });
    }

    public void handleSeatChange(  int i, int i2, String str ) {
        // A second argument of 0 means muted.
        setMuteState(i2 == 0,   i,  str);
    }
    public int getFreeMicCount(){
            // Live room info wins over the cached copy; with neither, the count is 0.
            if (roomInfo != null) {
                return roomInfo.getFreeMicrophone();
            }
        if(Sheng.getRoomTempCache().getChatRoomInfoDomain()!=null)
        return  Sheng.getRoomTempCache().getChatRoomInfoDomain().getFreeMicrophone();
         return 0;
    }

    public void disableAutoJoin() {
        // Both the local flag and the cached flag are cleared before applying for the host seat.
        // The callback does nothing.
        autoJoinEnabled = false;
        Sheng.getRoomTempCache().setAutoJoinEnabled(false ); applyHostSeat(new ActionCallback() {
            @Override
            public void onAction() {
            }
        });
    }
    public void pollHbRain() {
        String queueInfo = "getHBRainQueue" + hbRainQueue.size();
        // Each call handles one queued entry; an empty queue triggers loadRedPackets instead.
        if (hbRainQueue != null && hbRainQueue.size() > 0) {
            final HBDomain domain = hbRainQueue.poll();
            String pollInfo = "mHBRainQueue.poll()" + domain.getHbId();
            fetchUserInfo(roomId, domain.getHbId());
        } else {
            loadRedPackets();
        }
    }

    public void handleCarEnter(final long ssId, final String nickName, final String avatar, boolean vip, final String linkAddress, final String carName, final String carID, final String tuhaoGift, final String carTitle, final String desc, final String extraInfo, final int titleType, UserDomain user, CarEnterModel carEnterModel) {
        // Blocked users are dropped before anything else. VIP entries are always shown; others are
        // shown only while carEnterPending is set.
        if (CheckUtils.isBlockedUser(ssId)) {
            return;
        }
        if (vip) {
            showUserEnter(ssId, nickName, avatar, linkAddress, carName, carID, tuhaoGift, carTitle, desc, extraInfo, titleType, user, carEnterModel);
        } else if (carEnterPending) {
            showUserEnter(ssId, nickName, avatar, linkAddress, carName, carID, tuhaoGift, carTitle, desc, extraInfo, titleType, user, carEnterModel);
        }
    }

    public void showMicInvite(final int index) {
        DialogHelper.showMsgNoTitleDialog(activity, this.activity.getResources().getString(R.string.mic_invite_dialog_new), this.activity.getResources().getString(R.string.btn_cancel),
                this.activity.getResources().getString(R.string.btn_confirm), new MicApplyAction(GroupKRoomPresenter.this, index));
    }

    public void showSeatPrompt(String style, final int ssId, int isLucky) {
        roomView.setOnlineCount(isLucky);
        // Nothing is shown for an empty style, but the online count is still updated.
        if (CheckUtils.isNotEmpty(style)) {
            if (actionDialog == null) {
                actionDialog = new GiftBoxKingDialog(activity);
            }
            actionDialog.showGift(style, new GiftBoxKingDialog.ExpireListener() {
                @Override
                public void onExpired() {
                    // On expiry, the user whose ssId matches sends mic message type 4; anyone else
                    // sees the lucky dialog.
                    if (ssId == Sheng.getInstance().getCurrentUser().getSsId()) {
                        messagePresenter.sendMicMessage(4, "", 1);
                    } else {
                        showLuckyDialog();
                    }
                }
            });
        }
    }
    /**
     * 请求上麦
     */
    public void requestMicrophone() {
        // Only admin types 1 and 2 may request. Others return silently, including when roomInfo is
        // null, since that yields type 0.
        if (getAdminType2() == 1 || getAdminType2() == 2) {
            long ssId = Sheng.getInstance().getCurrentUser().getSsId();
            IChatRoomServiceImpl.getInstance().inviteUser(getRoomIdAsLong(), ssId, new ResultCallback<Long>() {
                public void onSuccess(Long result) {
                    if (result == 1) {
                        showToast(activity.getString(R.string.success));
                    } else if (result == 2) {
                        showToast(activity.getString(R.string.No_permission));
                    } else if (result == 3) {
                        showToast(activity.getString(R.string.already_on_mic));
                    } else if (result == 4) {
                        showToast(activity.getString(R.string.Mic_occupied_by_others));
                    } else if (result == 14) {
                        showToast(activity.getString(R.string.Users_not_seated_cant_get_on_mic));
                    } else {
                        showToast("onMicrophone2 error code: " + result);
                    }
                }

                public void onError(Exception e) {
                }
            });
        }
    }
    public void confirmLeaveSeat() {
        DialogHelper.showMsgDialogWithCancel(this.activity, this.activity.getString(R.string.are_you_leave_this_seat), new DialogHelper.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                leaveMicCommon(currentMicIndex, Sheng.getInstance() .getCurrentUserLoginKey(), new ActionCallback() {
                    @Override
                    public void onAction() {
                        // currentMicIndex is read when confirm is tapped and again when this
                        // callback runs. A change in between makes the two calls use different
                        // seats.
                        enterMicSlot(currentMicIndex);
                    }
                });
            }

            @Override
            public void onCancel2() {
            }
        });
    }
}
