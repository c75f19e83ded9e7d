/*
 * Serializable record of one hb entry: its id, token, owner nickname and avatar, count, total and
 * received coin, state codes and times. It only stores values, with getters and setters copying
 * fields in and out. Nothing checks that received coin stays within the total or that the state
 * codes are in any range. Flags such as isOfficialRainHb are ints rather than booleans, so their
 * meaning depends on values agreed outside this class.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM computes one from the
 * class shape. Adding or removing fields therefore changes that id and stops older serialized
 * copies from being read.
 */
public class HBDomain implements Serializable {
    private long addTime;// 添加时间
    private long crId;
    /**
     * Kept as its own value next to addTime; nothing here takes either value from the clock.
     */
    private long currentTime;
    private String extension;
    private long hbId;// 红包ID
    private String hbToken;
    /**
     * An int flag rather than a boolean, and 0 by default when unset.
     */
    private int isOfficialRainHb;// 官方雨红包标志
    private String message;
    private String nickName;// 昵称
    /**
     * An int, while the coin amounts are longs; the class does not relate num to totalCoin.
     */
    private int num;// 红包个数
    private String profilePath;// 头像
    private long receiveCoin;// 领取的积分
    /**
     * receiveState and state are separate int codes, and both default to 0.
     */
    private int receiveState;// 领取状态
    private long showId;
    private long source;// 来源
    private long ssId;
    private int state;
    private long totalCoin;// 红包总积分
    private long vip;// VIP等级
    private String vipIcoUrl2;

    public long getAddTime() {
        return addTime;
    }

    public long getCrId() {
        return crId;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getExtension() {
        return extension;
    }

    public long getHbId() {
        return hbId;
    }

    public String getHbToken() {
        return hbToken;
    }

    public int getIsOfficialRainHb() {
        return isOfficialRainHb;
    }

    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNum() {
        return num;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public long getReceiveCoin() {
        return receiveCoin;
    }

    public int getReceiveState() {
        return receiveState;
    }

    public long getShowId() {
        return showId;
    }

    public long getSource() {
        return source;
    }

    public long getSsId() {
        return ssId;
    }

    public int getState() {
        return state;
    }

    public long getTotalCoin() {
        return totalCoin;
    }

    public long getVip() {
        return vip;
    }

    public String getVipIcoUrl2() {
        return vipIcoUrl2;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHbId(long hbId) {
        this.hbId = hbId;
    }

    public void setHbToken(String hbToken) {
        this.hbToken = hbToken;
    }

    public void setIsOfficialRainHb(int isOfficialRainHb) {
        this.isOfficialRainHb = isOfficialRainHb;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setReceiveCoin(long receiveCoin) {
        this.receiveCoin = receiveCoin;
    }

    public void setReceiveState(int receiveState) {
        this.receiveState = receiveState;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public void setSource(long source) {
        this.source = source;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotalCoin(long totalCoin) {
        this.totalCoin = totalCoin;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }

    public void setVipIcoUrl2(String vipIcoUrl2) {
        this.vipIcoUrl2 = vipIcoUrl2;
    }
}
