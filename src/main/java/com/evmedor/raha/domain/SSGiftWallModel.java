/*
 * Describes one gift record between two users, with paired ssId and toSsId fields for their ids,
 * nicknames and profile paths, plus the gift image, count, time text, money text and room. It is a
 * plain bean with no logic.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SSGiftWallModel implements Serializable {

    private String timetext;
    private String ssIdProfilePath;
    private String toSsIdProfilePath;
    private String ssIdNickname;
    private String toSsIdNickname;
    private String giftUrl;
    private int giftNum;
    /**
     * Kept as text, like timetext, so any formatting is already done by whoever sets it, and this
     * class does no arithmetic on it.
     */
    private String ssIdMoney;
    private String roomName;
    private long ssId;
    private long toSsId;
    /**
     * The only boxed number here: roomId can be null when no room was set, while ssId and toSsId
     * are primitives that default to 0. Unboxing a null roomId into a long throws
     * NullPointerException.
     */
    private Long roomId;

    public String getTimetext() {
        return timetext;
    }

    public void setTimetext(String timetext) {
        this.timetext = timetext;
    }

    public String getSsIdProfilePath() {
        return ssIdProfilePath;
    }

    public void setSsIdProfilePath(String ssIdProfilePath) {
        this.ssIdProfilePath = ssIdProfilePath;
    }

    public String getToSsIdProfilePath() {
        return toSsIdProfilePath;
    }

    public void setToSsIdProfilePath(String toSsIdProfilePath) {
        this.toSsIdProfilePath = toSsIdProfilePath;
    }

    public String getSsIdNickname() {
        return ssIdNickname;
    }

    public void setSsIdNickname(String ssIdNickname) {
        this.ssIdNickname = ssIdNickname;
    }

    public String getToSsIdNickname() {
        return toSsIdNickname;
    }

    public void setToSsIdNickname(String toSsIdNickname) {
        this.toSsIdNickname = toSsIdNickname;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getSsIdMoney() {
        return ssIdMoney;
    }

    public void setSsIdMoney(String ssIdMoney) {
        this.ssIdMoney = ssIdMoney;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public long getToSsId() {
        return toSsId;
    }

    public void setToSsId(long toSsId) {
        this.toSsId = toSsId;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }
}
