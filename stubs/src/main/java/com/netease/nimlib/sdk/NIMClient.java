// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/** Entry point: start-up, one instance per service, login state. */
public final class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static SDKOptions options;
    private static boolean notificationOn;
    private static StatusBarNotificationConfig notificationConfig;

    private NIMClient() {
    }

    /** Given the stored login of a signed-in user, logs that account in at once. */
    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions;
        if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
            NimCore.login(info.getAccount());
        }
    }

    public static synchronized <T> T getService(Class<T> service) {
        Object instance = SERVICES.get(service);
        if (instance == null) {
            try {
                instance = service.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a service: " + service, e);
            }
            SERVICES.put(service, instance);
        }
        return service.cast(instance);
    }

    /** Where the SDK keeps its files (SDKOptions.sdkStorageRootPath; the temp folder when none is given). */
    static String storageRoot() {
        SDKOptions given = options;
        return given != null && given.sdkStorageRootPath != null ? given.sdkStorageRootPath : System.getProperty("java.io.tmpdir");
    }

    public static StatusCode getStatus() {
        return NimCore.status();
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
}
