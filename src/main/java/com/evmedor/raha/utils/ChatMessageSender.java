/*
 * Sends instant messages for the current user through the NIM SDK: private family-application
 * messages, chat-room text, and chat-room entry. The two private senders build a custom attachment
 * from the user held by Sheng, add a push payload and the map from getPrivateBaseExtension, send
 * asynchronously, and on failure code 7101 rewrite the local message status. Chat-room entry goes
 * through enterChatRoomInternal, which merges the user's display fields into the entry
 * notification, times the request, writes the outcome to FileLog and hands it to the caller's
 * callback. No method returns a result; outcomes arrive only through callbacks.
 */
package com.evmedor.raha.utils;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.im.domain.FamilyApplyAttachment;
import com.evmedor.raha.im.domain.OutFamilyApplyAttachment;

import java.util.HashMap;
import java.util.Map;

public class ChatMessageSender {

    // 发送家族申请私信消息
    public static void sendFamilyApplyMessage(long familyId, String toAccid) {
        // The user is dereferenced with no null check, here and in getPrivateBaseExtension, so
        // this may only be called while a current user is present.
        UserDomain user = Sheng.getInstance().getCurrentUser();
        // Both extra string arguments are empty here, whereas sendOutFamilyApplyMessage passes its
        // remark as the last argument to its own attachment type.
        FamilyApplyAttachment attachment = new FamilyApplyAttachment(familyId, "", user, "");
        final IMMessage message = MessageBuilder.createCustomMessage(toAccid, SessionTypeEnum.P2P, attachment);
        // The payload is a fresh map per message: sessionId is the user's ssId with the prefix rh,
        // so an ssId of 1024 gives rh1024, and nickName is the user's nickname.
        Map<String, Object> pushPayload = new HashMap<>();
        pushPayload.put("sessionId", "rh" + user.getSsId());
        pushPayload.put("nickName", user.getNickname());
        message.setPushPayload(pushPayload);
        message.setRemoteExtension(getPrivateBaseExtension());
        // send message to your peers
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }
            @Override
            public void onFailed(int code) {
                String appendStr = "私信发送失败 code : " + code;
                if (code == 7101){// 该错误码下本地消息仍标记为发送成功
                    // Only this code changes anything; every other failure code and any exception
                    // leave the message with whatever status the SDK gave it. The status is set on
                    // the object first, then passed to updateIMMessageStatus so the SDK's stored
                    // message reflects it.
                    message.setStatus(MsgStatusEnum.success);
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                }
            }
            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    // 聊天室文本信息
    public static void sendChatRoomText(String text){
        // Null text, or text whose trimmed form is exactly 0 such as " 0 ", is dropped without
        // sending; an empty string or "00" still goes through.
        if(null == text || text.trim().equals("0")) return;;
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(text, "");
        Map<String, Object> extension = MyUtils.getRoomBaseExtension();
        // Map.put overwrites any type entry already present in the map returned by
        // MyUtils.getRoomBaseExtension, so every text message sent here carries type 9.
        extension.put("type", 9);
        message.setRemoteExtension(extension);
        // The call returns at once; the callbacks only build local strings, so the caller learns
        // nothing about whether the send worked.
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onException(Throwable throwable) {
                String msg = "私信发送异常" + throwable.getLocalizedMessage();
            }
            @Override
            public void onFailed(int i) {
                String msg = "私信发送失败 code : " + i;
            }
        });
    }



    public static void enterChatRoom4(String roomId, final RequestCallback<EnterChatRoomResultData> callback) {
        // Only the room id is set on the entry data; any notify extension comes solely from
        // enterChatRoomInternal.
        EnterChatRoomData enterChatRoomData = new EnterChatRoomData(roomId);
        enterChatRoomInternal(enterChatRoomData, callback);
    }

    public static void enterChatRoomInternal(EnterChatRoomData data, final RequestCallback<EnterChatRoomResultData> callback) {
        if (data != null) {
            // An existing notify extension is kept and extended; the keys written below overwrite
            // entries of the same name, so a caller-supplied vip of 0 is replaced by the current
            // user's vip. With no extension, a new map is created.
            Map<String, Object> ext = data.getNotifyExtension();
            UserDomain user = Sheng.getInstance().getCurrentUser();
            if (ext == null) ext = new HashMap<>();
            ext.put("nobleId", user.getNobleId());
            ext.put("nobleName", user.getNobleName());
            ext.put("nobleIcoUrl", user.getNobleIcoUrl());
            ext.put("nobleIsValid", user.getNobleIsValid());
            ext.put("nobleHeadBorder", user.getNobleHeadBorder());
            ext.put("vipIcoUrl", user.getVipIcoUrl());
            ext.put("vipIcoUrl2", user.getVipIcoUrl2());
            ext.put("vipIsValid", user.getVipIsValid());
            ext.put("profilePath", user.getProfilePath());
            ext.put("vip", user.getVip());
            ext.put("vipEffectBgUrl", user.getVipEffectBgUrl());
            data.setNotifyExtension(ext);
        }
        // Each callback subtracts this from its own end time for the log line; a start of 1000 and
        // an end of 1350 log 350 ms. The time covers the whole asynchronous entry request, not
        // just this method.
        final long startTime = System.currentTimeMillis();
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData result) {
                        long endTime = System.currentTimeMillis();
                        FileLog.Companion.getInstance().writeError("netease enterRoom success: " + (endTime - startTime) + " ms ");
                        // Every outcome is logged first and then forwarded unchanged to the
                        // caller's callback, which therefore must not be null.
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int code) {
                        long endTime = System.currentTimeMillis();
                        StringBuilder builder = new StringBuilder();
                        builder.append("netease enterRoom failed: ");
                        builder.append("code :");
                        builder.append(code);
                        builder.append(endTime - startTime);
                        builder.append(" ms ");
                        FileLog.Companion.getInstance().writeError(builder.toString());
                        callback.onFailed(code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        long endTime = System.currentTimeMillis();
                        FileLog.Companion.getInstance().writeError("netease enterRoom exception: " + (endTime - startTime) + " ms ");
                        callback.onException(exception);
                    }
                });
    }

    public static void sendOutFamilyApplyMessage(long familyId, String toAccid, String remark) {
        UserDomain user = Sheng.getInstance().getCurrentUser();
        // Same flow as sendFamilyApplyMessage, except for the attachment class and the remark,
        // which is passed through from the caller instead of an empty string.
        OutFamilyApplyAttachment attachment = new OutFamilyApplyAttachment(familyId, "", user, remark);
        final IMMessage message = MessageBuilder.createCustomMessage(toAccid, SessionTypeEnum.P2P, attachment);
        Map<String, Object> pushPayload = new HashMap<>();
        pushPayload.put("sessionId", "rh" + user.getSsId());
        pushPayload.put("nickName", user.getNickname());
        message.setPushPayload(pushPayload);
        message.setRemoteExtension(getPrivateBaseExtension());
        // send message to your peers
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }
            @Override
            public void onFailed(int code) {
                String appendStr = "私信发送失败 code : " + code;
                if (code == 7101){// 该错误码下本地消息仍标记为发送成功
                    message.setStatus(MsgStatusEnum.success);
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                }
            }
            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    public static Map<String, Object> getPrivateBaseExtension() {
        UserDomain loginUser = Sheng.getInstance().getCurrentUser();
        // A new map is built on each call. Only nickname, profile path and vip come from the user;
        // the vip icon fields, vip_valid, familyid and familyname are fixed placeholder values,
        // with familyid as the string -1.
        Map<String, Object> extension = new HashMap<>();
        extension.put("nickName", loginUser.getNickname());
        extension.put("userPrifileUrl", loginUser.getProfilePath());
        extension.put("vip", loginUser.getVip());
        extension.put("vipIcoUrl", "");
        extension.put("vipIcoUrl2", "");
        extension.put("vip_valid", 0);
        extension.put("familyid", "-1");
        extension.put("familyname", "");

        // A null or empty airBubblesPast selects this branch, with 0 and empty strings for every
        // bubble key. Otherwise the value is parsed as an int, so "3" becomes 3, and a non-numeric
        // value throws NumberFormatException out of this method and out of the sender that called
        // it.
        if(TextUtils.isEmpty(loginUser.getAirBubblesPast())){
            extension.put("airBubblesPast", 0);
            extension.put("airBubbleUrl", "");
            extension.put("airBubblesColor", "");
            extension.put("airBubbleUrlLeftTop", "");
            extension.put("airBubbleUrlLeftBottom", "");
            extension.put("airBubbleUrlRightTop", "");
            extension.put("airBubbleUrlRightBottom", "");
            extension.put("airBubbleUrlLeftBottomBig", "");
            extension.put("airBubbleUrlRightBottomBig", "");
        }else{
            extension.put("airBubblesPast", Integer.parseInt(loginUser.getAirBubblesPast()));
            extension.put("airBubbleUrl", loginUser.getAirBubbleUrl());
            extension.put("airBubblesColor", loginUser.getAirBubblesColor());
            extension.put("airBubbleUrlLeftTop", loginUser.getAirBubbleUrlLeftTop());
            extension.put("airBubbleUrlLeftBottom", loginUser.getAirBubbleUrlLeftBottom());
            extension.put("airBubbleUrlRightTop", loginUser.getAirBubbleUrlRightTop());
            extension.put("airBubbleUrlRightBottom", loginUser.getAirBubbleUrlRightBottom());
            extension.put("airBubbleUrlLeftBottomBig", loginUser.getAirBubbleUrlLeftBottomBig());
            extension.put("airBubbleUrlRightBottomBig", loginUser.getAirBubbleUrlRightBottomBig());
        }
        return extension;
    }
}
