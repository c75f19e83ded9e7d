/*
 * Carries first-recharge status and the reward display data, two image URLs and two day counts,
 * with plain accessors. The two status flags start false, while the URLs and day counts start at
 * fixed defaults that any setter can replace.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class FirstRechargeBean implements Serializable {
    private boolean firstRechargeComplete;
    private boolean firstRechargePopup;
    /**
     * Non-null defaults, so a new instance returns these URLs before any setter runs; setting null
     * replaces them without falling back.
     */
    private String  headdressUrl="https://images.example/web/1589282552677.gif";
    private String  carUrl="https://images.example/web/1587554776491.png";
    /**
     * Both counts start at 3 and are independent; setHeaddressDays does not change carDays.
     */
    private long    headdressDays = 3;
    private long    carDays       = 3;

    public long getCarDays() {
        return carDays;
    }

    public String getCarUrl() {
        return carUrl;
    }

    public long getHeaddressDays() {
        return headdressDays;
    }

    public String getHeaddressUrl() {
        return headdressUrl;
    }

    public boolean isFirstRechargeComplete() {
        return firstRechargeComplete;
    }

    public boolean isFirstRechargePopup() {
        return firstRechargePopup;
    }

    public void setCarDays(long carDays) {
        this.carDays = carDays;
    }

    public void setCarUrl(String carUrl) {
        this.carUrl = carUrl;
    }

    public void setFirstRechargeComplete(boolean firstRechargeComplete) {
        this.firstRechargeComplete = firstRechargeComplete;
    }

    public void setFirstRechargePopup(boolean firstRechargePopup) {
        this.firstRechargePopup = firstRechargePopup;
    }

    public void setHeaddressDays(long headdressDays) {
        this.headdressDays = headdressDays;
    }

    public void setHeaddressUrl(String headdressUrl) {
        this.headdressUrl = headdressUrl;
    }
}
