package com.evmedor.raha.activity.ipresenter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.GiftBoxKingDialog;
import com.evmedor.raha.activity.dialog.PrivateChatDialog;
import com.evmedor.raha.activity.dialog.PkInfoDialog;
import com.evmedor.raha.activity.dialog.RoomClickHeadDialog;
import com.evmedor.raha.activity.dialog.PkValueCompareDialog;
import com.evmedor.raha.activity.dialog.RouletteDialog;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.callback.BoxGiftShowListener;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.OpenVipMessageBean;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.RedPacketService;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GiftAnimationManager;
import com.evmedor.raha.utils.RoomManager;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {


    private Handler handler;

    private ChatRoomView roomView;

    public String roomId;

    private SSChatRoomMemberModel memberModel;

    private ImageView badgeView;

    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();

    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();
    public Queue<HbGrabDomain> giftQueue = new LinkedList<>();
    private boolean giftBusy;


    private AlertDialog alertDialog;
    private Queue<OpenVipMessageBean> vipMessageQueue;
    private TextView countdownText;

    public Queue<MsgTextDomian> textMsgQueue = new LinkedList<>();
    private boolean chatMuted;

    private LottieAnimationView lottieView;

    private GiftBoxKingDialog actionDialog;
    private PrivateChatDialog giftDialog;


    private String channelName = "";
    private int giftCount = 0;

    public boolean canApplyMic = false;


    //房间的基本信息
    public ChatRoomInfoDomain roomInfo;

    public ArrayList<ChatRoomMicPhoneDomain> micList;
    public List<ChatRoomMsgDomain> msgList;


    CoolDownTimer pkTimer;
    private PkCountDownTimer countDownTimer;
    private PKInfoBean pkInfo;


    private PkInfoDialog muteDialog;
    private SVGAImageView svgaView;
    private RouletteDialog adminDialog;

    private Queue<HBDomain> hbRainQueue = new LinkedList<>();

    private RoomClickHeadDialog muteUserHelper;

    private PkValueCompareDialog carEnterDialog;
    private PkCountDownTimer2 gameCountDown;

    /**
     * A PK counts as active only in states 1 and 2.
     */
    public boolean isPkActive() {
        return pkInfo != null
                && (pkInfo.getState() == 1 || pkInfo.getState() == 2);
    }

    public void joinRoom() {
        RoomManager.RoomManagerController controller = RoomManager.Companion;

        // Falls back to tone quality 0 when there is no room info yet.
        int toneQuality = getRoomInfo() == null ? 0 : getRoomInfo().getToneQuality();
        controller
                .getInstance()
                .setAudioProfile(toneQuality, 0);

        // onRoomJoined runs before the channel join is attempted, whether or not the join later
        // happens.
        RaGroupKRoomActivity groupKRoomActivity = (RaGroupKRoomActivity) activity;
        groupKRoomActivity.onRoomJoined();
        // When channelName equals "sigo0", no channel is joined and a toast is shown instead, but
        // onRoomJoined has already run by then.
        if ("sigo0".equals(GroupKRoomPresenter.this.channelName)) {
            showToast("加入房间失败，退出重试~");
        } else {
            controller.getInstance().joinChannel(GroupKRoomPresenter.this.channelName, getCurrentUserId());
        }
    }


    /**
     * A countdown that ticks once per second. Only onFinish does any work.
     */
    class PkCountDownTimer2 extends CountDownTimer {
        public PkCountDownTimer2(long i) {
            super(i, 1000L);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // On expiry, a PK that is not in state 2 (including no PK at all) is cleared and the
            // mini view is reset. In state 2 nothing happens.
            PKInfoBean pKInfoBean = pkInfo;
            if (pKInfoBean == null || pKInfoBean.getState() != 2) {
                getRoomView().resetPkMini();
                pkInfo = null;
                return;
            }
        }
    }

    public void addRedPacketFromMap(Map<String, Object> map) {

        // Each number must arrive boxed as an Integer and is widened to long, e.g. hbId 42 becomes
        // 42L. A missing key or any other numeric type throws, the exception is swallowed, and
        // nothing is queued.
        try {
            String nickName = (String) map.get("nickName");
            String profilePath = (String) map.get("profilePath");
            long hbId = ((Integer) map.get("hbId")).intValue();
            long crId = ((Integer) map.get("crId")).intValue();
            long coin = ((Integer) map.get("coin")).intValue();

            HbGrabDomain hbGrabDomain = new HbGrabDomain();
            hbGrabDomain.setCrId(crId);
            hbGrabDomain.setHbId(hbId);
            hbGrabDomain.setCoin(coin);
            hbGrabDomain.setNickName(nickName);
            hbGrabDomain.setProfilePath(profilePath);
            giftQueue.add(hbGrabDomain);
            // The red packet is queued before playNextActivity runs, so the entry can be picked up
            // on this same call.
            playNextActivity();
        } catch (Exception e) {
        }
    }


    public void muteOtherUser(long userId) {
        // The current user is never muted through this path.
        if (userId == Sheng.getInstance().getCurrentUser().getSsId()
        ) {
            return;
        }
        muteUser(null, userId, "", true, 2);
    }


    public void applyForMic() {
        // Admin types 1 and 2 seat themselves first (purchaseItem with a positive result), and
        // only then are invited onto the mic. Non-positive results are error codes that are mapped
        // to toasts.
        if (getAdminType2() == 1 || getAdminType2() == 2) {

            // 房主或管理员：直接同意自己上座，再上麦
            final long id = Sheng.getInstance().getCurrentUser().getSsId();
            IChatRoomServiceImpl.getInstance().purchaseItem(getRoomIdAsLong(), Sheng.getInstance().getCurrentUser().getSsId(),
                    1,
                    new ResultCallback<Long>() {
                        @Override
                        public void onSuccess(Long result) {

                            if (result > 0) {

                                IChatRoomServiceImpl.getInstance().inviteUser(getRoomIdAsLong(), id, new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long result) {
                                        if (result == 1L) {
                                            showToast(activity.getString(R.string.Application_successful));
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

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });


                            } else {
                                if (result == -1) {
                                    showToast(activity.getString(R.string.The_operator_is_not_the_room_owner_or_administrator));
                                } else if (result == -2) {
                                    showToast(activity.getString(R.string.The_user_is_not_on_the_application_list));
                                } else if (result == -3) {
                                    showToast(activity.getString(R.string.All_seats_occupied));
                                } else if (result == -4) {
                                    showToast(activity.getString(R.string.already_on_seat));
                                } else if (result == -6) {
                                    showToast(activity.getString(R.string.User_is_not_in_the_room));
                                } else {
                                    showToast("agreeOrRefuseOnSeat error code: " + result);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });

        } else {
            // Ordinary users must have canApplyMic set. Otherwise they only get the "apply for
            // mic" hint and no request is sent.
            if (canApplyMic) {
                IChatRoomServiceImpl.getInstance().getFollowerCount(getRoomIdAsLong(), new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        if (result > 0) {

                            showToast(activity.getString(R.string.Application_successful));
                        } else {
                            if (result == -2) {
                                showToast(activity.getString(R.string.Please_click_Apply_for_mic));
                            } else if (result == -3) {
                                showToast(activity.getString(R.string.Frequent_in_application));
                            } else {
                                showToast("onMicrophoneRequest5 error code: " + result);

                            }
                        }


                        // The meeting request view is shown after any reply, including error codes
                        // and transport errors.
                        getRoomView().showMeetingRequest();

                    }

                    @Override
                    public void onError(Exception e) {

                       getRoomView().showMeetingRequest();

                    }
                });

            } else {

                showToast(activity.getString(R.string.Please_click_Apply_for_mic));
            }


        }

    }


    public void loadMemberInfo(long ssID) {
        if (roomInfo == null) {
            return;
        }
        AccountServiceImpl.getInstance().fetchRoomMember(ssID, roomInfo.getCrId(), new ResultCallback<SSChatRoomMemberModel>() {

            @Override
            public void onSuccess(SSChatRoomMemberModel result) {
                memberModel = result;
            }

            @Override
            public void onError(Exception e) {
                // Clearing on error stops a previously fetched member from being shown for this
                // ssID.
                memberModel = null;
            }
        });
    }

    public void startSeatCountDown() {
        // giftCount is used as the total countdown time in milliseconds, with one tick per second.
        // It starts at 0.
        pkTimer = new CoolDownTimer(giftCount, 1000L);
        pkTimer.start();
    }


    public int getVoiceType(long ssId) {
        // Returns -1 whenever the user is not on a mic slot.
        if (getMicIndex(ssId) >= 0) {
            for (ChatRoomMicPhoneDomain domain : micList) {
                if (ssId == domain.getSsId()) {
                    return domain.getVoiceType();
                }
            }
        }
        return -1;
    }

    public void observeUserInfo(boolean open) {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, open);
    }

    private Observer<List<NimUserInfo>> userInfoObserver;





    /**
     * 刷新消息未读数
     */
    public void refreshUnreadCount(List<IMMessage> imMessageList) {
        // The unread count is only refreshed while giftDialog exists. The total is read 1.5
        // seconds later, not at call time.
        if (giftDialog == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRoomView().getBottomView().setMsgUnreadCount(
                        NIMClient.getService(MsgService.class).getTotalUnreadCount()
                );


            }
        }, 1500);
    }


    //播放礼物的动画
    public void playGiftEffect(long selectedGiftId, String nickName, String headPicUrl, String receiverNickName, String destHeadPic) {


        // Gift animations are suppressed entirely while the room cache is in special mode.
        if (!Sheng.getRoomTempCache().specialMode) {
            GiftAnimationManager.enqueueGift(lottieView, RaGroupKRoomActivity.giftMap, selectedGiftId, null, svgaView, nickName, headPicUrl, receiverNickName, destHeadPic);
        }
    }


    public void loadRedPackets() {
        if (roomInfo == null) {
            return;
        }

        RedPacketService.getInstance().getRedPacketList("" + roomInfo.getCrId(), new ResultCallback<List<HBDomain>>() {
            @Override
            public void onSuccess(List<HBDomain> result) {

                // Every packet is queued first and the queue is polled once afterwards. A null or
                // empty list only refreshes the packet info.
                if (result != null && result.size() > 0) {
                    for (HBDomain gift : result) {

                        String message = "mHBRainQueue add" + gift.getHbId();
                        hbRainQueue.add(gift);
                    }
                    pollHbRain();
                } else {
                    refreshHbInfo();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public boolean isChatEnabled;

    public void pollVipQueue() {
        // While isChatEnabled is true the VIP queue is not drained. Each call shows at most one
        // VIP message.
        if (isChatEnabled) {
            return;
        }
        if (vipMessageQueue.size() > 0) {

            synchronized (this) {
                roomView.showOpenVipMessage(vipMessageQueue.poll());
            }
        }

    }

    public void pollMsgQueue() {
        // chatMuted also serves as a busy flag. After one message is shown, later calls return
        // early until the flag is cleared, and this method never clears it.
        if (chatMuted) {
            return;
        }
        if (textMsgQueue.size() > 0) {
            // 加锁后再次检查，保证同一时间只展示一条
            synchronized (this) {
                // The flag is checked a second time inside the lock, so two callers that both
                // passed the first check cannot both show a message.
                if (chatMuted) {
                    return;
                }
                chatMuted = true;
            }
            MsgTextDomian msgTextDomian = textMsgQueue.poll();
            roomView.showTextMessage(msgTextDomian);
        }

    }


    public void leaveMicCommon(int seatIndex, String name, final ActionCallback actionCallback) {
        // A negative seat index means there is no seat, so no request is made.
        if (seatIndex < 0) {
            return;
        }
        IChatRoomServiceImpl.getInstance().changePassword(roomId, seatIndex, name, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                // The callback fires only when the result is exactly 1. Other results and errors
                // are silently dropped.
                if (result != null && result == 1) {
                    actionCallback.onAction();
                }

            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void showKickedDialog(final DialogHelper.ConfirmListener confirmListener) {

        if (alertDialog == null || !alertDialog.isShowing() || !activity.isFinishing()) {
            alertDialog = new AlertDialog.Builder(activity).show();
            final Window window = alertDialog.getWindow();
            window.setContentView(R.layout.alter_lefttimer_dialog);
            // Colour 0 gives the custom layout a transparent window background.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The dialog cannot be cancelled, so it closes only through its button.
            alertDialog.setCancelable(false);
            countdownText = window.findViewById(R.id.content);
            TextView reason = window.findViewById(R.id.reason);
            reason.setText(R.string.tips_out);

            Button button = window.findViewById(R.id.dialog_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });

            // Any dismissal stops the countdown started below, so the timer does not outlive the
            // dialog.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelPkTimer();
                }
            });
            // The countdown is started only after the dismiss listener is attached.
            startSeatCountDown();

        }

    }


    //释放定时器和计时器
    public void releaseTimers() {
        RouletteDialog admin = adminDialog;
        if (admin != null) {
            admin.releaseBitmaps();
        }
        if (gameCountDown != null) {
            gameCountDown.cancel();
            // References are nulled after cancelling, so repeated calls skip timers that are
            // already released.
            gameCountDown = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
