/*
 * Client-side service that sends signed POST requests for red-packet operations and passes the
 * parsed results to a ResultCallback. Each public method builds a checksum over selected arguments
 * with CheckSumUtils. It posts those arguments as form params through OkHttpUtils, puts the
 * checksum in a checkSum header and tags the request with its URL. Replies arrive as CommonDomain
 * wrappers: when the wrapper is non-null and verifyData() passes, its content goes to onSuccess,
 * otherwise onError gets an exception. Methods that need the user's identity read the login key
 * from Sheng's current user on every call, and callers reach the shared object through
 * getInstance().
 */
package com.evmedor.raha.service.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CoinReceiveResponse;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.HBRecordDomain;
import com.evmedor.raha.domain.HbConfigDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.ToastHelper;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds no state apart from the singleton reference; every method builds a fresh request and its
 * own anonymous ResponseCallBack, so nothing carries over between calls.
 */
public class RedPacketServiceImpl implements RedPacketService {

    /**
     * The one shared instance, which stays null until the first getInstance() call creates it.
     */
    private static com.evmedor.raha.service.RedPacketService instance = null;

    private RedPacketServiceImpl() {
    }

    /**
     * Creates the instance lazily. The null check sits outside the synchronized block, so the lock
     * is taken only while no instance is stored; once it is set, later calls return the stored
     * reference without locking.
     */
    public static com.evmedor.raha.service.RedPacketService getInstance() {
        if (null == instance) {
            synchronized (RedPacketServiceImpl.class) {
                // The constructor is private, so this line is the only place an instance is
                // created.
                instance = new RedPacketServiceImpl();
            }
        }
        return instance;
    }

    /**
     * Posts to STOP_RAIN_HB_URL with the code as crId and the id as hbId, and reports the Long
     * content of the reply. No login key is sent or signed here, unlike the methods that call
     * getLoginKey().
     */
    @Override
    public void grabRedPacket(String helpCode, long hpId, final ResultCallback<Long> callback) {
        // The checksum covers helpCode and then hpId, the same two values sent as crId and hbId.
        // Changing either param without changing this join leaves the header covering different
        // data than the body.
        String data = CheckSumUtils.joinParams(helpCode, hpId);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.STOP_RAIN_HB_URL;
        // tag(url) labels the request with its endpoint. hbId is sent as text, so an id of 42 goes
        // out as "42".
        OkHttpUtils.post(url).tag(url)
                .params("crId", helpCode)
                .params("hbId", hpId + "")
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    // When the failed response carries a message that MyUtils can parse, it is
                    // shown as a short toast and the callback is not called. Only when the parsed
                    // message is empty does onError get the original exception, so a caller
                    // waiting on onError hears nothing in the toast case.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        // A reply served from cache returns here without calling the callback, so
                        // the callback fires only for a response whose isFromCache is false.
                        if (isFromCache) {
                            return;
                        }
                        // A null body, or one whose verifyData() fails, is reported as a bare
                        // Exception with no message, so the caller cannot tell these two cases
                        // apart.
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
    /**
     * Signs and sends the login key and hbId to HB_RECEIVE_RECORD_URL and expects an
     * HBRecordDomain back. The callback is a raw type, so the content reaches onSuccess unchecked
     * and the caller must cast it.
     */
    @Override
    public void cancelRedPacket(long hbId, final ResultCallback callback) {
        String data = CheckSumUtils.joinParams(getLoginKey(), hbId);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.HB_RECEIVE_RECORD_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", getLoginKey())
                .params("hbId",hbId+"")
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<HBRecordDomain>>() {
                    // Unlike grabRedPacket, every failure goes straight to onError with no toast.
                    // Cached replies are not filtered, so onResponse treats a cached reply the
                    // same as a network one.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<HBRecordDomain> domain, Request request, Response response) {
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Sends loginKey and crId, signed in that order, to HB_LIST3_URL and delivers a List<HBDomain>
     * through a raw callback. Errors and cached replies are handled as in cancelRedPacket.
     */
    @Override
    public void queryRedPacket(String crId, final ResultCallback callback) {
        // getLoginKey() is read here for the checksum and read again for the form field below;
        // both reads must return the same key for the header to describe the body.
        String data = CheckSumUtils.joinParams(getLoginKey(), crId);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.HB_LIST3_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", getLoginKey())
                .params("crId",crId)
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<List<HBDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<HBDomain>> domain, Request request, Response response) {
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches candidates from RAIN_HB_CANDIDATE_URL using a crId alone. The checksum covers only
     * crId, so this call carries no user identity.
     */
    @Override
    public void getRedPacketList(String crId, final ResultCallback<List<HBDomain>> callback) {
        String data = CheckSumUtils.joinParams(crId);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.RAIN_HB_CANDIDATE_URL;
        OkHttpUtils.post(url).tag(url)
                .params("crId", crId)
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<List<HBDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<HBDomain>> domain, Request request, Response response) {
                        // Like grabRedPacket, this skips cached replies, while the failure path
                        // shows a toast whenever the server message can be parsed.
                        if (isFromCache) {
                            return;
                        }
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Has the same request shape as grabRedPacket (crId and hbId, signed in that order) but posts
     * to START_RAIN_HB_URL. The returned Long content is passed on unchanged.
     */
    @Override
    public void sendRedPacket(String helpCode, long hpId, final ResultCallback<Long> callback) {
        String data = CheckSumUtils.joinParams(helpCode, hpId);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.START_RAIN_HB_URL;
        OkHttpUtils.post(url).tag(url)
                .params("crId", helpCode)
                .params("hbId", hpId + "")
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (isFromCache) {
                            return;
                        }
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts loginKey and hbId to ENROLL_RAIN_HB_URL and returns a Long. It uses the
     * toast-or-onError failure path and ignores cached replies.
     */
    @Override
    public void getRedPacketBalance(long hbId, final ResultCallback<Long> callback) {
        String data = CheckSumUtils.joinParams(getLoginKey(), hbId);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.ENROLL_RAIN_HB_URL;
        // The login key and the id appear as two form fields here and as the two joined values in
        // the checksum above, in the same order.
        OkHttpUtils.post(url).tag(url).params("loginKey", getLoginKey())
                .params("hbId", hbId + "")
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (isFromCache) {
                            return;
                        }
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts loginKey and hbId to RECEIVE_HB_URL and expects Long content. It uses the plain error
     * path: no toast, no cache filter and a raw callback.
     */
    @Override
    public void getRedPacketRecords(long hbId, final ResultCallback callback) {
        // The signed values, login key then hbId, match the two form fields, so adding a field
        // here would also need a matching change to this join.
        String data = CheckSumUtils.joinParams(getLoginKey(), hbId);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.RECEIVE_HB_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", getLoginKey())
                .params("hbId",hbId+"")
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts loginKey and type to HB_CONFIG_URL and returns a list of HbConfigDomain. type is sent
     * through String.valueOf, so a type of 3 goes out as "3". Errors show a toast as in
     * grabRedPacket, but cached replies are passed through.
     */
    @Override
    public void getRedPacketRanking(int type, final ResultCallback<List<HbConfigDomain>> callback) {
        String data = CheckSumUtils.joinParams(getLoginKey(), type);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.HB_CONFIG_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", getLoginKey())
                .params("type", String.valueOf(type))
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<List<HbConfigDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<HbConfigDomain>> domain, Request request, Response response) {
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Sends four fields to SEND_HB_URL: the login key, userCode as crId, configId, and the text as
     * message.
     */
    @Override
    public void sendGroupRedPacket(String userCode, long configId, String content, final ResultCallback callback) {
        // The checksum covers loginKey, userCode, configId and content in this order. The form
        // fields below are added separately, so the header changes only if this join changes.
        String data = CheckSumUtils.joinParams(getLoginKey(), userCode, configId, content);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.SEND_HB_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", getLoginKey())
                .params("crId", userCode)
                .params("configId", String.valueOf(configId))
                .params("message", content)
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // As in the other toast paths, onError is reached only when the parsed
                        // message is empty; otherwise the user sees a toast and the callback stays
                        // silent.
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }

                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (isFromCache) {
                            return;
                        }
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Reads the key fresh from Sheng's current user on each call and keeps no copy here, so a
     * change of user between requests is picked up. A null current user would make this throw
     * NullPointerException.
     */
    public String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Posts loginKey and the id as hbId to HB_INFO_URL and hands the HBDomain content to a raw
     * callback. Failures go straight to onError, and cached replies are not filtered.
     */
    @Override
    public void deleteRedPacket(long id, final ResultCallback callback) {
        String data = CheckSumUtils.joinParams(getLoginKey(), id);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.HB_INFO_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", getLoginKey())
                .params("hbId", id + "")
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<HBDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<HBDomain> domain, Request request, Response response) {
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts loginKey and hbId to RAIN_RECEIVE_RECORD_URL and returns a CoinReceiveResponse. It
     * uses the toast-or-onError failure path and skips cached replies.
     */
    @Override
    public void getRedPacketInfo(long id, final ResultCallback<CoinReceiveResponse> callback) {
        String data = CheckSumUtils.joinParams(getLoginKey(), id);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.RAIN_RECEIVE_RECORD_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", getLoginKey())
                .params("hbId",id+"")
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<CoinReceiveResponse>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<CoinReceiveResponse> domain, Request request, Response response) {
                        if (isFromCache) {
                            return;
                        }
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
    /**
     * Requests text from HB_TEXT_URL for an id plus the value of Sheng's getMode(), which is sent
     * as language. The id goes out under the crId field name, and no login key is involved.
     */
    @Override
    public void getRedPacketCode(long hbId, final ResultCallback<String> callback) {
        // The mode is read when the call is made, so a change to it takes effect on the next
        // request.
        int language = Sheng.getInstance().getMode();
        // Both values are signed in the order id then language, matching the two form fields sent
        // below.
        String data = CheckSumUtils.joinParams(hbId, language);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.HB_TEXT_URL;
        OkHttpUtils.post(url).tag(url)
                .params("crId", String.valueOf(hbId))
                .params("language", String.valueOf(language))
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<String>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<String> domain, Request request, Response response) {
                        if (isFromCache) {
                            return;
                        }
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Takes the id as a String and sends it unchanged as crId to CURRENT_RAIN_HB_URL; the checksum
     * covers only that string. An HBDomain is delivered on success.
     */
    @Override
    public void getRedPacketById(String hbId, final ResultCallback<HBDomain> callback) {
        String data = CheckSumUtils.joinParams(hbId);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.CURRENT_RAIN_HB_URL;
        OkHttpUtils.post(url).tag(url)
                .params("crId", hbId)
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<HBDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<HBDomain> domain, Request request, Response response) {
                        if (isFromCache) {
                            return;
                        }
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Has the same single-field shape as getRedPacketById: the code is signed alone and posted as
     * crId, here to OFFICIAL_RAIN_HB_URL, and an HBDomain is returned.
     */
    @Override
    public void openRedPacketByCode(String code, final ResultCallback<HBDomain> callback) {
        String data = CheckSumUtils.joinParams(code);
        final String sign = CheckSumUtils.getBase64Checksum(data);
        String url = ApiUrls.OFFICIAL_RAIN_HB_URL;
        OkHttpUtils.post(url).tag(url)
                .params("crId", code)
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<HBDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        String responseStr = MyUtils.parseResponseMessage(response);
                        if (!TextUtils.isEmpty(responseStr)) {
                            ToastHelper.showToast(responseStr, Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<HBDomain> domain, Request request, Response response) {
                        // As in the other toast-path methods, a cached reply is skipped, so only a
                        // fresh response reaches the callback.
                        if (isFromCache) {
                            return;
                        }
                        if (null != domain && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
}
