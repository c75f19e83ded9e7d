/*
 * Serializable row for one user's entry under an hb: the hb id, the user's nickname and avatar,
 * the coin received, the time received and ssId. HBRecordDomain keeps a list of these rows.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class HBRecordRobDomain implements Serializable {
    /**
     * An int flag set to 0 explicitly, the same value as Java's default. The code does not say
     * which nonzero values count as set.
     */
    private int bestLuck = 0;// 手气最佳
    private long hbId;// 红包ID
    private String nickName;// 抢红包的用户昵称
    private String profilePath;// 抢红包的用户头像
    private long receiveCoin;// 领取的积分
    /**
     * A raw long time value; no unit or clock is fixed here.
     */
    private long receiveTime;// 领取时间
    private long ssId;

    public int getBestLuck() {
        return bestLuck;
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

    public long getReceiveCoin() {
        return receiveCoin;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getSsId() {
        return ssId;
    }

    public void setBestLuck(int bestLuck) {
        this.bestLuck = bestLuck;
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

    public void setReceiveCoin(long receiveCoin) {
        this.receiveCoin = receiveCoin;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }
}
