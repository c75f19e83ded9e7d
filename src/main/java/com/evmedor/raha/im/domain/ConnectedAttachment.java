package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * Room signal that a connection was made. It has no payload; the room presenters recognise it by
 * class and skip it.
 */
public class ConnectedAttachment extends CustomAttachment {

    public ConnectedAttachment() {
        super(4);
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject object) {
    }
}
