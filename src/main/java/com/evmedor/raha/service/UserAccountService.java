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

    void getUserBalance(long ssId, ResultCallback<Integer> callback);

    void logout(ResultCallback callback);

    void bindPhone(String phone, String extra1, Integer sex, String extra2, String verifyCode, ResultCallback callback);

    /**
     * age is a String here but a Long in updateProfile and completeRegistration.
     */
    void register(String phone, String verifyCode, Integer sex, String nickname, String age, ResultCallback callback);

    void login2(String phone, String gender, ResultCallback<UserDomain> callback);

    /**
     * This is the only method that returns a handle. The AbortableFuture lets the caller abort a
     * pending IM login.
     */
    AbortableFuture<LoginInfo> imLogin(String accid, String token, LoginCallback callback);

    /**
     * status is a primitive int and cannot be null, unlike the boxed age and birthType.
     */
    void updateProfile(String lang, String lastName, String firstName, String nickname, Long age,
                 Integer birthType, String birthday, String gender, String cityCode, int status, String campus, String school, ResultCallback callback);

    void completeRegistration(String lang, String lastName, String firstName, String nickname, Long age,
                              Integer gender, String birthday, String profilePath, String verifyCode, int level, String language, String flag, ResultCallback callback);

    void loginByCode(String phone, String verifyCode, ResultCallback<UserDomain> callback);
}
