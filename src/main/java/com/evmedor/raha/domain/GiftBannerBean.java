/*
 * Holds the data for one gift banner: room id, sender and recipient names and avatars, gift id,
 * count, URL, animation type and room title, as a serializable record with plain getters and
 * setters. Nothing is checked or derived, and fields start at zero or null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * * client:atlas_to -> other
 * {
 * crId: 900,
 * name: 'xxx',
 * avatar: 'xxx',
 * toName: 'xxx',
 * toAvatar:'xxx;
 * isAllUser:false,
 * animType: 9998
 * giftId:1001,
 * giftNum:''xx
 * }
 */
public class GiftBannerBean implements Serializable {
    private long   crId;
    private String name;
    private String avatar;
    private String toName;
    private String toAvatar;
    /**
     * A String rather than a number, so any count text is kept exactly as received and arithmetic
     * needs parsing first.
     */
    private String giftNum;
    /**
     * An int although the class comment's sample shows false; nothing here maps it to a boolean.
     */
    private int    isAllUser;
    /**
     * Stored as a plain int; no accessor checks it against any set of allowed values.
     */
    private int    animType;
    private int    giftId;
    /**
     * giftUrl and roomTitle have no counterpart in the class comment's sample and stay null unless
     * set.
     */
    private String giftUrl;
    private String roomTitle;

    public int getAnimType() {
        return animType;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCrId() {
        return crId;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getIsAllUser() {
        return isAllUser;
    }

    public String getName() {
        return name;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public String getToAvatar() {
        return toAvatar;
    }

    public String getToName() {
        return toName;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setIsAllUser(int isAllUser) {
        this.isAllUser = isAllUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public void setToAvatar(String toAvatar) {
        this.toAvatar = toAvatar;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }
}
