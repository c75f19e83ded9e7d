package com.evmedor.raha.utils;

import android.os.Environment;

import core.env.app.config.AppConfig;

/**
 * Bases of the web (H5) pages the app opens, from the setting api.share.url (no trailing slash, the
 * pages' paths start with one), and the local files the camera, crop and splash-advert download use.
 */
public class UrlConstants {

    public static final String BASE_URL = AppConfig.getConfiguration().getString("api.share.url");
    public static final String baseUrl = BASE_URL;
    public static final String H5_BASE_URL = BASE_URL;
    public static final String webBaseUrl = BASE_URL;
    public static final String HELP_URL = BASE_URL + "/h5Share/helptext.html";
    /** One %s: the loginKey. */
    public static final String WEALTH_LEVEL_URL = BASE_URL + "/activities/wealthLevel/index.html?loginKey=%s";
    /** One %s: the loginKey. */
    public static final String VIP_MEMBER_CENTER = BASE_URL + "/activities/vipCenter/index.html?loginKey=%s";
    /** loginKey, ssId, mode. */
    public static final String USER_WEB_URL = BASE_URL + "/activities/userInfo/index.html?loginKey=%s&ssId=%s&mode=%s";
    public static final String LUDO_GAME_URL = BASE_URL + "/activities/ludo/index.html";

    private static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rumi/";
    public static final String CAMERA_PHOTO_PATH = DIR + "camera_photo.jpg";
    public static final String CAMERA_IMAGE_PATH = DIR + "camera_image.jpg";
    public static final String cameraImagePath = CAMERA_IMAGE_PATH;
    public static final String cameraTempPath = DIR + "camera_temp.jpg";
    public static final String TEMP_PHOTO_PATH = DIR + "temp_photo.jpg";
    /** Ends with a slash: file names are appended. */
    public static final String downloadDir = DIR + "download/";
}
