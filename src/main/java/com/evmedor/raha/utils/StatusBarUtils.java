/*
 * Adjusts the status bar: getStatusBarHeight reads the platform's height resource, and
 * setStatusBarDarkMode tries three ways in fixed order to make status-bar text dark, stopping at
 * the first that works and returning a code for it. The two vendor routes reach window flags
 * through reflection and return false instead of throwing when those flags are absent, which lets
 * the caller fall through to the next route.
 */
package com.evmedor.raha.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The id is looked up by name in the android package at runtime, and getDimensionPixelSize
        // gives the size in pixels for the current density.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 设置状态栏为黑色字体模式，以适配浅色背景
     * @return 1:MIUI 2:Flyme 3:android6.0 0:未设置
     */
    public static int setStatusBarDarkMode(Activity activity) {
        // Returns 0 below API 19, and on API 19 to 22 when neither vendor route succeeds. A device
        // where setMiuiStatusBarDarkMode succeeds returns 1 and never tries the later routes.
        int res = 0;
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        if (sdkInt >= 19) {
            if (setMiuiStatusBarDarkMode(activity, true)) {
                res = 1;
            } else if (setMeizuStatusBarDarkMode(activity.getWindow(), true)) {
                res = 2;
            } else if (sdkInt >= 23) {
                // Android6.0之后可以直接设置黑色字体模式
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                res = 3;
            }
        }
        return res;
    }

    /**
     * 设置小米手机状态栏字体颜色
     *
     * @param darkmode true设置为深色字体模式，false设置为浅色模式
     * @return 设置成功将返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On frameworks without this class, field or method the reflection throws, and the
                // catch turns that into false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                return false;
            }
            try {
                // After the vendor flag, API 23 and up also get the standard flags.
                // setSystemUiVisibility replaces the whole flag set, so the light branch writes
                // SYSTEM_UI_FLAG_VISIBLE. A failure here still returns true because the vendor
                // step succeeded.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 6.0及以上同时设置系统的黑色字体标志
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
                // 此处异常不影响设置结果
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * 设置魅族状态栏字体为黑色
     *
     * @return 设置成功将返回true，其他情况将返回false
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // On builds without these fields getDeclaredField throws, the catch swallows it
                // and result stays false, with setAttributes never called.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // If bit were 2 and value 5, dark gives 5 | 2 = 7 and light gives 5 & ~2 = 5;
                    // all other bits of meizuFlags are kept.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }

        return result;
    }

}
