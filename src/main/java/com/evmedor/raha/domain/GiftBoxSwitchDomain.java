/*
 * Holds a boolean switch, an icon URL and a long stage value, with plain accessors and no
 * validation; flag starts false, stage at 0 and rocketIcon at null.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class GiftBoxSwitchDomain implements Serializable {

    private boolean flag;
    private String  rocketIcon;
    private long    stage;

    public String getRocketIcon() {
        return rocketIcon;
    }

    public long getStage() {
        return stage;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setRocketIcon(String rocketIcon) {
        this.rocketIcon = rocketIcon;
    }

    public void setStage(long stage) {
        this.stage = stage;
    }
}
