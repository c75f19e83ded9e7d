/*
 * Serializable carrier for one advert's values: two URL strings, a long id and two int settings,
 * each held as given by its setter with no parsing or validation.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class AdvertScreenModelDomain implements Serializable {

    private String fileUrl;
    /**
     * advertId is a long, so an unset id reads as 0 rather than null, and this field alone cannot
     * tell an absent id from a real 0.
     */
    private long advertId;
    private int advertFormat;
    private int advertDuration;
    private String targetUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getAdvertId() {
        return advertId;
    }

    public void setAdvertId(long advertId) {
        this.advertId = advertId;
    }

    public int getAdvertFormat() {
        return advertFormat;
    }

    public void setAdvertFormat(int advertFormat) {
        this.advertFormat = advertFormat;
    }

    public int getAdvertDuration() {
        return advertDuration;
    }

    public void setAdvertDuration(int advertDuration) {
        this.advertDuration = advertDuration;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
