package com.evmedor.raha.activity.ipresenter;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.RouletteDialog;
import com.evmedor.raha.listener.BoxGiftShowListener;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.merge.UserUtils;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.NotificationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Presenter for a chat room. It dispatches control messages to mic, seat, banner, ticker and
 * roulette handling, and implements BoxGiftShowListener.
 */
public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {

    /**
     * 房间信息
     */
    public ChatRoomInfoDomain roomInfo;

    /**
     * 房间数据
     */
    private ChatRoomInfo chatRoomInfo;

    /**
     * 房间ID
     */
    public String roomId;

    /**
     * 麦位列表
     */
    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList;

    /**
     * 消息列表
     */
    public List<ChatRoomMsgDomain> msgList;

    /**
     * 更多聊天消息处理
     */
    public ChatRoomMessaePresenter messagePresenter;

    /**
     * Set to true by UPROOMCONTROL and false by DOWNROOMCONTROL, in both cases only when the
     * message names the current user.
     */
    public boolean isOnMic;

    private ChatRoomView roomView;

    private TextView titleText;
    private ImageView avatarView;
    private RecyclerView micRecyclerView;


    /**
     * roulette dialog
     */
    private RouletteDialog adminDialog;

    /**
     * 礼物横幅队列
     */
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();

    /**
     * Float-screen text messages, filled by LUCK_BAG_BIG_COIN and SLOT_GAME_NOTIFY and handed to
     * pollMsgQueue().
     */
    public Queue<MsgTextDomian> textMsgQueue = new LinkedList<>();

    private EditText messageInput;

    //pk倒计时，结束后重置pk信息
    private PkCountDownTimer2 countDownTimerPk2;

    private boolean carEnterPending = false;

    /**
     * Branches on msg.getTypeFlag(). Exactly one matching branch runs, and unknown flags are
     * ignored. Most branches call refreshRoomLayout() so the mic and seat layout follows the
     * server state.
     */
    public void handleControlMessage(MsgTextDomian msg) {
        if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.UPROOMCONTROL.getValue()) {
            if (msg.getSsId() == getCurrentUser().getSsId()) {
                isOnMic = true;
                Sheng.getRoomTempCache().setOnMicState(false);
                getRoomView().setMicMute(0, false);
                if (roomView != null) {
                    // Mic state is applied only when the client is still in the channel of the
                    // message's room. Otherwise the room is released through RoomManager.
                    if (ChannelManager.getInstance().isInChannelById(msg.getCrId())) {
                        handleMicState(0);
                    } else {
                        RoomManager.INSTANCE.getInstance().releaseRoom();
                    }
                }
            }
            refreshRoomLayout();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.DOWNROOMCONTROL.getValue()) {
            if (msg.getSsId() == getCurrentUser().getSsId()) {
                enterMicSlot(0);
                isOnMic = false;
            }
            refreshRoomLayout();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.UPCHANNEL.getValue()) {
            refreshRoomLayout();
            if (Sheng.getInstance().getCurrentUser().getSsId() == msg.getSsId()) {
                if (roomView != null) {
                    // Same rule as the own-mic case above, but using the mic position carried in
                    // the message instead of 0.
                    if (ChannelManager.getInstance().isInChannelById(msg.getCrId())) {
                        handleMicState(msg.getMicrophoneId());
                    } else {
                        RoomManager.INSTANCE.getInstance().releaseRoom();
                    }
                }
            }
            // Only rooms with show type "meeting" have a request list to refresh after a channel
            // change.
            if (getRoomInfo() != null && "meeting".equals(getRoomInfo().getShowType())) {
                getRoomView().refreshMeetingRequest();
                getRoomView().ensureMeetingRequest();
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.DOWNCHANNEL.getValue()) {
            refreshRoomLayout();
            if (msg.getSsId() == getCurrentUser().getSsId()) {
                enterMicSlot(msg.getMicrophoneId());
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.MUTE_USERVOICE.getValue() || msg.getTypeFlag() == MsgTextDomian.ControlMsgType.CANCEL_MUTE_USERVOICE.getValue()) {
            refreshRoomLayout();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.CANCEL_DOWNREQUEST.getValue()) {
            //申麦和取消申麦都刷新
            if (getRoomInfo() != null && "meeting".equals(getRoomInfo().getShowType())) {
                getRoomView().refreshMeetingRequest();
                getRoomView().ensureMeetingRequest();
                //申请上麦通知
                Integer adminType = getAdminType2();
                // The notification fires only for a positive admin type and a microphone id of -2.
                // The extension values are cast directly, so a non-Integer ssId or crId throws,
                // and this branch has no catch.
                if (adminType > 0 && msg.getMicrophoneId() == -2) {
                    Map<String, Object> originalExtension = msg.getOriginalExtension();
                    Integer ssId = (Integer) originalExtension.get("ssId");
                    String nickname = (String) originalExtension.get("nickname");
                    String profileUrl = (String) originalExtension.get("profilePath");
                    Integer crId = (Integer) originalExtension.get("crId");
                    String title = activity.getString(R.string.apply_for_mic);
                    NotificationView.NotificationItem item = new NotificationView.NotificationItem(ssId, crId, nickname, profileUrl, title);
                    getRoomView().onNotificationClick(item);
                }
            }
            refreshRoomLayout();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.LOCK_MIC.getValue()) {
            refreshRoomLayout();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.GIFT_ALL_NO.getValue()) {
            try {
                final Map<String, Object> originalExtension = msg.getOriginalExtension();
                if (roomInfo != null) {
                    // Each (int) cast unboxes an Object from the extension, so a missing key or a
                    // non-Integer value throws. The empty catch below then drops the whole banner,
                    // including the addGiftBanner call.
                    final int crId = (int) originalExtension.get("crId");
                    String roomTitle = (String) originalExtension.get("roomTitle");
                    String nickName = (String) originalExtension.get("nickName");
                    String toNickname = (String) originalExtension.get("toNickName");
                    String giftUrl = (String) originalExtension.get("giftUrl");
                    int giftNum = (int) originalExtension.get("giftNum");
                    String toProfilePath = (String) originalExtension.get("toProfilePath");
                    String profilePath = (String) originalExtension.get("profilePath");
                    int giftId = (int) originalExtension.get("giftId");
                    //添加到礼物横幅队列
                    final GiftBannerBean item = new GiftBannerBean();
                    item.setCrId(crId);
                    item.setAnimType(1);
                    item.setIsAllUser(0);
                    item.setGiftUrl(giftUrl);
                    item.setGiftNum(giftNum + "");
                    item.setName(nickName);
                    item.setGiftId(giftId);
                    item.setToName(toNickname);
                    item.setAvatar(profilePath);
                    item.setToAvatar(toProfilePath);
                    // The banner always goes to messagePresenter. It joins giftBannerQueue only
                    // when UserUtils.isFloatSwitchDisabled() returns true, and it is queued before
                    // playNextGiftBanner() so that call can see it.
                    messagePresenter.addGiftBanner(item);
                    if (UserUtils.isFloatSwitchDisabled()) {
                        giftBannerQueue.add(item);
                        playNextGiftBanner();
                    }
                }
            } catch (Exception e) {

            }

        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.CHAT_BROADCAST.getValue()) {
            String avatar = msg.getNickName2();
            String nickname = msg.getVipUrl();
            String vestRemark = msg.getVestRemark();
            String content = msg.getContent();
            messagePresenter.showChatBroadcast(avatar, nickname, vestRemark, content);
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.ROOM_BOX_NOTIFICATE.getValue()) {
            String avatar = msg.getVipUrl();
            String nickname = msg.getNickname();
            messagePresenter.showBoxNotice(avatar, nickname, msg.getCrId());
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.ROOM_SMASH_BOX_NOTIFICATE.getValue()) {
            //无需处理
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.OPEN_ROULETTE.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            // An open in this room shows a system message and the game panel. An open in any other
            // room only adds a ticker entry, and only when messageMode is 1.
            if (getRoomInfo().getCrId() == msg.getCrId()) {
                //展示消息
                messagePresenter.showSystemMsg(String.format(activity.getResources().getString(R.string.room_turntable_game_open), msg.getNickname()), 4);
                //打开转盘游戏面板
                if (adminDialog == null) {
                    // The dialog is created lazily and then reused for every later roulette
                    // message in this presenter.
                    adminDialog = new RouletteDialog(activity, roomId, this);
                }
                adminDialog.showGamePanel();

                resetPanel();
            } else {
                //添加消息到滚动框
                if (getRoomInfo() != null && getRoomInfo().getMessageMode() == 1) {
                    LotteryRecordDomain domain = new LotteryRecordDomain();
                    domain.setCrId(crId);
                    domain.setUserProfile(msg.getProfileUrl());
                    domain.setUserName(msg.getNickname());
                    domain.setType(1);
                    // The ticker entry type is 1 for a roulette opening, 3 for today's lucky star
                    // and 2 for a ludo game created in another room.
                    addGiftMessage(domain);
                }
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.OPEN_ROULETTE_FULL_USER.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            // Only rooms other than this one get a ticker entry here, with an empty name and
            // profile.
            if (getRoomInfo().getCrId() != msg.getCrId()) {
                //添加消息到滚动框
                LotteryRecordDomain domain = new LotteryRecordDomain();
                domain.setCrId(crId);
                domain.setUserProfile("");
                domain.setUserName("");
                domain.setType(1);
                addGiftMessage(domain);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.LUCK_STAR_TODAY.getValue()) {
            //添加栏上留言
            LotteryRecordDomain domain = new LotteryRecordDomain();
            domain.setCrId(msg.getCrId());
            domain.setUserProfile(msg.getProfileUrl());
            domain.setUserName(msg.getNickname());
            domain.setNum((int) msg.getGiftNum());
            domain.setType(3);
            addGiftMessage(domain);
        } else if (MsgTextDomian.ControlMsgType.LUCK_BAG_BIG_COIN.getValue() == msg.getTypeFlag()) {
            //本房间的消息延迟再飘屏
            if (micRecyclerView != null) {
                long delayMillis = 0;
                if (msg.getCrId() == getRoomInfo().getCrId()) {
                    delayMillis = 6000;
                }
                // Messages for this room wait 6000 ms before they float or reach the screen;
                // messages from other rooms use a delay of 0. The check is skipped entirely while
                // micRecyclerView is null, so nothing is shown then.
                micRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //添加到飘屏队列
                        if (UserUtils.isFloatSwitchDisabled()) {
                            // The message is queued before pollMsgQueue() is called, so the poll
                            // can see it. The same applies to SLOT_GAME_NOTIFY.
                            textMsgQueue.add(msg);
                            pollMsgQueue();
                        }
                        if (UserUtils.isScreenNoticeDisabled()) {
                            if (getRoomInfo() != null && getRoomInfo().getMessageMode() == 1) {
                                //刷屏
                                String name = "<font color='#ffffff'>" + msg.getNickname() + "</font>";
                                String msss = String.format(activity.getString(R.string.roulette_winner_msg), name, String.valueOf(msg.getGiftNum()));
                                messagePresenter.showRouletteMsg(msss, 5, msg.getCrId());
                            }
                        }

                    }
                }, delayMillis);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.WINNER_ROULETTE.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            String nickname = msg.getNickname();
            String profileUrl = msg.getProfileUrl();
            String giftUrl = msg.getGiftUrl();
            int giftNum = (int) msg.getGiftNum();

            if (adminDialog != null) {
                adminDialog.showWinner(profileUrl, nickname, giftUrl, giftNum);
            }

            int roomState = Sheng.getRoomTempCache().getRoomState();
            // Only room state 1 is switched back to 0. Any other state is left as it is.
            // TURN_GAME_OVER below does the same.
            if (roomState == 1) {
                //更新到空闲状态
                RoomJoinHelper.setRoomStatus(0);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.JOIN_ROULETTE.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            // The dialog is created here, with the extra argument 1, if no earlier message opened
            // it. That way refreshAliveUsers() at the end always has a dialog, even when the
            // extension is null or empty.
            if (adminDialog == null) {
                adminDialog = new RouletteDialog(activity, roomId, this, 1);
            }
            Map<String, Object> originalExtension = msg.getOriginalExtension();
            if (originalExtension != null && !originalExtension.isEmpty()) {
                if (adminDialog != null) {
                    String avatar = "";
                    if (originalExtension.get("gradeIcoUrl") instanceof String) {
                        avatar = (String) originalExtension.get("gradeIcoUrl");
                    }
                    int userType = 0;
                    if (originalExtension.get("type") instanceof Integer) {
                        userType = (int) originalExtension.get("type");
                    }
                    //有效的等级图标
                    if (userType == 1 && StringUtils2.isValidUrl(avatar)) {
                        adminDialog.enqueueUser(msg.getNickname(), avatar, ssId);
                    }
                }

                if (originalExtension.get("flag") instanceof Integer) {
                    // A flag of 1 makes the dialog joinable and any other Integer makes it not
                    // joinable. The betting records reload right away in both cases. A missing or
                    // non-Integer flag changes neither.
                    int state = (int) originalExtension.get("flag");
                    if (adminDialog != null) {
                        adminDialog.setJoinable(state == 1);
                        adminDialog.loadBettingRecords(); // 立即刷新投注记录
                    }
                }
            }
            adminDialog.refreshAliveUsers();

        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.OUT_ROULETTE.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();

            String profileUrl = msg.getProfileUrl();
            if (adminDialog != null) {
                //设置状态
                adminDialog.onAutoEnd(ssId);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.TURN_GAME_OVER.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            String profileUrl = msg.getProfileUrl();
            // The dialog is dismissed only when it is showing. It is kept, so a later open reuses
            // it.
            if (adminDialog != null && adminDialog.isShowing()) {
                //关闭界面
                adminDialog.dismiss();
            }
            int roomState = Sheng.getRoomTempCache().getRoomState();
            if (roomState == 1) {
                //更新到空闲状态
                RoomJoinHelper.setRoomStatus(0);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.AUTO_ROULETTE_REWARD.getValue()) {
            //设置中奖结果的礼物URL与礼物数量
            String giftUrl = msg.getGiftUrl();
            int giftNum = (int) msg.getGiftNum();
            if (adminDialog != null) {
                adminDialog.setAutoResultInfo(giftUrl, giftNum);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.AUTO_ROULETTE_RESULT.getValue()) {
            // Auto results are applied only while the dialog is on screen.
            if (adminDialog != null && adminDialog.isShowing()) {
                adminDialog.setAutoResult(msg.getSsIds());
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.TURN_GAME_SHOW_LUCKY_POOL.getValue()) {
            //显示奖池 type为1时显示奖池，否则为0
            Map<String, Object> originalExtension = msg.getOriginalExtension();
            if (originalExtension != null && !originalExtension.isEmpty()) {
                if (adminDialog != null) {
                    // The pool is shown only when both type and pool are Integers and type is 1.
                    // Every other case sets the pool to 0, but only when the extension is
                    // non-empty and the dialog exists.
                    if (originalExtension.get("type") instanceof Integer && originalExtension.get("pool") instanceof Integer) {
                        int type = (int) originalExtension.get("type");
                        int pool = (int) originalExtension.get("pool");
                        if (type == 1) {
                            adminDialog.setLuckyPool(pool);
                        } else {
                            adminDialog.setLuckyPool(0);
                        }
                    } else {
                        adminDialog.setLuckyPool(0);
                    }
                }
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.TURN_GAME_LUCKY_REWARD.getValue()) {
            //动态更改奖池奖励数据
            Map<String, Object> originalExtension = msg.getOriginalExtension();
            if (originalExtension != null && !originalExtension.isEmpty()) {
                String profilePath = "";
                int winCoin = 0;
                if (originalExtension.get("winCoin") instanceof Integer) {
                    winCoin = (int) originalExtension.get("winCoin");
                }
                if (originalExtension.get("profilePath") instanceof String) {
                    profilePath = (String) originalExtension.get("profilePath");
                }

                if (adminDialog != null) {
                    adminDialog.setLuckyReward(profilePath, winCoin);
                }
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.TURN_GAME_LUCKY_REWARD_NEW.getValue()) {
            //动态更改奖池奖励数据 giftName字段用于显示道具名称
            Map<String, Object> originalExtension = msg.getOriginalExtension();
            if (originalExtension != null && !originalExtension.isEmpty()) {
                String profilePath = "";
                int winCoin = 0;
                String toys = "";
                // Each field keeps its default ("" or 0) unless the extension holds a value of the
                // expected type.
                if (originalExtension.get("winCoin") instanceof Integer) {
                    winCoin = (int) originalExtension.get("winCoin");
                }
                if (originalExtension.get("profilePath") instanceof String) {
                    profilePath = (String) originalExtension.get("profilePath");
                }
                if (originalExtension.get("giftName") instanceof String) {
                    toys = (String) originalExtension.get("giftName");
                }
                if (adminDialog != null) {
                    adminDialog.setLuckyRewardWithText(profilePath, winCoin, toys);
                }
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.TURN_GAME_BETTING_RESULT.getValue()) {
            Map<String, Object> originalExtension = msg.getOriginalExtension();
            if (originalExtension != null && !originalExtension.isEmpty()) {
                int betCoin = 0;
                int winCoin = 0;
                ArrayList ppList = new ArrayList<>();
                // Missing or wrongly typed fields fall back to 0 coins and an empty list, so
                // setBetResult always gets non-null values.
                if (originalExtension.get("betCoin") instanceof Integer) {
                    betCoin = (int) originalExtension.get("betCoin");
                }
                if (originalExtension.get("winCoin") instanceof Integer) {
                    winCoin = (int) originalExtension.get("winCoin");
                }
                if (originalExtension.get("ppList") instanceof ArrayList) {
                    ppList = (ArrayList) originalExtension.get("ppList");
                }
                if (adminDialog != null) {
                    adminDialog.setBetResult(betCoin, winCoin, ppList);
                }

            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.TURN_GAME_SOMEONE_BETTING.getValue()) {
            if (adminDialog != null) {
                adminDialog.loadBettingRecords();
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.SLOT_GAME_NOTIFY.getValue()) {
            //添加到飘屏队列
            if (UserUtils.isFloatSwitchDisabled()) {
                textMsgQueue.add(msg);
                pollMsgQueue();
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.LUDO_GAME_CREATE_WORLD.getValue()) {
            long crId = msg.getCrId();
            // A ludo game created in this room adds no ticker entry.
            if (getRoomInfo() != null && getRoomInfo().getCrId() != crId) {
                LotteryRecordDomain domain = new LotteryRecordDomain();
                domain.setCrId(crId);
                domain.setUserProfile(msg.getProfileUrl());
                domain.setUserName(msg.getNickname());
                domain.setType(2);
                addGiftMessage(domain);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.SEAT_APPLICATION.getValue()) {
            refreshRoomLayout();
            getRoomView().ensureMeetingRequest();
            getRoomView().refreshMeetingRequest();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.AGREE_TO_BE_SEATED.getValue()) {
            //同意上座
            refreshRoomLayout();
            getRoomView().ensureMeetingRequest();
            getRoomView().refreshMeetingRequest();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.LOWER_SEAT.getValue()) {
            //下座
            refreshRoomLayout();
            getRoomView().ensureMeetingRequest();
            getRoomView().refreshMeetingRequest();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.SEAT_TOP.getValue()) {
            refreshRoomLayout();
            getRoomView().refreshMeetingRequest();
            getRoomView().ensureMeetingRequest();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.REFUSE_MIC.getValue()) {
            refreshRoomLayout();
            getRoomView().refreshMeetingRequest();
            getRoomView().ensureMeetingRequest();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.CANCEL_SEAT.getValue()) {
            refreshRoomLayout();
            getRoomView().refreshMeetingRequest();
            getRoomView().ensureMeetingRequest();
        }
    }

    /**
     * Ticks once per second, updating the next-pk countdown text, and resets the pk mini view when
     * it finishes.
     */
    class PkCountDownTimer extends CountDownTimer {
        public PkCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000L);
        }

        @Override
        public void onTick(long p0) {
            // p0 is the remaining milliseconds, formatted as a date with pattern m:ss. Hours are
            // not part of the pattern, so only the minutes and seconds appear.
            getRoomView().setNextPkCountDown(String.format(GroupKRoomPresenter.this.activity.getString(R.string.next_pk_countdown), new SimpleDateFormat("m:ss").format(p0)));
        }

        @Override
        public void onFinish() {
            getRoomView().resetPkMini();


        }
    }

    /**
     * Ticks once per second but does nothing per tick. Only onFinish matters.
     */
    class PkCountDownTimer2 extends CountDownTimer {
        public PkCountDownTimer2(long millisInFuture) {
            super(millisInFuture, 1000L);
        }

        @Override
        public void onTick(long p0) {

        }

        @Override
        public void onFinish() {
            // A pk in state 2 keeps both pkInfo and the mini view when the timer ends. Any other
            // state resets the mini view and clears pkInfo.
            if (pkInfo != null && pkInfo.getState() == 2) {
                return;
            }
            getRoomView().resetPkMini();
            pkInfo = null;
        }

    }
}
