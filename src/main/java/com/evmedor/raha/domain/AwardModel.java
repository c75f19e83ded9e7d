/*
 * Serializable award record holding a url, a dialGiftName and an int dayNum, all changeable
 * through setters.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class AwardModel implements Serializable {

    private String url;
    private String dialGiftName;
    private int dayNum;


    public AwardModel() {
    }

    /**
     * Sets only url and dialGiftName, so dayNum keeps its default 0 until setDayNum is called.
     */
    public AwardModel(String url, String dialGiftName) {
        this.url = url;
        this.dialGiftName = dialGiftName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDialGiftName() {
        return dialGiftName;
    }

    public void setDialGiftName(String dialGiftName) {
        this.dialGiftName = dialGiftName;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }
}
