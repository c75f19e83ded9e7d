/*
 * Describes one group member with a long id, a nickname, an age, a sex code and two image path
 * strings, all plain fields with no validation and no defaults beyond Java's own.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class GroupMemberModel implements Serializable {

    private long ssId;
    private String nickname;
    private int age;
    /**
     * An int code that this class neither restricts nor interprets; it reads 0 when never set.
     */
    private int sex;
    private String profilePath;
    private String vipIcoUrl;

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

    public String getVipIcoUrl() {
        return vipIcoUrl;
    }

    public void setVipIcoUrl(String vipIcoUrl) {
        this.vipIcoUrl = vipIcoUrl;
    }
}
