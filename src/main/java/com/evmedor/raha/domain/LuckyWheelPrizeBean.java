/*
 * Describes one prize record (gift id, name, price, image URL, count and add time), each set and
 * read directly.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class LuckyWheelPrizeBean implements Serializable {

    private long giftId;
    private String giftName;
    /**
     * giftPrice is long and giftNum is int, so Java widens giftNum and computes giftPrice ×
     * giftNum in long.
     */
    private long giftPrice;
    private String giftUrl;
    private int giftNum;
    /**
     * A raw long; no unit or time zone is applied here.
     */
    private long addDate;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public long getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(long giftPrice) {
        this.giftPrice = giftPrice;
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

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }
}
