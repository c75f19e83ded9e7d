/*
 * Holds the text of an effect message, set by the sending constructor or by parseData when
 * received.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * Private effect message (type 40); its text travels under the key "content".
 */
public class SendEffectAttachment extends CustomAttachment {

    private String content;

    SendEffectAttachment() {
        super(40);
    }

    public SendEffectAttachment(String content) {
        // this() sets type 40 before content is stored.
        this();
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("content", content);
        return object;
    }

    @Override
    protected void parseData(JSONObject object) {
        content = object.getString("content");
    }
}
