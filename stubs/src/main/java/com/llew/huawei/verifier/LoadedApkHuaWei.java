// Stand-in for com.llew.huawei.verifier.LoadedApkHuaWei (HuaWei verifier hook, not served). The library works
// around the limit of 1000 broadcast receivers on some Huawei ROMs by hooking LoadedApk through reflection; no
// such limit applies here, so the hook does nothing.
package com.llew.huawei.verifier;

import android.app.Application;

public class LoadedApkHuaWei {
    public static void hookHuaWeiVerifier(Application application) {
    }
}
