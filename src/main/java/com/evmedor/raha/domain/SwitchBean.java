/*
 * Serializable holder with no logic for a boolean state flag, read through isState as JavaBeans
 * does for booleans, and for two int limits, vipLimit and vipLimitRoomBgs, which default to 0.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SwitchBean implements Serializable {

    private boolean state;
    private int vipLimit;
    private int vipLimitRoomBgs;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getVipLimit() {
        return vipLimit;
    }

    public void setVipLimit(int vipLimit) {
        this.vipLimit = vipLimit;
    }

    public int getVipLimitRoomBgs() {
        return vipLimitRoomBgs;
    }

    public void setVipLimitRoomBgs(int vipLimitRoomBgs) {
        this.vipLimitRoomBgs = vipLimitRoomBgs;
    }
}
