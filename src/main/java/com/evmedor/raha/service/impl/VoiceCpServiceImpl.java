/*
 * Sends voice-room CP requests for the signed-in user as asynchronous POSTs. Each request carries
 * the login key and its own arguments as form fields, plus a checkSum header computed from the
 * same values joined in the same order. Each handler sends a null or unverified CommonDomain to
 * onError and otherwise passes the content on. The exception is fetchActivityList, which reads a
 * raw CommonDomain and passes getResult(). getInstance creates a single shared instance on demand
 * using double-checked locking.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.SSUserVoiceCpIndexDomain;
import com.evmedor.raha.domain.SSUserVoiceCpMsgDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.ActivityService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 语音房CP接口实现类
 */

public class VoiceCpServiceImpl implements ActivityService {

    /**
     * Assigned once inside getInstance and returned on every later call.
     */
    private  static   ActivityService instance;

    /**
     * Reads Sheng's current user every time instead of caching, so each method calls it twice:
     * once for the checksum and once for the form field.
     */
    private String currentLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    public static ActivityService getInstance() {
        if (instance == null) {
            synchronized (VoiceCpServiceImpl.class) {
                // Checked again inside the lock, so a thread that waited on the lock does not
                // replace an instance another thread has just created.
                if (instance == null) {
                    instance = new VoiceCpServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Sends roomIdId as the toSsId form field and joins it after the login key for the checksum.
     * The SSUserVoiceCpIndexDomain content goes to onSuccess.
     */
    @Override
    public void fetchRoomInfo(long roomIdId, ResultCallback callback) {
        String params = CheckSumUtils.joinParams(currentLoginKey(), roomIdId);
        String url = ApiUrls.CP_INDEX_URL;
        PostRequest request = OkHttpUtils.post(url);

        request.tag(url)
                .params("loginKey", currentLoginKey())
                .params("toSsId", String.valueOf(roomIdId))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(params))
                .execute(new ResponseCallBack<CommonDomain<SSUserVoiceCpIndexDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSUserVoiceCpIndexDomain> domain, Request request, Response response) {
                        // A null or unverified body goes to onError with an empty Exception.
                        // Because the branch is if/else, exactly one callback fires.
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });
    }

    /**
     * Sends offset and count to CP_MESSAGES2_URL as form fields after the login key, in the same
     * order as in the checksum. The result is a list of SSUserVoiceCpMsgDomain.
     */
    @Override
    public void fetchTaskReward(int offset, int count, ResultCallback callback) {
        String params = CheckSumUtils.joinParams(currentLoginKey(), offset, count);
        String url = ApiUrls.CP_MESSAGES2_URL;
        PostRequest request = OkHttpUtils.post(url);
        request.tag(url)
                .params("loginKey", currentLoginKey())
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(params))
                .execute(new ResponseCallBack<CommonDomain<List<SSUserVoiceCpMsgDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<SSUserVoiceCpMsgDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });
    }

    /**
     * Sends ssId as toSsId and score as score. The checksum joins login key, ssId and score, and
     * the Long content is passed on.
     */
    @Override
    public void fetchMemberList(long ssId, int score, ResultCallback callback) {
        String params = CheckSumUtils.joinParams(currentLoginKey(), ssId, score);
        String url = ApiUrls.CP_SCORE_URL;
        PostRequest request = OkHttpUtils.post(url);
        request.tag(url)
                .params("loginKey", currentLoginKey())
                .params("toSsId", String.valueOf(ssId))
                .params("score", String.valueOf(score))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(params))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });
    }

    /**
     * Sends id as msgId and type as type to REPLY_CP_MESSAGE2_URL. The checksum joins login key,
     * id and type in that order.
     */
    @Override
    public void fetchGiftRecords(long id, int type, ResultCallback callback) {
        String params = CheckSumUtils.joinParams(currentLoginKey(), id, type);
        String url = ApiUrls.REPLY_CP_MESSAGE2_URL;
        PostRequest request = OkHttpUtils.post(url);
        request.tag(url)
                .params("loginKey", currentLoginKey())
                .params("msgId", String.valueOf(id))
                .params("type", String.valueOf(type))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(params))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });
    }

    /**
     * Sends and checks only the login key.
     */
    @Override
    public void fetchActivityList(ResultCallback callback) {
        String params = CheckSumUtils.joinParams(currentLoginKey());
        String url = ApiUrls.DEL_CP_MESSAGES_URL;
        PostRequest request = OkHttpUtils.post(url);
        request.tag(url)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(params))
                .execute(new ResponseCallBack<CommonDomain>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            // The response type is the raw CommonDomain with no content type, so
                            // onSuccess receives getResult() rather than getContent().
                            callback.onSuccess(domain.getResult());
                        }
                    }
                });
    }
}
