/*
 * Holds a red packet notice read from a received message, packing and parsing its id and blessing
 * under the keys hbId and blessing.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * Red packet posted in the chat square (type 28): its id and blessing text.
 */
public class HBAttachment extends CustomAttachment {

    private long hbId;
    private String blessing;

    HBAttachment() {
        super(28);
    }

    public long getHbId() {
        return hbId;
    }

    public String getBlessing() {
        return blessing;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("hbId", hbId);
        object.put("blessing", blessing);
        return object;
    }

    @Override
    protected void parseData(JSONObject object) {
        // A missing hbId reads as 0 and a missing blessing as null.
        hbId = object.getLongValue("hbId");
        blessing = object.getString("blessing");
    }
}
