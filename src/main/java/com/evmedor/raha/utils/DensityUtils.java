/*
 * Converts between dp and whole pixels by multiplying or dividing by a display density and
 * rounding. Every dp-to-px alias ends in dpToPx. The density comes from the given context, or from
 * the stored value when the context is null.
 */
package com.evmedor.raha.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts between dp and px with the display density.
 */
public class DensityUtils {

    /**
     * Starts as the system display density, read at class load; setDensity can replace it.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    /** Takes the density of the application's display, used when no context is given. */
    public static void setDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    private static float density(Context context) {
        return context == null ? density : context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 10dp at
        // 2.625 gives 26.75, which becomes 26. For negative dp the cast truncates toward zero
        // instead.
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int convertDpToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixel(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / density(context) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
