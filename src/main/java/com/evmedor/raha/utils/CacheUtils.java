package com.evmedor.raha.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders, for the settings screen.
 */
public class CacheUtils {

    /** Deletes what the app keeps in its internal cache folder. */
    public static void clearInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** Deletes what the app keeps in its cache folder on external storage. */
    public static void clearExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /** Bytes taken by the folder and everything in it. */
    public static long getFolderSize(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /** For example 0KB, 512KB, 1.5MB, 2.25GB. */
    public static String formatFileSize(long bytes) {
        double kb = bytes / 1024d;
        if (kb < 1024) {
            return String.format(Locale.ENGLISH, "%.0fKB", kb);
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return String.format(Locale.ENGLISH, "%.1fMB", mb);
        }
        return String.format(Locale.ENGLISH, "%.2fGB", mb / 1024d);
    }
}
