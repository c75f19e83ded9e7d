/*
 * Holds a moment notice read from a received message, packing and parsing pictureUrl and content
 * under keys of the same names.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * Notice about a moment (type 53): its picture and text.
 */
public class MomentNotifyAttachment extends CustomAttachment {

    private String pictureUrl;
    private String content;

    MomentNotifyAttachment() {
        super(53);
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("pictureUrl", pictureUrl);
        object.put("content", content);
        return object;
    }

    @Override
    protected void parseData(JSONObject object) {
        // Either value is null when its key is missing.
        pictureUrl = object.getString("pictureUrl");
        content = object.getString("content");
    }
}
