/*
 * Serializable record for one item of a dynamic list. It combines the work itself (URLs, video
 * icon, id, description, type and duration), counters for comments, points and gifts, the poster's
 * profile and location, an optional room, and a list of topics. Every accessor reads or overwrites
 * one field with no validation or copying, so counters can be set negative and strings left null.
 * The rt list is held by reference: a caller that changes the list returned by getRt changes this
 * object. Java serialization of this object also writes that list and its elements.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class DynamicListDomain implements Serializable {

    private String workUrl;
    private String workVideo;
    private String videoIcon;
    private long workId;
    /**
     * The counters are ints that change only through their setters; nothing here increments them
     * or keeps them in step with other data.
     */
    private int commentNum;
    private int followFlag;
    private long ssId;
    private int sex;
    private String profilePath;
    private int pointNum;
    /**
     * PraiseFlag is a String while followFlag is an int, so callers test the two flags in
     * different ways.
     */
    private String praiseFlag;
    /**
     * A primitive long, so an unset room reads as 0 rather than null, and callers cannot tell a
     * zero id from a missing one.
     */
    private long inRoomId;
    private String roomTitle;
    private int workGiftNum;
    private String info;
    /**
     * CountryFlag and nationalAbbreviation are independent strings; nothing here keeps them
     * consistent with each other.
     */
    private String countryFlag;
    private String nationalAbbreviation;
    private String nickName;
    private String workDes;
    private long addDate;
    private int age;
    private int onlineSate;
    private long rechargeVip;
    /**
     * The getter is named getTopUser rather than isTopUser; JavaBeans accepts both forms for a
     * boolean property named topUser.
     */
    private boolean topUser;
    /**
     * An int whose unit is not fixed here, so the code that sets it and the code that reads it
     * must use the same scale.
     */
    private int workDuration;
    private int workType;
    private String location;
    /**
     * Null until setRt runs, so callers check for null before iterating; an empty list and a
     * missing one are different states.
     */
    private List<MomentTopicBean> rt;

    public String getWorkUrl() {
        return workUrl;
    }

    public void setWorkUrl(String workUrl) {
        this.workUrl = workUrl;
    }

    public String getWorkVideo() {
        return workVideo;
    }

    public void setWorkVideo(String workVideo) {
        this.workVideo = workVideo;
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        this.videoIcon = videoIcon;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public String getPraiseFlag() {
        return praiseFlag;
    }

    public void setPraiseFlag(String praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    public long getInRoomId() {
        return inRoomId;
    }

    public void setInRoomId(long inRoomId) {
        this.inRoomId = inRoomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public int getWorkGiftNum() {
        return workGiftNum;
    }

    public void setWorkGiftNum(int workGiftNum) {
        this.workGiftNum = workGiftNum;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getNationalAbbreviation() {
        return nationalAbbreviation;
    }

    public void setNationalAbbreviation(String nationalAbbreviation) {
        this.nationalAbbreviation = nationalAbbreviation;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getWorkDes() {
        return workDes;
    }

    public void setWorkDes(String workDes) {
        this.workDes = workDes;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getOnlineSate() {
        return onlineSate;
    }

    public void setOnlineSate(int onlineSate) {
        this.onlineSate = onlineSate;
    }

    public long getRechargeVip() {
        return rechargeVip;
    }

    public void setRechargeVip(long rechargeVip) {
        this.rechargeVip = rechargeVip;
    }

    public boolean getTopUser() {
        return topUser;
    }

    public void setTopUser(boolean topUser) {
        this.topUser = topUser;
    }

    public int getWorkDuration() {
        return workDuration;
    }

    public void setWorkDuration(int workDuration) {
        this.workDuration = workDuration;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<MomentTopicBean> getRt() {
        return rt;
    }

    public void setRt(List<MomentTopicBean> rt) {
        this.rt = rt;
    }
}
