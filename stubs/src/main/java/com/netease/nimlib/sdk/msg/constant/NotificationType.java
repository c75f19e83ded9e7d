// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.constant;

/** Kinds of chat-room notification messages. */
public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomMemberKicked, ChatRoomManagerAdd, ChatRoomManagerRemove,
    ChatRoomMemberMuteAdd, ChatRoomMemberMuteRemove
}
