// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.ResponseCode;

/** Logs the IM account in and out. */
public class AuthService {
    /** Succeeds for any non-empty account and token; the status becomes LOGINED. */
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return NimCore.result(ResponseCode.RES_EUNAUTHORIZED, null);
        }
        NimCore.login(info.getAccount());
        return NimCore.result(ResponseCode.RES_SUCCESS, info);
    }

    public void logout() {
        NimCore.logout();
    }
}
