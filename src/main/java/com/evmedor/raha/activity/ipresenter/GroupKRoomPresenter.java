package com.evmedor.raha.activity.ipresenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.GiftBoxKingDialog;
import com.evmedor.raha.activity.dialog.PrivateChatDialog;
import com.evmedor.raha.activity.dialog.WealthLevelDialog;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog;
import com.evmedor.raha.activity.dialog.PkInfoDialog;
import com.evmedor.raha.activity.dialog.RoomClickHeadDialog;
import com.evmedor.raha.activity.dialog.KRoomHugUserDialog;
import com.evmedor.raha.activity.dialog.PkValueCompareDialog;
import com.evmedor.raha.activity.dialog.PkWinDialog;
import com.evmedor.raha.activity.dialog.RouletteDialog;
import com.evmedor.raha.activity.manager.MeetingGroupRecyclerViewManager;
import com.evmedor.raha.activity.room.RoomRankingDialog;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.adapter.ChatRoomMsgAdapter2;
import com.evmedor.raha.callback.BoxGiftShowListener;
import com.evmedor.raha.callback.MessageSender;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.RippleExpressionDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.OpenVipMessageBean;
import com.evmedor.raha.domain.PKInfoBean;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.domain.SSMicrophoneUserModel;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.merge.UserUtils;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.RoomHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.GifMsgView;
import com.evmedor.raha.widget.RippleViewLayout;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.GiftBoardDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Presenter behind RaGroupKRoomActivity. It keeps the room state, the mic seat list, the PK and
 * red-packet countdowns, and the FIFO queues that banners, lottery records, grabs and messages
 * wait in.
 */
public class GroupKRoomPresenter extends BasePresenter implements BoxGiftShowListener {
    private GroupKRoomDelegate roomDelegate;
    private MeetingGroupRecyclerViewManager recyclerViewManager;
    private ImageView iconImage;
    private BaseDialog baseDialog;
    private ImageView coverImage;
    private ChatRoomInfo chatRoomInfo;
    private FamilyInfoBean familyInfo;
    private RoomHelper roomTimer;
    private RouletteDialog rouletteDialog;
    private ImageView badgeImage;
    private RecyclerView msgRecyclerView;
    public boolean isActive;
    private ChatRoomMsgAdapter2 msgAdapter;
    private RoomHelper hbRainTimer;
    private ImageView bannerImage;
    private PkWinDialog pkWinDialog;
    private PrivateChatDialog privateChatDialog;
    private FrameLayout giftContainer;
    private LottieAnimationView lottieView;
    private PkCountDownTimer countDownTimer;
    private PkInfoDialog pkInfoDialog;
    private GiftBoxKingDialog giftBoxKingDialog;
    private EmojiTextView emojiText;
    private RoomClickHeadDialog clickHeadDialog;
    private CircleImageView avatarImage;
    private EditText inputEdit;
    private LinearLayout bottomLayout;
    private TextView countText;
    public ChatRoomInfoDomain roomInfo;
    private PkValueCompareDialog pkValueCompareDialog;
    private AlertDialog alertDialog;
    private EmojiTextView noticeText;
    private RoomRankingDialog rankingDialog;
    private TextView titleText;
    private PKInfoBean pkInfo;
    RelativeLayout hbLayout;
    private KRoomHugUserDialog hugUserDialog;
    private TextView tipText;
    private FrameLayout effectContainer;
    private GiftBoardDialog giftBoardDialog;
    private boolean isInitialized;
    private SVGAImageView svgaView;
    private PkCountDownTimer2 gameCountDown;
    private GiftBoxAwardDialog bannerDialog;
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();
    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();
    public Queue<HbGrabDomain> hbGrabQueue = new LinkedList<>();
    public Queue<MsgTextDomian> msgTextQueue = new LinkedList<>();
    public Queue<ChatRoomMsgDomain> roomMsgQueue = new LinkedList<>();
    private boolean activityBusy = false;
    private boolean autoJoinEnabled = true;
    public boolean isMuted = false;
    private String channelName = "";
    private AlertDialog loadingDialog = null;
    private boolean carEnterPending = false;
    private int giftCount = 0;
    public boolean canApplyMic = false;
    public int currentMicIndex = -1;
    private Queue<HBDomain> hbRainQueue = new LinkedList<>();
    public boolean isBusy = false;
    private SSChatRoomMemberModel memberModel;
    private boolean isRoomLoaded;
    private boolean giftBusy;
    private boolean chatPaused;
    private boolean chatMuted;
    private boolean isFirstLoad;
    private List<ChatRoomUserInfoDomain> micUserList;
    private boolean autoAgreeMic;
    CoolDownTimer pkTimer;
    private Observer<List<NimUserInfo>> userInfoObserver;
    private Queue<OpenVipMessageBean> vipMessageQueue;
    public boolean isChatEnabled;
    public ChatRoomMessaePresenter messagePresenter;
    public String roomId;
    private ChatRoomView roomView;
    private ChatRoomListener roomService;
    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList;
    public List<ChatRoomMsgDomain> msgList;
    private Handler handler;

    /**
     * str is the room id and z marks a pending car entry. The activity passed in must be a
     * RaGroupKRoomActivity, because it is cast to ChatRoomView below and a different type throws
     * ClassCastException.
     */
    public GroupKRoomPresenter(final Activity activity, final ChatRoomListener iChatRoomListener, String str, boolean z) {
        super(activity);
        new ArrayList<>();
        new ArrayList<>();
        this.memberModel = null;
        this.isRoomLoaded = false;
        this.giftBusy = false;
        this.chatPaused = false;
        this.chatMuted = false;
        this.isFirstLoad = true;
        this.micUserList = new ArrayList<>();
        this.autoAgreeMic = false;
        this.pkTimer = null;
        // Keeps the cached VIP data of the current user in step with the profile updates
        this.userInfoObserver = new Observer<List<NimUserInfo>>() {
            @Override
            public void onEvent(List<NimUserInfo> list) {
                Activity activity = GroupKRoomPresenter.this.activity;
                // Profile events can arrive after the room is closing, so they are dropped when
                // the activity is gone or finishing, or when the list is null or empty.
                if (activity != null && !activity.isFinishing() && list != null && !list.isEmpty()) {
                    Iterator<NimUserInfo> it2 = list.iterator();
                    NimUserInfo next;
                    do {
                        if (!it2.hasNext()) {
                            return;
                        }
                        next = it2.next();
                    } while (!next.getAccount().equals(Sheng.getInstance().getCurrentUser().getAccId())
                            || next.getExtension() == null);
                    JSONObject parseObject = JSON.parseObject(next.getExtension());
                    if (parseObject != null) {
                        long longValue = parseObject.getLongValue("vip");
                        long longValue2 = parseObject.getLongValue("vipIsValid");
                        String string = parseObject.getString("vipIcoUrl");
                        String string2 = parseObject.getString("vipIcoUrl2");
                        String string3 = parseObject.getString("vipEffectBgUrl");
                        String string4 = parseObject.getString("vipEffectLeftUrl");
                        String string5 = parseObject.getString("vipEffectRightUrl");
                        String string6 = parseObject.getString("vipEffectReserveUrl");
                        UserDomain currentUser2 = Sheng.getInstance().getCurrentUser();
                        if (currentUser2 != null) {
                            // The level-up dialog appears only when the new level is above the
                            // cached one, vipIsValid is exactly 1 and the level is above 1. It is
                            // given the level minus one, so vip 5 shows "4".
                            if (longValue > currentUser2.getVip() && longValue2 == 1L && longValue > 1L) {
                                try {
                                    UserUtils.getVipLevelName((int) longValue);
                                } catch (Exception unused) {
                                }
                                TextUtils.isEmpty(string2);
                                new WealthLevelDialog(GroupKRoomPresenter.this.activity,
                                        String.valueOf(longValue - 1L)).show();
                            }
                            // The cached VIP fields are overwritten whether or not a dialog
                            // appeared. Keys missing from the extension come back as 0 from
                            // getLongValue and null from getString.
                            currentUser2.setVip(longValue);
                            currentUser2.setVipIsValid(longValue2);
                            currentUser2.setVipIcoUrl(string);
                            currentUser2.setVipIcoUrl2(string2);
                            currentUser2.setVipEffectBgUrl(string3);
                            currentUser2.setVipEffectLeftUrl(string4);
                            currentUser2.setVipEffectRightUrl(string5);
                            currentUser2.setVipEffectReserveUrl(string6);
                            Sheng.getInstance().setCurrentUser(currentUser2);
                        }
                    }
                }
            }
        };
        this.vipMessageQueue = new LinkedList<>();
        this.isChatEnabled = false;
        this.messagePresenter = new ChatRoomMessaePresenter(activity, this);
        this.roomId = str;
        this.roomView = (RaGroupKRoomActivity) activity;
        this.roomService = iChatRoomListener;
        this.carEnterPending = z;
        this.micPhoneList = new ArrayList<>();
        this.isRoomLoaded = true;
        this.msgList = new ArrayList<>();
        Sheng.getInstance().getBadWordLists();
        this.handler = new Handler();
        // The auto-join and mute flags come from the shared room cache, so they carry over from
        // the last presenter instead of resetting to the field defaults.
        this.autoJoinEnabled = Sheng.getRoomTempCache().isAutoJoin();
        this.isMuted = Sheng.getRoomTempCache().isMuted();
        // The channel name is the room id with a "sigo" prefix, so room "123" becomes "sigo123".
        // It is also written to the room cache for other readers.
        String format = String.format("sigo%s", str);
        this.channelName = format;
        Sheng.getRoomTempCache().setChannelName(format);
    }

    private boolean isStreamPushEnabled() {
        // Stream push counts as on only when the push URL field equals "1" and either the show
        // type is not "audio_anime" or the video net type is 0.
        return getRoomInfo() != null && getRoomInfo().getStreamPushUrl() != null && getRoomInfo().getStreamPushUrl().equals("1") && (!getRoomInfo().getShowType().equals("audio_anime") || getRoomInfo().getVideoNetType() == 0);
    }

    private void requestMicDown(ChatRoomMicPhoneDomain chatRoomMicPhoneDomain, int i) {
        this.roomService.onMemberBlocked(this.chatRoomInfo, chatRoomMicPhoneDomain.getAccId(), i);
    }

    private void toggleMicLock(final int i) {
        // Seat locking is only allowed in free-mic mode, which is when getFreeMicCount() returns
        // 1.
        if (1 != getFreeMicCount()) {
            showToast("当前房间模式不是自由麦模式哦~");
            return;
        }
        // Seat numbers start at 1 while ripple views start at 0, so seat 3 maps to ripple 2.
        final RippleViewLayout rippleAt = getRoomView().getRippleAt(i - 1);
        if (rippleAt != null) {
            final ChatRoomMicPhoneDomain chatRoomMicPhoneDomain = rippleAt.getChatRoomMicPhoneDomain();
            if (chatRoomMicPhoneDomain != null) {
                // The request flips the lock: lockSate 0 asks for 1, and any other value asks for
                // 0.
                IChatRoomServiceImpl.getInstance().lockMicSeat(this.roomId, i, chatRoomMicPhoneDomain.getLockSate() != 0 ? 0 : 1, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long l) {
                        // Result 0 means failed, 1 means success and 2 means no permission. Other
                        // codes show no toast, but the layout is refreshed on every outcome.
                        int longValue = (int) l.longValue();
                        if (longValue == 0) {
                            GroupKRoomPresenter groupKRoomPresenter = GroupKRoomPresenter.this;
                            groupKRoomPresenter.showToast(groupKRoomPresenter.activity.getString(R.string.operation_failed));
                        } else if (longValue == 1) {
                            GroupKRoomPresenter groupKRoomPresenter2 = GroupKRoomPresenter.this;
                            groupKRoomPresenter2.showToast(groupKRoomPresenter2.activity.getString(R.string.operation_success));
                        } else if (longValue == 2) {
                            GroupKRoomPresenter groupKRoomPresenter3 = GroupKRoomPresenter.this;
                            groupKRoomPresenter3.showToast(groupKRoomPresenter3.activity.getString(R.string.room_permission_denied));
                        }
                        GroupKRoomPresenter.this.refreshRoomLayout();
                    }

                    @Override
                    public void onError(Exception exc) {
                        GroupKRoomPresenter groupKRoomPresenter = GroupKRoomPresenter.this;
                        groupKRoomPresenter.showToast(groupKRoomPresenter.activity.getString(R.string.operation_failed));
                        GroupKRoomPresenter.this.refreshRoomLayout();
                    }
                });
            }
        }
    }

    private void loadMicUsers() {
        IChatRoomServiceImpl.getInstance().getMicrophoneUser(this.roomId, new ResultCallback<SSMicrophoneUserModel>() {
            @Override
            public void onSuccess(SSMicrophoneUserModel sSMicrophoneUserModel) {
                // A null model is treated as an empty seat list, and showMicUsers runs only when a
                // model arrived.
                if (sSMicrophoneUserModel != null) {
                    GroupKRoomPresenter.this.updateMicUserList(sSMicrophoneUserModel.getUserInfos());
                    RaGroupKRoomActivity raGroupKRoomActivity = (RaGroupKRoomActivity) GroupKRoomPresenter.this.activity;
                    raGroupKRoomActivity.showMicUsers(sSMicrophoneUserModel);
                    return;
                }
                GroupKRoomPresenter.this.updateMicUserList(new ArrayList<>());
            }

            @Override
            public void onError(Exception exc) {
                // On error the local seat list and the voice manager's list are both cleared, so
                // neither keeps stale users.
                GroupKRoomPresenter.this.micPhoneList.clear();
                GroupKRoomPresenter.this.refreshMicStatus();
                RoomVoiceManager.getInstance().setMicUserList(null);
            }
        });
    }

    private void sendGiftBanner(long j, String str, int i, int i2) {
        getRoomView().playGiftAnimation(j, str, i, i2);
    }

    private void switchRoomMode(int i) {
        RoomManager.Companion.getInstance().applyClientRole(i, this.activity);
    }

    private void refreshMicStatus() {
        // The loading flag follows canApplyMic. When mic access is off, the title is hidden (8 is
        // GONE) and the RTC engine is stopped.
        this.roomView.setLoading(this.canApplyMic);
        boolean z = this.canApplyMic;
        if (z) {
            try {
                getRoomView().updateTitleValue(0);
            } catch (Exception unused) {
                // If showing the title (0 is VISIBLE) throws, it falls back to hidden instead of
                // leaving the state unchanged.
                getRoomView().updateTitleValue(8);
            }
        } else {
            getRoomView().updateTitleValue(8);
            this.roomView.stopRtcEngine();
        }
    }

    private void showGifMessage(String str, int i, final long j, final String str2, final String str3, final String str4, final IMMessage nIMMessage) {
        // Nothing is shown when the resource string is empty or the seat index is negative.
        if (!StringUtils2.isEmpty(str) && i >= 0) {
            // An empty str3 plays a GIF on the seat. Otherwise the data goes to a ripple
            // expression, which calls the sender back when it finishes.
            if (TextUtils.isEmpty(str3)) {
                getRoomView().playGiftGif(str, i, str3, new GifMsgView.AnimatorFinishListener() {
                    @Override
                    public void onFinish() {
                        if (j == Sheng.getInstance().getCurrentUser().getSsId() && TextUtils.isEmpty(str4) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
                            NIMMessage message = nIMMessage;
                            if (message == null) {
                                GroupKRoomPresenter.this.messagePresenter.sendGiftNotice(str2, str3);
                            } else if (4 != message.getFromClientType()) {
                                GroupKRoomPresenter.this.messagePresenter.sendGiftNotice(str2, str3);
                            }
                        }
                    }
                });
            } else {
                getRoomView().showExpression(i, new RippleExpressionDomain(Long.valueOf(j), str2, str, str3, nIMMessage, str4, new MessageSender() {
                    @Override
                    public void send(final String str, final String str2, String str3) {
                        // The sender picks the URL variant of the gift notice only when the third
                        // argument is non-empty.
                        if (TextUtils.isEmpty(str3)) {
                            GroupKRoomPresenter.this.messagePresenter.sendGiftNotice(str, str2);
                        } else {
                            GroupKRoomPresenter.this.messagePresenter.sendGiftNoticeWithUrl(str, str2, str3);
                        }
                    }
                }));
            }
        }
    }

    private RoomUI getRoomView() {
        return this.roomView.getRoomUI();
    }

    private void updateMicPositions(ArrayList<Integer> arrayList) {
        if (this.roomInfo != null) {
            // Seat state cannot be placed until room info has loaded, because the current user's
            // seat is looked up from roomInfo.
            getRoomView().updateMicSeatState(arrayList, findMicrophoneId(this.roomInfo.getSsId()), getFreeMicCount());
        }
    }

    private void startHBRainCountDown(final long j, final long j2) {
        if (this.hbLayout != null) {
            String str = "startHBRainCountDown hbId:" + j2;
            this.hbLayout.setVisibility(0);
            // An existing timer is reused, so a second call while one is running keeps the first
            // duration and hb id.
            if (this.hbRainTimer == null) {
                this.hbRainTimer = new RoomHelper(j, 1000L, new RoomHelper.TimerCallback() {
                    @Override
                    public void onTick(long j) {
                        // The layout is shown again on every tick in case something hid it (8 is
                        // GONE) during the countdown.
                        if (GroupKRoomPresenter.this.hbLayout.getVisibility() == 8) {
                            GroupKRoomPresenter.this.hbLayout.setVisibility(0);
                        }
                        if (GroupKRoomPresenter.this.titleText != null) {
                            // Here j is the remaining time in ms, formatted as mm:ss, so 65000
                            // becomes "01:05".
                            GroupKRoomPresenter.this.titleText.setText(MyUtils.formatTimeLocale(j, "mm:ss"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        Activity activity = GroupKRoomPresenter.this.activity;
                        if (activity != null && activity instanceof RaGroupKRoomActivity) {
                            ((RaGroupKRoomActivity) activity).onHbRainFinished(j2);
                        }
                        GroupKRoomPresenter.this.hbLayout.setVisibility(8);
                        // The timer is cleared so the next rain builds a fresh one with its own
                        // duration, and isBusy is released.
                        GroupKRoomPresenter.this.hbRainTimer = null;
                        GroupKRoomPresenter.this.isBusy = false;
                    }
                });
            }
            this.hbRainTimer.start();
            // isBusy stays true from start until onFinish runs.
            this.isBusy = true;
        }
    }

    /**
     * Counts down to the next PK once per second and shows the remaining time as m:ss, so 125000
     * ms shows "2:05".
     */
    class PkCountDownTimer extends CountDownTimer {
        public PkCountDownTimer(long j) {
            super(j, 1000L);
        }

        @Override
        public void onFinish() {
            GroupKRoomPresenter.this.getRoomView().resetPkMini();
        }

        @Override
        public void onTick(long j) {
            GroupKRoomPresenter.this.getRoomView().setNextPkCountDown(String.format(GroupKRoomPresenter.this.activity.getString(R.string.next_pk_countdown), new SimpleDateFormat("m:ss").format(Long.valueOf(j))));
        }
    }

    class PkCountDownTimer2 extends CountDownTimer {
        public PkCountDownTimer2(long j) {
            super(j, 1000L);
        }

        @Override
        public void onFinish() {
            // When the PK state is 2, the PK info and the mini view are kept. Any other state, or
            // no PK info, resets the view and drops pkInfo.
            if (GroupKRoomPresenter.this.pkInfo != null && GroupKRoomPresenter.this.pkInfo.getState().intValue() == 2) {
                return;
            }
            GroupKRoomPresenter.this.getRoomView().resetPkMini();
            GroupKRoomPresenter.this.pkInfo = null;
        }

        @Override
        public void onTick(long j) {
        }
    }
}
