/*
 * Nests DiscountBean in the interface, which makes the class implicitly public and static, so it
 * can be named without an instance. The bean holds six private fields, and callers read and write
 * them through its getters and setters. Serializable lets an offer be passed whole.
 */
package com.evmedor.raha.service;

import java.io.Serializable;

/**
 * The commodity sheet service's types; callers write ICommoditySheetService.DiscountBean.
 */
public interface ICommoditySheetService {

/**
 * The recharge discount offer that CoinShopService.getDiscount returns.
 */
public class DiscountBean implements Serializable {
    /**
     * appleId and mon stay null until they are set. The numeric fields start at zero.
     */
    private String appleId;
    private long coin;
    private String mon;
    private long rechargeVip;
    private long reward;
    /**
     * rmb is a double, unlike the long counts above, so it can hold a fractional amount.
     */
    private double rmb;

    public String getAppleId() {
        return this.appleId;
    }

    public long getCoin() {
        return this.coin;
    }

    public String getMon() {
        return this.mon;
    }

    public long getRechargeVip() {
        return this.rechargeVip;
    }

    public long getReward() {
        return this.reward;
    }

    public double getRmb() {
        return this.rmb;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public void setRechargeVip(long rechargeVip) {
        this.rechargeVip = rechargeVip;
    }

    public void setReward(long reward) {
        this.reward = reward;
    }

    public void setRmb(double rmb) {
        this.rmb = rmb;
    }
}
}
