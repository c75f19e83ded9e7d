// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.chatroom.constant;

/** Which members fetchRoomMembers asks for; the stand-in answers with all of them. */
public enum MemberQueryType {
}
