/*
 * Declares the outcomes a login flow reports: user data, error codes, failures as exceptions, a
 * successful login with its LoginInfo and user, and logout.
 */
package com.evmedor.raha.service.callback;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.domain.UserDomain;

public interface LoginCallback {
    void onUserInfo(UserDomain userInfo, int ssResLian);

    void onLoginError(int ssResLian);

    void onRequestFailed(Exception e);

    void onLoginFailed(Exception e);

    void onLoginSuccess(LoginInfo loginInfo, UserDomain currentUser, int sslian);

    void onLogout();
}
