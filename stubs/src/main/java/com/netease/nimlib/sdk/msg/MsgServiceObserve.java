// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.List;

/** Observers of P2P and team messages and of custom notifications. */
public class MsgServiceObserve {
    final NimCore.Observers<List<IMMessage>> receive = new NimCore.Observers<>();
    final NimCore.Observers<IMMessage> status = new NimCore.Observers<>();
    final NimCore.Observers<List<MessageReceipt>> receipt = new NimCore.Observers<>();
    final NimCore.Observers<CustomNotification> notification = new NimCore.Observers<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receive.set(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        status.set(observer, register);
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        receipt.set(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notification.set(observer, register);
    }
}
