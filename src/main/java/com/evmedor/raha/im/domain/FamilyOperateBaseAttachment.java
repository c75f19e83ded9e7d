/*
 * Carries the answer fields for the join and leave answers, filled by the sending constructor or
 * by parseData. The subclass supplies the type, and packData writes the keys parseData reads.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer to a family request, shared by FamilyOperateAttachment and OutFamilyOperateAttachment:
 * the uuid of the request message, whether it was accepted, and the family's name.
 */
abstract class FamilyOperateBaseAttachment extends CustomAttachment {

    private String messageId;
    private boolean accept;
    private String familyName;

    /**
     * Used by the parser: fields stay null or false until parseData runs.
     */
    FamilyOperateBaseAttachment(int type) {
        super(type);
    }

    FamilyOperateBaseAttachment(int type, String messageId, boolean accept, String familyName) {
        super(type);
        this.messageId = messageId;
        this.accept = accept;
        this.familyName = familyName;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isAccept() {
        return accept;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("messageId", messageId);
        object.put("accept", accept);
        object.put("familyName", familyName);
        return object;
    }

    @Override
    protected void parseData(JSONObject object) {
        messageId = object.getString("messageId");
        // getBooleanValue returns false when accept is missing, so an incomplete answer reads as
        // not accepted.
        accept = object.getBooleanValue("accept");
        familyName = object.getString("familyName");
    }
}
