// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** Makes P2P and team messages to send. */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        IMMessage message = create(sessionId, type, MsgTypeEnum.text, null);
        message.setContent(text);
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file) {
        return create(sessionId, type, MsgTypeEnum.image, new ImageAttachment(file.getPath()));
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum type, File file, long duration) {
        return create(sessionId, type, MsgTypeEnum.audio, new AudioAttachment(file.getPath(), duration));
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, MsgAttachment attachment) {
        return create(sessionId, type, MsgTypeEnum.custom, attachment);
    }

    /** A message that is never sent, only an anchor in time for queryMessageListEx. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        return new IMMessage(sessionId, type, MsgTypeEnum.text, time);
    }

    private static IMMessage create(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, MsgAttachment attachment) {
        IMMessage message = new IMMessage(sessionId, type, msgType, System.currentTimeMillis());
        message.setAttachment(attachment);
        // Picture and voice attachments count as transferred as soon as the message is built, with
        // nothing uploaded; the real SDK uploads the file when the message is sent.
        if (attachment instanceof AudioAttachment || attachment instanceof ImageAttachment) {
            message.setAttachStatus(AttachStatusEnum.transferred);
        }
        return message;
    }
}
