/*
 * Serializable holder with no logic for nickName, profilePath, an int sex, openId and accessToken.
 * The strings are null until set and sex defaults to 0.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ThridPartInfoDomain implements Serializable {

    private String nickName;
    private String profilePath;
    private int sex;
    private String openId;
    /**
     * Held as a plain String and written out with the rest of the object when the object is
     * serialized.
     */
    private String accessToken;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
