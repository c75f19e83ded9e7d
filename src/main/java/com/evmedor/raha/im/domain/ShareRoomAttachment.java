/*
 * Carries the fields of a room share (ssId, room and show ids, room name and image, text content
 * and an invite kind) as a CustomAttachment constructed with 26. packData writes each field under
 * a JSON key spelled exactly like the field, and parseData reads the same seven keys back. The two
 * methods must change together, or a round trip will drop or misread a value. The no-argument
 * constructor leaves every field at its default until parseData or the setters fill it. The full
 * constructor chains to it, so the 26 is set in one place.
 */
package com.evmedor.raha.im.domain;

import com.alibaba.fastjson.JSONObject;

public class ShareRoomAttachment extends CustomAttachment {

    private long ssId;
    private long roomId;
    private long showId;
    private String roomName;
    private String roomImage;
    private String content;
    private int inviteType;

    public ShareRoomAttachment() {
        super(26);
    }

    public ShareRoomAttachment(long ssId, long roomId, long showId, String roomName, String roomImage, String content, int inviteType) {
        this();
        this.ssId = ssId;
        this.roomId = roomId;
        this.showId = showId;
        this.roomName = roomName;
        this.roomImage = roomImage;
        this.content = content;
        this.inviteType = inviteType;
    }


    public String getContent() {
        return content;
    }

    public int getInviteType() {
        return inviteType;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getShowId() {
        return showId;
    }

    public long getSsId() {
        return ssId;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("ssId", ssId);
        object.put("roomId", roomId);
        object.put("showId", showId);
        object.put("roomName", roomName);
        object.put("roomImage", roomImage);
        object.put("content", content);
        object.put("inviteType", inviteType);
        return object;
    }


    @Override
    protected void parseData(JSONObject object) {
        // getLongValue and getIntValue give 0 for a missing key, so an absent id or invite kind
        // becomes 0 rather than failing. The String keys below come back as null instead.
        ssId = object.getLongValue("ssId");
        roomId = object.getLongValue("roomId");
        showId = object.getLongValue("showId");
        roomName = object.getString("roomName");
        roomImage = object.getString("roomImage");
        content = object.getString("content");
        inviteType = object.getIntValue("inviteType");
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }
}
