/*
 * Holds one user's profile entry: userName, nickName, age, sex, profilePath, role, VIP fields and
 * ssId, all as plain fields with getters and setters and no logic.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SSFamilyModel implements Serializable {

    private String userName;
    private String nickName;
    private int age;
    private int sex;
    private String profilePath;
    private int role;
    /**
     * Stored as an int rather than a boolean, so what particular values mean comes from callers,
     * and this class only stores it. vipIcoUrl2 is stored separately, and nothing here ties the
     * two together.
     */
    private int vipIsValid;
    private String vipIcoUrl2;
    private long ssId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }
}
