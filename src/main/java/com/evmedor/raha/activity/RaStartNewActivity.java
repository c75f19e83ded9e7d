/*
 * Launch screen that decides how the app is entered. On create it restores the saved login, reads
 * a room id from a deep link, and either schedules a plain delayed entry or fetches a splash
 * advert through AdvertCallback, which calls back into startSplashFlow, postEnterDelayed and the
 * shared handler. The splash shows a stored image or video advert from the download directory with
 * a per-second skip countdown driven by StartHandler messages. It then routes to the main tabs
 * when logged in, or to phone login otherwise. Both navigation paths clear the handler's pending
 * messages first, so no later tick or fallback fires.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.domain.ThridPartInfoDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.callback.LoginCallback;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.DeviceInfoReporter;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.login.LoginManager2;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DeviceUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.UrlConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RaStartNewActivity extends RaBaseActivity implements LoginCallback, View.OnClickListener {
    /**
     * Message codes for countdown ticks; arg1 carries the seconds still to show.
     */
    private static final int MSG_COUNTDOWN_IMAGE   = 1001;
    private static final int MSG_COUNTDOWN_VIDEO   = 1002;

    private ImageView   splashImage;
    private TextView    skipButton;
    private SurfaceView splashSurface;

    private MediaPlayer videoPlayer;
    /**
     * Set once prepareAsync has been called, because preparing the same player twice throws.
     */
    private boolean     videoPrepareStarted;
    /**
     * Full path of the downloaded advert file, set in showSplashContent and used as the video data
     * source.
     */
    private String      adFilePath;
    /**
     * Target page opened when the splash image is tapped; while empty, openAdPage returns without
     * opening anything.
     */
    private String      jumpUrl         = "";
    /**
     * Seconds of the video countdown, copied from the stored advert duration before the player is
     * prepared.
     */
    private int         countdownSeconds;
    /**
     * Room id taken from a deep link and forwarded to the main tabs as the chatroomid extra.
     */
    private String      chatRoomId;
    private LoginManager2 loginService;

    /**
     * Package-visible so AdvertCallback can post enterAppRunnable on it; it is created with the
     * activity on the main thread, so its messages run there.
     */
    StartHandler handler = new StartHandler(this);

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_new);
        // On Android 9 and later the layout may extend into the display cutout on short edges;
        // together with decor fitting turned off below, the splash draws edge to edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Hands two actions to ReviewGate: a plain delayed entry into the app, or a splash advert
        // fetch.
        ReviewGate.checkBeforeReview(
                this::scheduleEnter,
                this::fetchSplashAd
        );

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.setFlags(getIntent().getFlags());
        Intent launchedIntent = getIntent();
        String action = launchedIntent.getAction();

        splashImage = (ImageView) findViewOf(R.id.iv_start);
        skipButton  = (TextView) findViewOf(R.id.tv_time_start);
        // Both views route their taps through onClick.
        skipButton.setOnClickListener(this);
        splashImage.setOnClickListener(this);
        splashSurface = (SurfaceView) findViewOf(R.id.sv_start);

        AppPreferences.isFirstLaunch();

        // 深度链接处理：解析房间号
        if (Intent.ACTION_VIEW.equals(action) && launchedIntent.getData() != null) {
            Uri uri = Uri.parse(launchedIntent.getData().toString());
            // Links whose path contains joingame are not used for the room id; for example, a link
            // with path /room and query roomId=123 sets chatRoomId to 123.
            if (uri != null && (uri.getPath() == null || !uri.getPath().contains("joingame"))) {
                chatRoomId = uri.getQueryParameter("roomId");
            }
        }

        // The manager receives this activity, which implements LoginCallback, before autoLogin
        // uses it.
        loginService = new LoginManager2(this);
        autoLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and entry runnables so nothing navigates after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        // The catch also covers image adverts, where no video player was created.
        try {
            videoPlayer.stop();
            videoPlayer.release();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent lets onResume check the flags of the latest launch.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These three requests pass no callback, so their results are not handled here.
        preloadAdConfig();
        loadChatRooms();
        syncChatSession();

        // When the launch only brings an existing task to the front, the splash closes instead of
        // running again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    // -------------------------------------------------------------------------
    // Login callbacks
    // -------------------------------------------------------------------------

    @Override
    public void onLoginSuccess(LoginInfo loginInfo, UserDomain userDomain, int loginType) {
        refreshSystemMessageUnread();
    }

    @Override public void onLoginError(int loginType) {}
    @Override public void onRequestFailed(Exception e) {}
    @Override public void onLoginFailed(Exception e) {}

    @Override
    public void onUserInfo(UserDomain userDomain, int loginType) {
        // Device details are reported with the user's login key once user info arrives.
        reportDeviceInfo(userDomain.getLoginKey());
    }

    @Override public void onLogout() {}

    // -------------------------------------------------------------------------
    // Click
    // -------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the advert image opens its target page, while the countdown label doubles as
            // the skip button.
            case R.id.iv_start:
                openAdPage();
                break;
            case R.id.tv_time_start:
                goToMainOrLogin();
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Splash / ad logic
    // -------------------------------------------------------------------------

    final void postEnterDelayed() {
        // Fallback entry after 4 seconds, posted by scheduleEnter and by AdvertCallback when no
        // splash is shown right away.
        handler.postDelayed(enterAppRunnable, 4000L);
    }

    /**
     * Same routing as goToMainOrLogin: the main tabs only when a login method is recorded (not -1)
     * and the session is logged in, otherwise login with the method reset to 0.
     */
    Runnable enterAppRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the handler first stops countdown ticks and duplicate posts of this
            // runnable from running after navigation.
            handler.removeCallbacksAndMessages(null);
            if (AppPreferences.getLoginMethod() != -1 && Sheng.getInstance().isLoggedIn()) {
                Intent main = new Intent(RaStartNewActivity.this, RaMainTabNewActivity.class);
                if (!StringUtils2.isEmpty(chatRoomId)) {
                    main.putExtra("chatroomid", chatRoomId);
                }
                startActivity(main);
            } else {
                Intent login = new Intent(RaStartNewActivity.this, RaLoginInputPhoneActivity.class);
                startActivity(login);
                AppPreferences.setLoginMethod(0);
            }
            finish();
        }
    };

    private boolean isAdEnabled() {
        return true;
    }

    /**
     * Chooses whether to show the stored splash; a new calendar day resets the daily show count to
     * 0 before showing.
     */
    final void startSplashFlow() {
        if (isAdEnabled()) {
            if (isSameDayAsLast()) {
                // The cap is Integer.MAX_VALUE, so on the same day the splash is skipped only once
                // the count reaches that value.
                if (Integer.MAX_VALUE <= AppPreferences.getStartActivityShowCount()) {
                    handler.postDelayed(enterAppRunnable, 0L);
                } else {
                    showSplashContent();
                }
            } else {
                AppPreferences.setStartActivityShowCount(0);
                showSplashContent();
            }
        } else {
            handler.postDelayed(enterAppRunnable, 0L);
        }
    }

    /**
     * Shows the stored advert by its type, an image with a countdown or a looping video whose
     * countdown begins once prepared; a missing file or any other type goes straight to main or
     * login.
     */
    private void showSplashContent() {
        jumpUrl = AppPreferences.getStartActivityJumpUrl();

        // Posting through the view runs the body later on the main thread, so this method can be
        // reached from a network callback.
        skipButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // jumpUrl is read again here in case it was empty when read above.
                if (StringUtils2.isEmpty(jumpUrl)) {
                    jumpUrl = AppPreferences.getStartActivityJumpUrl();
                }

                // Example: stored id 42 and a stored URL ending in .jpg give downloadDir followed
                // by 42.jpg.
                String filename = AppPreferences.getStartActivityId() + "."
                        + MimeTypeMap.getFileExtensionFromUrl(AppPreferences.getStartActivityUrl());
                adFilePath = UrlConstants.downloadDir + filename;

                boolean isReady = false;
                if (!StringUtils2.isEmpty(adFilePath)) {
                    // A missing file resets the stored advert id to 0, and the splash is then
                    // skipped.
                    if (new File(adFilePath).exists()) {
                        isReady = true;
                    } else {
                        AppPreferences.setStartActivityId(0L);
                    }
                }

                int duration = AppPreferences.getStartActivityDuration();
                countdownSeconds = duration;

                // 1 = 图片广告，2 = 视频广告
                if (1L == AppPreferences.getStartActivityType()) {
                    if (!isReady) {
                        goToMainOrLogin();
                        return;
                    }
                    // With a stored URL the image is loaded from that URL, otherwise from the
                    // local file.
                    if (StringUtils2.isNotEmpty(AppPreferences.getStartActivityUrl())) {
                        ImageLoader.getInstance().loadErrorImage(RaStartNewActivity.this,
                                AppPreferences.getStartActivityUrl(), 0, splashImage);
                    } else {
                        ImageLoader.getInstance().loadErrorImage(RaStartNewActivity.this,
                                UrlConstants.downloadDir + filename, 0, splashImage);
                    }
                    splashImage.setVisibility(View.VISIBLE);
                    // Example: duration 5 shows 5 at once; the ticks at 1 to 4 seconds show 4 down
                    // to 1, and the tick at 5 seconds shows 0 and leaves. A duration of 0 or 1
                    // leaves after the first second.
                    skipButton.setText(duration + getString(R.string.Skip));
                    skipButton.setVisibility(View.VISIBLE);

                    Message tick = handler.obtainMessage(MSG_COUNTDOWN_IMAGE);
                    tick.arg1 = duration - 1;
                    handler.sendMessageDelayed(tick, 1000L);
                    // Records the show time and the new count used by startSplashFlow's daily
                    // check.
                    incrementShowCount();

                } else if (2L == AppPreferences.getStartActivityType()) {
                    if (!isReady) {
                        goToMainOrLogin();
                        return;
                    }
                    // The surface callback is set before the player exists; surfaceCreated arrives
                    // later on the main thread, after prepareVideoPlayer in this same run has
                    // created it.
                    setupVideoSurface();
                    prepareVideoPlayer();
                    incrementShowCount();

                } else {
                    // Any stored type other than 1 or 2 goes straight to main or login.
                    goToMainOrLogin();
                }
            }
        }, 0L);
    }

    /**
     * Shows the video surface above the window and starts asynchronous preparation only once its
     * surface exists, so the player has a display before it prepares.
     */
    private void setupVideoSurface() {
        splashSurface.setVisibility(View.VISIBLE);
        splashSurface.setZOrderOnTop(true);
        splashSurface.setZOrderMediaOverlay(true);
        splashSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        splashSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                videoPlayer.setDisplay(holder);
                // Guards against a second prepareAsync if the surface is created again.
                if (!videoPrepareStarted) {
                    videoPrepareStarted = true;
                    videoPlayer.prepareAsync();
                }
            }
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
            @Override public void surfaceDestroyed(SurfaceHolder holder) {}
        });
    }

    /**
     * Creates the player and wires looping playback, an exit on error and a countdown that begins
     * only after preparation; the data source is the file checked in showSplashContent.
     */
    private void prepareVideoPlayer() {
        videoPlayer = new MediaPlayer();
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds and restarts, so the video loops until the countdown or a tap ends the
                // splash.
                mp.seekTo(0);
                mp.start();
            }
        });
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A playback error leaves the splash for main or login.
                goToMainOrLogin();
                return false;
            }
        });
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // The countdown starts from countdownSeconds only after preparation, so time spent
                // preparing is not counted against it.
                Message tick = handler.obtainMessage(MSG_COUNTDOWN_VIDEO);
                tick.arg1 = countdownSeconds - 1;
                skipButton.setText(countdownSeconds + getString(R.string.Skip));
                skipButton.setVisibility(View.VISIBLE);
                handler.sendMessageDelayed(tick, 1000L);
            }
        });
        videoPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}
        });
        try {
            // A failed data source only prints the stack trace.
            videoPlayer.setDataSource(adFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label shows the seconds followed by the Skip string.
     */
    private void showCountdown(int seconds) {
        skipButton.setText(seconds + getString(R.string.Skip));
    }

    /**
     * Clears pending ticks and runnables first, then routes like enterAppRunnable and finishes the
     * splash.
     */
    private void goToMainOrLogin() {
        handler.removeCallbacksAndMessages(null);
        if (AppPreferences.getLoginMethod() != -1 && Sheng.getInstance().isLoggedIn()) {
            Intent main = new Intent(RaStartNewActivity.this, RaMainTabNewActivity.class);
            if (!StringUtils2.isEmpty(chatRoomId)) {
                main.putExtra("chatroomid", chatRoomId);
            }
            startActivity(main);
        } else {
            startActivity(new Intent(RaStartNewActivity.this, RaLoginInputPhoneActivity.class));
            AppPreferences.setLoginMethod(0);
        }
        finish();
    }

    /**
     * Stops any playing video before checking jumpUrl, so a tap without a target still stops the
     * video; the catch covers image adverts with no player.
     */
    private void openAdPage() {
        try {
            videoPlayer.stop();
        } catch (Exception e) {
        }
        if (StringUtils2.isEmpty(jumpUrl)) {
            return;
        }
        // Clearing pending messages stops the countdown from leaving while the web page is open;
        // the splash is not finished here and stays behind it.
        handler.removeCallbacksAndMessages(null);
        Intent webIntent = new Intent(RaStartNewActivity.this, RaWebViewActivity.class);
        webIntent.putExtra("isstart", true);
        webIntent.putExtra("weburltag", jumpUrl);
        webIntent.putExtra("websharetag", 0);
        startActivity(webIntent);
    }

    /**
     * Compares calendar dates as yyyy-MM-dd strings in the default time zone; for example, a last
     * show at 23:50 and now 00:10 the next day differ, so the count is reset.
     */
    private boolean isSameDayAsLast() {
        Date today = new Date(System.currentTimeMillis());
        Date lastShow = new Date(AppPreferences.getStartActivityShowTime());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return fmt.format(today).equals(fmt.format(lastShow));
    }

    /**
     * Reads the count and writes count + 1 together with the current time.
     */
    private void incrementShowCount() {
        int count = AppPreferences.getStartActivityShowCount() + 1;
        AppPreferences.saveStartActivityShow(System.currentTimeMillis(), count);
    }

    private void fetchSplashAd() {
        requestSplashAd();
    }

    private void requestSplashAd() {
        // The result arrives in AdvertCallback, which starts the splash or the fallback entry.
        AccountServiceImpl.getInstance().fetchAdvertScreen(new AdvertCallback(this));
    }

    // -------------------------------------------------------------------------
    // Login
    // -------------------------------------------------------------------------

    private void autoLogin() {
        // Without a kept password the stored user id is set to -1 and no auto login runs.
        if (!AppPreferences.isKeepPassword()) {
            AppPreferences.setLoginUserSsId(-1L);
            return;
        }

        String viewMobile = AppPreferences.getUserName();
        String password   = AppPreferences.getUserPassword();
        int method = AppPreferences.getLoginMethod();

        // The stored method code selects the login route; codes 2, 3, 4 and 8 do nothing here, and
        // any unknown code clears the stored user id to -1.
        switch (method) {
            case 1:
                // Method 1 passes the stored user name and password to registerAccount with false
                // as its first argument.
                loginService.registerAccount(false, activity, viewMobile, password);
                break;

            case 2:
                break;

            case 3:
                break;

            case 4:
                break;

            case 5:
                // Facebook login runs only with an unexpired token whose data access has also not
                // expired, a non-empty token string and a current profile.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null
                        && !accessToken.isExpired()
                        && !accessToken.isDataAccessExpired()) {
                    String fbToken = accessToken.getToken();
                    if (StringUtils2.isNotEmpty(fbToken)) {
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null) {
                            // The profile path is left empty and sex is set to 2, while the open
                            // id comes from the profile id.
                            ThridPartInfoDomain fbInfo = new ThridPartInfoDomain();
                            fbInfo.setNickName(profile.getName());
                            fbInfo.setProfilePath("");
                            fbInfo.setSex(2);
                            fbInfo.setOpenId(profile.getId());
                            fbInfo.setAccessToken(fbToken);
                            loginService.loginWithFacebook(fbInfo);
                        }
                    }
                }
                break;

            case 6:
                // Method 6 passes the stored Google details to the login manager unchecked.
                ThridPartInfoDomain googleInfo = AppPreferences.getGoogleDomain();
                loginService.loginWithGoogle(googleInfo);
                break;

            case 7:
                // Token login needs both the stored phone and the current user's login key.
                String phone   = AppPreferences.getViewMobile();
                String loginKey = Sheng.getInstance().getCurrentUser().getLoginKey();
                if (StringUtils2.isNotEmpty(phone) && StringUtils2.isNotEmpty(loginKey)) {
                    UserDomain cached = MessageRepository.getInstance()
                            .findUserById(AppPreferences.getLoginUserSsId());
                    // A cached user with the saved id and the same phone gets the login key and
                    // becomes the current user before the token login.
                    if (cached != null && phone.equals(cached.getViewMobile())) {
                        cached.setLoginKey(loginKey);
                        Sheng.getInstance().setCurrentUser(cached);
                    }
                    loginService.loginWithToken(phone, loginKey);
                }
                break;

            case 8:
                break;

            default:
                AppPreferences.setLoginUserSsId(-1L);
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Utility
    // -------------------------------------------------------------------------

    private void loadChatRooms() {
        // Index 2 is sent for right-to-left layouts and 1 otherwise, with no callback.
        long countryIndex = Sheng.getInstance().isRtl() ? 2L : 1L;
        IChatRoomServiceImpl.getInstance().getCountryList(countryIndex, null);
    }

    private void reportDeviceInfo(String loginKey) {
        String macAddress = DeviceUtils.getLocalMacAddress();
        int versionCode   = DeviceUtils.getVersionCode(this);
        // Sends the login key, MAC address and version code along with fixed values; the callback
        // ignores both outcomes.
        DeviceInfoReporter.getInstance().saveRoomSettings(
                loginKey, "", macAddress, 1, "v1.24.13550.760000", "",
                versionCode, "", "", 0.0, 0.0,
                new ResultCallback<Boolean>() {
                    @Override public void onSuccess(Boolean result) {}
                    @Override public void onError(Exception e) {}
                });
    }

    private void scheduleEnter() {
        postEnterDelayed();
    }

    public void preloadAdConfig() {
        // Type 11 is requested for right-to-left layouts and 10 otherwise, with no callback.
        long advertType = Sheng.getInstance().isRtl() ? 11L : 10L;
        AccountServiceImpl.getInstance().fetchLevelInfo(advertType, null);
    }

    private void syncChatSession() {
        // Requests the cached gift wall with arguments 0 and 3 and no callback.
        GiftServiceImpl.getInstance().listGiftWallCached(0, 3, null);
    }

    // -------------------------------------------------------------------------
    // Inner types
    // -------------------------------------------------------------------------

    static class StartHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while delayed ticks are still queued;
         * messages that arrive afterwards are dropped.
         */
        WeakReference<RaStartNewActivity> activityRef;

        public StartHandler(RaStartNewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Drives the skip countdown one second at a time until it reaches zero.
         */
        @Override
        public void handleMessage(Message msg) {
            RaStartNewActivity activity = activityRef.get();
            if (msg == null || activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN_IMAGE:
                    // arg1 holds the seconds still to show: zero or less shows 0 and leaves,
                    // otherwise the next tick is queued a second ahead with arg1 - 1 before the
                    // label is updated.
                    if (msg.arg1 <= 0) {
                        activity.showCountdown(0);
                        activity.goToMainOrLogin();
                    } else {
                        Message next = obtainMessage(MSG_COUNTDOWN_IMAGE);
                        next.arg1 = msg.arg1 - 1;
                        sendMessageDelayed(next, 1000L);
                        activity.showCountdown(msg.arg1);
                    }
                    break;

                case MSG_COUNTDOWN_VIDEO:
                    // The video's first tick ends or continues exactly like an image tick.
                    if (msg.arg1 <= 0) {
                        activity.showCountdown(0);
                        activity.goToMainOrLogin();
                    } else {
                        // 后续倒计时统一走 MSG_COUNTDOWN_IMAGE
                        Message next = obtainMessage(MSG_COUNTDOWN_IMAGE);
                        next.arg1 = msg.arg1 - 1;
                        sendMessageDelayed(next, 1000L);
                        activity.showCountdown(msg.arg1);
                    }
                    break;
            }
        }
    }
}
