// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.ChatRoomModeEnum;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat rooms: each keeps its members and its message history. What is sent or happens in a room
 * reaches the chat-room observers, which pick their room by the message's session id.
 */
public class ChatRoomService {
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Integer> enterErrors = new HashMap<>();

    private static final class Room {
        final String id;
        String creator;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<ChatRoomMessage> history = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }

        ChatRoomInfo info() {
            return new ChatRoomInfo(id, creator, members.size());
        }
    }

    /** The logged-in user enters; a room's creator is its owner, as the app's server tells (else the first in). */
    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String account = NimCore.account();
        int code = data == null || TextUtils.isEmpty(data.getRoomId()) ? ResponseCode.RES_EPARAM
                : account == null ? ResponseCode.RES_EXCEPTION : ResponseCode.RES_SUCCESS;
        if (code != ResponseCode.RES_SUCCESS) {
            if (data != null) enterErrors.put(data.getRoomId(), code);
            return NimCore.result(code, null);
        }
        Room room = room(data.getRoomId());
        NimCore.Server server = NimCore.server();
        if (room.creator == null) room.creator = server == null ? account : server.chatRoomCreator(room.id);
        ChatRoomMember member = new ChatRoomMember(room.id, account);
        room.members.put(account, member);
        enterErrors.remove(room.id);
        presence(room.id, account, true);
        NIMClient.getService(ChatRoomServiceObserver.class).online.fire(new ChatRoomStatusChangeData(room.id, StatusCode.LOGINED));
        final Room entered = room;
        // The room hears of the entry after the caller has heard of its result.
        NimCore.post(() -> announce(entered, NotificationType.ChatRoomMemberIn, account, account, data.getNotifyExtension()));
        return NimCore.result(ResponseCode.RES_SUCCESS, new EnterChatRoomResultData(room.info(), member));
    }

    public synchronized void exitChatRoom(String roomId) {
        Room room = rooms.get(roomId);
        if (room != null && room.members.remove(NimCore.account()) != null) presence(room.id, NimCore.account(), false);
    }

    public synchronized void exitChatRooms(ChatRoomModeEnum mode) {
        for (Room room : rooms.values()) {
            if (room.members.remove(NimCore.account()) != null) presence(room.id, NimCore.account(), false);
        }
    }

    /** The room as this side of the IM service holds it, made with the members the app's server holds in it. */
    private Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            rooms.put(roomId, room = new Room(roomId));
            NimCore.Server server = NimCore.server();
            for (String account : server == null ? Collections.<String>emptyList() : server.chatRoomMembers(roomId)) {
                room.members.put(account, new ChatRoomMember(roomId, account));
            }
        }
        return room;
    }

    /** Tells the app's server, after the current call, that the account entered or left the room. */
    private static void presence(String roomId, String account, boolean in) {
        NimCore.Server server = NimCore.server();
        if (server != null) NimCore.post(() -> server.chatRoomPresence(roomId, account, in));
    }

    /** Another user (held by the app's server) enters the room: the room and the server hear of it, with the entry's extension. */
    public synchronized void memberEntered(String roomId, String account, Map<String, Object> extension) {
        Room room = room(roomId);
        room.members.put(account, new ChatRoomMember(roomId, account));
        presence(roomId, account, true);
        announce(room, NotificationType.ChatRoomMemberIn, account, account, extension);
    }

    /** Another user leaves the room (operator null), or the operator kicks the account out of it (this device's too). */
    public synchronized void memberLeft(String roomId, String operator, String account) {
        Room room = room(roomId);
        if (room.members.remove(account) == null) return;
        presence(roomId, account, false);
        announce(room, operator == null ? NotificationType.ChatRoomMemberExit : NotificationType.ChatRoomMemberKicked,
                operator == null ? account : operator, account, null);
    }

    /** The operator made the account an admin of the room (true) or no longer one: the room hears of it. */
    public synchronized void memberRole(String roomId, String operator, String account, boolean admin) {
        announce(room(roomId), admin ? NotificationType.ChatRoomManagerAdd : NotificationType.ChatRoomManagerRemove, operator, account, null);
    }

    /** A message another user (held by the app's server) sent into the room, as the IM server hands it to this device. */
    public synchronized void receiveMessage(ChatRoomMessage message, String fromAccount) {
        Room room = room(message.getSessionId());
        message.markReceived(fromAccount);
        NimCore.seen(fromAccount);
        deliver(room, message);
    }

    /** The code of the last failed enter into the room, 0 if none. */
    public synchronized int getEnterErrorCode(String roomId) {
        Integer code = enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    public synchronized InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? NimCore.result(ResponseCode.RES_ENONEXIST, null) : NimCore.result(ResponseCode.RES_SUCCESS, room.info());
    }

    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        Room room = rooms.get(roomId);
        List<ChatRoomMember> members = room == null ? new ArrayList<>() : new ArrayList<>(room.members.values());
        return NimCore.result(ResponseCode.RES_SUCCESS, new ArrayList<>(members.subList(0, Math.min(limit, members.size()))));
    }

    /** The accounts in the room now, as the IM server tells the app's server. */
    public synchronized List<String> memberAccounts(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.members.keySet());
    }

    /** Removes the account from the room and tells the room. */
    public synchronized InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        Room room = rooms.get(roomId);
        if (room == null || room.members.remove(account) == null) return NimCore.result(ResponseCode.RES_ENONEXIST, null);
        presence(roomId, account, false);
        announce(room, NotificationType.ChatRoomMemberKicked, NimCore.account(), account, notifyExtension);
        return NimCore.result(ResponseCode.RES_SUCCESS, null);
    }

    /**
     * A member's message: stamped, kept in the room's history and reported to the status observers; the receive
     * observers get only what other accounts send (receiveMessage), as in the SDK. Fails when the logged-in user is
     * not in the room.
     */
    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        Room room = rooms.get(message.getSessionId());
        if (room == null || !room.members.containsKey(NimCore.account())) {
            message.setStatus(MsgStatusEnum.fail);
            return NimCore.result(ResponseCode.RES_ENONEXIST, null);
        }
        NimCore.send(message);
        message.setStatus(MsgStatusEnum.success);
        if (!room.history.contains(message)) room.history.add(message);
        NIMClient.getService(ChatRoomServiceObserver.class).status.fire(message);
        return NimCore.result(ResponseCode.RES_SUCCESS, null);
    }

    /**
     * History of the room up to (QUERY_OLD, newest first) or after (QUERY_NEW, oldest first) the
     * given time, of the given types, at most limit messages.
     */
    public synchronized InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long time, int limit,
                                                                                         QueryDirectionEnum direction, MsgTypeEnum[] types) {
        Room room = rooms.get(roomId);
        List<ChatRoomMessage> found = new ArrayList<>();
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<MsgTypeEnum> wanted = types == null ? null : Arrays.asList(types);
        for (ChatRoomMessage m : room == null ? Collections.<ChatRoomMessage>emptyList() : room.history) {
            if ((old ? m.getTime() <= time : m.getTime() > time) && (wanted == null || wanted.contains(m.getMsgType()))) found.add(m);
        }
        found.sort((x, y) -> old ? Long.compare(y.getTime(), x.getTime()) : Long.compare(x.getTime(), y.getTime()));
        return NimCore.result(ResponseCode.RES_SUCCESS, new ArrayList<>(found.subList(0, Math.min(limit, found.size()))));
    }

    /** A notification message from the operator about the target, to the whole room. */
    private synchronized void announce(Room room, NotificationType type, String operator, String target, Map<String, Object> extension) {
        NimCore.seen(target);
        NimCore.seen(operator);
        NimUserInfo operatorInfo = NIMClient.getService(UserService.class).getUserInfo(operator);
        ChatRoomMessage message = new ChatRoomMessage(room.id, MsgTypeEnum.notification);
        NimUserInfo targetInfo = NIMClient.getService(UserService.class).getUserInfo(target);
        message.setAttachment(new ChatRoomNotificationAttachment(type, operator, operatorInfo == null ? null : operatorInfo.getName(),
                new ArrayList<>(Collections.singletonList(target)),
                new ArrayList<>(Collections.singletonList(targetInfo == null ? null : targetInfo.getName())), extension));
        message.setStatus(MsgStatusEnum.success);
        deliver(room, message);
    }

    private void deliver(Room room, ChatRoomMessage message) {
        if (!room.history.contains(message)) room.history.add(message);
        ChatRoomServiceObserver observer = NIMClient.getService(ChatRoomServiceObserver.class);
        observer.status.fire(message);
        observer.receive.fire(new ArrayList<>(Collections.singletonList(message)));
    }
}
