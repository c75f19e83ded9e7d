/*
 * Keeps one shared enter-room, loading and message dialog in static fields, so any caller can show
 * or dismiss them without holding a reference. Each show method reuses the cached dialog when it
 * was built for the same Context, and otherwise dismisses it and builds a new one. It then applies
 * the cancelable flag and the cancel listener and shows the dialog. Each dismiss method clears its
 * field only when the dialog was showing and dismiss returned normally. All state is static and
 * has no locking.
 */
package com.evmedor.raha.activity.dialog2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogManager {
    
    //加载房间
    private static EnterRoomDialog enterRoomDialog;
	
    //正在加载
    private static LoadingDialog loadingDialog;
    
    //其他辅助信息
    private static MessageDialog messageDialog;
    
    //进入房间
    public static EnterRoomDialog showEnterRoomDialog(Context context, boolean cancelable) {
		// Passes a null listener, so any listener from an earlier call is cleared, because the
		// full overload always sets the listener.
		return showEnterRoomDialog(context, cancelable, null);
	}
    
    public static MessageDialog showMessageDialog(Context context, String message, boolean cancelable) {
		return showMessageDialog(context, message, cancelable, null);
	}

	public static void dismissMessageDialog() {
		// A dialog that exists but is hidden is left cached, and the next show call may reuse it.
		if (null == messageDialog) return;
		if (messageDialog.isShowing()) {
			try {
				// The field is cleared only after dismiss returns; if dismiss throws, the error is
				// swallowed and the old instance stays cached.
				messageDialog.dismiss();
				messageDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	public static void dismissLoadingDialog() {
		if (null == loadingDialog) return;
		if (loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {
			}
		}
	}

	public static LoadingDialog showLoadingDialog(Context context, boolean cancelable) {
		return showLoadingDialog(context, cancelable, null);
	}
	
	public static EnterRoomDialog showEnterRoomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		if (null == enterRoomDialog) {
			enterRoomDialog = new EnterRoomDialog(context);
		}else if (null != enterRoomDialog
				&& enterRoomDialog.getContext() != context) {
			// If the old dialog is already hidden, this does nothing, and the old instance is
			// simply dropped when the field is reassigned.
			dismissEnterRoomDialog();
			enterRoomDialog = new EnterRoomDialog(context);
		}
		enterRoomDialog.setCancelable(cancelable);
		enterRoomDialog.setOnCancelListener(cancelListener);
		enterRoomDialog.show();
		return enterRoomDialog;
	}
	
	public static LoadingDialog showLoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(context);
		}else if (null != loadingDialog) {
			// Unwraps one level of ContextWrapper from the dialog's context and compares its base
			// context with the caller's context.
			if (loadingDialog.getContext() instanceof ContextWrapper) {
				Context contexts = ((ContextWrapper)loadingDialog.getContext()).getBaseContext();
				if (contexts != context) {
					dismissLoadingDialog();
					loadingDialog = new LoadingDialog(context);
				}
			}else if (loadingDialog.getContext() != context) {
				dismissLoadingDialog();
				loadingDialog = new LoadingDialog(context);
			}
		}
		// Cancelable, listener and show are applied on every call, whether the dialog was reused
		// or newly built.
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setOnCancelListener(cancelListener);
		loadingDialog.show();
		return loadingDialog;
	}
	
	
	public static void dismissEnterRoomDialog() {
		if (null == enterRoomDialog) return;
		if (enterRoomDialog.isShowing()) {
			try {
				enterRoomDialog.dismiss();
				enterRoomDialog = null;
			} catch (Exception e) {
			}
		}
	}
	

	public static MessageDialog showMessageDialog(Context context, String message,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		if (null == messageDialog) {
			messageDialog = new MessageDialog(context, message);
		}else if (null != messageDialog && messageDialog.getContext() != context) {
			dismissMessageDialog();
			messageDialog = new MessageDialog(context, message);
		}
		messageDialog.setCancelable(cancelable);
		messageDialog.setOnCancelListener(cancelListener);
		messageDialog.show();
		return messageDialog;
	}
	

	public static void setMessage(String message) {
		// Updates the text only while the dialog is showing, and only with non-empty text; null or
		// "" leaves the previous text in place.
		if (null != messageDialog && messageDialog.isShowing() && !TextUtils.isEmpty(message)) {
			messageDialog.setMessage(message);
		}
	}
}
