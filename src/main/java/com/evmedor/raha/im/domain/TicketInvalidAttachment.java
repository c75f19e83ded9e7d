/*
 * A field-free CustomAttachment built with 27: packData sends an empty object and parseData
 * ignores its input.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

public class TicketInvalidAttachment extends CustomAttachment {

    public TicketInvalidAttachment() {
        super(27);
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject object) {
    }
}
