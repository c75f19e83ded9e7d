// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.uinfo.model;

/** A user the stand-in has met; only the account is known in the process. */
public class NimUserInfo implements UserInfo {
    private final String account;

    public NimUserInfo(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    public String getExtension() {
        return null;
    }
}
