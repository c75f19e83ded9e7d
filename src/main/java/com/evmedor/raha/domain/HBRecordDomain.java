/*
 * Serializable summary of one hb: its owner's nickname, avatar and message, the coin received, a
 * state code, and a list of HBRecordRobDomain rows. The list is stored and returned by reference,
 * and it stays null until setList is called.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class HBRecordDomain implements Serializable {
    /**
     * Serializing this object also writes every element of the list, which works because
     * HBRecordRobDomain is Serializable.
     */
    private List<HBRecordRobDomain> list;
    private String message;
    private String nickName;// 昵称
    private String profilePath;// 头像
    private long receiveCoin;// 领取的积分
    private long ssId;
    /**
     * An int state code, 0 until set.
     */
    private int state;// 红包状态

    public List<HBRecordRobDomain> getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public long getReceiveCoin() {
        return receiveCoin;
    }

    public long getSsId() {
        return ssId;
    }

    public int getState() {
        return state;
    }

    public void setList(List<HBRecordRobDomain> list) {
        this.list = list;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setReceiveCoin(long receiveCoin) {
        this.receiveCoin = receiveCoin;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setState(int state) {
        this.state = state;
    }
}
