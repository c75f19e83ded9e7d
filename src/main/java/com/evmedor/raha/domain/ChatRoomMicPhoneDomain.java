/*
 * Mutable serializable record of one microphone entry: the account, display data such as nickname,
 * profile paths and icon URLs, several numeric states, and two boolean flags. Each getter reads
 * one field and each setter overwrites one field, with no checks, conversion or copying, so any
 * value is kept as given, including negative numbers or null strings. Fields never set keep the
 * Java defaults: 0 for numbers, false for the flags and null for strings.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ChatRoomMicPhoneDomain implements Serializable {

    private int microPhoneType;
    /**
     * Nothing here ties accId to ssId; each one is set on its own.
     */
    private String accId;
    /**
     * The field is spelled lockSate and the accessors use the same spelling, so the JavaBeans
     * property name derived from them is lockSate.
     */
    private int lockSate;
    /**
     * No bounds check is made here, and nothing keeps ids unique across entries.
     */
    private int microphoneId;
    private long ssId;
    private String nickname;
    private String profilePath;
    private String profilePathPriority;
    private int age;
    private int sex;
    /**
     * A plain int that nothing here compares or sorts by.
     */
    private int order;
    private String vipIcoUrl2;
    private long voiceType;
    private int adminType;
    private long nobleId;
    /**
     * Held as a long rather than a boolean, and this class gives no value a meaning, so callers
     * decide which numbers count as valid.
     */
    private long nobleIsValid;
    private String nobleIcoUrl;
    private String headdressUrl;
    /**
     * A long, so values above Integer.MAX_VALUE fit; the field changes only through its setter.
     */
    private long phaseCharmValue;
    private int drawLotState;
    private String roomProfilePathBg;
    private int followType;
    /**
     * Both flags default to false, so a new entry reports neither ripple nor mute until they are
     * set.
     */
    private boolean ripple;
    private boolean mute;

    public int getMicroPhoneType() {
        return microPhoneType;
    }

    public void setMicroPhoneType(int microPhoneType) {
        this.microPhoneType = microPhoneType;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public int getLockSate() {
        return lockSate;
    }

    public void setLockSate(int lockSate) {
        this.lockSate = lockSate;
    }

    public int getMicrophoneId() {
        return microphoneId;
    }

    public void setMicrophoneId(int microphoneId) {
        this.microphoneId = microphoneId;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getProfilePathPriority() {
        return profilePathPriority;
    }

    public void setProfilePathPriority(String profilePathPriority) {
        this.profilePathPriority = profilePathPriority;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getVipIcoUrl2() {
        return vipIcoUrl2;
    }

    public void setVipIcoUrl2(String vipIcoUrl2) {
        this.vipIcoUrl2 = vipIcoUrl2;
    }

    public long getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(long voiceType) {
        this.voiceType = voiceType;
    }

    public int getAdminType() {
        return adminType;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    public long getNobleId() {
        return nobleId;
    }

    public void setNobleId(long nobleId) {
        this.nobleId = nobleId;
    }

    public long getNobleIsValid() {
        return nobleIsValid;
    }

    public void setNobleIsValid(long nobleIsValid) {
        this.nobleIsValid = nobleIsValid;
    }

    public String getNobleIcoUrl() {
        return nobleIcoUrl;
    }

    public void setNobleIcoUrl(String nobleIcoUrl) {
        this.nobleIcoUrl = nobleIcoUrl;
    }

    public String getHeaddressUrl() {
        return headdressUrl;
    }

    public void setHeaddressUrl(String headdressUrl) {
        this.headdressUrl = headdressUrl;
    }

    public long getPhaseCharmValue() {
        return phaseCharmValue;
    }

    public void setPhaseCharmValue(long phaseCharmValue) {
        this.phaseCharmValue = phaseCharmValue;
    }

    public int getDrawLotState() {
        return drawLotState;
    }

    public void setDrawLotState(int drawLotState) {
        this.drawLotState = drawLotState;
    }

    public String getRoomProfilePathBg() {
        return roomProfilePathBg;
    }

    public void setRoomProfilePathBg(String roomProfilePathBg) {
        this.roomProfilePathBg = roomProfilePathBg;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    /**
     * Uses the is prefix, the JavaBeans form for a boolean getter, so the property is named
     * ripple.
     */
    public boolean isRipple() {
        return ripple;
    }

    public void setRipple(boolean ripple) {
        this.ripple = ripple;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
