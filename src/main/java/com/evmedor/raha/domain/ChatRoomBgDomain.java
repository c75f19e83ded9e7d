/*
 * Serializable record of one background entry: an int id and three Android-named URL strings, each
 * stored and returned as given.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ChatRoomBgDomain implements Serializable {

    /**
     * id is an int, so an unset id reads as 0.
     */
    private int id;
    /**
     * androidCover and androidCoverFull are separate strings, and setting one never fills the
     * other.
     */
    private String androidCover;
    private String androidRadioStationUrl;
    private String androidCoverFull;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAndroidCover() {
        return androidCover;
    }

    public void setAndroidCover(String androidCover) {
        this.androidCover = androidCover;
    }

    public String getAndroidRadioStationUrl() {
        return androidRadioStationUrl;
    }

    public void setAndroidRadioStationUrl(String androidRadioStationUrl) {
        this.androidRadioStationUrl = androidRadioStationUrl;
    }

    public String getAndroidCoverFull() {
        return androidCoverFull;
    }

    public void setAndroidCoverFull(String androidCoverFull) {
        this.androidCoverFull = androidCoverFull;
    }
}
