/*
 * Declares the account calls: phone checks, registration, phone binding, profile completion, login
 * by key or by code, logout, balances and virtual props, plus the IM login. Only imLogin returns a
 * value, an AbortableFuture from the NetEase IM SDK that lets the caller abort the pending login;
 * every other call answers through a callback.
 */
package com.evmedor.raha.service;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.callback.LoginCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.VirtualPropBean;

import java.util.List;

public interface UserAccountService {

    void checkPhoneRegistered(String phone, ResultCallback<Integer> callback);

    void getVirtualProps(ResultCallback<List<VirtualPropBean>> callback);

    void getUserBalance(long propId, ResultCallback<Integer> callback);

    void logout(ResultCallback callback);

    /**
     * system is an Integer; ServiceConstants.DEVICE_TYPE holds the value 3 for this platform.
     */
    void bindPhone(String username, String password, Integer system, String appVersion, String machineCode, ResultCallback callback);

    /**
     * The fifth argument, machineCode, is a String here; in updateProfile and completeRegistration the fifth is a Long.
     */
    void register(String username, String password, Integer system, String appVersion, String machineCode, ResultCallback callback);

    void login2(String phone, String loginKey, ResultCallback<UserDomain> callback);

    /**
     * Returns the future as well as taking a LoginCallback, so a caller can abort through the
     * future while the outcome arrives through the callback.
     */
    AbortableFuture<LoginInfo> imLogin(String accid, String token, LoginCallback callback);

    /**
     * gender is a primitive int and cannot be null, unlike the boxed thirdPartyId and system.
     */
    void updateProfile(String openId, String accessToken, String nickname, String profilePath, Long thirdPartyId,
                 Integer system, String appVersion, String machineCode, String username, int gender, String mobile, String password, ResultCallback callback);

    /**
     * Takes the same twelve parameters in the same order as updateProfile before the callback.
     */
    void completeRegistration(String openId, String accessToken, String nickname, String profilePath, Long thirdPartyId,
                              Integer system, String appVersion, String machineCode, String username, int gender, String mobile, String password, ResultCallback callback);

    void loginByCode(String mobile, String code, ResultCallback<UserDomain> callback);
}
