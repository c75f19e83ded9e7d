// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.attachment;

/** Builds the app's own attachments back from their JSON. */
public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
