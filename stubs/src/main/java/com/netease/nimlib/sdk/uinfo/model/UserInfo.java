// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.uinfo.model;

/** A user as notifications show it. */
public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
