/*
 * Serializable holder for one room background record: id, ssId, room type, crId, image URL, add,
 * edit and expiry times, and the int fields switchState, flag and checkFlag. All fields are set
 * and read through accessors, and nothing here compares expireDate with the current time.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class PrivateRoomBgBean implements Serializable {

    private long id;
    private long ssId;
    private int roomType;
    private long crId;
    private String bgUrl;
    /**
     * expireDate, addDate and editDate are longs with no unit fixed by this class; each reads 0
     * until set.
     */
    private long expireDate;
    private long addDate;
    private long editDate;
    /**
     * switchState, flag and checkFlag are plain ints with no values defined here; all read 0 until
     * set.
     */
    private int switchState;
    private int flag;
    private int checkFlag;


    public long getAddDate() {
        return addDate;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    public long getCrId() {
        return crId;
    }

    public long getEditDate() {
        return editDate;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return id;
    }

    public int getRoomType() {
        return roomType;
    }

    public long getSsId() {
        return ssId;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setEditDate(long editDate) {
        this.editDate = editDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }
}
