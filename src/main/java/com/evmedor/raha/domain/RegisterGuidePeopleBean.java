/*
 * Carries one suggested person's profile (login name, nickname, picture path, age, sex, numeric
 * ssId) as a serializable bean whose accessors copy fields without validation.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class RegisterGuidePeopleBean implements Serializable{
    private String username;
    private String nickname;
    private String profilePath;
    private int age;
    /**
     * Sex is an int code here, while RelatedRoomInfoDomain stores its sex value as a String, so
     * convert when moving data between them.
     */
    private int sex;
    private long ssId;

    public int getAge() {
        return age;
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

    public String getUsername() {
        return username;
    }

    public void setAge(int age) {
        this.age = age;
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

    public void setUsername(String username) {
        this.username = username;
    }
}
