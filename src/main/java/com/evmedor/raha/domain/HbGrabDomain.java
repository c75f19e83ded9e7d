/*
 * Holds the result of one grab: the coin amount, crId and hbId, and a nickname and profile path.
 * Unlike HBDomain it is not Serializable and has only plain accessors, and its numeric fields
 * default to 0.
 */
package com.evmedor.raha.domain;

public class HbGrabDomain {
    private long coin;
    private long crId;
    private long hbId;
    private String nickName;
    private String profilePath;

    public long getCoin() {
        return coin;
    }

    public long getCrId() {
        return crId;
    }

    public long getHbId() {
        return hbId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setHbId(long hbId) {
        this.hbId = hbId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }
}
