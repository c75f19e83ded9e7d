/*
 * Holds a gift result: the gift's identifiers, name, memo and several URLs, two optional award
 * lists, and lucky-star reward values. It is a plain serializable bean whose nested
 * LotteryPiecesModel type carries award entries, and nothing here fills, checks or links the
 * fields.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class SSGiftAjaxModelDomain implements Serializable {

    private long giftCode;
    private String giftMemo;
    private String giftUrl2;
    private String giftUrl3;
    private String boxRewardUrl;
    /**
     * Stored as a String rather than a number, so callers that need arithmetic must parse it and
     * deal with a null or non-numeric value themselves.
     */
    private String boxRewardCount;
    private int flag;
    private long giftId;
    private String giftUrl;
    private String giftName;
    /**
     * Both lists start null, unlike the eager lists in LudoGameInfoBean, so callers must check for
     * null before iterating. Serializing this bean with a filled rtList also requires its
     * AwardModel elements to be Serializable.
     */
    private List<AwardModel> rtList;
    private List<LotteryPiecesModel> lotteryPiecesModels;
    /**
     * An int, while giftLuckStarId and giftLuckReward are longs, so values beyond the int range
     * cannot be held here.
     */
    private int giftLuckStarReward;
    private long giftLuckStarId;
    private long giftLuckReward;

    public long getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(long giftCode) {
        this.giftCode = giftCode;
    }

    public String getGiftMemo() {
        return giftMemo;
    }

    public void setGiftMemo(String giftMemo) {
        this.giftMemo = giftMemo;
    }

    public String getGiftUrl2() {
        return giftUrl2;
    }

    public void setGiftUrl2(String giftUrl2) {
        this.giftUrl2 = giftUrl2;
    }

    public String getGiftUrl3() {
        return giftUrl3;
    }

    public void setGiftUrl3(String giftUrl3) {
        this.giftUrl3 = giftUrl3;
    }

    public String getBoxRewardUrl() {
        return boxRewardUrl;
    }

    public void setBoxRewardUrl(String boxRewardUrl) {
        this.boxRewardUrl = boxRewardUrl;
    }

    public String getBoxRewardCount() {
        return boxRewardCount;
    }

    public void setBoxRewardCount(String boxRewardCount) {
        this.boxRewardCount = boxRewardCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public List<AwardModel> getRtList() {
        return rtList;
    }

    public void setRtList(List<AwardModel> rtList) {
        this.rtList = rtList;
    }

    public List<LotteryPiecesModel> getLotteryPiecesModels() {
        return lotteryPiecesModels;
    }

    public void setLotteryPiecesModels(List<LotteryPiecesModel> lotteryPiecesModels) {
        this.lotteryPiecesModels = lotteryPiecesModels;
    }

    public int getGiftLuckStarReward() {
        return giftLuckStarReward;
    }

    public void setGiftLuckStarReward(int giftLuckStarReward) {
        this.giftLuckStarReward = giftLuckStarReward;
    }

    public long getGiftLuckStarId() {
        return giftLuckStarId;
    }

    public void setGiftLuckStarId(long giftLuckStarId) {
        this.giftLuckStarId = giftLuckStarId;
    }

    public long getGiftLuckReward() {
        return giftLuckReward;
    }

    public void setGiftLuckReward(long giftLuckReward) {
        this.giftLuckReward = giftLuckReward;
    }

    /**
     * Exposes its two fields publicly with no accessors, so code reads and writes them directly.
     * It is static and Serializable, so a list of them serializes with the outer bean.
     */
    public static class LotteryPiecesModel implements Serializable {
        public String awardName;
        public String awardUrl;
    }
}
