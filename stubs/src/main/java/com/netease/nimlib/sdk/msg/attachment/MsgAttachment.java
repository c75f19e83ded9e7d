// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.attachment;

/** What a message carries besides text; toJson is its form on the wire. */
public interface MsgAttachment {
    String toJson(boolean send);
}
