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
import com.evmedor.raha.domain.HeadlinesInfoBean;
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
import android.graphics.Bitmap;
import android.view.View;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog2;
import com.evmedor.raha.domain.CarEnterModel;
import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.domain.StageRewardDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.ChatRoomServiceImpl;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.RoomMenuView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.domain.AwardModel;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.activity.ipresenter.RoomVoiceManager;
import com.evmedor.raha.service.impl.PKServiceImpl;
import com.evmedor.raha.widget.FixLinearLayoutManager;
import java.util.Random;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.callback.impl.BadWordFilter;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.ExpressionViewLayout;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.service.impl.RedPacketService;
import com.evmedor.raha.utils.PasswordEncoder;
import com.netease.nimlib.sdk.chatroom.constant.ChatRoomModeEnum;
import com.evmedor.raha.activity.service.chat.EventPoster;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.domain.MuteUserInfoDomain;
import com.evmedor.raha.widget.ControlRippleLayout;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.NotificationView;
import java.util.Map;
import com.evmedor.raha.activity.dialog.SuperWinnerDialog;
import com.evmedor.raha.utils.CheckUtils;
import com.evmedor.raha.widget.ToastHelper;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.domain.PosterDetailBean;
import com.evmedor.raha.utils.GiftAnimationManager;
import com.evmedor.raha.utils.GiftComboUtils;
import java.util.Date;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.widget.BoxRewardComboView;
import com.evmedor.raha.activity.dialog.MeetingIntroDialog;
import com.evmedor.raha.domain.PKUserInfoBean;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.service.impl.SocialServiceImpl;

/**
 * Extends BasePresenter, which supplies activity, showToast, getCurrentUser and getCurrentUserId
 * used throughout without being declared here. The presenter itself is passed to
 * GiftAnimationManager.enqueueBoxGift, to the PK, roulette and card dialogs and to
 * ChatRoomMessaePresenter, so those objects call back into its public methods. onGiftReceived,
 * onChatMessage and onRoomMessage are the overridden entry points that feed its queues and message
 * list.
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
    private ImageView avatarImage;
    private EditText inputEdit;
    private LinearLayout bottomLayout;
    private TextView countText;
    /**
     * Server room info. getRoomInfo falls back to the cached ChatRoomInfoDomain while this is
     * null, but getAdminType reads only this field and returns 0 then, so an unloaded room makes
     * the user look like an ordinary member. refreshRoomState, fetchRoomInfo2, refreshRoomInfo and
     * loadRoomInfo replace it; updateRoomInfo and fetchRoomInfo3 create an empty one when it is
     * missing.
     */
    public ChatRoomInfoDomain roomInfo;
    private PkValueCompareDialog pkValueCompareDialog;
    private AlertDialog alertDialog;
    private EmojiTextView noticeText;
    private RoomRankingDialog rankingDialog;
    private TextView titleText;
    /**
     * Latest PK state from refreshPkInfo, null when there is no PK. PkCountDownTimer2 clears it
     * when its wait ends unless the PK has reached state 2, and releaseRoom clears it too;
     * isPkActive, isUserInPk and the mini PK view read it.
     */
    private PKInfoBean pkInfo;
    /**
     * Red-packet progress panel set by bindMenuViews. refreshHbInfo writes to it without a null
     * check, so bindMenuViews must run first; startHBRainCountDown instead skips the countdown
     * when it is null.
     */
    RelativeLayout hbLayout;
    private KRoomHugUserDialog hugUserDialog;
    private TextView tipText;
    private FrameLayout effectContainer;
    private GiftBoardDialog giftBoardDialog;
    private boolean isInitialized;
    private SVGAImageView svgaView;
    /**
     * Wait countdown of a PK in state 1, built by refreshPkInfo from getWaitingCountDown seconds.
     * It is cancelled when the PK moves to state 2 and in releaseTimers.
     */
    private PkCountDownTimer2 gameCountDown;
    /**
     * Gift-box dialog built once by showBannerDialog; loadRewardInfo dismisses it before showing a
     * verified award.
     */
    private GiftBoxAwardDialog bannerDialog;
    /**
     * Gift banners waiting to play, fed by the GIFT_ALL_NO control notice and by message type 13.
     * playNextGiftBanner takes one at a time under giftBusy.
     */
    public Queue<GiftBannerBean> giftBannerQueue = new LinkedList<>();
    /**
     * Roulette, Ludo and lucky-star records for the scrolling bar. sendNextQueuedMessage shows one
     * at a time under chatPaused.
     */
    public Queue<LotteryRecordDomain> messageQueue = new LinkedList<>();
    public Queue<HbGrabDomain> hbGrabQueue = new LinkedList<>();
    public Queue<MsgTextDomian> msgTextQueue = new LinkedList<>();
    public Queue<ChatRoomMsgDomain> roomMsgQueue = new LinkedList<>();
    /**
     * Gate for giftQueue. playNextActivity sets it when it shows an item; onPresenterIdle or
     * setActivityBusy(false) clears it.
     */
    private boolean activityBusy = false;
    /**
     * Restored from the room temp cache in the constructor and switched by setMuteState,
     * handleMicState, switchMicMode and disableAutoJoin. In setMuteState it decides whether the
     * client role and the mic icon change along with the server flag.
     */
    private boolean autoJoinEnabled = true;
    /**
     * Also restored from the cache. setMuteState writes each new value back, so the state survives
     * a new presenter for the same room.
     */
    public boolean isMuted = false;
    /**
     * Voice channel name "sigo" + roomId, e.g. roomId "512" gives "sigo512". joinRoom joins it,
     * and handleMicState compares it with the voice manager's current channel.
     */
    private String channelName = "";
    /**
     * Holds the password dialog so its own listener can dismiss it after a correct entry.
     */
    private AlertDialog loadingDialog = null;
    /**
     * Constructor flag for an entry by car. It changes how refreshRoomState, loadRoomInfo,
     * onEnterRoomResult, handleCarEnter and the one-shot step in updateMicUserList start the room.
     */
    private boolean carEnterPending = false;
    /**
     * Set from getIsKickUser when the user is kicked and passed unchanged as the millisecond
     * length of the CoolDownTimer, e.g. 90000 counts down from 00:01:30.
     */
    private int giftCount = 0;
    /**
     * Result of findMyMic after each updateMicUserList: true while the current account holds any
     * seat. refreshMicStatus, applyForMic, agreeOnSeat, switchMicMode and sendMessage branch on
     * it.
     */
    public boolean canApplyMic = false;
    /**
     * Seat id found by findMyMic: -1 when the user holds no seat, 0 for the host seat, higher for
     * normal seats. exitRoom treats these three cases differently.
     */
    public int currentMicIndex = -1;
    /**
     * Pending red-packet rains from loadRedPackets; pollHbRain takes one per call.
     */
    private Queue<HBDomain> hbRainQueue = new LinkedList<>();
    /**
     * True while a red-packet rain countdown runs. refreshHbInfo does not write its cooling or
     * progress text, or start its cooling timer, while it is set.
     */
    public boolean isBusy = false;
    private SSChatRoomMemberModel memberModel;
    /**
     * Armed in the constructor so the car-entry step in updateMicUserList runs once, on the first
     * seat load; that step clears it.
     */
    private boolean isRoomLoaded;
    /**
     * Gate for giftBannerQueue: set when a banner is taken, cleared when its image fails to load
     * or by setGiftBusy(false).
     */
    private boolean giftBusy;
    /**
     * Gate for messageQueue: set in sendNextQueuedMessage, cleared by setSending(false).
     */
    private boolean chatPaused;
    /**
     * Gate for textMsgQueue: set in pollMsgQueue, cleared by setChatMuted(false).
     */
    private boolean chatMuted;
    /**
     * Lets updateMicUserList show MeetingIntroDialog only once per presenter.
     */
    private boolean isFirstLoad;
    /**
     * Online member list from refreshRoomData. While it is non-empty refreshRoomData honours its
     * 10-second throttle; while it is empty every call fetches.
     */
    private List<ChatRoomUserInfoDomain> micUserList;
    private boolean autoAgreeMic;
    /**
     * Countdown behind the kicked dialog; cancelPkTimer cancels it and drops the reference.
     */
    CoolDownTimer pkTimer;
    /**
     * Registered and removed through observeUserInfo; keeps the cached user's VIP fields in step
     * with IM profile updates.
     */
    private Observer<List<NimUserInfo>> userInfoObserver;
    /**
     * Opened-VIP notices; pollVipQueue shows one per call unless isChatEnabled is set.
     */
    private Queue<OpenVipMessageBean> vipMessageQueue;
    /**
     * While true, pollVipQueue leaves vipMessageQueue untouched.
     */
    public boolean isChatEnabled;
    /**
     * Sends and lists chat messages. It is built in the constructor with this presenter and gets
     * the list views in initViews.
     */
    public ChatRoomMessaePresenter messagePresenter;
    public String roomId;
    /**
     * The same object as activity, typed as ChatRoomView; getRoomView reaches the room UI through
     * it.
     */
    private ChatRoomView roomView;
    /**
     * Listener from the constructor. Seat changes, kicks and mutes are reported to it together
     * with chatRoomInfo, so chatRoomInfo must be set by onEnterRoomResult before those calls.
     */
    private ChatRoomListener roomService;
    /**
     * Occupied seats only: updateMicUserList adds just entries with a non-zero ssId, so
     * findMicrophoneId, getVoiceType, hasFreeMic and setMicControl never see an empty seat.
     */
    public ArrayList<ChatRoomMicPhoneDomain> micPhoneList;
    /**
     * Message list shared by micAdapter and messagePresenter; initMsgList clears it but keeps the
     * object.
     */
    public List<ChatRoomMsgDomain> msgList;
    /**
     * new Handler() binds to the looper of the thread running the constructor. It runs the refresh
     * loop, scheduleRefresh and the delayed speaker messages, and destroy removes everything
     * posted to it.
     */
    private Handler handler;

    /**
     * carEnterPending marks a pending car entry. The activity passed in must be a
     * RaGroupKRoomActivity, because it is cast to ChatRoomView below and a different type throws
     * ClassCastException.
     */
    public GroupKRoomPresenter(final Activity activity, final ChatRoomListener iChatRoomListener, String roomId, boolean carEnterPending) {
        // super stores activity for the inherited helpers; the following assignments set defaults
        // before the cached room settings are read.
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
                // Updates are ignored once the screen is finishing, and for null or empty lists.
                if (activity != null && !activity.isFinishing() && list != null && !list.isEmpty()) {
                    Iterator<NimUserInfo> iterator = list.iterator();
                    NimUserInfo next;
                    // Walks the list to the first entry whose account is the current user's and
                    // which carries an extension; when no entry qualifies the observer returns
                    // without changes.
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }
                        next = iterator.next();
                    } while (!next.getAccount().equals(Sheng.getInstance().getCurrentUser().getAccId())
                            || next.getExtension() == null);
                    // The extension is JSON; its vip fields replace the cached user's fields
                    // below.
                    JSONObject parseObject = JSON.parseObject(next.getExtension());
                    if (parseObject != null) {
                        long vip = parseObject.getLongValue("vip");
                        long vipIsValid = parseObject.getLongValue("vipIsValid");
                        String vipIcoUrl = parseObject.getString("vipIcoUrl");
                        String vipIcoUrl2 = parseObject.getString("vipIcoUrl2");
                        String vipEffectBgUrl = parseObject.getString("vipEffectBgUrl");
                        String vipEffectLeftUrl = parseObject.getString("vipEffectLeftUrl");
                        String vipEffectRightUrl = parseObject.getString("vipEffectRightUrl");
                        String vipEffectReserveUrl = parseObject.getString("vipEffectReserveUrl");
                        UserDomain currentUser = Sheng.getInstance().getCurrentUser();
                        if (currentUser != null) {
                            // The level-up dialog shows only on a real rise: vip above the stored
                            // value, vipIsValid 1 and vip above 1. E.g. stored 3 and an update to
                            // 5 that is valid shows the dialog labelled "4", since the label is
                            // vip − 1.
                            if (vip > currentUser.getVip() && vipIsValid == 1L && vip > 1L) {
                                try {
                                    UserUtils.getVipLevelName((int) vip);
                                } catch (Exception unused) {
                                }
                                TextUtils.isEmpty(vipIcoUrl2);
                                new WealthLevelDialog(GroupKRoomPresenter.this.activity,
                                        String.valueOf(vip - 1L)).show();
                            }
                            // The fields are stored whether or not the dialog showed, and
                            // setCurrentUser publishes the changed user to the rest of the app.
                            currentUser.setVip(vip);
                            currentUser.setVipIsValid(vipIsValid);
                            currentUser.setVipIcoUrl(vipIcoUrl);
                            currentUser.setVipIcoUrl2(vipIcoUrl2);
                            currentUser.setVipEffectBgUrl(vipEffectBgUrl);
                            currentUser.setVipEffectLeftUrl(vipEffectLeftUrl);
                            currentUser.setVipEffectRightUrl(vipEffectRightUrl);
                            currentUser.setVipEffectReserveUrl(vipEffectReserveUrl);
                            Sheng.getInstance().setCurrentUser(currentUser);
                        }
                    }
                }
            }
        };
        this.vipMessageQueue = new LinkedList<>();
        this.isChatEnabled = false;
        // The message presenter is built with this presenter as owner and shares msgList after
        // initViews.
        this.messagePresenter = new ChatRoomMessaePresenter(activity, this);
        this.roomId = roomId;
        this.roomView = (RaGroupKRoomActivity) activity;
        this.roomService = iChatRoomListener;
        this.carEnterPending = carEnterPending;
        this.micPhoneList = new ArrayList<>();
        // Overrides the false set above; this arms the one-shot car-entry step in
        // updateMicUserList.
        this.isRoomLoaded = true;
        this.msgList = new ArrayList<>();
        Sheng.getInstance().getBadWordLists();
        this.handler = new Handler();
        // Auto-join and mute states come from the room temp cache, where setMuteState, leaveRoom
        // and disableAutoJoin store them.
        this.autoJoinEnabled = Sheng.getRoomTempCache().isAutoJoin();
        this.isMuted = Sheng.getRoomTempCache().isMuted();
        // The channel name is built once here and also stored in the cache; joinRoom refuses the
        // value "sigo0".
        String format = String.format("sigo%s", roomId);
        this.channelName = format;
        Sheng.getRoomTempCache().setChannelName(format);
    }

    private boolean isStreamPushEnabled() {
        // True only when streamPushUrl is "1" and the show type is not "audio_anime", or is
        // "audio_anime" with videoNetType 0. E.g. "audio_anime" with videoNetType 1 gives false.
        // leaveRoom uses it to switch to role 0 instead of releasing the room voice.
        return getRoomInfo() != null && getRoomInfo().getStreamPushUrl() != null && getRoomInfo().getStreamPushUrl().equals("1") && (!getRoomInfo().getShowType().equals("audio_anime") || getRoomInfo().getVideoNetType() == 0);
    }

    private void requestMicDown(ChatRoomMicPhoneDomain chatRoomMicPhoneDomain, int i) {
        // Reports the seat's account and seat index to roomService.onMemberBlocked with the NIM
        // room info.
        this.roomService.onMemberBlocked(this.chatRoomInfo, chatRoomMicPhoneDomain.getAccId(), i);
    }

    private void toggleMicLock(final int i) {
        // Locking a seat is allowed only in free-mic mode, where getFreeMicCount is 1; other
        // values show a toast and stop.
        if (1 != getFreeMicCount()) {
            showToast("当前房间模式不是自由麦模式哦~");
            return;
        }
        // Seat views are 0-based while the seat numbers used here are 1-based, so seat 3 is view
        // index 2.
        final RippleViewLayout rippleAt = getRoomView().getRippleAt(i - 1);
        if (rippleAt != null) {
            final ChatRoomMicPhoneDomain chatRoomMicPhoneDomain = rippleAt.getChatRoomMicPhoneDomain();
            if (chatRoomMicPhoneDomain != null) {
                // Requests the opposite lock: a lockSate of 0 sends 1, any other value sends 0.
                IChatRoomServiceImpl.getInstance().lockMicSeat(this.roomId, i, chatRoomMicPhoneDomain.getLockSate() != 0 ? 0 : 1, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long l) {
                        // Reply codes: 0 failed, 1 done, 2 no permission; any other code shows no
                        // toast.
                        int longValue = (int) l.longValue();
                        if (longValue == 0) {
                            GroupKRoomPresenter groupKRoomPresenter = GroupKRoomPresenter.this;
                            groupKRoomPresenter.showToast(groupKRoomPresenter.activity.getString(R.string.operation_failed));
                        } else if (longValue == 1) {
                            GroupKRoomPresenter groupKRoomPresenter = GroupKRoomPresenter.this;
                            groupKRoomPresenter.showToast(groupKRoomPresenter.activity.getString(R.string.operation_success));
                        } else if (longValue == 2) {
                            GroupKRoomPresenter groupKRoomPresenter = GroupKRoomPresenter.this;
                            groupKRoomPresenter.showToast(groupKRoomPresenter.activity.getString(R.string.room_permission_denied));
                        }
                        // The seats are reloaded whatever the reply, so the lock icons follow the
                        // server.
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

    public void loadMicUsers() {
        // Seat loader without a checksum, used by refreshRoomLayout for "meeting" rooms and by the
        // charm refresh in parseMessage.
        IChatRoomServiceImpl.getInstance().getMicrophoneUser(this.roomId, new ResultCallback<SSMicrophoneUserModel>() {
            @Override
            public void onSuccess(SSMicrophoneUserModel sSMicrophoneUserModel) {
                // A null model is treated as no seats: updateMicUserList gets an empty list, which
                // clears micPhoneList and canApplyMic.
                if (sSMicrophoneUserModel != null) {
                    GroupKRoomPresenter.this.updateMicUserList(sSMicrophoneUserModel.getUserInfos());
                    // The activity also gets the whole model for its own seat display.
                    RaGroupKRoomActivity raGroupKRoomActivity = (RaGroupKRoomActivity) GroupKRoomPresenter.this.activity;
                    raGroupKRoomActivity.updateMicUser(sSMicrophoneUserModel);
                    return;
                }
                GroupKRoomPresenter.this.updateMicUserList(new ArrayList<>());
            }

            @Override
            public void onError(Exception exc) {
                // On failure the local seats are dropped, refreshMicStatus redraws from the
                // current canApplyMic and the voice manager's list is cleared.
                GroupKRoomPresenter.this.micPhoneList.clear();
                GroupKRoomPresenter.this.refreshMicStatus();
                RoomVoiceManager.getInstance().setMicUserList(null);
            }
        });
    }

    private void sendGiftBanner(long giftId, String imgUrl, int fromMicro, int toMicro) {
        // Plays the gift image from the sender's seat to the receiver's; -1 marks a party that is
        // not seated.
        getRoomView().playGiftAnimation(giftId, imgUrl, fromMicro, toMicro);
    }

    private void switchRoomMode(int i) {
        // The role value goes straight to RoomManager.changeClientRole; enterMicSlot passes 0 for
        // a user leaving a seat.
        RoomManager.Companion.getInstance().changeClientRole(i, this.activity);
    }

    private void refreshMicStatus() {
        // The loading state and the title both follow canApplyMic.
        this.roomView.setLoading(this.canApplyMic);
        boolean z = this.canApplyMic;
        if (z) {
            try {
                // While seated the title value is 0; if that call throws, 8 is used instead. These
                // are the numeric values of View.VISIBLE and View.GONE.
                getRoomView().updateTitleValue(0);
            } catch (Exception unused) {
                getRoomView().updateTitleValue(8);
            }
        } else {
            getRoomView().updateTitleValue(8);
            // Off every seat the RTC engine is also stopped.
            this.roomView.stopRtcEngine();
        }
    }

    private void showGifMessage(String str, int i, final long j, final String str2, final String str3, final String str4, final IMMessage nIMMessage) {
        // Needs a gif url and a seat index of 0 or more; senders who are not seated get nothing
        // here.
        if (!StringUtils2.isEmpty(str) && i >= 0) {
            // An empty result plays the plain gif at the seat.
            if (TextUtils.isEmpty(str3)) {
                getRoomView().playGiftGif(str, i, str3, new GifMsgView.AnimatorFinishListener() {
                    @Override
                    public void onFinish() {
                        if (j == Sheng.getInstance().getCurrentUser().getSsId() && TextUtils.isEmpty(str4) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
                            NIMMessage message = nIMMessage;
                            if (message == null) {
                                GroupKRoomPresenter.this.messagePresenter.sendExpressionResult(str2, str3);
                            } else if (4 != message.getFromClientType()) {
                                GroupKRoomPresenter.this.messagePresenter.sendExpressionResult(str2, str3);
                            }
                        }
                    }
                });
            } else {
                // With a result, the seat shows the expression with all its fields, and the
                // MessageSender it is given sends the outcome back: an empty third argument goes
                // to sendExpressionResult, otherwise sendStaticExpression.
                getRoomView().showExpression(i, new RippleExpressionDomain(Long.valueOf(j), str2, str, str3, nIMMessage, str4, new MessageSender() {
                    @Override
                    public void send(final String str, final String str2, String str3) {
                        if (TextUtils.isEmpty(str3)) {
                            GroupKRoomPresenter.this.messagePresenter.sendExpressionResult(str, str2);
                        } else {
                            GroupKRoomPresenter.this.messagePresenter.sendStaticExpression(str, str2, str3);
                        }
                    }
                }));
            }
        }
    }

    private RoomBaseView getRoomView() {
        // All seat, gift and PK drawing goes through the room UI object the activity returns.
        return this.roomView.getRoomUI();
    }

    private void updateMicPositions(ArrayList<Integer> arrayList) {
        // Needs roomInfo for the owner's ssId; without it nothing is redrawn.
        if (this.roomInfo != null) {
            // Passes the ids of empty seats, the owner's seat id (-1 when the owner is not seated)
            // and the free-mic mode.
            getRoomView().updateMicSeatState(arrayList, findMicrophoneId(this.roomInfo.getSsId()), getFreeMicCount());
        }
    }

    private void startHBRainCountDown(final long duration, final long hbId) {
        // Without a bound panel no countdown starts and isBusy stays as it was.
        if (this.hbLayout != null) {
            String str = "startHBRainCountDown hbId:" + hbId;
            this.hbLayout.setVisibility(View.VISIBLE);
            // A new timer is made only when none exists; an existing one is started again with the
            // duration and hbId it was built with.
            if (this.hbRainTimer == null) {
                // Runs for the given number of milliseconds and ticks every 1000 ms.
                this.hbRainTimer = new RoomHelper(duration, 1000L, new RoomHelper.TimerCallback() {
                    @Override
                    public void onTick(long j) {
                        // The layout is shown again on every tick in case something hid it during
                        // the countdown.
                        if (GroupKRoomPresenter.this.hbLayout.getVisibility() == View.GONE) {
                            // Shows the panel again if something hid it during the countdown.
                            GroupKRoomPresenter.this.hbLayout.setVisibility(View.VISIBLE);
                        }
                        if (GroupKRoomPresenter.this.titleText != null) {
                            // Writes the remaining time in the "mm:ss" pattern into the panel
                            // title.
                            GroupKRoomPresenter.this.titleText.setText(MyUtils.formatTimeLocale(j, "mm:ss"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // At zero the activity starts the rain for this hbId, the panel hides, the
                        // timer is dropped and isBusy clears so refreshHbInfo may draw again.
                        Activity activity = GroupKRoomPresenter.this.activity;
                        if (activity != null && activity instanceof RaGroupKRoomActivity) {
                            ((RaGroupKRoomActivity) activity).startHbRain(hbId);
                        }
                        GroupKRoomPresenter.this.hbLayout.setVisibility(View.GONE);
                        GroupKRoomPresenter.this.hbRainTimer = null;
                        GroupKRoomPresenter.this.isBusy = false;
                    }
                });
            }
            this.hbRainTimer.start();
            // Set right after start, so refreshHbInfo leaves titleText alone for the whole
            // countdown.
            this.isBusy = true;
        }
    }

    /**
     * Countdown to the next PK shown on the mini PK view; startCountDown starts it and
     * refreshPkInfo cancels it when a PK enters state 1 or 2.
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
            // Formats the remaining time with the "m:ss" pattern into the next_pk_countdown text.
            GroupKRoomPresenter.this.getRoomView().setNextPkCountDown(String.format(GroupKRoomPresenter.this.activity.getString(R.string.next_pk_countdown), MyUtils.formatDuration(j, "m:ss")));
        }
    }

    /**
     * Wait countdown for a PK in state 1; nothing is drawn per tick.
     */
    class PkCountDownTimer2 extends CountDownTimer {
        public PkCountDownTimer2(long j) {
            super(j, 1000L);
        }

        @Override
        public void onFinish() {
            // A PK that has moved on to state 2 keeps its info and view when the wait ends.
            if (GroupKRoomPresenter.this.pkInfo != null && GroupKRoomPresenter.this.pkInfo.getState().intValue() == 2) {
                return;
            }
            // Otherwise the mini view resets and pkInfo is cleared, so isPkActive turns false.
            GroupKRoomPresenter.this.getRoomView().resetPkMini();
            GroupKRoomPresenter.this.pkInfo = null;
        }

        @Override
        public void onTick(long j) {
        }
    }

    /**
     * Red-packet grab notices from addRedPacketFromMap, shown one at a time by playNextActivity
     * under activityBusy.
     */
    public Queue<HbGrabDomain> giftQueue = new LinkedList<>();
    /**
     * Floating text notices, shown one at a time by pollMsgQueue under chatMuted.
     */
    public Queue<MsgTextDomian> textMsgQueue = new LinkedList<>();
    /**
     * Enter-effect queue built in initViews. showUserEnter and sendRoomNotice(content,
     * channelName) enqueue into it, so they need initViews to have run.
     */
    private RoomEnterQueue chatAdapter;
    private MeetingGroupRecyclerViewManager meetingGroupManager;
    private ImageView avatarView;
    private LinearLayout bottomBar;

    private void loadFamilyInfo(){
        // Only rooms with a positive family id are looked up; errors leave familyInfo unchanged.
        if (roomInfo != null && roomInfo.getFamilyId() > 0) {
            FamilyServiceImpl.getInstance().getFamilyInfo(roomInfo.getFamilyId(), new ResultCallback<FamilyInfoBean>() {
                @Override
                public void onSuccess(FamilyInfoBean data) {
                    // Stored on the presenter and in the room cache.
                    familyInfo = data;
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
        // crId 0 still passes; only negative ids are skipped.
        if (roomInfo1 != null && roomInfo1.getCrId() >= 0) {
            ChatRoomServiceImpl.getInstance().queryCrDetail(roomInfo1.getCrId(), new ResultCallback<StageRewardDomain>() {
                @Override
                public void onSuccess(StageRewardDomain data) {
                    // 校验奖励数据签名
                    String parasm = CheckSumUtils.joinParams(data.getRewardCode(),data.getRewardType(),data.getRewardNum(),data.getRewardName(),data.getRewardIcon(),data.getRewardPrice());
                    // Checksum over the six reward fields in a fixed order: code, type, num, name,
                    // icon, price. Changing the order or the fields breaks every match.
                    String s = CheckSumUtils.getBase64Checksum(parasm);
                    boolean checkValue = false;
                    // A missing or different check value leaves checkValue false, and then codes 1
                    // and 2 do nothing.
                    if (StringUtils2.isNotEmpty(data.getCheck()) && data.getCheck().equals(s)){
                        checkValue = true;
                    }
                    // Code 1 needs the checksum, a name and an icon; the box message goes to the
                    // chat and then the award dialog opens.
                    if(data.getRewardCode() == 1 && checkValue){
                        if (bannerDialog != null && bannerDialog.isShowing()) {
                            bannerDialog.dismiss();
                        }
                        if (StringUtils2.isNotEmpty(data.getRewardName())
                                && StringUtils2.isNotEmpty(data.getRewardIcon())) {
                            messagePresenter.sendGiftBoxMessage(data.getRewardType(), data.getRewardName(), data.getRewardNum());
                            // A new award dialog per reward. Claiming it closes the gift dialog in
                            // the room menu and opens the gift board for every seat with type 1.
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
                    }else if (data.getRewardCode() == 2 && checkValue) {
                        if (bannerDialog != null && bannerDialog.isShowing()) {
                            bannerDialog.dismiss();
                        }
                        // Code 2 needs only the checksum and an icon, and sends no chat message.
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
                        // Code 3 shows a failure toast; codes 4, 5, 10 and any other code show
                        // nothing.
                        showToast("失败");
                    } else if (data.getRewardCode() != 10 && data.getRewardCode() != 4 && data.getRewardCode() != 5) {
                        data.getRewardCode();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Network errors only toast.
                    showToast("网络异常");
                }
            });
        }
    }
    /**
     * Cancels the kicked countdown if there is one and always drops the reference.
     */
    private void cancelPkTimer() {
        if (pkTimer != null) {
            pkTimer.cancel();
        }
        pkTimer = null;
    }

    // 交给房间视图播放飞行图片
    private void sendRoomCommand(String str, int msgType, int showFlag, boolean showFlyImage) {
        // Used for all-mic gifts with the two seat ids, and by onChatMessage with the fly image
        // shown.
        getRoomView().playFlyImage(str, msgType, showFlag, showFlyImage);
    }
    private KRoomHugUserDialog pkDialog;
    private GiftBoxKingDialog actionDialog;

    private void setMuteState(boolean isMuteNow, int requestMode, String deviceId) {
        // isMuteNow comes from handleSeatChange, where a second argument of 0 makes it true.
        if (isMuteNow) {
            // With auto-join on, only the mute state and the server flag change; the client role
            // and the mic icon stay as they are.
            if (autoJoinEnabled) {
                isMuted = false;
                Sheng.getRoomTempCache().setMuted(isMuted);
                // This case reports "1" and the other case "0", with the caller's mode and device
                // id, through sendAmount.
                sendAmount("1", requestMode, deviceId);
            } else {
                isMuted = false;
                Sheng.getRoomTempCache().setMuted(isMuted);
                getRoomView().getBottomView().setMicMuted(true);
                // Role 1 is requested only while the voice manager is in this room's channel.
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
                getRoomView().getBottomView().setMicMuted(false);
                // Role 0 is set here without a channel check.
                switchRoomMode(0);
                sendAmount("0", requestMode, deviceId);
            }
        }
    }

    private String currentLoginKey() {
        // Login key of the current user; sendGift sends it with onEnterRoom.
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    private void uploadImages(ArrayList<String> imagePathList) {
        // Shows a progress dialog first; every exit path below hides it.
        DialogHelper.showLoadingWithCancel(activity, "Loading...", false);
        // An empty list ends at once; otherwise only the first path is uploaded.
        if (imagePathList.size() <= 0) {
            DialogHelper.hideProgressDialog();
            return;
        }
        COSClient.getInstance().uploadImage(imagePathList.get(0), new COSUploadListener() {
            @Override
            public void upLoadSuccess(String url) {
                DialogHelper.hideProgressDialog();
                // The uploaded url goes to checkIn: reply 1 reloads the seats, -1 shows the
                // imageViolation toast, anything else a plain failure toast. The progress dialog
                // is already hidden by then.
                IChatRoomServiceImpl.getInstance().checkIn(url, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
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
        // giftBusy stays set; the view side must call setGiftBusy(false) and then
        // playNextGiftBanner for the next banner to play.
        roomView.showGiftBanner(giftBanner, badgeBitmap);
    }

    private void loadMicUsers(int type) {
        // The request time is captured once and reused in the checksum, which ties the reply to
        // this request.
        long timestamp = System.currentTimeMillis();
        String timestamp2 = String.valueOf(timestamp);
        // Seat loader with a checksum, given the mic type chosen by refreshRoomLayout.
        IChatRoomServiceImpl.getInstance().resetPassword(timestamp2, roomId, type, new ResultCallback<SSMicrophoneUserModel>() {
            @Override
            public void onSuccess(SSMicrophoneUserModel data) {
                if (data != null) {
                    // 验证：房间id + 时间戳 + random
                    String originText = CheckSumUtils.joinParams((roomId), timestamp2, data.getRandom());
                    // Base64 checksum over roomId, the request time and the random value the
                    // server returned.
                    String checkSum = CheckSumUtils.getBase64Checksum(originText);
                    if (!checkSum.equals(data.getCheckSum())) {
                        // 验证失败，置空用户列表
                        data.setUserInfos(new ArrayList<>());
                    }
                    // A reply that failed the check arrives here as an empty list, so all seats
                    // show empty and canApplyMic turns false.
                    updateMicUserList(data.getUserInfos());
                } else {
                    // A null reply clears only the voice manager's list; micPhoneList and the
                    // seats stay as they were.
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
        // True when an occupant of micPhoneList sits on microphone 0; since the list holds only
        // non-zero ssIds, that means seat 0 is taken. updateMicUserList claims the host seat for
        // the owner only when this is false.
        for (ChatRoomMicPhoneDomain mic : micPhoneList) {
            if (mic.getMicrophoneId() == 0) {
                return true;
            }
        }
        return false;
    }
    private void sendChatMessage(String text, int targetUserId, List<String> mentionedIds, IMMessage model) {
        // Empty text sends nothing.
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        // Shown only at a seat; a negative seat id drops it here.
        if (targetUserId >= 0) {
            getRoomView().showExpression(targetUserId, new RippleExpressionDomain(0L, "", text, "", model, "", new MessageSender() {

                @Override
                public void send(String roomId, String text, String payloadUrl) {
                    // The sender callback adds the original IM message to the message list instead
                    // of sending anything new.
                    messagePresenter.addToMessageList(model, true);
                }
            }));
        }
    }
    public void bindMenuViews(RelativeLayout hbLayout, TextView titleText) {
        // Must run before refreshHbInfo or startHBRainCountDown, which write to these two views.
        this.hbLayout = hbLayout;
        this.titleText = titleText;
    }

    private void showBannerDialog() {
        // Built once; opening the prize loads and verifies the reward through loadRewardInfo.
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
            // Limited per room: each call below the limit kept by AppPreferences increments the
            // count and sends the request; once the limit is reached nothing is sent.
            if (!AppPreferences.isSendTextLimitReached(getRoomInfo().getCrId())) {
                AppPreferences.incrementRoomSendTextCount(getRoomInfo().getCrId());
                // The reply is not read.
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
        // Passes roomId and the notice text to verifyCode; the reply is not read.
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
        // The noble icon travels with the join message only while the noble rank is valid (1).
        if (niblesInfo != null && niblesInfo.getNobleIsValid() == 1) {
            nobleIcoUrl = niblesInfo.getNobleIcoUrl();
        }
        String finalUserNick;
        // No enter effect: the nickname is shortened by StringUtils2.ellipsize to 10 and a plain
        // system text is added.
        if (TextUtils.isEmpty(enterMountPlay)) {//没有安装入场动效
            finalUserNick = StringUtils2.ellipsize(userNick, 10);
            String msg = finalUserNick + " " + activity.getResources().getString(R.string.joined_room);
            messagePresenter.sendSystemText(msg, 0);//发送进入房间提示信息
        } else {
            // With an effect the nickname is shortened to 8 and a join message with flag 0 carries
            // the effect.
            finalUserNick = StringUtils2.ellipsize(userNick, 8);
            String text = finalUserNick + activity.getString(R.string.joined_room);
            messagePresenter.sendJoinMessage(text, enterMountPlay, userId, nobleIcoUrl, 0);//发送进入房间信息
        }
        // Admins (1) and owners (2) also get a join message with flag 1 for every entrant except
        // themselves.
        if (getAdminType() == 1 || getAdminType() == 2) {
            if (userId != Sheng.getInstance().getCurrentUser().getSsId()) {
                String text = finalUserNick + activity.getString(R.string.joined_room);
                messagePresenter.sendJoinMessage(text, enterMountPlay, userId, nobleIcoUrl, 1);//发送进入房间信息
            }
        }
        // The visual effect is skipped when there is no nickname colour and either no enter effect
        // or a vip level below 2, but only for users whose noble rank is known and invalid; a null
        // niblesInfo still gets the effect. E.g. vip 1, no colour, noble invalid → only the text.
        if ((TextUtils.isEmpty(enterMountPlay) && TextUtils.isEmpty(nicknameColor)) || (vipLevel < 2 && TextUtils.isEmpty(nicknameColor))) {
            if (niblesInfo != null && niblesInfo.getNobleIsValid() != 1) {
                return;
            }
        }
        // The effect carries the shortened name, the colour, both mount values and the car model.
        EnterEffectDomain enterEffect = new EnterEffectDomain(finalUserNick, enterMountPlay, avatarUrl, giftIconUrl, mountUrl, false);
        enterEffect.setMounts(nicknameColor, mount1, mount2);
        enterEffect.setCarEnterModel(carInfo);
        // The high-VIP display needs both an icon and a valid noble rank.
        if (StringUtils2.isNotEmpty(highVipIcon) && niblesInfo != null && niblesInfo.getNobleIsValid() == 1) {
            enterEffect.setHighVipEnter(true, highVipIcon);
            enterEffect.setUserDomain(niblesInfo);
        }
        // Queued, so effects play one after another.
        chatAdapter.enqueue(enterEffect);
    }
    public void hideMenuView() {
        if (hbLayout != null) hbLayout.setVisibility(View.GONE);
    }


    private PrivateChatDialog giftDialog;
    private PkValueCompareDialog carEnterDialog;
    private RoomRankingDialog charmRankDialog;


    private PkWinDialog awardDialog;
    private PkInfoDialog muteDialog;
    public boolean isOnMic;

    public void refreshRoomData() {
        // Throttle: within 10 s of the last load, and with members already listed, nothing is
        // fetched. E.g. last load 4 s ago with 3 members → skipped; the same with an empty list →
        // fetched.
        long last = AppPreferences.getLastGetOnlineList();
        if (System.currentTimeMillis() - last < 10 * 1000) {
            if (!micUserList.isEmpty())
                return;
        }
        // The time is stored before the request, so later callers within 10 s see it even before
        // the reply arrives.
        AppPreferences.setLastGetOnlineList(System.currentTimeMillis());
        // Passes the numeric room id with 0 and 4 to getRoomMembers.
        IChatRoomServiceImpl.getInstance().getRoomMembers(getRoomIdAsLong(), 0, 4, new ResultCallback<List<ChatRoomUserInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomUserInfoDomain> result) {

                // The list is replaced, not merged, and the view gets the same result.
                micUserList.clear();
                micUserList.addAll(result);
                getRoomView().updateOnlineUsers(result);

            }

            @Override
            public void onError(Exception t) {
            }
        });


    }

    public void refreshPkInfo(boolean update) {
        if (getRoomInfo() == null)
            return;
        PKServiceImpl.Companion.getInstance().getPkInfo(getRoomInfo().getCrId(), new ResultCallback<PKInfoBean>() {
            @Override
            public void onSuccess(PKInfoBean pkInfoBean) {

                // pkInfo is replaced even by null, so a null reply ends isPkActive.
                pkInfo = pkInfoBean;
                if (pkInfoBean == null)
                    return;
                // States 1 and 2 are a running PK: the win dialog closes and the next-PK countdown
                // stops.
                if (pkInfoBean.getState() == 1 || pkInfoBean.getState() == 2) {
                    if (awardDialog != null && awardDialog.isShowing())
                        awardDialog.dismiss();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // State 1 starts a fresh wait countdown, e.g. getWaitingCountDown 30 → 30000
                    // ms; state 2 drops it.
                    if (pkInfoBean.getState() == 1) {
                        if (gameCountDown != null)
                            gameCountDown.cancel();
                        gameCountDown = new PkCountDownTimer2(pkInfo.getWaitingCountDown() * 1000L);
                        gameCountDown.start();
                    } else {
                        if (gameCountDown != null) {
                            gameCountDown.cancel();
                            gameCountDown = null;
                        }
                    }

                    // Types 1 and 2 use PkInfoDialog; any other type uses PkValueCompareDialog.
                    if (pkInfoBean.getType() == 1) {
                        // update true rebuilds and shows the dialog and hides the mini view; false
                        // only pushes the new info into an existing dialog.
                        if (update) {
                            if (muteDialog != null && muteDialog.isShowing())
                                muteDialog.dismiss();
                            muteDialog = new PkInfoDialog(activity, GroupKRoomPresenter.this);
                            // When the dialog closes, the mini view shows the latest pkInfo.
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
                    // State 4 is the result: three award slots and the opposing room.
                    List<AwardModel> awardModels = new ArrayList<>();
                    awardModels.add(new AwardModel(pkInfoBean.getAwardUrl(), pkInfoBean.getAward()));
                    awardModels.add(new AwardModel(pkInfoBean.getAwardUrl2(), pkInfoBean.getAward2()));
                    awardModels.add(new AwardModel(pkInfoBean.getAwardUrl3(), pkInfoBean.getAward3()));
                    String id = "";
                    String icon = "";
                    // The opponent is the other side of the PK: when this room is crId it is
                    // toCrId with roomIcon2, otherwise crId with roomIcon. roomInfo is read
                    // directly here.
                    if (roomInfo.getCrId() == pkInfoBean.getCrId()) {
                        id = pkInfoBean.getToCrId() + "";
                        icon = pkInfoBean.getRoomIcon2();
                    } else {
                        id = pkInfoBean.getCrId() + "";
                        icon = pkInfoBean.getRoomIcon();
                    }
                    showAwardDialog(icon, id, awardModels, pkInfoBean.getWaitingCountDown(), pkInfoBean.getCrId(), pkInfoBean.getGameId());

                } else {
                    // Any other state clears PK info and its dialogs.
                    releaseRoom();
                }
            }

            @Override
            public void onError(Exception t) {

            }
        });
    }

    public void showAwardDialog(String icon, String id, List<AwardModel> awardModels, long waitingCountDown, long crId, long gameId) {
        // Built only on the first call; later calls show that same dialog, so their arguments are
        // not applied.
        if (awardDialog == null) {
            awardDialog = new PkWinDialog(activity, this, icon, id, awardModels, waitingCountDown, crId, gameId);
        }
        awardDialog.show();

    }

    public void sendGift(String message, int type) {

        // Forwards the message and type with the current seat and login key to
        // roomService.onEnterRoom.
        roomService.onEnterRoom(chatRoomInfo, message, type, currentMicIndex, currentLoginKey());

    }

    public void kickMicUser(String account, ActionCallback callback) {
        // updateUserProfile with the room and account; reply 1 marks the user off the host mic and
        // runs the callback, other replies do nothing.
        IChatRoomServiceImpl.getInstance().updateUserProfile(roomId, account, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {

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
    private ChatRoomMsgAdapter2 micAdapter;
    private RecyclerView micRecyclerView;

    public void initMsgList() {

        // Cleared first so the new adapter starts empty; the list object itself is kept because
        // messagePresenter shares it.
        if (msgList != null) {
            msgList.clear();
        }
        // Each RecyclerView gets its own layout manager, since a LayoutManager can be attached to
        // only one RecyclerView.
        FixLinearLayoutManager fixLinearLayoutManager = new FixLinearLayoutManager(activity);
        micRecyclerView.setLayoutManager(fixLinearLayoutManager);
        // One adapter over msgList serves both lists, so each change shows in both.
        micAdapter = new ChatRoomMsgAdapter2(activity, msgList, roomId, this);
        micRecyclerView.setAdapter(micAdapter);
        micRecyclerView.setItemAnimator(new DefaultItemAnimator());
        FixLinearLayoutManager fixLinearLayoutManager2 = new FixLinearLayoutManager(activity);
        getRoomView().getRoomMsgRecycler().setLayoutManager(fixLinearLayoutManager2);
        getRoomView().getRoomMsgRecycler().setAdapter(micAdapter);
        getRoomView().getRoomMsgRecycler().setItemAnimator(new DefaultItemAnimator());
    }

    public void updateRoomInfo() {

        // Needs chatRoomInfo from onEnterRoomResult; only the online count is copied.
        if (roomInfo != null) {
            roomInfo.setOnlineNum(chatRoomInfo.getOnlineUserCount());
        } else {
            // Without server room info an empty domain is created to hold the count.
            roomInfo = new ChatRoomInfoDomain();
            roomInfo.setOnlineNum(chatRoomInfo.getOnlineUserCount());
        }
        // Flag 1 here as in fetchRoomInfo3; refreshRoomState and loadRoomInfo pass 0.
        roomView.onRoomInfoLoaded(roomInfo, 1);
        // Stores the room title with the room id in RoomManager and marks the user as in the room.
        RoomManager.Companion.getInstance().setRoomInfoFromString(roomId, roomInfo.getRoomTitle());
        Sheng.getRoomTempCache().setInRoom(true);


    }

    public void refreshUiOnChange(int index) {

        roomView.clearInput();
    }

    public void loadCharmRank(int date) {
        // date is passed to getExpenseByUser as is; charmRankDialog comes from initViews.
        IChatRoomServiceImpl.getInstance().getExpenseByUser(roomId, date, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> result) {

                // Results are dropped while the dialog is closed, while an error clears its list
                // in any case.
                if (charmRankDialog.isShowing())
                    charmRankDialog.setCharmList(result);
            }

            @Override
            public void onError(Exception t) {
                charmRankDialog.setCharmList(null);


            }
        });
    }
    private boolean isChatMuted;

    public void setChatMuted(boolean muted) {
        // Clearing it lets pollMsgQueue show the next floating text.
        chatMuted = muted;
    }

    public void enqueueVipMessage(OpenVipMessageBean pkVipBean) {

        // Failures while queueing or showing are swallowed, so a bad notice is lost instead of
        // thrown.
        try {
            vipMessageQueue.add(pkVipBean);
            pollVipQueue();
        }catch (Exception e){

        }
    }


    public void refreshUnreadCount() {
        // Does nothing until initViews has set the private chat dialog.
        if (giftDialog == null)
            return;
        // The badge shows the NIM total unread count across all sessions.
        getRoomView().getBottomView().setMsgUnreadCount(NIMClient.getService(MsgService.class).getTotalUnreadCount());
        giftDialog.refreshRecentList();

    }



    public void showMicUser(long id, String avatar) {
        // Seat id -1 when the user holds no seat.
        getRoomView().setSeatTire(findMicrophoneId(id), avatar, getRoomInfo());
    }


    public void handleMicState(int state) {
        // State 0 is the host seat: in the current channel the role becomes 1 and auto-join turns
        // off; otherwise role 0 is set and the room voice is released.
        if (state == 0) {
            if (RoomVoiceManager.getInstance().isCurrentChannel(channelName)) {
                switchRoomMode(1);
                autoJoinEnabled = false;
            } else {
                switchRoomMode(0);
                RoomManager.Companion.getInstance().releaseRoom();
            }

        } else {
            switchRoomMode(0);
        }
        // Any other state: role 0, bottom bar disabled, cache marked valid, auto-join on; a
        // positive state also mutes that seat. E.g. 3 mutes seat 3, while -2 mutes nothing.
        if (state != 0) {

            getRoomView().getBottomView().setEnabled(false);
            Sheng.getRoomTempCache().setCacheValid(true);
            autoJoinEnabled = true;
            if (state > 0) {
                getRoomView().setMicMute(state, true);
                Sheng.getRoomTempCache().setMicMuted(true);
            }
        }

    }


    public void addGiftMessage(LotteryRecordDomain chatRoomMsgDomain) {
        // Queued, and shown at once if the bar is free.
        messageQueue.add(chatRoomMsgDomain);
        sendNextQueuedMessage();
    }

    /**
     * 发送问候语
     */
    public void sendRandomGreeting(String to) {
        // A new Random per call; the greeting comes from the cached dictionary list.
        Random random = new Random();

        // An empty list sends nothing.
        if (Sheng.getRoomTempCache().greatList.size() > 0) {
            // Picks an index in 0..size−1 and counts the send through subscribeRoom.
            int location = random.nextInt(Sheng.getRoomTempCache().greatList.size());
            subscribeRoom();
            // The "xxx" placeholder becomes the target name, e.g. "hi xxx" with "Ann" → "hi Ann".
            String gt = Sheng.getRoomTempCache().greatList.get(location).getDictValue().replace("xxx", to);
            messagePresenter.sendTextMessage(gt);

        }
    }

    public void refreshMicState(int micIndex, int state) {

        // Only states above 10 redraw all seats; 10 and below do nothing.
        if (state > 10) {
            getRoomView().onMicUsersChanged(micPhoneList);
        }
    }

    public long getRoomIdAsLong() {
        // A numeric roomId is used directly, e.g. "512" → 512.
        try {
            long longRoomId = Long.valueOf(roomId);
            return longRoomId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-numeric id falls back to the room's crId, and to 0 when there is no room info.
        if (getRoomInfo() != null)
            return getRoomInfo().getCrId();
        return 0;

    }

    public void stopChatMessages() {
        messagePresenter.release();
    }

    public void enterMeetingMode() {

        // Calls setOnSeatPermission with the current seat index as the pattern.
        setOnSeatPermission(currentMicIndex);
    }


    private AlertDialog promptDialog;
    private ImageView iconView;



    public void showInviteDialog() {
        if (roomInfo != null) {
            // The count from getMessageCount is the invite price shown on the button.
            IChatRoomServiceImpl.getInstance().getMessageCount(roomInfo.getCrId(), new ResultCallback<Long>() {

                @Override
                public void onSuccess(Long aLong) {
                    // The dialog is shown first and then given its layout; it lives only for this
                    // call.
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.dialog_tran_30).show();
                    alertDialog.setContentView(R.layout.dialog_room_invite_way_chose);
                    // Only admins (1) and owners (2) see the group-all option.
                    if (getAdminType() != 1 && getAdminType() != 2) {
                        alertDialog.findViewById(R.id.groupAllChannel).setVisibility(View.GONE);
                    }
                    // both small backgrounds share one drawable
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(MyUtils.dpToPx(15.0F));
                    // 0x3AFFFFFF is white with alpha 0x3A, i.e. 58 of 255.
                    builder.setColor(0x3AFFFFFF);
                    GradientDrawable viewSmallBgF = builder.build();
                    alertDialog.findViewById(R.id.viewSmallBgF).setBackground(viewSmallBgF);
                    alertDialog.findViewById(R.id.viewSmallBgAC).setBackground(viewSmallBgF);

                    // Two vertical gradient cards, each with 15 dp corners.
                    GradientDrawableBuilder bigBgACBuilder = new GradientDrawableBuilder();
                    bigBgACBuilder.setCornerRadius(MyUtils.dpToPx(15.0F));
                    bigBgACBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    bigBgACBuilder.setColors(new int[]{0xFF947AFC, 0xFF4FD4FF});
                    bigBgACBuilder.applyTo(alertDialog.findViewById(R.id.viewBigBgAC));

                    GradientDrawableBuilder bigBgFBuilder = new GradientDrawableBuilder();
                    bigBgFBuilder.setCornerRadius(MyUtils.dpToPx(15.0F));
                    bigBgFBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    bigBgFBuilder.setColors(new int[]{0xFFF96DC3, 0xFFFCA678});
                    bigBgFBuilder.applyTo(alertDialog.findViewById(R.id.viewBigBgF));

                    TextView confirm = (TextView) alertDialog.findViewById(R.id.tvConfirmAC);
                    // A positive price shows "<n>diamond", e.g. 50 → "50diamond"; 0 or less shows
                    // "Free".
                    if (aLong > 0) {
                        confirm.setText(aLong + "diamond");
                    } else {
                        confirm.setText("Free");
                    }
                    confirm.setOnClickListener(v -> {
                        alertDialog.dismiss();
                        // Reply 1 success, 4 too frequent, 6 not enough funds; any other code is
                        // toasted as its number.
                        IChatRoomServiceImpl.getInstance().addFriend(roomInfo.getCrId(), "", new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {
                                if (aLong == 1) {
                                    showToast(activity.getString(R.string.success));
                                } else if (aLong == 4) {
                                    showToast(activity.getString(R.string.frequent_operation));
                                } else if (aLong == 6) {
                                    showToast(activity.getString(R.string.not_sufficient_funds));
                                } else {
                                    showToast(aLong + "");
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    });
                    // The other card closes the dialog and opens the share sheet.
                    alertDialog.findViewById(R.id.tvConfirmF).setOnClickListener(v -> {
                        alertDialog.dismiss();
                        getRoomView().showShareDialog();
                    });
                }

                @Override
                public void onError(Exception e) {

                }
            });

        }
    }

    public void resetPanel() {
        // Asks the server for the roulette state and opens the matching dialog without the silent
        // flag.
        showAdminDialog(false);
    }

    public void startPkCountdown() {
        // Opens the gift board for every seat with type 1.
        setMicControl(true, false, 0, 1);
    }

    public void setSending(boolean sending) {
        // Clearing it lets sendNextQueuedMessage show the next bar record.
        chatPaused = sending;
    }

    private EditText messageInput;
    private BaseDialog editDialog;

    public void openMessageEditor(String username) {
        // Ordinary users (admin type 0) cannot type while the room is muted.
        if (getRoomInfo() != null && getRoomInfo().isMuted() && getRoomInfo().getAdminType() == 0) {
            showToast("the room be banned chat");
            return;
        }
        // With the editor already open, a name is inserted as "@name " at the cursor and nothing
        // else changes.
        if (editDialog != null && editDialog.isShowing() && !TextUtils.isEmpty(username)) {
            int i = messageInput.getSelectionStart();
            messageInput.getText().insert(i, "@" + username + " ");
            return;
        }
        // The dialog is built once and kept; its views are looked up again and its listeners set
        // again on each open.
        if (editDialog == null) {
            editDialog = new BaseDialog(activity, R.style.dialog_tran);
            editDialog.setContentView(R.layout.layout_room_editmess);
            editDialog.setCanceledOnTouchOutside(true);
            editDialog.setGravityByPosition(0);
            editDialog.setWidthRatio(0.0);
            editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // Collapsed height is 45 dp; the expression panel raises it to 252 dp.
        editDialog.setHeightDp(45.0F);
        editDialog.updateLayout();
        editDialog.show();
        messageInput = editDialog.findViewById(R.id.private_msg_content);
        messageInput.findFocus();
        messageInput.requestFocus();
        if (!TextUtils.isEmpty(username)) {
            int i = messageInput.getSelectionStart();
            messageInput.getText().insert(i, "@" + username + " ");
        }
        // Send in the room bar is off while the editor is open and comes back when it closes.
        roomView.setSendEnabled(false);
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                roomView.setSendEnabled(true);
            }
        });
        ImageView avatarImg = editDialog.findViewById(R.id.iv_sendavtar);
        ImageView emojiImg = editDialog.findViewById(R.id.iv_emoji);
        TextView sendTv = editDialog.findViewById(R.id.tv_send);
        ExpressionViewLayout expressionLayout = editDialog.findViewById(R.id.expresViewLayout);
        expressionLayout.setInputMes(messageInput);

        expressionLayout.setVisibility(View.GONE);
        emojiImg.setSelected(false);
        // The expression panel is given the current user id.
        expressionLayout.setService((long) getCurrentUserId());
        expressionLayout.refresh();
        Sheng.getInstance().getCurrentUser();
        // The avatar is requested at 50×50 through COSClient, with a default image on error.
        String urlOriginal = COSClient.pullSizeImagePath(activity, Sheng.getInstance().getCurrentUser().getProfilePath(), 50, 50);
        ImageLoader.getInstance().loadErrorImage(activity, urlOriginal, R.drawable.chat_avatar_default_ss, avatarImg);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the text field collapses the panel back to 45 dp.
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.setHeightDp(45.0F);
                editDialog.updateLayout();
                emojiImg.setSelected(false);
                expressionLayout.setVisibility(View.GONE);
            }
        });
        emojiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the panel only when it is hidden: the keyboard is hidden first, then the
                // dialog grows to 252 dp.
                if (!expressionLayout.isShown()) {
                    MyUtils.hideSoftKeyboard(activity, messageInput);
                    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    editDialog.setHeightDp(252.0F);
                    editDialog.updateLayout();
                    expressionLayout.setVisibility(View.VISIBLE);
                    emojiImg.setSelected(true);
                }
            }
        });
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = messageInput.getText().toString();
                // Blank text does nothing; text with a listed bad word shows a toast and keeps the
                // editor open.
                if (msg.trim().length() > 0) {
                    if (BadWordFilter.containsBadWord(msg)) {
                        showToast(activity.getString(R.string.bad_word_match));
                        return;
                    }
                    // On send the editor closes, the message goes out, the send is counted by
                    // subscribeRoom and the field is cleared.
                    if (editDialog != null) {
                        editDialog.dismiss();
                        messagePresenter.sendTextMessage(msg);
                        subscribeRoom();
                        messageInput.setText("");
                    }
                }
            }
        });
    }

    public void startNextPkTimer() {
        // Banner id 32 in mode 2, otherwise 31, passed to fetchLevelInfo.
        long specialBannerId = Sheng.getInstance().getMode() == 2 ? 32 : 31;
        AccountServiceImpl.getInstance().fetchLevelInfo(specialBannerId, new ResultCallback<List<BannerDomain>>() {

            @Override
            public void onSuccess(List<BannerDomain> bannerDomains) {
                // A null list leaves the banner as it was.
                if (bannerDomains != null) {
                    roomView.setRoomBannerView(bannerDomains);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /** The headline on show now comes to the room's headline banner. */
    public void refreshHeadlines() {
        IChatRoomServiceImpl.getInstance().getHeadlines(new ResultCallback<HeadlinesInfoBean>() {
            @Override
            public void onSuccess(HeadlinesInfoBean bean) {
                // Only ids above 0 reach the banner.
                if (bean.getId() > 0) {
                    getRoomView().setHeadlinesInfo(bean);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void sendRoomNotice(String content, String channelName) {
        // Needs text or an icon; with both empty nothing is queued.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(channelName)) {
            return;
        }
        // The true flag marks a notice rather than a user entry; it shares the enter-effect queue.
        EnterEffectDomain enterEffectDomain = new EnterEffectDomain(content, channelName, true);
        chatAdapter.enqueue(enterEffectDomain);
    }

    public void sendNextQueuedMessage() {
        // Quick check without the lock; the synchronized block repeats it and sets the gate, so
        // only one caller takes an item.
        if (chatPaused) {
            return;
        }
        if (messageQueue.size() > 0) {
            synchronized (this) {
                if (chatPaused) {
                    return;
                }
                chatPaused = true;
            }
            // The item is taken after the gate is set; chatPaused stays set until
            // setSending(false).
            LotteryRecordDomain tmpMsg = messageQueue.poll();
            // The room view shows the record on the bar.
            roomView.setUserSeat(tmpMsg);
        }
    }

    public void refreshRoomView(int micType) {
        roomView.clearInput();
    }

    /**
     * 查询聊天室信息
     */
    public void fetchRoomInfo3() {
        // Needs a NIM room id from onEnterRoomResult.
        if (chatRoomInfo == null || chatRoomInfo.getRoomId() == null) {
            return;
        }
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(chatRoomInfo.getRoomId()).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo nimRoomInfo) {
                // A fresh online count from NIM is used; a null reply falls back to the stored
                // chatRoomInfo count, and failures change nothing.
                if (nimRoomInfo != null) {
                    if (roomInfo != null) {
                        roomInfo.setOnlineNum(nimRoomInfo.getOnlineUserCount());
                    } else {
                        roomInfo = new ChatRoomInfoDomain();
                        roomInfo.setOnlineNum(nimRoomInfo.getOnlineUserCount());
                    }
                    roomView.onRoomInfoLoaded(roomInfo, 1);
                } else {
                    if (roomInfo != null) {
                        roomInfo.setOnlineNum(chatRoomInfo.getOnlineUserCount());
                    } else {
                        roomInfo = new ChatRoomInfoDomain();
                        roomInfo.setOnlineNum(chatRoomInfo.getOnlineUserCount());
                    }
                    roomView.onRoomInfoLoaded(roomInfo, 1);
                }
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });

    }

    public void selectImages(final List<String> path) {
        // Opens the cropper with the ratio 1.9722222; the cropped paths go to uploadImages.
        RaCropMultipleSquareActivity.start(activity, path, 1.9722222F, paths -> uploadImages(paths));
    }

    public void kickMember2(final long targetUserId, final String targetAccId, final int micId, Handler handler) {
        // reportRoom with the target and room; only reply 1 leads to the kick.
        IChatRoomServiceImpl.getInstance().reportRoom(targetUserId, roomId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                if (aLong != null && aLong.intValue() == 1) {
                    // 踢人
                    showToast("success");
                    // The caller's handler gets what 1 after the success toast.
                    if (handler != null) handler.sendEmptyMessage(1);
                    // Removes the account from the NIM chat room, then reports it with its seat to
                    // roomService.
                    NIMClient.getService(ChatRoomService.class).kickMember(chatRoomInfo.getRoomId(), targetAccId, null);
                    roomService.onUserKicked(chatRoomInfo, targetAccId, micId);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Runs at once, not after the reply: a seated target is taken off seat micId with the
        // current user's login key.
        int micIndex = findMicrophoneId(targetUserId);
        if (micIndex >= 0) {
            leaveMicCommon(micId, Sheng.getInstance().getCurrentUserLoginKey(), new ActionCallback() {
                @Override
                public void onAction() {

                }
            });
        }
    }

    /**
     * 清除聊天内容
     */
    public void clearChatMessages() {
        messagePresenter.removeClearableMessages();
    }

    public void sendEnterMessage(long userId) {
        // Sends only while a seat is speaking (id above 0); the action is "rh" + userId, e.g. 42 →
        // "rh42".
        if (getRoomView().getSpeakingMicId() > 0) {
            sendMessageToUser("rh" + userId, getRoomView().getSpeakingMicId());
        }
    }

    public void sendMessageToUser(String action, int micId) {
        // An action equal to the current account is not sent.
        if (Sheng.getInstance().getCurrentUser().getAccId().equals(action)) {
            return;
        }
        // Passed with the seat id to roomService.onLeaveRoom.
        roomService.onLeaveRoom(chatRoomInfo, action, micId);
    }

    @Override
    public void onChatMessage(String msg, int msgType, int userDiamondLvl) {
        // Always with the fly image.
        sendRoomCommand(msg, msgType, userDiamondLvl, true);
    }

    public void refreshRoomLayout() {
        // Mic type from the show type: "topic" and "audio_anime" → 4, "group" → 5, "meeting" → 6,
        // anything else or no room info → 1.
        int micType = 1;
        if (getRoomInfo() != null) {
            if ("topic".equals(getRoomInfo().getShowType()) || "audio_anime".equals(getRoomInfo().getShowType())) {
                micType = 4;
            } else if ("group".equals(getRoomInfo().getShowType())) {
                micType = 5;
            } else if ("meeting".equals(getRoomInfo().getShowType())) {
                micType = 6;
            } else {
                micType = 1;
            }
        }
        // Meeting rooms use the loader without a checksum; every other type uses the checksum
        // loader with its mic type.
        if (micType != 6) {
            loadMicUsers(micType);
        } else {
            loadMicUsers();
        }
    }
//文本消息队列
    public Queue<ChatRoomMsgDomain>chatMsgQueue=new LinkedList<>();
    private ImageView badgeView;

    public void refreshRoomState(final boolean showDialog) {
        // closeRoom here returns the current room info; a null reply does nothing.
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain r) {

                if (null == r) {
                    return;
                }
                if (roomInfo != null) {
                    String showType = roomInfo.getShowType();
                    String showType2 = r.getShowType();
                    // A change of show type into common, topic, audio_anime or group re-enters the
                    // room by crId and stops here. A change to any other type, or a failed cast,
                    // continues below.
                    if (StringUtils2.isNotEmpty(showType) && StringUtils2.isNotEmpty(showType2) && !showType.equals(showType2) && (showType2.equals("common") || showType2.equals("topic") || showType2.equals("audio_anime")||showType2.equals("group"))) {
                        try {
                            ((RaGroupKRoomActivity) activity).enterRoomAndSend(r.getCrId());
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //旧的自由麦状态
                int old_free_microphone = -1;
                // The previous free-mic mode comes from the cache, or stays -1 when it cannot be
                // read.
                try {
                    old_free_microphone = Sheng.getRoomTempCache().getChatRoomInfoDomain().getFreeMicrophone();
                } catch (Exception e) {
                }

                roomView.setActivityModel(r);
                int oldFreestein = old_free_microphone;
                // roomInfo, when present, overrides the cached value.
                if (roomInfo != null) {
                    //旧的自由麦状态
                    oldFreestein = roomInfo.getFreeMicrophone();
                }

                // A known old mode that differs from the new one reloads seats when the new value
                // is 0 or 1. E.g. 0 → 1 reloads; -1 → 1 does not.
                if (-1 != oldFreestein) {
                    if (oldFreestein != r.getFreeMicrophone()) {
                        if (r.getFreeMicrophone() == 0) {//自由麦关闭
                            refreshRoomLayout();
                        } else if (1 == r.getFreeMicrophone()) {//自由麦打开
                            refreshRoomLayout();
                        }
                    }
                }
                // The new info replaces roomInfo and the cache before the open and kick checks.
                roomInfo = r;
                roomView.onRoomInfoLoaded(roomInfo, 0);
                Sheng.getRoomTempCache().setChatRoomInfoDomain(roomInfo);
                Sheng.getRoomTempCache().setYunxinId(String.valueOf(roomInfo.getNeteaseChatId()));

                //判断房间是否开启
                if (r.getState() != 1 && roomInfo.getSsId() != Sheng.getInstance().getCurrentUser().getSsId()) {
                    //房间关闭了,房主以外的不可以进房间
                    roomView.clearInput();
                    //房间名称
                    if (TextUtils.isEmpty(r.getRoomTitle())) {
                        // A room whose state is not 1 turns away everyone but the owner; the toast
                        // names the room when it has a title.
                        showToast("该房间已关闭,请去其他房间逛逛吧~");
                    } else {
                        showToast("房间" + r.getRoomTitle() + "已关闭,请去其他房间逛逛吧~");
                    }

                    return;
                } else {
                    //房间存在且开启的情况,需要判断是否被踢
                    if (r != null && r.getIsKickUser() <= 0 && showDialog) {
                        // Not kicked, with showDialog set: a private room on a car entry asks
                        // non-owners for the password.
                        if (r != null && r.getIsPrivateRoom() == 1 && carEnterPending&&Sheng.getInstance().getCurrentUser().getSsId() != roomInfo.getSsId()) {
                            //显示输入密码的弹框
                            loadingDialog = DialogHelper.showPasswordInputDialog(activity, "输入6位房间密码", 0, new DialogHelper.PasswordInputListener() {
                                @Override
                                public void onCancel() {
                                    ((RaGroupKRoomActivity) activity).exitRoomAndFinish();
                                }

                                @Override
                                public void onInputComplete(String content) {
                                    // The typed password is encoded with PasswordEncoder and
                                    // compared with the stored value; a wrong one shows a toast
                                    // and keeps the dialog.
                                    if (r.getRoomPwd().equals(PasswordEncoder.encode(content))) {
                                        loadingDialog.dismiss();
                                        // On success voice is joined when stream push is "1" and
                                        // the room is not "audio_anime", then chat starts.
                                        if (roomInfo.getStreamPushUrl() != null && roomInfo.getStreamPushUrl().equals("1")&&!getRoomInfo().getShowType().equals("audio_anime")) {
                                            joinRoom();
                                        }
                                        messagePresenter.initRoom(String.valueOf(r.getNeteaseChatId()),carEnterPending);
                                        if (!carEnterPending) {
                                            refreshRoomLayout();
                                        }
                                    } else {
                                        showToast(activity.getString(R.string.wrong_password));
                                    }
                                }

                            });
                        } else {
                            // Otherwise a car entry joins voice when streamPushUrl is "1", a
                            // normal entry reloads seats, and chat starts in both cases.
                            if (carEnterPending){
                                if (roomInfo!=null&&roomInfo.getStreamPushUrl() != null && roomInfo.getStreamPushUrl().equals("1")) {
                                    joinRoom();
                                }
                            }else {
                                refreshRoomLayout();
                            }
                            messagePresenter.initRoom(String.valueOf(r.getNeteaseChatId()),carEnterPending);
                        }
                    } else if (r != null && r.getIsKickUser() > 0) {
                        // Kicked users in a private room first enter the password and only then
                        // see the kicked countdown; the dialog closes after any input.
                        if (r != null && r.getIsPrivateRoom() == 1) {
                            //显示输入密码的弹框
                            loadingDialog = DialogHelper.showPasswordInputDialog(activity, "输入6位房间密码", 0, new DialogHelper.PasswordInputListener() {
                                @Override
                                public void onCancel() {
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onInputComplete(String content) {
                                    loadingDialog.dismiss();
                                    if (r.getRoomPwd().equals(PasswordEncoder.encode(content))) {
                                        // isKickUser is the countdown length for the kicked
                                        // dialog.
                                        giftCount = r.getIsKickUser();
                                        showKickedDialog(new DialogHelper.ConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                ((RaGroupKRoomActivity) activity).exitRoomAndFinish();
                                                Sheng.getRoomTempCache().reset();

                                            }
                                        });
                                    } else {
                                        showToast(activity.getString(R.string.wrong_password));
                                    }
                                }

                            });
                        } else {
                            // A public room shows the kicked countdown directly; its button leaves
                            // the room and resets the cache.
                            giftCount = r.getIsKickUser();
                            showKickedDialog(new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ((RaGroupKRoomActivity) activity).exitRoomAndFinish();
                                    Sheng.getRoomTempCache().reset();

                                }
                            });
                        }


                    }

                }
            }

            @Override
            public void onError(Exception e) {
            }
        });

    }

    @Override
    public void onGiftReceived(GiftDomain giftDomain) {
        // Queues the chat message carried in the box domain.
        chatMsgQueue.add(giftDomain.getGiftBoxDomain().getmChatRoomMsgDomain());
        showNextBoxReward();
    }
    public void fetchRoomInfo2() {
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain r) {
                if (null != r) {

                    // Handler for message type 49: the new info replaces cache and field, and a
                    // system text reports whether chat is closed.
                    Sheng.getRoomTempCache().setChatRoomInfoDomain(r);
                    roomInfo = r;
                    // A muted room also turns off the send button.
                    if (r.isMuted()) {
                        messagePresenter.sendSystemText("Admin has closed the comment area. Only room owner and admins can text", 0);
                        roomView.setSendEnabled(false);
                    } else {
                        messagePresenter.sendSystemText("Admin has opened the comment area", 0);
                    }

                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
    public void fetchUserInfo(final String account, long ssId) {

        // pollHbRain passes roomId and an hbId here; the id goes to deleteRedPacket and the
        // callback receives both values.
        RedPacketService.getInstance().deleteRedPacket(ssId, new HbRainStartCallback(this, account, ssId));
    }


    public void fetchWealthRank(int userType) {
        IChatRoomServiceImpl.getInstance().getExpenseByUser(roomId, userType, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> r) {
                // Results are shown only while the rank dialog is open; errors clear its list.
                if (charmRankDialog != null && charmRankDialog.isShowing()) {
                    charmRankDialog.setWealthList(r);
                }
            }

            @Override
            public void onError(Exception e) {
                if (charmRankDialog != null && charmRankDialog.isShowing()) {
                    charmRankDialog.setWealthList(null);
                }
            }
        });
    }

    public void playNextGiftBanner() {
        // Quick check, then the synchronized check-and-set, so only one caller takes a banner.
        if (giftBusy) return;
        if (giftBannerQueue.size() > 0) {
            synchronized (this) {
                if (giftBusy) return;
                giftBusy = true;
            }
            final GiftBannerBean giftBanner = giftBannerQueue.poll();
            // The gift image is loaded as a bitmap first; the banner appears only once it is
            // ready.
            ImageLoader.getInstance().loadBitmapCallbackCopy(activity, giftBanner.getGiftUrl(), 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    showGiftBanner(giftBanner, bitmap);
                }

                @Override
                public void onError() {
                    // A failed image frees the gate and moves straight on, e.g. queue [A, B] with
                    // A failing shows B.
                    giftBusy = false;
                    playNextGiftBanner();
                }
            });
        }
    }

    public void leaveMeetingMic(int position, final String password, final ActionCallback action) {
        // Negative seats are ignored.
        if (position < 0) return;
        // setRoomPassword with the seat and the given key; only reply 1 runs the callback.
        IChatRoomServiceImpl.getInstance().setRoomPassword(roomId, position, password, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long r) {
                if (r != null && r == 1) {
                    action.onAction();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void setGiftBusy(boolean b) {
        // Must be cleared once a banner finishes; until then playNextGiftBanner stays blocked.
        giftBusy = b;
    }

    public void setActivityBusy(boolean b) {
        activityBusy = b;
    }

    /** The room view's animation has ended: the next queued activity banner may play. */
    public void onPresenterIdle() {
        // The gate is cleared before polling so the next item can pass.
        activityBusy = false;
        playNextActivity();
    }

    public void playNextActivity() {
        // Same double check as playNextGiftBanner, under activityBusy.
        if (activityBusy) return;
        if (giftQueue.size() > 0) {
            synchronized (this) {
                if (activityBusy) return;
                activityBusy = true;
            }
            HbGrabDomain bannerData = giftQueue.poll();
            roomView.showEnterRoom(bannerData);
        }

    }

    public void onEmptyMicClick(int position) {
        // Joins the seat with no success callback.
        requestOnSeat(position, null);
    }

    public void leaveMicSeat(int position) {
        // Seat views are 0-based, so position 1 is view 0; a missing view does nothing.
        RippleViewLayout micViewAt = getRoomView().getRippleAt(position - 1);
        if (micViewAt != null) {
            final ChatRoomMicPhoneDomain micPhone = micViewAt.getChatRoomMicPhoneDomain();
            // An occupied seat is freed first; once the server confirms, the occupant is reported
            // and the lock is switched.
            if (micPhone != null && micPhone.getSsId() > 0) {
                leaveMicCommon(position, Sheng.getInstance().getCurrentUserLoginKey(),  new ActionCallback() {
                    @Override
                    public void onAction() {
                        roomService.onMemberBlocked(chatRoomInfo, micPhone.getAccId(), position);
                        toggleMicLock(position);
                    }
                });
            } else {
                // An empty seat has its lock switched at once.
                toggleMicLock(position);
            }
        }
    }

    public void applyHostSeat(final ActionCallback action) {
        // unsubscribeRoom with the room id: reply 1 puts the user on the host mic and runs the
        // callback, 4 means the host seat is taken, other replies are failures.
        IChatRoomServiceImpl.getInstance().unsubscribeRoom(roomId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long r) {
                if (r != null && r == 1) {
                    isOnMic = true;
                    action.onAction();
                } else if (r != null && r == 4) {
                    showToast("主持位已有人");
                } else {
                    showToast("上麦失败");
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    public void kickUser(long ssId, long microPhoneSsid, final String accId, final int position, final Handler replyHandler) {
        // ssId is narrowed to int for enterRoom; reply 1 removes the account from the NIM room,
        // reports it to roomService.onMemberMuted and sends what 1 to replyHandler.
        IChatRoomServiceImpl.getInstance().enterRoom((int) ssId, roomId, microPhoneSsid, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result != null && result == 1) {
                    NIMClient.getService(ChatRoomService.class).kickMember(chatRoomInfo.getRoomId(), accId, null);
                    roomService.onMemberMuted(chatRoomInfo, accId, position);
                    if (replyHandler != null) {
                        replyHandler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // As in kickMember2, a seated target is also taken off its seat without waiting for the
        // reply.
        int position1 = findMicrophoneId(ssId);
        if (position1 >= 0) {
            leaveMicCommon(position, Sheng.getInstance().getCurrentUserLoginKey(),  new ActionCallback() {
                @Override
                public void onAction() {

                }
            });
        }
    }
    public void sendBroadcastMsg() {
        // Sends the free-mic message with the values 9 and 1.
        messagePresenter.sendFreeMicMessage(9, 1);
    }


    private RoomHelper coolingTimer;
    private ImageView remarkImage;
    private EmojiTextView emojiTextView;
    private CircleImageView hyReturnHeadIcon;
    private EmojiTextView hyNickName;

    public void sendAmount(String content, int type, String extra) {
        // Sends roomId, NimUserCache.getRoomStatusCode as text, extra, type as text and content to
        // registerAccount; the reply is not used.
        IChatRoomServiceImpl.getInstance()
                .registerAccount(roomId, String.valueOf(NimUserCache.getRoomStatusCode()), extra,
                String.valueOf(type), content, new com.evmedor.raha.callback.ResultCallback<Long>() {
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
        // The control seat's view supplies the ssId, so the gift board targets that user only; an
        // ssId of 0 targets every seat.
        ControlRippleLayout controlView = getRoomView().getControlView();
        if (controlView != null) {
            setMicControl(true, false, controlView.getSsId(), 0);
        }
    }

    public void exitRoom() {
        int i;
        // findMyMic also refreshes currentMicIndex, which leaveMic reads below.
        if (findMyMic()) {
            i = getMyMicIndex();
        } else {
            i = -1;
        }
        // The seat list is cleared before leaving, but currentMicIndex keeps the seat found above.
        micPhoneList.clear();
        // From a normal seat the voice is left, then meeting rooms call enterMeetingMode and
        // others leave the seat.
        if (i > 0) {
            leaveRoom(i, true);
            if ("meeting".equals(getRoomInfo().getShowType())) {
                enterMeetingMode();
            } else {
                leaveMic();
            }
        } else if (i == 0) {
            // From the host seat (0) the voice is left and the seat is freed by kickMicUser with
            // the login key.
            leaveRoom(i, true);
            kickMicUser(Sheng.getInstance().getCurrentUserLoginKey(), new ActionCallback() {
                @Override
                public void onAction() {
                }
            });
        }
        // Whatever the seat, room voice is released, all NIM chat rooms are left, the cache is
        // reset and event 9003 is posted.
        RoomManager.Companion.getInstance().releaseRoom();
        NIMClient.getService(ChatRoomService.class).exitChatRooms(ChatRoomModeEnum.ALL);
        Sheng.getRoomTempCache().reset();
        Sheng.getInstance().initialized = false;
        EventPoster.postEvent9003();
    }

    public void onMicClick(int position) {
        RippleViewLayout layout = getRoomView().getRippleAt(position - 1);
        if (layout != null) {
            ChatRoomMicPhoneDomain chatRoomMicPhoneDomain = layout.getChatRoomMicPhoneDomain();
            // A taken seat: the user's own seat asks to leave, another user's seat opens that
            // user's card.
            if (!layout.isSeatEmpty() && chatRoomMicPhoneDomain != null) {
                if (NimUserCache.getAccount() != null
                        && NimUserCache.getAccount().equals(chatRoomMicPhoneDomain.getAccId())) {
                    confirmLeaveSeat();
                } else {
                    MuteUserInfoDomain domain = new MuteUserInfoDomain(chatRoomMicPhoneDomain.getVoiceType(),
                            chatRoomMicPhoneDomain.getSsId(), chatRoomMicPhoneDomain.getAccId(),
                            chatRoomMicPhoneDomain.getAdminType(), chatRoomMicPhoneDomain.getNobleId());
                    // The noble icon is copied only while the rank is valid (1).
                    if (chatRoomMicPhoneDomain.getNobleIsValid() == 1L) {
                        domain.setNobleIcoUrl(chatRoomMicPhoneDomain.getNobleIcoUrl());
                    }
                    muteUser(domain, chatRoomMicPhoneDomain.getSsId(), chatRoomMicPhoneDomain.getNickname(), false,
                            0);
                }
                return;
            }
            // An empty seat is joined directly unless the user holds the host mic.
            if (!isOnMic) {
                onEmptyMicClick(position);
                return;
            }
        }
        // The host tapping an empty seat, or a tap without a seat view, gets the seat menu only in
        // free-mic mode 1.
        if (getFreeMicCount() != 0 && 1 == getFreeMicCount()) {
            applyMicSeat(position);
        }
    }

    public void sendRoomMessage(String message, long first, long second) {
        // first and second are not used, and every message is added as a local system text with extra 4.
        messagePresenter.sendSystemText(message, 4);
    }

    public int getMyMicIndex() {
        // Valid only after findMyMic; -1 when not seated.
        return currentMicIndex;
    }

    public void leaveMic() {
        // Leaves the current seat with no follow-up action.
        leaveMicSeat(currentMicIndex, () -> {
        });
    }

    public void cancelMic(String content) {
        // submitFeedback with the room and text; the reply is ignored.
        IChatRoomServiceImpl.getInstance().submitFeedback(roomId, content, new com.evmedor.raha.callback.ResultCallback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    public void scheduleRefresh() {
        // Runs refreshRoomData 2 s later; its 10-second throttle may still skip the load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GroupKRoomPresenter.this.refreshRoomData();
            }
        }, 2000L);
    }

    public void leaveMicSeat(int micIndex, ActionCallback callback) {
        // Meeting rooms free the seat through leaveMeetingMic, others through leaveMicCommon;
        // roomInfo must be set here.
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
        // Account on seat 0, or "" when nobody holds it.
        for (ChatRoomMicPhoneDomain domain : micPhoneList) {
            if (domain.getMicrophoneId() == 0) {
                return domain.getAccId();
            }
        }
        return "";
    }

    public List<ChatRoomMicPhoneDomain> getGiftUsers() {
        // Returns the live list, so callers see later updates.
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
        // Matches by ssId, while findMyMic matches by account name.
        for (ChatRoomMicPhoneDomain domain : micPhoneList) {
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
        // Falls back to the cached domain, which can also be null.
        return info == null ? Sheng.getRoomTempCache().getChatRoomInfoDomain() : info;
    }

    public SSChatRoomMemberModel getRoomMemberBean() {
        return memberModel;
    }

    public String getShowType() {
        // "common" when no room info is known.
        if (getRoomInfo() != null) {
            return getRoomInfo().getShowType();
        }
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
        // Needs roomInfo for the crId.
        if (roomInfo == null) {
            return;
        }
        // The reference is dropped so a new cooling timer can be made below.
        coolingTimer = null;
        // openRedPacketByCode with the crId returns the room's red-packet state.
        com.evmedor.raha.service.impl.RedPacketService.getInstance()
                .openRedPacketByCode("" + roomInfo.getCrId(), new com.evmedor.raha.callback.ResultCallback<HBDomain>() {
            @Override
            public void onSuccess(HBDomain domain) {
                // A non-null reply with room info shows the panel; a null reply hides it.
                if (domain != null) {
                    GroupKRoomPresenter presenter = GroupKRoomPresenter.this;
                    if (presenter.roomInfo != null) {
                        RelativeLayout layout = presenter.hbLayout;
                        int i = 0;
                        layout.setVisibility(View.VISIBLE);
                        // A positive num is a cooling time in seconds, e.g. 20 → a 20000 ms timer
                        // ticking each second.
                        if (domain.getNum() > 0) {
                            if (GroupKRoomPresenter.this.coolingTimer == null) {
                                GroupKRoomPresenter.this.coolingTimer = new RoomHelper(domain.getNum() * 1000, 1000L, new RoomHelper.TickCallback() {
                                    @Override
                                    public void onTick(long millisLeft) {
                                        GroupKRoomPresenter presenter = GroupKRoomPresenter.this;
                                        // Cooling text and progress 0 are drawn only while no rain
                                        // countdown holds isBusy.
                                        if (!presenter.isBusy) {
                                            presenter.titleText.setText(R.string.cooling);
                                            GroupKRoomPresenter.this.getRoomView().setRedPackageProgress(0);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (GroupKRoomPresenter.this.coolingTimer != null) {
                                            GroupKRoomPresenter.this.coolingTimer.cancel();
                                            GroupKRoomPresenter.this.coolingTimer = null;
                                        }
                                        // At the end both rain completion flags in AppPreferences
                                        // are reset and, unless busy, the panel shows "0%".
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
                            // The cooling timer starts only when no rain countdown is running.
                            if (!target.isBusy) {
                                target.coolingTimer.start();
                            }
                            return;
                        }
                        if (domain.getTotalCoin() != 0L) {
                            // Otherwise progress is received over total in whole percent, e.g. 30
                            // of 120 → 25; a total of 0 leaves 0.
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
                GroupKRoomPresenter.this.hbLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    public boolean findMyMic() {
        // Reset first, so a miss leaves -1.
        this.currentMicIndex = -1;
        for (int i = 0; i < this.micPhoneList.size(); i++) {
            // Compares each seat's accId with the stored account; the first match sets
            // currentMicIndex to its seat id.
            if (this.micPhoneList.get(i).getAccId() != null && this.micPhoneList.get(i).getAccId().equals(AppPreferences.getUserAccount())) {
                this.currentMicIndex = this.micPhoneList.get(i).getMicrophoneId();
                return true;
            }
        }
        return false;
    }



    /**
     * roulette dialog
     */
    private RouletteDialog adminDialog;

    //pk倒计时，结束后重置pk信息
    private PkCountDownTimer2 countDownTimerPk2;

    public void handleControlMessage(MsgTextDomian msg) {
        // Each flag is tested in turn and the first match handles the notice.
        if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.UPROOMCONTROL.getValue()) {
            // Host seat taken: for the current user the seat is drawn unmuted and the voice is
            // checked; all users reload the seats.
            if (msg.getSsId() == getCurrentUser().getSsId()) {
                isOnMic = true;
                Sheng.getRoomTempCache().setOnMicState(false);
                getRoomView().setMicMute(0, false);
                if (roomView != null) {
                    // In this room's channel handleMicState(0) switches the role; otherwise the
                    // room voice is released.
                    if (RoomVoiceManager.getInstance().isInChannelById(msg.getCrId())) {
                        handleMicState(0);
                    } else {
                        RoomManager.Companion.getInstance().releaseRoom();
                    }
                }
            }
            refreshRoomLayout();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.DOWNROOMCONTROL.getValue()) {
            // Host seat left: the current user goes to role 0 and off the host mic.
            if (msg.getSsId() == getCurrentUser().getSsId()) {
                enterMicSlot(0);
                isOnMic = false;
            }
            refreshRoomLayout();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.UPCHANNEL.getValue()) {
            // Another seat taken: seats reload first, then the user's own role follows the seat
            // id.
            refreshRoomLayout();
            if (Sheng.getInstance().getCurrentUser().getSsId() == msg.getSsId()) {
                if (roomView != null) {
                    if (RoomVoiceManager.getInstance().isInChannelById(msg.getCrId())) {
                        handleMicState(msg.getMicrophoneId());
                    } else {
                        RoomManager.Companion.getInstance().releaseRoom();
                    }
                }
            }
            // Meeting rooms also refresh their request list.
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
            // Voice mute and unmute only reload the seats.
            refreshRoomLayout();
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.CANCEL_DOWNREQUEST.getValue()) {
            //申麦和取消申麦都刷新
            if (getRoomInfo() != null && "meeting".equals(getRoomInfo().getShowType())) {
                // A new or cancelled request refreshes the meeting request list.
                getRoomView().refreshMeetingRequest();
                getRoomView().ensureMeetingRequest();
                //申请上麦通知
                Integer adminType = getAdminType();
                // A seat id of -2 seen by an admin or owner shows an apply notice; the extension
                // must hold ssId and crId as Integer and nickname and profilePath as String.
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
            // Any missing or mistyped field ends in the catch below and the notice is dropped.
            try {
                final Map<String, Object> originalExtension = msg.getOriginalExtension();
                if (roomInfo != null) {
                    // The int casts unbox, so a missing crId, giftNum or giftId throws.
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
                    // Anim type 1 and isAllUser 0 mark this all-room gift banner.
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
                    // The chat line is added every time; the banner is queued only when
                    // UserUtils.isFloatSwitchDisabled returns true.
                    messagePresenter.sendAllRoomGiftMessage(item);
                    if (UserUtils.isFloatSwitchDisabled()) {
                        giftBannerQueue.add(item);
                        playNextGiftBanner();
                    }
                }
            } catch (Exception e) {

            }

        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.CHAT_BROADCAST.getValue()) {
            // sendVipMessage gets getNickName2 first and getVipUrl second, then the vest remark
            // and the content.
            String avatar = msg.getNickName2();
            String nickname = msg.getVipUrl();
            String vestRemark = msg.getVestRemark();
            String content = msg.getContent();
            messagePresenter.sendVipMessage(avatar, nickname, vestRemark, content);
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.ROOM_BOX_NOTIFICATE.getValue()) {
            // getVipUrl is passed first, with the nickname and crId.
            String avatar = msg.getVipUrl();
            String nickname = msg.getNickname();
            messagePresenter.sendRoomBoxMessage(avatar, nickname, msg.getCrId());
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.ROOM_SMASH_BOX_NOTIFICATE.getValue()) {
            //无需处理
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.OPEN_ROULETTE.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            // In this room the start is posted to the chat and the roulette dialog opens;
            // getRoomInfo must not be null here.
            if (getRoomInfo().getCrId() == msg.getCrId()) {
                //展示消息
                messagePresenter.sendSystemText(String.format(activity.getResources().getString(R.string.room_turntable_game_open), msg.getNickname()), 4);
                //打开转盘游戏面板
                if (adminDialog == null) {
                    // Built once and reused.
                    adminDialog = new RouletteDialog(activity, roomId, this);
                }
                adminDialog.show();

                // The server state is then fetched again through resetPanel.
                resetPanel();
            } else {
                //添加消息到滚动框
                if (getRoomInfo() != null && getRoomInfo().getMessageMode() == 1) {
                    // Other rooms add a type 1 bar record, but only when messageMode is 1.
                    LotteryRecordDomain domain = new LotteryRecordDomain();
                    domain.setCrId(crId);
                    domain.setUserProfile(msg.getProfileUrl());
                    domain.setUserName(msg.getNickname());
                    domain.setType(1);
                    addGiftMessage(domain);
                }
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.OPEN_ROULETTE_FULL_USER.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            // A full roulette in another room adds a type 1 record with empty name and avatar,
            // whatever messageMode is.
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
            // Lucky-star notices from any room become type 3 records with the gift count.
            domain.setCrId(msg.getCrId());
            domain.setUserProfile(msg.getProfileUrl());
            domain.setUserName(msg.getNickname());
            domain.setNum((int) msg.getGiftNum());
            domain.setType(3);
            addGiftMessage(domain);
        } else if (MsgTextDomian.ControlMsgType.LUCK_BAG_BIG_COIN.getValue() == msg.getTypeFlag()) {
            //本房间的消息延迟再飘屏
            if (micRecyclerView != null) {
                // Notices from this room wait 6000 ms, others show at once; posting needs
                // micRecyclerView from initViews.
                long delayMillis = 0;
                if (msg.getCrId() == getRoomInfo().getCrId()) {
                    delayMillis = 6000;
                }
                micRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //添加到飘屏队列
                        if (UserUtils.isFloatSwitchDisabled()) {
                            // Float text is queued when UserUtils.isFloatSwitchDisabled is true.
                            textMsgQueue.add(msg);
                            pollMsgQueue();
                        }
                        // The chat line is added when UserUtils.isScreenNoticeDisabled is true and
                        // messageMode is 1.
                        if (UserUtils.isScreenNoticeDisabled()) {
                            if (getRoomInfo() != null && getRoomInfo().getMessageMode() == 1) {
                                //刷屏
                                String name = "<font color='#ffffff'>" + msg.getNickname() + "</font>";
                                // The nickname is wrapped in a white font tag inside the winner
                                // text.
                                String msss = String.format(activity.getString(R.string.roulette_winner_msg), name, String.valueOf(msg.getGiftNum()));
                                messagePresenter.sendTextWithExtra(msss, 5, msg.getCrId());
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

            // The winner is shown if the dialog exists.
            if (adminDialog != null) {
                adminDialog.showWinner(profileUrl, nickname, giftUrl, giftNum);
            }

            // Room state 1 goes back to 0.
            int roomState = Sheng.getRoomTempCache().getRoomState();
            if (roomState == 1) {
                //更新到空闲状态
                Sheng.getRoomTempCache().setRoomState(0);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.JOIN_ROULETTE.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            // A join can arrive before the dialog exists; then it is built with the extra argument
            // 1.
            if (adminDialog == null) {
                adminDialog = new RouletteDialog(activity, roomId, this, 1);
            }
            Map<String, Object> originalExtension = msg.getOriginalExtension();
            if (originalExtension != null && !originalExtension.isEmpty()) {
                if (adminDialog != null) {
                    String avatar = "";
                    // The icon must be a String and the type an Integer; only type 1 with a valid
                    // url adds the user.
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

                // An Integer flag sets whether joining is open (1) and reloads the bets.
                if (originalExtension.get("flag") instanceof Integer) {
                    int state = (int) originalExtension.get("flag");
                    if (adminDialog != null) {
                        adminDialog.setJoinable(state == 1);
                        adminDialog.loadBettingRecords(); // 立即刷新投注记录
                    }
                }
            }
            // Live users refresh on every join notice.
            adminDialog.refreshAliveUsers();

        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.OUT_ROULETTE.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();

            String profileUrl = msg.getProfileUrl();
            // Marks that user's auto-play as ended.
            if (adminDialog != null) {
                //设置状态
                adminDialog.onAutoEnd(ssId);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.TURN_GAME_OVER.getValue()) {
            String content = msg.getContent();
            long ssId = msg.getSsId();
            long crId = msg.getCrId();
            String profileUrl = msg.getProfileUrl();
            // Game over closes the dialog if open and returns room state 1 to 0.
            if (adminDialog != null && adminDialog.isShowing()) {
                //关闭界面
                adminDialog.dismiss();
            }
            int roomState = Sheng.getRoomTempCache().getRoomState();
            if (roomState == 1) {
                //更新到空闲状态
                Sheng.getRoomTempCache().setRoomState(0);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.AUTO_ROULETTE_REWARD.getValue()) {
            //设置中奖结果的礼物URL与礼物数量
            String giftUrl = msg.getGiftUrl();
            // Stores the reward gift url and count on the dialog.
            int giftNum = (int) msg.getGiftNum();
            if (adminDialog != null) {
                adminDialog.setAutoResultInfo(giftUrl, giftNum);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.AUTO_ROULETTE_RESULT.getValue()) {
            // The result list goes to the dialog only while it is showing.
            if (adminDialog != null && adminDialog.isShowing()) {
                adminDialog.setAutoResult(msg.getSsIds());
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.TURN_GAME_SHOW_LUCKY_POOL.getValue()) {
            //显示奖池 type为1时显示奖池，否则为0
            Map<String, Object> originalExtension = msg.getOriginalExtension();
            if (originalExtension != null && !originalExtension.isEmpty()) {
                if (adminDialog != null) {
                    // Both values must be Integer; anything else shows a pool of 0.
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
            // Missing or mistyped values stay "" and 0.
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
            // Same as above, plus giftName for the item label.
            if (originalExtension != null && !originalExtension.isEmpty()) {
                String profilePath = "";
                int winCoin = 0;
                String toys = "";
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
            // Missing fields leave 0, 0 and an empty list.
            if (originalExtension != null && !originalExtension.isEmpty()) {
                int betCoin = 0;
                int winCoin = 0;
                ArrayList ppList = new ArrayList<>();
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
            // Any bet reloads the bet list.
            if (adminDialog != null) {
                adminDialog.loadBettingRecords();
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.SLOT_GAME_NOTIFY.getValue()) {
            //添加到飘屏队列
            if (UserUtils.isFloatSwitchDisabled()) {
                // Slot notices join the float queue under the same switch as above.
                textMsgQueue.add(msg);
                pollMsgQueue();
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.LUDO_GAME_CREATE_WORLD.getValue()) {
            long crId = msg.getCrId();
            // Only other rooms get a type 2 record.
            if (getRoomInfo() != null && getRoomInfo().getCrId() != crId) {
                LotteryRecordDomain domain = new LotteryRecordDomain();
                domain.setCrId(crId);
                domain.setUserProfile(msg.getProfileUrl());
                domain.setUserName(msg.getNickname());
                domain.setType(2);
                addGiftMessage(domain);
            }
        } else if (msg.getTypeFlag() == MsgTextDomian.ControlMsgType.SEAT_APPLICATION.getValue()) {
            // Each seat-queue notice reloads the seats and both meeting request views.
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

    private RoomClickHeadDialog     muteUserHelper;
    private TextView                heatTextView;
    /**
     * Guard for requestOnSeat: set while a seat request is pending, cleared by its reply or error.
     */
    private boolean                 handlingMicRequest;
    private boolean hasRequestedFamily;
    private List<ChatRoomUserInfoDomain> roomUsers;
    private Handler                    uiHandler;
    private PkValueCompareDialog loveHMuteDialog;
    public void refreshHeat(){
        IChatRoomServiceImpl.getInstance().queryUserByName(roomId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                if (aLong != null) {
                    String str=null;
                    // Above 1000 the heat is shown in whole thousands with "K", e.g. 1500 → "1K",
                    // 25999 → "25K"; exactly 1000 shows "1000".
                    if(aLong>1000l){
                        str=aLong/1000l+"K";
                    }else{
                        str=String.valueOf(aLong);
                    }
                    // heatTextView comes from initViews.
                    heatTextView.setText(str);
                }
            }

            @Override
            public void onError(Exception e) {
            }

        });
    }
    public void showAdminDialog(final boolean silent){
        // Needs room info for the crId.
        if (getRoomInfo() == null ) return;
        // getRankPosition returns the roulette state; only 0, 1 and 2 act.
        IChatRoomServiceImpl.getInstance().getRankPosition(getRoomInfo().getCrId(), new ResultCallback<Integer>(){
            public void onSuccess(Integer result) {
                if (result == null)
                    return;
                // State 0: the dialog is made if needed and given the state.
                if (result.equals(0)) {
                    if (adminDialog == null) {
                        adminDialog = new RouletteDialog(activity, roomId, GroupKRoomPresenter.this);
                    }
                    adminDialog.setRoomState(result);
                    // On the host mic and not silent: an animating dialog shows, otherwise
                    // resumeIfHost runs.
                    if (adminDialog != null && isOnMic) {
                        if (!silent) {
                            if (adminDialog.isAnimating()) adminDialog.show();
                            else adminDialog.resumeIfHost();
                        }
                    }else{
                        // Off the host mic an animating dialog shows even when silent; otherwise,
                        // when not silent, a SuperWinnerDialog opens.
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
                    // States 1 and 2 always show the dialog, silent or not.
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

    public int getAdminType(){
        // Reads only the field: 0 while roomInfo is null, 1 for admins and 2 for the owner.
        if(roomInfo!=null)
            return roomInfo.getAdminType();
        return 0;
    }

    /** Admin type 2 is the room's owner. */
    public boolean isRoomOwner() {
        return getAdminType() == 2;
    }

    public void clickMicSeat(final int i) {
        // Seat views are 0-based.
        RippleViewLayout layout = getRoomView().getRippleAt(i - 1);
        if (layout != null) {
            final ChatRoomMicPhoneDomain userInfoDomain = layout.getChatRoomMicPhoneDomain();
            // Only an occupied seat is cleared; once freed, the occupant is reported through
            // requestMicDown.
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
        // One card dialog, reused for every user.
        if (muteUserHelper == null) {
            muteUserHelper = new RoomClickHeadDialog(activity, GroupKRoomPresenter.this);
        }
        // A positive ssId is looked up, else the domain's ssId, so the domain must not be null
        // when ssId is 0 or less.
        AccountServiceImpl.getInstance().fetchVisitorCount(ssId > 0 ? ssId : muteUserInfoDomain.getSsId(), new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain user) {
                MuteUserInfoDomain cardDomain;
                // Without a domain one is built from the fetched user with voice type 0 and admin
                // type 0.
                if (muteUserInfoDomain == null) {
                    cardDomain = new MuteUserInfoDomain(0, user.getSsId(),
                            user.getAccId(), 0, user.getNobleId());
                } else {
                    cardDomain = muteUserInfoDomain;
                }
                muteUserHelper.showUserCard(cardDomain, b, first, user);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
    public void sendRoomText(String text) {
        // The text is used as the name to @-mention in the editor.
        openMessageEditor(text);
    }
    public void leaveRoom(int i, boolean isFinish) {
        ((RaGroupKRoomActivity) activity).stopRoomEngine();
        // Seat index -1 and in-room false mark the user as gone; auto-join is turned back on in
        // the cache.
        RoomManager.Companion.getInstance().setSeatIndex(-1);
        Sheng.getRoomTempCache().setInRoom(false);
        Sheng.getRoomTempCache().setAutoJoinEnabled(true);
        // With stream push on and the screen staying open, role 0 is set instead of releasing the
        // room voice.
        if (isStreamPushEnabled() && !isFinish) {
            switchRoomMode(0);
        } else {
            RoomManager.Companion.getInstance().releaseRoom();
        }
    }


    /** Saves an uploaded image url as the room's background, then reloads the room info. */
    public void changeRoomBackground(String url) {
        // Needs roomInfo; the url is written locally before saving, so it stays there even if the
        // save fails.
        if (roomInfo == null) return;
        roomInfo.setRoomBg(url);
        IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long r) {
                // After a successful save the room info is reloaded.
                refreshRoomInfo();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void refreshRoomInfo() {
        // Replaces field and cache only; unlike refreshRoomState the view is not told.
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain domain) {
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
        // The text goes to the room view's rocket icon.
        roomView.onRocketIconChanged(text);
    }

    public void releaseRoom() {
        // Clears PK info, closes PK dialogs that are showing and resets the mini view.
        pkInfo=null;
        if (muteDialog != null && muteDialog.isShowing()) {
            muteDialog.dismiss();
            muteDialog = null;
        }
        if (loveHMuteDialog != null && loveHMuteDialog.isShowing()) {
            loveHMuteDialog.dismiss();
            loveHMuteDialog = null;
        }
        getRoomView().resetPkMini();
    }

    public  void sendMessage(String msg,String gemType,String imgUrl){
        // The image path is taken only when mic apply is off and an image URL is present. In every
        // other case the text alone is sent.
        if (!canApplyMic && StringUtils2.isNotEmpty(imgUrl)) {
            messagePresenter.checkImage(imgUrl);
        } else {
            messagePresenter.sendTextMessage(msg);
        }
    }
    public void toggleMicLock2(final int type) {
        if(getRoomInfo()==null) return;
        // setRoomVisibility with crId and type; reply 1 sends mute message 1 for type 0 and 0 for
        // any other type.
        IChatRoomServiceImpl.getInstance().setRoomVisibility(getRoomInfo().getCrId(), type, new ResultCallback<Long>() {
            public void onSuccess(Long result) {
                if (result == 1) {
                    if(type==0){
                        messagePresenter.sendMuteMessage(1);
                    }else{
                        messagePresenter.sendMuteMessage(0);
                    }
                } else if (result == 0) {
                    // Reply 0 toasts a close or open failure by type; -1 no permission, -2
                    // repeated, -3 bad argument, any other code a general failure.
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
        // A second argument of 0 means isMuteNow; the first is the request mode and the third the
        // device id.
        setMuteState(i2 == 0,   i,  str);
    }
    public int getFreeMicCount(){
            // roomInfo first, then the cache, then 0; toggleMicLock, onMicClick and requestOnSeat
            // act only on 1.
            if (roomInfo != null) {
                return roomInfo.getFreeMicrophone();
            }
        if(Sheng.getRoomTempCache().getChatRoomInfoDomain()!=null)
        return  Sheng.getRoomTempCache().getChatRoomInfoDomain().getFreeMicrophone();
         return 0;
    }

    public void disableAutoJoin() {
        autoJoinEnabled = false;
        // Stored in the field and the cache, then the host seat is requested with no follow-up.
        Sheng.getRoomTempCache().setAutoJoinEnabled(false ); applyHostSeat(new ActionCallback() {
            @Override
            public void onAction() {
            }
        });
    }
    public void pollHbRain() {
        String queueInfo = "getHBRainQueue" + hbRainQueue.size();
        // One rain per call goes to fetchUserInfo; an empty queue reloads from the server.
        if (hbRainQueue != null && hbRainQueue.size() > 0) {
            final HBDomain domain = hbRainQueue.poll();
            String pollInfo = "mHBRainQueue.poll()" + domain.getHbId();
            // The room id and the packet's hbId go to fetchUserInfo.
            fetchUserInfo(roomId, domain.getHbId());
        } else {
            // loadRedPackets refills the queue and calls back here, or falls back to
            // refreshHbInfo.
            loadRedPackets();
        }
    }

    public void handleCarEnter(final long ssId, final String nickName, final String avatar, boolean vip, final String linkAddress, final String carName, final String carID, final String tuhaoGift, final String carTitle, final String desc, final String extraInfo, final int titleType, UserDomain user, CarEnterModel carEnterModel) {
        // Blocked users get nothing.
        if (CheckUtils.isBlockedUser(ssId)) {
            return;
        }
        // VIP entrants and car entries get the enter message; other users get none. The arguments
        // go to showUserEnter in the same order.
        if (vip) {
            showUserEnter(ssId, nickName, avatar, linkAddress, carName, carID, tuhaoGift, carTitle, desc, extraInfo, titleType, user, carEnterModel);
        } else if (carEnterPending) {
            showUserEnter(ssId, nickName, avatar, linkAddress, carName, carID, tuhaoGift, carTitle, desc, extraInfo, titleType, user, carEnterModel);
        }
    }

    public void showMicInvite(final int index) {
        // MicApplyAction gets the presenter and the seat index for the confirm button.
        DialogHelper.showMsgNoTitleDialog(activity, this.activity.getResources().getString(R.string.mic_invite_dialog_new), this.activity.getResources().getString(R.string.btn_cancel),
                this.activity.getResources().getString(R.string.btn_confirm), new MicApplyAction(GroupKRoomPresenter.this, index));
    }

    public void showSeatPrompt(String style, final int ssId, int isLucky) {
        // isLucky goes to the online count view.
        roomView.setOnlineCount(isLucky);
        if (StringUtils2.isNotEmpty(style)) {
            // The king dialog is built once; a blank style shows nothing.
            if (actionDialog == null) {
                actionDialog = new GiftBoxKingDialog(activity);
            }
            actionDialog.showGift(style, new GiftBoxKingDialog.ExpireListener() {
                @Override
                public void onExpired() {
                    // On expiry the user whose ssId matches sends box message 4; everyone else
                    // loads and verifies their reward.
                    if (ssId == Sheng.getInstance().getCurrentUser().getSsId()) {
                        messagePresenter.sendGiftBoxMessage(4, "", 1);
                    } else {
                        loadRewardInfo();
                    }
                }
            });
        }
    }
    /**
     * 请求上麦
     */
    public void requestMicrophone() {
        // Only admins and owners proceed; others get nothing.
        if (getAdminType() == 1 || getAdminType() == 2) {
            long ssId = Sheng.getInstance().getCurrentUser().getSsId();
            // inviteUser with the room and own ssId; replies 1 success, 2 no permission, 3 already
            // on mic, 4 mic taken, 14 not seated, any other code is shown with its number.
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
                // Frees the current seat with the login key, then enterMicSlot switches to role 0.
                leaveMicCommon(currentMicIndex, Sheng.getInstance() .getCurrentUserLoginKey(), new ActionCallback() {
                    @Override
                    public void onAction() {
                        enterMicSlot(currentMicIndex);
                    }
                });
            }

            @Override
            public void onCancel2() {
            }
        });
    }


    private GiftBoardDialog giftBanner;


    public void initViews(RecyclerView micRecyclerView, LinearLayout bottomBar,

                           EmojiTextView emojiTextView,
                           ImageView badgeView, ImageView avatarView, TextView heatTextView,
                           RoomRankingDialog charmRankDialog, LottieAnimationView lottieView,

                           FrameLayout giftContainer,

                           CircleImageView hyReturnHeadIcon, ImageView avatarImage, ImageView bannerImage,
                           EmojiTextView hyNickName, SVGAImageView svgaView, FrameLayout effectContainer,
                           PrivateChatDialog giftDialog
                           ) {
        // Order matters: giftDialog and micRecyclerView are set before initMsgList, which needs
        // micRecyclerView and builds micAdapter.
        this.giftDialog = giftDialog;
        this.micRecyclerView = micRecyclerView;
        initMsgList();

        this.bottomBar = bottomBar;
        this.emojiTextView = emojiTextView;
        this.avatarView = avatarView;
        this.heatTextView = heatTextView;
        this.badgeView = badgeView;
        this.charmRankDialog = charmRankDialog;
        this.lottieView = lottieView;
        this.giftContainer = giftContainer;
        this.hyReturnHeadIcon = hyReturnHeadIcon;
        this.avatarImage = avatarImage;
        this.bannerImage = bannerImage;
        this.hyNickName = hyNickName;
        this.svgaView = svgaView;
        this.effectContainer = effectContainer;


        // messagePresenter gets the adapter just built by initMsgList and the shared msgList.
        messagePresenter.init(micRecyclerView, micAdapter, msgList);
        // The gift board needs messagePresenter; setMicControl and showMicPhoneDialog use it.
        giftBanner = new GiftBoardDialog(activity, roomId, messagePresenter);

        // The enter-effect queue exists only from here on.
        chatAdapter = new RoomEnterQueue(this);
        // Each call posts its own repeating 10-second refresh runnable.
        startRoomRefreshLoop();
    }

    public void leaveRoomDefault() {
        // Leaves voice with the screen staying: role 0 when stream push is on, otherwise release.
        leaveRoom(0, false);
    }

    public void setMicControl(boolean isShow, boolean addLottery, long mSsId, int mType) {
        // a positive seat id selects only that mic, otherwise all mics are passed on
        ArrayList<ChatRoomMicPhoneDomain> list = new ArrayList<>();
        // E.g. mSsId 77 seated on seat 2 gives a one-entry list; 77 not seated gives an empty
        // list.
        if (mSsId > 0) {
            for (ChatRoomMicPhoneDomain d : micPhoneList) {
                if (mSsId == d.getSsId()) {
                    list.add(d);
                    break;
                }
            }
        } else {
            list.addAll(micPhoneList);
        }

        // The board needs initViews; addLottery and mType pass through and isShow decides whether
        // it opens.
        giftBanner.showGiftBoard(addLottery, mSsId, list, mType);
        if (isShow) {
            giftBanner.show();
        }
    }


    private BaseDialog roomDialog;
    private ImageView effectImageView;
    private RoomHelper roomHelper;
    private EmojiTextView noticeTextView;
    private GiftBoxAwardDialog giftBoxAwardDialog;
    public Queue<LotteryRecordDomain> lotteryRecordQueue = new LinkedList<>();
    private Queue<HBDomain> hbQueue = new LinkedList<>();
    public boolean isBannerShowing = false;
    private boolean isReleased;

    /**
     * 把云信消息解析为 ChatRoomMsgDomain
     *
     * @param message
     * @param showLoading 为 true 时只解析消息，不播放动画、不刷新界面
     * @return 解析失败时类型为 100000
     */
    public ChatRoomMsgDomain parseMessage(IMMessage message, boolean showLoading) {

        // Defaults: msgType 0, giftId -1 and both seat ids -1 mean no gift and not seated for the
        // box step at the end.
        ChatRoomMsgDomain msgDomain = new ChatRoomMsgDomain();
        int msgType = 0;

        String content = null;
        String imgUrl = "";
        long giftId = -1;
        int userMicroId = -1;
        int roomMicroId = -1;
        String boxUrl = "";
        String boxEmptyUrl = "";
        try {

            msgDomain.setAccId(message.getFromAccount());
            // The sender's ssId is looked up from the account; some types overwrite it from the
            // extension.
            msgDomain.setSsId(messagePresenter.findSsIdByAccount(message.getFromAccount()));

            switch (message.getMsgType()) {
                // Audio: type 4, with its duration and local path.
                case audio: {
                    AudioAttachment attachment = (AudioAttachment) message.getAttachment();
                    content = attachment.getPath();
                    msgType = 4;
                    msgDomain.setMsgLen((int) attachment.getDuration());
                    msgDomain.setSavePath(content);
                    break;
                }
                case text:
                    content = message.getContent();

                    Map<String, Object> extMap = message.getRemoteExtension();
                    // The type key is required; a missing or non-integer value throws and the
                    // catch returns type 100000.
                    msgType = (int) extMap.get("type");

                    switch (msgType) {

                        case 0: {
                            try {
                                String isBarrage = (String) extMap.get("isBarrage");
                                // Barrage is marked only for the value "1".
                                if ("1".equals(isBarrage)) {
                                    msgDomain.setDanmuOpen(isBarrage);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        }
                        case 200:
                            msgDomain.setRedBagId((int) extMap.get("hbId"));
                            break;
                        case 7:
                        case 202:
                            break;
                        case 10002: {
                            Object ssIdO = extMap.get("ssId");
                            // A missing ssId becomes 0.
                            int ssId = ssIdO == null ? 0 : (int) ssIdO;
                            msgDomain.setSsId(ssId);
                            msgDomain.setMsg(message.getContent());
                            break;
                        }
                        case 10050:
                            // The "result" array is read as a list of strings.
                            msgDomain.setDiceList(JSON.parseArray(new JSONObject(extMap).getJSONArray("result").toJSONString(), String.class));
                            break;
                        case 100047: {
                            int hbId = (int) extMap.get("hbId");
                            int crId = (int) extMap.get("crId");
                            String bestNickName = (String) extMap.get("bestNickName");
                            int bestCoin = (int) extMap.get("bestCoin");
                            msgDomain.setHbId(hbId);
                            msgDomain.setCrId(crId);
                            msgDomain.setBestNickName(bestNickName);
                            msgDomain.setBestCoin(bestCoin);
                            // A rain summary also passes its hbId to the activity's
                            // handleLastHbRain.
                            if (activity instanceof RaGroupKRoomActivity) {
                                ((RaGroupKRoomActivity) activity).handleLastHbRain(hbId);
                            }
                            break;
                        }
                        case 2: {
                            Object ssIdO = extMap.get("ssId");
                            Object flagO = extMap.get("flag");

                            // Missing ssId and flag become 0; flag is stored as extra.
                            int userId0 = ssIdO == null ? 0 : (int) ssIdO;
                            int flag0 = flagO == null ? 0 : (int) flagO;

                            msgDomain.setSsId(userId0);
                            msgDomain.setExtra(flag0);
                            break;
                        }
                        case 3: {
                            Object extraO = extMap.get("extra");
                            Object crIdO = extMap.get("crId");

                            // Both fields are optional here.
                            if (extraO != null) {
                                msgDomain.setExtra((Integer) extraO);
                            }

                            if (crIdO != null) {
                                msgDomain.setCrId((int) crIdO);
                            }
                            break;
                        }
                        case 8:
                        case 43: {//礼物
                            // Gift: giftId, imgurl, ssId and toSsId are required; a missing int
                            // throws.
                            giftId = (int) extMap.get("giftId");
                            imgUrl = (String) extMap.get("imgurl");
                            String toAvatar = (String) extMap.get("toUserPrifileUrl");
                            String fromAvatar = (String) extMap.get("userPrifileUrl");
                            String toName = (String) extMap.get("toName");
                            int fromId = (int) extMap.get("ssId");
                            int toId = (int) extMap.get("toSsId");
                            // comboNum and smallGiftId are optional and default to 0 and -1.
                            int comboNum = 0;
                            if (extMap.get("comboNum") != null)
                                comboNum = (int) extMap.get("comboNum");

                            int smallGiftId = -1;
                            if (extMap.get("smallGiftId") != null)
                                smallGiftId = (int) extMap.get("smallGiftId");

                            String userName = "";
                            if (extMap.get("nickName") != null) {
                                userName = (String) extMap.get("nickName");
                            }
                            msgDomain.setNickName(userName);

                            String giftName = "";
                            if (extMap.get("giftName") != null) {
                                giftName = (String) extMap.get("giftName");
                            }
                            msgDomain.setGiftName(giftName);

                            if (extMap.get("vip") != null) {

                                int vipId = (int) extMap.get("vip");
                                msgDomain.setVipId(vipId);
                            }

                            int isAllMic = 0;
                            // All-mic only when the value is the Integer 1.
                            if (extMap.get("isAllMic") instanceof Integer && (Integer) extMap.get("isAllMic") == 1) {
                                isAllMic = 1;
                            }

                            try {
                                boxUrl = (String) extMap.get("boxUrl");

                                // Box reward url and count travel together; the count may be an
                                // Integer or a String.
                                if (extMap != null && extMap.get("boxRewardUrl") != null && extMap.get("boxRewardCount") != null) {

                                    msgDomain.setBoxRewardUrl((String) extMap.get("boxRewardUrl"));
                                    Object boxRewardCountO = extMap.get("boxRewardCount");
                                    if (boxRewardCountO instanceof Integer) {
                                        msgDomain.setBoxRewardCount(String.valueOf(((Integer) extMap.get("boxRewardCount")).intValue()));
                                    } else if (boxRewardCountO instanceof String) {
                                        msgDomain.setBoxRewardCount((String) extMap.get("boxRewardCount"));
                                    }
                                } else {
                                    msgDomain.setBoxRewardUrl(null);
                                    msgDomain.setBoxRewardCount(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                msgDomain.setBoxName((String) extMap.get("boxName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Object giftNum = extMap.get("giftNumber");
                            if (giftNum instanceof Integer) {

                                int giftNumber = (int) giftNum;
                            }

                            if (!TextUtils.isEmpty(boxUrl)) {

                                msgDomain.setBoxUrl(boxUrl);
                            }

                            //没有连击数时从 "X数量" 文本中取
                            if (comboNum == 0) {

                                // Without a combo count the text "X n" supplies it, e.g. "X 10" →
                                // 10; text with an X but no number leaves 1.
                                if (!TextUtils.isEmpty(content)) {

                                    if (content.contains("X")) {
                                        comboNum = 1;

                                        try {
                                            comboNum = Integer.parseInt(content.replace("X", "").replace(" ", ""));
                                        } catch (Exception e) {
                                        }
                                    }

                                }
                            }

                            msgDomain.setComboNum(comboNum);
                            msgDomain.setSmallGiftId(smallGiftId);
                            msgDomain.setImgUrl(imgUrl);
                            msgDomain.setToName(toName);
                            msgDomain.setAvator(fromAvatar);
                            msgDomain.setToAvator(toAvatar);

                            // Seat indices are looked up before any animation because
                            // sendRoomCommand needs both the sender's and the receiver's seat.
                            userMicroId = findMicrophoneId(fromId);
                            roomMicroId = findMicrophoneId(toId);

                            // showLoading skips all animation and refresh below.
                            if (!showLoading) {
                                if (TextUtils.isEmpty(boxUrl)) {
                                    // A box gift waits for the box step at the end; a plain gift
                                    // with giftId 0 or more plays its animation unless gift
                                    // effects are closed.
                                    if (giftId > -1) {
                                        if (!Sheng.getRoomTempCache().giftEffectClosed) {
                                            GiftAnimationManager.enqueueGift(lottieView, RaGroupKRoomActivity.giftMap, giftId, null,
                                                    svgaView, fromAvatar, toAvatar, msgDomain.getNickName(), msgDomain.getToName());
                                        }
                                    } else {
                                        // A negative giftId goes to the combo queue instead, and
                                        // all-mic gifts fly from seat to seat.
                                        if (msgDomain.getComboNum() >= 0) {
                                            GiftComboUtils.Companion comboUtils = GiftComboUtils.Companion;
                                            comboUtils.getInstance().addGift(msgDomain);
                                            comboUtils.getInstance().showNextGift();
                                        }
                                        if (isAllMic != 0) {
                                            sendRoomCommand(imgUrl, userMicroId, roomMicroId, false);
                                        }
                                    }
                                }

                                long tm = System.currentTimeMillis();
                                // Heat and members refresh at most once a second, 1 s after the
                                // gift, with the time kept in AppPreferences.
                                long ext = tm - AppPreferences.getExpenseSumTime();
                                if (ext >= 1000) {
                                    AppPreferences.setExpenseSumTime(tm);

                                    heatTextView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            refreshHeat();
                                            refreshRoomData();
                                        }
                                    }, 1000);
                                }

                                // With the charm switch at 0, seats reload through the loader
                                // without a checksum, also at most once a second.
                                if (roomInfo != null && roomInfo.getSwitchCharm() == 0
                                        && tm - AppPreferences.getDatingCharmTime() >= 1000) {
                                    AppPreferences.setDatingCharmTime(tm);

                                    heatTextView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            loadMicUsers();
                                        }
                                    }, 1000);
                                }
                            }
                            break;
                        }
                        case 9:
                            // Type 9 reloads the room state without dialogs.
                            refreshRoomState(false);
                            break;
                        case 31: {
                            // Draw-lots fields are read only when animating; lotsState, ssId and
                            // id are required.
                            if (!showLoading) {
                                int lotsState = (int) extMap.get("lotsState");
                                int ssId = (int) extMap.get("ssId");
                                ((Integer) extMap.get("id")).intValue();
                                String smallIcon = (String) extMap.get("smallIcon");
                                String smallIcon2 = (String) extMap.get("smallIcon2");
                                String smallIcon3 = (String) extMap.get("smallIcon3");
                                String drawLotUrl = (String) extMap.get("url");
                                String drawLotUrl2 = (String) extMap.get("url2");
                                String drawLotIcon = (String) extMap.get("smallIcon2");
                                String drawLotResult = "";
                                try {
                                    drawLotResult = (String) extMap.get("drawLotResult");
                                } catch (Exception e) {
                                }

                                msgDomain.setLotsState(lotsState);
                                msgDomain.setSmallIcon(smallIcon);
                                msgDomain.setSmallIcon2(smallIcon2);
                                msgDomain.setSmallIcon3(smallIcon3);
                                msgDomain.setDrawLotResult(drawLotResult);
                                findMicrophoneId(ssId);
                            }
                            break;
                        }
                        case 32: {
                            String boxText = (String) extMap.get("boxText");
                            msgDomain.setBoxText(boxText);
                            break;
                        }
                        case 44: {
                            // Banner gift: the image flies between the two seats, then heat
                            // refreshes under the same one-second limit.
                            long bannerGiftId = (int) extMap.get("giftId");
                            String giftName = (String) extMap.get("giftName");
                            String giftImgUrl = (String) extMap.get("imgurl");
                            String toName = (String) extMap.get("toName");
                            int fromId = (int) extMap.get("ssId");
                            int toId = (int) extMap.get("toSsId");

                            msgDomain.setImgUrl(giftImgUrl);
                            msgDomain.setGiftName(giftName);
                            msgDomain.setToName(toName);
                            msgDomain.setToSsId(toId);
                            msgDomain.setSsId(fromId);
                            int fromMicro = findMicrophoneId(fromId);
                            int toMicro = findMicrophoneId(toId);

                            if (!showLoading) {
                                if (bannerGiftId > -1) {
                                    sendGiftBanner(bannerGiftId, giftImgUrl, fromMicro, toMicro);
                                }

                                long tm = System.currentTimeMillis();
                                long ext = tm - AppPreferences.getExpenseSumTime();
                                if (ext >= 1000) {
                                    AppPreferences.setExpenseSumTime(tm);

                                    heatTextView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            refreshHeat();
                                        }
                                    }, 1000);
                                }
                            }
                            break;
                        }
                        case 11: {
                            if (!showLoading) {

                                int tSsId = (int) extMap.get("toSsId");
                                String gifUrl = (String) extMap.get("imgurl");
                                // Expression at a seat: the seat is found from toSsId.
                                int fromMicro = findMicrophoneId(tSsId);
                                String expressionName = (String) extMap.get("expressionName");
                                String expressionResult = (String) extMap.get("result");

                                // An empty result, or a seated receiver, sets type 100000, the
                                // same value a failed parse returns.
                                if (StringUtils2.isEmpty(expressionResult)) {
                                    msgType = 100000;
                                }

                                if (fromMicro >= 0) {
                                    msgType = 100000;
                                }
                                showGifMessage(gifUrl, fromMicro, tSsId, expressionName, expressionResult, "", message);
                            }
                            // The image url is stored whether or not the message animates.
                            imgUrl = (String) extMap.get("imgurl");
                            msgDomain.setImgUrl(imgUrl);
                            break;
                        }
                        case 12: {
                            if (!showLoading) {

                                String nickName = (String) extMap.get("nickName");
                                String iconURL = (String) extMap.get("vipUrl");
                                String levelName = (String) extMap.get("vipName");

                                // VIP upgrade: nickname, the hint text and the level name form one
                                // notice, queued with the VIP icon.
                                String content2 = nickName + activity.getString(R.string.vip_update_hint);

                                if (!TextUtils.isEmpty(levelName)) {
                                    content2 += levelName;
                                }

                                sendRoomNotice(content2, iconURL);
                            }
                            break;
                        }
                        case 13: {
                            if (!showLoading) {

                                // isAllUser is required; the sender name comes from the remote
                                // extension.
                                int isAllUser = (int) (extMap.get("isAllUser"));
                                String imageUrl = (String) extMap.get("imgurl");
                                String numText = (String) extMap.get("numText");
                                String toName = (String) extMap.get("toName");

                                String userUrl = (String) extMap.get("profilePath");
                                String userUrl2 = (String) extMap.get("toProfilePath");

                                Map<String, Object> remoteExtension = message.getRemoteExtension();
                                String name = null;
                                if (remoteExtension != null) {
                                    name = (String) remoteExtension.get("nickName");
                                }

                                GiftBannerBean giftBannerBean = new GiftBannerBean();
                                // Anim type 0 marks a normal banner; it waits in giftBannerQueue.
                                giftBannerBean.setAnimType(0);
                                giftBannerBean.setIsAllUser(isAllUser);
                                giftBannerBean.setGiftUrl(imageUrl);
                                giftBannerBean.setGiftNum(numText == null ? "" : numText);
                                giftBannerBean.setName(name == null ? "" : name);
                                giftBannerBean.setToName(toName);

                                giftBannerBean.setAvatar(userUrl);
                                giftBannerBean.setToAvatar(userUrl2);

                                giftBannerQueue.add(giftBannerBean);

                                playNextGiftBanner();
                            }
                            break;
                        }
                        case 14: {
                            String nickName = (String) extMap.get("nickName");
                            String expressionName = (String) extMap.get("expressionName");

                            String expressionResult = (String) extMap.get("result");

                            msgDomain.setExpressionName(expressionName);
                            msgDomain.setExpressionResult(expressionResult);

                            break;
                        }
                        case 15: {

                            String remarkUrl = (String) extMap.get("vipUrl");
                            String remark = (String) extMap.get("vestRemarkBroadCast");

                            msgDomain.setVipUrl2(remarkUrl);
                            msgDomain.setVestRemarkBroadCast(remark);

                            break;
                        }
                        case 16: {

                            String toName2 = (String) extMap.get("toName");
                            int tSsId2 = (int) extMap.get("toSsId");
                            String commodityName = (String) extMap.get("commodityName");
                            String previewUrl = (String) extMap.get("previewUrl");
                            String days = (String) extMap.get("days");

                            msgDomain.setToName(toName2);
                            msgDomain.setToSsId(tSsId2);
                            msgDomain.setCommodityName(commodityName);
                            msgDomain.setPreviewUrl(previewUrl);
                            // days arrives as text; non-numeric text throws and the catch returns
                            // type 100000.
                            if (!TextUtils.isEmpty(days)) {
                                msgDomain.setDays(Integer.parseInt(days));
                            }
                            break;
                        }
                        case 17: {
                            if (!showLoading) {

                                int uid = (int) extMap.get("toSsId");
                                String imgUrl2 = (String) extMap.get("imgurl");
                                int fromMicro = findMicrophoneId(uid);

                                String expressionName2 = (String) extMap.get("expressionName");
                                String expressionResult2 = (String) extMap.get("result");
                                String staticUrl2 = (String) extMap.get("staticUrl");

                                showGifMessage(imgUrl2, fromMicro, uid, expressionName2, expressionResult2, staticUrl2, message);
                            }
                            break;
                        }
                        case 18: {

                            String expressionName3 = (String) extMap.get("expressionName");
                            String expressionResult3 = (String) extMap.get("result");
                            String staticUrl3 = (String) extMap.get("staticUrl");

                            msgDomain.setExpressionName(expressionName3);
                            msgDomain.setExpressionResult(expressionResult3);
                            msgDomain.setStaticUrl(staticUrl3);
                            break;
                        }
                        case 19: {

                            if (!showLoading) {
                                // Shows the room's red-packet list; hbId must be present.
                                long hbId = (int) extMap.get("hbId");
                                ((RaGroupKRoomActivity) activity).showRoomHbList();
                            }
                            break;
                        }
                        case 20: {
                            if (!showLoading) {
                                try {
                                    // Box urls are kept for the box step at the end; each read has
                                    // its own guard.
                                    boxUrl = (String) extMap.get("boxUrl");
                                } catch (Exception e) {
                                }
                                try {
                                    boxEmptyUrl = (String) extMap.get("boxEmptyUrl");
                                } catch (Exception e) {
                                }
                                try {
                                    msgDomain.setBoxName((String) extMap.get("boxName"));
                                } catch (Exception e) {
                                }
                            }
                            break;
                        }
                        case 26: {
                            String typeImgUrl = (String) extMap.get("imgurl");
                            int typeChange = (int) extMap.get("typechange");

                            // The change type and image go straight to the view.
                            roomView.onGiftReceived(typeChange, typeImgUrl);
                            break;
                        }
                        case 27: {

                            if (!showLoading) {
                                int uid = (int) extMap.get("uid");
                                boolean enable = (boolean) extMap.get("enable");
                                // Follow changes are applied for other users only.
                                if (uid != getCurrentUserId()) {
                                    roomView.setFollowState(enable, uid);
                                }
                            }
                            break;
                        }
                        case 28:
                            // Box url and text are copied for display.
                            msgDomain.setBoxUrl((String) extMap.get("boxUrl"));
                            msgDomain.setBoxText((String) extMap.get("boxText"));
                            break;
                        case 29: {
                            int micIndex = currentMicIndex;
                            // Only when the user holds a seat from 0 to 9 and the expression
                            // dialog exists.
                            if (!showLoading && micIndex >= 0 && micIndex <= 9 && getRoomView().getExpressionDialog() != null) {

                                int faceId = (int) (extMap.get("faceId"));
                                ExpressionDomain expression = getRoomView().getExpressionDialog().getExpressionById(faceId);
                                if (expression != null) {
                                    Sheng.getInstance().getCurrentUser().getSsId();

                                    String staticImg = expression.getStaticUrl();
                                    // A static image sends the expression with content built from
                                    // its total and shown numbers.
                                    if (!TextUtils.isEmpty(staticImg)) {

                                        String aniUrl = expression.getAniUrl();
                                        String sendContent = MyUtils.buildExpressionContent(expression.getTotalNum(), expression.getShowNum());

                                        messagePresenter.sendExpressionMessage(aniUrl, expression.getName(), sendContent, staticImg);
                                    } else {

                                        // Otherwise a random value 1..totalNum replaces "{n}" in
                                        // the animation url; a totalNum of 0 makes nextInt throw
                                        // and the catch returns type 100000.
                                        int dd = expression.getTotalNum();
                                        String aniUrl = expression.getAniUrl();

                                        //随机一个值
                                        Random random = new Random();
                                        int value = random.nextInt(dd) + 1;
                                        if (dd > 0 && aniUrl.contains("{n}")) {

                                            aniUrl = aniUrl.replace("{n}", String.valueOf(value));
                                        }

                                        String imgUrlStr = "";
                                        // The same value picks the image name, e.g. value 4 with
                                        // "a,b,c,d,e,f" → "d"; out of range leaves "".
                                        String PicName = expression.getPicName();

                                        if (!TextUtils.isEmpty(PicName)) {
                                            String[] strings = PicName.split(",");
                                            if (strings != null && value - 1 >= 0 && value - 1 < strings.length) {
                                                imgUrlStr = strings[value - 1];
                                            }
                                        }

                                        //发送普通图片
                                        messagePresenter.sendImageResult(aniUrl, expression.getName(), imgUrlStr);

                                    }
                                }
                            }
                            break;
                        }
                        case 34: {
                            int mySteId = (int) extMap.get("ssId");
                            int cr_id_user = (int) extMap.get("crId");
                            // Content comes from "msg" instead of the message body.
                            content = (String) extMap.get("msg");
                            break;
                        }
                        case 35:
                            content = (String) extMap.get("msg");
                            break;
                        case 36: {
                            int awardType = 0;
                            int awardNum = 0;
                            String awardName = "";
                            // Missing award fields stay 0 or "".
                            if (extMap.get("awardType") != null) {
                                awardType = (int) (extMap.get("awardType"));
                            }

                            if (extMap.get("awardName") != null) {
                                awardName = (String) extMap.get("awardName");
                            }
                            if (extMap.get("awardNum") != null) {
                                awardNum = (int) (extMap.get("awardNum"));
                            }
                            msgDomain.setAwardType(awardType);
                            msgDomain.setAwardName(awardName);
                            msgDomain.setAwardNum(awardNum);

                            break;
                        }
                        case 37: {

                            String broadCastBean = (String) extMap.get("allRoomGiftBean");

                            // The banner bean is parsed from its JSON string.
                            GiftBannerBean giftBannerBean = JSON.parseObject(broadCastBean, GiftBannerBean.class);

                            msgDomain.setGiftBannerBean(giftBannerBean);

                            break;
                        }
                        case 38: {
                            String imageUrl4 = (String) extMap.get("imageUrl");
                            msgDomain.setImgUrl(imageUrl4);
                            break;
                        }
                        case 48: {
                            if (!showLoading) {
                                // Type 48 checks whether a rain countdown must start.
                                checkHbRainStart();
                            }
                            break;
                        }
                        case 49: {

                            if (!showLoading) {
                                // Type 49 reloads room info and posts the chat state.
                                fetchRoomInfo2();
                            }
                            break;
                        }
                        case 50: {
                            if (!showLoading) {

                                JSONObject json = new JSONObject(extMap);
                                List<String> result = JSON.parseArray(json.getJSONArray("result").toJSONString(), String.class);

                                int fromMicro = findMicrophoneId(json.getInteger("ssId").intValue());

                                // A sender on a mic seat gets the result shown at the seat.
                                // Otherwise the message reaches the chat list as this parse returns it.
                                if (fromMicro >= 0) {
                                    String image = json.getString("imgurl");
                                    sendChatMessage(image, fromMicro, result, message);
                                }
                            }
                            break;
                        }
                        case 100001: {
                            Object extra = extMap.get("extra");
                            Object toName3 = extMap.get("toName");

                            msgDomain.setExtra(extra == null ? 0 : (int) extra);
                            // toName is read only when extra is present.
                            msgDomain.setToName(extra == null ? "" : (String) toName3);
                            break;
                        }
                        case 100002: {
                            Object posterJson = extMap.get("posterJson");
                            // Only a JSON string is parsed.
                            if (posterJson instanceof String) {
                                PosterDetailBean posterDetailBean = JSON.parseObject((String) posterJson, PosterDetailBean.class);
                                msgDomain.setExtObj(posterDetailBean);
                            }
                            break;
                        }
                        case 100003: {
                            Object ssIdO = extMap.get("ssId");
                            int ssId = ssIdO == null ? 0 : (int) ssIdO;
                            msgDomain.setSsId(ssId);
                            break;
                        }
                        case 100004: {

                            Object ssIdO = extMap.get("ssId");
                            int ssId = ssIdO == null ? 0 : (int) ssIdO;
                            msgDomain.setSsId(ssId);
                            msgDomain.setMsg(message.getContent());
                            // Missing winningType and crId become 0.
                            Object winningTypeO = extMap.get("winningType");
                            int winningType = winningTypeO == null ? 0 : (int) winningTypeO;
                            msgDomain.setExtra(winningType);

                            Object crId = extMap.get("crId");
                            long crIdL = crId == null ? 0 : (int) crId;
                            msgDomain.setCrId(crIdL);
                            break;
                        }
                        case 100005: {
                            Object pkType0 = extMap.get("pkType");
                            // pkType is stored as extra only when it is an Integer.
                            if (pkType0 instanceof Integer) {
                                msgDomain.setExtra((Integer) pkType0);
                            }

                            break;
                        }
                        default:
                            //未知类型
                            msgType = 100000;
                            break;
                    }
                    break;
                default:
                    break;
            }

            // Content, type and both times are set for every message type.
            msgDomain.setMsg(content);
            msgDomain.setMsgType(msgType);
            msgDomain.setPostDate(new Date(message.getTime()));
            msgDomain.setTime(message.getTime());
            Map<String, Object> remoteExtension = message.getRemoteExtension();
            // Sender fields come from the remote extension; each missing one becomes "" or 0.
            if (null != remoteExtension) {
                Object nickName0 = remoteExtension.get("nickName");
                Object useravator = remoteExtension.get("userPrifileUrl");
                Object adminTypeO = remoteExtension.get("adminType");

                Object vipO = remoteExtension.get("vip");
                Object vipIcoUrl = remoteExtension.get("vipIcoUrl");
                Object vipIcoUrl2 = remoteExtension.get("vipIcoUrl2");
                Object vip_validO = remoteExtension.get("vip_valid");
                Object roomNum = remoteExtension.get("vestRemark");

                Object guardType = remoteExtension.get("guardType");
                Object guardId = remoteExtension.get("guardIcoUrl");

                Object nobleIcoUrl = remoteExtension.get("nobleIcoUrl");
                Object nobleName = remoteExtension.get("nobleName");
                Object nobleIsValid = remoteExtension.get("nobleIsValid");
                Object nobleId = remoteExtension.get("nobleId");
                Object familyTitle = remoteExtension.get("titile");
                Object familyIcon = remoteExtension.get("familyIcon");
                Object badgeList = remoteExtension.get("userWearBadgeList");
                Object rechargeIcon = remoteExtension.get("rechargeVipIcon");

                String nickname = nickName0 == null ? "" : (String) nickName0;
                String avatar = useravator == null ? "" : (String) useravator;
                int adminType0 = adminTypeO == null ? 0 : (int) adminTypeO;
                int vipId = (int) (vipO == null ? 0 : (int) vipO);

                msgDomain.setNickName(nickname);
                msgDomain.setAvator(avatar);
                msgDomain.setAdminType(adminType0);

                msgDomain.setVipId(vipId);

                // vipIcoUrl2 is preferred; without it vipIcoUrl is used with "nn.png" replaced by
                // "zz.png", e.g. ".../v3nn.png" → ".../v3zz.png"; with neither the url is "".
                if (vipIcoUrl2 == null && vipIcoUrl != null) {
                    vipIcoUrl = ((String) vipIcoUrl).replace("nn.png", "zz.png");
                    msgDomain.setVipUrl((String) vipIcoUrl);
                } else if (vipIcoUrl2 != null) {
                    msgDomain.setVipUrl((String) vipIcoUrl2);
                } else {
                    msgDomain.setVipUrl("");
                }

                msgDomain.setVipValid((int) (vip_validO == null ? 0 : (int) vip_validO));
                msgDomain.setVestRemark(roomNum == null ? "" : (String) roomNum);
                msgDomain.setGuardianId(guardType == null ? 0 : (int) guardType);
                msgDomain.setGuardianUrl(guardId == null ? "" : (String) guardId);
                msgDomain.setMesUUId(message.getUuid());

                msgDomain.setNobleIcoUrl(nobleIcoUrl == null ? "" : (String) nobleIcoUrl);
                msgDomain.setNobleName(nobleName == null ? "" : (String) nobleName);
                msgDomain.setNobleIsValid(nobleIsValid == null ? 0 : (int) nobleIsValid);
                msgDomain.setNobleId(nobleId == null ? 0 : (int) nobleId);

                msgDomain.setFamilyIcon(familyIcon == null ? "" : (String) familyIcon);
                msgDomain.setFamilyTitle(familyTitle == null ? "" : (String) familyTitle);

                msgDomain.setWoreMedals(badgeList == null ? "" : (String) badgeList);
                msgDomain.setRechargeBadge(rechargeIcon == null ? "" : (String) rechargeIcon);

            }

            // Every message that gets here is added to the cache, showLoading ones included.
            Sheng.getRoomTempCache().addMsg(msgDomain);

            if (!showLoading) {
                // Gift and banner-gift messages are also kept as the latest gift record.
                if (msgDomain.getMsgType() == 8 || msgDomain.getMsgType() == 44) {
                    setGiftRecord(msgDomain);
                }
            }

            // showLoading returns before the luck and box steps.
            if (showLoading) {

                return msgDomain;
            }

            Object giftLuckReward = remoteExtension.get("giftLuckReward");

            // A positive luck reward joins the box-reward queue with its count.
            if (giftLuckReward instanceof Integer) {

                if ((int) giftLuckReward > 0) {
                    msgDomain.setBoxRewardCount(String.valueOf((int) giftLuckReward));

                    chatMsgQueue.add(msgDomain);

                    showNextBoxReward();
                }
            }

            // Without a box url the message is done.
            if (TextUtils.isEmpty(boxUrl)) {

                return msgDomain;
            }

            // An empty-box url plays with a fixed gift id and both urls.
            if (!TextUtils.isEmpty(boxEmptyUrl)) {

                GiftAnimationManager.enqueueBoxGift(lottieView, svgaView, RaGroupKRoomActivity.giftMap, 80005L, boxUrl, boxEmptyUrl, this, null, 0, 0, msgDomain);

            } else if (giftId > -1) {

                //开始播放盒子
                GiftAnimationManager.enqueueBoxGift(lottieView, svgaView, RaGroupKRoomActivity.giftMap, giftId, boxUrl, null, this, "", 0, 0, msgDomain);
            } else if (!TextUtils.isEmpty(content) && content.contains("X")) {

                try {
                    // A count of 520 or more plays the falling gift in the activity; smaller
                    // counts play the box between the seats, and unparsable text also plays the
                    // box.
                    int boxRewardCount0 = Integer.parseInt(content.replace("X", "").replace(" ", ""));

                    if (boxRewardCount0 >= 520) {

                        ((RaGroupKRoomActivity) activity).playFallingGift(imgUrl, boxRewardCount0);
                    } else {

                        //开始播放盒子
                        GiftAnimationManager.enqueueBoxGift(lottieView, svgaView, RaGroupKRoomActivity.giftMap, giftId, boxUrl, null, this, imgUrl, userMicroId, roomMicroId, msgDomain);
                    }
                } catch (Exception e) {

                    //开始播放盒子
                    GiftAnimationManager.enqueueBoxGift(lottieView, svgaView, RaGroupKRoomActivity.giftMap, giftId, boxUrl, null, this, imgUrl, userMicroId, roomMicroId, msgDomain);
                }

            } else {

                //开始播放盒子
                GiftAnimationManager.enqueueBoxGift(lottieView, svgaView, RaGroupKRoomActivity.giftMap, giftId, boxUrl, null, this, imgUrl, userMicroId, roomMicroId, msgDomain);
            }

        } catch (Exception e) {
            // Any failure above returns the partly filled message as type 100000.
            msgDomain.setMsgType(100000);
        }

        return msgDomain;
    }


    private TextView countdownText;

    public ArrayList<ChatRoomMicPhoneDomain> micList;

    public boolean isPkActive() {
        // States 1 and 2 are a running PK.
        return pkInfo != null
                && (pkInfo.getState() == 1 || pkInfo.getState() == 2);
    }

    public void joinRoom() {
        RoomManager.Companion controller = RoomManager.Companion;

        // Audio profile from the room's tone quality, 0 without room info.
        int toneQuality = getRoomInfo() == null ? 0 : getRoomInfo().getToneQuality();
        controller
                .getInstance()
                .setAudioProfile(toneQuality, 0);

        RaGroupKRoomActivity groupKRoomActivity = (RaGroupKRoomActivity) activity;
        groupKRoomActivity.setupVoiceEngine();
        // roomId "0" gives "sigo0", which is refused with a toast.
        if ("sigo0".equals(GroupKRoomPresenter.this.channelName)) {
            showToast("加入房间失败，退出重试~");
        } else {
            // Joins with the current user's id.
            controller.getInstance().joinChannel(GroupKRoomPresenter.this.channelName, getCurrentUserId());
        }
    }

    public void addRedPacketFromMap(Map<String, Object> map) {

        try {
            String nickName = (String) map.get("nickName");
            String profilePath = (String) map.get("profilePath");
            // hbId, crId and coin must be Integer; otherwise nothing is queued.
            long hbId = ((Integer) map.get("hbId")).intValue();
            long crId = ((Integer) map.get("crId")).intValue();
            long coin = ((Integer) map.get("coin")).intValue();

            HbGrabDomain hbGrabDomain = new HbGrabDomain();
            hbGrabDomain.setCrId(crId);
            hbGrabDomain.setHbId(hbId);
            hbGrabDomain.setCoin(coin);
            hbGrabDomain.setNickName(nickName);
            hbGrabDomain.setProfilePath(profilePath);
            // Shown at once unless another item holds activityBusy.
            giftQueue.add(hbGrabDomain);
            playNextActivity();
        } catch (Exception e) {
        }
    }


    public void muteOtherUser(long userId) {
        // Own id does nothing; others open a card with b true and first 2.
        if (userId == Sheng.getInstance().getCurrentUser().getSsId()
        ) {
            return;
        }
        muteUser(null, userId, "", true, 2);
    }


    public void applyForMic() {
        // Admins and owners approve themselves with purchaseItem, then request the mic with
        // inviteUser.
        if (getAdminType() == 1 || getAdminType() == 2) {

            // 房主或管理员：直接同意自己上座，再上麦
            final long id = Sheng.getInstance().getCurrentUser().getSsId();
            IChatRoomServiceImpl.getInstance().purchaseItem(getRoomIdAsLong(), Sheng.getInstance().getCurrentUser().getSsId(),
                    1,
                    new ResultCallback<Long>() {
                        @Override
                        public void onSuccess(Long result) {

                            // A positive result moves on to inviteUser; 0 or less shows its toast:
                            // -1 not admin, -2 not applied, -3 all seats taken, -4 already seated,
                            // -6 not in room.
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
            // Others may apply only while seated (canApplyMic); getFollowerCount carries the
            // request.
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


                        // The request panel opens after success and after failure alike.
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
        // The result, or null on error, replaces memberModel; requestOnSeat starts this without
        // waiting.
        AccountServiceImpl.getInstance().fetchRoomMember(ssID, roomInfo.getCrId(), new ResultCallback<SSChatRoomMemberModel>() {

            @Override
            public void onSuccess(SSChatRoomMemberModel result) {
                memberModel = result;
            }

            @Override
            public void onError(Exception e) {
                memberModel = null;
            }
        });
    }

    public void startSeatCountDown() {
        // giftCount is the length in milliseconds, ticking each second.
        pkTimer = new CoolDownTimer(giftCount, 1000L);
        pkTimer.start();
    }


    public int getVoiceType(long ssId) {
        // -1 when not seated.
        if (findMicrophoneId(ssId) >= 0) {
            for (ChatRoomMicPhoneDomain domain : micPhoneList) {
                if (ssId == domain.getSsId()) {
                    return (int) domain.getVoiceType();
                }
            }
        }
        return -1;
    }

    public void observeUserInfo(boolean open) {
        // true registers the observer, false removes it.
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, open);
    }





    /**
     * 刷新消息未读数
     */
    public void refreshUnreadCount(List<IMMessage> imMessageList) {
        if (giftDialog == null) {
            return;
        }
        // Reads the NIM total unread count 1500 ms later.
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


        // Skipped in the cache's special mode.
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

                // All packets are queued, then one is handled; an empty reply shows the cooling or
                // progress instead.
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

    public void pollVipQueue() {
        // No busy flag: each call shows one notice at once.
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
        if (chatMuted) {
            return;
        }
        // chatMuted is cleared by setChatMuted(false) when the view is done with the text.
        if (textMsgQueue.size() > 0) {
            // 加锁后再次检查，保证同一时间只展示一条
            synchronized (this) {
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
        // Negative seats are ignored.
        if (seatIndex < 0) {
            return;
        }
        // changePassword with the room, seat and key; only reply 1 runs the callback.
        IChatRoomServiceImpl.getInstance().changePassword(roomId, seatIndex, name, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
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

        // A new dialog is built unless one is still showing while the activity is finishing.
        if (alertDialog == null || !alertDialog.isShowing() || !activity.isFinishing()) {
            alertDialog = new AlertDialog.Builder(activity).show();
            final Window window = alertDialog.getWindow();
            window.setContentView(R.layout.alter_lefttimer_dialog);
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Not cancelable: only the button or the end of the countdown closes it.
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

            // Closing stops the countdown.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelPkTimer();
                }
            });
            // Starts the countdown of giftCount ms, which writes into countdownText.
            startSeatCountDown();

        }

    }


    //释放定时器和计时器
    public void releaseTimers() {
        // Roulette bitmaps are freed and both PK countdowns cancelled.
        RouletteDialog admin = adminDialog;
        if (admin != null) {
            admin.releaseBitmaps();
        }
        if (gameCountDown != null) {
            gameCountDown.cancel();
            gameCountDown = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }



    /**
     * 申请上麦
     *
     * @param index          位置
     * @param actionCallback 回调
     */
    public void requestOnSeat(int index, ActionCallback actionCallback) {
        // Refreshes memberModel in the background.
        loadMemberInfo(Sheng.getInstance().getCurrentUser().getSsId());
        int seat_id = getFreeMicCount();
        if (seat_id != 0) {
            // Only free-mic mode 1; other modes do nothing.
            if (seat_id == 1) {
                // One request at a time; a second tap shows a toast while one is pending.
                if (handlingMicRequest) {
                    showToast("\u6b63\u5728\u5904\u7406\u4e0a\u9ea6\u8bf7\u6c42\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                handlingMicRequest = true;
                // Topic and anime rooms send 1, others 0.
                boolean room_m = getRoomInfo() != null && ("topic".equals(getRoomInfo().getShowType()) || "audio_anime".equals(getRoomInfo().getShowType()));

                IChatRoomServiceImpl.getInstance().submitGameResult(room_m ? 1 : 0, roomId, index, 0, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        // Each reply clears the guard and resets the activity's mic state.
                        handlingMicRequest = false;
                        try {
                            ((RaGroupKRoomActivity) activity).onMicStateReset();
                        } catch (Exception e) {
                        }
                        // 1 runs the callback, 7 hands the seat and callback to onComboGift, and 0
                        // and 2–6 show their toasts.
                        switch (aLong.intValue()) {
                            case 0:
                                showToast("\u4e0a\u9ea6\u5931\u8d25");
                                break;
                            case 1:
                                if (actionCallback != null) {
                                    actionCallback.onAction();//成功 回调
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
                        // Errors clear the guard and show a toast.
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
        // Height 285/2f = 142.5 dp.
        dialog.setHeightDp(285 / 2f);
        dialog.updateLayout();
        dialog.show();
        TextView pkTV = dialog.findViewById(R.id.tv_hug_online_user_hug_dialog);
        TextView closeTV = dialog.findViewById(R.id.tv_lock_online_user_hug_dialog);

        try {
            RippleViewLayout rippleViewLayout = getRoomView().getRippleAt(index - 1);
            if (rippleViewLayout != null) {
                // The lock button's text follows the seat's lock state 0 or 1.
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
                // The hug dialog is made once and bound again to the current seat each time.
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
                // The other button frees or locks the seat through leaveMicSeat.
                leaveMicSeat(index);
            }
        });
    }


    public void showMicPhoneDialog(long ssId, String nickname, String profilePath) {
        ChatRoomMicPhoneDomain crmid = new ChatRoomMicPhoneDomain();
        crmid.setSsId(ssId);
        crmid.setNickname(nickname);
        crmid.setProfilePath(profilePath);
        // Seat -1 marks a user not on a seat.
        crmid.setMicrophoneId(-1);
        ArrayList<ChatRoomMicPhoneDomain> mlist = new ArrayList<>();
        mlist.add(crmid);
        // The board targets that ssId only.
        giftBanner.showGiftBoard(true, ssId, mlist, 0);
        giftBanner.show();
    }

    /**
     * 如果当前说话的人的id大于0说明已经有人上麦，这时去执行上麦逻辑
     */
    public void tryRequestMic(ActionCallback actionCallback) {
        // Uses the speaking seat id as the seat to request.
        if (getRoomView().getSpeakingMicId() > 0) {
            requestOnSeat(getRoomView().getSpeakingMicId(), actionCallback);
        }
    }


    public void shareSong(MusicModelDomain musicModelDomain, int index) {
        // Index and song are cached before the view plays it.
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
                // Empty results do nothing.
                if (result == null || result.isEmpty()) {
                    return;
                }
                for (GiftDomain giftDomain : result) {
                    // A null gift map stops the fill; entries replace those with the same id.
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
        // Linear scan; the first seat with a matching ssId wins.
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
        // True while either PK dialog is open.
        if (muteDialog != null && muteDialog.isShowing()) {
            return true;
        }
        if (carEnterDialog != null && carEnterDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void agreeOnSeat() {
        // Seated users are told they are already seated.
        if (canApplyMic) {
            showToast(activity.getString(R.string.already_on_seat));
        } else {
            // getFriendCount with the room; positive success, -4 already seated, -6 not in room.
            IChatRoomServiceImpl.getInstance().getFriendCount(getRoomIdAsLong(), new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long result) {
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
        // Replaces any running countdown, e.g. 45 → 45000 ms, and shows the mini view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new PkCountDownTimer(countTime * 1000);
        countDownTimer.start();
        getRoomView().updatePkMini(pkInfo);
    }

    public void showNextBoxReward() {
        // The reward view being visible is the gate; the next item plays from the finish listener.
        if (roomView.getBoxRewardView().isShowing()) {
            return;
        }
        if (chatMsgQueue.size() > 0) {
            synchronized (this) {//这里 如果动画view 正在展示 则不继续弹出其他队列中的礼物动画
                if (roomView.getBoxRewardView().isShowing()) {
                    return;
                }
            }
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
        // changeRoomTheme; reply 1 success, anything else no permission.
        IChatRoomServiceImpl.getInstance().changeRoomTheme(getRoomIdAsLong(), pattern, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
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
        // Only a positive id of another room; confirming re-enters with that id.
        if (cheId > 0 && getRoomInfo() != null && getRoomInfo().getCrId() != cheId) {
            DialogUtils.showConfirmCancelDialog(activity, activity.getString(R.string.to_other_room), new DialogUtils.DialogCallback() {
                @Override
                public void onConfirm() {
                    ((RaGroupKRoomActivity) activity).enterRoomAndSend(cheId);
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
        if (autoAgreeMic) {
            handleMicState(seat_id);
        }
    }

    @Override
    public void onRoomMessage(ChatRoomMsgDomain roomMsgDomain) {
        // Passed straight to the message presenter.
        messagePresenter.addMessage(roomMsgDomain);
    }

    public void loadRoomInfo() {
        // Reads the cached room info only; with no cache nothing starts.
        roomInfo = Sheng.getRoomTempCache().getChatRoomInfoDomain();
        if (roomInfo == null) {
            return;
        }
        // Flag 0; the NIM chat id becomes the cached yunxin id.
        roomView.onRoomInfoLoaded(roomInfo, 0);
        Sheng.getRoomTempCache().setYunxinId(String.valueOf(roomInfo.getNeteaseChatId()));
        // The target channel is "sigo" + crId.
        RoomVoiceManager.getInstance().setCurrentRoomChanel(String.format("sigo%s", roomInfo.getCrId() + ""));//设置要进的房间
        // A car entry joins through joinRoom; otherwise the channel is joined only when not
        // already in it, after releasing any other room.
        if (carEnterPending) {//座驾进房
            joinRoom();
        } else {
            boolean inChannel = RoomVoiceManager.getInstance().isInChannelById(roomInfo.getCrId());//是否已加入了房间
            if (!inChannel) {
                RoomManager.Companion.getInstance().releaseRoom();
                RoomManager.Companion.getInstance().joinChannel(String.format("sigo%s", roomInfo.getCrId() + ""), (int) Sheng.getInstance().getCurrentUser().getSsId());//加入语音
            }
        }
        // The car-entry state is reset after the join.
        if (carEnterPending) {//座驾进房
            Sheng.getRoomTempCache().resetEnterState();
        }
        // Chat starts, then family info loads.
        messagePresenter.initRoom(String.valueOf(roomInfo.getNeteaseChatId()), carEnterPending);
        loadFamilyInfo();
    }

    /**
     * 改变麦位
     */
    public void enterMicSlot(int roomId) {
        // Off its seat the user goes on listening in the room's voice channel.
        switchRoomMode(0);
    }

    public void onEnterRoomResult(EnterChatRoomResultData result) {
        // chatRoomInfo is stored before updateRoomInfo, which reads its online count.
        chatRoomInfo = result.getRoomInfo();
        roomView.onChatRoomInfo(chatRoomInfo);
        // The member's room id is set from the room info.
        result.getMember().setRoomId(chatRoomInfo.getRoomId());
        updateRoomInfo();
        if (carEnterPending) {
            // Car entries show the car effect when the room type is not 0.
            if (roomInfo != null && roomInfo.getType() != 0) {
                messagePresenter.showCarEnter();
            }
        } else {
            // Normal entries replay cached messages; in a muted room clearable messages are first
            // removed from the list getMsgLists returns.
            List<ChatRoomMsgDomain> cacheMsgList = Sheng.getRoomTempCache().getMsgLists();
            // 免打扰时从缓存消息中移除不显示的消息
            if (roomInfo.isMuted()) {
                Iterator<ChatRoomMsgDomain> t = cacheMsgList.iterator();
                while (t.hasNext()) {
                    ChatRoomMsgDomain chatRoomMsgDomain = t.next();
                    if (ChatRoomMessaePresenter.isClearable(chatRoomMsgDomain)) {
                        t.remove();
                    }
                }
            }
            // getMsgLists is read again for the replay.
            messagePresenter.addHistoryMessages(Sheng.getRoomTempCache().getMsgLists(), false);
        }
        // Roulette state silently, then PK state with dialogs.
        showAdminDialog(true);
        refreshPkInfo(true);
    }

    /**
     * 切换麦上模式
     */
    public void switchMicMode(boolean isFree) {
        // Only seated users can switch.
        if (!canApplyMic) {
            showToast(activity.getString(R.string.room_not_on_seat));
            return;
        }
        if (isFree) {
            // Free: when not muted, role 1 in this room's channel, auto-join off and the seat
            // drawn unmuted; a muted user sees no change.
            if (!isMuted) {
                if (RoomVoiceManager.getInstance().isInChannel(roomId)) {
                    switchRoomMode(1);
                }
                autoJoinEnabled = false;
                Sheng.getRoomTempCache().setMicMuted(false);
                if (getRoomView() != null) {
                    getRoomView().getBottomView().setMicMuted(true);
                    getRoomView().setMicMute(getMyMicIndex(), false);
                }
            }
        } else {
            // Not free: role 0, seat drawn muted and auto-join on.
            switchRoomMode(0);
            Sheng.getRoomTempCache().setMicMuted(true);
            if (getRoomView() != null) {
                getRoomView().getBottomView().setMicMuted(false);
                getRoomView().setMicMute(getMyMicIndex(), true);
            }
            autoJoinEnabled = true;
        }
    }





    public void loadSwitchInfo() {
        if (getRoomInfo() == null) {
            return;
        }
        // redeemCode with the fixed key "activity21" and crId.
        IChatRoomServiceImpl.getInstance().redeemCode("activity21", getRoomInfo().getCrId(), new com.evmedor.raha.callback.ResultCallback<List<SSResSwitchInfoDomain>>() {
            @Override
            public void onSuccess(List<SSResSwitchInfoDomain> list) {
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
        // The view gets the full list, empty seats included, before local state changes.
        getRoomView().onMicUsersChanged(userList);
        ArrayList<Integer> selectMics = new ArrayList<>();
        // The voice manager keeps the full list too.
        RoomVoiceManager.getInstance().setMicUserList(userList);
        // A null or empty list clears the seats and recomputes canApplyMic.
        if (userList != null && userList.size() > 0) {
            micPhoneList.clear();
            for (int i = 0; i < userList.size(); i++) {
                // ssId 0 is an empty seat: its id goes to selectMics.
                if (0 == userList.get(i).getSsId()) {
                    int mid = userList.get(i).getMicrophoneId();
                    selectMics.add(mid);
                    // Empty normal seats are drawn empty; the charm switch defaults to 1 without
                    // room info.
                    if (mid != 0) {
                        getRoomView().setMicUser(mid, userList.get(i), getRoomInfo() == null ? 1 : getRoomInfo().getSwitchCharm());

                    } else {
                        // An empty host seat shows the owner's profile and name.
                        isOnMic = false;
                        if (roomInfo != null) {
                            ChatRoomMicPhoneDomain domain = new ChatRoomMicPhoneDomain();
                            domain.setProfilePath(roomInfo.getProfilePath());
                            domain.setNickname(roomInfo.getHouseOwnerNickName());
                            getRoomView().setMicUser(0, domain, getRoomInfo() == null ? 1 : getRoomInfo().getSwitchCharm());
                        }
                    }

                } else {
                    // Occupied seats join micPhoneList; on seat 0 isOnMic is true only for the
                    // current user.
                    micPhoneList.add(userList.get(i));

                    if (userList.get(i).getMicrophoneId() == 0) {
                        if (userList.get(i).getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
                            isOnMic = true;
                        } else {
                            isOnMic = false;
                        }
                        getRoomView().setMicUser(0, userList.get(i), getRoomInfo() == null ? 1 : getRoomInfo().getSwitchCharm());
                    } else {
                        int mid = userList.get(i).getMicrophoneId();
                        getRoomView().setMicUser(mid, userList.get(i), getRoomInfo() == null ? 1 : getRoomInfo().getSwitchCharm());
                    }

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
            canApplyMic = findMyMic();
        } else {
            micPhoneList.clear();
            canApplyMic = findMyMic();
        }
        updateMicPositions(selectMics);
        refreshMicStatus();
        if (carEnterPending && isRoomLoaded) {
            isRoomLoaded = false;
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

            if (getRoomInfo() != null && getRoomInfo().getSsId() != Sheng.getInstance().getCurrentUser().getSsId()&&!"meeting".equals(getShowType())) {
                SocialServiceImpl.getInstance().getUserBadges(getRoomInfo().getSsId(), new com.evmedor.raha.callback.ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long count) {
                        if (count == 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getRoomInfo() != null && getRoomInfo().getSsId() != Sheng.getInstance().getCurrentUser().getSsId()) {
                                        SocialServiceImpl.getInstance().getUserBadges(getRoomInfo().getSsId(), new com.evmedor.raha.callback.ResultCallback<Long>() {
                                            @Override
                                            public void onSuccess(Long count) {
                                                if (count == 0) {
                                                    if (activity != null && !activity.isFinishing()) {
                                                        messagePresenter.sendSpeakerMessage(0);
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
                        if (!isOnMic) {
                            if (activity != null && !activity.isFinishing()) {
                                messagePresenter.sendSpeakerMessage(1);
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
        com.evmedor.raha.service.impl.RedPacketService.getInstance().getRedPacketById(roomInfo.getCrId() + "",new com.evmedor.raha.callback.ResultCallback<HBDomain>() {
            @Override
            public void onSuccess(HBDomain data) {
                if (data != null) {
                    String msg = "noticeHBRainStart hbId:" + data.getHbId();
                    long dt = 60 * 1000l - (data.getCurrentTime() - data.getAddTime());
                    if (dt > 0) {
                        startHBRainCountDown(dt, data.getHbId());
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void sendCustomMessage(String content, String img, int tag, String chatId, long soundTime) {
        messagePresenter.sendCommodityMessage(content, img, tag, chatId, soundTime);
    }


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
        if (!chatId.equals(roomId)) {
            return;
        }
        String msg = "noticeHBRainStart hbId:" + hbId;
        com.evmedor.raha.service.impl.RedPacketService.getInstance().sendRedPacket(chatId,hbId,new com.evmedor.raha.callback.ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 1) {
                    String msg = "sendNoticeHBRainStartMsg hbId:" + hbId;
                    messagePresenter.sendHbMessage(hbId);
                }

            }

            @Override
            public void onError(Exception e) {


            }
        });
    }

    // 每 10 秒刷新一次房间数据
    public void startRoomRefreshLoop() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshRoomData();
                handler.postDelayed(this, 10000);
            }
        }, 10000);
    }

    public void setGiftRecord(ChatRoomMsgDomain domain) {
        Sheng.getRoomTempCache().setGiftDomain(domain);
    }

    public void setMeetingGroupRecyclerViewManager(MeetingGroupRecyclerViewManager manager) {
        meetingGroupManager = manager;
    }

    public void setRoomMemberBean(SSChatRoomMemberModel model) {
        memberModel = model;
    }

    /** Registers (true) or removes (false) the chat room's IM observers and the user-info observer. */
    public void registerObservers(boolean register) {
        messagePresenter.updateObservers(register);
        observeUserInfo(register);
    }

    /** "1" when the user is in this room, "0" once the user has left it. */
    public void updateInRoomState(String state) {
        Sheng.getRoomTempCache().setInRoom("1".equals(state));
    }

    /** A speaker's volume from the engine: the seat of that user ripples while the volume is above 0. */
    public void updateSpeakerVolume(int uid, int volume) {
        if (volume > 0) {
            getRoomView().startSpeakingRipple(uid, micPhoneList);
        }
    }

    /** The room's voice stops: the engine leaves the channel. */
    public void releaseAudio() {
        roomView.stopRtcEngine();
    }

    /** The screen is gone: timers, the refresh loop and the message observers stop. */
    public void destroy() {
        releaseTimers();
        handler.removeCallbacksAndMessages(null);
        releaseMessagePresenter();
    }

    /** A speak-info attachment arrived: nothing is shown for it. */
    public void onMessageIgnored(String info) {
    }

    /** The reward dialog was closed: the red-packet rain countdown stops. */
    public void stopHbRainTimer() {
        if (hbRainTimer != null) {
            hbRainTimer.cancel();
            hbRainTimer = null;
        }
    }

    /** A rocket award reached a new stage: the room shows that gift box stage. */
    public void showAwardRocket(String profileUrl, int ssId, int stage) {
        showBannerDialog();
    }

    public void onBoxGiftShow() {
    }

    public void onBoxGiftHide() {
    }

    public void onBoxGiftMessage(String message) {
    }

    private class CoolDownTimer extends CountDownTimer {

        public CoolDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {

            cancelPkTimer();
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }

            if (activity.isFinishing()) {
                return;
            }

            if (roomInfo != null) {
                messagePresenter.initRoom(roomInfo.getNeteaseChatId() + "", carEnterPending);
                refreshRoomLayout();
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
