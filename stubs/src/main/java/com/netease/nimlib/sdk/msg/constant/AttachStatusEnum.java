// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.constant;

/** Transfer state of a message's file; files of messages made here are local, so transferred. */
public enum AttachStatusEnum {
    transferred
}
