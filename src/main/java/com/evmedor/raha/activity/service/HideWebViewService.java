/*
 * Keeps web views inside a one-pixel overlay window so they stay attached to a window after being
 * taken out of their parent. The service goes foreground and registers on the event bus at
 * creation. An event with state 9009 adds the overlay and stores its container in a static field.
 * attachWebView moves a given web view out of its current parent into that container, filling it.
 * On destroy the overlay is removed and the container emptied.
 */
package com.evmedor.raha.activity.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.widget.RoundWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HideWebViewService extends GroupRoomService {
    private WindowManager windowManager;
    private View hiddenView;
    /**
     * Static so attachWebView can reach it without a service instance; null until a 9009 event has
     * built the window.
     */
    private static FrameLayout webViewContainer;

    // 添加悬浮框
    public void showHiddenWindow() {
        // Any failure while building or adding the window is only logged.
        try {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            hiddenView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_flow_window3, null);
            webViewContainer = hiddenView.findViewById(R.id.hide_web_views);

            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Window type is chosen by API level the same way as in FlowWindowService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0 新特性
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0-7.1
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                if (PermissionUtils.isMiuiRom()) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
            // A 1 by 1 pixel window at x -1, y -2 from the left edge, vertically centred; not
            // focusable and not touch modal, so input passes to the windows behind.
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            int width = 1;
            int height = 1;
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.x = -1;
            layoutParams.y = -2;
            windowManager.addView(hiddenView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same notification as the base class, with the same channel id.
     */
    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("\"Raha\" is Running")
                .setContentText("click。");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("Channel_002");
        }
        return builder.build();
    }

    /**
     * Mirrors startForegroundNotification: the channel is created before startForeground, since
     * from 8.0 the notification refers to it by id.
     */
    public void startWebViewForeground() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //1.获取通知管理器，用于发出通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Channel_002", "Channel_One_sigo", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        startForeground(1, buildNotification());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startWebViewForeground();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The window is removed before the container is emptied; errors are swallowed so
        // super.onDestroy still runs.
        try {
            if (null != windowManager && null != hiddenView) {
                windowManager.removeView(hiddenView);
            }
            if (webViewContainer != null) {
                webViewContainer.removeAllViews();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        switch (event.getState()) {
            case 9009:
                // Each 9009 event builds and adds a new window and replaces the stored references.
                showHiddenWindow();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public static void attachWebView(RoundWebView view) {
        // Null views are ignored.
        if (view != null) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
                webViewContainer.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
