/*
 * Holds one slot prize option: its id, icon, the total coins bet on it, a myBetting flag and its
 * multiplier, with no logic.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SlotPrizeBean implements Serializable {

    private long totalBetCoin;
    private String icon;
    private long id;
    private boolean myBetting;
    /**
     * multiply is an int stored as given; this class does not combine it with totalBetCoin to
     * compute any payout.
     */
    private int multiply;

    public long getTotalBetCoin() {
        return totalBetCoin;
    }

    public void setTotalBetCoin(long totalBetCoin) {
        this.totalBetCoin = totalBetCoin;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isMyBetting() {
        return myBetting;
    }

    public void setMyBetting(boolean myBetting) {
        this.myBetting = myBetting;
    }

    public int getMultiply() {
        return multiply;
    }

    public void setMultiply(int multiply) {
        this.multiply = multiply;
    }
}
