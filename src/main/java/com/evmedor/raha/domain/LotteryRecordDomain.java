/*
 * Holds one lottery record: crId, lotteryNum kept as a string, a numeric num, an int type, and the
 * user's name and profile. Two constructors let callers create either an empty record or one with
 * only its type set.
 */
package com.evmedor.raha.domain;

public class LotteryRecordDomain {
    private long crId;
    private String lotteryNum;
    private long num;
    private int type;
    private String userName;// 用户名
    private String userProfile;// 用户头像

    public LotteryRecordDomain() {
    }

    /**
     * Sets only type, so every other field keeps its default of 0 or null.
     */
    public LotteryRecordDomain(int type) {
        this.type=type;
    }

    public long getCrId() {
        return crId;
    }

    public String getLotteryNum() {
        return lotteryNum;
    }

    public long getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setLotteryNum(String lotteryNum) {
        this.lotteryNum = lotteryNum;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }
}
