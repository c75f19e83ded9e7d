/*
 * Runs a voice chat room screen. onCreate builds a three-page pager and picks a header, a body
 * layout and a seat view (roomUI) from the "show_type" extra. initRoomOnCreate then wires
 * GroupKRoomPresenter, which loads room data and calls back into the ChatRoomView methods here to
 * draw banners, gift and red-packet effects, mic state and room info. Setup that can wait runs in
 * loadRoomExtras, posted 300 ms later on mainHandler, and voice-engine callbacks are posted to the
 * UI thread before they touch views. Red-packet rain state lives in the hbRain* fields shared by
 * startHbRain, enrollRainHongbao and handleLastHbRain, and back, exit and room switching all end
 * in releaseRoom, which calls finish().
 */
package com.evmedor.raha.activity.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.opensource.svgaplayer.SVGAImageView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.rtc.MusicStreamingClient;
import com.evmedor.raha.rtc.StreamingClient;
import com.evmedor.raha.rtc.VoiceEventListener;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.RaCropActivity;
import com.evmedor.raha.activity.RaPickPicBaseActivity;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.dialog.BottomFilletH5Dialog;
import com.evmedor.raha.activity.dialog.HalfSizeWebViewFragment;
import com.evmedor.raha.activity.dialog.RocketGiftBoxDialog;
import com.evmedor.raha.activity.dialog.CoverBgCustomDialog;
import com.evmedor.raha.activity.dialog.PrivateChatDialog;
import com.evmedor.raha.activity.dialog.ShareSongDialog;
import com.evmedor.raha.activity.dialog.RedPacketDialog;
import com.evmedor.raha.activity.dialog.MarkerInterface;
import com.evmedor.raha.activity.dialog.ExpressionGameDialog;
import com.evmedor.raha.activity.dialog.SendHeadwearDialog;
import com.evmedor.raha.activity.dialog.LuckyWheelDialog;
import com.evmedor.raha.activity.dialog.BannerDialog;
import com.evmedor.raha.activity.dialog.ChatRoomMsgDialog;
import com.evmedor.raha.activity.dialog.MusicControlDialog;
import com.evmedor.raha.activity.dialog.HbReceiveDialog;
import com.evmedor.raha.activity.dialog.EditRoomInfoDialog;
import com.evmedor.raha.activity.dialog.pops.EnterRoomFeeTipPop;
import com.evmedor.raha.activity.ipresenter.FourSeatPresenter;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.activity.ipresenter.RoomSeatsView;
import com.evmedor.raha.activity.ipresenter.MeetingRoomView;
import com.evmedor.raha.activity.ipresenter.RoomNoticeQueueUtil;
import com.evmedor.raha.activity.ipresenter.RoomSeatPresenter;
import com.evmedor.raha.activity.ipresenter.RoomBaseView;
import com.evmedor.raha.activity.ipresenter.SixSeatPresenter;
import com.evmedor.raha.activity.service.HideWebViewService;
import com.evmedor.raha.activity.service.chat.EventPoster;
import com.evmedor.raha.adapter.PreviewPagerAdapter;
import com.evmedor.raha.cache.ChatRoomDataCache;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMemberDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.domain.GiftBannerBean;
import com.evmedor.raha.domain.GiftBoxSwitchDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.domain.LotteryRecordDomain;
import com.evmedor.raha.domain.LudoGameInfoBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.MsgTextDomian;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.domain.MuteUserInfoDomain;
import com.evmedor.raha.domain.OpenVipMessageBean;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.domain.SSMicrophoneUserModel;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.domain.CoinReceiveResponse;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.callback.ChatRoomView;
import com.evmedor.raha.service.impl.ChatRoomNotifierImpl;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.GroupChatService;
import com.evmedor.raha.service.impl.RedPacketService;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.service.impl.DiceRollService;
import com.evmedor.raha.service.impl.ChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GiftComboUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.EnterEventHub;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.ImageUtils;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.SessionTimer;
import com.evmedor.raha.utils.PollingScheduler;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomHelper;
import com.evmedor.raha.utils.GiftAnimationManager;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StoragePathManager;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.BoxRewardComboView;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.GiftComboButtonView;
import com.evmedor.raha.widget.GiftComboView;
import com.evmedor.raha.widget.LudoMainView;
import com.evmedor.raha.widget.RoomBannerPageView;
import com.evmedor.raha.widget.RoomGiftBannerView;
import com.evmedor.raha.widget.RoomMenuView;
import com.evmedor.raha.widget.RoundWebView;
import com.evmedor.raha.widget.crop.ImageCropper;
import com.evmedor.raha.widget.fallingview.FallingView;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.ludo.LudoManager;
import com.evmedor.raha.widget.rain.RainOverlayController;

import core.env.app.config.AppConfig;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides handling clicks on its own views, the activity is registered as a voice-event handler
 * with the room worker in onCreate and removed in releaseRoom. The presenter reaches it through
 * the ChatRoomView callbacks.
 */
public class RaGroupKRoomActivity extends RaPickPicBaseActivity implements View.OnClickListener,
        VoiceEventListener, ChatRoomView {
    private static final String TAG = RaGroupKRoomActivity.class.getName();
    /**
     * Static, so every instance of this activity shares one map, and the map outlives any single
     * instance.
     */
    public static Map<Long, GiftDomain> giftMap = new HashMap<>();
    /**
     * Chosen once in initViews: RoomSeatPresenter for "topic", SixSeatPresenter for "audio_anime",
     * FourSeatPresenter for "group", MeetingRoomView for "meeting" and RoomSeatsView for anything
     * else. Most callbacks use it without a null check, so initViews must run before them.
     */
    private RoomBaseView roomUI;
    private TextView gxNumText;
    public RoomMenuView roomMenuView;
    private TextView giftBannerCount;
    private TextView bannerName;
    private FallingView fallingView;
    private LinearLayout bannerLayout;
    /**
     * Taken from the "chatroomid" extra and parsed as a number in several places.
     * refreshGameStatus falls back to 0 when it does not parse; checkMemberRole and the rain-info
     * click expect it to be numeric.
     */
    private String roomId;
    private RedPacketDialog redPacketDialog;
    private RelativeLayout openVipBannerLayout;
    private ImageView inRoomVipIcon;
    /**
     * Built in checkMemberRole for users whose role is -1; releaseRoom cancels it and clears the
     * field.
     */
    private CountDownTimer seatCountDown;
    private ViewPager roomPager;
    private ImageView rocketEntry;
    private RoomRankingDialog rankingDialog;
    private TextView redSenderDesc;
    private RelativeLayout giftBannerLayout;
    private LinearLayout onlinePeopleLayout;
    private RelativeLayout hbRainLayout;
    private FrameLayout videoFrame;
    private ImageView screenBgView;
    private TextView superWinnerText1;
    private ImageView gameImage;
    private ImageView giftBannerAvatar;
    private ImageView giftBannerIcon;
    private SendHeadwearDialog sendHeadwearDialog;
    private ImageView backgroundImage;
    private RocketGiftBoxDialog rocketGiftDialog;
    /**
     * The keyboard listener attached in onCreate. It is kept in a field because releaseRoom must
     * pass the same instance to remove it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private BannerDialog bannerDialog;
    private BaseDialog redPacketWaitDialog;
    private ImageView winnerAvatar;
    private ImageView superWinnerIcon;
    private FrameLayout hbRainFullLayout;
    private ChatRoomInfo chatRoomInfo;
    /**
     * Given to the presenter in initViews and used again by MicSeatClickListener to announce that
     * an admin left a seat.
     */
    private ChatRoomListener roomMsgSender = new ChatRoomNotifierImpl();
    private TextView hbRainTimeText;
    private RoomBannerPageView roomBannerView;
    private CoverBgCustomDialog coverBgDialog;
    private GradientDrawable dimBackground;
    private RelativeLayout superWinnerLayout;
    private LuckyWheelDialog luckyWheelDialog;
    /**
     * Ten-second countdown shown during a red-packet rain, ticking once a second. It is created on
     * the first rain and reused for later ones.
     */
    private RoomHelper hbRainCountDown;
    private ConstraintLayout superRedLayout;
    private BoxRewardComboView boxRewardView;
    private ImageView openVipNobleIcon;
    private TextView senderNick;
    private LudoMainView ludoView;
    private ImageView giftBannerTarget;
    private FrameLayout secondLayout;
    private TextView superWinnerText2;
    private EmojiTextView inRoomNameText;
    private LinearLayout superWinnerContainer;
    /**
     * Height the message list had before the soft keyboard opened; it is restored when the
     * keyboard closes.
     */
    private int savedListHeight;
    /**
     * True after the server confirms enrollment in the current rain and false after an enroll
     * request fails. It stays null until the first answer arrives.
     */
    private Boolean hbRainEnrollResult;
    private ImageView inRoomVipYellowVip;
    private CircleImageView inRoomVipYellowHead;
    private FrameLayout inRoomVipYellowLayout;
    private TextView bannerTitle;
    private TextView hbResetNumText;
    private ChatRoomMsgDialog chatRoomMsgDialog;
    private ImageView slotIcon;
    /**
     * Main-looper handler created in onCreate before initViews and initRoomOnCreate, which post
     * delayed work to it (loadRoomExtras, banner hide timers). releaseRoom clears everything
     * queued on it.
     */
    private Handler mainHandler;
    private ShareSongDialog shareSongDialog;
    private FrameLayout highVipLayout;
    private HbReceiveDialog hbReceiveDialog;
    private ImageView inRoomAvatar;
    private LinearLayout inRoomLayout;
    private View contributionView;
    private SVGAImageView svgaImageView;
    private TextView videoText;
    private TextView openVipContent;
    private ImageView storeMountsIcon;
    private RecyclerView messageList;
    private FrameLayout videoLayout;
    private FrameLayout redPacketLayout;
    private ImageView inRoomVipYellowVest;
    public GroupKRoomPresenter presenter;
    private SVGAImageView svgaCar;
    /**
     * Target height for expanding the lead layout in animateRoomLead. It is filled from the
     * measured height the first time the layout collapses.
     */
    private int leadLayoutHeight;
    private FrameLayout baseLayout;
    private TextView hbRainTenSecondText;
    private RoomGiftBannerView giftBannerView;
    private SurfaceView remoteVideoView;
    private RainOverlayController hbRainController;
    private TextView topicText;
    private ImageView senderAvatar;
    private RelativeLayout roomLeadLayout;
    private EmojiTextView inRoomNameYellowText;
    private LinearLayout topicLayout;
    private TextView centerGiftText;
    private ExpressionGameDialog expressionDialog;
    private FrameLayout centerGiftLayout;
    private MusicControlDialog musicControlDialog;
    private LottieAnimationView giftFullLottie;
    private BaseDialog userInfoDialog;
    private PrivateChatDialog privateChatDialog;
    /**
     * Last keyboard state seen by the layout listener, so list heights change only when that state
     * flips.
     */
    private boolean keyboardShown;
    private CircleImageView openVipHead;
    private FrameLayout videoBgLayout;
    private GiftComboButtonView comboButton;
    private StreamingClient streamingClient = null;
    /**
     * Overwritten in initViews by the "show_type" extra, which may be null. Each comparison puts
     * the literal first ("topic".equals(showType)), so null simply selects the default layout.
     */
    private String showType = "common";
    /**
     * Overwritten in initViews from "is_reload_data", which defaults to true. True means a fresh
     * entry: in-room state becomes "1" and shared-song state is reset. False means returning to a
     * running session, whose song and video state are restored.
     */
    private boolean isReloadData = false;
    private Boolean hbRainRunning;
    /**
     * The chained assignment also sets hbRainRunning to FALSE. Both are Boolean objects unboxed in
     * if tests, and the unboxing would throw if either were null.
     */
    private Boolean hbRainEntered = hbRainRunning = Boolean.FALSE;
    /**
     * Id of the rain most recently started by startHbRain. It is -1 when no result is awaited and
     * is reset to -1 once handleLastHbRain has asked for the result.
     */
    private long lastHbRainId = -1L;
    /**
     * Set in initRoomOnCreate from the "api.formal" setting. It picks how short voice-engine uids
     * map to user ids: when true, 100000000 is added to uids under nine digits; when false, 100000
     * is added to uids under six digits.
     */
    private boolean isFormalEnv = false;

    /**
     * Called on each hit during a rain. Once a request returns 1, hbRainEntered blocks further
     * requests for that rain, but hits arriving while the first request is still pending each send
     * their own. startHbRain clears the flag for the next rain.
     */
    private void enrollRainHongbao(long hbId) {
        String s = "enrollRainHB hbId:" + hbId;
        if (!this.hbRainEntered) {
            RedPacketService.getInstance().enrollRainHb(hbId, new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long result) {
                    // Only a result of exactly 1 counts as enrolled. Any other value leaves both
                    // flags as they were, so the next hit tries again.
                    if (result.longValue() == 1L) {
                        Boolean b = Boolean.TRUE;
                        RaGroupKRoomActivity.this.hbRainEntered = b;
                        RaGroupKRoomActivity.this.hbRainEnrollResult = b;
                    }
                }

                @Override
                public void onError(Exception exc) {
                    // Records the failure but leaves hbRainEntered false, so a later hit retries.
                    RaGroupKRoomActivity.this.hbRainEnrollResult = Boolean.FALSE;
                }
            });
        }
    }

    /**
     * Asks the server which game is running in this room; a positive id goes to loadLudoGameInfo,
     * which decides whether to enter it. With no game, or on error, nothing happens unless z is
     * true (the user asked). Then an active presenter opens the in-room game view, and an inactive
     * one opens str in RaWebViewActivity when str is not empty.
     */
    private void refreshGameStatus(final boolean z, final String str) {
        long longValue;
        try {
            // A missing or non-numeric roomId queries room 0 instead of throwing.
            longValue = Long.valueOf(this.roomId);
        } catch (Exception e2) {
            e2.printStackTrace();
            longValue = 0L;
        }
        DiceRollService.getInstance().getRoomGameInfo(longValue, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer num) {
                // Null, zero and negative values all mean no game is running.
                if (num != null && num.intValue() > 0) {
                    RaGroupKRoomActivity.this.loadLudoGameInfo(num, z);
                } else if (z) {
                    if (RaGroupKRoomActivity.this.presenter.isActive) {
                        RaGroupKRoomActivity.this.ludoView.openGame();
                    } else if (StringUtils2.isNotEmpty(str)) {
                        Intent intent = new Intent(RaGroupKRoomActivity.this.activity, RaWebViewActivity.class);
                        intent.putExtra("weburltag", str);
                        RaGroupKRoomActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Exception exc) {
                if (z) {
                    if (RaGroupKRoomActivity.this.presenter.isActive) {
                        RaGroupKRoomActivity.this.ludoView.openGame();
                    } else if (StringUtils2.isNotEmpty(str)) {
                        Intent intent = new Intent(RaGroupKRoomActivity.this.activity, RaWebViewActivity.class);
                        intent.putExtra("weburltag", str);
                        RaGroupKRoomActivity.this.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Binds the remote video of uid into videoFrame. Nothing happens unless the room type is
     * "audio_anime", remoteVideoView exists and is already VISIBLE, and the activity is not
     * finishing. setFollowState and onRemoteVideoStart make the view visible before calling, so
     * this check passes for them.
     */
    private void attachRemoteVideo(int uid) {
        ChatRoomInfoDomain chatRoomInfoDomain = this.presenter.roomInfo;
        if (chatRoomInfoDomain != null && chatRoomInfoDomain.getShowType().equals("audio_anime")) {
            SurfaceView surfaceView = this.remoteVideoView;
            if (surfaceView != null && surfaceView.getVisibility() == View.VISIBLE) {
                if (isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.remoteVideoView.setVisibility(View.VISIBLE);
                this.videoBgLayout.setVisibility(View.GONE);
                // A View can have only one parent, so the surface is removed from its current one
                // first; addView would otherwise throw IllegalStateException.
                if (this.remoteVideoView.getParent() != null) {
                    ((ViewGroup) this.remoteVideoView.getParent()).removeView(this.remoteVideoView);
                }
                // 0.5625 is 9/16, giving a 16:9 frame across the full width: for screenWidth 1080
                // the height is (int) 607.5 = 607.
                int videoHeight = (int) (this.screenWidth * 0.5625);
                this.remoteVideoView.setLayoutParams(new FrameLayout.LayoutParams(this.screenWidth, videoHeight));
                this.videoFrame.addView(this.remoteVideoView);
                // onResume rebinds the stored video uid with these same canvas-mode and
                // stream-type values.
                getRtcEngine().setupRemoteVideo(new VideoCanvas(this.remoteVideoView, 2, uid));
                getRtcEngine().setRemoteVideoStreamType(uid, 0);
            }
        }
    }

    /**
     * Closes only the private chat dialog, and only if it is showing.
     */
    private void dismissPanelDialog() {
        dismissDialog(this.privateChatDialog);
    }

    /**
     * Deferred part of room setup, posted by initRoomOnCreate 300 ms after the presenter's loads
     * start. The room-info refresh runs only when ReviewGate lets it. The member-role check,
     * red-packet list, activity switch, switch info and background game check then run in that
     * order.
     */
    private void loadRoomExtras() {
        ReviewGate.runIfBeforeReview(() -> resumeRoomPresenter());
        checkMemberRole();
        this.ludoView.bindPresenter(this.presenter);
        showRoomHbList();
        loadActivitySwitch();
        this.presenter.loadSwitchInfo();
        loadRoomGameStatus(false);
    }

    /**
     * Prefers the room info the presenter has loaded and falls back to the cached room info from
     * Sheng.getRoomTempCache(). The fallback expects that cache to hold a room.
     */
    private long getCurrentRoomId() {
        GroupKRoomPresenter groupKRoomPresenter = this.presenter;
        if (groupKRoomPresenter != null) {
            ChatRoomInfoDomain chatRoomInfoDomain = groupKRoomPresenter.roomInfo;
            if (chatRoomInfoDomain != null) {
                return chatRoomInfoDomain.getCrId();
            }
        }
        return Sheng.getRoomTempCache().getChatRoomInfoDomain().getCrId();
    }

    /**
     * Called by followRoom when a follow request answers -1.
     */
    private void checkFollowRoom(long j2) {
        SocialServiceImpl.getInstance().getUserBadges(j2, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result != null) {
                    result.intValue();
                }
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * Shows the rocket gift box at the stage the server reported; the long stage is narrowed to
     * int. The dialog is created once per activity for roomId and reused, but its open listener is
     * replaced on every call. Opening the box calls setMicControl(true, false, 0L, 0), the same
     * call the lucky-wheel bag makes with a last argument of 1.
     */
    private void setupGiftBox(GiftBoxSwitchDomain giftBoxSwitchDomain) {
        if (this.rocketGiftDialog == null) {
            this.rocketGiftDialog = new RocketGiftBoxDialog(this.activity, this.roomId);
        }
        this.rocketGiftDialog.setCallback(new RocketGiftBoxDialog.OnGiftBoxOpenListener() {
            @Override
            public void onGiftBoxOpen() {
                RaGroupKRoomActivity.this.presenter.setMicControl(true, false, 0L, 0);
            }
        });
        this.rocketGiftDialog.showAtLevel((int) giftBoxSwitchDomain.getStage());
    }

    /**
     * Second half of onCreate; it relies on initViews having set presenter, roomUI and the view
     * fields. It checks that the user may be in a room, builds the dialogs the presenter needs and
     * hands the presenter its views. It then sets up video and music progress, restores or resets
     * session state, registers presenter observers, loads mic users and schedules loadRoomExtras.
     */
    private void initRoomOnCreate() {
        // Users whose isInRoom flag is not 1 get a toast and the activity finishes. The return
        // keeps the rest of setup from running on a finishing activity.
        if (Sheng.getInstance().getCurrentUser().getIsInRoom() != 1) {
            ToastHelper.showShort(getString(R.string.update_latest_version));
            finish();
            return;
        }
        RoomJoinHelper.reset();
        // Only the exact value "0" marks a non-formal environment; a missing value or anything
        // else counts as formal.
        if ("0".equals(AppConfig.getConfiguration().getString("api.formal"))) {
            this.isFormalEnv = false;
        } else {
            this.isFormalEnv = true;
        }
        // The entrance effects use the mount icon and the car animation, and onPause and onResume
        // pause and resume them. The share-song dialog is created and shown next; music progress,
        // showMusicControlDialog and releaseRoom all work through that one instance.
        EnterEventHub.bind(this.storeMountsIcon, this.svgaCar);
        (this.shareSongDialog = new ShareSongDialog(this, this.presenter, 1)).show();
        if (this.privateChatDialog == null) {
            this.privateChatDialog = new PrivateChatDialog(this.activity);
        }
        // The dialog is seeded with the cached room info now; a click on the centre gift area
        // refreshes it with the presenter's info before showing.
        this.chatRoomMsgDialog = new ChatRoomMsgDialog(this, this.presenter);
        ChatRoomInfoDomain chatRoomInfoDomain = Sheng.getRoomTempCache().getChatRoomInfoDomain();
        if (chatRoomInfoDomain != null) {
            this.chatRoomMsgDialog.setChatRoomInfo(chatRoomInfoDomain);
        }
        EventPoster.init();
        RoomRankingDialog dialog;
        // The presenter receives this same ranking dialog, and the contribution click shows it and
        // then asks the presenter to refresh its data.
        this.rankingDialog = dialog = new RoomRankingDialog(this, this.presenter, 1);
        // Hands the presenter the views it draws into. Every argument is a field filled in
        // initViews, so that method must have run first.
        this.presenter.initViews(this.messageList, this.inRoomLayout, this.inRoomNameText, this.inRoomAvatar,
                this.inRoomVipIcon, this.gxNumText, dialog, this.giftFullLottie, this.inRoomVipYellowLayout,
                this.inRoomVipYellowHead, this.inRoomVipYellowVip, this.inRoomVipYellowVest, this.inRoomNameYellowText,
                this.svgaImageView, this.highVipLayout, this.privateChatDialog);
        this.presenter.bindMenuViews(this.hbRainLayout, this.hbRainTimeText);
        ChatRoomInfoDomain chatRoomInfoDomain1 = Sheng.getRoomTempCache().getChatRoomInfoDomain();
        // Draws the background from the cached room info before presenter.loadRoomInfo is called.
        setActivityModel(chatRoomInfoDomain1);
        // Video is enabled only for "audio_anime" rooms, with local video off so this device sends
        // no camera stream; every other room type disables video. With no engine, neither call is
        // made.
        if (getRtcEngine() != null && chatRoomInfoDomain1 != null && "audio_anime".equals(chatRoomInfoDomain1.getShowType())) {
            getRtcWorker().getRtcEngine().enableVideo();
            getRtcWorker().getRtcEngine().enableLocalVideo(false);
        } else if (getRtcEngine() != null) {
            getRtcWorker().getRtcEngine().disableVideo();
        }
        this.presenter.loadRoomInfo();
        // Progress can be reported off the UI thread, so updates are posted to it. They reach the
        // song dialogs only while ShareSongDialog.loaded.
        RaBaseActivity.getAudioProcessor().setMusicStateListener(new MusicStreamingClient.MusicStateListener() {
            @Override
            public void onMusicProgress(long current, long total, boolean completed) {
                RaGroupKRoomActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (completed) {
                            if (ShareSongDialog.loaded) {
                                if (RaGroupKRoomActivity.this.shareSongDialog != null) {
                                    RaGroupKRoomActivity.this.shareSongDialog.onPlayCompleted();
                                }
                                if (RaGroupKRoomActivity.this.musicControlDialog != null) {
                                    RaGroupKRoomActivity.this.musicControlDialog.stopProgressUpdates();
                                }
                            }
                        } else if (ShareSongDialog.loaded) {
                            if (RaGroupKRoomActivity.this.shareSongDialog != null) {
                                RaGroupKRoomActivity.this.shareSongDialog.updateProgress(current, total);
                            }
                            if (RaGroupKRoomActivity.this.musicControlDialog != null) {
                                RaGroupKRoomActivity.this.musicControlDialog.updateProgress(current, total);
                            }
                        }
                    }
                });
            }
        });
        // isReloadData true marks a fresh entry: the user's in-room state becomes "1"
        // (exitRoomAndFinish later sets "0") and shared-song state resets to 0. False hands the
        // dialog the cached song and its state, unless that state is 0.
        if (this.isReloadData) {
            this.presenter.updateInRoomState("1");
            Sheng.getRoomTempCache().setShareSongState(0);
        } else {
            int songState = Sheng.getRoomTempCache().getShareSongState();
            if (songState != 0) {
                MusicModelDomain shareSongCurrentDomain = Sheng.getRoomTempCache().getShareSongCurrentDomain();
                this.shareSongDialog.setPlayState(shareSongCurrentDomain, songState);
            }
        }
        // Uses isSpeakerMuted, while initViews set the same button from isMicMuted(); this later
        // call is the one that stands.
        this.roomUI.getBottomView().setMicEnabled(!Sheng.getRoomTempCache().isSpeakerMuted);
        ChatRoomInfoDomain chatRoomInfoDomain2 = Sheng.getRoomTempCache().getChatRoomInfoDomain();
        if (chatRoomInfoDomain2 != null) {
            chatRoomInfoDomain2.getAdminType();
        }
        // One-shot flag. It is cleared before the dialog is shown, so a later creation of this
        // screen does not open the dialog again.
        if (Sheng.getRoomTempCache().needShowEditRoom()) {
            Sheng.getRoomTempCache().setNeedShowEditRoom(false);
            EditRoomInfoDialog editRoomInfoDialog = new EditRoomInfoDialog(this.activity, this.roomId);
            editRoomInfoDialog.show();
            setEditRoomDialog(editRoomInfoDialog);
        }
        // Paired with registerObservers(false) in releaseRoom.
        this.presenter.registerObservers(true);
        this.presenter.loadMicUsers();
        // Posted rather than called, so the work in loadRoomExtras starts 300 ms after the
        // presenter's loads have begun.
        this.mainHandler.postDelayed(() -> loadRoomExtras(), 300L);
    }

    /**
     * Shows the rocket entry and loads its icon when the server's switch flag is on, and hides it
     * when the flag is off. A null answer or an error leaves the entry as it is. Runs from
     * onResume, through ReviewGate, and from setOnlineCount.
     */
    private void loadRocketGiftSwitch() {
        ChatRoomServiceImpl.getInstance().fetchGiftBoxSwitch(this.roomId, new ResultCallback<GiftBoxSwitchDomain>() {
            @Override
            public void onSuccess(GiftBoxSwitchDomain giftBoxSwitchDomain) {
                if (giftBoxSwitchDomain != null) {
                    if (giftBoxSwitchDomain.isFlag()) {
                        RaGroupKRoomActivity.this.rocketEntry.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadImage(RaGroupKRoomActivity.this.activity, giftBoxSwitchDomain.getRocketIcon(), R.drawable.trancolor, RaGroupKRoomActivity.this.rocketEntry);
                    } else {
                        RaGroupKRoomActivity.this.rocketEntry.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * Uploads a local image and, on success, saves the returned URL as the room background through
     * updateRoomBackground. That call is posted to the UI thread because its result loads into
     * backgroundImage. An empty URL, a failure and progress reports are ignored, and an unreadable
     * file shows a fixed toast.
     */
    private void uploadChatImage(String imagePath) {
        COSClient.getInstance().uploadImage(imagePath, new COSUploadListener() {
            @Override
            public void fileCannotRead() {
                RaGroupKRoomActivity.this.showToast("\u6587\u4ef6\u4e0d\u53ef\u7528");
            }

            @Override
            public void upLoadSuccess(final String url) {
                if (!TextUtils.isEmpty(url)) {
                    RaGroupKRoomActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RaGroupKRoomActivity.this.updateRoomBackground(url);
                        }
                    });
                }
            }

            @Override
            public void onProgress(long j2, long j3) {
            }

            @Override
            public void upLoadFailed(String str2) {
            }
        });
    }

    /**
     * Loads the details of gameId and uses only a response with code 1. Status 1 or 2 enters the
     * game whatever userRequested is. Any other status is acted on only when the user asked: an
     * active presenter enters the game in place, otherwise the ludo web page opens. Errors are
     * ignored.
     */
    private void loadLudoGameInfo(final int gameId, final boolean userRequested) {
        DiceRollService.getInstance().getGameInfo(gameId, new ResultCallback<LudoGameInfoBean>() {
            @Override
            public void onSuccess(LudoGameInfoBean bean) {
                if (bean != null && bean.getCode() == 1) {
                    if (bean.getStatus() == 2L || bean.getStatus() == 1L) {
                        RaGroupKRoomActivity.this.ludoView.enterGame(gameId, bean);
                    } else if (userRequested) {
                        if (RaGroupKRoomActivity.this.presenter.isActive) {
                            RaGroupKRoomActivity.this.ludoView.enterGame(gameId, bean);
                            return;
                        }
                        Intent intent = new Intent(RaGroupKRoomActivity.this.activity, RaWebViewActivity.class);
                        intent.putExtra("weburltag", UrlConstants.LUDO_GAME_URL);
                        RaGroupKRoomActivity.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * Grows the lead layout from 0 to leadLayoutHeight, or shrinks it to 0, over 300 ms by
     * rewriting its layout height on each frame; roomUI animates its PK panel alongside. Expanding
     * uses the height saved when the layout last collapsed.
     */
    private void animateRoomLead(final boolean expand) {
        ValueAnimator heightAnimator;
        if (expand) {
            heightAnimator = ValueAnimator.ofInt(0, this.leadLayoutHeight);
        } else {
            // A saved height under 10 px counts as unset and is replaced by the measured height.
            // For example, 0 on the first collapse becomes the real height, say 900, which the
            // next expand then uses.
            if (this.leadLayoutHeight < 10) {
                this.leadLayoutHeight = this.roomLeadLayout.getMeasuredHeight();
            }
            heightAnimator = ValueAnimator.ofInt(this.leadLayoutHeight, 0);
        }
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                RaGroupKRoomActivity.this.roomLeadLayout.getLayoutParams().height = intValue;
                RaGroupKRoomActivity.this.roomLeadLayout.requestLayout();
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Scrolls to the last message once the list area has changed size.
                RaGroupKRoomActivity.this.messageList.scrollToPosition(RaGroupKRoomActivity.this.presenter.msgList.size() - 1);
                // After expanding, the fixed pixel height becomes -2 (WRAP_CONTENT) so the layout
                // can follow later content changes. After collapsing, it stays at 0.
                if (expand) {
                    RaGroupKRoomActivity.this.roomLeadLayout.getLayoutParams().height = -2;
                }
            }
        });
        heightAnimator.setDuration(300L);
        heightAnimator.start();
        this.roomUI.animatePkPanel(expand);
    }

    /**
     * Asks the presenter to check whether a red-packet rain should start; onResume runs it through
     * ReviewGate.
     */
    private void releasePresenter() {
        this.presenter.checkHbRainStart();
    }

    /**
     * Dismiss that tolerates null, used for dialogs that may never have been created.
     */
    private void dismissDialog(BaseDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reports the end of rain hbId for room crId; the answer is not used.
     */
    private void endHongbaoRain(String crId, long hbId) {
        String s = "endHBRain hbId:" + hbId;
        RedPacketService.getInstance().endRainHb(crId, hbId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                result.longValue();
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * Crops the picked image to a square with RaCropActivity. The output always goes to
     * cropped.png in the cache directory, so each crop overwrites the last.
     */
    private void handlePickedImage(Uri uri) {
        ImageCropper cropper = ImageCropper.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped.png")));
        cropper.withAspectRatio(1.0f, 1.0f);
        cropper.setActivityClass(RaCropActivity.class);
        cropper.start(this);
    }

    /**
     * Created once and reused, so results 50001 and 50002 in onActivityResult reach the same
     * dialog that showCustomThemePicker opened.
     */
    private CoverBgCustomDialog getGiftPanel() {
        if (this.coverBgDialog == null) {
            this.coverBgDialog = new CoverBgCustomDialog(this.activity);
        }
        return this.coverBgDialog;
    }

    /**
     * Points the camera at temp.jpg in the chat picture cache, the path onActivityResult reads for
     * request 3006. If creating the file throws, the camera is launched anyway with the same
     * output URI.
     */
    private void launchCamera(int requestCode) {
        File file = new File(StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg");
        try {
            file.createNewFile();
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
            intent.putExtra("output", Uri.fromFile(file));
            startActivityForResult(intent, requestCode);
        } catch (Exception e2) {
            e2.printStackTrace();
            Intent retryIntent = new Intent("android.media.action.IMAGE_CAPTURE", null);
            retryIntent.putExtra("output", Uri.fromFile(file));
            startActivityForResult(retryIntent, requestCode);
        }
    }

    /**
     * First half of onCreate. It reads the intent extras, builds the pager and the layout for the
     * room type, creates the presenter and roomUI, looks up the view fields and attaches click
     * handlers. For "audio_anime" rooms it also creates and sizes the remote video surface.
     */
    private void initViews() {
        this.roomId = getIntent().getStringExtra("chatroomid");
        this.isReloadData = getIntent().getBooleanExtra("is_reload_data", true);
        this.showType = getIntent().getStringExtra("show_type");
        // Pages are blank, main and messages; setCurrentItem(1) opens on the main page, with the
        // other two one swipe away on either side.
        ViewPager pager = this.roomPager = (ViewPager) findViewById(R.id.room_ui_pager);
        View blankPage = View.inflate(this.activity, R.layout.layout_kroom_blank_page, pager);
        View mainPage = View.inflate(this.activity, R.layout.layout_kroom_main_page, this.roomPager);
        View msgPage = View.inflate(this.activity, R.layout.layout_kroom_msg_page, this.roomPager);
        List<View> arrayList = new ArrayList<>();
        arrayList.add(blankPage);
        arrayList.add(mainPage);
        arrayList.add(msgPage);
        this.roomPager.setAdapter(new PreviewPagerAdapter(arrayList));
        this.roomPager.setCurrentItem(1);
        // The main-page stub gets the room body and the activity's own stub gets the header; each
        // branch below pairs one header, one body and one roomUI class. The presenter is created
        // first because each roomUI constructor takes it.
        ViewStub viewStub = (ViewStub) mainPage.findViewById(R.id.room_main_page_stub);
        ViewStub viewStub2 = (ViewStub) findViewById(R.id.view_stub);
        this.presenter = new GroupKRoomPresenter(this, this.roomMsgSender, this.roomId, this.isReloadData);
        if ("topic".equals(this.showType)) {
            viewStub2.setLayoutResource(R.layout.include_layout_room_head);
            viewStub2.inflate();
            viewStub.setLayoutResource(R.layout.layout_kroom_topic);
            viewStub.inflate();
            this.roomUI = new RoomSeatPresenter(this, this.presenter);
        } else if ("audio_anime".equals(this.showType)) {
            viewStub2.setLayoutResource(R.layout.include_layout_room_head_video);
            viewStub2.inflate();
            viewStub.setLayoutResource(R.layout.layout_kroom_video);
            viewStub.inflate();
            this.roomUI = new SixSeatPresenter(this, this.presenter);
        } else if ("group".equals(this.showType)) {
            viewStub2.setLayoutResource(R.layout.include_layout_room_head);
            viewStub2.inflate();
            viewStub.setLayoutResource(R.layout.layout_kroom_group);
            viewStub.inflate();
            this.roomUI = new FourSeatPresenter(this, this.presenter);
        } else if ("meeting".equals(this.showType)) {
            viewStub2.setLayoutResource(R.layout.include_layout_meeting_room_head);
            viewStub2.inflate();
            viewStub.setLayoutResource(R.layout.layout_kroom_meeting);
            viewStub.inflate();
            this.roomUI = new MeetingRoomView(this, this.presenter);
        } else {
            viewStub2.setLayoutResource(R.layout.include_layout_room_head);
            viewStub2.inflate();
            viewStub.setLayoutResource(R.layout.layout_kroom_normal);
            viewStub.inflate();
            this.roomUI = new RoomSeatsView(this, this.presenter);
        }
        this.baseLayout = (FrameLayout) findViewOf(R.id.fl_base);
        this.backgroundImage = (ImageView) findViewOf(R.id.wholeLayout);
        // onCreate lets content draw under the status bar, so the message page and base layout are
        // padded by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            msgPage.findViewById(R.id.ll_msg_page_root).setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
            this.baseLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        this.comboButton = (GiftComboButtonView) findViewOf(R.id.gift_combo_view);
        this.gameImage = (ImageView) findViewOf(R.id.image_game);
        this.gameImage.setOnClickListener(this);
        this.gameImage.setVisibility(View.VISIBLE);
        this.boxRewardView = (BoxRewardComboView) findViewOf(R.id.box_reward_view);
        ArrayList<GiftComboView> comboViews = new ArrayList<>();
        comboViews.add((GiftComboView) findViewOf(R.id.combo_view_1));
        comboViews.add((GiftComboView) findViewOf(R.id.combo_view_2));
        // Both combo views are registered with the shared GiftComboUtils instance, whose queue
        // releaseRoom clears.
        GiftComboUtils.Companion.getInstance().setComboViews(comboViews);
        this.superRedLayout = (ConstraintLayout) findViewOf(R.id.superRedLayout);
        this.senderAvatar = (ImageView) findViewOf(R.id.sender_avator);
        this.senderNick = (TextView) findViewOf(R.id.sender_nick);
        this.redSenderDesc = (TextView) findViewOf(R.id.red_sender_des);
        this.secondLayout = (FrameLayout) findViewOf(R.id.secondLayout);
        this.redPacketLayout = (FrameLayout) findViewOf(R.id.redpackage_icon);
        this.hbResetNumText = (TextView) findViewOf(R.id.hb_reset_num);
        // The tag holds the unread red-packet count as an Integer. onRoomDuration casts it back,
        // so it must start as an Integer.
        this.hbResetNumText.setTag(Integer.valueOf(0));
        this.messageList = (RecyclerView) findViewOf(R.id.message_list);
        this.contributionView = findViewOf(R.id.tv_gongxian);
        this.centerGiftLayout = (FrameLayout) findViewOf(R.id.ll_centerGift);
        this.bannerLayout = (LinearLayout) findViewOf(R.id.ll_banner);
        this.centerGiftText = (TextView) findViewOf(R.id.tv_centerGiftTxt);
        this.roomLeadLayout = (RelativeLayout) findViewOf(R.id.room_lead_layout);
        this.superWinnerLayout = (RelativeLayout) findViewOf(R.id.super_winner_layout);
        this.winnerAvatar = (ImageView) findViewOf(R.id.winner_profile_path);
        this.superWinnerText1 = (TextView) findViewOf(R.id.super_winner_text1);
        this.superWinnerText2 = (TextView) findViewOf(R.id.super_winner_text2);
        this.superWinnerIcon = (ImageView) findViewOf(R.id.iv_supper_icon);
        this.slotIcon = (ImageView) findViewOf(R.id.iv_slot_icon);
        this.superWinnerContainer = (LinearLayout) findViewOf(R.id.ll_super_winner);
        this.gxNumText = (TextView) findViewOf(R.id.tv_gxNum);
        // Initial mic button state; initRoomOnCreate sets it again from isSpeakerMuted.
        this.roomUI.getBottomView().setMicEnabled(!Sheng.getRoomTempCache().isMicMuted());
        this.topicText = (TextView) findViewOf(R.id.tv_topic);
        this.topicLayout = (LinearLayout) findViewOf(R.id.llay_topic);
        this.topicLayout.setVisibility(View.VISIBLE);
        this.giftFullLottie = (LottieAnimationView) findViewOf(R.id.lottie_gift_full);
        this.giftBannerView = (RoomGiftBannerView) findViewOf(R.id.giftBannerView);
        this.giftBannerLayout = (RelativeLayout) findViewOf(R.id.ll_giftBanner);
        this.giftBannerAvatar = (ImageView) findViewOf(R.id.circleImageView);
        this.bannerName = (TextView) findViewOf(R.id.tv_bannerNameTxt);
        this.giftBannerTarget = (ImageView) findViewOf(R.id.giftTarget);
        this.giftBannerCount = (TextView) findViewOf(R.id.tv_bannerUserTxt);
        TextView textViewOf = (TextView) findViewOf(R.id.tv_bannerTxt);
        this.giftBannerIcon = (ImageView) findViewOf(R.id.giftIcon);
        this.bannerTitle = (TextView) findViewOf(R.id.tv_bannerTitleTxt);
        this.fallingView = (FallingView) findViewOf(R.id.fallingView);
        this.storeMountsIcon = (ImageView) findViewOf(R.id.iv_store_mounts_show_mounts);
        this.inRoomLayout = (LinearLayout) findViewOf(R.id.ll_inRoom);
        this.inRoomNameText = (EmojiTextView) findViewOf(R.id.tv_inRoomName);
        this.inRoomNameText.getPaint().setFakeBoldText(true);
        TextView textViewOf2 = (TextView) findViewOf(R.id.tv_inRoom_text);
        this.inRoomAvatar = (ImageView) findViewOf(R.id.iv_inRoomAvator);
        this.inRoomVipIcon = (ImageView) findViewOf(R.id.iv_inRoomVip);
        this.inRoomVipYellowLayout = (FrameLayout) findViewOf(R.id.fl_inRoomVip_yellow);
        this.inRoomVipYellowHead = (CircleImageView) findViewOf(R.id.iv_inRoomVip_yellow_head);
        this.inRoomVipYellowVip = (ImageView) findViewOf(R.id.iv_inRoomVip_yellow_vip);
        this.inRoomVipYellowVest = (ImageView) findViewOf(R.id.iv_inRoomVip_yellow_vest);
        this.inRoomNameYellowText = (EmojiTextView) findViewOf(R.id.tv_inRoomName_yellow);
        this.inRoomNameYellowText.setSelected(true);
        this.svgaImageView = (SVGAImageView) findViewOf(R.id.svga_image_view);
        this.svgaCar = (SVGAImageView) findViewOf(R.id.svga_car);
        this.highVipLayout = (FrameLayout) findViewOf(R.id.fl_high_vip);
        this.roomBannerView = (RoomBannerPageView) findViewOf(R.id.fl_room_banner);
        this.onlinePeopleLayout = (LinearLayout) findViewOf(R.id.onlinePeopleLL);
        // When AppPreferences.getBeforeReview() is true, the online count and, further down, the
        // rocket entry are hidden.
        if (AppPreferences.getBeforeReview()) {
            this.onlinePeopleLayout.setVisibility(View.GONE);
        }
        this.openVipBannerLayout = (RelativeLayout) findViewOf(R.id.openVipBannerRl);
        this.openVipHead = (CircleImageView) findViewOf(R.id.openVipBannerHeadCIV);
        this.openVipContent = (TextView) findViewOf(R.id.openVipBannerContentTV);
        this.openVipNobleIcon = (ImageView) findViewOf(R.id.openVipBannerNobleIconIV);
        this.openVipBannerLayout.setVisibility(View.GONE);
        this.roomMenuView = (RoomMenuView) findViewOf(R.id.roomMenuView);
        this.rocketEntry = (ImageView) findViewOf(R.id.rocketEnt);
        if (AppPreferences.getBeforeReview()) {
            this.rocketEntry.setVisibility(View.GONE);
        }
        this.ludoView = (LudoMainView) findViewOf(R.id.layout_ludo);
        this.hbRainLayout = (RelativeLayout) findViewOf(R.id.fl_hb_rain_show);
        this.hbRainTimeText = (TextView) findViewOf(R.id.tv_hb_rain_time);
        this.hbRainFullLayout = (FrameLayout) findViewOf(R.id.fl_hb_rain_full);
        this.hbRainTenSecondText = (TextView) findViewOf(R.id.tv_hb_rain_ten_second);
        this.screenBgView = (ImageView) findViewOf(R.id.screen_bg);
        this.videoLayout = (FrameLayout) findViewOf(R.id.rl_video);
        this.videoBgLayout = (FrameLayout) findViewOf(R.id.ll_video_bg);
        this.videoText = (TextView) findViewOf(R.id.tv_videoTxt);
        this.videoFrame = (FrameLayout) findViewOf(R.id.frame_video);
        // Semi-transparent black background with 15 dp corners behind the contribution entry.
        this.dimBackground = new GradientDrawable();
        this.dimBackground.setColor(Color.parseColor("#2E000000"));
        this.dimBackground.setCornerRadius(DensityUtils.dp2px(this.activity, 15.0f));
        this.contributionView.setBackground(this.dimBackground);
        // A banner whose action type is not 109 opens its URL in RaWebViewActivity; an empty URL
        // does nothing. Type 109 with game type 1 opens a half-height web fragment. Other game
        // types open a bottom sheet at 70% of the screen height with 15 dp corners, e.g. 1400 px
        // on a 2000 px screen.
        this.roomBannerView.setOnIconClickListener(new RoomBannerPageView.OnBannerClickListener() {
            @Override
            public void onBannerClick(BannerDomain bannerDomain) {
                if (bannerDomain != null) {
                    if (bannerDomain.getActionType() != 109) {
                        String actionUrl = bannerDomain.getActionUrl();
                        if (TextUtils.isEmpty(actionUrl)) {
                            return;
                        }
                        Intent intent = new Intent(RaGroupKRoomActivity.this.activity, RaWebViewActivity.class);
                        intent.putExtra("weburltag", actionUrl);
                        RaGroupKRoomActivity.this.startActivity(intent);
                        return;
                    }
                    final String actionUrl2 = bannerDomain.getActionUrl();
                    if (actionUrl2 != null) {
                        if (bannerDomain.getGameType() == 1) {
                            try {
                                // A page hidden earlier is kept alive and shown again instead of being reloaded
                                if (Sheng.getInstance().halfSizeFragments.get(actionUrl2) != null) {
                                    try {
                                        Sheng.getInstance().halfSizeFragments.remove(actionUrl2).reattachAndShow();
                                        return;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        return;
                                    }
                                }
                                // Any exception while building or showing the fragment is printed
                                // and ends the click.
                                FragmentTransaction transaction = ((AppCompatActivity) RaGroupKRoomActivity.this.activity).getSupportFragmentManager().beginTransaction();
                                final HalfSizeWebViewFragment fragment = HalfSizeWebViewFragment.newInstance(actionUrl2);
                                fragment.setActivity(RaGroupKRoomActivity.this.activity);
                                // onReady stores the fragment under its URL and hands its web view
                                // to HideWebViewService, and onHide drops the entry. The lookup
                                // above finds a fragment only while its entry is present, and
                                // reattaching removes it.
                                fragment.setDialogHindCallBack(new HalfSizeWebViewFragment.DialogHideCallback() {
                                    @Override
                                    public void onReady(String str, Dialog dialog, RoundWebView roundWebView) {
                                        Sheng.getInstance().halfSizeFragments.put(str, fragment);
                                        HideWebViewService.attachWebView(roundWebView);
                                    }

                                    @Override
                                    public void onHide(String str) {
                                        try {
                                            Sheng.getInstance().halfSizeFragments.remove(str);
                                        } catch (Exception e22) {
                                            e22.printStackTrace();
                                        }
                                    }
                                });
                                fragment.show(transaction, fragment.getTag());
                                return;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                return;
                            }
                        }
                        Activity hostActivity;
                        new BottomFilletH5Dialog(hostActivity = RaGroupKRoomActivity.this.activity,
                                (int) (MyUtils.getScreenHeight(hostActivity) * 0.7f), MyUtils.dp2px(15.0f))
                                .showUrl(actionUrl2);
                    }
                }
            }
        });
        this.superWinnerLayout.setOnClickListener(this);
        // Seat controls go to MicSeatClickListener. A tap on a seat goes to the presenter, and
        // onMicEmpty opens the music control dialog.
        this.roomUI.setControlViewClickListener(new MicSeatClickListener());
        this.roomUI.setViewClickListener(new RoomBaseView.RoomViewListener() {
            @Override
            public void onMicClick(int micIndex) {
                RaGroupKRoomActivity.this.presenter.onMicClick(micIndex);
            }

            @Override
            public void onMicEmpty() {
                RaGroupKRoomActivity.this.showMusicControlDialog();
            }
        });
        this.centerGiftLayout.setOnClickListener(this);
        this.redPacketLayout.setOnClickListener(this);
        this.superRedLayout.setOnClickListener(this);
        this.contributionView.setOnClickListener(this);
        this.topicLayout.setOnClickListener(this);
        this.rocketEntry.setOnClickListener(this);
        this.hbRainFullLayout.setOnClickListener(this);
        this.hbRainLayout.setOnClickListener(this);
        // The input stub on the message page gets a translucent rounded background and opens the
        // presenter's message editor on click.
        View inputView = msgPage.findViewById(R.id.roomMsgPageInput);
        GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
        gradientDrawableBuilder.setColor(1291845632);
        gradientDrawableBuilder.setCornerRadius(MyUtils.dp2px(20.0f));
        inputView.setBackground(gradientDrawableBuilder.build());
        msgPage.findViewById(R.id.roomMsgPageInput).setOnClickListener(this);
        // Only "audio_anime" rooms get a remote video surface. If the engine's native library
        // cannot be linked, the room is torn down through releaseRoom and the rest of this setup
        // is skipped.
        if ("audio_anime".equals(this.showType)) {
            SurfaceView rendererView;
            try {
                rendererView = this.remoteVideoView = RtcEngine.CreateRendererView(getApplicationContext());
            } catch (UnsatisfiedLinkError e2) {
                e2.printStackTrace();
                releaseRoom();
                return;
            }
            rendererView.setVisibility(View.GONE);
            // The video strip is 16:9 across the screen, and the lead layout is that height plus
            // 140 dp; the banner's top margin matches, so it sits below. Example: width 1080 at
            // density 3 gives 607 + 420 = 1027 px.
            int videoHeight = (int) (this.screenWidth * 0.5625);
            int leadHeight = MyUtils.dp2px(140.0f) + videoHeight;
            this.roomLeadLayout.getLayoutParams().height = leadHeight;
            ((RelativeLayout.LayoutParams) this.bannerLayout.getLayoutParams()).topMargin = leadHeight;
            this.videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(this.screenWidth, videoHeight));
            this.remoteVideoView.setLayoutParams(new FrameLayout.LayoutParams(this.screenWidth, videoHeight));
            this.screenBgView.setLayoutParams(new FrameLayout.LayoutParams(this.screenWidth, videoHeight));
            // Both calls let the SurfaceView draw above the window's other content rather than
            // behind it.
            this.remoteVideoView.setZOrderOnTop(true);
            this.remoteVideoView.setZOrderMediaOverlay(true);
            // The empty listener makes the surface clickable, so taps on the video are consumed
            // there.
            this.remoteVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            ChatRoomInfoDomain chatRoomInfoDomain = Sheng.getRoomTempCache().getChatRoomInfoDomain();
            // Sound-image type "0" shows the default picture with its caption. Otherwise the
            // room's image is fetched sized to the strip and the caption is hidden. The cached
            // room info must be present here.
            if ("0".equals(chatRoomInfoDomain.getSoundImageType())) {
                this.screenBgView.setImageResource(R.drawable.img_kroom_video_bg_default);
                this.videoText.setVisibility(View.VISIBLE);
            } else {
                this.videoText.setVisibility(View.GONE);
                int i4 = this.screenWidth;
                String pullSizeImagePath = COSClient.pullSizeImagePath(this.activity, chatRoomInfoDomain.getSoundImageURL(), i4, (int) (i4 * 0.5625));
                ImageLoader.getInstance().loadImage(this.activity, pullSizeImagePath, R.drawable.img_kroom_video_bg_default, this.screenBgView);
            }
        }
    }

    /**
     * Alias used from onResume through ReviewGate.
     */
    private void refreshRocketEntry() {
        loadRocketGiftSwitch();
    }

    /**
     * Runs when the rocket entry is tapped. It opens the gift box at the server's stage and, if
     * the entry is visible, reloads its icon; a null answer or an error does nothing.
     */
    private void loadGiftBoxSwitch() {
        ChatRoomServiceImpl.getInstance().fetchGiftBoxSwitch(this.roomId, new ResultCallback<GiftBoxSwitchDomain>() {
            @Override
            public void onSuccess(GiftBoxSwitchDomain giftBoxSwitchDomain) {
                if (giftBoxSwitchDomain != null) {
                    RaGroupKRoomActivity.this.setupGiftBox(giftBoxSwitchDomain);
                    if (RaGroupKRoomActivity.this.rocketEntry.getVisibility() == View.VISIBLE) {
                        ImageLoader.getInstance().loadImage(RaGroupKRoomActivity.this.activity, giftBoxSwitchDomain.getRocketIcon(), R.drawable.trancolor, RaGroupKRoomActivity.this.rocketEntry);
                    }
                }
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * Same preference as getCurrentRoomId, but returns null when neither source holds a room.
     */
    private ChatRoomInfoDomain getCurrentRoomInfo() {
        GroupKRoomPresenter groupKRoomPresenter = this.presenter;
        if (groupKRoomPresenter != null) {
            ChatRoomInfoDomain chatRoomInfoDomain = groupKRoomPresenter.roomInfo;
            if (chatRoomInfoDomain != null) {
                return chatRoomInfoDomain;
            }
        }
        return Sheng.getRoomTempCache().getChatRoomInfoDomain();
    }

    /**
     * Game check that is not user-requested and passes an empty fallback URL. Used at load and for
     * event 2035.
     */
    private void loadRoomGameStatus(boolean z) {
        refreshGameStatus(z, "");
    }

    /**
     * The room owner always gets the title unselected. For anyone else, GONE unselects it and
     * every other value, INVISIBLE included, selects it. The member checks pass GONE for a role of
     * 0 or more and VISIBLE otherwise.
     */
    private void setFollowControlVisibility(int visibility) {
        if (this.presenter.getRoomInfo() != null && this.presenter.getRoomInfo().getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
            this.roomUI.getTitleView().setTitleSelected(false);
        } else if (visibility == View.GONE) {
            this.roomUI.getTitleView().setTitleSelected(false);
        } else {
            this.roomUI.getTitleView().setTitleSelected(true);
        }
    }

    private void resumeRoomPresenter() {
        this.presenter.refreshRoomInfo();
    }

    /**
     * Saves url as the room's image. Null and the answers 0 through 3 change nothing. Answer 4
     * loads the image as the background, sized to the screen, and posts MessageEvent 2002 carrying
     * the room's free-microphone value; any other answer is ignored.
     */
    private void updateRoomBackground(final String str) {
        IChatRoomServiceImpl.getInstance().saveProfileImage(getCurrentRoomId(), str, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == null || result.longValue() == 0L || result.longValue() == 1L || result.longValue() == 2L || result.longValue() == 3L) {
                    return;
                }
                if (result.longValue() == 4L) {
                    String pullSizeImagePathPx = COSClient.pullSizeImagePathPx(RaGroupKRoomActivity.this.activity, str, MyUtils.getScreenWidth(RaGroupKRoomActivity.this.activity), MyUtils.getScreenHeight(RaGroupKRoomActivity.this.activity));
                    ImageLoader.getInstance().loadImage(RaGroupKRoomActivity.this.activity, pullSizeImagePathPx, R.drawable.kroom_bg03, RaGroupKRoomActivity.this.backgroundImage);
                    MessageEvent messageEvent = new MessageEvent(2002);
                    messageEvent.setEventInt(RaGroupKRoomActivity.this.getCurrentRoomInfo().getFreeMicrophone());
                    org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
                    return;
                }
                result.longValue();
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * The presenter's toggle for the lead area: true expands it, false collapses it.
     */
    @Override
    public void setSendEnabled(boolean z) {
        animateRoomLead(z);
    }

    /**
     * The menu always takes the new icon, but the entry button takes it only while visible, so a
     * hidden entry keeps its old icon.
     */
    @Override
    public void onRocketIconChanged(String newIconUrl) {
        this.roomMenuView.loadRocketIcon(newIconUrl);
        if (this.rocketEntry.getVisibility() == View.VISIBLE) {
            ImageLoader.getInstance().loadImage(this.activity, newIconUrl, R.drawable.trancolor, this.rocketEntry);
        }
    }

    /**
     * Bottom sheet, 137 dp high, offering camera, album and cancel; it is built once and reused.
     * Its buttons go to onClick, where album picks use request 3005 and camera shots use 3006.
     */
    public void showUserInfoHead() {
        if (this.userInfoDialog == null) {
            this.userInfoDialog = new BaseDialog(getContext(), R.style.send_gift_dialog);
            this.userInfoDialog.setContentView(R.layout.dialog_user_info_head);
            this.userInfoDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
            this.userInfoDialog.setGravityByPosition(0);
            this.userInfoDialog.setCanceledOnTouchOutside(true);
            this.userInfoDialog.setWidthRatio(0.0d);
            this.userInfoDialog.setHeightDp(137.0f);
            this.userInfoDialog.updateLayout();
            Button button = (Button) this.userInfoDialog.findViewById(R.id.btn_user_camera);
            Button button2 = (Button) this.userInfoDialog.findViewById(R.id.btn_user_album);
            Button button3 = (Button) this.userInfoDialog.findViewById(R.id.btn_user_cancel);
            button.setOnClickListener(this);
            button2.setOnClickListener(this);
            button3.setOnClickListener(this);
        }
        this.userInfoDialog.show();
    }

    /**
     * roomUI receives every event first. Then 2002 reloads mic users, 1009 calls onMicStateReset
     * for a user on a seat, 2018 does nothing more, 2019 refreshes room data, and 2035 re-checks
     * the game. 2007 and 2010 call closeRoom and redraw the title with 3 and 2; 2007 also
     * refreshes room info. Other codes stop after roomUI.
     */
    @Override
    public void onSystemEvent(MessageEvent messageEvent) {
        RoomBaseView roomBaseView = this.roomUI;
        if (roomBaseView != null) {
            roomBaseView.onMessageEvent(messageEvent);
        }
        if (messageEvent.getState() == 2002) {
            messageEvent.getEventInt();
            this.presenter.loadMicUsers();
            return;
        }
        if (messageEvent.getState() == 1009) {
            if (this.presenter.isOnMic) {
                onMicStateReset();
            }
            return;
        }
        if (messageEvent.getState() == 2018) {
            return;
        }
        if (messageEvent.getState() == 2019) {
            this.presenter.refreshRoomData();
        } else if (messageEvent.getState() == 2007) {
            this.presenter.refreshRoomInfo();
            IChatRoomServiceImpl.getInstance().closeRoom(this.roomId, new ResultCallback<ChatRoomInfoDomain>() {
                @Override
                public void onSuccess(ChatRoomInfoDomain chatRoomInfoDomain) {
                    if (chatRoomInfoDomain != null) {
                        RaGroupKRoomActivity.this.roomUI.updateRoomTitle(chatRoomInfoDomain, 3);
                    }
                }

                @Override
                public void onError(Exception exc) {
                }
            });
        } else if (messageEvent.getState() == 2010) {
            IChatRoomServiceImpl.getInstance().closeRoom(this.roomId, new ResultCallback<ChatRoomInfoDomain>() {
                @Override
                public void onSuccess(ChatRoomInfoDomain chatRoomInfoDomain) {
                    if (chatRoomInfoDomain != null) {
                        RaGroupKRoomActivity.this.roomUI.updateRoomTitle(chatRoomInfoDomain, 2);
                    }
                }

                @Override
                public void onError(Exception exc) {
                }
            });
        } else if (messageEvent.getState() == 2035) {
            loadRoomGameStatus(false);
        }
    }

    /**
     * Fills and animates the winner banner, whose look depends on the type flag. Slot notices get
     * a purple gradient and the slot icon, the three-poke banner a solid colour and its own icon,
     * and every other type an orange gradient with the wheel icon. The message is kept in the
     * layout's tag so a click can open the winner's room.
     */
    @Override
    public void showTextMessage(MsgTextDomian msgTextDomian) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setCornerRadius(MyUtils.dp2px(24.0f));
        if (msgTextDomian.getTypeFlag() == MsgTextDomian.ControlMsgType.SLOT_GAME_NOTIFY.getValue()) {
            gradientDrawable.setColors(new int[]{Color.parseColor("#9A18FF"), Color.parseColor("#A558FF")});
            this.superWinnerIcon.setVisibility(View.GONE);
            this.slotIcon.setVisibility(View.VISIBLE);
            this.superWinnerText2.setText(R.string.huting_winner_text2);
        } else if (msgTextDomian.getTypeFlag() == MsgTextDomian.ControlMsgType.THREE_POKE_BANNER.getValue()) {
            gradientDrawable.setColor(-11992944);
            this.superWinnerIcon.setVisibility(View.VISIBLE);
            this.slotIcon.setVisibility(View.GONE);
            this.superWinnerIcon.setImageResource(R.drawable.img_banner_three_poke_icon);
            this.superWinnerText2.setText("In Teen Patti");
        } else {
            this.superWinnerIcon.setVisibility(View.VISIBLE);
            this.superWinnerIcon.setImageResource(R.drawable.banner_wheel_icon);
            this.slotIcon.setVisibility(View.GONE);
            gradientDrawable.setColors(new int[]{Color.parseColor("#F36805"), Color.parseColor("#FFB901")});
            this.superWinnerText2.setText(R.string.super_winner_text2);
        }
        this.superWinnerContainer.setBackground(gradientDrawable);
        COSClient.getInstance();
        String pullSizeImagePath = COSClient.pullSizeImagePath(this.activity, msgTextDomian.getProfileUrl(), 40, 40);
        ImageLoader.getInstance().loadCircleImage(this.activity, pullSizeImagePath, R.drawable.bg_translent, this.winnerAvatar);
        // The gift count is wrapped in a coloured font tag so it shows highlighted inside the
        // formatted text; a count of 50 appears in #F8E71C.
        this.superWinnerText1.setText(Html.fromHtml(String.format(getResources().getString(R.string.super_winner_text1), "<font color='#F8E71C'>" + String.valueOf(msgTextDomian.getGiftNum()) + "</font>")));
        this.superWinnerLayout.setTag(msgTextDomian);
        // Scale from 0.5 to 1 and alpha from 0.2 to 1 run together for 1 s. The layout is shown
        // when the alpha animation starts.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.superWinnerLayout, "scaleX", 0.5f, 1.0f);
        scaleXAnimator.setDuration(1000L);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.superWinnerLayout, "scaleY", 0.5f, 1.0f);
        scaleYAnimator.setDuration(1000L);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.superWinnerLayout, "alpha", 0.2f, 1.0f);
        alphaAnimator.setDuration(1000L);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                RaGroupKRoomActivity.this.superWinnerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener removes itself first. The banner then stays 4.5 s before it hides
                // and the presenter may show the next queued message, about 5.5 s per banner in
                // all.
                alphaAnimator.removeListener(this);
                RaGroupKRoomActivity.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RaGroupKRoomActivity.this.superWinnerLayout.setVisibility(View.GONE);
                        RaGroupKRoomActivity.this.presenter.setChatMuted(false);
                        RaGroupKRoomActivity.this.presenter.pollMsgQueue();
                    }
                }, 4500L);
            }
        });
        scaleXAnimator.start();
        scaleYAnimator.start();
        alphaAnimator.start();
    }

    /**
     * Creates the control dialog once; its list button opens the share-song dialog. The current
     * shareSongDialog is linked to it on each call, and a non-zero cached song state is applied
     * before showing.
     */
    public void showMusicControlDialog() {
        if (this.musicControlDialog == null) {
            this.musicControlDialog = new MusicControlDialog(this.activity, this.shareSongDialog);
            this.musicControlDialog.setMusicPanelHandle(new MusicControlDialog.MusicPanelListener() {
                @Override
                public void onMusicListClick() {
                    RaGroupKRoomActivity.this.showShareSongDialog();
                }
            });
        }
        ShareSongDialog shareSongDialog = this.shareSongDialog;
        if (shareSongDialog != null) {
            shareSongDialog.setMusicControlDialog(this.musicControlDialog);
        }
        int songState = Sheng.getRoomTempCache().getShareSongState();
        if (songState != 0) {
            MusicModelDomain shareSongCurrentDomain = Sheng.getRoomTempCache().getShareSongCurrentDomain();
            this.musicControlDialog.updatePlayState(shareSongCurrentDomain, songState);
        }
        this.musicControlDialog.show();
    }

    /**
     * Starts a red-packet rain overlay for hbId. The id is recorded and the enroll flag cleared
     * before the guards, so a call skipped because a rain is running still replaces lastHbRainId.
     * A rain already marked running is not restarted.
     */
    public void startHbRain(final long hbId) {
        this.hbRainEntered = Boolean.FALSE;
        this.lastHbRainId = hbId;
        if (this.hbRainController == null) {
            this.hbRainController = new RainOverlayController(this);
        }
        if (this.hbRainFullLayout == null) {
            return;
        }
        if (this.hbRainRunning) {
            return;
        }
        if (this.hbRainCountDown == null) {
            // Runs 10 000 ms in 1 000 ms steps; a tick at 9 400 ms shows "9s". When it finishes,
            // the overlay controller is stopped.
            this.hbRainCountDown = new RoomHelper(10000L, 1000L, new RoomHelper.Listener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onTick(long l) {
                    RaGroupKRoomActivity.this.hbRainTenSecondText.setText(l / 1000L + "s");
                }

                @Override
                public void onFinish() {
                    RaGroupKRoomActivity.this.hbRainController.stop();
                }
            });
        }
        Dialog dialog = this.redPacketWaitDialog;
        if (dialog != null && dialog.isShowing()) {
            this.redPacketWaitDialog.dismiss();
        }
        this.hbRainFullLayout.setVisibility(View.VISIBLE);
        // Stopping first clears anything left on the controller before start.
        this.hbRainController.stop();
        RainOverlayController controller = this.hbRainController;
        if (controller != null) {
            // onShown starts the countdown, tells the presenter the rain began and marks it
            // running, and each hit tries to enroll. onFinished clears the running flag, hides the
            // layout, reports the end and drops the controller, so the next rain creates a fresh
            // one.
            controller.start(100, new RainOverlayController.Callback() {
                @Override
                public void onShown() {
                    RaGroupKRoomActivity.this.hbRainCountDown.start();
                    RaGroupKRoomActivity.this.presenter.noticeHbRainStart(RaGroupKRoomActivity.this.roomId, hbId);
                    RaGroupKRoomActivity.this.hbRainRunning = Boolean.TRUE;
                }

                @Override
                public void onHit() {
                    RaGroupKRoomActivity.this.enrollRainHongbao(hbId);
                }

                @Override
                public void onFinished() {
                    RaGroupKRoomActivity.this.hbRainRunning = Boolean.FALSE;
                    RaGroupKRoomActivity.this.hbRainFullLayout.setVisibility(View.GONE);
                    RaGroupKRoomActivity.this.endHongbaoRain(RaGroupKRoomActivity.this.roomId, hbId);
                    RaGroupKRoomActivity.this.hbRainController = null;
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    /**
     * A new red packet has arrived: the icon shows and the counter goes up by one, capped at 99.
     * The detail dialog opens only if the receive dialog is not already showing; otherwise only
     * the counter changes.
     */
    @Override
    public void onRoomDuration(long hbId) {
        this.redPacketLayout.setVisibility(View.VISIBLE);
        int intValue = (Integer) this.hbResetNumText.getTag();
        // Clamping before the increment keeps the shown value at 99 or below. Tag 98 becomes 99,
        // tag 99 is clamped to 98 and shows 99 again, and tag 5 shows 6.
        if (intValue >= 98) {
            intValue = 98;
        }
        TextView hbResetNumText = this.hbResetNumText;
        intValue++;
        hbResetNumText.setText(String.valueOf(intValue));
        this.hbResetNumText.setTag(Integer.valueOf(intValue));
        Dialog dialog = this.hbReceiveDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The answer is dropped if the activity is finishing; otherwise the detail is shown in
        // follow mode.
        RedPacketService.getInstance().getHbDetail(hbId, new ResultCallback<HBDomain>() {
            @Override
            public void onSuccess(HBDomain hBDomain) {
                if (RaGroupKRoomActivity.this.isFinishing()) {
                    return;
                }
                if (hBDomain != null) {
                    if (RaGroupKRoomActivity.this.hbReceiveDialog == null) {
                        RaGroupKRoomActivity.this.hbReceiveDialog = new HbReceiveDialog(RaGroupKRoomActivity.this.activity);
                    }
                    RaGroupKRoomActivity.this.hbReceiveDialog.setFollowMode(true);
                    RaGroupKRoomActivity.this.hbReceiveDialog.setHBRecord(hBDomain);
                    RaGroupKRoomActivity.this.hbReceiveDialog.show();
                }
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * Loads the room's open red packets and shows the first one in the receive dialog. An empty or
     * null list hides the icon and resets the counter to 0, while an error hides the icon but
     * keeps the count. Does nothing without a roomId or while the dialog is showing.
     */
    public void showRoomHbList() {
        if (TextUtils.isEmpty(this.roomId)) {
            return;
        }
        Dialog dialog = this.hbReceiveDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        RedPacketService.getInstance().getRoomHbList(this.roomId, new ResultCallback<List<HBDomain>>() {
            @Override
            public void onSuccess(List<HBDomain> list) {
                if (RaGroupKRoomActivity.this.isFinishing()) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    RaGroupKRoomActivity.this.redPacketLayout.setVisibility(View.VISIBLE);
                    // For 150 packets the text shows "99" and the tag stores 99, which
                    // onRoomDuration then keeps at 99.
                    if (list.size() > 99) {
                        RaGroupKRoomActivity.this.hbResetNumText.setText("99");
                        RaGroupKRoomActivity.this.hbResetNumText.setTag(99);
                    } else {
                        RaGroupKRoomActivity.this.hbResetNumText.setText("" + list.size());
                        RaGroupKRoomActivity.this.hbResetNumText.setTag(Integer.valueOf(list.size()));
                    }
                    list.get(0).getHbId();
                    if (RaGroupKRoomActivity.this.hbReceiveDialog == null) {
                        RaGroupKRoomActivity.this.hbReceiveDialog = new HbReceiveDialog(RaGroupKRoomActivity.this.activity);
                    }
                    RaGroupKRoomActivity.this.hbReceiveDialog.setFollowMode(true);
                    RaGroupKRoomActivity.this.hbReceiveDialog.setHBRecord(list.get(0));
                    RaGroupKRoomActivity.this.hbReceiveDialog.show();
                    return;
                }
                RaGroupKRoomActivity.this.redPacketLayout.setVisibility(View.GONE);
                RaGroupKRoomActivity.this.hbResetNumText.setTag(0);
            }

            @Override
            public void onError(Exception exc) {
                RaGroupKRoomActivity.this.redPacketLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each reported speaker is posted separately to the UI thread, and its uid is mapped to a user
     * id before the presenter updates that seat's volume. In a formal environment, 1234567 (7
     * digits) becomes 101234567; otherwise 4321 becomes 104321. Longer uids pass unchanged.
     */
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfoArr) {
        for (final IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : audioVolumeInfoArr) {
            String str = "\u8bf4\u8bdd\u8005uid\uff1a" + audioVolumeInfo.uid;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int uid = audioVolumeInfo.uid;
                    // uid 0 stands for the local speaker
                    if (uid == 0) {
                        uid = NimUserCache.getRoomStatusCode();
                    }
                    // Short uids are offset back into the ssId range of the current environment
                    if (RaGroupKRoomActivity.this.isFormalEnv) {
                        if (String.valueOf(uid).length() < 9) {
                            uid += 100000000;
                        }
                    } else if (String.valueOf(uid).length() < 6) {
                        uid += 100000;
                    }
                    RaGroupKRoomActivity.this.presenter.updateSpeakerVolume(uid, audioVolumeInfo.volume);
                }
            });
        }
    }

    /**
     * Reacts to remote video being switched on or off in "audio_anime" rooms. On enable, uid must
     * map, by the offset used for volumes, to the user on seat 0, and the match becomes the stored
     * video uid. On disable, only the stored uid is unbound: the canvas is cleared, the store
     * reset to -1 and the placeholder shown. Enabling reads micPhoneList.get(0), so that list
     * needs at least one entry.
     */
    @Override
    public void setFollowState(boolean enable, int uid) {
        ChatRoomInfoDomain chatRoomInfoDomain = this.presenter.roomInfo;
        if (chatRoomInfoDomain != null && chatRoomInfoDomain.getShowType().equals("audio_anime")) {
            if (enable) {
                if (this.isFormalEnv) {
                    // Formal example: uid 1234567 matches only when seat 0's ssId is 101234567.
                    if (String.valueOf(uid).length() < 9 && this.presenter.micPhoneList.get(0).getSsId() == 100000000 + uid) {
                        this.remoteVideoView.setVisibility(View.VISIBLE);
                        attachRemoteVideo(uid);
                        Sheng.getRoomTempCache().setVideoUid(uid);
                    }
                } else if (String.valueOf(uid).length() < 6 && this.presenter.micPhoneList.get(0).getSsId() == 100000 + uid) {
                    this.remoteVideoView.setVisibility(View.VISIBLE);
                    attachRemoteVideo(uid);
                    Sheng.getRoomTempCache().setVideoUid(uid);
                }
            } else if (Sheng.getRoomTempCache().getVideoUid() == uid) {
                // A stop for a uid that is not the one being shown is ignored.
                SurfaceView surfaceView = this.remoteVideoView;
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.GONE);
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(null, 2, uid));
                    Sheng.getRoomTempCache().setVideoUid(-1);
                    this.videoFrame.removeView(this.remoteVideoView);
                    this.videoBgLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Follows the room owner when the badge lookup answers 0; other answers and errors do nothing.
     */
    public void checkAndFollowRoom() {
        SocialServiceImpl.getInstance().getUserBadges(this.presenter.roomInfo.getSsId(), new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result.longValue() == 0L) {
                    RaGroupKRoomActivity raGroupKRoomActivity = RaGroupKRoomActivity.this;
                    raGroupKRoomActivity.followRoom(raGroupKRoomActivity.presenter.roomInfo.getSsId());
                }
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * Shows the coins won in a rain, but only if this user enrolled and endedHbId is the rain last
     * started here. lastHbRainId is reset to -1 before the request, so a repeated end notice for
     * the same id does not fetch again.
     */
    public void handleLastHbRain(int endedHbId) {
        if (this.hbRainEntered) {
            long lastId = this.lastHbRainId;
            long hbId = endedHbId;
            // The id from the end notice is widened to long and must equal the one startHbRain
            // stored.
            if (lastId == hbId) {
                String str = "lastHBRainId hbId:" + this.lastHbRainId;
                this.lastHbRainId = -1L;
                RedPacketService.getInstance().getRainHbResult(hbId, new ResultCallback<CoinReceiveResponse>() {
                    @Override
                    public void onSuccess(CoinReceiveResponse response) {
                        if (response != null && !RaGroupKRoomActivity.this.activity.isFinishing()) {
                            RaGroupKRoomActivity.this.redPacketDialog = new RedPacketDialog(RaGroupKRoomActivity.this.activity);
                            RaGroupKRoomActivity.this.redPacketDialog.showResult((int) response.getReceiveCoin());
                        }
                    }

                    @Override
                    public void onError(Exception exc) {
                    }
                });
            }
        }
    }

    /** Opens the picker for a custom room background (the custom theme). */
    public void showCustomThemePicker() {
        getGiftPanel().show();
    }

    /** Closes the room screen once RoomManager has left the channel and the chat room. */
    public void finishRoomPage() {
        releaseRoom();
    }

    public void shareRoomByMenu() {
        this.roomUI.showShareDialog();
    }

    /**
     * Meeting rooms go through refreshMemberRole. Other types look up the current user's
     * membership in roomId: a role of 0 or more unselects the title, and anything else selects it.
     * For role -1 outside "topic" and "audio_anime" rooms, a 30 s timer is built. Its finish
     * re-checks the role and, if still -1, shows the entry-fee tip.
     */
    public void checkMemberRole() {
        if ("meeting".equals(this.showType)) {
            refreshMemberRole();
            return;
        }
        AccountServiceImpl.getInstance().fetchRoomMember(Sheng.getInstance().getCurrentUser().getSsId(), Long.parseLong(this.roomId), new ResultCallback<SSChatRoomMemberModel>() {
            @Override
            public void onSuccess(SSChatRoomMemberModel model) {
                // The answer may arrive after the activity has started finishing; views are left
                // alone then.
                if (RaGroupKRoomActivity.this.isFinishing()) {
                    return;
                }
                if (model != null && model.getRole() >= 0) {
                    RaGroupKRoomActivity.this.setFollowControlVisibility(View.GONE);
                } else {
                    RaGroupKRoomActivity.this.setFollowControlVisibility(View.VISIBLE);
                }
                if (model != null && model.getRole() == -1 && !"topic".equals(RaGroupKRoomActivity.this.showType) && !"audio_anime".equals(RaGroupKRoomActivity.this.showType)) {
                    RaGroupKRoomActivity.this.seatCountDown = new CountDownTimer(30000L, 30000L) {
                        @Override
                        public void onFinish() {
                            AccountServiceImpl.getInstance().fetchRoomMember(Sheng.getInstance().getCurrentUser().getSsId(), Long.parseLong(RaGroupKRoomActivity.this.roomId), new ResultCallback<SSChatRoomMemberModel>() {
                                @Override
                                public void onSuccess(SSChatRoomMemberModel model2) {
                                    if (RaGroupKRoomActivity.this.isFinishing()) {
                                        return;
                                    }
                                    if (model2.getRole() == -1) {
                                        EnterRoomFeeTipPop feeTipPop = new EnterRoomFeeTipPop(RaGroupKRoomActivity.this.activity);
                                        feeTipPop.setOnJoinListener(new EnterRoomFeeTipPop.OnJoinListener() {
                                            @Override
                                            public void onJoin() {
                                                // Joining from the tip reruns refreshMemberRole only
                                                // when room info is cached.
                                                if (Sheng.getRoomTempCache().getChatRoomInfoDomain() == null) {
                                                    return;
                                                }
                                                RaGroupKRoomActivity.this.refreshMemberRole();
                                            }
                                        });
                                        feeTipPop.loadRoomAndShow(R.layout.activity_group_kroom, RaGroupKRoomActivity.this.roomId);
                                    }
                                }

                                @Override
                                public void onError(Exception exc) {
                                }
                            });
                        }

                        @Override
                        public void onTick(long j2) {
                        }
                    };
                }
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    /**
     * Teardown order: seat UI, music, dialogs, audio, observers, then pending handler work. The
     * room itself is not left here: "Keep" (back) goes on in it, an exit has left it before.
     * Removing the handler callbacks also cancels the delayed loadRoomExtras and any pending banner
     * hides.
     */
    public void releaseRoom() {
        this.roomUI.resetSits();
        ShareSongDialog shareSongDialog = this.shareSongDialog;
        if (shareSongDialog != null) {
            shareSongDialog.stopPlayback();
        }
        MusicControlDialog musicControlDialog = this.musicControlDialog;
        if (musicControlDialog != null) {
            musicControlDialog.stopProgressUpdates();
        }
        // Pending gift combos are dropped along with the room.
        GiftComboUtils.Companion.getInstance().clearQueue();
        dismissPanelDialog();
        // Audio is released and observers unregistered before the mic list is emptied.
        this.presenter.releaseAudio();
        this.presenter.registerObservers(false);
        this.presenter.micPhoneList.clear();
        ShareSongDialog shareSongDialog1 = this.shareSongDialog;
        if (shareSongDialog1 != null) {
            shareSongDialog1.release();
        }
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Paired with addEventHandler in onCreate.
        getRoomWorker().removeEventHandler(this);
        GroupKRoomPresenter groupKRoomPresenter = this.presenter;
        if (groupKRoomPresenter != null) {
            groupKRoomPresenter.destroy();
        }
        // Reads presenter.roomInfo after destroy(). For "audio_anime" rooms, the stored video uid
        // is unbound and the surface removed from videoFrame.
        ChatRoomInfoDomain chatRoomInfoDomain = this.presenter.roomInfo;
        if (chatRoomInfoDomain != null && chatRoomInfoDomain.getShowType().equals("audio_anime")) {
            SurfaceView surfaceView = this.remoteVideoView;
            if (surfaceView != null && surfaceView.getParent() != null) {
                getRtcEngine().setupRemoteVideo(new VideoCanvas(null, 2, Sheng.getRoomTempCache().getVideoUid()));
                this.videoFrame.removeView(this.remoteVideoView);
            }
        }
        // removeOnGlobalLayoutListener exists from API 16, and older versions use the older method
        // name. Both need the same listener instance that onCreate added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        } else {
            getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }
        // Requests a garbage collection, which the runtime may ignore.
        Runtime.getRuntime().gc();
        RoomNoticeQueueUtil.Companion.getInstance().clearQueues();
        CountDownTimer countDownTimer = this.seatCountDown;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.seatCountDown = null;
        }
        // finish() comes last, so everything above has run before the activity starts closing.
        finish();
    }

    /**
     * Only gift messages (types 8 and 44) with a gift name reach the centre gift text. Names
     * longer than 8 characters are cut, so "Alexandria" shows as "Alexandr...". A count without an
     * x gets "X" in front: "5" shows "X5", while "x5" stays as it is.
     */
    @Override
    public void addChatMessage(ChatRoomMsgDomain chatRoomMsgDomain) {
        if (chatRoomMsgDomain != null && (chatRoomMsgDomain.getMsgType() == 8 || chatRoomMsgDomain.getMsgType() == 44)) {
            if (TextUtils.isEmpty(chatRoomMsgDomain.getGiftName())) {
                return;
            }
            String nickName = chatRoomMsgDomain.getNickName();
            String toName = chatRoomMsgDomain.getToName();
            String giftName = chatRoomMsgDomain.getGiftName();
            String msg = chatRoomMsgDomain.getMsg();
            if (!TextUtils.isEmpty(nickName) && nickName.length() > 8) {
                nickName = nickName.substring(0, 8) + "...";
            }
            if (!TextUtils.isEmpty(toName) && toName.length() > 8) {
                toName = toName.substring(0, 8) + "...";
            }
            if (!TextUtils.isEmpty(msg) && !msg.contains("X") && !msg.contains("x")) {
                msg = "X" + msg;
            }
            this.centerGiftText.setText(Html.fromHtml(String.format(getResources().getString(R.string.room_send_gfit_record), "<font color='#FFAC5B'>" + nickName + "</font>", "<font color='#FFAC5B'>" + toName + "</font>", giftName + " " + msg)));
        }
    }

    /**
     * Slides the noble-membership banner in from the right over 1.5 s, holds it 4.5 s and slides
     * it out to the left over 1.5 s, 7.5 s in all. Noble ids 1, 2 and 3 pick the text, and any
     * other id leaves it empty. The presenter's isChatEnabled is true while the banner plays, and
     * at the end the next queued banner is polled.
     */
    @Override
    public void showOpenVipMessage(OpenVipMessageBean openVipMessageBean) {
        ImageLoader.getInstance().loadCosImageDefault(this.activity, 29, 29, openVipMessageBean.getProfilePath(), this.openVipHead);
        ImageLoader.getInstance().loadCosImageDefault(this.activity, 35, 35, openVipMessageBean.getNobleIconUrl(), this.openVipNobleIcon);
        int nobleId = openVipMessageBean.getNobleId();
        String str = null;
        if (nobleId == 1) {
            str = String.format(getString(R.string.opened_the_Lord_Noble_Member), openVipMessageBean.getNickName());
        } else if (nobleId == 2) {
            str = String.format(getString(R.string.opened_a_noble_viscount_member), openVipMessageBean.getNickName());
        } else if (nobleId == 3) {
            str = String.format(getString(R.string.opened_the_Earl_of_nobility_Member), openVipMessageBean.getNickName());
        }
        this.openVipContent.setText(str);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(this.openVipBannerLayout, "translationX", this.screenWidth, 0.0f);
        slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator holdAnimator = ObjectAnimator.ofFloat(this.openVipBannerLayout, "translationX", 0.0f, 0.0f);
        ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(this.openVipBannerLayout, "translationX", 0.0f, -this.screenWidth);
        slideOutAnimator.setInterpolator(new AccelerateInterpolator());
        slideInAnimator.setDuration(1500L);
        holdAnimator.setDuration(4500L);
        slideOutAnimator.setDuration(1500L);
        animatorSet.playSequentially(slideInAnimator, holdAnimator, slideOutAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                RaGroupKRoomActivity.this.openVipBannerLayout.setVisibility(View.VISIBLE);
                RaGroupKRoomActivity.this.presenter.isChatEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                RaGroupKRoomActivity.this.openVipBannerLayout.setVisibility(View.GONE);
                RaGroupKRoomActivity.this.presenter.isChatEnabled = false;
                RaGroupKRoomActivity.this.presenter.pollVipQueue();
            }
        });
        animatorSet.start();
    }

    /**
     * Installs a new MusicStreamingClient, whose listener ignores progress, as the audio
     * processor's streaming client. It then registers pre-processing and applies gain 0, effect 0
     * and the saved accompaniment and mic volumes.
     */
    public void setupVoiceEngine() {
        (this.streamingClient = new MusicStreamingClient()).setMusicStateListener(new MusicStreamingClient.MusicStateListener() {
            @Override
            public void onMusicProgress(long current, long total, boolean completed) {
            }
        });
        RaBaseActivity.getAudioProcessor().setStreamingClient(this.streamingClient);
        RaBaseActivity.getAudioProcessor().registerPreProcessing();
        RaBaseActivity.getAudioProcessor().enableMicGain(0);
        RaBaseActivity.getAudioProcessor().setAudioEffect(0);
        RaBaseActivity.getAudioProcessor().setAccompyVolValue(AppPreferences.getAccompanyVolume());
        RaBaseActivity.getAudioProcessor().setMicVolValue(AppPreferences.getMicroVolume());
    }

    /**
     * Sets the mic button and this user's seat mute icon. A seated user who is not admin-muted
     * follows their own mute setting, and an admin-muted user is enabled only when their voice
     * type is 1. When z is false, the button is disabled and the seat marked muted whatever came
     * before. adminType is 0 without cached room info.
     */
    @Override
    public void setLoading(boolean z) {
        int adminType;
        ChatRoomInfoDomain chatRoomInfoDomain = Sheng.getRoomTempCache().getChatRoomInfoDomain();
        if (chatRoomInfoDomain != null) {
            adminType = chatRoomInfoDomain.getAdminType();
        } else {
            adminType = 0;
        }
        // A negative index means this user has no seat, so the mute logic is skipped, but the
        // bottom view still updates.
        if (this.presenter.getMyMicIndex() >= 0) {
            boolean micEnabled = false;
            if (!Sheng.getRoomTempCache().isAdminMuted()) {
                micEnabled = !Sheng.getRoomTempCache().isMicMuted();
            } else if (this.presenter.getVoiceType(Sheng.getInstance().getCurrentUser().getSsId()) == 1) {
                micEnabled = true;
            }
            this.roomUI.getBottomView().setMicEnabled(micEnabled);
            this.roomUI.setMicMute(this.presenter.getMyMicIndex(), !micEnabled);
        }
        this.roomUI.getBottomView().updateMicPhone(this.presenter.getMyMicInfo(), adminType);
        if (!z) {
            this.roomUI.getBottomView().setMicEnabled(false);
            this.roomUI.setMicMute(this.presenter.getMyMicIndex(), true);
        }
    }

    @Override
    public BoxRewardComboView getBoxRewardView() {
        return this.boxRewardView;
    }

    @Override
    public GiftComboButtonView getComboButton() {
        return this.comboButton;
    }

    @Override
    public RoomBaseView getRoomUI() {
        return this.roomUI;
    }

    @Override
    public View getSecondView() {
        return this.secondLayout;
    }

    /**
     * The banner view plays the gift banner itself. Its callback enters the sender's room when the
     * banner belongs to another room, and when the animation ends it frees the presenter to play
     * the next banner.
     */
    @Override
    public void showGiftBanner(GiftBannerBean giftBannerBean, Bitmap bitmap) {
        this.giftBannerView.setCallBack(new RoomGiftBannerView.GiftBannerCallback() {
            @Override
            public void onGiftClick(long crId) {
                // A click on a banner for this same room does nothing.
                if (RaGroupKRoomActivity.this.presenter.getRoomInfo().getCrId() != crId) {
                    RaGroupKRoomActivity.this.presenter.enterOtherRoom(crId);
                }
            }

            @Override
            public void onAnimationFinished() {
                RaGroupKRoomActivity.this.presenter.setGiftBusy(false);
                RaGroupKRoomActivity.this.presenter.playNextGiftBanner();
            }
        });
        this.giftBannerView.showBanner(giftBannerBean, bitmap);
        if (this.giftBannerView != null) {
            return;
        }
        ImageLoader.getInstance().loadCosImage(this, 46, 46, R.drawable.default_head_bg, this.giftBannerAvatar, giftBannerBean.getAvatar());
        // All-user gifts show "All in" and the all-mic icon instead of a receiver.
        if (giftBannerBean.getIsAllUser() == 1) {
            this.giftBannerCount.setText("All in");
            this.giftBannerTarget.setImageResource(R.drawable.img_room_gift_banner_all_mic);
        } else {
            this.giftBannerCount.setText(giftBannerBean.getToName());
            ImageLoader.getInstance().loadCosImage(this, 46, 46, R.drawable.default_head_bg, this.giftBannerTarget, giftBannerBean.getToAvatar());
        }
        this.giftBannerIcon.setImageBitmap(bitmap);
        // A count such as "X10" is shown as "10".
        if (giftBannerBean.getGiftNum().contains("X")) {
            this.bannerTitle.setText(giftBannerBean.getGiftNum().replace("X", ""));
        } else {
            this.bannerTitle.setText("" + giftBannerBean.getGiftNum());
        }
        this.bannerName.setText(giftBannerBean.getName());
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.giftBannerLayout, "scaleX", 0.5f, 1.0f);
        scaleXAnimator.setDuration(1000L);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.giftBannerLayout, "scaleY", 0.5f, 1.0f);
        scaleYAnimator.setDuration(1000L);
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.giftBannerLayout, "alpha", 0.2f, 1.0f);
        alphaAnimator.setDuration(1000L);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                RaGroupKRoomActivity.this.giftBannerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                alphaAnimator.removeListener(this);
                RaGroupKRoomActivity.this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RaGroupKRoomActivity.this.giftBannerLayout.setVisibility(View.GONE);
                        RaGroupKRoomActivity.this.presenter.setGiftBusy(false);
                        RaGroupKRoomActivity.this.presenter.playNextGiftBanner();
                    }
                }, 4500L);
            }
        });
        scaleXAnimator.start();
        scaleYAnimator.start();
        alphaAnimator.start();
    }

    /**
     * Slides the red-packet grab banner in, holds it and slides it out over 1.5 s, 4.5 s and 1.5
     * s; each step starts from the end of the one before. Nicknames are cut to 15 characters. The
     * grab record goes into the layout's tag for the click that opens the sender's room.
     */
    @Override
    public void showEnterRoom(final HbGrabDomain hbGrabDomain) {
        COSClient.getInstance();
        String pullSizeImagePath = COSClient.pullSizeImagePath(this.activity, hbGrabDomain.getProfilePath(), 40, 40);
        ImageLoader.getInstance().loadImage(this.activity, pullSizeImagePath, R.drawable.bg_translent, this.senderAvatar);
        String nickName = StringUtils2.ellipsize(hbGrabDomain.getNickName(), 15);
        this.senderNick.setText(nickName);
        this.redSenderDesc.setText(this.activity.getString(R.string.super_hongbao_banner_des) + hbGrabDomain.getCoin());
        final ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(this.superRedLayout, "translationX", this.screenWidth, 0.0f);
        this.superRedLayout.setTag(hbGrabDomain);
        slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        final ObjectAnimator holdAnimator = ObjectAnimator.ofFloat(this.superRedLayout, "translationX", 0.0f, 0.0f);
        final ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(this.superRedLayout, "translationX", 0.0f, -this.screenWidth);
        slideOutAnimator.setInterpolator(new AccelerateInterpolator());
        slideInAnimator.setDuration(1500L);
        holdAnimator.setDuration(4500L);
        slideOutAnimator.setDuration(1500L);
        slideInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                RaGroupKRoomActivity.this.superRedLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                holdAnimator.start();
            }
        });
        holdAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                slideOutAnimator.start();
            }
        });
        slideOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Translation goes back to 0 after hiding so the next banner starts from its normal
            // position; then the presenter's activity queue moves on.
            @Override
            public void onAnimationEnd(Animator animator) {
                RaGroupKRoomActivity.this.superRedLayout.setVisibility(View.GONE);
                RaGroupKRoomActivity.this.superRedLayout.setTranslationX(0.0f);
                RaGroupKRoomActivity.this.presenter.setActivityBusy(false);
                RaGroupKRoomActivity.this.presenter.playNextActivity();
            }
        });
        slideInAnimator.start();
    }

    /**
     * Forwarded to roomUI.joinRoom with the same index and callback.
     */
    @Override
    public void onComboGift(int i2, ActionCallback actionCallback) {
        this.roomUI.joinRoom(i2, actionCallback);
    }

    /**
     * Only the stored video uid is handled; the view work is posted to the UI thread.
     */
    @Override
    public void onRoomVideoStop(final int uid, int reason) {
        if (Sheng.getRoomTempCache().getVideoUid() == uid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (RaGroupKRoomActivity.this.remoteVideoView != null) {
                        RaGroupKRoomActivity.this.remoteVideoView.setVisibility(View.GONE);
                        RaGroupKRoomActivity.this.getRtcEngine().setupRemoteVideo(new VideoCanvas(null, 2, uid));
                        Sheng.getRoomTempCache().setVideoUid(-1);
                        RaGroupKRoomActivity.this.videoFrame.removeView(RaGroupKRoomActivity.this.remoteVideoView);
                        RaGroupKRoomActivity.this.videoBgLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * On Android 6 and later, the dialog opens only if the storage permission check passes;
     * otherwise nothing is shown. A non-zero cached song state is applied before showing.
     */
    public void showShareSongDialog() {
        if (this.shareSongDialog == null) {
            this.shareSongDialog = new ShareSongDialog(this, this.presenter, 1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkStoragePermission(this)) {
                int songState = Sheng.getRoomTempCache().getShareSongState();
                if (songState != 0) {
                    MusicModelDomain shareSongCurrentDomain = Sheng.getRoomTempCache().getShareSongCurrentDomain();
                    this.shareSongDialog.setPlayState(shareSongCurrentDomain, songState);
                }
                this.shareSongDialog.show();
            }
        } else {
            int songState2 = Sheng.getRoomTempCache().getShareSongState();
            if (songState2 != 0) {
                MusicModelDomain shareSongCurrentDomain2 = Sheng.getRoomTempCache().getShareSongCurrentDomain();
                this.shareSongDialog.setPlayState(shareSongCurrentDomain2, songState2);
            }
            this.shareSongDialog.show();
        }
    }

    /**
     * Leaves the current room first, since exitRoomAndFinish ends in finish(), then joins crId
     * from another screen in the activity list. If the topmost entry is one of these room screens,
     * the entry below it is used, or this activity when the list has one entry; otherwise the
     * topmost entry is used.
     */
    public void enterRoomAndSend(long crId) {
        exitRoomAndFinish();
        List<Activity> activityList = Sheng.getInstance().getActivityList();
        if (activityList.size() > 0) {
            if (activityList.get(activityList.size() - 1) instanceof RaGroupKRoomActivity) {
                RoomJoinHelper.joinRoom(activityList.size() > 1 ? activityList.get(activityList.size() - 2) : this.activity, String.valueOf(crId));
            } else {
                RoomJoinHelper.joinRoom(activityList.get(activityList.size() - 1), String.valueOf(crId));
            }
        } else {
            RoomJoinHelper.joinRoom(this.activity, String.valueOf(crId));
        }
    }

    @Override
    public void setSwitchInfo(List<SSResSwitchInfoDomain> list) {
        this.roomMenuView.set(getCurrentRoomId(), this.presenter, list);
    }

    public void dismissShareSong() {
        ShareSongDialog shareSongDialog = this.shareSongDialog;
        if (shareSongDialog != null) {
            shareSongDialog.reloadMusicList();
        }
    }

    @Override
    public void clearInput() {
        ShareSongDialog shareSongDialog = this.shareSongDialog;
        if (shareSongDialog == null) {
            return;
        }
        shareSongDialog.onPlayCompleted();
    }

    /**
     * The owner gets an unselected title. The title is redrawn with i2, and the topic row shows
     * the announcement or hides when it is empty.
     */
    @Override
    public void onRoomInfoLoaded(ChatRoomInfoDomain chatRoomInfoDomain, int i2) {
        if (chatRoomInfoDomain != null && chatRoomInfoDomain.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
            setFollowControlVisibility(View.GONE);
        }
        if (chatRoomInfoDomain != null) {
            this.roomUI.updateRoomTitle(chatRoomInfoDomain, i2);
            if (StringUtils2.isEmpty(chatRoomInfoDomain.getRoomAffiche())) {
                this.topicText.setText("");
                this.topicLayout.setVisibility(View.GONE);
            } else {
                this.topicText.setText(chatRoomInfoDomain.getRoomAffiche());
                this.topicLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void stopRtcEngine() {
        super.stopRtcEngine();
    }

    @Override
    public void playMusic(MusicModelDomain musicModelDomain, int i2) {
        this.roomUI.updateTitleValue(i2);
        MusicControlDialog musicControlDialog = this.musicControlDialog;
        if (musicControlDialog != null) {
            musicControlDialog.updatePlayState(musicModelDomain, i2);
        }
    }

    /**
     * User-requested game check, with str as the page to open when no game is running and the
     * presenter is inactive.
     */
    @Override
    public void showNotice(String str) {
        refreshGameStatus(true, str);
    }

    public void stopRoomEngine() {
        EventPoster.postEvent9004();
    }

    /**
     * Posted to the UI thread. A surface already shown is left as it is. Otherwise it is made
     * visible first, because attachRemoteVideo only binds a visible surface, and uid is stored as
     * the video uid.
     */
    @Override
    public void onRemoteVideoStart(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (RaGroupKRoomActivity.this.remoteVideoView != null && !RaGroupKRoomActivity.this.remoteVideoView.isShown()) {
                    RaGroupKRoomActivity.this.remoteVideoView.setVisibility(View.VISIBLE);
                    RaGroupKRoomActivity.this.attachRemoteVideo(uid);
                    Sheng.getRoomTempCache().setVideoUid(uid);
                }
            }
        });
    }

    @Override
    public void setUserSeat(LotteryRecordDomain lotteryRecordDomain) {
        RoomBaseView roomBaseView = this.roomUI;
        if (roomBaseView != null) {
            roomBaseView.showStyledMsg(lotteryRecordDomain);
        }
    }

    /**
     * Full exit: the presenter leaves the room and sets in-room state "0", polling and the session
     * timer stop, and the music listener set in initRoomOnCreate is cleared. Gift animations and
     * the ludo game stop, and releaseRoom finishes the screen.
     */
    public void exitRoomAndFinish() {
        this.presenter.exitRoom();
        this.presenter.updateInRoomState("0");
        // onCreate starts the scheduler only when it is not already running.
        PollingScheduler.getInstance().stop();
        RaBaseActivity.getAudioProcessor().setMusicStateListener(null);
        GiftAnimationManager.stopAll();
        SessionTimer.getInstance().cancel();
        LudoMainView ludoMainView = this.ludoView;
        if (ludoMainView != null) {
            ludoMainView.onBackground();
        }
        LudoManager.Companion.getInstance().reset();
        releaseRoom();
    }

    /**
     * Answer 1 shows a success toast and -1 goes to checkFollowRoom; anything else and errors are
     * ignored.
     */
    public void followRoom(final long j2) {
        SocialServiceImpl.getInstance().followRoom(j2, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result.longValue() == 1L) {
                    RaGroupKRoomActivity.this.showToastById(R.string.follow_room_successfully);
                } else if (result.longValue() == -1L) {
                    RaGroupKRoomActivity.this.checkFollowRoom(j2);
                }
            }

            @Override
            public void onError(Exception exc) {
            }
        });
    }

    public void updateMicUser(SSMicrophoneUserModel sSMicrophoneUserModel) {
        this.roomUI.getBottomView().updateMicUser(sSMicrophoneUserModel);
    }

    /**
     * Built once with the room id as text. The bag button calls setMicControl(true, false, 0L, 1).
     */
    public void showLuckyWheel() {
        if (this.luckyWheelDialog == null) {
            this.luckyWheelDialog = new LuckyWheelDialog(this.activity, "" + this.presenter.getRoomInfo().getCrId());
            this.luckyWheelDialog.setCallback(new LuckyWheelDialog.OnBagClickListener() {
                @Override
                public void onBagClicked() {
                    RaGroupKRoomActivity.this.presenter.setMicControl(true, false, 0L, 1);
                }
            });
        }
        this.luckyWheelDialog.show();
    }

    /**
     * Clears the rain share and say flags on each load, then asks whether the "activity12" switch
     * is on for this room. A first entry with state 1 loads the red packets, while any other
     * state, an empty list or an error hides the rain entry. Without cached room info, the entry
     * is hidden unless the presenter is busy.
     */
    public void loadActivitySwitch() {
        AppPreferences.setHbRainShareComplete(false);
        AppPreferences.setHbRainSayComplete(false);
        if (Sheng.getRoomTempCache().getChatRoomInfoDomain() != null) {
            IChatRoomServiceImpl.getInstance().redeemCode("activity12", getCurrentRoomInfo().getCrId(), new ResultCallback<List<SSResSwitchInfoDomain>>() {
                @Override
                public void onSuccess(List<SSResSwitchInfoDomain> list) {
                    if (list != null && list.size() > 0) {
                        if (list.get(0).getState() == 1) {
                            RaGroupKRoomActivity.this.presenter.loadRedPackets();
                        } else {
                            RaGroupKRoomActivity.this.hbRainLayout.setVisibility(View.GONE);
                        }
                    } else {
                        RaGroupKRoomActivity.this.hbRainLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Exception exc) {
                    RaGroupKRoomActivity.this.hbRainLayout.setVisibility(View.GONE);
                }
            });
        } else if (!this.presenter.isBusy) {
            this.hbRainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Meeting rooms look up the group chat member and other rooms the room member. A role of 0 or
     * more unselects the title, and a missing member or negative role selects it. Returns at once
     * when the presenter has no room info.
     */
    public void refreshMemberRole() {
        ChatRoomInfoDomain roomInfo = this.presenter.getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        // Branches on presenter.getShowType(), whereas checkMemberRole branches on the intent's
        // showType.
        if ("meeting".equals(this.presenter.getShowType())) {
            GroupChatService.getInstance().getChatRoomMember(Sheng.getInstance().getCurrentUser().getSsId(), roomInfo.getCrId(), new ResultCallback<ChatRoomMemberDomain>() {
                @Override
                public void onSuccess(ChatRoomMemberDomain chatRoomMemberDomain) {
                    if (chatRoomMemberDomain != null && chatRoomMemberDomain.getRole().intValue() >= 0) {
                        RaGroupKRoomActivity.this.setFollowControlVisibility(View.GONE);
                    } else {
                        RaGroupKRoomActivity.this.setFollowControlVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception exc) {
                }
            });
        } else {
            AccountServiceImpl.getInstance().fetchRoomMember(Sheng.getInstance().getCurrentUser().getSsId(), roomInfo.getCrId(), new ResultCallback<SSChatRoomMemberModel>() {
                @Override
                public void onSuccess(SSChatRoomMemberModel model) {
                    if (model != null && model.getRole() >= 0) {
                        RaGroupKRoomActivity.this.setFollowControlVisibility(View.GONE);
                    } else {
                        RaGroupKRoomActivity.this.setFollowControlVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception exc) {
                }
            });
        }
    }

    /**
     * The count is passed on as the gift box stage, and the rocket switch is fetched again.
     */
    @Override
    public void setOnlineCount(int i2) {
        this.roomMenuView.setGiftBoxStage(i2);
        loadRocketGiftSwitch();
    }

    /**
     * Kept for MicSeatClickListener, which passes it when announcing that a seat was left.
     */
    @Override
    public void onChatRoomInfo(ChatRoomInfo chatRoomInfo) {
        this.chatRoomInfo = chatRoomInfo;
    }

    /**
     * Built once and reused; each call targets the given user.
     */
    @Override
    public void showHeadWearDialog(String roomId, long targetUserId, String targetAccount) {
        if (this.sendHeadwearDialog == null) {
            this.sendHeadwearDialog = new SendHeadwearDialog(this, this.presenter);
        }
        this.sendHeadwearDialog.showForUser(roomId, targetUserId, targetAccount);
    }

    /**
     * Drops falling gift images only for a non-empty URL and a count of 520 or more. A count of
     * 1314 falls for 90 and 3344 for 120; 520 and every other count, such as 999, falls for 60.
     */
    public void playFallingGift(String imgUrl, int count) {
        if (!TextUtils.isEmpty(imgUrl) && count >= 520) {
            int duration = 60;
            if (520 != count) {
                if (1314 == count) {
                    duration = 90;
                } else if (3344 == count) {
                    duration = 120;
                }
            }
            GiftAnimationManager.enqueueFallingGift(this.fallingView, imgUrl, duration);
        }
    }

    public void checkOnlineState() {
        if (!this.presenter.isOnMic) {
        }
    }

    /**
     * Closes the menu's gift dialog.
     */
    @Override
    public void hideLoading() {
        this.roomMenuView.dismissGiftDialog();
    }

    /**
     * Only RESULT_OK results are handled, and super.onActivityResult runs for every result. 3003
     * and 3004 crop a picked or captured image. 3005 uploads the gallery image as the room
     * background and also passes the result to the cover dialog. 3006 corrects temp.jpg's
     * rotation, saves it over the same file and uploads it. 40001/40002 go to the cover dialog,
     * 50001/50002 to the custom theme dialog, and 60001/60002 pass selected paths to the
     * presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3003:
                    handlePickedImage(data.getData());
                    break;
                case 3004:
                    handlePickedImage(Uri.fromFile(new File(UrlConstants.cameraTempPath)));
                    break;
                case 3005:
                    if (data == null) {
                        return;
                    }
                    Uri data2 = data.getData();
                    try {
                        // Reads the file path from the "_data" column of the media row. Any
                        // failure here is swallowed, and the cover dialog still gets the result.
                        String[] strArr = {"_data"};
                        Cursor cursorQuery = MediaStore.Images.Media.query(getContext().getContentResolver(), data2, strArr);
                        cursorQuery.moveToFirst();
                        uploadChatImage(cursorQuery.getString(cursorQuery.getColumnIndex(strArr[0])));
                        cursorQuery.close();
                    } catch (Exception e2) {
                    }
                    this.roomUI.getRoomCoverChangeDialog().onActivityResult(requestCode, resultCode, data);
                    break;
                case 3006:
                    // The rotation angle comes from the picture's stored orientation.
                    Bitmap bitmap = ImageUtils.rotateBitmap(this.activity, StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg", ImageUtils.readPictureDegree(StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg"));
                    uploadChatImage(ImageUtils.saveBitmap(bitmap, StoragePathManager.getInstance().getChatPicCachePath() + "temp.jpg").getAbsolutePath());
                    bitmap.recycle();
                    break;
                case 40001:
                case 40002:
                    this.roomUI.getRoomCoverChangeDialog().onActivityResult(requestCode, resultCode, data);
                    break;
                case 50001:
                case 50002:
                    getGiftPanel().onActivityResult(requestCode, resultCode, data);
                    break;
                case 60001:
                case 60002:
                    List<String> paths = com.zhihu.matisse.Matisse.obtainPathResult(data);
                    if (paths.size() > 0) {
                        // Empty selections are ignored.
                        this.presenter.selectImages(paths);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If PermissionUtils.checkExitRoom returns true, the ludo quit notice, game quit and
     * releaseRoom run at once. Otherwise the callback runs the same three steps when it is
     * invoked.
     */
    @Override
    public void onBackPressed() {
        if (PermissionUtils.checkExitRoom(this, new ActionCallback() {
            @Override
            public void onAction() {
                LudoManager.Companion.getInstance().noticeWhoQuit();
                if (RaGroupKRoomActivity.this.ludoView != null) {
                    RaGroupKRoomActivity.this.ludoView.quitGame();
                }
                RaGroupKRoomActivity.this.releaseRoom();
            }
        })) {
            LudoManager.Companion.getInstance().noticeWhoQuit();
            LudoMainView ludoMainView = this.ludoView;
            if (ludoMainView != null) {
                ludoMainView.quitGame();
            }
            releaseRoom();
        }
    }

    /**
     * Album and camera come from the head picker dialog, the rain entry fetches rain info and the
     * game icon opens the expression dialog. The remaining cases open dialogs or switch rooms.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_user_album: {
                this.userInfoDialog.dismiss();
                // With no package manager, a GET_CONTENT intent for images is tried instead; both
                // paths report back with request 3005.
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                PackageManager packageManager = this.activity.getPackageManager();
                intent.resolveActivity(packageManager);
                if (packageManager == null) {
                    Intent pickIntent = new Intent("android.intent.action.GET_CONTENT");
                    pickIntent.setType("image/*");
                    try {
                        startActivityForResult(pickIntent, 3005);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    break;
                }
                try {
                    // Launches only when at least one activity resolves the PICK intent; otherwise
                    // nothing opens.
                    if (packageManager.queryIntentActivities(intent, 1).size() > 0) {
                        startActivityForResult(intent, 3005);
                    }
                } catch (Exception e2) {
                }
                break;
            }
            case R.id.btn_user_camera:
                this.userInfoDialog.dismiss();
                // From Android 6 on, the camera opens only if the permission check passes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.checkCameraPermission(this.activity)) {
                        launchCamera(3006);
                    }
                    break;
                }
                launchCamera(3006);
                break;
            case R.id.btn_user_cancel: {
                Dialog dialog = this.userInfoDialog;
                if (dialog != null && dialog.isShowing()) {
                    this.userInfoDialog.dismiss();
                }
                break;
            }
            case R.id.fl_hb_rain_show:
                // The entry is disabled while the request is pending, so repeated taps send
                // nothing more. Success on a live activity and error both re-enable it.
                view.setClickable(false);
                try {
                    RedPacketService.getInstance().getRainHbInfo(Long.valueOf(this.roomId), new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Activity hostActivity = RaGroupKRoomActivity.this.activity;
                            if (hostActivity != null && !hostActivity.isFinishing()) {
                                view.setClickable(true);
                                if (RaGroupKRoomActivity.this.redPacketWaitDialog == null) {
                                    // The wait dialog is built once at 300 by 365 dp and each time
                                    // shows the text the server returned.
                                    RaGroupKRoomActivity.this.redPacketWaitDialog = new BaseDialog(RaGroupKRoomActivity.this.activity, R.style.send_gift_dialog);
                                    RaGroupKRoomActivity.this.redPacketWaitDialog.setContentView(R.layout.dialog_red_packet_wait);
                                    RaGroupKRoomActivity.this.redPacketWaitDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
                                    RaGroupKRoomActivity.this.redPacketWaitDialog.setGravityByPosition(2);
                                    RaGroupKRoomActivity.this.redPacketWaitDialog.setCanceledOnTouchOutside(true);
                                    RaGroupKRoomActivity.this.redPacketWaitDialog.setWidthDp(300.0f);
                                    RaGroupKRoomActivity.this.redPacketWaitDialog.setHeightDp(365.0f);
                                    RaGroupKRoomActivity.this.redPacketWaitDialog.updateLayout();
                                }
                                ((TextView) RaGroupKRoomActivity.this.redPacketWaitDialog.findViewById(R.id.tv_hb_text)).setText(s);
                                RaGroupKRoomActivity.this.redPacketWaitDialog.show();
                            }
                        }

                        @Override
                        public void onError(Exception e1) {
                            view.setClickable(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_game:
                // A new dialog is built on each tap, and its listener routes the selection.
                // Managers send a face message, and any game type sends an expression message.
                // Otherwise ids 20, 22 and 23 reset the panel, open the lucky wheel or run the
                // game check with the expression's URL; every other id sends an image result.
                if (!(this.expressionDialog = new ExpressionGameDialog(this, this.roomId)).isShowing()) {
                    this.expressionDialog.setListener(this.presenter.isActive, new ExpressionGameDialog.OnExpressionSelectListener() {
                        @Override
                        public void onSelect(boolean isManager, ExpressionDomain expression, String category, String gameType) {
                            long id = expression.getId();
                            String aniUrl = expression.getAniUrl();
                            if (isManager) {
                                RaGroupKRoomActivity.this.presenter.messagePresenter.sendFaceMessage(id);
                            } else if (!TextUtils.isEmpty(gameType)) {
                                RaGroupKRoomActivity.this.presenter.messagePresenter.sendExpressionMessage(aniUrl, expression.getName(), category, gameType);
                            } else if (id == 20L) {
                                GroupKRoomPresenter groupKRoomPresenter = RaGroupKRoomActivity.this.presenter;
                                if (groupKRoomPresenter != null) {
                                    groupKRoomPresenter.resetPanel();
                                }
                            } else if (id == 22L) {
                                RaGroupKRoomActivity.this.showLuckyWheel();
                            } else if (id == 23L) {
                                RaGroupKRoomActivity.this.showNotice(expression.getActionUrl());
                            } else {
                                RaGroupKRoomActivity.this.presenter.messagePresenter.sendImageResult(aniUrl, expression.getName(), category);
                            }
                        }
                    });
                    this.expressionDialog.show();
                    this.expressionDialog.loadExpressions();
                }
                break;
            // The dialog receives the presenter's room info, when present, before each showing.
            case R.id.ll_centerGift:
                if (this.chatRoomMsgDialog == null) {
                    this.chatRoomMsgDialog = new ChatRoomMsgDialog(this, this.presenter);
                }
                if (!this.chatRoomMsgDialog.isShowing()) {
                    if (this.presenter.getRoomInfo() != null) {
                        this.chatRoomMsgDialog.setChatRoomInfo(this.presenter.getRoomInfo());
                    }
                    this.chatRoomMsgDialog.show();
                }
                break;
            case R.id.llay_topic: {
                ChatRoomInfoDomain chatRoomInfoDomain = this.presenter.roomInfo;
                if (chatRoomInfoDomain != null) {
                    DialogHelper.showRoomTopicDialog(this, chatRoomInfoDomain.getRoomAffiche(), 1);
                }
                break;
            }
            case R.id.redpackage_icon:
                showRoomHbList();
                break;
            case R.id.rocketEnt:
                loadGiftBoxSwitch();
                break;
            case R.id.roomMsgPageInput:
                this.presenter.openMessageEditor(null);
                break;
            case R.id.superRedLayout: {
                // The tag was set by showEnterRoom; the sender's room is entered without checking
                // whether it is this one.
                HbGrabDomain hbGrabDomain = (HbGrabDomain) view.getTag();
                this.presenter.enterOtherRoom(hbGrabDomain.getCrId());
                break;
            }
            case R.id.super_winner_layout: {
                MsgTextDomian msgTextDomian = (MsgTextDomian) view.getTag();
                // Only a different room is entered, so a banner for this room does nothing on
                // click.
                if (msgTextDomian.getCrId() != this.presenter.roomInfo.getCrId()) {
                    this.presenter.enterOtherRoom(msgTextDomian.getCrId());
                }
                break;
            }
            case R.id.tv_gongxian:
                // Opens the ranking dialog and asks the presenter to reload heat and the wealth
                // and charm ranks it shows.
                this.rankingDialog.show();
                this.presenter.refreshHeat();
                this.presenter.fetchWealthRank(3);
                this.presenter.loadCharmRank(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_group_kroom);
        // Keeps the screen on and draws behind a transparent status bar from Lollipop on, or a
        // translucent one on KitKat.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The shared polling scheduler starts unless it is already running; exitRoomAndFinish
        // stops it.
        if (!PollingScheduler.getInstance().isRunning()) {
            PollingScheduler.getInstance().start(PollingScheduler.defaultInterval);
        }
        // Must exist before initViews and initRoomOnCreate, which post work to it.
        this.mainHandler = new Handler(getMainLooper());
        // Paired with removeEventHandler in releaseRoom.
        getRoomWorker().addEventHandler(this);
        initViews();
        initRoomOnCreate();
        this.keyboardShown = false;
        // Shrinks the message list while the soft keyboard is open and restores it afterwards
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard counts as open when it hides more than a third of the screen. With
                // screenHeight 2400 and a visible frame 1500 high, the gap is 900, over 800, so
                // the list shrinks to 2400 − 900 − 45 dp − 50 dp, or 1215 px at density 3.
                Rect rect = new Rect();
                RaGroupKRoomActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom - rect.top;
                RaGroupKRoomActivity raGroupKRoomActivity = RaGroupKRoomActivity.this;
                int screenHeight = raGroupKRoomActivity.screenHeight;
                int keyboardGap = screenHeight - visibleHeight;
                boolean keyboardOpen = true;
                if (keyboardGap <= screenHeight / 3) {
                    keyboardOpen = false;
                }
                // Layout passes that keep the same state are ignored, so the height is saved only
                // on the change to open and restored only on the change to closed.
                if (raGroupKRoomActivity.keyboardShown && !keyboardOpen || !RaGroupKRoomActivity.this.keyboardShown && keyboardOpen) {
                    RaGroupKRoomActivity.this.keyboardShown = keyboardOpen;
                    if (RaGroupKRoomActivity.this.keyboardShown) {
                        RaGroupKRoomActivity raGroupKRoomActivity2 = RaGroupKRoomActivity.this;
                        int listHeight = raGroupKRoomActivity2.screenHeight - keyboardGap
                                - DensityUtils.dp2px(raGroupKRoomActivity2.activity, 45.0f)
                                - DensityUtils.dp2px(RaGroupKRoomActivity.this.activity, 50.0f);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) RaGroupKRoomActivity.this.messageList.getLayoutParams();
                        RaGroupKRoomActivity.this.savedListHeight = layoutParams.height;
                        layoutParams.height = listHeight;
                        RaGroupKRoomActivity.this.messageList.setLayoutParams(layoutParams);
                        return;
                    }
                    DensityUtils.dp2px(RaGroupKRoomActivity.this.activity, 454.0f);
                    if (RaGroupKRoomActivity.this.getCurrentRoomInfo() != null) {
                        if ("common".equals(RaGroupKRoomActivity.this.getCurrentRoomInfo().getShowType())) {
                            DensityUtils.dp2px(RaGroupKRoomActivity.this.activity, 419.0f);
                        } else if ("group".equals(RaGroupKRoomActivity.this.getCurrentRoomInfo().getShowType())) {
                            DensityUtils.dp2px(RaGroupKRoomActivity.this.activity, 350.0f);
                        } else if ("topic".equals(RaGroupKRoomActivity.this.getCurrentRoomInfo().getShowType())) {
                            DensityUtils.dp2px(RaGroupKRoomActivity.this.activity, 443.0f);
                        }
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) RaGroupKRoomActivity.this.messageList.getLayoutParams();
                    layoutParams.height = RaGroupKRoomActivity.this.savedListHeight;
                    RaGroupKRoomActivity.this.messageList.setLayoutParams(layoutParams);
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        // Starts RoomManager's floating window for this screen.
        RoomManager.Companion.getInstance().startFlowWindow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * In landscape, the back key is consumed and nothing happens; in portrait it goes through
     * onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Only the stored intent changes and the room is not reloaded; later getIntent() calls see the
     * new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Posts event 9007 carrying the number of mic entries, 0 without a presenter, before
     * super.onPause.
     */
    @Override
    protected void onPause() {
        int size;
        EnterEventHub.pause();
        if (this.presenter.getRoomInfo() != null) {
            this.presenter.getRoomInfo().getRoomImage();
        }
        MessageEvent messageEvent = new MessageEvent(9007);
        GroupKRoomPresenter groupKRoomPresenter = this.presenter;
        if (groupKRoomPresenter != null) {
            size = groupKRoomPresenter.micPhoneList.size();
        } else {
            size = 0;
        }
        messageEvent.setEventInt(size);
        org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
        super.onPause();
    }

    /**
     * Each resume reloads the user's member info, mic users, gifts and heat. The rocket entry and
     * the rain check run through ReviewGate, and the PK timer starts only when
     * AppPreferences.getBeforeReview() is false. The unread count is the messaging service's
     * total.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EnterEventHub.resume(this.storeMountsIcon, this.svgaCar);
        this.presenter.loadMemberInfo(Sheng.getInstance().getCurrentUser().getSsId());
        this.presenter.loadMicUsers();
        this.presenter.loadGifts(0);
        this.presenter.refreshHeat();
        ReviewGate.runIfBeforeReview(() -> refreshRocketEntry());
        ReviewGate.runIfBeforeReview(() -> releasePresenter());
        if (!AppPreferences.getBeforeReview()) {
            this.presenter.startNextPkTimer();
        }
        this.roomUI.getBottomView().setMsgUnreadCount(NIMClient.getService(MsgService.class).getTotalUnreadCount());
        // One-shot layout listener that removes itself on its first call.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RaGroupKRoomActivity.this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // An open banner dialog is never replaced. Mode 2 requests banner category 9 and every
        // other mode category 8.
        Dialog dialog = this.bannerDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (AppPreferences.shouldShowRoomFunctionNotice()) {
            long noticeType = Sheng.getInstance().isSpecialMode() ? 9L : 8L;
            AccountServiceImpl.getInstance().fetchLevelInfo(noticeType, new ResultCallback<List<BannerDomain>>() {
                @Override
                public void onSuccess(List<BannerDomain> list) {
                    if (list != null && list.size() > 0) {
                        RaGroupKRoomActivity.this.bannerDialog = new BannerDialog(RaGroupKRoomActivity.this.activity, list);
                        RaGroupKRoomActivity.this.bannerDialog.show();
                    }
                }

                @Override
                public void onError(Exception exc) {
                }
            });
        }
        // For returning "audio_anime" sessions, a stored video uid with a surface rebinds the
        // remote video. Otherwise the placeholder shows and the surface is taken out of its
        // parent.
        if (!this.isReloadData) {
            ChatRoomInfoDomain chatRoomInfoDomain = Sheng.getRoomTempCache().getChatRoomInfoDomain();
            if (chatRoomInfoDomain != null && "audio_anime".equals(chatRoomInfoDomain.getShowType())) {
                // -1 means no video uid is stored.
                if (Sheng.getRoomTempCache().getVideoUid() != -1 && this.remoteVideoView != null) {
                    this.videoBgLayout.setVisibility(View.GONE);
                    this.remoteVideoView.setVisibility(View.VISIBLE);
                    ViewGroup viewGroup = (ViewGroup) this.remoteVideoView.getParent();
                    if (viewGroup != null) {
                        // removeAllViews clears every child of the surface's current parent, not
                        // only the surface.
                        viewGroup.removeAllViews();
                    }
                    this.videoFrame.addView(this.remoteVideoView);
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(this.remoteVideoView, 2, Sheng.getRoomTempCache().getVideoUid()));
                    getRtcEngine().setRemoteVideoStreamType(Sheng.getRoomTempCache().getVideoUid(), 0);
                    return;
                }
                this.videoBgLayout.setVisibility(View.VISIBLE);
                SurfaceView surfaceView = this.remoteVideoView;
                if (surfaceView != null && surfaceView.getParent() != null) {
                    ((ViewGroup) this.remoteVideoView.getParent()).removeView(this.remoteVideoView);
                    this.remoteVideoView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Exceptions from super.onStart are printed and swallowed so the seats still resume; onStop
     * pauses them.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        RoomBaseView roomBaseView = this.roomUI;
        if (roomBaseView != null) {
            roomBaseView.resumeSits();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        RoomBaseView roomBaseView = this.roomUI;
        if (roomBaseView != null) {
            roomBaseView.pauseSits();
        }
    }

    /**
     * A custom background URL loads sized to the screen. Otherwise roomBg is parsed as a number
     * and its cover is loaded at 360 by 640. A parse failure or load error passes an empty URL
     * with kroom_bg03 as the placeholder, and null input does nothing.
     */
    @Override
    public void setActivityModel(ChatRoomInfoDomain chatRoomInfoDomain) {
        if (chatRoomInfoDomain == null) {
            return;
        }
        if (StringUtils2.isNotEmpty(chatRoomInfoDomain.getCustomBackground())) {
            String pullSizeImagePathPx = COSClient.pullSizeImagePathPx(this.activity, chatRoomInfoDomain.getCustomBackground(), MyUtils.getScreenWidth(this.activity), MyUtils.getScreenHeight(this.activity));
            ImageLoader.getInstance().loadImage(this.activity, pullSizeImagePathPx, R.drawable.kroom_bg03, this.backgroundImage);
            return;
        }
        try {
            ChatRoomDataCache.loadBgCover(Integer.parseInt(chatRoomInfoDomain.getRoomBg()), new ResultCallback<String>() {
                @Override
                public void onSuccess(String roomImages) {
                    String pullSizeImagePathPx2 = COSClient.pullSizeImagePathPx(RaGroupKRoomActivity.this.activity, roomImages, 360, 640);
                    ImageLoader.getInstance().loadImage(RaGroupKRoomActivity.this.activity, pullSizeImagePathPx2, R.drawable.kroom_bg03, RaGroupKRoomActivity.this.backgroundImage);
                }

                @Override
                public void onError(Exception e2) {
                    ImageLoader.getInstance().loadImage(RaGroupKRoomActivity.this.activity, "", R.drawable.kroom_bg03, RaGroupKRoomActivity.this.backgroundImage);
                }
            });
        } catch (Exception e2) {
            ImageLoader.getInstance().loadImage(this.activity, "", R.drawable.kroom_bg03, this.backgroundImage);
        }
    }

    /**
     * Shows the banner pager with the list, or hides it when the list is null or empty.
     */
    @Override
    public void setRoomBannerView(List<BannerDomain> list) {
        if (this.roomBannerView == null) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            this.roomBannerView.setBanners(list);
            this.roomBannerView.setVisibility(View.VISIBLE);
        } else {
            this.roomBannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMicStateChanged(int i2, boolean z) {
    }

    @Override
    public void onVolumeChanged(int i2, int i3) {
    }

    @Override
    public void onEventArgs(int i2, Object... objArr) {
    }

    public void onNoticeChanged(String str) {
    }

    public void onMsgReceived(String str, int i2, int i3) {
    }

    public void onMicStateReset() {
    }

    @Override
    public void onGiftReceived(int i2, String str) {
    }

    public void setEditRoomDialog(MarkerInterface editRoomDialog) {
    }

    /**
     * Handles the seat control button through five cases checked in order. Off-seat users with an
     * admin type other than 0 take a free seat or else request one. On-seat inactive users with
     * admin type 2 or above confirm, leave and announce it, and active on-seat users confirm and
     * leave. Any remaining on-seat user is inactive with admin type below 2, so the != 2 test
     * passes and muteUser toggles the seat. Off-seat users with admin type 0 get a permission
     * toast.
     */
    class MicSeatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!RaGroupKRoomActivity.this.presenter.isOnMic
                    && RaGroupKRoomActivity.this.presenter.getAdminType() != 0) {
                if (RaGroupKRoomActivity.this.presenter.hasFreeMic()) {
                    RaGroupKRoomActivity.this.presenter.applyForMic();
                } else {
                    RaGroupKRoomActivity.this.presenter.tryRequestMic(new ActionCallback() {
                        @Override
                        public void onAction() {
                        }
                    });
                }
            } else {
                if (RaGroupKRoomActivity.this.presenter.isOnMic) {
                    GroupKRoomPresenter groupKRoomPresenter = RaGroupKRoomActivity.this.presenter;
                    if (!groupKRoomPresenter.isActive && groupKRoomPresenter.getAdminType() >= 2) {
                        Activity hostActivity = RaGroupKRoomActivity.this;
                        DialogHelper.showConfirmDialog(hostActivity, hostActivity.getString(R.string.are_you_sure), new DialogHelper.ConfirmCancelListener() {
                            @Override
                            public void onConfirm() {
                                RaGroupKRoomActivity.this.presenter.leaveMicSeat(RaGroupKRoomActivity.this.presenter.getMyMicIndex(), new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        RaGroupKRoomActivity raGroupKRoomActivity = RaGroupKRoomActivity.this;
                                        raGroupKRoomActivity.roomMsgSender.onRoomNotify(raGroupKRoomActivity.chatRoomInfo,
                                                RaGroupKRoomActivity.this.presenter.getCurRoomControlAccount());
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        return;
                    }
                }
                if (RaGroupKRoomActivity.this.presenter.isOnMic) {
                    GroupKRoomPresenter groupKRoomPresenter = RaGroupKRoomActivity.this.presenter;
                    if (groupKRoomPresenter.isActive) {
                        groupKRoomPresenter.getRoomInfo();
                        String string = RaGroupKRoomActivity.this.getString(R.string.are_you_leave_this_seat);
                        DialogHelper.showConfirmDialog(RaGroupKRoomActivity.this, string, new DialogHelper.ConfirmCancelListener() {
                            @Override
                            public void onConfirm() {
                                RaGroupKRoomActivity.this.presenter.leaveMicSeat(RaGroupKRoomActivity.this.presenter.getMyMicIndex(), new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        return;
                    }
                }
                if (RaGroupKRoomActivity.this.presenter.isOnMic
                        && RaGroupKRoomActivity.this.presenter.getAdminType() != 2) {
                    if (RaGroupKRoomActivity.this.roomUI != null
                            && RaGroupKRoomActivity.this.roomUI.getControlView() != null) {
                        ChatRoomMicPhoneDomain chatRoomMicPhoneDomain = RaGroupKRoomActivity.this.roomUI.getControlView()
                                .getChatRoomMicPhoneDomain();
                        if (chatRoomMicPhoneDomain != null) {
                            MuteUserInfoDomain domain = new MuteUserInfoDomain(chatRoomMicPhoneDomain.getVoiceType(),
                                    chatRoomMicPhoneDomain.getSsId(), chatRoomMicPhoneDomain.getAccId(),
                                    chatRoomMicPhoneDomain.getAdminType(), chatRoomMicPhoneDomain.getNobleId());
                            // The noble icon is passed on only when getNobleIsValid() returns 1.
                            if (chatRoomMicPhoneDomain.getNobleIsValid() == 1L) {
                                domain.setNobleIcoUrl(chatRoomMicPhoneDomain.getNobleIcoUrl());
                            }
                            RaGroupKRoomActivity.this.presenter.muteUser(domain, chatRoomMicPhoneDomain.getSsId(),
                                    chatRoomMicPhoneDomain.getNickname(), false, 0);
                        }
                    }
                } else if (!RaGroupKRoomActivity.this.presenter.isOnMic
                        && RaGroupKRoomActivity.this.presenter.getAdminType() == 0) {
                    RaGroupKRoomActivity raGroupKRoomActivity = RaGroupKRoomActivity.this;
                    raGroupKRoomActivity.showToast(raGroupKRoomActivity.getString(R.string.room_permission_denied));
                }
            }
        }
    }
}
