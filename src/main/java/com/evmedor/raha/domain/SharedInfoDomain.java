/*
 * Describes one share action: title, text, image URL and local paths, target web URL, music URL,
 * poster id and a share type code. The static URL prefixes are built once, when the class is
 * initialized, by reading api.share.url from AppConfig and appending fixed page paths; callers
 * then append an id or fill the %s placeholders to form webUrl.
 */
package com.evmedor.raha.domain;

import core.env.app.config.AppConfig;
import java.io.Serializable;

public class SharedInfoDomain implements Serializable {

    /**
     * Share type codes 0 to 4; setSharedType stores any int without checking it against them.
     */
    public static final int SHARED_WEB_TYPE = 0x00;
    public static final int SHARED_SELFLIVE_TYPE = 0x01;//直播自己
    public static final int SHARED_OTHERLIVE_TYPE = 0x02;//直播别人
    public static final int SHARED_SONG_TYPE = 0x03;//歌曲
    public static final int SHARED_MV_TYPE = 0x04;//MV

    /**
     * Prefixes ending in '=' expect the id appended directly, so SHARED_WEB_URL_ROOM + 42 ends in
     * roomShare.html?roomId=42; since the configuration is read here, a later change to
     * api.share.url is not reflected in these constants.
     */
    public static final String SHARED_WEB_URL1 = AppConfig.getConfiguration().getString("api.share.url") + "/h5Share/kongershare.html?ssId=";
    public static final String SHARED_WEB_URL_ROOM = AppConfig.getConfiguration().getString("api.share.url") + "/h5Share/roomShare.html?roomId=";
    public static final String SHARED_WEB_URL_ROOM_ALB = AppConfig.getConfiguration().getString("api.share.url") + "/h5Share/roomShareALB.html?roomId=";
    public static final String SHARED_WEB_URL_AUDIO = AppConfig.getConfiguration().getString("api.share.url") + "/KRmusicshare/index.html?audioId=";
    public static final String SHARED_WEB_URL_ACTIVITY_AUDIO = AppConfig.getConfiguration().getString("api.share.url") + "/h5Share/zuopinfs.html?worksID=";
    /**
     * Placeholders are filled in order roomId then ssId, so String.format(SHARED_WEB_URL_ROOM2,
     * 12, 34) ends in roomShare.html?roomId=12&ssId=34, the same page as SHARED_WEB_URL_ROOM.
     */
    public static final String SHARED_WEB_URL_ROOM2 = AppConfig.getConfiguration().getString("api.share.url") + "/h5Share/roomShare.html?roomId=%s&ssId=%s";
    /**
     * Both this and SHARED_VIDEO_URL take loginKey first and workId second when passed to
     * String.format.
     */
    public static final String SHARED_DYNAMIC_DETAIL_URL = AppConfig.getConfiguration().getString("api.share.url") + "/activities/SGShare/index.html?loginKey=%s&workId=%s";
    public static final String SHARED_VIDEO_URL = AppConfig.getConfiguration().getString("api.share.url") + "/activities/SGShare/video.html?loginKey=%s&workId=%s";

    private String title;
    private String text;
    private String imageUrl;
    private String webUrl;
    private String imagePath;
    private String localImgPath;
    private String musicUrl;
    private int sharedType;
    private long posterId;

    public void setSharedType(int sharedType) {
        this.sharedType = sharedType;
    }

    public int getSharedType() {
        return sharedType;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setPosterId(long posterId) {
        this.posterId = posterId;
    }

    public long getPosterId() {
        return posterId;
    }
}
