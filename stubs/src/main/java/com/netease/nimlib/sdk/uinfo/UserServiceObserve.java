// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/** Observers of users becoming known. */
public class UserServiceObserve {
    final NimCore.Observers<List<NimUserInfo>> update = new NimCore.Observers<>();

    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        update.set(observer, register);
    }
}
