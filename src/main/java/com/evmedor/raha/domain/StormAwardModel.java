/*
 * Serializable holder with no logic for an award response. It has an int code, a long coin amount
 * and rtList, a list of nested AwardModel entries. Each entry carries a nullable Long
 * stormAwardId, an int dayNum and the strings url, url2, dialGiftName, nickname and profilePath.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class StormAwardModel implements Serializable {

    /**
     * The getter hands back the same list the setter received, so edits made through either
     * reference are shared. For serialization, the assigned list must itself be Serializable.
     */
    private List<AwardModel> rtList;
    /**
     * Primitive, so a code that was never set reads as 0 and looks the same as an explicit 0.
     */
    private int code;
    private long coin;

    public List<AwardModel> getRtList() {
        return rtList;
    }

    public void setRtList(List<AwardModel> rtList) {
        this.rtList = rtList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public static class AwardModel implements Serializable {
        /**
         * Boxed, unlike the other numeric fields here, so it can be null. Auto-unboxing a null
         * value throws NullPointerException.
         */
        private Long stormAwardId;
        private String url;
        private int dayNum;
        private String dialGiftName;
        private String nickname;
        private String profilePath;
        private String url2;

        public Long getStormAwardId() {
            return stormAwardId;
        }

        public void setStormAwardId(Long stormAwardId) {
            this.stormAwardId = stormAwardId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDayNum() {
            return dayNum;
        }

        public void setDayNum(int dayNum) {
            this.dayNum = dayNum;
        }

        public String getDialGiftName() {
            return dialGiftName;
        }

        public void setDialGiftName(String dialGiftName) {
            this.dialGiftName = dialGiftName;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public String getUrl2() {
            return url2;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }
    }
}
