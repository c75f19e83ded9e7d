/*
 * Describes one room tag as a boxed id, its text and two picture fields, set through a no-argument
 * constructor and setters.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 房间标签相关
 */
public class SSChatRoomTagModelDomain implements Serializable{
    /**
     * A boxed Long that stays null until set. Compare ids with equals, because == on two
     * separately boxed Long values of 200 compares references.
     */
    private Long roomTagId;
    private String roomTag;
    private String roomTagPhoto;
    private String roomTagPhotoLive;
    public SSChatRoomTagModelDomain() {
    }

    public String getRoomTag() {
        return roomTag;
    }

    public Long getRoomTagId() {
        return roomTagId;
    }

    public String getRoomTagPhoto() {
        return roomTagPhoto;
    }

    public String getRoomTagPhotoLive() {
        return roomTagPhotoLive;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public void setRoomTagId(Long roomTagId) {
        this.roomTagId = roomTagId;
    }

    public void setRoomTagPhoto(String roomTagPhoto) {
        this.roomTagPhoto = roomTagPhoto;
    }

    public void setRoomTagPhotoLive(String roomTagPhotoLive) {
        this.roomTagPhotoLive = roomTagPhotoLive;
    }
}
