/*
 * Sends the app's account requests to its backend over HTTP POST and starts the instant-messaging
 * login, turning each server reply into a call on a ResultCallback or LoginCallback. Every HTTP
 * method builds a Base64 checksum from its request values with CheckSumUtils, sends those values
 * as form params, and attaches the checksum as a "checkSum" header. The reply arrives as a
 * CommonDomain wrapper; when it is present and passes verifyData() its content goes to onSuccess,
 * and otherwise the caller gets onError. Several error paths also map the server's error code to a
 * toast, and the login ones clear the keep-password preference. Methods that need the session read
 * the login key from the current user on each call.
 */
package com.evmedor.raha.service.impl;

import android.graphics.Color;
import android.widget.Toast;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.LoginCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.VirtualPropBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.UserAccountService;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.DeviceUtils;
import com.evmedor.raha.utils.FileLog;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PasswordEncoder;
import com.evmedor.raha.widget.ToastHelper;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no per-request state, so one instance can serve all callers. Each callback is bound only
 * to the request that created it.
 */
public class LoginServiceImpl implements UserAccountService {

    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static UserAccountService instance;

    /**
     * Returns the shared instance, creating it if it does not exist yet. Callers reach the service
     * only through this method, because the constructor is private.
     */
    public static UserAccountService getInstance(){
        if(instance == null){
            synchronized (LoginServiceImpl.class){
                instance = new LoginServiceImpl();
            }
        }
        return instance;
    }


    /**
     * Private so that instances can only be obtained from getInstance().
     */
    private LoginServiceImpl() {
    }

    /**
     * Posts a phone number and a stored login key to the auto-login endpoint, with a fixed system
     * value "3" and a fixed app version string. Delivers the UserDomain from the reply to the
     * callback.
     */
    @Override
    public void login2(final String phone, final String loginKey, final ResultCallback<UserDomain> callback){

        // Read once and kept final so that the checksum and the machineCode param use the same
        // value, and so the anonymous callback can capture it.
        final String machineCode = DeviceUtils.getMachineCode();

        // The joined values are phone, loginKey, "3", version and machineCode, the same values and
        // order as the params below. If a param is added or changed here without changing the
        // checksum input, the two no longer match.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(phone, loginKey, "3", "v1.24.13550.760000", machineCode));
        ((PostRequest) ((PostRequest) ((PostRequest) OkHttpUtils.post(ApiUrls.PHONE_AUTO_LOGIN_URL)
                .tag(ApiUrls.PHONE_AUTO_LOGIN_URL)
                .params("phone", phone)
                .params("loginKey", loginKey)
                .params("system", "3")
                .params("appVersion", "v1.24.13550.760000"))
                .params("machineCode", machineCode))
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<UserDomain>>() {

                    // Reports the failure to the caller before showing any toast. The toast is
                    // picked from the error code parsed out of the HTTP response.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Called first, so the caller hears of the failure whichever toast branch
                        // runs afterwards.
                        callback.onError(e);
                        int errorCode = MyUtils.parseResponseErrorCode(response);
                        // Each recognised code shows its own message. For example, a code of
                        // 4000122 shows the SMS-code toast and turns off keep-password. Only the
                        // 7000000 branch leaves that preference unchanged.
                        if(errorCode == 7000000){
                            ToastHelper.showToast("设备异常~", Toast.LENGTH_SHORT);
                        }else if(errorCode == 4000004 ){
                            ToastHelper.showShortResource(R.string.Account_is_frozen);
                            AppPreferences.setKeepPassword(false);
                        }else if(errorCode == -50002 ){
                            ToastHelper.showToast("手机号码格式异常~", Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }else if(errorCode == -50003 ){
                            ToastHelper.showToast("验证码格式异常~", Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }else if(errorCode == 4000122 ){
                            ToastHelper.showToast("短信验证码错误~", Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }else if(errorCode == 4000123){
                            ToastHelper.showToast("发送短信超过上限~", Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }else {
                            // Fallback for codes not listed above. The code is appended to the
                            // text, so a code of 123 shows the message followed by "123".
                            ToastHelper.showToast("登录异常~"+ errorCode, Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }
                    }

                    // Only a fresh, non-null reply that passes verifyData() counts as success.
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<UserDomain> domain, Request request, Response response) {
                        // A reply served from cache is rejected just like a missing or invalid
                        // one, so a cached login result never reaches onSuccess.
                        if (domain == null || !domain.verifyData() || isFromCache){
                            callback.onError(new Exception());
                        }else{
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });
    }

    /**
     * Posts a username, an encoded password, a system value, an app version and a machine code to
     * the LOGIN_REQUEST_URL endpoint. Delivers the UserDomain from the reply through a raw
     * ResultCallback.
     */
    @Override
    public void register(String username,
                                String password,
                                Integer system,
                                String appVersion,
                                String machineCode,
                                final ResultCallback callback) {
        // The password goes through PasswordEncoder.encode() here and again for the param. Both
        // must use the same encoding, or the checksum will not cover the value actually sent.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(username,
                PasswordEncoder.encode(password), system, appVersion, machineCode));

        ((PostRequest) ((PostRequest) ((PostRequest) OkHttpUtils.post(ApiUrls.LOGIN_REQUEST_URL)
                   .tag(ApiUrls.LOGIN_REQUEST_URL)
                   .params("username", username)
                   .params("password", PasswordEncoder.encode(password))
                   .params("system", String.valueOf(system))
                   .params("appVersion", appVersion))
                   .params("machineCode", machineCode))
                   .headers("checkSum", checkSum))
                   .execute(new ResponseCallBack<CommonDomain<UserDomain>>() {
                       // Unlike the login2 error path, no branch here changes the keep-password
                       // preference. The English toasts are chosen by the parsed error code.
                       @Override
                       public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                           // The caller is told first, and the toast follows.
                           callback.onError(e);
                           int errorCode = MyUtils.parseResponseErrorCode(response);
                          if(errorCode == 4000000){
                              ToastHelper.showToast("id is empty",Toast.LENGTH_SHORT);
                          }else if(errorCode == 4000001 ){
                              ToastHelper.showToast("password is empty",Toast.LENGTH_SHORT);
                          }else if(errorCode == 4000002 ){
                              ToastHelper.showToast("Account does not exist~",Toast.LENGTH_SHORT);
                          }else if(errorCode == 4000003 ){
                              ToastHelper.showToast("Password error~",Toast.LENGTH_SHORT);
                          }else if(errorCode == 4000004){
                              ToastHelper.showShortResource(R.string.Account_is_frozen);
                          }else if(errorCode == 4000109){
                              ToastHelper.showToast("Information may contain special characters such as <>/ please modify and retry",Toast.LENGTH_SHORT);
                          }else if(errorCode == 501){
                              // This branch for code 501 exists here but not in bindPhone, which
                              // otherwise uses the same codes.
                              ToastHelper.showToast("Password error multiple times, IP is limited for 24 hours",Toast.LENGTH_SHORT);
                          }else if(errorCode == 5000009){
                              ToastHelper.showToast("low version",Toast.LENGTH_SHORT);
                          }else {
                              ToastHelper.showToast("Logon failure~",Toast.LENGTH_SHORT);
                          }
                       }

                       // A cached reply is ignored, not reported.
                       @Override
                       public void onResponse(boolean isFromCache, CommonDomain<UserDomain> domain, Request request, Response response) {
                           // Returning here means the callback gets neither onSuccess nor onError
                           // for a cached reply. Callers waiting on this request must not depend
                           // on a callback for that case.
                           if(isFromCache){
                               return;
                           }
                           if (domain == null || !domain.verifyData()){
                               callback.onError(new Exception());
                           }else{
                               callback.onSuccess(domain.getContent());
                           }
                       }
                   });
    }

    /**
     * Posts third-party identity data (openId, accessToken, thirdPartyId) together with profile
     * and account fields to the THIRD_PARTY_LOGIN5_URL endpoint. Logs how long the request took,
     * whether it succeeds or fails.
     */
    @Override
    public void updateProfile(String openId,
                              String accessToken,
                              String nickname,
                              String profilePath,
                              Long thirdPartyId,
                              Integer system,
                              String appVersion,
                              String machineCode,
                              String username,
                              int gender,
                              String mobile,
                              String password,
                              final ResultCallback callback) {
        // Taken before the request is built, so the logged time covers checksum work, the network
        // round trip and parsing.
        final long startTime =  System.currentTimeMillis();
        // Twelve values are joined in the same order as the twelve params below. gender and
        // thirdPartyId are passed to joinParams as they are, but are sent with String.valueOf.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(openId, accessToken, nickname, profilePath,
                thirdPartyId, system, appVersion, machineCode, username, gender, mobile, PasswordEncoder.encode(password)));

        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkHttpUtils.post(ApiUrls.THIRD_PARTY_LOGIN5_URL)
                .tag(ApiUrls.THIRD_PARTY_LOGIN5_URL)
                .params("openId", openId)
                .params("accessToken", accessToken)
                .params("nickname", nickname)
                .params("profilePath", profilePath))
                .params("thirdPartyId", String.valueOf(thirdPartyId)))
                .params("system", String.valueOf(system)))
                .params("appVersion", appVersion))
                .params("machineCode", machineCode))
                .params("username", username))
                .params("gender", String.valueOf(gender)))

                .params("mobile", mobile))
                .params("password", PasswordEncoder.encode(password)))
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<UserDomain>>() {

                    // Unlike login2, this does not check isFromCache, so a cached valid reply is
                    // passed to onSuccess.
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<UserDomain> domain, Request request, Response response) {
                        // Logs the failure time before reporting the error. The return keeps the
                        // success log and onSuccess from also running.
                        if (domain == null || !domain.verifyData()){
                            long time = System.currentTimeMillis() - startTime;
                            FileLog.Companion.getInstance().writeError("login failed  "+time+" ms ");
                            callback.onError(new Exception());
                            return;
                        }
                        // Elapsed time is now minus start. A start of 1000 and a now of 1350 give
                        // "login success  350 ms ".
                        long time = System.currentTimeMillis() - startTime;
                        FileLog.Companion.getInstance().writeError("login success  "+time+" ms ");
                        callback.onSuccess(domain.getContent());
                    }

                    // Reports the error, logs the elapsed time with the same "login failed" text
                    // as an invalid reply, and then picks a toast from the parsed code.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Runs before the log and the toast, so callers hear of the failure even
                        // if the work that follows throws.
                        callback.onError(e);
                        long time = System.currentTimeMillis() - startTime;
                        FileLog.Companion.getInstance().writeError("login failed  "+time+" ms ");
                        int errorCode = MyUtils.parseResponseErrorCode(response);
                        // Only three codes have their own message. Any other code, for example 42,
                        // shows "login fail code 42".
                        if(errorCode == 4000004  ){
                            ToastHelper.showShortResource(R.string.Account_is_frozen);
                        }else if (errorCode == 5000009){
                            ToastHelper.showToast("low version", Toast.LENGTH_SHORT);
                        }else if (errorCode == 4000123){
                            ToastHelper.showToast(Sheng.getInstance().getString(R.string.device_limit_alert), Toast.LENGTH_SHORT);
                        }else {
                            ToastHelper.showToast("login fail code "+errorCode, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Posts only the phone number and returns the Integer content of the reply. The callback gets
     * onError for a cached, missing or invalid reply.
     */
    @Override
    public void checkPhoneRegistered(String phone, final ResultCallback<Integer> callback) {

        // The checksum covers a single value, the phone number that is sent as the only param.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(phone));
        ((PostRequest) OkHttpUtils.post(ApiUrls.PHONE_IS_REGIST_URL)
                .tag(ApiUrls.PHONE_IS_REGIST_URL)
                .params("phone", phone)
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request, Response response) {
                        // Cached replies are treated as errors here, the same as in login2.
                        if (domain == null || !domain.verifyData() || isFromCache){
                            callback.onError(new Exception());
                        }else{
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });
    }

    /**
     * Posts the current login key and a prop id to the POPUP_PROPS_URL endpoint and returns the
     * Integer content of the reply.
     */
    @Override
    public void getUserBalance(long propId, final ResultCallback<Integer> callback) {
        // getLoginKey() is called here and again for the param. Each call reads the current user
        // anew, so the user must stay the same between the two calls for the checksum to match.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), propId));
        ((PostRequest) OkHttpUtils.post(ApiUrls.POPUP_PROPS_URL)
                .tag(ApiUrls.POPUP_PROPS_URL)
                .params("loginKey", getLoginKey())
                .params("propId", String.valueOf(propId))
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request, Response response) {
                        // A cached, missing or invalid reply becomes onError with an empty
                        // Exception.
                        if (domain == null || !domain.verifyData() || isFromCache){
                            callback.onError(new Exception());
                        }else{
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });

    }

    /**
     * Has the same params, checksum and callback handling as updateProfile, but posts to the
     * THIRD_PARTY_LOGIN4_URL endpoint.
     */
    @Override
    public void completeRegistration(String openId,
                                     String accessToken,
                                     String nickname,
                                     String profilePath,
                                     Long thirdPartyId,
                                     Integer system,
                                     String appVersion,
                                     String machineCode,
                                     String username,
                                     int gender,
                                     String mobile,
                                     String password,
                                     final ResultCallback callback) {
        // The start time taken here is used in both callbacks to log elapsed milliseconds.
        final long startTime =  System.currentTimeMillis();
        // The checksum input must stay in step with the param list below, value by value and in
        // the same order, including the encoded password.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(openId, accessToken, nickname, profilePath,
                thirdPartyId, system, appVersion, machineCode, username, gender, mobile, PasswordEncoder.encode(password)));

        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkHttpUtils.post(ApiUrls.THIRD_PARTY_LOGIN4_URL)
                .tag(ApiUrls.THIRD_PARTY_LOGIN4_URL)
                .params("openId", openId)
                .params("accessToken", accessToken)
                .params("nickname", nickname)
                .params("profilePath", profilePath))
                .params("thirdPartyId", String.valueOf(thirdPartyId)))
                .params("system", String.valueOf(system)))
                .params("appVersion", appVersion))
                .params("machineCode", machineCode))
                .params("username", username))
                .params("gender", String.valueOf(gender)))

                .params("mobile", mobile))
                .params("password", PasswordEncoder.encode(password)))
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<UserDomain>>() {

                    // An invalid reply is logged as a failure and sent to onError. A valid one,
                    // even from cache, is logged as a success and delivered.
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<UserDomain> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()){
                            long time = System.currentTimeMillis() - startTime;
                            FileLog.Companion.getInstance().writeError("login failed  "+time+" ms ");
                            callback.onError(new Exception());
                            return;
                        }
                        long time = System.currentTimeMillis() - startTime;
                        FileLog.Companion.getInstance().writeError("login success  "+time+" ms ");
                        callback.onSuccess(domain.getContent());
                    }

                    // Unlike the other branches, code 4000123 takes its message from a string
                    // resource through Sheng.getInstance().
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                        long time = System.currentTimeMillis() - startTime;
                        FileLog.Companion.getInstance().writeError("login failed  "+time+" ms ");
                        int errorCode = MyUtils.parseResponseErrorCode(response);
                        if(errorCode == 4000004  ){
                            ToastHelper.showShortResource(R.string.Account_is_frozen);
                        }else if (errorCode == 5000009){
                            ToastHelper.showToast("low version", Toast.LENGTH_SHORT);
                        }else if (errorCode == 4000123){ // 设备限制
                            ToastHelper.showToast(Sheng.getInstance().getString(R.string.device_limit_alert), Toast.LENGTH_SHORT);
                        } else {
                            ToastHelper.showToast("login fail code "+errorCode, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Starts the instant-messaging SDK login with an account and token, and returns the SDK future
     * at once. The result arrives later through the callback set below.
     */
    @Override
    public AbortableFuture<LoginInfo> imLogin(String account, String token, final LoginCallback callback){
        // Wraps the account and token in the SDK's LoginInfo, which AuthService.login() takes as
        // input.
        LoginInfo info = new LoginInfo(account, token);
        // The login starts here. The callback is attached on the next statement.
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);

        // Each of the three SDK outcomes maps to a different LoginCallback method: onSuccess,
        // onError with the throwable wrapped, or onLoginError with the numeric code.
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // The event is posted on the default EventBus before the caller's callback runs,
                // so subscribers may see it first.
                EventBus.getDefault().post(new MessageEvent(1008));
                callback.onSuccess(loginInfo);
                // Status-bar notifications are turned on only after a successful login, and the
                // notification config is built right after.
                NIMClient.toggleNotification(true);

                // Tapping a notification opens RaSendPrivateMsgActivity. Notifications expand
                // rather than fold, the LED is green, and vibration is on.
                StatusBarNotificationConfig config = new StatusBarNotificationConfig();
                config.notificationEntrance = RaSendPrivateMsgActivity.class; // 点击通知需要跳转到的界面
                config.notificationSmallIconId = R.drawable.ic_launcher;
                config.notificationFoldStyle = NotificationFoldStyle.EXPAND;
                config.ledARGB = Color.GREEN;
                // With 1000 ms on and 1500 ms off, the LED blinks once every 2.5 seconds.
                config.ledOnMs = 1000;
                config.ledOffMs = 1500;
                config.vibrate = true;

                // 更新配置
                NIMClient.updateStatusBarNotificationConfig(config);
            }

            // The Throwable is wrapped in an Exception because the callback's onError takes an
            // Exception.
            @Override
            public void onException(Throwable throwable) {
                callback.onError(new Exception(throwable));
            }

            // The SDK's failure code is passed to onLoginError unchanged.
            @Override
            public void onFailed(int code) {
                String msg = "loginNIMAccount() onFailed() code = " + code;
                callback.onLoginError(code);
            }
        });
        // Returned so that the caller can keep the future and abort the login.
        return loginRequest;
    }

    /**
     * Reads the key from Sheng's current user on every call, so each value reflects whichever user
     * is current at that moment.
     */
    public String getLoginKey(){
       return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Posts a logout for the current login key and returns the Long content of the reply. It has
     * no param list, because the key goes into the URL.
     */
    @Override
    public void logout(final ResultCallback callback) {
        // The checksum covers only the login key. The key is substituted into LOGOUT_URL with
        // String.format, while the tag stays the unformatted template.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()));

        ((PostRequest) OkHttpUtils.post(String.format(ApiUrls.LOGOUT_URL, getLoginKey()))
                .tag(ApiUrls.LOGOUT_URL)
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    // isFromCache is not checked, so a valid cached reply is also passed to
                    // onSuccess.
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> resultActivityBeanCommonDomain, Request request, Response response) {
                        if (resultActivityBeanCommonDomain == null ||
                                !resultActivityBeanCommonDomain.verifyData()){
                            callback.onError(new Exception());
                        }else{
                            callback.onSuccess(resultActivityBeanCommonDomain.getContent());
                        }
                    }
                });
    }

    /**
     * Posts the current login key to the POPUP_USER_URL endpoint and returns the list of
     * VirtualPropBean from the reply.
     */
    @Override
    public void getVirtualProps(final ResultCallback<List<VirtualPropBean>> callback) {
        // The same login key value is read again for the param. Both reads must return the same
        // key for the checksum to match.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()));
        ((PostRequest) OkHttpUtils.post(ApiUrls.POPUP_USER_URL)
                .tag(ApiUrls.POPUP_USER_URL)
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<VirtualPropBean>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<VirtualPropBean>> domain, Request request, Response response) {
                        // A cached, missing or invalid reply gives onError, so the list is
                        // delivered only from a fresh, verified reply.
                        if (domain == null || !domain.verifyData() || isFromCache){
                            callback.onError(new Exception());
                        }else{
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });

    }

    /**
     * Builds the same request as register, with the same checksum and params, but posts to the
     * LOGIN_URL endpoint. It shows Chinese toasts on error.
     */
    @Override
    public void bindPhone(String username, String password, Integer system, String appVersion, String machineCode, final ResultCallback callback) {
        // The password is encoded with PasswordEncoder for the checksum and again for the param,
        // which keeps the two equal.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(username,
                PasswordEncoder.encode(password), system, appVersion, machineCode));

        ((PostRequest) ((PostRequest) ((PostRequest) OkHttpUtils.post(ApiUrls.LOGIN_URL)
                .tag(ApiUrls.LOGIN_URL)
                .params("username", username)
                .params("password", PasswordEncoder.encode(password))
                .params("system", String.valueOf(system))
                .params("appVersion", appVersion))
                .params("machineCode", machineCode))
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<UserDomain>>() {
                    // The callback is told first, and then a toast is picked from the parsed code.
                    // No branch here changes the keep-password preference.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                        int errorCode = MyUtils.parseResponseErrorCode(response);
                        // Has the same code list as register except for 501. A code of 501 here
                        // falls through to the generic login-failed toast.
                        if(errorCode == 4000000){
                            ToastHelper.showToast("用户名为空~",Toast.LENGTH_SHORT);
                        }else if(errorCode == 4000001 ){
                            ToastHelper.showToast("密码为空~",Toast.LENGTH_SHORT);
                        }else if(errorCode == 4000002 ){
                            ToastHelper.showToast("账户不存在~",Toast.LENGTH_SHORT);
                        }else if(errorCode == 4000003 ){
                            ToastHelper.showToast("密码错误~",Toast.LENGTH_SHORT);
                        }else if(errorCode == 4000004){
                            ToastHelper.showShortResource(R.string.Account_is_frozen);
                        }else if(errorCode == 4000109){
                            ToastHelper.showToast("信息可能包含<>/等特殊字符，请修改重试",Toast.LENGTH_SHORT);
                        }else if(errorCode == 5000009){
                            ToastHelper.showToast("low version",Toast.LENGTH_SHORT);
                        }else {
                            ToastHelper.showToast("登录失败~",Toast.LENGTH_SHORT);
                        }
                    }

                    // Cached replies are dropped without a callback, the same as in register.
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<UserDomain> domain, Request request, Response response) {
                        // After this return the callback gets no call at all for a cached reply.
                        if(isFromCache){
                            return;
                        }
                        if (domain == null || !domain.verifyData()){
                            callback.onError(new Exception());
                        }else{
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });

    }

    /**
     * Posts a mobile number and an SMS code to the SMS_LOGIN_URL endpoint, with the device machine
     * code and fixed system and version values. Delivers the UserDomain from the reply.
     */
    @Override
    public void loginByCode(final String mobile, final String code, final ResultCallback<UserDomain> callback) {

        // Read once so that the checksum and the param share the same machine code.
        final String machineCode = DeviceUtils.getMachineCode();

        // The order here is mobile, code, machineCode, "3", version. That matches this method's
        // params, but differs from login2's order, where machineCode comes last.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(mobile, code, machineCode, "3", "v1.24.13550.760000"));
        ((PostRequest) ((PostRequest) ((PostRequest) OkHttpUtils.post(ApiUrls.SMS_LOGIN_URL)
                .tag(ApiUrls.SMS_LOGIN_URL)
                .params("mobile", mobile)
                .params("code", code)
                .params("machineCode", machineCode)
                .params("system", "3"))
                .params("appVersion", "v1.24.13550.760000"))
                .headers("checkSum", checkSum))
                .execute(new ResponseCallBack<CommonDomain<UserDomain>>() {

                    // Extends login2's error handling with a first branch for -50006. Both that
                    // branch and the 7000000 branch leave the keep-password preference unchanged.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                        int errorCode = MyUtils.parseResponseErrorCode(response);
                        // The message comes from a string resource through Sheng.getInstance(), as
                        // does the 4000122 message below.
                        if(errorCode == -50006){
                            ToastHelper.showToast(Sheng.getInstance().getString(R.string.Single_phone_exceeds_registration_limit), Toast.LENGTH_SHORT);
                        }else if(errorCode == 7000000){
                            ToastHelper.showToast("设备异常~", Toast.LENGTH_SHORT);
                        }else if(errorCode == 4000004 ){
                            ToastHelper.showShortResource(R.string.Account_is_frozen);
                            AppPreferences.setKeepPassword(false);
                        }else if(errorCode == -50002 ){
                            ToastHelper.showToast("手机号码格式异常~", Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }else if(errorCode == -50003 ){
                            ToastHelper.showToast("验证码格式异常~", Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }else if(errorCode == 4000122 ){
                            ToastHelper.showToast(Sheng.getInstance().getString(R.string.SMS_verification_code_error), Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }else if(errorCode == 4000123){
                            ToastHelper.showToast("发送短信超过上限~", Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }else {
                            // For an unlisted code such as 9, the toast text ends in "9", and
                            // keep-password is turned off.
                            ToastHelper.showToast("登录异常~"+ errorCode, Toast.LENGTH_SHORT);
                            AppPreferences.setKeepPassword(false);
                        }
                    }

                    // Success requires a fresh, non-null reply that passes verifyData().
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<UserDomain> domain, Request request, Response response) {
                        // Cached replies are rejected the same way as in login2, so a stale login
                        // result is never delivered as success.
                        if (domain == null || !domain.verifyData() || isFromCache){
                            callback.onError(new Exception());
                        }else{
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });

    }
}
