/*
 * Builds JSON custom notifications for chat-room events and sends each one point-to-point to a
 * single account through the NIM message service. Every event method follows the same path. It
 * rejects missing input, creates a CustomNotification with P2P session type, and fills a
 * JSONObject with roomid, a numeric command code and event-specific fields. It then stores that
 * JSON string as content and hands the notification to sendNotification. The class keeps no state,
 * so the methods can be called in any order and each call sends at most one notification.
 */
package com.evmedor.raha.service.impl;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间消息提醒
 */
public class ChatRoomNotifierImpl implements ChatRoomListener {
    /**
     * Sends asynchronously through MsgService; none of the three callback branches reports
     * anything back, so callers of the listener methods never learn whether delivery succeeded,
     * failed or threw.
     */
    private void sendNotification(CustomNotification notification) {
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                String msg = "onFailed" + code;
            }

            @Override
            public void onException(Throwable exception) {
                String msg = "onFailed" + exception.getMessage();
            }
        });
    }

    @Override
    public void onEnterRoom(ChatRoomInfo info, String sessionId, int muteType, int microType, String loginKey) {
        // Unlike the other room events, entering also needs a loginKey that StringUtils2.isEmpty
        // accepts, and that key is copied into the payload.
        if (info == null || StringUtils2.isEmpty(sessionId) || StringUtils2.isEmpty(loginKey)) { // 参数不正确，不发消息
            return;
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject jb_content = new JSONObject();
        // A JSONException is caught and printed, and the notification is still sent with whatever
        // fields were added before it, because setContent runs after the try.
        try {
            jb_content.put("roomid", info.getRoomId());
            // This method sends command 6, with muteType and microType copied unchanged into
            // muteInfo and seatNum.
            jb_content.put("command", 6);
            jb_content.put("muteInfo", muteType);
            jb_content.put("seatNum", microType);
            jb_content.put("loginKey", loginKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notification.setContent(jb_content.toString());
        sendNotification(notification);
    }

    @Override
    public void onLeaveRoom(ChatRoomInfo info, String sessionId, int microType) {
        if (info == null || StringUtils2.isEmpty(sessionId)) {
            return;
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("roomid", info.getRoomId());
            // Leaving sends command 10 with only the seat number, and no mute or login data.
            jb_content.put("command", 10);
            jb_content.put("seatNum", microType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notification.setContent(jb_content.toString());
        sendNotification(notification);
    }

    @Override
    public void onRoomNotify(ChatRoomInfo info, String sessionId) {
        if (info == null || StringUtils2.isEmpty(sessionId)) {
            return;
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("roomid", info.getRoomId());
            // onRoomNotify sends the smallest payload: just roomid and command 7.
            jb_content.put("command", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        notification.setContent(jb_content.toString());
        sendNotification(notification);
    }

    @Override
    public void onSendMessage(String sessionId, String fromAccount, String roomId,
                              boolean isMuteAll) {

        // Here sessionId is only null-checked, not passed to StringUtils2.isEmpty, and nothing is
        // sent while isMuteAll is true.
        if (sessionId == null || StringUtils2.isEmpty(fromAccount) || isMuteAll) {
            return;
        }

        CustomNotification notification = new CustomNotification();
        // The recipient is fromAccount, not sessionId as in the other methods; sessionId and
        // roomId fill the roomid and nick fields instead.
        notification.setSessionId(fromAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("roomid", sessionId);
            jb_content.put("command", 9);
            jb_content.put("nick", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        notification.setContent(jb_content.toString());
        sendNotification(notification);
    }

    @Override
    public void onUserKicked(ChatRoomInfo info, String sessionId, int microType) {
        if (info == null || StringUtils2.isEmpty(sessionId)) {
            return;
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("roomid", info.getRoomId());
            jb_content.put("command", 8);
            jb_content.put("seatNum", microType);
            // Command 8 is shared with onMemberMuted; this payload differs from that one only by
            // the extra black field set to 1.
            jb_content.put("black", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notification.setContent(jb_content.toString());
        sendNotification(notification);
    }

    @Override
    public void onMemberBlocked(ChatRoomInfo info, String sessionId, int microType) {
        if (info == null || StringUtils2.isEmpty(sessionId)) {
            return;
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("roomid", info.getRoomId());
            // Blocking sends command 4 with the seat number.
            jb_content.put("command", 4);
            jb_content.put("seatNum", microType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notification.setContent(jb_content.toString());
        sendNotification(notification);
    }

    @Override
    public void onMemberMuted(ChatRoomInfo info, String sessionId, int microType) {
        if (info == null || StringUtils2.isEmpty(sessionId)) {
            return;
        }
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        JSONObject jb_content = new JSONObject();
        try {
            jb_content.put("roomid", info.getRoomId());
            // Same command 8 and fields as onUserKicked but without black, so that field is the
            // only difference in content between the two.
            jb_content.put("command", 8);
            jb_content.put("seatNum", microType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notification.setContent(jb_content.toString());
        sendNotification(notification);
    }
}
