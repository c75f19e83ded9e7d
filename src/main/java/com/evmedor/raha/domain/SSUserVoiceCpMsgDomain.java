/*
 * Represents one CP request message between an applicant, with id, nickname, avatar, sex, age and
 * voice name, and a target with its own id and profile, plus a message id, the time it was sent
 * and a processing state. All members are plain accessors, and getAddDate here returns the raw
 * long rather than formatted text.
 */
package com.evmedor.raha.domain;

public class SSUserVoiceCpMsgDomain extends CommonDomain{
    /**
     * Stored and returned as an unformatted long, so any display formatting is left to the caller.
     */
    private long addDate;   //申请时间
    /**
     * Age is kept for the applicant only; the target side carries sex but no age field.
     */
    private int age;   //年龄
    private String masterVoice; //声线名
    /**
     * Identifies the message itself, separate from both user ids.
     */
    private long msgId;
    private String nickname;    //申请人昵称
    private String profilePath; //申请人头像图片地址
    private int sex;   //申请人性别
    private long ssId;    //申请人usid
    /**
     * Any int is accepted; a fresh instance reads 0, which cannot be told apart from an explicitly
     * stored 0.
     */
    private int state;  //处理状态
    private String toNickname;  //目标昵称
    private String toProfilePath;  //目标头像
    private int toSex; //目标性别
    private long toSsId;    //目标usid

    public long getAddDate() {
        return addDate;
    }

    public int getAge() {
        return age;
    }

    public String getMasterVoice() {
        return masterVoice;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public int getSex() {
        return sex;
    }

    public long getSsId() {
        return ssId;
    }

    public int getState() {
        return state;
    }

    public String getToNickname() {
        return toNickname;
    }

    public String getToProfilePath() {
        return toProfilePath;
    }

    public int getToSex() {
        return toSex;
    }

    public long getToSsId() {
        return toSsId;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setMasterVoice(String masterVoice) {
        this.masterVoice = masterVoice;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setToProfilePath(String toProfilePath) {
        this.toProfilePath = toProfilePath;
    }

    public void setToSex(int toSex) {
        this.toSex = toSex;
    }

    public void setToSsId(long toSsId) {
        this.toSsId = toSsId;
    }
}
