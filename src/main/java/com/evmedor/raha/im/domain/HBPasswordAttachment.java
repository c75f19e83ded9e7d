/*
 * Holds a room red packet notice. It is built for sending through the four-value constructor or
 * filled by parseData when received. All four values are longs packed under their field names.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * Room red packet announced in the chat square (type 47): the room it waits in, its id, its kind
 * (0 normal, otherwise super) and its total coins.
 */
public class HBPasswordAttachment extends CustomAttachment {

    private long roomId;
    private long hbId;
    private long hbType;
    private long totalCoin;

    HBPasswordAttachment() {
        super(47);
    }

    public HBPasswordAttachment(long roomId, long hbId, long hbType, long totalCoin) {
        // this() sets type 47 before the fields are assigned.
        this();
        this.roomId = roomId;
        this.hbId = hbId;
        this.hbType = hbType;
        this.totalCoin = totalCoin;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getHbType() {
        return hbType;
    }

    public long getTotalCoin() {
        return totalCoin;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("roomId", roomId);
        object.put("hbId", hbId);
        object.put("hbType", hbType);
        object.put("totalCoin", totalCoin);
        return object;
    }

    @Override
    protected void parseData(JSONObject object) {
        roomId = object.getLongValue("roomId");
        hbId = object.getLongValue("hbId");
        // Missing keys read as 0, so a message without hbType reads as the normal kind.
        hbType = object.getLongValue("hbType");
        totalCoin = object.getLongValue("totalCoin");
    }
}
