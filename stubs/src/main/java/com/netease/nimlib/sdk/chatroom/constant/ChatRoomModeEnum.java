// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.chatroom.constant;

/** Which entered chat rooms exitChatRooms leaves. */
public enum ChatRoomModeEnum {
    ALL
}
