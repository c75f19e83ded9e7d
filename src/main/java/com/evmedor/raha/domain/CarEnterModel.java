/*
 * Serializable carrier for six display values: four string keys, covering the nickname and avatar
 * of both a sending and a receiving user, plus a text colour string and an int font size. Each
 * accessor stores or returns its value as given.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class CarEnterModel implements Serializable {

    /**
     * The four key fields come in send and receive pairs, each set separately, so one side can be
     * filled while the other stays null.
     */
    private String sendCommodityUserNicknameKey;
    private String receiveCommodityUserNicknameKey;
    private String sendCommodityUserAvatorKey;
    private String receiveCommodityUserAvatorKey;
    /**
     * The colour is kept as a string and the size as an int that defaults to 0, and neither is
     * parsed or bounded here.
     */
    private String commodityTextColor;
    private int commodityTextFontSize;

    public String getSendCommodityUserNicknameKey() {
        return sendCommodityUserNicknameKey;
    }

    public void setSendCommodityUserNicknameKey(String sendCommodityUserNicknameKey) {
        this.sendCommodityUserNicknameKey = sendCommodityUserNicknameKey;
    }

    public String getReceiveCommodityUserNicknameKey() {
        return receiveCommodityUserNicknameKey;
    }

    public void setReceiveCommodityUserNicknameKey(String receiveCommodityUserNicknameKey) {
        this.receiveCommodityUserNicknameKey = receiveCommodityUserNicknameKey;
    }

    public String getSendCommodityUserAvatorKey() {
        return sendCommodityUserAvatorKey;
    }

    public void setSendCommodityUserAvatorKey(String sendCommodityUserAvatorKey) {
        this.sendCommodityUserAvatorKey = sendCommodityUserAvatorKey;
    }

    public String getReceiveCommodityUserAvatorKey() {
        return receiveCommodityUserAvatorKey;
    }

    public void setReceiveCommodityUserAvatorKey(String receiveCommodityUserAvatorKey) {
        this.receiveCommodityUserAvatorKey = receiveCommodityUserAvatorKey;
    }

    public String getCommodityTextColor() {
        return commodityTextColor;
    }

    public void setCommodityTextColor(String commodityTextColor) {
        this.commodityTextColor = commodityTextColor;
    }

    public int getCommodityTextFontSize() {
        return commodityTextFontSize;
    }

    public void setCommodityTextFontSize(int commodityTextFontSize) {
        this.commodityTextFontSize = commodityTextFontSize;
    }
}
