/*
 * Drives each login or registration flow in two stages: a server call through UserAccountService
 * that returns a UserDomain, then an IM login with that user's account id and token. Every public
 * flow passes a ResultCallback to the service. On success it hands the UserDomain to
 * loginNimAccount; on error it reports to the LoginCallback given in the constructor and stores -1
 * as the login ssId. loginNimAccount persists the user, the IM account and token, and the user's
 * ssId and mobile-view setting, then notifies the callback and refreshes the current user's
 * visitor data. Each flow tags its results with an integer login type that is passed through to
 * the callback.
 */
package com.evmedor.raha.service.login;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.cache.UserSession;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.domain.ThridPartInfoDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.merge.UserUtils;
import com.evmedor.raha.service.ServiceConstants;
import com.evmedor.raha.service.UserAccountService;
import com.evmedor.raha.service.callback.LoginCallback;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.DeviceInfoReporter;
import com.evmedor.raha.service.impl.LoginServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DeviceUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.FileLog;

public class LoginManager2 {

    /**
     * Service shared by every flow, taken from the LoginServiceImpl singleton when the instance is
     * created.
     */
    private UserAccountService loginApi = LoginServiceImpl.getInstance();
    /**
     * Receiver of all outcome callbacks; every path calls it without a null check, so it must be
     * non-null.
     */
    private LoginCallback loginView;
    /**
     * Despite its name, this holds the millisecond start time set by setLoginTime and read by the
     * Google and Facebook flows; it is not used as a user id here.
     */
    private long ssId;


    public LoginManager2(LoginCallback callback) {
        this.loginView = callback;
    }

    /**
     * Saves through the MessageRepository singleton; loginNimAccount calls it on IM success, and
     * the account and phone flows also call it before the IM login, so those two save the same
     * user twice.
     */
    private void saveUser(final UserDomain userDomain) {
        MessageRepository.getInstance().saveUser(userDomain);
    }

    /**
     * Writes the IM account and token into UserSession; NimUserCache receives the account
     * separately in loginNimAccount.
     */
    private void saveNimAccount(String account, String token) {
        //保存云信账号
        UserSession.setUserAccount(account);
        //保存云信的token
        UserSession.setUserToken(token);
    }

    //登录云信
    private void loginNimAccount(String account, String token, final UserDomain user, final int loginType) {

        // Captured before imLogin so the error handlers can log elapsed milliseconds: a start of
        // 1000 and a failure at 1350 logs 350 ms. The success path logs no timing.
        final long time1 = System.currentTimeMillis();
        // 登录
        loginApi.imLogin(account, token,
                new com.evmedor.raha.callback.LoginCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // With a null LoginInfo nothing is saved and no loginView method is
                        // called.
                        if (param != null) {
                            //保存云信账号和token
                            NimUserCache.setAccount(param.getAccount());
                            saveUser(user);
                            //保存云信的token
                            saveNimAccount(param.getAccount(), param.getToken());
                            // The long ssId is narrowed to int, so values outside the int range
                            // wrap; for example 2147483648 is stored as -2147483648.
                            NimUserCache.setRoomStatusCode((int) user.getSsId());
                            // Success stores the real ssId, overwriting any -1 written by an
                            // earlier failure.
                            AppPreferences.setLoginUserSsId(user.getSsId());
                            AppPreferences.setViewMobile(user.getViewMobile());
                            // Called only after all the storage above, so the saved values are in
                            // place when the receiver runs.
                            loginView.onLoginSuccess(param, user, loginType);

                            // Refreshes the user held by Sheng rather than the user argument; the
                            // fetched UserDomain is copied into that object, and failures are
                            // ignored.
                            AccountServiceImpl.getInstance().fetchVisitorCount(Sheng.getInstance().getCurrentUser().getSsId(), new ResultCallback<UserDomain>() {
                                @Override
                                public void onSuccess(UserDomain param) {
                                    UserUtils.copyUserInfo(Sheng.getInstance().getCurrentUser(), param);
                                }

                                @Override
                                public void onError(Exception e) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoginError(int err) {
                        // onLoginError carries an int code and goes to loginView.onLoginError,
                        // while onError carries an exception and goes to onLoginFailed; both reset
                        // the stored ssId to -1.
                        AppPreferences.setLoginUserSsId(-1L);
                        loginView.onLoginError(err);
                        long time2 = System.currentTimeMillis();
                        long time = time2 - time1;
                        FileLog.Companion.getInstance().writeError("loginNIMAccount login onError  " + time + " ms ");
                    }

                    @Override
                    public void onError(Exception de) {
                        AppPreferences.setLoginUserSsId(-1L);
                        loginView.onLoginFailed(de);
                        long time2 = System.currentTimeMillis();
                        long time = time2 - time1;
                        FileLog.Companion.getInstance().writeError("loginNIMAccount login onError  " + time + " ms ");

                    }
                });
    }

    //通过token登录
    public void loginWithToken(String ssId, String password) {
        // Type 7 is shared with loginWithVerifyCode, so the callback cannot tell these two flows
        // apart by type.
        final int loginType = 7;
        loginApi.login2(ssId, password,
                new ResultCallback<UserDomain>() {
                    @Override
                    public void onSuccess(UserDomain userDomain) {
                        // The IM login is started before onUserInfo is sent, so whether
                        // onLoginSuccess arrives before or after onUserInfo depends on when
                        // imLogin calls back.
                        loginNimAccount(userDomain.getAccId(), userDomain.getToken(), userDomain, loginType);
                        loginView.onUserInfo(userDomain, loginType);
                    }

                    @Override
                    public void onError(Exception e) {
                        loginView.onRequestFailed(e);
                        AppPreferences.setLoginUserSsId(-1L);
                    }
                });
    }

    /**
     * The stored value is subtracted from System.currentTimeMillis() in the Google and Facebook
     * flows, so it should be an epoch time in milliseconds set before either flow runs.
     */
    public void setLoginTime(long ssId) {
        this.ssId = ssId;
    }

    //帐号登录
    public void loginWithAccount(boolean isFindPwd, Context context, String account, String password) {
        // Type 1 is shared with registerAccount.
        final int loginType = 1;
        // onLogout is sent before the request is made; the token and verify-code flows do not send
        // it.
        loginView.onLogout();

        // Despite the method name, the account and password go through loginApi.register, together
        // with the device type, a fixed version string and the machine code.
        loginApi.register(account, password, ServiceConstants.DEVICE_TYPE, "v1.24.13550.760000", DeviceUtils.getMachineCode(),
                new ResultCallback<UserDomain>() {
                    @Override
                    public void onSuccess(UserDomain userDomain) {
                        saveUser(userDomain);
                        loginNimAccount(userDomain.getAccId(), userDomain.getToken(), userDomain, loginType);
                        loginView.onUserInfo(userDomain, loginType);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        loginView.onRequestFailed(e);
                        AppPreferences.setLoginUserSsId(-1L);
                    }
                });
    }

    //Google 登录
    public void loginWithGoogle(ThridPartInfoDomain args) {
        loginView.onLogout();
        // The stored invite user name is forwarded with either service call below.
        String inviteCode = AppPreferences.getInviteUserName();
        long time2 = System.currentTimeMillis();
        // The field set by setLoginTime is used as the start time of the third-party auth. If setLoginTime
        // was never called, the field is 0 and the logged value is the full current epoch time in
        // milliseconds.
        long time = time2 - this.ssId;
        FileLog.Companion.getInstance().writeError("google auth  " + time + " ms ");
        // Type 6 is both the value sent to the server and the login type reported to the callback.
        Long type = 6L;

        // The preference flag picks the service call: completeRegistration when it is false,
        // updateProfile when it is true. Both take the same arguments, including null for the last
        // two strings, and have identical callbacks.
        if (!AppPreferences.getBeforeReview()) {
            loginApi.completeRegistration(args.getOpenId(), args.getAccessToken(),
                    args.getNickName(), args.getProfilePath(), type, ServiceConstants.DEVICE_TYPE,
                    "v1.24.13550.760000", DeviceUtils.getMachineCode(), inviteCode, args.getSex(), null, null,
                    new ResultCallback<UserDomain>() {
                        @Override
                        public void onSuccess(UserDomain userDomain) {
                            // Here onUserInfo is sent before the IM login starts, the reverse of
                            // the token, account and code flows.
                            loginView.onUserInfo(userDomain, 6);
                            loginNimAccount(userDomain.getAccId(), userDomain.getToken(), userDomain, 6);
                        }

                        @Override
                        public void onError(Exception e) {
                            loginView.onRequestFailed(e);
                            AppPreferences.setLoginUserSsId(-1L);
                        }
                    });
        } else {
            loginApi.updateProfile(args.getOpenId(), args.getAccessToken(),
                    args.getNickName(), args.getProfilePath(), type, ServiceConstants.DEVICE_TYPE,
                    "v1.24.13550.760000", DeviceUtils.getMachineCode(), inviteCode, args.getSex(), null, null,
                    new ResultCallback<UserDomain>() {
                        @Override
                        public void onSuccess(UserDomain userDomain) {
                            loginView.onUserInfo(userDomain, 6);
                            loginNimAccount(userDomain.getAccId(), userDomain.getToken(), userDomain, 6);
                        }

                        @Override
                        public void onError(Exception e) {
                            loginView.onRequestFailed(e);
                            AppPreferences.setLoginUserSsId(-1L);
                        }
                    });
        }
    }

    //Facebook 登录
    public void loginWithFacebook(ThridPartInfoDomain args) {
        loginView.onLogout();
        String inviteCode = AppPreferences.getInviteUserName();
        long time2 = System.currentTimeMillis();
        // Elapsed time uses the same start field as loginWithGoogle, with the same result when
        // that field was never set.
        long time = time2 - this.ssId;
        FileLog.Companion.getInstance().writeError("faceBook auth" + time + " ms ");
        // Same branching as loginWithGoogle, except that it uses type 5 and passes empty strings
        // instead of null for the last two strings.
        Long type = 5L;
        if (!AppPreferences.getBeforeReview()) {
            loginApi.completeRegistration(args.getOpenId(), args.getAccessToken(),
                    args.getNickName(), args.getProfilePath(), type, ServiceConstants.DEVICE_TYPE,
                    "v1.24.13550.760000", DeviceUtils.getMachineCode(), inviteCode, args.getSex(), "", "",
                    new ResultCallback<UserDomain>() {
                        @Override
                        public void onSuccess(UserDomain userDomain) {
                            loginView.onUserInfo(userDomain, 5);
                            loginNimAccount(userDomain.getAccId(), userDomain.getToken(), userDomain, 5);
                        }

                        @Override
                        public void onError(Exception e) {
                            loginView.onRequestFailed(e);
                            AppPreferences.setLoginUserSsId(-1L);
                        }
                    });
        } else {
            loginApi.updateProfile(args.getOpenId(), args.getAccessToken(),
                    args.getNickName(), args.getProfilePath(), type, ServiceConstants.DEVICE_TYPE,
                    "v1.24.13550.760000", DeviceUtils.getMachineCode(), inviteCode, args.getSex(), "", "",
                    new ResultCallback<UserDomain>() {
                        @Override
                        public void onSuccess(UserDomain userDomain) {
                            loginView.onUserInfo(userDomain, 5);
                            loginNimAccount(userDomain.getAccId(), userDomain.getToken(), userDomain, 5);
                        }

                        @Override
                        public void onError(Exception e) {
                            loginView.onRequestFailed(e);
                            AppPreferences.setLoginUserSsId(-1L);
                        }
                    });
        }
    }

    //验证码登录
    public void loginWithVerifyCode(String phone, String code) {
        final int loginType = 7;
        loginApi.loginByCode(phone, code,
                new ResultCallback<UserDomain>() {
                    @Override
                    public void onSuccess(UserDomain userDomain) {
                        // The progress dialog is hidden on both outcomes before the callback is
                        // notified.
                        DialogHelper.hideProgressDialog();
                        loginNimAccount(userDomain.getAccId(), userDomain.getToken(), userDomain, loginType);
                        loginView.onUserInfo(userDomain, loginType);
                    }

                    @Override
                    public void onError(Exception e) {
                        DialogHelper.hideProgressDialog();
                        loginView.onRequestFailed(e);
                        AppPreferences.setLoginUserSsId(-1L);
                    }
                });
    }

    //上报用户的设备信息
    public void reportDeviceInfo(Context context, String account) {
        // Reports the MAC address and network type through DeviceInfoReporter; both callback
        // branches are empty, so the caller gets no signal of the outcome.
        String mac = DeviceUtils.getLocalMacAddress();
        int networkType = DeviceUtils.getNetworkType(context);
        DeviceInfoReporter.getInstance().saveRoomSettings(account, "",
                mac, 1, "v1.24.13550.760000",
                "", networkType, "", "", 0.0, 0.0,
                new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean param) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    //手机注册
    public void registerAccount(boolean isFindPwd, Context context, String phoneNum, String pwd) {
        // Binds the phone and password through loginApi.bindPhone, then follows the same save, IM
        // login and notify path as loginWithAccount with type 1.
        final int loginType = 1;

        loginView.onLogout();
        loginApi.bindPhone(phoneNum, pwd, ServiceConstants.DEVICE_TYPE, "v1.24.13550.760000", DeviceUtils.getMachineCode(), new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain param) {
                saveUser(param);
                loginNimAccount(param.getAccId(), param.getToken(), param, loginType);
                loginView.onUserInfo(param, loginType);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                loginView.onRequestFailed(e);
                AppPreferences.setLoginUserSsId(-1L);
            }
        });
    }
}
