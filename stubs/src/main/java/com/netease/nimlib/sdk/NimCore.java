// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's shared state (who is logged in, the attachment parser) and its plumbing: results
 * and events reach the app on the main thread, after the call that caused them has returned.
 */
public final class NimCore {
    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static volatile String account;
    private static volatile MsgAttachmentParser parser;
    private static volatile Server server;

    /**
     * What the app's server keeps in the IM service: each account's name, avatar and extension, and each chat room's
     * creator (its owner). The stand-in backend gives it (setServer); null answers are unknown ones.
     */
    public interface Server {
        NimUserInfo user(String account);

        String chatRoomCreator(String roomId);

        /** The accounts the app's server holds in the chat room (other users already in it when this device enters). */
        default List<String> chatRoomMembers(String roomId) {
            return new ArrayList<>();
        }

        /** This device's account entered (true) or left (false) the chat room: the server keeps who is in its rooms. */
        default void chatRoomPresence(String roomId, String account, boolean in) {
        }

        /** A custom notification to an account that is not on this device: the server acts for the users it holds. */
        default void notified(String fromAccount, String toAccount, String content) {
        }
    }

    public static void setServer(Server appServer) {
        server = appServer;
    }

    public static Server server() {
        return server;
    }

    private NimCore() {
    }

    public static StatusCode status() {
        return status;
    }

    /** The logged-in account, or null. */
    public static String account() {
        return account;
    }

    public static void login(String loginAccount) {
        account = loginAccount;
        status = StatusCode.LOGINED;
        seen(loginAccount);
    }

    public static void logout() {
        account = null;
        status = StatusCode.UNLOGIN;
    }

    public static void setParser(MsgAttachmentParser attachmentParser) {
        parser = attachmentParser;
    }

    /** Records a user the stand-in has met, so that UserService answers for it. */
    public static void seen(String userAccount) {
        NIMClient.getService(UserService.class).remember(userAccount);
    }

    /**
     * Marks a message as sent now by the logged-in account, uploads a picture into the SDK's storage and, for a
     * custom message, carries its attachment through JSON and the registered parser, as it travels between devices.
     */
    public static void send(NIMMessage message) {
        message.markSent(account);
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof ImageAttachment) {
            ((ImageAttachment) attachment).upload(new File(NIMClient.storageRoot(), "nos"));
        }
        if (message.getMsgType() == MsgTypeEnum.custom && attachment != null && parser != null) {
            MsgAttachment parsed = parser.parse(attachment.toJson(false));
            if (parsed != null) message.setAttachment(parsed);
        }
    }

    /** Runs on the main thread, after the current call has returned. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A call whose outcome is known: code 200 gives onSuccess(value), any other onFailed(code). */
    public static <T> AbortableFuture<T> result(final int code, final T value) {
        return callback -> {
            if (callback == null) return;
            post(() -> {
                if (code == ResponseCode.RES_SUCCESS) callback.onSuccess(value);
                else callback.onFailed(code);
            });
        };
    }

    /** Observers of one kind of event, added with register true and removed with false. */
    public static final class Observers<T> {
        private final List<Observer<T>> list = new CopyOnWriteArrayList<>();

        public void set(Observer<T> observer, boolean register) {
            list.remove(observer);
            if (register && observer != null) list.add(observer);
        }

        public void fire(final T event) {
            for (final Observer<T> observer : list) {
                post(() -> {
                    if (list.contains(observer)) observer.onEvent(event);
                });
            }
        }
    }
}
