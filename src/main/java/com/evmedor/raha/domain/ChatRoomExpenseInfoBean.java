/*
 * Serializable record of one spending entry. It holds two ids, a long sum, room fields for title
 * and icon, and person fields for nickname, vip values, age, sex and profile path. All accessors
 * store and return values unchanged.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ChatRoomExpenseInfoBean implements Serializable {

    /**
     * id is an int while ssId is a long, so a value cannot move from ssId to id without narrowing.
     */
    private int id;
    /**
     * sumPrice is a long set directly, and this class adds nothing up.
     */
    private long sumPrice;
    private long ssId;
    private String roomTitle;
    private String roomIcon;
    private String nickname;
    private int type;
    /**
     * vipIsValid is a long rather than a boolean, so callers compare it as a number.
     */
    private long vipIsValid;
    private String vipIcoUrl2;
    private int age;
    /**
     * age and sex are ints that default to 0, and a reader cannot tell that default from a 0 that
     * was set.
     */
    private int sex;
    private String profilePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(long sumPrice) {
        this.sumPrice = sumPrice;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVipIsValid() {
        return vipIsValid;
    }

    public void setVipIsValid(long vipIsValid) {
        this.vipIsValid = vipIsValid;
    }

    public String getVipIcoUrl2() {
        return vipIcoUrl2;
    }

    public void setVipIcoUrl2(String vipIcoUrl2) {
        this.vipIcoUrl2 = vipIcoUrl2;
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

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }
}
