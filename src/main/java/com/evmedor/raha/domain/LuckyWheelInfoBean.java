/*
 * Holds a coin balance, an int count and a long price as three independent fields; nothing here
 * checks whether coin covers turntablePrice.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class LuckyWheelInfoBean implements Serializable {

    private long coin;
    /**
     * turntableNum is int while coin and turntablePrice are long.
     */
    private int turntableNum;
    private long turntablePrice;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getTurntableNum() {
        return turntableNum;
    }

    public void setTurntableNum(int turntableNum) {
        this.turntableNum = turntableNum;
    }

    public long getTurntablePrice() {
        return turntablePrice;
    }

    public void setTurntablePrice(long turntablePrice) {
        this.turntablePrice = turntablePrice;
    }
}
