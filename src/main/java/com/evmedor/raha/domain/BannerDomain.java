/*
 * Serializable banner record holding two image URL strings, a description, an action URL and two
 * int codes, each stored and returned unchanged by its accessor.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class BannerDomain implements Serializable {

    /**
     * imgUrl2 and imgUrl are independent fields, and setting one never fills or changes the other.
     */
    private String imgUrl2;
    private String des;
    /**
     * actionType and gameType are plain ints that default to 0, and they are not checked against
     * any set of values.
     */
    private int actionType;
    private String actionUrl;
    private int gameType;
    private String imgUrl;

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
