// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** P2P and team messages: sends them and keeps them, in time order, for the queries. */
public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    /** What each account keeps on this device (the SDK keeps a store per account): its messages, read marks, removed sessions. */
    private final Map<String, Account> accounts = new HashMap<>();

    private static final class Account {
        final List<IMMessage> store = new ArrayList<>();
        /** Uuids of incoming messages that have been read. */
        final Set<String> read = new HashSet<>();
        /** Time at which each session was taken off the recent list. */
        final Map<String, Long> deletedRecent = new HashMap<>();
    }

    private Account mine() {
        return accounts.computeIfAbsent(String.valueOf(NimCore.account()), k -> new Account());
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimCore.setParser(parser);
    }

    /**
     * Stamps and keeps the message; it succeeds and reaches the status observers (the receive observers get only what
     * other accounts send, as in the SDK).
     */
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        NimCore.send(message);
        message.setStatus(MsgStatusEnum.success);
        if (indexOf(message.getUuid()) < 0) mine().store.add(message);
        if (message.getSessionType() == SessionTypeEnum.P2P) NimCore.seen(message.getSessionId());
        NIMClient.getService(MsgServiceObserve.class).status.fire(message);
        return NimCore.result(ResponseCode.RES_SUCCESS, null);
    }

    /**
     * A P2P message that the account named by its session id sent to the logged-in one, as the IM server hands it to
     * this device (another user's reply): kept as incoming and delivered to the receive observers.
     */
    public synchronized void receiveMessage(IMMessage message) {
        message.markReceived(message.getSessionId());
        if (indexOf(message.getUuid()) < 0) mine().store.add(message);
        NimCore.seen(message.getSessionId());
        NIMClient.getService(MsgServiceObserve.class).receive.fire(new ArrayList<>(Collections.singletonList(message)));
    }

    /**
     * Messages of the anchor's session before (QUERY_OLD) or after (QUERY_NEW) its time, the
     * nearest limit of them, oldest first when asc. An anchor of time 0 looking back starts at
     * the newest message.
     */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        long time = old && anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage m : session(anchor.getSessionId(), anchor.getSessionType())) {
            if (old ? m.getTime() < time : m.getTime() > time) found.add(m);
        }
        found.sort((a, b) -> Long.compare(a.getTime(), b.getTime()));
        int from = old ? Math.max(0, found.size() - limit) : 0;
        List<IMMessage> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + limit)));
        if (!asc) Collections.reverse(page);
        return NimCore.result(ResponseCode.RES_SUCCESS, page);
    }

    public synchronized InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage m : mine().store) {
            if (uuids.contains(m.getUuid())) found.add(m);
        }
        return NimCore.result(ResponseCode.RES_SUCCESS, found);
    }

    /** The kept message with the same uuid becomes this one, with all its values. */
    public synchronized void updateIMMessage(IMMessage message) {
        int i = indexOf(message.getUuid());
        if (i >= 0) mine().store.set(i, message);
    }

    public void updateIMMessageStatus(IMMessage message) {
        updateIMMessage(message);
    }

    public synchronized void deleteChattingHistory(IMMessage message) {
        int i = indexOf(message.getUuid());
        if (i >= 0) mine().store.remove(i);
    }

    /** Each session with its newest message and unread count, newest first. */
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        Map<String, IMMessage> newest = new HashMap<>();
        for (IMMessage m : mine().store) {
            IMMessage known = newest.get(m.getSessionId());
            if (known == null || m.getTime() >= known.getTime()) newest.put(m.getSessionId(), m);
        }
        List<RecentContact> contacts = new ArrayList<>();
        for (IMMessage m : newest.values()) {
            Long deleted = mine().deletedRecent.get(m.getSessionId());
            if (deleted == null || m.getTime() > deleted) contacts.add(new Recent(m, unread(m.getSessionId(), m.getSessionType())));
        }
        contacts.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return NimCore.result(ResponseCode.RES_SUCCESS, contacts);
    }

    /** The session leaves the recent list until a newer message; its messages stay, as in the SDK. */
    public synchronized void deleteRecentContact(RecentContact contact) {
        mine().deletedRecent.put(contact.getContactId(), contact.getTime());
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (IMMessage m : mine().store) {
            if (m.getDirect() == MsgDirectionEnum.In && !mine().read.contains(m.getUuid())) count++;
        }
        return count;
    }

    private int unread(String sessionId, SessionTypeEnum type) {
        int count = 0;
        for (IMMessage m : session(sessionId, type)) {
            if (m.getDirect() == MsgDirectionEnum.In && !mine().read.contains(m.getUuid())) count++;
        }
        return count;
    }

    public void clearUnreadCount(String account, SessionTypeEnum type) {
        markRead(account, type, Long.MAX_VALUE);
    }

    /** The session being viewed; its messages count as read. */
    public void setChattingAccount(String account, SessionTypeEnum type) {
        clearUnreadCount(account, type);
    }

    /** Tells the peer the session is read up to the message, which marks it read here too. */
    public InvocationFuture<Void> sendMessageReceipt(String account, IMMessage message) {
        markRead(account, SessionTypeEnum.P2P, message.getTime());
        return NimCore.result(ResponseCode.RES_SUCCESS, null);
    }

    /**
     * From the logged-in account: to itself it reaches the custom-notification observers; to another account, the app's
     * server that holds that user gets it (after this call).
     */
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        String from = NimCore.account();
        notification.setFromAccount(from);
        NimCore.seen(notification.getSessionId());
        NimCore.Server server = NimCore.server();
        if (from != null && from.equals(notification.getSessionId())) {
            receiveCustomNotification(notification);
        } else if (server != null) {
            NimCore.post(() -> server.notified(from, notification.getSessionId(), notification.getContent()));
        }
        return NimCore.result(ResponseCode.RES_SUCCESS, null);
    }

    /** A custom notification another account (held by the app's server) sent to the logged-in one. */
    public void receiveCustomNotification(CustomNotification notification) {
        NIMClient.getService(MsgServiceObserve.class).notification.fire(notification);
    }

    private synchronized void markRead(String account, SessionTypeEnum type, long until) {
        for (IMMessage m : session(account, type)) {
            if (m.getTime() <= until) mine().read.add(m.getUuid());
        }
    }

    private List<IMMessage> session(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage m : mine().store) {
            if (m.getSessionType() == type && m.getSessionId() != null && m.getSessionId().equals(sessionId)) list.add(m);
        }
        return list;
    }

    private static final class Recent implements RecentContact {
        private final IMMessage last;
        private final int unread;

        Recent(IMMessage last, int unread) {
            this.last = last;
            this.unread = unread;
        }

        public String getContactId() {
            return last.getSessionId();
        }

        public MsgTypeEnum getMsgType() {
            return last.getMsgType();
        }

        /** The text of a text message; for a picture or a voice note the short description the SDK gives. */
        public String getContent() {
            if (last.getMsgType() == MsgTypeEnum.image) return "[图片]";
            if (last.getMsgType() == MsgTypeEnum.audio) return "[语音]";
            return last.getContent() == null ? "" : last.getContent();
        }

        public MsgAttachment getAttachment() {
            return last.getAttachment();
        }

        public long getTime() {
            return last.getTime();
        }

        public int getUnreadCount() {
            return unread;
        }
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < mine().store.size(); i++) {
            if (mine().store.get(i).getUuid().equals(uuid)) return i;
        }
        return -1;
    }
}
