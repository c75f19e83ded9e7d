/*
 * Holds a friend's basic profile, with age, nickname, profile path, id, username and sex, as a
 * serializable record of plain getters and setters with no validation. Fields start at zero or
 * null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class FriendDomain implements Serializable {
    /**
     * age : 0
     * nickname :
     * sex : 1
     */

    private int age;
    private String nickname;
    private String profilePath;
    private long ssId;
    private String username;
    /**
     * Explicitly 0, matching Java's default, so a new instance reports sex 0.
     */
    private int sex=0;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
