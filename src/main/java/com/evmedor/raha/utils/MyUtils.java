package com.evmedor.raha.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaUserHomepageNewActivity;
import com.evmedor.raha.activity.RaUserZoneActivity;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.WalletLauncher;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.LanguageDomain;
import com.evmedor.raha.widget.EmojiTextView;
import com.evmedor.raha.widget.ToastHelper;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Small helpers shared by the screens: sizes, dates, toasts, keyboard, navigation to the profile
 * and recharge screens, and reading the code and message of a server error answer.
 */
public class MyUtils {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    // ---- sizes ----

    /** Converts with the system display density. */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int convertDpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return DensityUtils.px2dp(context, getScreenWidth(context));
    }

    public static int getScreenHeightDp(Context context) {
        return DensityUtils.px2dp(context, getScreenHeight(context));
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static int getStatusBarHeightRes(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ---- window, views, keyboard ----

    /** Lays the content under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setImmersiveStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** Disables the view for a second, so a double tap does not act twice. */
    public static void disableViewTemporarily(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    /** Fades the view out, then removes it from the layout. */
    public static void hideViewWithAnimation(Context context, final View view) {
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastHelper.showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a set of pictures (cards, dice ...) in the given slots: values is a comma separated
     * list of picture numbers, each put into the "{n}" of the url.
     */
    public static void loadImageSet(Context context, String values, String url, ImageView[] slots) {
        String[] numbers = values.split(",");
        for (int i = 0; i < numbers.length && i < slots.length; i++) {
            slots[i].setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, url.replace("{n}", numbers[i].trim()), 0, slots[i]);
        }
    }

    // ---- resources, text ----

    public static String getStringById(int resId) {
        return Sheng.getInstance().getString(resId);
    }

    public static String[] getStringArrayById(int resId) {
        return Sheng.getInstance().getResources().getStringArray(resId);
    }

    public static boolean containsChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public static String joinWithComma(List<String> items) {
        return TextUtils.join(",", items);
    }

    /** count random numbers from 1 to total, comma separated. */
    public static String randomNumbersString(int total, int count) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(random.nextInt(total) + 1);
        }
        return builder.toString();
    }

    public static String buildExpressionContent(int total, int count) {
        return randomNumbersString(total, count);
    }

    public static int getVipColor(long vipLevel) {
        return EmojiTextView.vipColor(vipLevel);
    }

    /** The languages the app offers, by the code Sheng.applyMode takes. */
    public static List<LanguageDomain> getLanguageList() {
        List<LanguageDomain> list = new ArrayList<>();
        String[] names = {"English", "العربية"};
        for (int i = 0; i < names.length; i++) {
            LanguageDomain domain = new LanguageDomain();
            domain.setLanguage(names[i]);
            domain.setLanguageCode(i + 1);
            list.add(domain);
        }
        return list;
    }

    public static int getVersionCode(Context context) {
        return DeviceUtils.getVersionCode(context);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A picked document "image:12" is row 12 of the media store.
            String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
            uri = MediaStore.Files.getContentUri("external");
            selection = MediaStore.MediaColumns._ID + "=?";
            args = new String[]{typeAndId[1]};
        }
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- dates ----

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A length of time in English digits, formatted in UTC like formatDuration. */
    public static String formatTimeLocale(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A length of time, not a moment: formatted in UTC so that the device's zone offset doesn't shift it. */
    public static String formatDuration(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return formatTime(millis, "yyyy-MM-dd");
    }

    public static String formatDateWithLocale(long millis, Locale locale) {
        return new SimpleDateFormat("yyyy-MM-dd", locale).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return formatTime(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatMonthDayTime(long millis) {
        return formatTime(millis, "MM-dd HH:mm");
    }

    public static String formatTimeOfDay(long millis) {
        return formatTime(millis, "HH:mm");
    }

    /** The current time in milliseconds, as the requests send their timeStamp parameter. */
    public static String getStringDate() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** "just now", minutes or hours ago within a day, else the date. */
    public static String formatRelativeTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return Sheng.getInstance().getString(R.string.time_just_now);
        } else if (diff < 60 * 60 * 1000L) {
            return Sheng.getInstance().getString(R.string.time_minutes_ago, diff / (60 * 1000L));
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return Sheng.getInstance().getString(R.string.time_hours_ago, diff / (60 * 60 * 1000L));
        }
        return formatMonthDayTime(millis);
    }

    /** Midnight of the given day (month counted from 0, as the date picker gives it). */
    public static long getMillisOfDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /** Midnight of yesterday. */
    public static long getYesterdayMillis() {
        Calendar now = Calendar.getInstance();
        return getMillisOfDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public static int getAgeFromMillis(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    // ---- navigation ----

    /** Opens the profile screen of that user. */
    public static void openUserZone(Context context, long ssId) {
        RaUserZoneActivity.launch(context, ssId, false);
    }

    /** Opens the profile screen only for a real user id. */
    public static void openUserZoneIfValid(Context context, long ssId, boolean showUserGift) {
        if (ssId > 0) {
            RaUserZoneActivity.launch(context, ssId, showUserGift);
        }
    }

    public static void showUserInfo(Context context, long ssId) {
        openUserZone(context, ssId);
    }

    /** Opens the user's home page. */
    public static void openUserProfile(Context context, long ssId) {
        Intent intent = new Intent(context, RaUserHomepageNewActivity.class);
        intent.putExtra("userzonessid", ssId);
        context.startActivity(intent);
    }

    /** Opens the recharge page (the wallet), where the callers send a user short of money. */
    public static void openMainScreen(Context context) {
        WalletLauncher.openWallet(context);
    }

    /** Opens the banner's page; a banner without a url does nothing. */
    public static void handleBannerAction(Context context, BannerDomain banner) {
        if (banner != null && !TextUtils.isEmpty(banner.getActionUrl())) {
            RaWebViewActivity.start(context, banner.getActionUrl());
        }
    }

    public static View.OnClickListener createBannerClickListener(final Context context, final BannerDomain banner) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBannerAction(context, banner);
            }
        };
    }

    public static View.OnClickListener getBannerClickListener(Context context, BannerDomain banner) {
        return createBannerClickListener(context, banner);
    }

    // ---- messages, server answers ----

    /** The sender's details every room message carries. */
    public static Map<String, Object> getRoomBaseExtension() {
        return MessageExtUtils.getBaseExtension();
    }

    /** The "code" of an error answer's body, 0 when there is none. */
    public static int parseResponseErrorCode(Response response) {
        JSONObject body = readBody(response);
        return body == null ? 0 : body.optInt("code");
    }

    /** The "message" of an error answer's body, null when there is none. */
    public static String parseResponseMessage(Response response) {
        JSONObject body = readBody(response);
        return body == null ? null : body.optString("message", null);
    }

    private static JSONObject readBody(Response response) {
        if (response == null) {
            return null;
        }
        try {
            return new JSONObject(response.peekBody(1024 * 1024).string());
        } catch (Exception e) {
            return null;
        }
    }
}
