/*
 * Holds a family invitation read from a received message. With only a package-private no-arg
 * constructor, instances come from CustomAttachParser. packData writes the same four keys
 * parseData reads.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

/**
 * Invitation into a family (type 45): the family's id, name and icon and the invitation text.
 */
public class FamilyInviteAttachment extends CustomAttachment {

    private long familyId;
    private String familyName;
    private String familyIcon;
    private String familyInviteMsg;

    /**
     * Sets type 45, the number the parser's case maps to this class.
     */
    FamilyInviteAttachment() {
        super(45);
    }

    public long getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyIcon() {
        return familyIcon;
    }

    public String getFamilyInviteMsg() {
        return familyInviteMsg;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("familyId", familyId);
        object.put("familyName", familyName);
        object.put("familyIcon", familyIcon);
        object.put("familyInviteMsg", familyInviteMsg);
        return object;
    }

    @Override
    protected void parseData(JSONObject object) {
        // A missing familyId reads as 0 and missing strings read as null.
        familyId = object.getLongValue("familyId");
        familyName = object.getString("familyName");
        familyIcon = object.getString("familyIcon");
        familyInviteMsg = object.getString("familyInviteMsg");
    }
}
