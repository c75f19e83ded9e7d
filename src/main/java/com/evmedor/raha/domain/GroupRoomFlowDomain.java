/*
 * Holds one ranked entry (rank, picture path, nickname, a long price and a day count), set and
 * read field by field.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class GroupRoomFlowDomain implements Serializable {

    /**
     * Stored as given; nothing here keeps ranks unique or in order across entries.
     */
    private int rank;
    private String profilePath;
    private long price;
    private String nickname;
    private int days;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
