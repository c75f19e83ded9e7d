/*
 * Holds process-wide state for the app: the singleton instance, a lazily loaded current user, the
 * set of live activities, a VIP id-to-display-info map and the setup of messaging, analytics, HTTP
 * and video SDKs. onCreate sets the static instance first, then hands locale, HTTP client, VIP
 * info and response-cache setup to a background thread, initializes messaging and analytics only
 * when the stored privacy value is not -1, and registers lifecycle callbacks. Those callbacks keep
 * the activity list, a started-activity counter and weak references to the top and room activities
 * current, and post events when activities resume or the last one stops. VIP info comes from a
 * serialized file in the files directory when it was saved on the same calendar day, otherwise
 * from a network fetch whose result is written back on cacheThreadPool.
 */
package com.evmedor.raha;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;

import androidx.multidex.MultiDex;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.evmedor.raha.worker.WorkerThread;
import com.evmedor.raha.activity.RaBroadcastSquareActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.RaPkActivity;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.activity.RaStartNewActivity;
import com.evmedor.raha.activity.dialog.HalfSizeWebViewFragment;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.activity.room.RaRoomSettingActivity;
import com.evmedor.raha.activity.room.RaSingleKRoomActivity;
import com.evmedor.raha.activity.room.RaTopicRoomModeSettingActivity;
import com.evmedor.raha.activity.service.chat.EventPoster;
import com.evmedor.raha.cache.ChatRoomTempCache;
import com.evmedor.raha.cache.UserSession;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.VipModelCostomDomain;
import com.evmedor.raha.domain.VipModelDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.cookie.store.PersistentCookieStore;
import com.evmedor.raha.im.domain.CustomAttachParser;
import com.evmedor.raha.im.domain.CustomAttachment;
import com.evmedor.raha.pay.PayManager;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DeviceUtils;
import com.evmedor.raha.utils.LocaleManager;
import com.evmedor.raha.utils.StringUtils2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the process Application; getInstance returns null until onCreate has run.
 */
public class Sheng extends Application {


    /**
     * Null means "not loaded yet"; filled by getCurrentUser from the repository or directly by
     * setCurrentUser.
     */
    private UserDomain currentUser;

    private String domain;

    private String imageToken;

    private WorkerThread workerThread;

    public long launchTime;

    /**
     * Each created activity is added in onActivityCreated and removed in onActivityDestroyed, so
     * the list holds strong references until destruction.
     */
    private List<Activity> activityList = new ArrayList<Activity>();
    private BackstageListener backstageListener;
    /**
     * Incremented on each start and decremented on each stop; the 0 to 1 and 1 to 0 transitions
     * trigger the backstage listener.
     */
    private int startedActivityCount;
    /**
     * Weak so that tracking the last resumed activity does not keep a finished one alive; replaced
     * on every resume.
     */
    private WeakReference<Activity> topActivity;
    /**
     * Set when a room activity resumes and replaced by a weak reference to null when that same
     * activity is destroyed.
     */
    private WeakReference<Activity> roomActivity;

    /**
     * 半屏fragment
     */
    public HashMap<String, HalfSizeWebViewFragment> halfSizeFragments = new HashMap<>();


    private List<String> badWordList = new ArrayList<String>();

    /**
     * Keyed by VIP id, holding the name and color built from each VipModelDomain; filled by
     * loadVipInfo from the saved file or the network.
     */
    private Map<Long, VipModelCostomDomain> vipInfoMap = new HashMap<>();

    private static final String path = Environment.getExternalStorageDirectory() + "/rumi/list/badWordList";

    public static final String vipListPath = Environment.getExternalStorageDirectory() + "/rumi/vip/vipList";


    /**
     * Cached pools create threads on demand and reuse idle ones; cacheThreadPool runs the VIP list
     * write in saveVipList.
     */
    public ExecutorService cacheThreadPool = Executors.newCachedThreadPool();
    public ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Starts at 1 and is changed only through setSessionId.
     */
    private long sessionId = 1;


    /**
     * Static and created in onCreate, so getRoomTempCache returns null before then; applyMode and
     * onActivityResumed both dereference it.
     */
    private static ChatRoomTempCache roomTempCache;
    public static Sheng instance;
    public boolean isDebug;
    public boolean initialized;

    /**
     * Starts at 1 and is replaced on the onCreate background thread by the stored language value,
     * so reads made before that thread runs still see 1.
     */
    private int mode = 1;

    /**
     * True between an activity's resume and its pause; onConfigurationChanged restarts the main
     * screen only while it is true.
     */
    private boolean resumed = false;
    public String cachePath = "";
    public int pageIndex = 1;

    /**
     * 获取实例
     */
    public static Sheng getInstance() {
        return instance;
    }

    public static ChatRoomTempCache getRoomTempCache() {
        return roomTempCache;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * On a platform without getLayoutDirection the NoSuchMethodError is caught and left-to-right
     * is assumed by returning false.
     */
    public boolean isRtl() {
        try {
            return getBaseContext().getResources().getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL;
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike setMode, this also persists the value as the current language and reapplies the
     * locale; the getRoomId call throws if it runs before onCreate has created roomTempCache.
     */
    public void applyMode(int mode) {
        this.mode = mode;
        AppPreferences.setCurrentLanguage(mode);
        LocaleManager.getInstance().applyLanguage();
        getRoomTempCache().getRoomId();

    }

    public long getSessionId() {
        return sessionId;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Runs the messaging SDK init first, then the full analytics init that follows the preInit in
     * onCreate, with page collection set to automatic.
     */
    public void initSdks() {
        initNim();
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Google", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Compares against topActivity, so it returns true for whichever activity was resumed last,
     * room or not.
     */
    public boolean isRoomActivity(Activity activity) {
        return topActivity != null && topActivity.get() == activity;
    }


    /**
     * True only when mode is exactly 2.
     */
    public boolean isSpecialMode() {
        return getMode() == 2;
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate touches
        // any class in them.
        MultiDex.install(this);
    }


    public List<Activity> getActivityList() {
        return activityList;
    }

    public List<String> getBadWordLists() {
        return badWordList;
    }

    public ExecutorService getCacheThreadPool() {
        return cacheThreadPool;
    }

    /**
     * Never returns null: with no cached user it looks up the stored login ssId in the repository
     * and caches a hit. On a miss it returns a new placeholder with ssId -1 that is not cached, so
     * the next call looks up again. Example: no stored user gives ssId -1, so isLoggedIn is false
     * and getCurrentUserLoginKey returns "".
     */
    public UserDomain getCurrentUser() {
        if (currentUser == null) {
            UserDomain user = MessageRepository.getInstance().findUserById(AppPreferences.getLoginUserSsId());
            if (user == null) {
                UserDomain u = new UserDomain();
                u.setSsId(-1L);
                return u;
            } else {
                currentUser = user;
            }
        }
        return currentUser;
    }

    /**
     * A user with ssId 0 passes this check and returns its login key, while isLoggedIn still
     * reports false for it.
     */
    public String getCurrentUserLoginKey() {
        if (getCurrentUser().getSsId() < 0) return "";
        else return getInstance().getCurrentUser().getLoginKey();
    }

    public String getDomain() {
        return domain;
    }

    public String getImageToken() {
        // Normalizes a null or empty token to "" so callers can append it without a null check.
        if (StringUtils2.isEmpty(imageToken)) {
            return "";
        }
        return imageToken;
    }

    public Activity getRoomActivity() {
        return roomActivity != null ? roomActivity.get() : null;
    }

    public Activity getTopActivity() {
        return topActivity != null ? topActivity.get() : null;
    }

    /**
     * Synchronized on the same instance as startWorkerThread, so concurrent first calls create and
     * start only one worker.
     */
    public synchronized WorkerThread getWorkerThread() {
        if (workerThread == null) {
            startWorkerThread();
        }
        return workerThread;
    }


    public Map<Long, VipModelCostomDomain> getmVipInfoMap() {
        return vipInfoMap;
    }

    /**
     * Calls finish only on activities not already finishing, so repeat calls do not finish the
     * same activity twice.
     */
    public void finishAllActivities() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
    
    /**
     * Same as finishAllActivities but leaves every RaMainTabNewActivity instance running.
     */
    public void finishActivitiesExceptMain() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing() && !(activity instanceof RaMainTabNewActivity)) {
                activity.finish();
            }
        }
    }

    /**
     * Reads a serialized list from the file; any failure, such as a missing file, corrupt data or
     * a class mismatch, is swallowed and an empty list is returned.
     */
    private List<VipModelDomain> loadVipList(File myCaptureFile){
        List<VipModelDomain> vipList = new ArrayList<>();
        try {
            FileInputStream fos = new FileInputStream(myCaptureFile.toString());
            ObjectInputStream oos = new ObjectInputStream(fos);
            vipList = (List<VipModelDomain>) oos.readObject();
            oos.close();
            fos.close();
        } catch (Exception e){
        }
        return vipList;
    }

    /**
     * Takes the file path when the file exists and was saved today, returning without a network
     * call. In any other case, including an exception in the file branch, it falls through to
     * fetchVipList. A successful fetch fills the map and saves the list; an error leaves the map
     * as it is.
     */
    private void loadVipInfo() {
        try {
            final File myCaptureFile = new File(getFilesDir(), "vipList");
            if (myCaptureFile.exists() && isSameDay()) {
                // 如果存在，则直接读取
                List<VipModelDomain> vipList = loadVipList(myCaptureFile);
                // A saved but empty list returns without fetching, so the map stays empty for the
                // rest of that day.
                if (vipList == null || vipList.size() == 0) {
                    return;
                }
                for (VipModelDomain vipModel : vipList){
                    VipModelCostomDomain vipModelCostom = new VipModelCostomDomain(vipModel.getVipName(),vipModel.getColor());
                    vipInfoMap.put(vipModel.getVipId(),vipModelCostom);
                }
                return;
            }
        } catch (Exception e){
        }


            AccountServiceImpl.getInstance().fetchVipList(new ResultCallback<List<VipModelDomain>>() {
                @Override
                public void onSuccess(List<VipModelDomain> data) {
                    // An empty or null response is not saved, so the save timestamp and file keep
                    // their previous values.
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    for (VipModelDomain vipModel : data) {
                        VipModelCostomDomain vipModelCostom = new VipModelCostomDomain(vipModel.getVipName(),vipModel.getColor());
                        vipInfoMap.put(vipModel.getVipId(),vipModelCostom);
                    }
                    saveVipList(data);
                }

                @Override
                public void onError(Exception e) {

                }
            });
    }

    /**
     * Formats both times as yyyy-MM-dd in the default time zone and compares the strings. Example:
     * saved at 23:50 and checked at 00:10 the next day gives two different dates, so the list is
     * fetched again.
     */
    private boolean isSameDay() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        Date saveDate = new Date(AppPreferences.getVipInfoSave());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if(sdf.format(date).equals(sdf.format(saveDate)) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on cacheThreadPool; deletes any old file, writes the serialized list, then records the
     * save time.
     */
    private void saveVipList(final List<VipModelDomain> vipList) {

        Runnable ii = new Runnable() {
            @Override
            public void run() {
                final File vipCaptureFile = new File(getFilesDir(), "vipList");
                if (!vipCaptureFile.getParentFile().exists()) {
                    vipCaptureFile.getParentFile().mkdirs();
                }
                if (vipCaptureFile.exists()) {
                    vipCaptureFile.delete();
                }
                try {
                    vipCaptureFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(vipCaptureFile.toString());
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(vipList);
                    oos.close();
                    fos.close();
                    // Reached only after the write and close succeed, so an IOException leaves the
                    // previous save time in place.
                    AppPreferences.setVipInfoSave(System.currentTimeMillis());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        cacheThreadPool.execute(ii);
    }

    /**
     * Timeouts are in milliseconds, so 10000 and 10 * 1000 are both 10 seconds; the cache time is
     * 5000 ms.
     */
    private void initHttpClient() {
        OkHttpUtils.init(this);
        OkHttpUtils.getInstance()
                .setConnectTimeout(10000)
                .setReadTimeOut(10 * 1000)
                .setWriteTimeOut(10 * 1000)
                .setCookieStore(new PersistentCookieStore())         //cookie持久化存储
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .setCacheTime(5 * 1000);
    }

    private void initNim() {
        // Login info is null when no stored credentials exist, so the client initializes without
        // logging in.
        NIMClient.init(this, buildLoginInfo(), buildNimOptions());

        // 以下逻辑只在主进程初始化时执行
        if (isMainProcess()) {
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        }

    }

    /**
     * Requires both account and token to be non-empty. The cache gets the lowercased account while
     * LoginInfo keeps the original case, so "UserA" is cached as "usera" but logs in as "UserA".
     */
    private LoginInfo buildLoginInfo() {
        String account = UserSession.getUserAccount();
        String token = UserSession.getUserToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            com.evmedor.raha.cache.NimUserCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Storage root is <external storage>/<package name>/nim with asynchronous init. The user info
     * provider returns null for every lookup, and notifications use notifierCustomization.
     */
    private SDKOptions buildNimOptions() {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.asyncInitSDK = true;
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String s, String s1, SessionTypeEnum sessionTypeEnum) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionTypeEnum, String s) {
                return null;
            }

            @Override
            public String getDisplayTitleForMessageNotifier(IMMessage imMessage) {
                return null;
            }
        };
        options.messageNotifierCustomization = notifierCustomization;


        return options;
    }


    /**
     * A field initializer, so it is already set when buildNimOptions reads it from onCreate.
     */
    private MessageNotifierCustomization notifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            // Image and audio messages use string resources. Custom attachments map types 26, 21,
            // 45 and 48 to fixed text, and type 37 uses the message's push content. Any other
            // custom type falls back to the generic new-message string, and every other message
            // type returns null.
            switch (message.getMsgType()) {
                case image:
                    return Sheng.this.getString(R.string.notification_image);
                case audio:
                    return Sheng.this.getString(R.string.nitification_voice);
                case custom:
                    MsgAttachment attachment = message.getAttachment();
                    if (attachment instanceof CustomAttachment) {
                        CustomAttachment customAttachment = (CustomAttachment) attachment;
                        int type = customAttachment.getType();
                        if (type == 26) {
                            return "邀请你进入聊天室";
                        } else if (type == 37) {
                            return message.getPushContent();
                        } else if (type == 21) {
                            return "你收到一个房间邀请，点击进入";
                        } else if (type == 45) {
                            return "你收到一条家族邀请消息，请点击查看";
                        }else if (type == 48) {
                            return "你收到一个家族申请，请尽快确认~";
                        }
                    }
                    return Sheng.this.getString(R.string.notification_new_msg);
                default:
                    return null;
            }
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            // Same mapping as makeNotifyContent except there is no type 37 case, so type 37 gets
            // the generic text, and the type 21 text ends with a tilde.
            switch (message.getMsgType()) {
                case image:
                    return Sheng.this.getString(R.string.notification_image);
                case audio:
                    return Sheng.this.getString(R.string.nitification_voice);

                case custom:
                    MsgAttachment attachment = message.getAttachment();
                    if (attachment instanceof CustomAttachment) {
                        CustomAttachment customAttachment = (CustomAttachment) attachment;
                        int type = customAttachment.getType();
                        if (type == 26) {
                            return "邀请你进入聊天室";
                        } else if (type == 21) {
                            return "你收到一个房间邀请，点击进入~";
                        } else if (type == 45) {
                            return "你收到一条家族邀请消息，请点击查看";
                        }else if (type == 48) {
                            return "你收到一个家族申请，请尽快确认~";
                        }
                    }
                    return Sheng.this.getString(R.string.notification_new_msg);
                default:
                    return null;
            }

        }

        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
            return null;
        }
    };

    /**
     * Uses getProcessName on API 28 and later, and /proc/<pid>/cmdline before that. A process
     * named like the package plus ":push" does not match, and a null name from readProcessCmdline
     * yields false.
     */
    private boolean isMainProcess() {
        String packageName = getPackageName();
        String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? getProcessName() : readProcessCmdline(android.os.Process.myPid());
        return packageName.equals(processName);
    }

    private String readProcessCmdline(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline is NUL-separated with no newline, so readLine returns the name with trailing
            // NULs; trim strips them because it removes every character at or below a space.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only after an exception, so callers get null when the file can't be read.
        return null;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1, enter fires), B starts (2), A stops (1), B stops (0, leave
                // fires and event 9003 is posted).
                startedActivityCount++;
                if (1 == startedActivityCount) {
                    if (backstageListener != null) {
                        backstageListener.onBackstageEnter();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // getInstance() is this same Application, so this records the resumed activity as
                // the top one.
                getInstance().setTopActivity(activity);
                // Only the group and single room activities are stored as the room activity; the
                // wider check below also covers settings, private message, PK and square screens.
                boolean roomActivity = activity instanceof RaGroupKRoomActivity ||
                        activity instanceof RaSingleKRoomActivity;
                if (roomActivity) {
                    setChatRoomActivity(activity);
                }
                resumed = true;

                // For room and related screens event 9003 is posted; otherwise event 9002 is
                // posted only if the temp cache still holds a non-empty room id.
                if (roomActivity ||
                        activity instanceof RaSingleKRoomActivity ||
                        activity instanceof RaStartNewActivity ||
                        activity instanceof RaTopicRoomModeSettingActivity ||
                        activity instanceof RaRoomSettingActivity ||
                        activity instanceof RaSendPrivateMsgActivity ||
                        activity instanceof RaPkActivity ||
                        activity instanceof RaBroadcastSquareActivity

                ) {
                    EventPoster.postEvent9003();
                } else if (StringUtils2.isNotEmpty(roomTempCache.getRoomId())) {
                    EventPoster.postEvent9002();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumed = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (0 == startedActivityCount) {
                    // Posted only when no activity remains started, before the leave callback.
                    EventPoster.postEvent9003();
                    if (backstageListener != null) {
                        backstageListener.onBackstageLeave();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
                // Clears the room reference only if the destroyed activity is the stored one, so
                // destroying a different activity keeps it.
                if (getRoomActivity() != null) {
                    if (getRoomActivity().equals(activity)) {
                        setChatRoomActivity(null);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK or background work so code calling getInstance during setup gets a
        // non-null instance.
        instance = this;

        core.sdk.app.init.SdkInitializer.init(getApplicationContext());

        // Pre-initialization only; the full analytics init happens in initSdks.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Google");

        // Locale, device, HTTP client, VIP list and response cache setup run off the main thread,
        // so none of them is guaranteed complete when onCreate returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int language = AppPreferences.getCurrentLanguage();
                // Written from this background thread, so getMode returns the default 1 until this
                // line has run.
                mode = language;
                LocaleManager.getInstance().init();
                DeviceUtils.init(getApplicationContext());
                // 初始化 OkHttpUtil
                initHttpClient();
                // 获取vip用户列表
                loadVipInfo();
                // 初始化，保存svga文件数据
                File cacheDir = new File(getCacheDir(), "svga");
                // 最大大小 128 mb
                try {
                    // Installs a 128 MiB (134,217,728 byte) HTTP response cache in the svga
                    // subfolder of the cache directory; a failed install only logs.
                    HttpResponseCache.install(cacheDir, 1024 * 1024 * 128);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        PayManager.getInstance().init(getApplicationContext());

        // When the stored privacy value is -1, messaging and full analytics init are skipped at
        // startup.
        if (AppPreferences.getLoginPrivacy() != -1) {
            initSdks();
        }

        registerActivityCallbacks();

        // Created after the callbacks are registered, but no callback can fire before onCreate
        // returns.
        roomTempCache = new ChatRoomTempCache();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        com.llew.huawei.verifier.LoadedApkHuaWei.hookHuaWeiVerifier(this);
        DensityUtils.setDensity(this);
        // Global player settings for video views: the Exo player factory with orientation handling
        // off and screen scale type 0.
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .setEnableOrientation(false)
                // 视频比例
                .setScreenScaleType(0)
                .build();
        VideoViewManager.setConfig(config);
    }

    /**
     * Starts the worker and blocks the calling thread in waitForReady until it reports ready; the
     * null check under the lock keeps a single instance.
     */
    public synchronized void startWorkerThread() {
        if (workerThread == null) {
            workerThread = new WorkerThread(getApplicationContext());
            workerThread.start();
            workerThread.waitForReady();
        }
    }

    /**
     * Placeholder users carry ssId -1, so this is false whenever no stored user is found.
     */
    public boolean isLoggedIn() {
        return getInstance().getCurrentUser().getSsId() > 0;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void onModeChanged(int mode) {

    }

    @Override
    public void unbindService(ServiceConnection conn) {
        try {
            super.unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onUserUpdated(UserDomain user) {
    }

    public void setBackstageInterface(BackstageListener backstageListener) {
        this.backstageListener = backstageListener;
    }

    /**
     * Only one listener is held; setBackstageInterface replaces any previous one, and null
     * disables the callbacks.
     */
    public interface BackstageListener {
        void onBackstageEnter();

        void onBackstageLeave();
    }

    public void setChatRoomActivity(Activity activity) {
        // A weak reference to null is stored when called with null, so getRoomActivity then
        // returns null.
        this.roomActivity = new WeakReference<>(activity);
    }

    public void setCurrentUser(UserDomain currentUser) {
        this.currentUser = currentUser;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setTopActivity(Activity activity) {
        this.topActivity = new WeakReference<>(activity);
    }

    public void setmVipInfoMap(Map<Long, VipModelCostomDomain> mVipInfoMap) {
        this.vipInfoMap = mVipInfoMap;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only acts while an activity is resumed in the main process, so changes that arrive in
        // the background or in other processes are ignored.
        if (resumed && isMainProcess()) {
            Intent intent = new Intent();
            intent.setClass(getInstance(), RaMainTabNewActivity.class);
            // NEW_TASK is needed to start from the application context, and CLEAR_TASK (which
            // needs NEW_TASK) wipes the existing task so the main tab screen starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getInstance().startActivity(intent);
        }
    }
}
