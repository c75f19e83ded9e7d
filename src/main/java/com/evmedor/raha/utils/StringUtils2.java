package com.evmedor.raha.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks and small edits of texts: emptiness, cutting names to a length, urls and local paths.
 */
public class StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /** Empty or white space only. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    /** The first maxLength characters of the text. */
    public static String truncate(String text, int maxLength) {
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    /** The first maxLength characters of the text and "..." when it is longer. */
    public static String ellipsize(String text, int maxLength) {
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength) + "...";
    }

    /** The text without control characters; "" for none. */
    public static String filterText(String text) {
        return text == null ? "" : text.replaceAll("\\p{Cntrl}", "");
    }

    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /** A path to a file that exists on this device. */
    public static boolean isLocalPath(String text) {
        return isNotEmpty(text) && new File(text).exists();
    }

    /** Something an image can be loaded from: a web url or a local file. */
    public static boolean isValidUrl(String text) {
        return isUrl(text) || isLocalPath(text);
    }
}
