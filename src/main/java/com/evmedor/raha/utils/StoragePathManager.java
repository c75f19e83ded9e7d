/*
 * Works out and creates directories on external storage once, in a static initializer that runs
 * when the class is first used, and exposes three of those paths through getters on a lazily
 * created singleton. It also offers small static helpers to test, delete or create a path. When
 * external storage is not mounted no directories are made and the three paths are empty strings.
 */
package com.evmedor.raha.utils;

import android.os.Environment;

import com.evmedor.raha.Sheng;

import java.io.File;

/**
 * 获取手机文件存储基本路径
 */

public class StoragePathManager {

    public static StoragePathManager instance;
    private static String karaokeDirPath;
    private static String decordWavDirPath;
    private static String chatPicCachePath;

    private StoragePathManager() {
    }

    public static boolean fileExists(String path) {

        // True for files and directories alike, since File.exists does not tell them apart.
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // The boolean from delete is ignored, so a failed delete is silent.
        if (file.exists()) file.delete();
    }

    public static void ensureDirectory(String path) {
        File file = new File(path);
        // mkdirs also creates any missing parent directories.
        if (!file.exists()) file.mkdirs();
    }

    public static StoragePathManager getInstance() {
        // Double-checked creation under the class lock; the getters read static fields set by the
        // static block, not per-instance state.
        if (instance == null) {
            synchronized (StoragePathManager.class) {
                if (instance == null) {
                    instance = new StoragePathManager();
                }
            }
        }
        return instance;
    }

    private static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    static {
        if (isExternalStorageMounted()) {
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String packageName = Sheng.getInstance().getPackageName();
            String touchLifeDirPath = externalPath + "/.rumi/";
            String CachePath = externalPath + "/rumi/";
            karaokeDirPath = externalPath + "/Android/data/" + packageName + "/music/ktv/";
            decordWavDirPath = externalPath + "/Android/data/" + packageName + "/music/wav/";
            chatPicCachePath = externalPath + "/";

            // The two top-level folders use mkdir, which creates only the last level and works
            // because their parent is the storage root; the deeper app-specific folders need
            // mkdirs.
            File touchLifeDirectory = new File(touchLifeDirPath);
            if (!touchLifeDirectory.exists()) {
                touchLifeDirectory.mkdir();
            }

            File CacheDirectory = new File(CachePath);
            if (!CacheDirectory.exists()) {
                CacheDirectory.mkdir();
            }

            File karaokeDirectory = new File(karaokeDirPath);
            if(!karaokeDirectory.exists()) {
                karaokeDirectory.mkdirs();
            }

            File decordWavDirectory = new File(decordWavDirPath);
            if(!decordWavDirectory.exists()){
                decordWavDirectory.mkdirs();
            }

            File chatPicCacheDirectory = new File(chatPicCachePath);
            if(!chatPicCacheDirectory.exists()){
                chatPicCacheDirectory.mkdirs();
            }
        } else {
            karaokeDirPath = "";
            decordWavDirPath = "";
            chatPicCachePath = "";
        }
    }

    public String getChatPicCachePath() {
        return chatPicCachePath;
    }

    public String getDecordWavPath() {
        return decordWavDirPath;
    }

    public String getKaraokDirPath() {
        return karaokeDirPath;
    }
}
