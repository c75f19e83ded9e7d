package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the app's own message attachments. Each subclass passes its type number to this
 * constructor and packs its fields into a data object; on the wire the attachment is
 * {"type": type, "data": {...}}, which CustomAttachParser turns back into the right subclass.
 */
public abstract class CustomAttachment implements MsgAttachment {

    private final int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract JSONObject packData();

    protected abstract void parseData(JSONObject data);
}
