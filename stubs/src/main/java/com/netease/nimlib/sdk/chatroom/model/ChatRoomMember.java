// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.chatroom.model;

/** An account in a chat room. */
public class ChatRoomMember {
    private final String account;
    private String roomId;

    public ChatRoomMember(String roomId, String account) {
        this.roomId = roomId;
        this.account = account;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
