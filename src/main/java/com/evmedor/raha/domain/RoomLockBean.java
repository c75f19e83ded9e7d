/*
 * Holds a room lock record: an id, the room id, effective days, an expiry value, and a list of
 * coin-priced options for a number of days.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class RoomLockBean implements Serializable {
    private long id;
    private long crId;
    private int effectiveDays;
    private long expiryDate;
    /**
     * Package-private rather than private, so classes in this package can read or replace the list
     * directly without the setter.
     */
    List<Bean> rtList;

    public long getCrId() {
        return crId;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public long getId() {
        return id;
    }

    public List<Bean> getRtList() {
        return rtList;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setEffectiveDays(int effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRtList(List<Bean> rtList) {
        this.rtList = rtList;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing RoomLockBean.
     * It must be created as outer.new Bean(), and serializing a Bean also serializes that outer
     * object.
     */
    public class Bean implements Serializable{
        private long id;
        private long coin;
        private long days;

        public long getCoin() {
            return coin;
        }

        public long getDays() {
            return days;
        }

        public long getId() {
            return id;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }

        public void setDays(long days) {
            this.days = days;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
