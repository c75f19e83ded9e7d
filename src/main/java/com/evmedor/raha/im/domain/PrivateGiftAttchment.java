/*
 * Holds a private gift message. It is built for sending from a GiftDomain or filled by parseData
 * when received. packData and parseData use the four field names as keys.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.domain.GiftDomain;

/**
 * Gift sent in a private chat (type 50): the gift's id, picture and count, and the charm one gift
 * brings, taken from the gift's price.
 */
public class PrivateGiftAttchment extends CustomAttachment {

    private long giftId;
    private String url;
    private long amount;
    private double afterDiscountCharm;

    PrivateGiftAttchment() {
        super(50);
    }

    public PrivateGiftAttchment(GiftDomain gift) {
        this();
        giftId = gift.getGiftId();
        url = gift.getUrl();
        amount = gift.getAmount();
        // The charm is the gift's price as given; no discount is applied here.
        afterDiscountCharm = gift.getPrice();
    }

    public String getUrl() {
        return url;
    }

    public long getAmount() {
        return amount;
    }

    public double getAfterDiscountCharm() {
        return afterDiscountCharm;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("giftId", giftId);
        object.put("url", url);
        object.put("amount", amount);
        object.put("afterDiscountCharm", afterDiscountCharm);
        return object;
    }

    @Override
    protected void parseData(JSONObject object) {
        // giftId has no getter here, but it is packed and parsed, so it travels with the message.
        // Missing numbers read as 0.
        giftId = object.getLongValue("giftId");
        url = object.getString("url");
        amount = object.getLongValue("amount");
        afterDiscountCharm = object.getDoubleValue("afterDiscountCharm");
    }
}
