/*
 * Holds the family and requester fields for the join and leave requests. They are filled either by
 * the sending constructor from a UserDomain or by parseData from a received message. packData and
 * parseData use the same six keys, so a sent attachment reads back with the same values.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.domain.UserDomain;

/**
 * Fields shared by the requests to join (FamilyApplyAttachment) and to leave
 * (OutFamilyApplyAttachment) a family: the family, the requesting user and the request text.
 */
abstract class FamilyApplyBaseAttachment extends CustomAttachment {

    private long familyId;
    private String familyName;
    private long ssId;
    private String nickname;
    private String username;
    private String desc;

    /**
     * Used when parsing: fields stay 0 or null until parseData runs.
     */
    FamilyApplyBaseAttachment(int type) {
        super(type);
    }

    /**
     * The user's id and names are copied when the attachment is made, so later changes to the user
     * are not seen. user must not be null.
     */
    FamilyApplyBaseAttachment(int type, long familyId, String familyName, UserDomain user, String desc) {
        super(type);
        this.familyId = familyId;
        this.familyName = familyName;
        this.ssId = user.getSsId();
        this.nickname = user.getNickname();
        this.username = user.getUsername();
        this.desc = desc;
    }

    public long getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public long getSsId() {
        return ssId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("familyId", familyId);
        object.put("familyName", familyName);
        object.put("ssId", ssId);
        object.put("nickname", nickname);
        object.put("username", username);
        object.put("desc", desc);
        return object;
    }

    @Override
    protected void parseData(JSONObject object) {
        // Missing keys give 0 for the ids and null for the strings.
        familyId = object.getLongValue("familyId");
        familyName = object.getString("familyName");
        ssId = object.getLongValue("ssId");
        nickname = object.getString("nickname");
        username = object.getString("username");
        desc = object.getString("desc");
    }
}
