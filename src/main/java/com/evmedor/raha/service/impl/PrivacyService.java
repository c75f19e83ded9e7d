/*
 * Calls remote switch endpoints over asynchronous HTTP POST and hands each result to a
 * ResultCallback. Each of the four request methods follows the same path. It builds a Base64
 * checksum from its parameters, posts them as form fields with that checksum in a "checkSum"
 * header, and tags the request with its URL. It then unwraps the CommonDomain reply: a null or
 * unverified envelope goes to onError, otherwise its content goes to onSuccess. The only shared
 * state is the lazily created instance, and methods that send a login key read it from the current
 * user at call time.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.PersonalSwitchInfoDomain;
import com.evmedor.raha.domain.RechargeSwitchDomain;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.SwitchService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reached only through getInstance, since the constructor is private.
 */
public class PrivacyService implements SwitchService {
    private PrivacyService() {
    }

    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static SwitchService mService;

    /**
     * Reads the key anew on every call, so a request always uses whoever is logged in at that
     * moment; it assumes a current user is set, since the result of getCurrentUser is dereferenced
     * directly.
     */
    private String currentLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Creates the instance on the first call and returns the same object on later calls.
     */
    public static SwitchService getInstance() {
        if (mService == null) {
            synchronized (PrivacyService.class) {
                mService = new PrivacyService();
            }
        }
        return mService;
    }

    @Override
    public void isSwitchEnabled(final int ssId, final int switchState, final ResultCallback<Boolean> callback) {
        // The checksum covers the login key and both ints in this order; the same values go out
        // below as the "loginKey", "state" and "type" fields.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), ssId, switchState));
        String url = ApiUrls.SEND_ORDER_PERSON_SWITCH_URL;
        // Using the URL as the tag gives every request to this endpoint the same tag.
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("state", String.valueOf(ssId))
                .params("type", String.valueOf(switchState))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Boolean>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Unlike the other three methods, this one forwards the transport
                        // exception itself, so the caller can see the cause.
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Boolean> booleanCommonDomain, Request request, Response response) {
                        //响应正常但是数据却因为传入的参数不正确而为无效数据时,也会触发onError()回调,此处后期需要注意
                        if (null == booleanCommonDomain || !booleanCommonDomain.verifyData()) {
                            // A verified envelope is required here, so a reply that arrives
                            // normally but carries invalid data is still reported as an error.
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(booleanCommonDomain.getContent());
                        }
                    }
                });
    }

    @Override
    public void getSsResSwitches(String sysVersion, final ResultCallback<List<SSResSwitchInfoDomain>> callback) {
        // Only the version string goes into the checksum, and no login key is sent, so this
        // request does not depend on a logged-in user.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(sysVersion));
        String url = ApiUrls.SWITCH_SHOW_URL;
        // Posts only the "version" field, and the reply's content is handed on as the list of
        // switch entries.
        OkHttpUtils.post(url).tag(url)
                .params("version", sysVersion)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<SSResSwitchInfoDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Transport failures are reported as a new bare Exception, so the original
                        // cause is not passed on.
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<SSResSwitchInfoDomain>> listCommonDomain, Request request, Response response) {
                        //响应正常但是数据却因为传入的参数不正确而为无效数据时,也会触发onError()回调,此处后期需要注意
                        if (null == listCommonDomain || !listCommonDomain.verifyData()) {    //数据失效时
                            callback.onError(new Exception());
                        } else {    //数据有效时
                            callback.onSuccess(listCommonDomain.getContent());
                        }
                    }
                });
    }

    @Override
    public void getRechargeSwitch(int rechargeState, final ResultCallback<RechargeSwitchDomain> callback) {
        // The recharge state is turned into a string before joining, matching the "type" field
        // that is sent.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), String.valueOf(rechargeState)));
        String url = ApiUrls.RECHARGE_SWITCH_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("type", String.valueOf(rechargeState))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<RechargeSwitchDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Network or parse failures reach the caller as a bare Exception with no
                        // cause.
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<RechargeSwitchDomain> rechargeSwitchDomainCommonDomain, Request request, Response response) {
                        // The same validity check as the other methods: the content is passed on
                        // only when the envelope is non-null and verifyData accepts it.
                        if (null == rechargeSwitchDomainCommonDomain || !rechargeSwitchDomainCommonDomain.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(rechargeSwitchDomainCommonDomain.getContent());
                        }
                    }
                });
    }

    @Override
    public void getPersonalSwitches(long resId, final ResultCallback<List<PersonalSwitchInfoDomain>> callback) {
        // The long id is checksummed on its own and sent under the field name "ssId"; like the
        // version request, this one carries no login key.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(resId));
        String url = ApiUrls.PRIVACY_SWITCH_LIST_URL;
        OkHttpUtils.post(url).tag(url)
                .params("ssId", String.valueOf(resId))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<PersonalSwitchInfoDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Any failure becomes a bare Exception, so callers cannot tell a network
                        // error from an invalid reply.
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<PersonalSwitchInfoDomain>> personalSwitchInfoDomainListCommonDomain, Request request, Response response) {
                        //响应正常但是数据却因为传入的参数不正确而为无效数据时,也会触发onError()回调,此处后期需要注意
                        if (null == personalSwitchInfoDomainListCommonDomain || !personalSwitchInfoDomainListCommonDomain.verifyData()) {
                            //数据失效时
                            callback.onError(new Exception());
                        } else {
                            //数据有效时
                            callback.onSuccess(personalSwitchInfoDomainListCommonDomain.getContent());
                        }
                    }
                });
    }
}
