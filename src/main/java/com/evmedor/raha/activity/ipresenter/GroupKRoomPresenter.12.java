package com.evmedor.raha.activity.ipresenter;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.PkInfoDialog;
import com.evmedor.raha.activity.dialog.KRoomHugUserDialog;
import com.evmedor.raha.activity.dialog.PkValueCompareDialog;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.listener.BoxGiftShowListener;
import com.evmedor.raha.listener.ActionCallback;
import com.evmedor.raha.listener.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.BoxRewardComboView;
import com.evmedor.raha.widget.RippleViewLayout;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.GiftBoardDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GroupKRoomPresenter extends BaseRoomPresenter implements BoxGiftShowListener {
    private boolean handlingMicRequest;
    private Observer<List<NimUserInfo>> userInfoObserver;
    private boolean carEnterPending = false;
    public String roomId;
    private boolean autoAgreeMic;
    public boolean canApplyMic = false;
    public ChatRoomInfoDomain roomInfo;
    private ChatRoomInfo chatRoomInfo;
    private boolean activityBusy = false;
    private KRoomHugUserDialog pkDialog;//抱麦弹窗
    private GiftBoardDialog giftBanner;//礼物栏位弹窗
    //-----广播-----
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();//横幅
    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();
    public Queue<HbGrabDomain> giftQueue = new LinkedList<>();
    //-----消息-----
    public Queue<ChatRoomMsgDomain> chatMsgQueue = new LinkedList<>();
    public ChatRoomMessaePresenter messagePresenter; //聊天室消息管理器
    //-----进房-----
    private boolean autoJoinEnabled = true;
    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList; // 麦上用户
    public List<ChatRoomMsgDomain> msgList;
    private ChatRoomListener roomService;
    private ChatRoomView roomView;
    private PkInfoDialog muteDialog;
    public boolean isMuted = false;
    private PkValueCompareDialog carEnterDialog;

    private AlertDialog alertDialog;
    private PKInfoBean pkInfo;

    private PkCountDownTimer countDownTimer;//pk倒计时

    /**
     * pk倒计时
     */
    class PkCountDownTimer extends CountDownTimer {

        public PkCountDownTimer(long millisInFuture) {
            // With a 1000 ms interval, onTick runs about once per second.
            super(millisInFuture, 1000);
            //countDownInterval表示间隔 毫秒
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are formatted as a time of day. For example, 125000 ms
            // shows "2:05".
            String format = new SimpleDateFormat("m:ss").format(millisUntilFinished);//时间格式化
            getRoomView().setNextPkCountDown(String.format(activity.getString(R.string.next_pk_countdown), format));
        }

        @Override
        public void onFinish() {
            getRoomView().resetPkMini();
        }
    }

    /**
     * 申请上麦
     *
     * @param index          位置
     * @param actionCallback 回调
     */
    public void requestOnSeat(int index, ActionCallback actionCallback) {
        loadMemberInfo(Sheng.getInstance().getCurrentUser().getSsId());
        // The request goes on only when this returns exactly 1. Any other value returns silently,
        // without a toast or a callback.
        int seat_id = getFreeMicCount();
        if (seat_id != 0) {
            if (seat_id == 1) {
                // Blocks a second request while one is in flight. The flag is cleared in both
                // onSuccess and onError, so a callback that never arrives leaves requests blocked.
                if (handlingMicRequest) {
                    showToast("\u6b63\u5728\u5904\u7406\u4e0a\u9ea6\u8bf7\u6c42\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                handlingMicRequest = true;
                // The first argument is 1 only for the "topic" and "audio_anime" show types, and 0
                // otherwise, including when room info is not loaded.
                boolean room_m = getRoomInfo() != null && ("topic".equals(getRoomInfo().getShowType()) || "audio_anime".equals(getRoomInfo().getShowType()));

                IChatRoomServiceImpl.getInstance().submitGameResult(room_m ? 1 : 0, roomId, index, 0, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        handlingMicRequest = false;
                        // The cast throws when the activity is another type. The exception is
                        // swallowed so the result codes below are still handled.
                        try {
                            ((RaGroupKRoomActivity) activity).onSeatRequestFinished();
                        } catch (Exception e) {
                        }
                        // Only code 1 runs the callback, and code 7 hands the index and callback
                        // to onComboGift. Codes outside 0 to 7 do nothing, and a null result
                        // throws on unboxing.
                        switch (aLong.intValue()) {
                            case 0:
                                showToast("\u4e0a\u9ea6\u5931\u8d25");
                                break;
                            case 1:
                                if (actionCallback != null) {
                                    actionCallback.onComplete();//成功 回调
                                }
                                break;
                            case 2:
                                showToast("\u4f60\u6ca1\u6709\u4e0a\u9ea6\u6743\u9650\u54e6~");
                                break;
                            case 3:
                                showToast("\u4f60\u5df2\u7ecf\u5728\u9ea6\u4e0a\u4e86\u54e6~");
                                break;
                            case 4:
                                showToast("\u9ea6\u4e0a\u5df2\u7ecf\u6709\u4eba\u4e86\u54e6~");
                                break;
                            case 5:
                                showToast("\u4e0d\u662f\u81ea\u7531\u9ea6\u6a21\u5f0f\u54e6~");
                                break;
                            case 6:
                                showToast("\u8be5\u4f4d\u7f6e\u5df2\u4e0a\u9501~");
                                break;
                            case 7:
                                roomView.onComboGift(index, actionCallback);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        handlingMicRequest = false;
                        showToast("\u4e0a\u9ea6\u5931\u8d25");
                    }
                });
            }
        }
    }

    /**
     * 听同意上麦
     *
     * @param index 索引
     */
    public void applyMicSeat(int index) {
        BaseDialog dialog = new BaseDialog(activity, R.style.send_gift_dialog);
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        dialog.setContentView(R.layout.handle_online_user_hug_dialog);
        dialog.setGravityByPosition(2);
        dialog.setWidthDp(329);
        dialog.setHeightDp(285 / 2f);
        dialog.updateLayout();
        dialog.show();
        TextView pkTV = dialog.findViewById(R.id.tv_hug_online_user_hug_dialog);
        TextView closeTV = dialog.findViewById(R.id.tv_lock_online_user_hug_dialog);

        try {
            // Seat indexes here are 1-based while ripple views are 0-based, so seat 1 reads ripple
            // 0.
            RippleViewLayout rippleViewLayout = getRoomView().getRippleAt(index - 1);
            if (rippleViewLayout != null) {
                // Lock state 0 shows the open-seat label and 1 shows the close-seat label. Any
                // other state leaves the layout's default text.
                if (rippleViewLayout.getChatRoomMicPhoneDomain().getLockSate() == 0) {
                    closeTV.setText(activity.getString(R.string.room_open_the_seat));
                } else if (1 == rippleViewLayout.getChatRoomMicPhoneDomain().getLockSate()) {
                    closeTV.setText(activity.getString(R.string.room_close_the_seat));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        pkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // One hug dialog is reused across seats. It is rebound on every click so it acts
                // on the seat index just chosen.
                if (pkDialog == null) {
                    pkDialog = new KRoomHugUserDialog(activity);
                }
                pkDialog.bindArguments(GroupKRoomPresenter.this, roomService, chatRoomInfo, index, roomId);
                pkDialog.show();
            }
        });
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                leaveMicSeat(index);
            }
        });
    }


    public void showMicPhoneDialog(long ssId, String nickname, String profilePath) {
        ChatRoomMicPhoneDomain crmid = new ChatRoomMicPhoneDomain();
        crmid.setSsId(ssId);
        crmid.setNickname(nickname);
        crmid.setProfilePath(profilePath);
        // -1 is the same value findMicrophoneId returns for a user not on a seat. giftBanner must
        // already be set before this is called.
        crmid.setMicrophoneId(-1);
        ArrayList<ChatRoomMicPhoneDomain> mlist = new ArrayList<>();
        mlist.add(crmid);
        giftBanner.showWithMics(true, ssId, mlist, 0);
        giftBanner.show();
    }

    /**
     * 如果当前说话的人的id大于0说明已经有人上麦，这时去执行上麦逻辑
     */
    public void tryRequestMic(ActionCallback actionCallback) {
        if (getRoomView().getSpeakingMicId() > 0) {
            requestOnSeat(getRoomView().getSpeakingMicId(), actionCallback);
        }
    }


    public void shareSong(MusicModelDomain musicModelDomain, int index) {
        Sheng.getRoomTempCache().setShareSongIndex(index);
        Sheng.getRoomTempCache().setShareSongCurrentDomain(musicModelDomain);
        roomView.playMusic(musicModelDomain, index);
    }


    /**
     * 按类型加载礼物并放入礼物缓存
     *
     * @param isLuckType 礼物类型
     */
    public void loadGifts(int isLuckType) {
        GiftServiceImpl.getInstance().listGiftsByType(isLuckType, new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> result) {
                if (result == null || result.isEmpty()) {
                    return;
                }
                for (GiftDomain giftDomain : result) {
                    // A null gift map stops the loop. Gifts with an existing id replace the cached
                    // entry.
                    if (RaGroupKRoomActivity.giftMap == null) {
                        break;
                    }
                    RaGroupKRoomActivity.giftMap.put(giftDomain.getGiftId(), giftDomain);
                }
                if (giftBanner != null) {
                    giftBanner.reloadLuckGifts();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * 查找用户所在麦位id
     *
     * @param ssId
     * @return 不在麦上时返回-1
     */
    public int findMicrophoneId(long ssId) {
        // micPhoneList must be non-null. The first matching user wins.
        for (ChatRoomMicPhoneDomain crmid : micPhoneList) {
            if (ssId == crmid.getSsId()) {
                return crmid.getMicrophoneId();
            }
        }
        return -1;
    }

    public void releaseMessagePresenter() {
        messagePresenter.release();
    }


    public boolean isDialogShowing() {
        if (muteDialog != null && muteDialog.isShowing()) {
            return true;
        }
        if (carEnterDialog != null && carEnterDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void agreeOnSeat() {
        if (canApplyMic) {
            showToast(activity.getString(R.string.already_on_seat));
        } else {
            IChatRoomServiceImpl.getInstance().getFriendCount(getRoomIdAsLong(), new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long result) {
                    // Any positive result counts as success, and -4 and -6 get their own messages.
                    // Other codes are shown raw, and a null result throws on unboxing.
                    if (result > 0) {
                        showToast(activity.getString(R.string.Application_successful));
                    } else if (result.longValue() == -4) {
                        showToast(activity.getString(R.string.already_on_seat));
                    } else if (result.longValue() == -6) {
                        showToast(activity.getString(R.string.User_is_not_in_the_room));
                    } else {
                        showToast("agreeOrRefuseOnSeat error code: " + result);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * 开始倒计时
     *
     * @param countTime 秒
     */
    public void startCountDown(long countTime) {
        // Cancels any running countdown so only one timer updates the PK view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // countTime is in seconds, so 90 becomes 90000 ms and the first tick shows about 1:30.
        countDownTimer = new PkCountDownTimer(countTime * 1000);
        countDownTimer.start();
        getRoomView().showPkMiniLarge();
    }

    public void showNextBoxReward() {
        // Only one reward animation plays at a time. The check is repeated inside the lock before
        // the queue is polled.
        if (roomView.getBoxRewardView().isShowing()) {
            return;
        }
        if (chatMsgQueue.size() > 0) {
            synchronized (this) {//这里 如果动画view 正在展示 则不继续弹出其他队列中的礼物动画
                if (roomView.getBoxRewardView().isShowing()) {
                    return;
                }
            }
            // Entries leave in arrival order. onComboFinished calls back here, so the queue drains
            // one animation after another until it is empty.
            ChatRoomMsgDomain msgDomain = chatMsgQueue.poll();
            roomView.getBoxRewardView().setGiftMess(msgDomain, new BoxRewardComboView.ComboFinishListener() {
                @Override
                public void onComboFinished() {
                    showNextBoxReward();
                }
            });
        }
    }

    /**
     * 修改麦上模式
     *
     * @param pattern
     */
    public void setOnSeatPermission(int pattern) {
        IChatRoomServiceImpl.getInstance().changeRoomTheme(getRoomIdAsLong(), pattern, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                // Only 1 counts as success. Every other result is reported as missing permission.
                if (result == 1) {
                    showToast(activity.getString(R.string.success));
                } else {
                    showToast(activity.getString(R.string.No_permission));
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void enterOtherRoom(long cheId) {
        // Asks only when the target id is positive, room info is loaded and the target differs
        // from the current room.
        if (cheId > 0 && getRoomInfo() != null && getRoomInfo().getCrId() != cheId) {
            DialogUtils.showConfirmCancelDialog(activity, activity.getString(R.string.to_other_room), new DialogUtils.DialogCallback() {
                @Override
                public void onConfirm() {
                    RoomJoinHelper.enterRoom(activity, String.valueOf(cheId));
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 进入就会上麦
     *
     * @param seat_id 目标麦位
     */
    public void tryAutoAgreeMic(int seat_id) {
        // Does nothing unless autoAgreeMic is set.
        if (autoAgreeMic) {
            handleMicState(seat_id);
        }
    }

    @Override
    public void onRoomMessage(ChatRoomMsgDomain roomMsgDomain) {
        messagePresenter.addMessage(roomMsgDomain);
    }

    public void loadRoomInfo() {
        roomInfo = Sheng.getRoomTempCache().getChatRoomInfoDomain();
        if (roomInfo == null) {
            return;
        }
        roomView.onRoomInfoLoaded(roomInfo, 0);
        Sheng.getRoomTempCache().setYunxinId(String.valueOf(roomInfo.getNeteaseChatId()));
        // The channel name is "sigo" followed by the room's crId, so crId 1024 gives "sigo1024".
        // The join at the voice-channel call below builds the same string, and the two must stay
        // identical.
        RoomVoiceManager.getInstance().setCurrentRoomChanel(String.format("sigo%s", roomInfo.getCrId() + ""));//设置要进的房间
        // Car entry goes through joinRoom. Otherwise voice is joined only when not already in this
        // room's channel, and the previous room is released first so only one channel is joined at
        // a time.
        if (carEnterPending) {//座驾进房
            joinRoom();
        } else {
            boolean inChannel = RoomVoiceManager.getInstance().isInChannelById(roomInfo.getCrId());//是否已加入了房间
            if (!inChannel) {
                RoomManager.Companion.getInstance().releaseRoom();
                // The long ssId is narrowed to int for the voice uid.
                RoomManager.Companion.getInstance().joinChannel(String.format("sigo%s", roomInfo.getCrId() + ""), (int) Sheng.getInstance().getCurrentUser().getSsId());//加入语音
            }
        }
        // The enter state is reset only after the car-entry join above has run.
        if (carEnterPending) {//座驾进房
            Sheng.getRoomTempCache().resetEnterState();
        }
        messagePresenter.enterChatRoom(String.valueOf(roomInfo.getNeteaseChatId()), carEnterPending);
        loadFamilyInfo();
    }

    /**
     * 改变麦位
     */
    public void enterMicSlot(int roomId) {
        leaveRoom(roomId, false);
    }

    public void onEnterRoomResult(EnterChatRoomResultData result) {
        // chatRoomInfo must be set before updateRoomInfo and before the member's room id is taken
        // from it.
        chatRoomInfo = result.getRoomInfo();
        roomView.onChatRoomInfo(chatRoomInfo);
        result.getMember().setRoomId(chatRoomInfo.getRoomId());
        updateRoomInfo();
        if (carEnterPending) {
            // On car entry the enter effect shows only for rooms whose type is non-zero. Otherwise
            // cached messages are restored instead.
            if (roomInfo != null && roomInfo.getType() != 0) {
                messagePresenter.showEnterEffect();
            }
        } else {
            List<ChatRoomMsgDomain> cacheMsgList = Sheng.getRoomTempCache().getMsgLists();
            // 免打扰时从缓存消息中移除不显示的消息
            if (roomInfo.isMuted()) {
                Iterator<ChatRoomMsgDomain> t = cacheMsgList.iterator();
                while (t.hasNext()) {
                    ChatRoomMsgDomain chatRoomMsgDomain = t.next();
                    if (ChatRoomMessaePresenter.shouldHideWhenMuted(chatRoomMsgDomain)) {
                        t.remove();
                    }
                }
            }
            messagePresenter.setMessages(Sheng.getRoomTempCache().getMsgLists(), false);
        }
        showAdminDialog(true);
        refreshPkInfo(true);
    }

    /**
     * 切换麦上模式
     */
    public void switchMicMode(boolean isFree) {
        // Returns with a toast unless canApplyMic is true.
        if (!canApplyMic) {
            showToast(activity.getString(R.string.room_not_on_seat));
            return;
        }
        if (isFree) {
            // While isMuted is set, a request to open the mic changes nothing.
            if (!isMuted) {
                // Opening switches the voice mode only when already in this room's channel, while
                // closing always switches to mode 0.
                if (RoomVoiceManager.getInstance().isInChannel(roomId)) {
                    switchRoomMode(1);
                }
                // autoJoinEnabled is false while the mic is open and true after it is closed.
                autoJoinEnabled = false;
                Sheng.getRoomTempCache().setMicMuted(false);
                if (getRoomView() != null) {
                    getRoomView().getBottomView().setMicOpen(true);
                    getRoomView().setMicMute(getMyMicIndex(), false);
                }
            }
        } else {
            switchRoomMode(0);
            Sheng.getRoomTempCache().setMicMuted(true);
            if (getRoomView() != null) {
                getRoomView().getBottomView().setMicOpen(false);
                getRoomView().setMicMute(getMyMicIndex(), true);
            }
            autoJoinEnabled = true;
        }
    }
}
