/*
 * Describes one shop item as a flat serializable bean of twenty-six fields: several URLs, names
 * and text styling, price and duration fields, buy and expiry times, state ints and VIP fields. It
 * has getters and setters only and no logic, so any rule that ties fields together, such as
 * between days and expireDate, lives in calling code.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ShoppingCommodityDomain implements Serializable {

    private String previewUrl;
    /**
     * daysCount is an int while days and days2 are longs; the three are stored independently, and
     * none is derived from another.
     */
    private int daysCount;
    /**
     * An int flag rather than a boolean; this class does not clear or check the duration fields
     * when it is set.
     */
    private int perpetualFlag;
    private long days;
    private long days2;
    private String commodityName;
    private int classify;
    private long commodityId;
    /**
     * shellPrice, shellPrice2 and originalShellPrice are separate longs. Nothing here computes a
     * discount or keeps one below another, so each must be set on its own.
     */
    private long shellPrice;
    private long shellPrice2;
    private String airBubbleUrlPreview;
    /**
     * buyDate and expireDate are raw long values with no unit or time-zone handling in this class,
     * and they default to 0 when unset.
     */
    private long buyDate;
    /**
     * commodityState and wearState are separate int codes that start at 0, and updating one does
     * not touch the other.
     */
    private int commodityState;
    /**
     * dynamicUrl, staticUrl, previewUrl, airBubbleUrlPreview and voiceUrl are independent strings,
     * and any of them may be null.
     */
    private String dynamicUrl;
    /**
     * Holds a key string rather than the avatar itself, as sendCommodityUserNicknameKey does for
     * the nickname; this class resolves neither key.
     */
    private String sendCommodityUserAvatorKey;
    /**
     * A long font size next to a String color; neither is parsed or range-checked here.
     */
    private long commodityTextFontSize;
    private String commodityTextColor;
    private String sendCommodityUserNicknameKey;
    private String voiceUrl;
    private int wearState;
    private long expireDate;
    private long originalShellPrice;
    /**
     * vip is a long number while vipName is text, and this class does not keep the two in step.
     */
    private long vip;
    private String vipName;
    private String staticUrl;
    private String des;

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getDaysCount() {
        return daysCount;
    }

    public void setDaysCount(int daysCount) {
        this.daysCount = daysCount;
    }

    public int getPerpetualFlag() {
        return perpetualFlag;
    }

    public void setPerpetualFlag(int perpetualFlag) {
        this.perpetualFlag = perpetualFlag;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public long getDays2() {
        return days2;
    }

    public void setDays2(long days2) {
        this.days2 = days2;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public long getShellPrice() {
        return shellPrice;
    }

    public void setShellPrice(long shellPrice) {
        this.shellPrice = shellPrice;
    }

    public long getShellPrice2() {
        return shellPrice2;
    }

    public void setShellPrice2(long shellPrice2) {
        this.shellPrice2 = shellPrice2;
    }

    public String getAirBubbleUrlPreview() {
        return airBubbleUrlPreview;
    }

    public void setAirBubbleUrlPreview(String airBubbleUrlPreview) {
        this.airBubbleUrlPreview = airBubbleUrlPreview;
    }

    public long getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(long buyDate) {
        this.buyDate = buyDate;
    }

    public int getCommodityState() {
        return commodityState;
    }

    public void setCommodityState(int commodityState) {
        this.commodityState = commodityState;
    }

    public String getDynamicUrl() {
        return dynamicUrl;
    }

    public void setDynamicUrl(String dynamicUrl) {
        this.dynamicUrl = dynamicUrl;
    }

    public String getSendCommodityUserAvatorKey() {
        return sendCommodityUserAvatorKey;
    }

    public void setSendCommodityUserAvatorKey(String sendCommodityUserAvatorKey) {
        this.sendCommodityUserAvatorKey = sendCommodityUserAvatorKey;
    }

    public long getCommodityTextFontSize() {
        return commodityTextFontSize;
    }

    public void setCommodityTextFontSize(long commodityTextFontSize) {
        this.commodityTextFontSize = commodityTextFontSize;
    }

    public String getCommodityTextColor() {
        return commodityTextColor;
    }

    public void setCommodityTextColor(String commodityTextColor) {
        this.commodityTextColor = commodityTextColor;
    }

    public String getSendCommodityUserNicknameKey() {
        return sendCommodityUserNicknameKey;
    }

    public void setSendCommodityUserNicknameKey(String sendCommodityUserNicknameKey) {
        this.sendCommodityUserNicknameKey = sendCommodityUserNicknameKey;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getWearState() {
        return wearState;
    }

    public void setWearState(int wearState) {
        this.wearState = wearState;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public long getOriginalShellPrice() {
        return originalShellPrice;
    }

    public void setOriginalShellPrice(long originalShellPrice) {
        this.originalShellPrice = originalShellPrice;
    }

    public long getVip() {
        return vip;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
