/*
 * Holds one gift record: when it was sent, which gift and how many, the gift image, and the
 * sender's nickname and profile path, plus pubDesc and ssId. It has plain getters and setters
 * only, so numeric fields are 0 and strings are null until set.
 */
package com.evmedor.raha.domain;

public class GiftRecordDomain {
    /**
     * Stored as a raw long. This class fixes no unit for it and does no conversion.
     */
    private long addDate;// 发送时间
    private long giftId;// 礼物ID
    private String giftName;// 礼物名称
    /**
     * The count is a long rather than an int, so large counts are not limited to the int range.
     */
    private long giftNum;// 赠送礼物个数
    private String giftUrl;// 赠送礼物URL
    private String nickName;// 发送者昵称
    private String profilePath;// 发送者头像
    private String pubDesc;
    private long ssId;

    public long getAddDate() {
        return addDate;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public long getGiftNum() {
        return giftNum;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public String getPubDesc() {
        return pubDesc;
    }

    public long getSsId() {
        return ssId;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(long giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setPubDesc(String pubDesc) {
        this.pubDesc = pubDesc;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }
}
