package com.evmedor.raha.utils;

import android.content.Context;

/**
 * Shortcuts to the dialogs of DialogHelper that report through a DialogCallback.
 */
public class DialogUtils {

    /** Told which button closed the dialog; the cancel button may be ignored. */
    public interface DialogCallback extends DialogHelper.ConfirmCancelListener {
    }

    /** A message with confirm and cancel buttons. */
    public static void showConfirmCancelDialog(Context context, String content, DialogCallback callback) {
        DialogHelper.showConfirmDialog(context, content, callback);
    }

    public static void showConfirmDialog(Context context, String content, DialogCallback callback) {
        DialogHelper.showConfirmDialog(context, content, callback);
    }

    /** A message with one confirm button. */
    public static void showOneContentOneConfirm(Context context, String content, DialogCallback callback) {
        DialogHelper.showOneButtonDialog(context, content, callback::onConfirm);
    }

    /** A message with one button that only closes it. */
    public static void showMessageDialog(Context context, String message) {
        DialogHelper.showOneButtonDialog(context, message, null);
    }
}
