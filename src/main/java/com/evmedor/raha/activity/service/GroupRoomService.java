/*
 * Base service that can put itself in the foreground with a fixed notification, extended by the
 * floating window services. startForegroundNotification gets the notification manager. From
 * Android 8.0 it registers a high-importance channel whose id matches the one set in
 * buildNotification, then calls startForeground with id 1. onBind returns null, so clients cannot
 * bind to it.
 */
package com.evmedor.raha.activity.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evmedor.raha.R;

public class GroupRoomService extends Service {
    /**
     * Package-private so subclasses here can reuse it; set only when a foreground notification
     * starts.
     */
    NotificationManager notificationManager;
    public GroupRoomService() {
    }

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("\"Raha\" is Running")
                .setContentText("click。");
        // The channel id must match the one created in startForegroundNotification, or from 8.0
        // the notification has no channel to post to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("Channel_002");
        }
        return builder.build();
    }

    public void startForegroundNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //1.获取通知管理器，用于发出通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //2.通知渠道的id
            String id = "Channel_002";
            //3.用户可见的通道名称
            String name = "Channel_One_sigo";
            //4.通道的重要性级别
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        startForeground(1, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
