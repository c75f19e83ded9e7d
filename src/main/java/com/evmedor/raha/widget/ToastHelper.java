/*
 * Shows short custom-layout toasts through one shared Toast instance, cancelling a toast that is
 * still visible before the next one is shown. Text that MyUtils.containsChinese flags is dropped
 * without showing anything. Before Android O, the first call also swaps, by reflection, the
 * handler inside the toast's internal mTN object for ToastHandler, which forwards the show and
 * hide messages to mTN's own handleShow and handleHide methods but catches and prints their
 * exceptions, including WindowManager.BadTokenException. The hook is tied to that single shared
 * Toast, which is created once and reused, so installing it once is enough.
 */
package com.evmedor.raha.widget;

import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.utils.MyUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Toast辅助类
 */
public class ToastHelper {

    /**
     * Created on the first call and never replaced, so every toast reuses it.
     */
    private static Toast toast;
    private static boolean hookInstalled;

    /**
     * On any reflection failure the stack trace is printed and the toast keeps its original
     * handler.
     */
    private static void hookToastHandler(Toast toast) {
        try {
            //反射获取mTN对象
            Field mTN = toast.getClass().getDeclaredField("mTN");
            if (mTN == null) {
                return;
            }
            mTN.setAccessible(true);
            Object mTNObj = mTN.get(toast);
            if (mTNObj == null) {
                return;
            }
            //反射获取原始的mHandler对象
            Field mHandler = mTNObj.getClass().getDeclaredField("mHandler");
            if (mHandler == null) {
                return;
            }
            mHandler.setAccessible(true);
            //将原始的Handler由自定义的代理换掉
            mHandler.set(mTNObj, new ToastHandler(mTNObj));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示toast
     *
     * @param text     显示的文字
     * @param duration 显示时长
     */
    public static void showToast(CharSequence text, int duration) {
        if (MyUtils.containsChinese(text.toString())) {
            return;
        }
        // A fresh view is inflated on every call and attached below, so no text from the previous
        // toast is carried over.
        View view = LayoutInflater.from(Sheng.getInstance()).inflate(R.layout.toast_wiget, null);
        TextView textView = view.findViewById(R.id.content);
        textView.setText(text);

        if (toast == null) {
            toast = new Toast(Sheng.getInstance());
        }
        // The check goes through the view rather than the toast, so a toast whose view is not on
        // screen is not cancelled.
        if (toast.getView()!=null && toast.getView().isShown()) { // 先取消上一个
            toast.cancel();
        }
        toast.setDuration(duration);
        toast.setView(view);
        // The flag is set even when the hook fails, so reflection is tried only once per process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !hookInstalled) {
            hookToastHandler(toast);
            hookInstalled = true; // 避免重复安装
        }
        // Exceptions from show are printed rather than passed to the caller.
        try {
            toast.show();
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    public static void showShort(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortResource(int resId) {
        showShort(Sheng.getInstance().getString(resId));
    }

    /**
     * 自定义一个代理实现类
     * 用于替代原始的Handler实现类
     */
    private static class ToastHandler extends Handler {
        private Object target;
        private Method showMethod;
        private Method hideMethod;

        /**
         * If either method is missing, its field stays null and the matching messages are ignored
         * in handleMessage.
         */
        ToastHandler(Object target) {
            this.target = target;
            try {
                showMethod = target.getClass().getDeclaredMethod("handleShow", IBinder.class);
                showMethod.setAccessible(true);
                hideMethod = target.getClass().getDeclaredMethod("handleHide");
                hideMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 carries the window token in obj and is passed to handleShow; messages 1
            // and 2 both call handleHide.
            switch (msg.what) {
                case 0:
                    IBinder token = (IBinder) msg.obj;
                    if (showMethod != null) {
                        try {
                            showMethod.invoke(target, token);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    if (hideMethod != null) {
                        try {
                            hideMethod.invoke(target);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if (hideMethod != null) {
                        try {
                            hideMethod.invoke(target);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
