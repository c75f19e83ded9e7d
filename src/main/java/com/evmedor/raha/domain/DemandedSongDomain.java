/*
 * Serializable record for one demanded song: three local path strings, the name and singer, a type
 * code, a position and an addDate. Getters and setters read and overwrite single fields with no
 * validation, so paths are not checked for existence and are not normalized.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class DemandedSongDomain implements Serializable {

    private String lrcLocalPath;
    private String intonationUrlLocalPath;
    private int type;
    private String karaokeLocalPath;
    /**
     * A plain int with no range check; nothing here keeps positions unique or contiguous across
     * entries.
     */
    private int position;
    private String omName;
    /**
     * Stored as a long; this class never reads a clock and does not fix the unit, so whoever sets
     * it decides the scale.
     */
    private long addDate;
    private String singerName;

    public String getLrcLocalPath() {
        return lrcLocalPath;
    }

    public void setLrcLocalPath(String lrcLocalPath) {
        this.lrcLocalPath = lrcLocalPath;
    }

    public String getIntonationUrlLocalPath() {
        return intonationUrlLocalPath;
    }

    public void setIntonationUrlLocalPath(String intonationUrlLocalPath) {
        this.intonationUrlLocalPath = intonationUrlLocalPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKaraokeLocalPath() {
        return karaokeLocalPath;
    }

    public void setKaraokeLocalPath(String karaokeLocalPath) {
        this.karaokeLocalPath = karaokeLocalPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOmName() {
        return omName;
    }

    public void setOmName(String omName) {
        this.omName = omName;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }
}
