// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users the stand-in has met: logged in, messaged, in a room or sent a notification; their name, avatar and
 * extension as the app's server keeps them (NimCore.server()).
 */
public class UserService {
    private final Map<String, NimUserInfo> users = new LinkedHashMap<>();

    public NimUserInfo getUserInfo(String account) {
        NimUserInfo met;
        synchronized (this) {
            met = users.get(account);
        }
        NimCore.Server server = NimCore.server();
        NimUserInfo kept = met == null || server == null ? null : server.user(account);
        return kept != null ? kept : met;
    }

    /** The known ones among the accounts. */
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String account : accounts) {
            if (users.containsKey(account)) found.add(getUserInfo(account));
        }
        return NimCore.result(ResponseCode.RES_SUCCESS, found);
    }

    /** Called by the stand-in when it meets an account; a new one reaches the update observers. */
    public synchronized void remember(String account) {
        if (TextUtils.isEmpty(account) || users.containsKey(account)) return;
        users.put(account, new NimUserInfo(account));
        NIMClient.getService(UserServiceObserve.class).update.fire(new ArrayList<>(Collections.singletonList(getUserInfo(account))));
    }
}
