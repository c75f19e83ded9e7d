// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk;

/** How new-message notifications look in the status bar. */
public class StatusBarNotificationConfig {
    public Class<?> notificationEntrance;
    public int notificationSmallIconId;
    public NotificationFoldStyle notificationFoldStyle;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean vibrate;
}
