/*
 * Serializable holder with no logic for a long expiryDate, an int type, a guardIcoUrl string and a
 * long toSsId. Nothing here compares expiryDate with the current time, and the primitive fields
 * read as 0 until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class UserGuardModelDomain implements Serializable {

    private long expiryDate;
    private int type;
    private String guardIcoUrl;
    private long toSsId;

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGuardIcoUrl() {
        return guardIcoUrl;
    }

    public void setGuardIcoUrl(String guardIcoUrl) {
        this.guardIcoUrl = guardIcoUrl;
    }

    public long getToSsId() {
        return toSsId;
    }

    public void setToSsId(long toSsId) {
        this.toSsId = toSsId;
    }
}
