/*
 * Stores and reads app settings, session values and once-per-day markers in Android
 * SharedPreferences, and every method is a static, self-contained call that opens its store
 * through Sheng.getInstance(). Most values live in one store named after the package name. The
 * splash data uses a store named "StartActivity", some counters use stores named per room or per
 * current user, and the Raha long values use the package name plus "raha". Each setter and its
 * getter share one literal key, so renaming a key in one means renaming it in the other. Methods
 * that put the current user's ssId into a store name or key need
 * Sheng.getInstance().getCurrentUser() to return a user at call time.
 */
package com.evmedor.raha.utils;

import static android.content.Context.MODE_PRIVATE;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.InviteBean;
import com.evmedor.raha.domain.ThridPartInfoDomain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own; each call reopens its store by name, and Android hands back the same
 * cached SharedPreferences object for the same name within a process.
 */
public class AppPreferences {
    /**
     * Reading and clearing happen in one call. The first call after install gets the default true
     * and immediately writes false, so every later call returns false; calling it only to peek
     * uses up the first-launch answer.
     */
    public static boolean isFirstLaunch() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("is_first_launcher", true);
        sp.edit().putBoolean("is_first_launcher", false).apply();
        return isFirst;
    }

    /**
     * Writes with commit(), which writes synchronously and returns whether the value was saved to
     * disk; setters that use apply() instead queue the write and give no result. isRoomShowAllMic
     * reads the same key and defaults to false.
     */
    public static boolean setRoomShowAllMic(boolean isShowAllMic) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("room_is_show_allmic", isShowAllMic);
        return editor.commit();
    }

    public static boolean isRoomShowAllMic() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("room_is_show_allmic", false);
    }

    /**
     * Stores a caller-supplied long; getDatingCharmTime returns 0 until a value is stored, so 0
     * stands for never set.
     */
    public static boolean setDatingCharmTime(long time) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("DatingCharmTime", time);
        return editor.commit();
    }

    public static long getDatingCharmTime() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("DatingCharmTime", 0);
    }

    /**
     * Same commit-and-report pattern as the other timestamp setters, under key my_moneyTime; the
     * getter defaults to 0.
     */
    public static boolean setMyMoneyTime(long time) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("my_moneyTime", time);
        return editor.commit();
    }

    public static long getMyMoneyTime() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("my_moneyTime", 0);
    }

    /**
     * Expense sum time is a long under ExpenseSumTime, read back as 0 until first set.
     */
    public static boolean setExpenseSumTime(long time) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("ExpenseSumTime", time);
        return editor.commit();
    }

    public static long getExpenseSumTime() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("ExpenseSumTime", 0);
    }

    /**
     * Boolean under notification_call; isNotificationCall reports false until a true value is
     * committed.
     */
    public static boolean setNotificationCall(boolean isOpen) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("notification_call", isOpen);
        return editor.commit();
    }

    public static boolean isNotificationCall() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("notification_call", false);
    }

    /**
     * The on/off flag and its timestamp (setCallSurplusPushTime) sit under two separate keys, so
     * updating one leaves the other as it was.
     */
    public static boolean setCallSurplusPush(boolean isOpen) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("CallSurplusPush", isOpen);
        return editor.commit();
    }

    public static boolean isCallSurplusPush() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("CallSurplusPush", false);
    }

    public static boolean setCallSurplusPushTime(long time) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("CallSurplusPush_time", time);
        return editor.commit();
    }

    public static long getCallSurplusPushTime() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("CallSurplusPush_time", 0);
    }

    /**
     * Stores a long under vip_info_save; getVipInfoSave returns 0 until set.
     */
    public static boolean setVipInfoSave(long time) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("vip_info_save", time);
        return editor.commit();
    }

    public static long getVipInfoSave() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("vip_info_save", 0);
    }

    /**
     * Accompaniment volume is a float defaulting to 0.3f, microphone volume a float defaulting to
     * 1.3f, and effect volume an int defaulting to 0. SharedPreferences throws ClassCastException
     * when a key is read with a type other than the one stored, so each key must keep its setter's
     * type.
     */
    public static boolean setAccompanyVolume(float value) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("app.kmusic.accomyVolume", value);
        return editor.commit();
    }

    public static float getAccompanyVolume() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getFloat("app.kmusic.accomyVolume", 0.3f);
    }

    public static boolean setEffectVolume(int value) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("app.kmusic.effectVolume", value);
        return editor.commit();
    }

    public static int getEffectVolume() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("app.kmusic.effectVolume", 0);
    }

    public static boolean setMicroVolume(float value) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("app.kmusic.microVolume", value);
        return editor.commit();
    }

    public static float getMicroVolume() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getFloat("app.kmusic.microVolume", 1.3f);
    }

    /**
     * Login method is an int; getLoginMethod returns -1 when nothing has been stored yet.
     */
    public static boolean setLoginMethod(int loginMethod) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("com.evmedor.raha.loginmethod", loginMethod);
        return editor.commit();
    }

    public static int getLoginMethod(){
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("com.evmedor.raha.loginmethod", -1);
    }

    /**
     * Privacy agreement is kept as an int, not a boolean; the getter returns -1 when the user has
     * never been recorded either way.
     */
    public static boolean setLoginPrivacy(int isAgree) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("com.evmedor.raha.loginprivacy", isAgree);
        return editor.commit();
    }

    public static int getLoginPrivacy() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("com.evmedor.raha.loginprivacy", -1);
    }

    /**
     * The logged-in user's ssId is kept as a long with -1 returned when absent.
     */
    public static boolean setLoginUserSsId(long ssId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("com.evmedor.raha.loginuserssid", ssId);
        return editor.commit();
    }

    public static long getLoginUserSsId() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("com.evmedor.raha.loginuserssid", -1);
    }

    /**
     * The argument is stored unchanged under the viewMobile key; getViewMobile returns an empty
     * string when unset.
     */
    public static boolean setViewMobile(String algorithm) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("com.evmedor.raha.viewMobile", algorithm);
        return editor.commit();
    }

    public static String getViewMobile() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("com.evmedor.raha.viewMobile", "");
    }

    /**
     * Defaults to true, so it reports true until setKeepPassword(false) has been saved.
     */
    public static boolean isKeepPassword() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("com.evmedor.raha.keeppassword", true);
    }

    public static boolean setKeepPassword(boolean keepPassword) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("com.evmedor.raha.keeppassword", keepPassword);
        return editor.commit();
    }

    /**
     * The commit result is discarded. The key cn.agora.username differs from setUserName's key, so
     * account and user name are two separate values.
     */
    public static void setUserAccount(String account) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cn.agora.username", account);
        editor.commit();
    }

    public static String getUserAccount() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("cn.agora.username", "");
    }

    public static void setUserName(String account) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("com.evmedor.raha.username", account);
        editor.commit();
    }

    public static String getUserName() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("com.evmedor.raha.username", "");
    }

    /**
     * Stored as a plain string under its own key; getUserPassword returns an empty string when
     * nothing is stored.
     */
    public static void setUserPassword(String password) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("com.evmedor.raha.password", password);
        editor.commit();
    }

    public static String getUserPassword() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("com.evmedor.raha.password", "");
    }

    /**
     * Token is a string under cn.agora.token, read back as an empty string when absent.
     */
    public static void setUserToken(String token) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cn.agora.token", token);
        editor.commit();
    }

    public static String getUserToken() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("cn.agora.token", "");
    }

    /**
     * Invite user name is a single string shared by all callers; each call overwrites the previous
     * name.
     */
    public static void setInviteUserName(String userName) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("inviteUserName", userName);
        editor.commit();
    }

    public static String getInviteUserName() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("inviteUserName", "");
    }

    /**
     * The key is "refuse_invite_time" followed by the user's ssId, e.g. ssId 42 gives
     * "refuse_invite_time42". The time string is stored unchanged and only counts for
     * isInviteRefusedToday if it has the exact yyyy-MM-dd form.
     */
    public static boolean setRefuseInviteTime(long invite_user_ssId, String time) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("refuse_invite_time" + invite_user_ssId, time);
        return editor.commit();
    }

    /**
     * Formats the current time as yyyy-MM-dd with Locale.CHINA in the device's default time zone
     * and compares strings. The empty default never equals a formatted date, so an unknown user
     * gives false, and a value from an earlier day also gives false; the refusal lapses when the
     * local date changes.
     */
    public static boolean isInviteRefusedToday(long invite_user_ssId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sp.getString("refuse_invite_time" + invite_user_ssId, "").equals(dateFormat.format(System.currentTimeMillis()));
    }

    /**
     * Each room gets its own store named "alreadysendmessage" plus the room id, e.g. room 7 uses
     * "alreadysendmessage7", holding a single int that reads as 0 until set.
     */
    public static void setAlreadySendMessageNum(int alreadySendMessageNum, long roomId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("alreadysendmessage"+roomId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("alreadysendmessagenum", alreadySendMessageNum);
        editor.commit();
    }

    public static int getAlreadySendMessageNum(long roomId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("alreadysendmessage"+roomId, MODE_PRIVATE);
        return sp.getInt("alreadysendmessagenum", 0);
    }

    /**
     * Seat number defaults to -1, which keeps "never stored" apart from a real seat 0.
     */
    public static boolean setSeatNum(int seatNum) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("seatNum", seatNum);
        return editor.commit();
    }

    public static int getSeatNum() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("seatNum", -1);
    }

    /**
     * Preview flag defaults to true, so it reads as open until false is written under
     * DanmuPreviewIsOpen.
     */
    public static boolean isDanmuPreviewOpen() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("DanmuPreviewIsOpen", true);
    }

    /**
     * Checks and marks in one step. The first call on a calendar day stores today's date and
     * returns commit()'s result, and every later call that day returns false, so the notice is
     * offered once per day per user.
     */
    public static boolean shouldShowRoomFunctionNotice() {
        // Locking on the class stops two threads from both reading the old date and both returning
        // true. The lock is shared only with shouldShowHotDailyDialog's block.
        synchronized (AppPreferences.class) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            // The store name ends in the current user's ssId, so each user on the device has an
            // independent daily marker.
            SharedPreferences sp = Sheng.getInstance().getSharedPreferences("isNeedShowRoomFunctionNoticeDialog" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
            String lastDate = sp.getString("lastDate", null);
            Date nowDate = new Date();

            String seconddate = dateFormat.format(nowDate.getTime());

            // A null lastDate means no date was ever stored, so the code falls through and marks
            // today.
            if (lastDate != null && lastDate.equals(seconddate)) {
                return false;
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lastDate", seconddate);
            return editor.commit();
        }
    }

    /**
     * Same once-per-day logic as shouldShowRoomFunctionNotice, but it uses its own per-user store,
     * so the two prompts are counted separately.
     */
    public static boolean shouldShowHotDailyDialog() {
        synchronized (AppPreferences.class) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            SharedPreferences sp = Sheng.getInstance().getSharedPreferences("isNeedShowHotDailyDialogs" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
            String lastDate = sp.getString("lastDate", null);
            Date nowDate = new Date();

            String seconddate = dateFormat.format(nowDate.getTime());

            if (lastDate != null && lastDate.equals(seconddate)) {
                return false;
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lastDate", seconddate);
            return editor.commit();
        }
    }

    /**
     * Read-only check: unlike the shouldShow methods it writes nothing. The caller must call
     * markSignDialogShownToday after showing the dialog, or this keeps returning false all day.
     */
    public static boolean isSignDialogShownToday() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("show_sign_dialog_today" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        String lastDate = sp.getString("signlastDate", null);
        Date nowDate = new Date();

        String seconddate = dateFormat.format(nowDate.getTime());

        if (lastDate != null && lastDate.equals(seconddate)) {
            return true;
        }

        return false;
    }

    /**
     * Overwrites signlastDate with today's date in the same per-user store that
     * isSignDialogShownToday reads; the commit result is dropped.
     */
    public static void markSignDialogShownToday() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("show_sign_dialog_today" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Date nowDate = new Date();
        String seconddate = dateFormat.format(nowDate.getTime());
        editor.putString("signlastDate", seconddate);
        editor.commit();
    }

    /**
     * Read-only partner of markSlotBannerShownToday. It compares the stored lastDate in its own
     * per-user store with today's yyyy-MM-dd string and returns false when nothing is stored.
     */
    public static boolean isShowSlotBannerToday() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("show_slot_banner_today" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        String lastDate = sp.getString("lastDate", null);
        Date nowDate = new Date();

        String seconddate = dateFormat.format(nowDate.getTime());

        if (lastDate != null && lastDate.equals(seconddate)) {
            return true;
        }

        return false;
    }

    /**
     * Records today's date so isShowSlotBannerToday returns true for the rest of the day; the
     * commit result is discarded.
     */
    public static void markSlotBannerShownToday() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("show_slot_banner_today" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Date nowDate = new Date();
        String seconddate = dateFormat.format(nowDate.getTime());
        editor.putString("lastDate", seconddate);
        editor.commit();
    }

    /**
     * Boolean mark under visit_change_mark that defaults to false.
     */
    public static boolean setVisitChangeMark(boolean show) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("visit_change_mark", show);
        return editor.commit();
    }

    public static boolean getVisitChangeMark() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("visit_change_mark", false);
    }

    /**
     * The key lives in the main store but carries the ssId, e.g. ssId 42 gives
     * "last_visit_count42". getLastVisitCount returns -1 for a user with nothing stored, which
     * keeps that case apart from a real count of 0.
     */
    public static void setLastVisitCount(int lastVisitCount) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("last_visit_count" + Sheng.getInstance().getCurrentUser().getSsId(), lastVisitCount);
        editor.commit();
    }

    public static int getLastVisitCount() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("last_visit_count" + Sheng.getInstance().getCurrentUser().getSsId(), -1);
    }

    /**
     * Room entry time is a long defaulting to 0; the commit result is not returned.
     */
    public static void setInRoomTime(long inTime) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("in_room_time", inTime);
        editor.commit();
    }

    public static long getInRoomTime() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("in_room_time", 0);
    }

    /**
     * Takes a boxed Boolean that putBoolean unboxes, so a null argument throws
     * NullPointerException. The write uses apply(), and the getter defaults to true until false is
     * stored.
     */
    public static void setfirstUserVoiceEnter(Boolean setfirstUser) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("voice_enter_mainv1.24.13550.760000", setfirstUser);
        editor.apply();
    }

    public static Boolean getfirstUserVoiceEnter() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("voice_enter_mainv1.24.13550.760000", true);
    }

    /**
     * A non-empty name that does not contain 不限 is cut to its first two characters, e.g. "Arabic"
     * is stored as "Ar". An empty name or one containing 不限 is stored whole. The argument must
     * therefore be non-null, and when it is cut it needs at least two characters.
     */
    public static void setCPVoiceFilter(String LangurgeName) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cp_voice_filter", !LangurgeName.isEmpty() && !LangurgeName.contains("不限") ? LangurgeName.substring(0, 2) : LangurgeName);
        editor.commit();
    }

    public static String getCpVoiceFilter() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("cp_voice_filter", "");
    }

    /**
     * Chat square id is an arbitrary string, returned as an empty string when never set.
     */
    public static void setChatSquareId(String code) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ChatSquareId", code);
        editor.commit();
    }

    public static String getChatSquareId() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("ChatSquareId", "");
    }

    /**
     * Service room id is an int with -1 as the never-set value.
     */
    public static boolean setServiceRoomId(int roomId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("service_roomId", roomId);
        return editor.commit();
    }

    public static int getServiceRoomId() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("service_roomId", -1);
    }

    /**
     * Shared song volume reads -1 until set, while getShareSongMode falls back to 0.
     */
    public static boolean setShareSongVolume(int volume) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("share_song_volume", volume);
        return editor.commit();
    }

    public static int getShareSongVolume() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("share_song_volume", -1);
    }

    public static boolean setShareSongMode(int mode) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("share_song_mode", mode);
        return editor.commit();
    }

    public static int getShareSongMode() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("share_song_mode", 0);
    }

    /**
     * Returns the main store object itself rather than a value, so the caller gets direct access
     * to every key kept in it.
     */
    public static SharedPreferences getGrabOrderChange() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp;
    }

    /**
     * Generic int lookup in the main store; a missing key and a stored 0 both come back as 0.
     */
    public static int getIntByKey(String key) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * Generic boolean lookup in the main store; a missing key reads as false.
     */
    public static boolean getBooleanByKey(String key) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * Moves a per-key counter along, with the reset flag taking priority over the stored value.
     */
    public static void updateCountValue(String key, int curValue, boolean isNext) {
        // isNext true always stores 0. Otherwise a stored 0 (or a missing key) is replaced by
        // curValue, and a non-zero stored value is incremented while curValue is ignored. For
        // example, stored 0 with curValue 5 becomes 5, stored 5 becomes 6, and isNext turns either
        // into 0.
        curValue = isNext ? 0 : getIntByKey(key) == 0 ? curValue : getIntByKey(key) + 1;
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, curValue);
        editor.commit();
    }

    /**
     * Boxed Integer id under kroom_songinfoId.click, returned as 0 when absent; the setter unboxes
     * its argument, so passing null throws NullPointerException.
     */
    public static Integer getKRoomSongInfoId() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("kroom_songinfoId.click", 0);
    }

    public static void setKRoomSongInfoId(Integer id) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("kroom_songinfoId.click", id);
        editor.commit();
    }

    /**
     * Time of the last online-list fetch, with -1 returned before the first fetch is recorded.
     */
    public static long getLastGetOnlineList() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("last_get_online_list", -1);
    }

    public static boolean setLastGetOnlineList(long time) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_get_online_list", time);
        return editor.commit();
    }

    /**
     * Reads from the separate StartActivity store, whose fields saveStartActivity writes as a
     * group; 0 means no splash activity is stored.
     */
    public static long getStartActivityId() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        return sp.getLong("startActivityId", 0L);
    }

    /**
     * Replaces only the id using apply(), leaving type, duration and both URLs from the last
     * saveStartActivity untouched.
     */
    public static void setStartActivityId(long activityId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("startActivityId", activityId);
        editor.apply();
    }

    /**
     * Show time comes from saveStartActivityShow and defaults to 0.
     */
    public static long getStartActivityShowTime() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        return sp.getLong("startActivityShowTime", 0L);
    }

    /**
     * The type is stored as an int and widened to long on return, so callers get the same number
     * as a long.
     */
    public static long getStartActivityType() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        return sp.getInt("startActivityType", 0);
    }

    /**
     * Display duration, an int defaulting to 0.
     */
    public static int getStartActivityDuration() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        return sp.getInt("startActivityDuration", 0);
    }

    /**
     * Reads startActivityFileURL, which saveStartActivity fills from its imageUrl argument. This
     * is not the jump URL; getStartActivityJumpUrl reads startActivityURL.
     */
    public static String getStartActivityUrl() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        return sp.getString("startActivityFileURL", "");
    }

    /**
     * Overwrites the file (image) URL key, the same key saveStartActivity fills from imageUrl, and
     * leaves the jump URL unchanged.
     */
    public static void setStartActivityUrl(String url) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("startActivityFileURL", url);
        editor.commit();
    }

    /**
     * Jump URL comes from the url argument of saveStartActivity, returned as an empty string when
     * absent.
     */
    public static String getStartActivityJumpUrl() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        return sp.getString("startActivityURL", "");
    }

    /**
     * All five splash fields go through one editor and one commit, so they are saved together.
     * Show time and show count are not touched and carry over from the previous activity.
     */
    public static void saveStartActivity(long activityId, int type, int duration, String imageUrl, String url) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("startActivityId", activityId);
        editor.putInt("startActivityType", type);
        editor.putInt("startActivityDuration", duration);
        editor.putString("startActivityFileURL", imageUrl);
        editor.putString("startActivityURL", url);
        editor.commit();
    }

    /**
     * Writes time and count in one apply() so the pair is saved together.
     */
    public static void saveStartActivityShow(long time, int count) {
        // 读取 SharedPreferences 对象
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("startActivityShowTime", time);
        editor.putInt("startActivityShowCount", count);
        editor.apply();
    }

    /**
     * Show count defaults to 0 when none has been saved.
     */
    public static int getStartActivityShowCount() {
        // 读取 SharedPreferences 对象
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        int showCount = sp.getInt("startActivityShowCount", 0);
        return showCount;
    }

    /**
     * Updates only the count with apply(); the show time saved by saveStartActivityShow stays as
     * it was.
     */
    public static void setStartActivityShowCount(int showCount) {
        // 读取 SharedPreferences 对象
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("StartActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("startActivityShowCount", showCount);
        editor.apply();
    }

    /**
     * The store is named "unreadmessage" plus the current ssId, so each user keeps a separate
     * unread count, read as 0 until set.
     */
    public static void setUnreadMessageNum(int unreadmessage) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("unreadmessage" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("unreadmessagenum", unreadmessage);
        editor.commit();
    }

    public static int getUnreadMessageNum() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("unreadmessage" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        return sp.getInt("unreadmessagenum", 0);
    }

    /**
     * Uses a per-user store named "message" plus the ssId. When a list is already stored, it is
     * parsed, cleared, and its now-empty contents are appended to the argument. The stored JSON
     * therefore becomes exactly the argument serialized by Gson, replacing the previous list.
     */
    public static void saveMessageList(List<InviteBean> inviteBeanList) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("message" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String messageJsonList = sp.getString("message_list", "");
        if (!messageJsonList.equals("")) {
            Gson gsonPre = new Gson();
            List<InviteBean> presonInviteBeanList = gsonPre.fromJson(messageJsonList, new TypeToken<List<InviteBean>>() {}.getType());
            presonInviteBeanList.clear();
            inviteBeanList.addAll(presonInviteBeanList);
        }
        Gson gsonNow = new Gson();
        String newMessage = gsonNow.toJson(inviteBeanList);
        editor.putString("message_list", newMessage);
        editor.commit();
    }

    /**
     * Putting null for a key in SharedPreferences.Editor removes it, so getMessageList then sees
     * the empty default and returns an empty list.
     */
    public static void clearMessageList() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("message" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("message_list", null);
        editor.commit();
    }

    /**
     * Returns a new empty ArrayList when nothing is stored; otherwise it returns the list Gson
     * rebuilds from the stored JSON.
     */
    public static List<InviteBean> getMessageList() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("message" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        String messageJsonList = sp.getString("message_list", "");
        List<InviteBean> inviteBeans = new ArrayList<>();
        if (!messageJsonList.equals("")) {
            Gson gson = new Gson();
            inviteBeans = gson.fromJson(messageJsonList, new TypeToken<List<InviteBean>>() {}.getType());
        }
        return inviteBeans;
    }

    /**
     * The key joins "cpValue", the current ssId and the room id with no separator, e.g. ssId 12
     * and room 345 give "cpValue12345"; the value defaults to 0.
     */
    public static int getCpValue(long roomId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("cpValue" + Sheng.getInstance().getCurrentUser().getSsId() + String.valueOf(roomId), 0);
    }

    /**
     * Stores the value read by getCpValue plus one, e.g. 3 becomes 4, using the same user-and-room
     * key.
     */
    public static void incrementCpValue(int cpValue, long roomId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("cpValue" + Sheng.getInstance().getCurrentUser().getSsId() + String.valueOf(roomId), getCpValue(roomId) + 1);
        editor.commit();
    }

    /**
     * Sets the same user-and-room key back to 0 rather than removing it.
     */
    public static void resetCpValue(long roomId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("cpValue" + Sheng.getInstance().getCurrentUser().getSsId() + String.valueOf(roomId), 0);
        editor.commit();
    }

    /**
     * Unlike cpValue, this key holds only the room id, so every user on the device shares one
     * timestamp per room; the default is 0.
     */
    public static long getCpAddValueTime(long roomId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getLong("cpAddValueTime" + roomId, 0L);
    }

    public static boolean setCpAddValueTime(long roomId, long time) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("cpAddValueTime" + roomId, time);
        return editor.commit();
    }

    /**
     * Boxed Boolean unboxed by putBoolean, so null throws NullPointerException. It is written with
     * apply(), and getBeforeReview defaults to true.
     */
    public static void setBeforeReview(Boolean isReview) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("before_review", isReview);
        editor.apply();
    }

    public static Boolean getBeforeReview() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("before_review", true);
    }

    /**
     * Chat room version is a float defaulting to 1.0f.
     */
    public static boolean setChatRoomVersion(float version) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("chat_room_version", version);
        return editor.commit();
    }

    public static float getChatRoomVersion() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getFloat("chat_room_version", 1.0f);
    }

    /**
     * Gson serializes the object to a JSON string, which is queued with apply() under
     * google_domain.
     */
    public static void setGoogleDomain(ThridPartInfoDomain thridPartInfoDomain) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String thridPartInfoDomainJson = gson.toJson(thridPartInfoDomain);
        editor.putString("google_domain", thridPartInfoDomainJson);
        editor.apply();
    }

    /**
     * Returns null when StringUtils2.isEmpty judges the stored JSON empty, which includes the case
     * where nothing was ever stored; otherwise Gson rebuilds the object.
     */
    public static ThridPartInfoDomain getGoogleDomain() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        String thridPartInfoDomainJson = sp.getString("google_domain", "");
        if (!StringUtils2.isEmpty(thridPartInfoDomainJson)) {
            Gson gson = new Gson();
            return gson.fromJson(thridPartInfoDomainJson, ThridPartInfoDomain.class);
        }
        return null;
    }

    /**
     * Share-complete flag committed synchronously with its result dropped; the say-complete flag
     * below has its own key.
     */
    public static void setHbRainShareComplete(boolean isShared) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("app_official_hb_rain_share_is_complete", isShared);
        editor.commit();
    }

    public static void setHbRainSayComplete(boolean isShared) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("app_official_hb_rain_say_is_complete", isShared);
        editor.commit();
    }

    /**
     * Reads Chat_hbToken_str from the main store and returns an empty string when absent.
     */
    public static String getHBTokenStr() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getString("Chat_hbToken_str", "");
    }

    /**
     * Uses a store of its own, the package name plus "raha", so these keys never mix with the main
     * store.
     */
    public static boolean setRahaLongValue(String key, long value) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName() + "raha", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Returns -100 for a missing key, which leaves 0 and -1 free as real stored values.
     */
    public static long getRahaLongValue(String key) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName() + "raha", MODE_PRIVATE);
        return sp.getLong(key, -100);
    }

    // 检查某个房间发送文本消息的次数是否已达20条
    public static boolean isSendTextLimitReached(long roomId) {
        Sheng sheng = Sheng.getInstance();
        SharedPreferences sp = sheng.getSharedPreferences("room_send_text_record", MODE_PRIVATE);

        // The date is part of the key, so each new day starts a fresh count of 0 with no reset
        // step; keys from earlier days stay in the store.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String todayDate = dateFormat.format(System.currentTimeMillis());

        // 根据用户ID、房间ID和日期查询次数
        int textCount = sp.getInt(sheng.getCurrentUser().getSsId() + "-" + roomId + todayDate, 0);

        // With 19 messages sent this returns false, so the 20th may go out; from 20 on it returns
        // true.
        return textCount >= 20;  // 如果达到20条，返回true
    }

    // 增加某个房间的文本消息发送次数
    public static boolean incrementRoomSendTextCount(long roomId) {
        // Read-modify-write on the same key that isSendTextLimitReached reads, built as ssId + "-"
        // + roomId + date, e.g. user 7 in room 99 gives "7-99" followed by the date. The two
        // methods must build this key identically.
        Sheng sheng = Sheng.getInstance();
        SharedPreferences sp = sheng.getSharedPreferences("room_send_text_record", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String todayDate = dateFormat.format(System.currentTimeMillis());

        // 查询当前次数并加1
        int textCount = sp.getInt(sheng.getCurrentUser().getSsId() + "-" + roomId + todayDate, 0);
        textCount++;

        // 保存更新后的次数
        editor.putInt(sheng.getCurrentUser().getSsId() + "-" + roomId + todayDate, textCount);
        // Returns whether the incremented count was committed.
        return editor.commit();
    }

    // 判断是否在24小时内通过相同的房间邀请过相同的用户
    public static boolean isRoomShareInviteRecent(String roomId, String inviteUserSsId) {
        Sheng sheng = Sheng.getInstance();
        SharedPreferences sp = sheng.getSharedPreferences("room_share_invite_record", MODE_PRIVATE);

        long currentTime = System.currentTimeMillis();
        // The key joins user, room and invitee with dashes. When nothing is recorded it reads 0,
        // making the difference the whole epoch time, far over 24 hours, so the result is false.
        long lastShareTime = sp.getLong(sheng.getCurrentUser().getSsId() + "-" + roomId + "-" + inviteUserSsId, 0L);

        // 计算是否在24小时内
        long timeDifferenceInMillis = currentTime - lastShareTime;
        // Integer division truncates toward zero. For example, 24 h 59 min is 89,940,000 ms, which
        // divides to 24 and returns true, so the window actually runs to just under 25 hours.
        long timeDifferenceInHours = timeDifferenceInMillis / (1000 * 60 * 60); // 转换为小时

        return timeDifferenceInHours <= 24;  // 如果小于等于24小时，返回true
    }

    // 记录某个房间的邀请记录
    public static boolean recordRoomShareInvite(String roomId, String inviteUserSsId) {
        // Saves the current time under the same user-room-invitee key, so isRoomShareInviteRecent
        // returns true for that combination afterwards.
        Sheng sheng = Sheng.getInstance();
        SharedPreferences sp = sheng.getSharedPreferences("room_share_invite_record", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // 保存当前时间
        long currentTime = System.currentTimeMillis();
        editor.putLong(sheng.getCurrentUser().getSsId() + "-" + roomId + "-" + inviteUserSsId, currentTime);

        return editor.commit();
    }

    /**
     * New-register flag is keyed by the given user id rather than the current user, defaults to
     * false, and its setter uses apply().
     */
    public static boolean isNewRegister(long userId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getBoolean("is_new_register" + userId, false);
    }

    public static void setNewRegister(long userId, boolean isNewRegister) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_new_register" + userId, isNewRegister);
        editor.apply();
    }

    /**
     * Language choice is an int code written with apply() and read as 0 when never set.
     */
    public static void setCurrentLanguage(int currentLanguage) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("current_language", currentLanguage);
        editor.apply();
    }

    public static int getCurrentLanguage() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        return sp.getInt("current_language", 0);
    }

    /**
     * The store is per current user; the order id is the key and the given ssId is the stored
     * value.
     */
    public static void setGoogleRechargeOrderId(String order_id, long currentUserSsId) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("google_recharge_order_id" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(order_id, currentUserSsId);
        editor.apply();
    }

    /**
     * Returns a boxed 0 for an order never saved. Lookups only find orders saved while the same
     * user was current, because the store name carries that user's ssId.
     */
    public static Long getGoogleRechargeOrderId(String order_id) {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences("google_recharge_order_id" + Sheng.getInstance().getCurrentUser().getSsId(), MODE_PRIVATE);
        long id = sp.getLong(order_id, 0L);
        return id;
    }

    /**
     * Stores the current time in milliseconds under a per-user key in the main store; the commit
     * result is dropped.
     */
    public static void saveFirstRechargeAlertTime() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("first_recharge_alert" + Sheng.getInstance().getCurrentUser().getSsId(), System.currentTimeMillis());
        editor.commit();
    }

    // 每天只检查一次更新，检查时记录当前时间
    public static boolean shouldCheckUpdateToday() {
        // A stored 0 means no check was ever recorded, so the first call always returns true.
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        long lastCheckTime = sp.getLong("last_check_update", 0L);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = System.currentTimeMillis();
        // Both times are formatted with the default locale and zone and compared as day strings,
        // so a check made earlier the same day gives false, and one made on a previous day lets
        // the check run.
        if (lastCheckTime != 0L && dateFormat.format(currentTime).equals(dateFormat.format(lastCheckTime))) {
            return false;
        }
        // Records the current time before returning true, so later calls that day return false;
        // true is returned whatever commit() reports.
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_check_update", currentTime);
        editor.commit();
        return true;
    }

    /**
     * Stores today's date as a yyyy-MM-dd string under a key that ends with the current user's
     * ssId.
     */
    public static void saveLoginTimeToday() {
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String yyyymmdd = dateFormat.format(new Date().getTime());
        editor.putString("login_save_time" + Sheng.getInstance().getCurrentUser().getSsId(), yyyymmdd);
        editor.commit();
    }

    /**
     * TextUtils.equals compares the stored string with today's date; the empty default never
     * matches, so a user with no saved login gives false.
     */
    public static boolean isLoginSavedToday(){
        SharedPreferences sp = Sheng.getInstance().getSharedPreferences(Sheng.getInstance().getPackageName(), MODE_PRIVATE);
        String yyyymmdd = sp.getString("login_save_time"+Sheng.getInstance().getCurrentUser().getSsId(),"");
        return TextUtils.equals(yyyymmdd, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }
}
