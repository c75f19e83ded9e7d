/*
 * Serializable holder with no logic for a user's days, duration and giftPrice figures, together
 * with the strings nickname, username, profilePath and familyTitle.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class UserLiveDataBean implements Serializable {

    /**
     * days is an int while duration and giftPrice are longs. All three default to 0, and the class
     * applies no unit or range.
     */
    private int days;
    private long duration;
    private long giftPrice;
    /**
     * The four strings are null until set and are returned exactly as stored, with no trimming or
     * defaults.
     */
    private String nickname;
    private String username;
    private String profilePath;
    private String familyTitle;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(long giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getFamilyTitle() {
        return familyTitle;
    }

    public void setFamilyTitle(String familyTitle) {
        this.familyTitle = familyTitle;
    }
}
