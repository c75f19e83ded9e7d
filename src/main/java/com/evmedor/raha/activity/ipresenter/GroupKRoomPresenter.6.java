package com.evmedor.raha.activity.ipresenter;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.ChatRoomModeEnum;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.PkInfoDialog;
import com.evmedor.raha.activity.manager.MeetingGroupRecyclerViewManager;
import com.evmedor.raha.activity.service.chat.EventPoster;
import com.evmedor.raha.cache.LoginCache;
import com.evmedor.raha.listener.BoxGiftShowListener;
import com.evmedor.raha.listener.ActionCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.MuteUserInfoDomain;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.RoomHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.ControlRippleLayout;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.RippleViewLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {
    private MeetingGroupRecyclerViewManager meetingGroupManager;
    private ImageView bannerImage;
    private ImageView avatarView;
    private RoomHelper coolingTimer;
    private ImageView remarkImage;
    public boolean isOnMic;
    private ImageView badgeView;
    private FrameLayout effectContainer;
    private PkInfoDialog muteDialog;
    private EmojiTextView emojiTextView;
    private CircleImageView hyReturnHeadIcon;
    private LinearLayout bottomBar;
    public ChatRoomInfoDomain roomInfo;
    private EmojiTextView hyNickName;
    private TextView titleText;
    RelativeLayout hbLayout;
    private FrameLayout giftContainer;
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();
    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();
    public Queue<HbGrabDomain> giftQueue = new LinkedList<>();
    public boolean canApplyMic = false;
    public int currentMicIndex = -1;
    public boolean isBusy = false;
    private SSChatRoomMemberModel memberModel;
    CoolDownTimer pkTimer;
    public ChatRoomMessaePresenter messagePresenter;
    public String roomId;
    private ChatRoomView roomView;
    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList;
    public List<ChatRoomMsgDomain> msgList;
    private Handler handler;

    public void sendAmount(String content, int type, String extra) {
        IChatRoomServiceImpl.getInstance()
                .registerAccount(roomId, String.valueOf(LoginCache.NimUserCache.getRoomStatusCode()), extra,
                String.valueOf(type), content, new com.evmedor.raha.listener.ResultCallback<Long>() {
            @Override
            public void onSuccess(Long l) {
                l.longValue();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void lockControlMic() {
        ControlRippleLayout controlView = getRoomView().getControlView();
        if (controlView != null) {
            setMicControl(true, false, controlView.getSsId(), 0);
        }
    }

    public void exitRoom() {
        int i;
        // The seat index must be read before micPhoneList is cleared below, because findMyMic
        // scans that list.
        if (findMyMic()) {
            i = getMyMicIndex();
        } else {
            i = -1;
        }
        micPhoneList.clear();
        // Index 0 is the control seat, which getCurRoomControlAccount also treats as microphoneId
        // 0. That seat is vacated by kicking the current user, while other seats go through the
        // show-type-specific leave. At -1 the user holds no seat and only the room-level teardown
        // runs.
        if (i > 0) {
            leaveRoom(i, true);
            if ("meeting".equals(getRoomInfo().getShowType())) {
                enterMeetingMode();
            } else {
                leaveMic();
            }
        } else if (i == 0) {
            leaveRoom(i, true);
            kickMicUser(Sheng.getInstance().getCurrentUserLoginKey(), new ActionCallback() {
                @Override
                public void onComplete() {
                }
            });
        }
        // This teardown runs whether or not the user was seated. It releases the room, exits every
        // NIM chat room, resets the temp cache and marks the app uninitialised.
        RoomManager.companion.getInstance().releaseRoom();
        NIMClient.getService(ChatRoomService.class).exitChatRooms(ChatRoomModeEnum.ALL);
        Sheng.getRoomTempCache().reset();
        Sheng.getInstance().initialized = false;
        EventPoster.postEvent9003();
    }

    public void onMicClick(int position) {
        // position is 1-based, so seat views are looked up at position - 1.
        RippleViewLayout layout = getRoomView().getRippleAt(position - 1);
        if (layout != null) {
            ChatRoomMicPhoneDomain chatRoomMicPhoneDomain = layout.getChatRoomMicPhoneDomain();
            if (!layout.isSeatEmpty() && chatRoomMicPhoneDomain != null) {
                if (LoginCache.NimUserCache.getAccount() != null
                        && LoginCache.NimUserCache.getAccount().equals(chatRoomMicPhoneDomain.getAccId())) {
                    confirmLeaveSeat();
                } else {
                    MuteUserInfoDomain domain = new MuteUserInfoDomain(chatRoomMicPhoneDomain.getVoiceType(),
                            chatRoomMicPhoneDomain.getSsId(), chatRoomMicPhoneDomain.getAccId(),
                            chatRoomMicPhoneDomain.getAdminType(), chatRoomMicPhoneDomain.getNobleId());
                    // The noble icon is copied only when getNobleIsValid() is exactly 1.
                    if (chatRoomMicPhoneDomain.getNobleIsValid() == 1L) {
                        domain.setNobleIcoUrl(chatRoomMicPhoneDomain.getNobleIcoUrl());
                    }
                    muteUser(domain, chatRoomMicPhoneDomain.getSsId(), chatRoomMicPhoneDomain.getNickname(), false,
                            0);
                }
                return;
            }
            if (!isOnMic) {
                onEmptyMicClick(position);
                return;
            }
        }
        // A seat is requested only when exactly one seat is free. This is also reached when no
        // seat view exists at the position, or when the user taps an empty seat while already on
        // mic.
        if (getFreeMicCount() != 0 && 1 == getFreeMicCount()) {
            applyMicSeat(position);
        }
    }

    public void sendRoomMessage(String message, long first, long second) {
        // first and second are not used, and every message is added with type 4.
        messagePresenter.addMessage(message, 4);
    }

    public int getMyMicIndex() {
        return currentMicIndex;
    }

    public void leaveMic() {
        // This uses currentMicIndex as last set by findMyMic, so it is only current if findMyMic
        // ran after the last seat change.
        leaveMicSeat(currentMicIndex, () -> {
        });
    }

    public void cancelMic(String content) {
        IChatRoomServiceImpl.getInstance().submitFeedback(roomId, content, new com.evmedor.raha.listener.ResultCallback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    public void scheduleRefresh() {
        // The refresh runs 2000 ms later on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GroupKRoomPresenter.this.refreshRoomData();
            }
        }, 2000L);
    }

    public void leaveMicSeat(int micIndex, ActionCallback callback) {
        // This reads the roomInfo field directly rather than getRoomInfo(), so the cached fallback
        // is not consulted here.
        if ("meeting".equals(roomInfo.getShowType())) {
            leaveMeetingMic(micIndex, Sheng.getInstance().getCurrentUserLoginKey(), callback);
        } else {
            leaveMicCommon(micIndex, Sheng.getInstance().getCurrentUserLoginKey(), callback);
        }
    }

    public List<ChatRoomMsgDomain> getChatRoomMsgList() {
        return msgList;
    }

    public String getCurRoomControlAccount() {
        // Returns the account on microphoneId 0, or "" when no seat has that id.
        for (ChatRoomMicPhoneDomain domain : micPhoneList) {
            if (domain.getMicrophoneId() == 0) {
                return domain.getAccId();
            }
        }
        return "";
    }

    public List<ChatRoomMicPhoneDomain> getGiftUsers() {
        return micPhoneList;
    }

    public FrameLayout getHYFrameLayout() {
        return giftContainer;
    }

    public EmojiTextView getHYNickNameTV() {
        return hyNickName;
    }

    public ImageView getHYRemarkIV() {
        return remarkImage;
    }

    public ImageView getHYReturnHeadIV() {
        return hyReturnHeadIcon;
    }

    public ImageView getHYVipIV() {
        return bannerImage;
    }

    public FrameLayout getHighVipFL() {
        return effectContainer;
    }

    public MeetingGroupRecyclerViewManager getMeetingGroupRecyclerViewManager() {
        return meetingGroupManager;
    }

    public ChatRoomMicPhoneDomain getMyMicInfo() {
        for (ChatRoomMicPhoneDomain domain : micPhoneList) {
            // Seats are matched by ssId here, while findMyMic matches by account.
            if (Sheng.getInstance().getCurrentUser().getSsId() == domain.getSsId()) {
                return domain;
            }
        }
        return null;
    }

    public String getRoomID() {
        return roomId;
    }

    public ChatRoomInfoDomain getRoomInfo() {
        ChatRoomInfoDomain info = this.roomInfo;
        // When no room info is held, the room temp cache is used, and that cache is reset on
        // exitRoom.
        return info == null ? Sheng.getRoomTempCache().getChatRoomInfoDomain() : info;
    }

    public SSChatRoomMemberModel getRoomMemberBean() {
        return memberModel;
    }

    public String getShowType() {
        if (getRoomInfo() != null) {
            return getRoomInfo().getShowType();
        }
        // "common" is the fallback when no room info is available from either source.
        return "common";
    }

    public ImageView getVipEnterAvatorTV() {
        return badgeView;
    }

    public LinearLayout getVipEnterLayout() {
        return bottomBar;
    }

    public EmojiTextView getVipEnterNickTV() {
        return emojiTextView;
    }

    public ImageView getVipEnterVipIV() {
        return avatarView;
    }

    public ChatRoomView getkRoomView() {
        return roomView;
    }

    public void refreshHbInfo() {
        if (roomInfo == null) {
            return;
        }
        // Clearing the timer here makes the next successful response build a fresh countdown from
        // its own getNum(), rather than keep a timer from an earlier refresh.
        coolingTimer = null;
        com.evmedor.raha.service.impl.RedPacketService.getInstance()
                .openRedPacketByCode("" + roomInfo.getCrId(), new com.evmedor.raha.listener.ResultCallback<HBDomain>() {
            @Override
            public void onSuccess(HBDomain domain) {
                if (domain != null) {
                    GroupKRoomPresenter presenter = GroupKRoomPresenter.this;
                    if (presenter.roomInfo != null) {
                        RelativeLayout layout = presenter.hbLayout;
                        int i = 0;
                        layout.setVisibility(0);
                        // A positive getNum() means a cooldown. The timer runs getNum() seconds,
                        // ticking once a second, so 5 gives a 5000 ms countdown.
                        if (domain.getNum() > 0) {
                            if (GroupKRoomPresenter.this.coolingTimer == null) {
                                GroupKRoomPresenter.this.coolingTimer = new RoomHelper(domain.getNum() * 1000, 1000L, new RoomHelper.TickCallback() {
                                    @Override
                                    public void onTick(long millisLeft) {
                                        GroupKRoomPresenter presenter = GroupKRoomPresenter.this;
                                        // While isBusy is set, neither the label nor the progress
                                        // bar is touched by the timer.
                                        if (!presenter.isBusy) {
                                            presenter.titleText.setText(R.string.cooling);
                                            GroupKRoomPresenter.this.getRoomView().setRedPackageProgress(0);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Cancelling and nulling here lets the next refresh create
                                        // a new timer, since one is only built when the field is
                                        // null.
                                        if (GroupKRoomPresenter.this.coolingTimer != null) {
                                            GroupKRoomPresenter.this.coolingTimer.cancel();
                                            GroupKRoomPresenter.this.coolingTimer = null;
                                        }
                                        AppPreferences.setHbRainSayComplete(false);
                                        AppPreferences.setHbRainShareComplete(false);
                                        GroupKRoomPresenter presenter = GroupKRoomPresenter.this;
                                        if (!presenter.isBusy) {
                                            presenter.titleText.setText("0%");
                                            GroupKRoomPresenter.this.getRoomView().setRedPackageProgress(0);
                                        }
                                    }
                                });
                            }

                            GroupKRoomPresenter target = GroupKRoomPresenter.this;
                            // The timer is built even when busy, but it is only started when not
                            // busy.
                            if (!target.isBusy) {
                                target.coolingTimer.start();
                            }
                            return;
                        }
                        if (domain.getTotalCoin() != 0L) {
                            // Progress is the share of coins received, in whole percent. For
                            // example, 30 received of 120 total gives 3000 / 120 = 25. When the
                            // total is 0 the division is skipped and progress stays 0.
                            i = (int) (domain.getReceiveCoin() * 100L / domain.getTotalCoin());
                        }
                        if (!GroupKRoomPresenter.this.isBusy) {
                            String s = String.valueOf(i) + "%";
                            GroupKRoomPresenter.this.titleText.setText(s);
                            GroupKRoomPresenter.this.getRoomView().setRedPackageProgress(i);
                        }
                        return;
                    }
                }
                // This is reached when the response is null or roomInfo was cleared while the
                // request was running. The red-packet layout is hidden in both cases.
                GroupKRoomPresenter.this.hbLayout.setVisibility(8);
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    public boolean findMyMic() {
        // The index is reset first so that a miss leaves -1. The stored value is the seat's
        // microphoneId, not its position in the list, and the first matching seat wins. Seats with
        // a null account are skipped.
        this.currentMicIndex = -1;
        for (int i = 0; i < this.micPhoneList.size(); i++) {
            if (this.micPhoneList.get(i).getAccId() != null && this.micPhoneList.get(i).getAccId().equals(AppPreferences.getUserAccount())) {
                this.currentMicIndex = this.micPhoneList.get(i).getMicrophoneId();
                return true;
            }
        }
        return false;
    }
}
