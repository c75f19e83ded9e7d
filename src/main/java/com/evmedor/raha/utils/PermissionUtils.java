package com.evmedor.raha.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.widget.ludo.LudoManager;
import com.yanzhenjie.permission.AndPermission;

/**
 * Runtime permission checks: each returns true when the permission is already held, otherwise it
 * asks the user and returns false.
 */
public class PermissionUtils {

    /** Told the request code once the user has granted the permission. */
    public interface PermissionGrantedListener {
        void onGranted(int requestCode);
    }

    private static boolean request(Activity activity, PermissionGrantedListener listener, int requestCode, String... permissions) {
        if (AndPermission.hasPermissions(activity, permissions)) {
            return true;
        }
        AndPermission.with(activity).runtime().permission(permissions).onGranted(granted -> {
            if (listener != null) {
                listener.onGranted(requestCode);
            }
        }).start();
        return false;
    }

    public static boolean requestCameraPermissions(Activity activity) {
        return request(activity, null, 0, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCameraPermission(Activity activity) {
        return requestCameraPermissions(activity);
    }

    public static boolean requestReadStoragePermission(Activity activity) {
        return request(activity, null, 0, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkStoragePermission(Activity activity) {
        return request(activity, null, 0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Request code 4 asks for the camera. */
    public static boolean requestPermission(Activity activity, int requestCode, PermissionGrantedListener listener) {
        return request(activity, listener, requestCode, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Permission to draw the floating room window over other apps. */
    public static boolean requestOverlayPermission(Activity activity, ActionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            return true;
        }
        AndPermission.with(activity).overlay().onGranted(data -> {
            if (callback != null) {
                callback.onAction();
            }
        }).start();
        return false;
    }

    /** Opens the system settings page of this app, where a denied permission can be granted. */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static boolean isMiuiRom() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True when the room can be left at once. During a ludo game the user confirms first, and the
     * callback leaves the room.
     */
    public static boolean checkExitRoom(Activity activity, ActionCallback callback) {
        if (!LudoManager.Companion.getInstance().isActive()) {
            return true;
        }
        DialogUtils.showConfirmCancelDialog(activity, activity.getString(R.string.ludoing_join_other_roon), callback::onAction);
        return false;
    }
}
