/*
 * Serializable holder with no logic for one user entry. It keeps ids, profile strings, age and
 * sex, location details, VIP and noble icon strings, a relation value, an online string and a
 * boolean checked flag. Every value passes through its getter and setter unchanged.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class UserFollowDomain implements Serializable {

    /**
     * ssId and currentRoomId are primitive longs, so a value that was never set reads as 0 and
     * cannot be told apart from a real 0.
     */
    private long ssId;
    private long currentRoomId;
    private String nickname;
    private String profilePath;
    private int age;
    private int sex;
    /**
     * An int, not a boolean. No range is enforced, so any number set is returned.
     */
    private int distanceSwitch;
    private String location;
    private String info;
    private String nobleIcoUrl;
    /**
     * A long with no rule attached in this class; the getter returns whatever value was last set.
     */
    private long relation;
    /**
     * The only boolean field, and the only one whose getter uses the is prefix. It starts false.
     */
    private boolean checked;
    private int vipIsValid;
    /**
     * vipIcoUrl2 and vipIcoUrl are independent strings; setting one does not change the other.
     */
    private String vipIcoUrl2;
    private String username;
    private String vipIcoUrl;
    /**
     * The field and its accessors, getOnlineSate and setOnlineSate, share this spelling, so a
     * rename must change all three together.
     */
    private String onlineSate;

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public long getCurrentRoomId() {
        return currentRoomId;
    }

    public void setCurrentRoomId(long currentRoomId) {
        this.currentRoomId = currentRoomId;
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

    public int getDistanceSwitch() {
        return distanceSwitch;
    }

    public void setDistanceSwitch(int distanceSwitch) {
        this.distanceSwitch = distanceSwitch;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getNobleIcoUrl() {
        return nobleIcoUrl;
    }

    public void setNobleIcoUrl(String nobleIcoUrl) {
        this.nobleIcoUrl = nobleIcoUrl;
    }

    public long getRelation() {
        return relation;
    }

    public void setRelation(long relation) {
        this.relation = relation;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getVipIsValid() {
        return vipIsValid;
    }

    public void setVipIsValid(int vipIsValid) {
        this.vipIsValid = vipIsValid;
    }

    public String getVipIcoUrl2() {
        return vipIcoUrl2;
    }

    public void setVipIcoUrl2(String vipIcoUrl2) {
        this.vipIcoUrl2 = vipIcoUrl2;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVipIcoUrl() {
        return vipIcoUrl;
    }

    public void setVipIcoUrl(String vipIcoUrl) {
        this.vipIcoUrl = vipIcoUrl;
    }

    public String getOnlineSate() {
        return onlineSate;
    }

    public void setOnlineSate(String onlineSate) {
        this.onlineSate = onlineSate;
    }
}
