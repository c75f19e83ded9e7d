/*
 * Carries the pairing scores between one user and a partner, each side with id, nickname and
 * avatar, plus two CP tiers: the one the index currently maps to and the next one above it, each
 * with name, icon and threshold. It is a Serializable bean with no logic, so the class itself
 * derives nothing and every value, including both tiers, must be set consistently by the caller.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization uses one computed from the class structure;
 * adding, removing or retyping a field changes it and older serialized copies will no longer
 * deserialize.
 */
public class SSUserVoiceCpIndexDomain implements Serializable{
    /**
     * The three sub-scores attractEachNum, loveNum and toneMatchNum are doubles while cpNum and
     * the tier thresholds are longs, so any arithmetic mixing them must convert explicitly.
     */
    private double attractEachNum;  //吸引彼此指数
    private long cpNum; //cp指数
    /**
     * The current trio and the next trio describe two separate tiers; nothing here ties them to
     * cpNum or to each other, so callers updating one trio must keep the other in step.
     */
    private String currentCpIcoUrl;  //根据cp指数换算的CP，的图标
    private String currentCpName;   //根据cp指数换算的CP，的声线名
    private long currentCpNum;  //根据cp指数换算的CP,的CP指数
    private double loveNum; //爱恋指数
    private String nextCpIcoUrl;    //cp的图标
    private String nextCpName;     //cp的声线名
    private long nextCpNum; //cp的cp指数
    private String nickname;    //昵称
    private String profilePath; //头像图片地址
    /**
     * ssId names the owner of this record and toSsId the partner; swapping them swaps which avatar
     * and nickname belong to which side.
     */
    private long ssId;    //usid
    private String toNickname;  //cp1昵称
    private String toProfilePath;  //cp1头像图片地址
    private long toSsId;    //cp1usid
    private double toneMatchNum;    //音色匹配指数

    public double getAttractEachNum() {
        return attractEachNum;
    }

    public long getCpNum() {
        return cpNum;
    }

    public String getCurrentCpIcoUrl() {
        return currentCpIcoUrl;
    }

    public String getCurrentCpName() {
        return currentCpName;
    }

    public long getCurrentCpNum() {
        return currentCpNum;
    }

    public double getLoveNum() {
        return loveNum;
    }

    public String getNextCpIcoUrl() {
        return nextCpIcoUrl;
    }

    public String getNextCpName() {
        return nextCpName;
    }

    public long getNextCpNum() {
        return nextCpNum;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public long getSsId() {
        return ssId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public String getToProfilePath() {
        return toProfilePath;
    }

    public long getToSsId() {
        return toSsId;
    }

    public double getToneMatchNum() {
        return toneMatchNum;
    }

    public void setAttractEachNum(double attractEachNum) {
        this.attractEachNum = attractEachNum;
    }

    public void setCpNum(long cpNum) {
        this.cpNum = cpNum;
    }

    public void setCurrentCpIcoUrl(String currentCpIcoUrl) {
        this.currentCpIcoUrl = currentCpIcoUrl;
    }

    public void setCurrentCpName(String currentCpName) {
        this.currentCpName = currentCpName;
    }

    public void setCurrentCpNum(long currentCpNum) {
        this.currentCpNum = currentCpNum;
    }

    public void setLoveNum(double loveNum) {
        this.loveNum = loveNum;
    }

    public void setNextCpIcoUrl(String nextCpIcoUrl) {
        this.nextCpIcoUrl = nextCpIcoUrl;
    }

    public void setNextCpName(String nextCpName) {
        this.nextCpName = nextCpName;
    }

    public void setNextCpNum(long nextCpNum) {
        this.nextCpNum = nextCpNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setToProfilePath(String toProfilePath) {
        this.toProfilePath = toProfilePath;
    }

    public void setToSsId(long toSsId) {
        this.toSsId = toSsId;
    }

    public void setToneMatchNum(double toneMatchNum) {
        this.toneMatchNum = toneMatchNum;
    }
}
