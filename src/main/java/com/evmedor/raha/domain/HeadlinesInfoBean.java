/*
 * Holds one headline entry: two long ids, an end time, a coin amount, and the poster's picture
 * path, nickname and text, each a plain field with no derived values.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class HeadlinesInfoBean implements Serializable {

    private long id;
    /**
     * A raw long; this class does no expiry check against the clock and applies no unit conversion
     * on set or get.
     */
    private long endTime;
    private long coin;
    private String profilePath;
    private String nickname;
    private String content;
    /**
     * crId is separate from id and both default to 0, so an unset id cannot be told apart from a
     * real id of 0.
     */
    private long crId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCrId() {
        return crId;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }
}
