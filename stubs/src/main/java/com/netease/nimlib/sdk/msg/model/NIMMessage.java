// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.model;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;
import java.util.UUID;

/** A message of any session: it keeps every value set on it. */
public class NIMMessage {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private long time;
    private String fromAccount = NimCore.account();
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private String content;
    private MsgAttachment attachment;
    private AttachStatusEnum attachStatus;
    private String remoteExtension;
    private Map<String, Object> localExtension;
    private Map<String, Object> pushPayload;
    private String pushContent;
    private CustomMessageConfig config;
    private NIMAntiSpamOption antiSpamOption;

    protected NIMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.time = time;
    }

    /** Stamped when sent: now, by the given account, outgoing. */
    public void markSent(String account) {
        time = System.currentTimeMillis();
        fromAccount = account;
        direct = MsgDirectionEnum.Out;
    }

    /** Stamped when it reaches this device from another account: now, from that account, incoming. */
    public void markReceived(String account) {
        time = System.currentTimeMillis();
        fromAccount = account;
        direct = MsgDirectionEnum.In;
        status = MsgStatusEnum.success;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public long getTime() {
        return time;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    /** Every message here is made by this Android client (client type 1). */
    public int getFromClientType() {
        return 1;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    /** The extension as it travels, JSON: read back anew each time, numbers that fit an int as Integers. */
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension == null ? null : JSON.parseObject(remoteExtension);
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension == null ? null : JSON.toJSONString(remoteExtension);
    }

    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    public void setNIMAntiSpamOption(NIMAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    /** No other client in the process reads what this one sends. */
    public boolean isRemoteRead() {
        return false;
    }
}
