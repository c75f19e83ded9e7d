/*
 * Keeps the logged-in IM account, its cached user info and a room status code in static fields,
 * next to helpers that call the NIM SDK directly. setAccount drops the cached info so the next
 * getUserInfo loads it for the new account, and clear resets all three fields.
 */
package com.evmedor.raha.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evmedor.raha.callback.ResultCallback;

import java.util.List;

public class NimUserCache {
    private static String account;
    private static NimUserInfo userInfoCache;
    private static int roomStatusCode;

    /**
     * Only the LOGINED status counts; any other client status, including one still logging in,
     * returns false.
     */
    public static boolean isLoggedIn() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    public static int getRoomStatusCode() {
        return roomStatusCode;
    }

    public static void fetchRoomMembers2(String roomId, MemberQueryType queryType, final ResultCallback callback) {
        // Requests members of the given query type with a start time of 0 and a limit of 4. Code
        // 200 passes the list to onSuccess; any other code becomes an exception carrying that
        // code, and the SDK's own exception argument is not passed on.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, queryType, 0, 4).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
            @Override
            public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                String info = "getFetchRoomMembers() code = " + code;
                if(200 == code){
                    callback.onSuccess(members);
                }else{
                    callback.onError(new Exception("code = " + code));
                }
            }
        });

    }

    public static void setRoomStatusCode(int roomStatusCode) {
        NimUserCache.roomStatusCode = roomStatusCode;
    }


    public static String getAccount() {
        return account;
    }

    /**
     * Synchronized lazy load. A null result from the SDK is not remembered, so each call retries
     * until user info is found for the current account.
     */
    public static synchronized NimUserInfo getUserInfo() {
        if (userInfoCache == null) {
            userInfoCache = NIMClient.getService(UserService.class).getUserInfo(account);
        }
        return userInfoCache;
    }

    public static void clear() {
        account = null;
        userInfoCache = null;
        // Uses -1 after clear, while a code that was never set reads 0.
        roomStatusCode = -1;
    }

    public static void setAccount(String account) {
        userInfoCache = null;
        NimUserCache.account = account;
    }

    public static void setUserInfo(NimUserInfo userInfo) {
        userInfoCache = userInfo;
    }
}
