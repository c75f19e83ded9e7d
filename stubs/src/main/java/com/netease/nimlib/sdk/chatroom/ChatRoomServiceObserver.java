// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

/** Observers of chat-room messages and connection states (of every room). */
public class ChatRoomServiceObserver {
    final NimCore.Observers<List<ChatRoomMessage>> receive = new NimCore.Observers<>();
    final NimCore.Observers<ChatRoomMessage> status = new NimCore.Observers<>();
    final NimCore.Observers<ChatRoomStatusChangeData> online = new NimCore.Observers<>();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receive.set(observer, register);
    }

    public void observeMsgStatus(Observer<ChatRoomMessage> observer, boolean register) {
        status.set(observer, register);
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        online.set(observer, register);
    }
}
