/*
 * Serializable record of one coin exchange option: an id, two long coin amounts, an int ratio, a
 * string appleId and two price values, rmb as an int and usd as a double.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ChangeCoinDomain implements Serializable {

    private long id;
    private long goldCoin;
    private long coin;
    /**
     * ratio is stored on its own, and nothing here derives coin from goldCoin or checks that the
     * three agree.
     */
    private int ratio;
    private String appleId;
    private int rmb;
    /**
     * usd is a double, so a value like 0.99 is held in binary floating point and may not be exact.
     */
    private double usd;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(long goldCoin) {
        this.goldCoin = goldCoin;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getAppleId() {
        return appleId;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    public int getRmb() {
        return rmb;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }

    public double getUsd() {
        return usd;
    }

    public void setUsd(double usd) {
        this.usd = usd;
    }
}
