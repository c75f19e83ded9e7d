package com.evmedor.raha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.BaseContextWrappingDelegate;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.ChatRoomMessaePresenter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.dao.listener.SystemMessageListener;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.service.impl.MessageServiceImpl;
import com.evmedor.raha.rtc.RtcWorker;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.StatusBarUtils;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.worker.WorkerThread;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import cn.sheng.agora.AudioVideoPreProcessing;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

/**
 * Base of the app's screens: keeps the activity and its context for the subclasses, the screen
 * size, view and toast helpers, the status-bar styles, room entry and the voice engine's accessors.
 * Its AppCompat delegate is wrapped so that the base context is wrapped by LocaleManager.
 */
public class RaBaseActivity extends AppCompatActivity {

    public Activity activity;
    public Activity mContext;
    public Context context;
    public int screenWidth;
    public int screenHeight;

    private AppCompatDelegate delegate;
    private boolean windowAttached;

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new BaseContextWrappingDelegate(super.getDelegate());
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mContext = this;
        context = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The app's events while the screen exists; the screens that act on some override it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemEvent(MessageEvent event) {
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        windowAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowAttached = false;
    }

    public boolean isWindowAttached() {
        return windowAttached;
    }

    public <T extends View> T findViewOf(int id) {
        return findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public <T extends View> T findViewInView(View parent, int id) {
        return parent.findViewById(id);
    }

    public void showShortToast(String text) {
        ToastHelper.showShort(text);
    }

    public void showToastById(int resId) {
        ToastHelper.showShort(getString(resId));
    }

    public void showToast(String text) {
        ToastHelper.showShort(text);
    }

    public void showToast(int resId) {
        ToastHelper.showShort(getString(resId));
    }

    public void showToast(String text, int duration) {
        ToastHelper.showToast(text, duration);
    }

    /** Draws the content under a transparent status bar; darkText for light backgrounds. */
    public void setFullScreenStyle(boolean darkText) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    /** A translucent status bar over the content; darkText switches its icons to dark. */
    public void setStatusBarTransparent(boolean darkText) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (darkText) {
            StatusBarUtils.setStatusBarDarkMode(this);
        }
    }

    public void enableTranslucentNavigation() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /** The system navigation bar's height in pixels, 0 where the system has none. */
    public int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Asks for the permission unless it is granted; the answer comes to onRequestPermissionsResult. */
    public void checkAndRequestPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /** Enters the room crId (the password may be null). */
    public void acceptInvite(long crId, String password) {
        RoomJoinHelper.enterRoom(this, String.valueOf(crId), password);
    }

    public void openChat(long crId, String password) {
        RoomJoinHelper.enterRoom(this, String.valueOf(crId), password);
    }

    /** Leaves the room kept in the preferences (its seat and id), as on logout. */
    public void stopRoom() {
        RoomManager.Companion.getInstance().restoreRoom();
    }

    /** Adds or drops the room's online-status observer, the one the room temp cache keeps (see ChatRoomMessaePresenter.updateObservers). */
    public void observeOnlineStatus2(boolean register) {
        ChatRoomMessaePresenter.OnlineObserver observer = Sheng.getRoomTempCache().getOnlineObserver();
        if (observer != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(observer, register);
        }
    }

    /** Fetches the system messages into the message store, where the unread badges count them. */
    public void refreshSystemMessageUnread() {
        MessageServiceImpl.getInstance().getSystemMessages(new ResultCallback<List<SystemMessageDomain>>() {
            @Override
            public void onSuccess(List<SystemMessageDomain> messages) {
                if (messages != null && !messages.isEmpty()) {
                    MessageRepository.getInstance().saveMessages(messages, new SystemMessageListener() {
                    });
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public WorkerThread getRtcWorker() {
        return Sheng.getInstance().getWorkerThread();
    }

    public RtcEngine getRtcEngine() {
        return getRtcWorker().getRtcEngine();
    }

    /** Stops sending the user's voice: the engine stays in the channel as audience. */
    public void stopRtcEngine() {
        if (getRtcEngine() != null) {
            getRtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        }
    }

    public RtcWorker getRoomWorker() {
        return getRtcWorker().eventHandler();
    }

    /** Mutes (true) or unmutes the microphone; the callback gets the engine's result. */
    public void setVoiceCallback(boolean mute, WorkerThread.RoomStateListener callback) {
        getRtcWorker().muteLocalAudio(mute, callback);
    }

    /** The room's audio pre-processing, the one RoomManager deregisters when the room is left. */
    public static AudioVideoPreProcessing getAudioVideoPreProcessing() {
        return RoomManager.Companion.getInstance().getAudioVideoPreProcessing();
    }

    public static AudioVideoPreProcessing getAudioProcessor() {
        return getAudioVideoPreProcessing();
    }
}
