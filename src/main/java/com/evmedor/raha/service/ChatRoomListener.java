/*
 * Callback contract for chat room events: an implementation receives room notifications, sent
 * messages flagged by isAgent, and member changes (kicked, entered, left, blocked, muted), most of
 * them with the room info and an int reason.
 */
package com.evmedor.raha.service;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

/**
 * 聊天室事件回调监听
 */
public interface ChatRoomListener {

    void onRoomNotify(ChatRoomInfo info, String roomId);

    void onSendMessage(String chatRoomId, String uuid, String message, boolean isAgent);

    public void onUserKicked(ChatRoomInfo roomInfo, String userId, int reason);
    public void onEnterRoom(ChatRoomInfo roomInfo, String roomId, int reason, int code, String loginKey);
    public void onLeaveRoom(ChatRoomInfo roomInfo, String roomId, int reason);
    public void onMemberBlocked(ChatRoomInfo roomInfo, String userId, int reason);
    public void onMemberMuted(ChatRoomInfo roomInfo, String userId, int reason);
}
