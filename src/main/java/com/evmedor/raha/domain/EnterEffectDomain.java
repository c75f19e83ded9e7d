/*
 * Carries the data used to show a user's entry effect: nickname, VIP icon, remark and head URLs,
 * optional mount resources, a high-VIP background, and nested CarEnterModel and UserDomain
 * objects. Two constructors fill the identity and VIP fields. Mount, background, car and user data
 * are added afterwards through setters, so any field that is never set stays null or false. The
 * grouped setters write related fields in one call, so a caller does not have to set each of them
 * separately.
 */
package com.evmedor.raha.domain;

public class EnterEffectDomain {
    private String nickName;
    private String bgUrl;// 高级VIP背景URL
    private String mountsName;// 坐骑名称
    private String mountUrl;// 坐骑资源URL
    private String mountVoiceUrl;// 坐骑语音资源URL
    private String headUrl;
    private String vipUrl;// VIP图标URL
    private String remarkUrl;
    private String remarkType;
    /**
     * The boolean fields keep the is prefix, so their bean accessors are isHighVip and setHighVip,
     * and isVipUpdate and setVipUpdate.
     */
    private boolean isHighVip;// 是否显示高级VIP
    private boolean isVipUpdate;// VIP等级有更新
    private CarEnterModel carEnterModel;
    private UserDomain userDomain;

    public UserDomain getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(UserDomain userDomain) {
        this.userDomain = userDomain;
    }

    public CarEnterModel getCarEnterModel() {
        return carEnterModel;
    }

    public void setCarEnterModel(CarEnterModel carEnterModel) {
        this.carEnterModel = carEnterModel;
    }



    public String getBgUrl() {
        return bgUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMountUrl() {
        return mountUrl;
    }

    public String getMountVoiceUrl() {
        return mountVoiceUrl;
    }

    public String getMountsName() {
        return mountsName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemarkType() {
        return remarkType;
    }

    public String getRemarkUrl() {
        return remarkUrl;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public boolean isHighVip() {
        return isHighVip;
    }

    public boolean isVipUpdate() {
        return isVipUpdate;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setHighVip(boolean highVip) {
        isHighVip = highVip;
    }

    /**
     * Sets the flag and its background together. Passing false with a URL still stores that URL,
     * since nothing here links the two values.
     */
    public void setHighVipEnter(boolean isHighVip, String bgUrl) {
        this.isHighVip = isHighVip;
        this.bgUrl = bgUrl;
    }

    public void setMountUrl(String mountUrl) {
        this.mountUrl = mountUrl;
    }

    public void setMountVoiceUrl(String mountVoiceUrl) {
        this.mountVoiceUrl = mountVoiceUrl;
    }

    /**
     * Replaces all three mount fields at once, so passing nulls clears any mount set earlier.
     */
    public void setMounts(String mountsName, String mountUrl, String mountVoiceUrl) {
        this.mountsName = mountsName;
        this.mountUrl = mountUrl;
        this.mountVoiceUrl = mountVoiceUrl;
    }

    public void setMountsName(String mountsName) {
        this.mountsName = mountsName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRemarkType(String remarkType) {
        this.remarkType = remarkType;
    }

    public void setRemarkUrl(String remarkUrl) {
        this.remarkUrl = remarkUrl;
    }

    public void setVipUpdate(boolean vipUpdate) {
        isVipUpdate = vipUpdate;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    /**
     * Full constructor. bgUrl, the mount fields, carEnterModel and userDomain stay null, and
     * isHighVip stays false, until their setters run.
     */
    public EnterEffectDomain(String nickname, String vipUrl, String remarkUrl, String remarkType, String headUrl, boolean isVipUpdate) {
        this.nickName = nickname;
        this.vipUrl = vipUrl;
        this.remarkUrl = remarkUrl;
        this.remarkType = remarkType;
        this.headUrl = headUrl;
        this.isVipUpdate = isVipUpdate;
    }

    /**
     * The short form also leaves remarkUrl, remarkType and headUrl null, so code that reads them
     * must handle null.
     */
    public EnterEffectDomain(String nickName, String vipUrl, boolean isVipUpdate) {
        this.nickName = nickName;
        this.vipUrl = vipUrl;
        this.isVipUpdate = isVipUpdate;
    }
}
