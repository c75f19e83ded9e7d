/*
 * Holds one gift's display and pricing data as a mutable serializable bean: each field is set
 * through its setter and read back through its getter, with no validation, derived values or
 * checks between fields. A field keeps its Java default (0, false or null) until its setter runs,
 * so a partly filled instance is normal. The class declares no serialVersionUID, so Java computes
 * one from the class shape, and adding or removing a field changes that computed value.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * Serializing an instance also writes the two nested objects, so it succeeds only when
 * BlindFullAnimDomain and GiftBoxDomain, and whatever they hold, are serializable themselves or
 * the fields are null.
 */
public class GiftDomain implements Serializable {

    private String giftFlag;
    /**
     * price and amount are both int, so a total such as 50000 × 50000 = 2,500,000,000 exceeds
     * Integer.MAX_VALUE (2,147,483,647) and wraps negative unless one operand is widened to long
     * first.
     */
    private int price;
    private long giftId;
    /**
     * Read through isLotteryGift rather than a get- accessor, following the JavaBeans rule for
     * boolean properties, so bean tools see a property named lotteryGift.
     */
    private boolean lotteryGift;
    private int amount;
    /**
     * An int, not a boolean, so it can carry any integer; nothing here limits it to 0 or 1, and
     * bean tools map its accessor getIsMagicGift to a property named isMagicGift.
     */
    private int isMagicGift;
    /**
     * url, url2, url3 and url4 are stored independently, and a getter whose field is null returns
     * null rather than falling back to another URL.
     */
    private String url2;
    private String url3;
    private String url;
    private String giftName;
    private String giftType;
    private int giftVipType;
    private String lotteryPiecesUrl;
    private int lotteryPieces;
    private String lotteryNumUrl;
    private int lotteryNum;
    /**
     * giftCorner through giftCorner4 are likewise independent strings with no fallback between
     * them.
     */
    private String giftCorner3;
    private String giftCorner4;
    private int settleType;
    private String giftCorner;
    private String giftCorner2;
    /**
     * Both nested objects are held by reference, so the getter returns the same instance that was
     * set, and changes made through either holder show up in both.
     */
    private BlindFullAnimDomain blindFullAnimDomain;
    private GiftBoxDomain giftBoxDomain;
    private String url4;
    /**
     * The sender and receiver key strings are stored exactly as given; this class does not look
     * them up or resolve them.
     */
    private String sendGiftUserAvatorKey;
    private String receiveGiftUserAvatorKey;
    /**
     * Stored without a range check, so zero or negative sizes pass through; giftTextColor is kept
     * as raw text and is not parsed here.
     */
    private int giftTextFontSize;
    private String giftTextColor;
    private String sendGiftUserNicknameKey;
    private String receiveGiftUserNicknameKey;

    public String getGiftFlag() {
        return giftFlag;
    }

    public void setGiftFlag(String giftFlag) {
        this.giftFlag = giftFlag;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public boolean isLotteryGift() {
        return lotteryGift;
    }

    public void setLotteryGift(boolean lotteryGift) {
        this.lotteryGift = lotteryGift;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getIsMagicGift() {
        return isMagicGift;
    }

    public void setIsMagicGift(int isMagicGift) {
        this.isMagicGift = isMagicGift;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public int getGiftVipType() {
        return giftVipType;
    }

    public void setGiftVipType(int giftVipType) {
        this.giftVipType = giftVipType;
    }

    public String getLotteryPiecesUrl() {
        return lotteryPiecesUrl;
    }

    public void setLotteryPiecesUrl(String lotteryPiecesUrl) {
        this.lotteryPiecesUrl = lotteryPiecesUrl;
    }

    public int getLotteryPieces() {
        return lotteryPieces;
    }

    public void setLotteryPieces(int lotteryPieces) {
        this.lotteryPieces = lotteryPieces;
    }

    public String getLotteryNumUrl() {
        return lotteryNumUrl;
    }

    public void setLotteryNumUrl(String lotteryNumUrl) {
        this.lotteryNumUrl = lotteryNumUrl;
    }

    public int getLotteryNum() {
        return lotteryNum;
    }

    public void setLotteryNum(int lotteryNum) {
        this.lotteryNum = lotteryNum;
    }

    public String getGiftCorner3() {
        return giftCorner3;
    }

    public void setGiftCorner3(String giftCorner3) {
        this.giftCorner3 = giftCorner3;
    }

    public String getGiftCorner4() {
        return giftCorner4;
    }

    public void setGiftCorner4(String giftCorner4) {
        this.giftCorner4 = giftCorner4;
    }

    public int getSettleType() {
        return settleType;
    }

    public void setSettleType(int settleType) {
        this.settleType = settleType;
    }

    public String getGiftCorner() {
        return giftCorner;
    }

    public void setGiftCorner(String giftCorner) {
        this.giftCorner = giftCorner;
    }

    public String getGiftCorner2() {
        return giftCorner2;
    }

    public void setGiftCorner2(String giftCorner2) {
        this.giftCorner2 = giftCorner2;
    }

    /**
     * Returns null if the setter was never called or was given null.
     */
    public BlindFullAnimDomain getBlindFullAnimDomain() {
        return blindFullAnimDomain;
    }

    public void setBlindFullAnimDomain(BlindFullAnimDomain blindFullAnimDomain) {
        this.blindFullAnimDomain = blindFullAnimDomain;
    }

    public GiftBoxDomain getGiftBoxDomain() {
        return giftBoxDomain;
    }

    public void setGiftBoxDomain(GiftBoxDomain giftBoxDomain) {
        this.giftBoxDomain = giftBoxDomain;
    }

    public String getUrl4() {
        return url4;
    }

    public void setUrl4(String url4) {
        this.url4 = url4;
    }

    public String getSendGiftUserAvatorKey() {
        return sendGiftUserAvatorKey;
    }

    public void setSendGiftUserAvatorKey(String sendGiftUserAvatorKey) {
        this.sendGiftUserAvatorKey = sendGiftUserAvatorKey;
    }

    public String getReceiveGiftUserAvatorKey() {
        return receiveGiftUserAvatorKey;
    }

    public void setReceiveGiftUserAvatorKey(String receiveGiftUserAvatorKey) {
        this.receiveGiftUserAvatorKey = receiveGiftUserAvatorKey;
    }

    public int getGiftTextFontSize() {
        return giftTextFontSize;
    }

    public void setGiftTextFontSize(int giftTextFontSize) {
        this.giftTextFontSize = giftTextFontSize;
    }

    public String getGiftTextColor() {
        return giftTextColor;
    }

    public void setGiftTextColor(String giftTextColor) {
        this.giftTextColor = giftTextColor;
    }

    public String getSendGiftUserNicknameKey() {
        return sendGiftUserNicknameKey;
    }

    public void setSendGiftUserNicknameKey(String sendGiftUserNicknameKey) {
        this.sendGiftUserNicknameKey = sendGiftUserNicknameKey;
    }

    public String getReceiveGiftUserNicknameKey() {
        return receiveGiftUserNicknameKey;
    }

    public void setReceiveGiftUserNicknameKey(String receiveGiftUserNicknameKey) {
        this.receiveGiftUserNicknameKey = receiveGiftUserNicknameKey;
    }
}
