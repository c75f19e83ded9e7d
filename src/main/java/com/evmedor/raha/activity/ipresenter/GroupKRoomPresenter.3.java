package com.evmedor.raha.activity.ipresenter;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.PkInfoDialog;
import com.evmedor.raha.activity.dialog.PkValueCompareDialog;
import com.evmedor.raha.activity.dialog.PkWinDialog;
import com.evmedor.raha.activity.dialog.PrivateChatDialog;
import com.evmedor.raha.activity.room.RoomRankingDialog;
import com.evmedor.raha.adapter.ChatRoomMsgAdapter2;
import com.evmedor.raha.listener.ActionCallback;
import com.evmedor.raha.listener.BoxGiftShowListener;
import com.evmedor.raha.listener.ResultCallback;
import com.evmedor.raha.domain.AwardModel;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.OpenVipMessageBean;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.activity.ipresenter.RoomVoiceManager;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.PKServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.FixLinearLayoutManager;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {
    private Queue<OpenVipMessageBean> vipMessageQueue;
    private String channelName = "";
    public  ChatRoomInfoDomain roomInfo;
    private PrivateChatDialog giftDialog;
    private PkValueCompareDialog carEnterDialog;
    private RoomRankingDialog charmRankDialog;


    private PkWinDialog awardDialog;

    private PkCountDownTimer countDownTimer;
    private PkCountDownTimer2 gameCountDown;
    private PkInfoDialog muteDialog;
    public boolean isOnMic;
    private ChatRoomView roomView;

    private ChatRoomListener roomService;

    public void refreshRoomData() {
        long last = AppPreferences.getLastGetOnlineList();
        // Throttle: within 10 seconds of the last fetch, return early only when users are already
        // cached. An empty list always triggers a fetch. Example: last fetch at 0 s with 3 users
        // cached; a call at 9.5 s returns, a call at 10 s fetches.
        if (System.currentTimeMillis() - last < 10 * 1000) {
            if (!micUserList.isEmpty())
                return;
        }
        // The timestamp is saved before the request is sent, and onError does nothing. A failed
        // fetch therefore still holds off another fetch for 10 seconds, unless the mic user list
        // is empty.
        AppPreferences.setLastGetOnlineList(System.currentTimeMillis());
        IChatRoomServiceImpl.getInstance().getOnlineUserList(roomId, 0, 4, new ResultCallback<List<ChatRoomUserInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomUserInfoDomain> result) {

                // The list is replaced rather than appended, so it always holds only the latest
                // result.
                micUserList.clear();
                micUserList.addAll(result);
                getRoomView().updateOnlineUsers(result);

            }

            @Override
            public void onError(Exception t) {
            }
        });


    }

    /**
     * With update set, the PK dialog is rebuilt and shown. Without it, new data only goes to a
     * dialog that already exists. States 1 and 2 are handled as an ongoing PK, state 4 shows the
     * award, and any other state releases the room.
     */
    public void refreshPkInfo(boolean update) {
        if (getRoomInfo() == null)
            return;
        PKServiceImpl.Companion.getInstance().getPkInfo(getRoomInfo().getCrId(), new ResultCallback<PKInfoBean>() {
            @Override
            public void onSuccess(PKInfoBean pkInfoBean) {

                // pkInfo is assigned before the null check, so a null result also clears the
                // cached PK info.
                pkInfo = pkInfoBean;
                if (pkInfoBean == null)
                    return;
                if (pkInfoBean.getState() == 1 || pkInfoBean.getState() == 2) {
                    // Entering state 1 or 2 closes any award dialog and stops the award countdown.
                    if (awardDialog != null && awardDialog.isShowing())
                        awardDialog.dismiss();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (pkInfoBean.getState() == 1) {
                        if (gameCountDown != null)
                            gameCountDown.cancel();
                        // The waiting countdown is given in seconds and converted to milliseconds.
                        // Example: 30 becomes 30000 ms.
                        gameCountDown = new PkCountDownTimer2(pkInfo.getWaitingCountDown() * 1000L);
                        gameCountDown.start();
                    } else {
                        if (gameCountDown != null) {
                            gameCountDown.cancel();
                            gameCountDown = null;
                        }
                    }

                    // Types 1 and 2 share PkInfoDialog. Every other type uses
                    // PkValueCompareDialog.
                    if (pkInfoBean.getType() == 1) {
                        if (update) {
                            if (muteDialog != null && muteDialog.isShowing())
                                muteDialog.dismiss();
                            muteDialog = new PkInfoDialog(activity, GroupKRoomPresenter.this);
                            muteDialog.setCallback(new BaseDialog.DismissCallback() {
                                @Override
                                public void dismiss() {
                                    // This reads the field pkInfo when the dialog closes, not when
                                    // it was built, so the mini view shows whatever data arrived
                                    // last.
                                    getRoomView().updatePkMini(pkInfo);
                                }
                            });
                            muteDialog.show();
                            muteDialog.setPkInfo(pkInfoBean);
                            getRoomView().resetPkMini();
                        } else {
                            if (muteDialog != null) {
                                muteDialog.setPkInfo(pkInfo);
                            }
                        }
                    } else if (pkInfoBean.getType() == 2) {
                        if (update) {
                            if (muteDialog != null && muteDialog.isShowing())
                                muteDialog.dismiss();
                            muteDialog = new PkInfoDialog(activity, GroupKRoomPresenter.this);
                            muteDialog.setCallback(new BaseDialog.DismissCallback() {
                                @Override
                                public void dismiss() {
                                    getRoomView().updatePkMini(pkInfo);
                                }
                            });
                            muteDialog.show();
                            muteDialog.setPkInfo(pkInfoBean);
                            getRoomView().resetPkMini();
                        } else {
                            if (muteDialog != null) {
                                muteDialog.setPkInfo(pkInfo);
                            }
                        }
                    } else {
                        if (update) {
                            if (carEnterDialog != null && carEnterDialog.isShowing())
                                carEnterDialog.dismiss();
                            carEnterDialog = new PkValueCompareDialog(activity, GroupKRoomPresenter.this);
                            carEnterDialog.setCallback(new BaseDialog.DismissCallback() {
                                @Override
                                public void dismiss() {
                                    getRoomView().updatePkMini(pkInfo);
                                }
                            });
                            carEnterDialog.show();
                            carEnterDialog.setPkInfo(pkInfoBean);
                            getRoomView().resetPkMini();
                        } else {
                            if (carEnterDialog != null)
                                carEnterDialog.setPkInfo(pkInfo);
                        }
                    }
                } else if (pkInfoBean.getState() == 4) {
                    List<AwardModel> awardModels = new ArrayList<>();
                    awardModels.add(new AwardModel(pkInfoBean.getAwardUrl(), pkInfoBean.getAward()));
                    awardModels.add(new AwardModel(pkInfoBean.getAwardUrl2(), pkInfoBean.getAward2()));
                    awardModels.add(new AwardModel(pkInfoBean.getAwardUrl3(), pkInfoBean.getAward3()));
                    String id = "";
                    String icon = "";
                    // When this room's crId matches the PK's crId, the opponent is the toCrId side
                    // with roomIcon2. Otherwise the opponent is the crId side with roomIcon.
                    if (roomInfo.getCrId() == pkInfoBean.getCrId()) {
                        id = pkInfoBean.getToCrId() + "";
                        icon = pkInfoBean.getRoomIcon2();
                    } else {
                        id = pkInfoBean.getCrId() + "";
                        icon = pkInfoBean.getRoomIcon();
                    }
                    showAwardDialog(icon, id, awardModels, pkInfoBean.getWaitingCountDown(), pkInfoBean.getCrId(), pkInfoBean.getGameId());

                } else {
                    releaseRoom();
                }
            }

            @Override
            public void onError(Exception t) {

            }
        });
    }

    /**
     * The dialog is built only once. Later calls show the existing instance, and their arguments
     * are not applied to it.
     */
    public void showAwardDialog(String icon, String id, List<AwardModel> awardModels, long waitingCountDown, long crId, long gameId) {
        if (awardDialog == null) {
            awardDialog = new PkWinDialog(activity, this, icon, id, awardModels, waitingCountDown, crId, gameId);
        }
        awardDialog.show();

    }

    /**
     * Ticks once per second. Only onFinish has an effect.
     */
    class PkCountDownTimer2 extends CountDownTimer {

        public PkCountDownTimer2(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            // If the PK has reached state 2 by the time the wait ends, the mini view is kept.
            // Otherwise it is reset and the cached info is dropped.
            if (pkInfo != null && pkInfo.getState() == 2)
                return;
            getRoomView().resetPkMini();
            pkInfo = null;
        }
    }

    public void sendGift(String message, int type) {

        roomService.onEnterRoom(chatRoomInfo, message, type, currentMicIndex, getLoginKey2());

    }

    public void kickMicUser(String account, ActionCallback callback) {
        IChatRoomServiceImpl.getInstance().updateUserProfile(roomId, account, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {

                // Only a result of 1 marks the user as off mic and runs the callback. Other
                // results and errors never call it back.
                if (result == 1) {

                    isOnMic = false;
                    callback.onAction();
                }

            }

            @Override
            public void onError(Exception t) {
            }
        });
    }

    private PkInfoBean pkInfo;
    private ChatRoomMsgAdapter2 micAdapter;
    private RecyclerView micRecyclerView;
    private ChatRoomInfo chatRoomInfo;
    private ImageView avatarView;

    /**
     * One adapter feeds two RecyclerViews. Each gets its own layout manager because a
     * LayoutManager cannot be attached to two RecyclerViews. msgList is cleared in place so that
     * the adapter keeps the same list instance.
     */
    public void initMsgList() {

        if (msgList != null) {
            msgList.clear();
        }
        FixLinearLayoutManager fixLinearLayoutManager = new FixLinearLayoutManager(activity);
        micRecyclerView.setLayoutManager(fixLinearLayoutManager);
        micAdapter = new ChatRoomMsgAdapter2(activity, msgList, roomId, this);
        micRecyclerView.setAdapter(micAdapter);
        micRecyclerView.setItemAnimator(new DefaultItemAnimator());
        FixLinearLayoutManager fixLinearLayoutManager2 = new FixLinearLayoutManager(activity);
        getRoomView().getRoomMsgRecycler().setLayoutManager(fixLinearLayoutManager2);
        getRoomView().getRoomMsgRecycler().setAdapter(micAdapter);
        getRoomView().getRoomMsgRecycler().setItemAnimator(new DefaultItemAnimator());
    }

    public void updateRoomInfo() {

        // An empty domain object is created when no room info has loaded, so the online count can
        // still be shown.
        if (roomInfo != null) {
            roomInfo.setOnlineNum(chatRoomInfo.getOnlineUserCount());
        } else {
            roomInfo = new ChatRoomInfoDomain();
            roomInfo.setOnlineNum(chatRoomInfo.getOnlineUserCount());
        }
        roomView.onRoomInfoLoaded(roomInfo, 1);
        RoomManager.companion.getInstance().enterRoomById(roomId, roomInfo.getRoomTitle());
        Sheng.getInstance().roomEntered = true;


    }

    public void refreshUiOnChange(int index) {

        roomView.clearInput();
    }

    public void loadCharmRank(int date) {
        IChatRoomServiceImpl.getInstance().getExpenseByUser(roomId, date, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> result) {

                // Results that arrive after the dialog has closed are dropped. On error, null is
                // passed whether or not the dialog is showing.
                if (charmRankDialog.isShowing())
                    charmRankDialog.setCharmList(result);
            }

            @Override
            public void onError(Exception t) {
                charmRankDialog.setCharmList(null);


            }
        });
    }


    public  ChatRoomMessaePresenter messagePresenter;
    public List<ChatRoomMsgDomain> msgList;
    private List<ChatRoomUserInfoDomain> micUserList;
    private boolean autoJoinEnabled = true;
    private int giftCount = 0;
    public int currentMicIndex = -1;
    private boolean giftBusy;

    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();

    private AlertDialog alertDialog;



    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList;
    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();

    public Queue<HbGrabDomain> giftQueue = new LinkedList<>();

    private boolean chatPaused;
    private boolean isChatMuted;
    public  String roomId;

    private boolean chatMuted;

    public void setChatMuted(boolean muted) {
        chatMuted = muted;
    }

    /**
     * Any exception from queueing or polling is swallowed, so the message is dropped without
     * notice.
     */
    public void enqueueVipMessage(OpenVipMessageBean pkVipBean) {

        try {
            vipMessageQueue.add(pkVipBean);
            pollVipQueue();
        }catch (Exception e){

        }
    }


    public void refreshUnreadCount() {
        if (giftDialog == null)
            return;
        getRoomView().getBottomView().setMsgUnreadCount(NIMClient.getService(MsgService.class).getTotalUnreadCount());
        giftDialog.refreshRecentList();

    }



    public void showMicUser(long id, String avatar) {
        getRoomView().setSeatTire(findMicrophoneId(id), avatar, getRoomInfo());
    }


    public void handleMicState(int state) {
        // State 0 switches to mode 1 and turns auto-join off if the voice manager is already on
        // this channel. Otherwise it switches to mode 0 and releases the room.
        if (state == 0) {
            if (RoomVoiceManager.getInstance().isCurrentChannel(channelName)) {
                switchRoomMode(1);
                autoJoinEnabled = false;
            } else {
                switchRoomMode(0);
                RoomManager.companion.getInstance().releaseRoom();
            }

        } else {
            switchRoomMode(0);
        }
        // Any nonzero state disables the bottom bar, marks the temp cache valid and turns
        // auto-join back on. Only positive states change the mic mute display.
        if (state != 0) {

            getRoomView().getBottomView().setEnabled(false);
            Sheng.getRoomTempCache().setCacheValid(true);
            autoJoinEnabled = true;
            if (state > 0)
                getRoomView().setMicMute(state, true);
        }

    }


    public void addGiftMessage(LotteryRecordDomain chatRoomMsgDomain) {
        messageQueue.add(chatRoomMsgDomain);
        sendNextQueuedMessage();
    }

    /**
     * 发送问候语
     */
    public void sendRandomGreeting(String to) {
        Random random = new Random();

        // An empty greetings list sends nothing. Otherwise a random entry is picked and its "xxx"
        // placeholder is replaced with the target.
        if (Sheng.getRoomTempCache().greetings.size() > 0) {
            int location = random.nextInt(Sheng.getRoomTempCache().greetings.size());
            subscribeRoom();
            String gt = Sheng.getRoomTempCache().greetings.get(location).getDictValue().replace("xxx", to);
            messagePresenter.sendText(gt);

        }
    }

    public void refreshMicState(int micIndex, int state) {

        // Only states above 10 refresh the seat list.
        if (state > 10) {
            getRoomView().onMicPhoneUsersUpdate(micIndex, micPhoneList);
        }
    }

    /**
     * If roomId is not numeric or is null, Long.valueOf throws. The fallback is the crId of the
     * loaded room info, then 0.
     */
    public long getRoomIdAsLong() {
        try {
            long longRoomId = Long.valueOf(roomId);
            return longRoomId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getRoomInfo() != null)
            return getRoomInfo().getCrId();
        return 0;

    }

    public void stopChatMessages() {
        messagePresenter.stop();
    }

    public void enterMeetingMode() {

        setOnSeatPermission(currentMicIndex);
    }

}
