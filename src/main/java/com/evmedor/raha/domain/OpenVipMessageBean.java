/*
 * Serializable holder for one message carrying a nickname, avatar path, room title and noble id,
 * name and icon URL, all set and read through plain accessors.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class OpenVipMessageBean implements Serializable {

    private String nickName;
    /**
     * An int here, while NobleInfoBean and MuteUserInfoDomain keep nobleId as long, so copying
     * from those needs a narrowing cast.
     */
    private int nobleId;
    private String nobleName;
    private String profilePath;
    private String roomTitle;
    private String nobleIconUrl;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNobleIconUrl() {
        return nobleIconUrl;
    }

    public void setNobleIconUrl(String nobleIconUrl) {
        this.nobleIconUrl = nobleIconUrl;
    }

    public int getNobleId() {
        return nobleId;
    }

    public void setNobleId(int nobleId) {
        this.nobleId = nobleId;
    }

    public String getNobleName() {
        return nobleName;
    }

    public void setNobleName(String nobleName) {
        this.nobleName = nobleName;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }
}
