package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * Room signal that a connection ended. Like ConnectedAttachment it has no payload.
 */
public class DisConnectedAttachment extends CustomAttachment {

    public DisConnectedAttachment() {
        super(5);
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject object) {
    }
}
