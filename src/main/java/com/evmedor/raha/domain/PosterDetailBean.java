/*
 * Serializable holder for a poster's detail view, with the id, ssId, posterUrl, title,
 * description, date range, state, isAppoint and crId fields of PosterActivityDomain plus showId,
 * share and appointment counts and a duration. The two classes share no supertype, so values move
 * between them only field by field through their accessors.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class PosterDetailBean implements Serializable {

    private long id;
    private long ssId;
    private String posterUrl;
    private String activityTitle;
    private String activityDes;
    private long startDate;
    private long endDate;
    private long showId;
    private int state;
    /**
     * An int flag rather than a boolean, with no values defined here; reads 0 until set.
     */
    private int isAppoint;
    private long crId;
    /**
     * shareNum and appointNum are ints, so increments past Integer.MAX_VALUE wrap to negative.
     */
    private int shareNum;
    private int appointNum;
    /**
     * An int here while MusicModelDomain keeps duration as a long; this class fixes no unit.
     */
    private int duration;

    public String getActivityDes() {
        return activityDes;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public int getAppointNum() {
        return appointNum;
    }

    public long getCrId() {
        return crId;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getId() {
        return id;
    }

    public int getIsAppoint() {
        return isAppoint;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public int getShareNum() {
        return shareNum;
    }

    public long getShowId() {
        return showId;
    }

    public long getSsId() {
        return ssId;
    }

    public long getStartDate() {
        return startDate;
    }

    public int getState() {
        return state;
    }

    public void setActivityDes(String activityDes) {
        this.activityDes = activityDes;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setAppointNum(int appointNum) {
        this.appointNum = appointNum;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsAppoint(int isAppoint) {
        this.isAppoint = isAppoint;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setState(int state) {
        this.state = state;
    }
}
