/*
 * Holds one live broadcast room row as a plain bean: room number, anchor identity and profile,
 * title, notice, tags, visibility and online count, filled through setters and read through
 * getters. Every getter returns its field unchanged except getAddDate, which renders the stored
 * timestamp through MyUtils.formatTimeOfDay.
 */
package com.evmedor.raha.domain;

import com.evmedor.raha.utils.MyUtils;

public class SSUserRoomBroadcastDomain extends CommonDomain{
    /**
     * Kept as a raw long; it leaves the class only as formatted text through getAddDate, never as
     * the number.
     */
    private long addDate;    //添加时间
    private long crId;    //房间号
    private String information;    //简介
    private String label; //标签
    private long neteaseChatId;    //直播房间usid
    private String nickname;    //主播昵称
    private Integer onlineNum;    //在线人数
    private String profilePath; //头像
    private String roomAffiche; //公告
    private String roomTag; //标签id
    private String roomTitle;   //直播间标题
    /**
     * Starts at 0, so an instance whose setter was never called reports 0 with no separate unset
     * marker.
     */
    private int sex = 0;    //性别
    private String showType;    //直播间是否公开
    private long ssId;  //主播usid
    private String username;

    /**
     * Returns a String while setAddDate takes a long, so the value cannot be copied back through
     * the matching setter; each call formats afresh from the stored number.
     */
    public String getAddDate() {
        return MyUtils.formatTimeOfDay(addDate);
    }

    public long getCrId() {
        return crId;
    }

    /**
     * The accessors are spelled getInfomation and setInfomation, so bean-style mapping sees this
     * value under the property name infomation, not information.
     */
    public String getInfomation() {
        return information;
    }

    public String getLabel() {
        return label;
    }

    public long getNeteaseChatId() {
        return neteaseChatId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Boxed Integer, so unlike the primitive fields it is null until set, and unboxing it then
     * throws NullPointerException.
     */
    public Integer getOnlineNum() {
        return onlineNum;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public String getRoomAffiche() {
        return roomAffiche;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public int getSex() {
        return sex;
    }

    public String getShowType() {
        return showType;
    }

    public long getSsId() {
        return ssId;
    }

    public String getUsername() {
        return username;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setInfomation(String information) {
        this.information = information;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNeteaseChatId(long neteaseChatId) {
        this.neteaseChatId = neteaseChatId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnlineNum(Integer onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setRoomAffiche(String roomAffiche) {
        this.roomAffiche = roomAffiche;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
