package com.evmedor.raha.activity.ipresenter;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.GiftBoxKingDialog;
import com.evmedor.raha.activity.dialog.MeetingIntroDialog;
import com.evmedor.raha.activity.dialog.KRoomHugUserDialog;
import com.evmedor.raha.activity.dialog.PkWinDialog;
import com.evmedor.raha.activity.manager.MeetingGroupRecyclerViewManager;
import com.evmedor.raha.callback.BoxGiftShowListener;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.domain.PKUserInfoBean;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Presenter for a group K room: mic seats, PK timers, red-packet rain and room guides. The
 * BoxGiftShowListener callbacks are implemented as no-ops.
 */
public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {


    private Handler handler;

    public List<ChatRoomMsgDomain> msgList;
    private MeetingGroupRecyclerViewManager meetingGroupManager;
    private AlertDialog alertDialog;
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();

    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();
    public Queue<HbGrabDomain> giftQueue = new LinkedList<>();

    private boolean activityBusy = false;
    private boolean carEnterPending = false;
    private int giftCount = 0;
    public boolean canApplyMic = false;
    private SSChatRoomMemberModel memberModel;
    private boolean giftBusy, isFirstLoad;
    private BaseDialog editDialog;
    private EditText messageInput;
    private TextView countdownText;
    private GiftBoxKingDialog actionDialog;
    private KRoomHugUserDialog pkDialog;
    private PkWinDialog awardDialog;
    private PkCountDownTimer2 gameCountDown;
    public ChatRoomInfoDomain roomInfo;
    public ChatRoomMessaePresenter messagePresenter;
    public String roomId;
    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList;




    public void loadSwitchInfo() {
        if (getRoomInfo() == null) {
            return;
        }
        IChatRoomServiceImpl.getInstance().redeemCode("activity21", getRoomInfo().getCrId(), new com.evmedor.raha.callback.ResultCallback<List<SSResSwitchInfoDomain>>() {
            @Override
            public void onSuccess(List<SSResSwitchInfoDomain> list) {
                // A null or empty list leaves the view's previous switch info unchanged.
                if (list != null && list.size() > 0) {
                    roomView.setSwitchInfo(list);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }



    public void updateMicUserList(List<ChatRoomMicPhoneDomain> userList) {
        getRoomView().onMicUsersChanged(userList);
        ArrayList<Integer> selectMics = new ArrayList<>();
        RoomVoiceManager.getInstance().setMicUserList(userList);
        if (userList != null && userList.size() > 0) {
            micPhoneList.clear();
            for (int i = 0; i < userList.size(); i++) {
                // An ssId of 0 marks an empty seat. Its microphone id is collected into
                // selectMics, which goes to updateMicPositions.
                if (0 == userList.get(i).getSsId()) {
                    int mid = userList.get(i).getMicrophoneId();
                    selectMics.add(mid);
                    if (mid != 0) {
                        // The charm switch defaults to 1 while roomInfo is null.
                        getRoomView().setMicPhoneUser(mid, userList.get(i), getRoomInfo() == null ? 1 : getRoomInfo().getSwitchCharm());

                    } else {
                        isOnMic = false;
                        if (roomInfo != null) {
                            ChatRoomMicPhoneDomain domain = new ChatRoomMicPhoneDomain();
                            domain.setProfilePath(roomInfo.getProfilePath());
                            domain.setNickname(roomInfo.getHouseOwnerNickName());
                            getRoomView().setMicPhoneUser(0, domain, getRoomInfo() == null ? 1 : getRoomInfo().getSwitchCharm());
                        }
                    }

                } else {
                    micPhoneList.add(userList.get(i));

                    // isOnMic is set here only from seat 0: true when the current user holds it,
                    // false otherwise. Other occupied seats leave it unchanged.
                    if (userList.get(i).getMicrophoneId() == 0) {
                        if (userList.get(i).getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
                            isOnMic = true;
                        } else {
                            isOnMic = false;
                        }
                        getRoomView().setMicPhoneUser(0, userList.get(i), getRoomInfo() == null ? 1 : getRoomInfo().getSwitchCharm());
                    } else {
                        int mid = userList.get(i).getMicrophoneId();
                        getRoomView().setMicPhoneUser(mid, userList.get(i), getRoomInfo() == null ? 1 : getRoomInfo().getSwitchCharm());
                    }

                    // For the entry whose ssId matches NimUserCache.getRoomStatusCode(), the seat
                    // index is recorded. In meeting rooms the intro dialog appears once, while
                    // isFirstLoad holds and that entry has no room background.
                    if (userList.get(i).getSsId() == NimUserCache.getRoomStatusCode()) {
                        RoomManager.Companion.getInstance().setSeatIndex(userList.get(i).getMicrophoneId());
                        if ("meeting".equals(getRoomInfo().getShowType())) {
                            if (isFirstLoad && StringUtils2.isEmpty(userList.get(i).getRoomProfilePathBg())) {
                                isFirstLoad = false;
                                MeetingIntroDialog.Companion.show(activity, this);
                            }
                        }
                    }

                }
            }
            // This runs after micPhoneList is rebuilt, so findMyMic sees the current occupants. A
            // null or empty list clears all occupants first.
            canApplyMic = findMyMic();
        } else {
            micPhoneList.clear();
            canApplyMic = findMyMic();
        }
        updateMicPositions(selectMics);
        refreshMicStatus();
        // Clearing isRoomLoaded makes this block run once per room load, not on every mic update.
        if (carEnterPending && isRoomLoaded) {
            isRoomLoaded = false;
            // An adminType of 2 with no free mic, outside meeting rooms, requests the host seat.
            // In meeting rooms adminType 1 or 2 counts as on mic.
            if (roomInfo != null && roomInfo.getAdminType() == 2&&!hasFreeMic()&&!"meeting".equals(getRoomInfo().getShowType())) {
                //申请上麦
                applyHostSeat(new ActionCallback() {
                    @Override
                    public void onAction() {
                    }
                });
            } else if (roomInfo != null && (roomInfo.getAdminType() == 2 || roomInfo.getAdminType() == 1) && "meeting".equals(getRoomInfo().getShowType())) {
                isOnMic = true;
            }

            // Only visitors in a room they do not own, outside meeting rooms, are checked. A badge
            // count of 0 schedules a second check after 30 s.
            if (getRoomInfo() != null && getRoomInfo().getSsId() != Sheng.getInstance().getCurrentUser().getSsId()&&!"meeting".equals(getShowType())) {
                SocialServiceImpl.getInstance().getUserBadges(getRoomInfo().getSsId(), new com.evmedor.raha.callback.ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long count) {
                        if (count == 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Both the room and the owner condition are checked again
                                    // after the delay, since the room may have changed. Guide 0
                                    // shows only if the count is still 0 and the activity is
                                    // alive.
                                    if (getRoomInfo() != null && getRoomInfo().getSsId() != Sheng.getInstance().getCurrentUser().getSsId()) {
                                        SocialServiceImpl.getInstance().getUserBadges(getRoomInfo().getSsId(), new com.evmedor.raha.callback.ResultCallback<Long>() {
                                            @Override
                                            public void onSuccess(Long count) {
                                                if (count == 0) {
                                                    if (activity != null && !activity.isFinishing()) {
                                                        messagePresenter.showRoomGuide(0);
                                                    }
                                                }

                                            }

                                            @Override
                                            public void onError(Exception e) {

                                            }
                                        });
                                    }

                                }
                            }, 30000);
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

            }

            if (!isOnMic) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isOnMic is read again after 30 s, so guide 1 shows only to a user still
                        // off mic.
                        if (!isOnMic) {
                            if (activity != null && !activity.isFinishing()) {
                                messagePresenter.showRoomGuide(1);
                            }
                        }
                    }
                }, 30000);
            }

        }

    }


    public void checkHbRainStart() {
        if (roomInfo == null) {
            return;
        }
        // A missing roomInfo means no lookup. A null packet means no countdown.
        com.evmedor.raha.service.impl.RedPacketService.getInstance().getRedPacketById(roomInfo.getCrId() + "",new com.evmedor.raha.callback.ResultCallback<HBDomain>() {
            @Override
            public void onSuccess(HBDomain data) {
                if (data != null) {
                    String msg = "noticeHBRainStart hbId:" + data.getHbId();
                    // The rain window is 60 s from addTime. For example, addTime 10,000 and
                    // currentTime 25,000 give dt = 45,000 ms left. A zero or negative dt means the
                    // window has passed, so no countdown is started. The long literal keeps the
                    // whole sum in long arithmetic.
                    long dt = 60 * 1000l - (data.getCurrentTime() - data.getAddTime());
                    if (dt > 0) {
                        startHbRainCountDown(dt, data.getHbId());
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void sendCustomMessage(String content, String img, int tag, String chatId, long soundTime) {
        messagePresenter.sendCustomMessage(content, img, tag, chatId,soundTime);
    }


    /**
     * Both PK teams (rt and rt2) are scanned. Any match returns true, and a null pkInfo returns
     * false.
     */
    public boolean isUserInPk() {
        if (pkInfo != null) {
            boolean ret = false;
            if (pkInfo.getRt() != null) {
                for (PKUserInfoBean pk : pkInfo.getRt()) {
                    if (pk.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
                        ret = true;
                    }
                }
            }
            if (pkInfo.getRt2() != null) {
                for (PKUserInfoBean pk : pkInfo.getRt2()) {
                    if (pk.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
                        ret = true;
                    }
                }
            }
            return ret;
        }
        return false;
    }

    public void noticeHbRainStart(String chatId, long hbId) {
        // chatId must not be null. Notices for any room other than roomId are dropped.
        if (!chatId.equals(roomId)) {
            return;
        }
        String msg = "noticeHBRainStart hbId:" + hbId;
        com.evmedor.raha.service.impl.RedPacketService.getInstance().sendRedPacket(chatId,hbId,new com.evmedor.raha.callback.ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                // Only a result of 1 broadcasts the rain-start message to the room.
                if (result == 1) {
                    String msg = "sendNoticeHBRainStartMsg hbId:" + hbId;
                    messagePresenter.sendHbRainStartMsg(chatId);
                }

            }

            @Override
            public void onError(Exception e) {


            }
        });
    }

    // 每 10 秒刷新一次房间数据
    public void startRoomRefreshLoop() {
        // The runnable re-posts itself after each refresh, so refreshRoomData runs every 10 s, the
        // first time 10 s after this call. It keeps running until its callbacks are removed from
        // handler. Each call to this method starts another loop alongside any existing one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshRoomData();
                handler.postDelayed(this, 10000);
            }
        }, 10000);
    }

    public void setGiftRecord(ChatRoomMsgDomain domain) {
        roomView.setGiftRecord(domain);
    }

    public void setMeetingGroupRecyclerViewManager(MeetingGroupRecyclerViewManager manager) {
        meetingGroupManager = manager;
    }

    public void setRoomMemberBean(SSChatRoomMemberModel model) {
        memberModel = model;
    }

    public void onBoxGiftShow() {
    }

    public void onBoxGiftHide() {
    }

    public void onBoxGiftMessage(String message) {
    }


    class PkCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         */
        public PkCountDownTimer(long millisInFuture) {
            // Ticks come every 1000 ms.
            super(millisInFuture, 1000);

        }


        @Override
        public void onTick(long l) {
            // "m:ss" formats the remaining millis as a time of day. For example, 95,000 ms shows
            // "1:35"; anything over an hour wraps in the minute field.
            getRoomView().setNextPkCountDown(String.format(activity.getString(R.string.next_pk_countdown), new SimpleDateFormat("m:ss").format(l)));

        }

        @Override
        public void onFinish() {
            getRoomView().resetPkMini();
        }
    }


    class PkCountDownTimer2 extends CountDownTimer {


        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         */
        public PkCountDownTimer2(long millisInFuture) {
            super(millisInFuture, 1000);

        }


        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // State 2 keeps the PK mini view and pkInfo in place. Every other state, or no pkInfo,
            // resets the view and clears pkInfo.
            if (pkInfo != null) {
                if (pkInfo.getState() == 2) {
                    return;
                }
            }
            getRoomView().resetPkMini();
            pkInfo = null;
        }
    }

    private PKInfoBean pkInfo;

    private boolean isRoomLoaded;
    private ChatRoomView roomView;
    public boolean isOnMic;

    private class CoolDownTimer extends CountDownTimer {

        public CoolDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {

            // The PK timer and the dialog are cleared before the finishing check, so they are
            // released even when the activity is closing.
            cancelPkTimer();
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            if (activity.isFinishing()) {
                return;
            }

            // Only with roomInfo present is the chat room entered and the layout refreshed.
            // Otherwise the room state is fetched again.
            if (roomInfo != null) {
                messagePresenter.enterChatRoom(roomInfo.getNeteaseChatId() + "",carEnterPending);
                refreshRoomLayout();
                // Joining requires streamPushUrl to be exactly "1" and a show type other than
                // "audio_anime".
                if (roomInfo.getStreamPushUrl() != null&&roomInfo.getStreamPushUrl().equals("1") && !getRoomInfo().getShowType().equals("audio_anime")) {
                    joinRoom();
                }
            } else {
                refreshRoomState(true);
            }
        }

        public void onTick(long millisUntilFinished) {

            // 转换成时分秒
            long totalSeconds = millisUntilFinished / 1000;
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;

            String timeString = String.format("%02d:%02d:%02d",hours, minutes, seconds);
            countdownText.setText(timeString);

        }
    }

}
