/*
 * Holds a lucky-wheel result as plain serializable fields with getters and setters and no logic of
 * its own. Every number is a long and starts at zero, while list stays null until setList is
 * called.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class LuckyWheelResultBean implements Serializable {

    private long code;
    /**
     * The setter stores the caller's list itself and the getter returns that same reference, so
     * changes made through either one show up in this bean.
     */
    private List<LuckyWheelPrizeBean> list;
    private long propId;
    private long totalGiftPrice;
    private long diamonds;
    private long rewardId;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public List<LuckyWheelPrizeBean> getList() {
        return list;
    }

    public void setList(List<LuckyWheelPrizeBean> list) {
        this.list = list;
    }

    public long getPropId() {
        return propId;
    }

    public void setPropId(long propId) {
        this.propId = propId;
    }

    public long getTotalGiftPrice() {
        return totalGiftPrice;
    }

    public void setTotalGiftPrice(long totalGiftPrice) {
        this.totalGiftPrice = totalGiftPrice;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }
}
