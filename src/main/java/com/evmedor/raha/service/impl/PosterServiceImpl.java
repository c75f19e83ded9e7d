/*
 * Fetches poster data (subscribers of a poster, activity settings, paged poster lists, one
 * poster's details and a per-poster Integer value) and relays the unwrapped content to a
 * ResultCallback. Most methods post form parameters signed by a Base64 checksum in the checkSum
 * header. fetchPosterDetails instead issues a GET whose values are formatted into the URL.
 * fetchSubscribers and fetchPosterDetails send no login key, while the others read it from the
 * current user held by Sheng. A reply counts as success when it is non-null and accepted by
 * verifyData, whether or not it came from cache.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.PosterDetailBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.IPosterService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class PosterServiceImpl implements IPosterService {
    /**
     * Single shared instance, created on first use by getInstance.
     */
    private static IPosterService instance;

    private PosterServiceImpl() {

    }

    /**
     * Requires Sheng to hold a current user whenever a method that sends loginKey runs.
     */
    private String getCurrentLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }


    /**
     * Creates the instance when the field is found null and returns the stored one afterwards.
     */
    public static IPosterService getInstance() {
        if (instance == null) {
            synchronized (PosterServiceImpl.class) {
                instance = new PosterServiceImpl();
            }
        }
        return instance;
    }


    /**
     * @param type     活动 posterId
     * @param offset   偏移
     * @param count    大小
     * @param callback 结果返回
     */
    @Override
    public void fetchSubscribers(long type, int offset, int count, final ResultCallback<List<ActivitySubscriberBean>> callback) {
        // The checksum covers the poster id, offset and count in that order and includes no login
        // key; the type argument travels under the name posterId.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type, offset, count));
        OkHttpUtils.post(SUBSCRIBERS_URL)
                .tag(SUBSCRIBERS_URL)
                .params("posterId", String.valueOf(type))
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ActivitySubscriberBean>>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ActivitySubscriberBean>> response, Request request, Response response2) {
                        if (response == null || !response.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(response.getContent());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 获取活动的相关配置
     */
    @Override
    public void fetchActivitySetting(final ResultCallback<ActivitySettingBean> callback) {
        String loginKey = getCurrentLoginKey();
        // Offset 0 and count 100 are fixed, so every call asks for the same range; the same
        // constants appear both in the checksum and in the form parameters.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, 0, 100));
        OkHttpUtils.post(ACTIVITY_SETTING_URL)
                .tag(ACTIVITY_SETTING_URL)
                .params("loginKey", loginKey)
                .params("offset", String.valueOf(0))
                .params("count", String.valueOf(100))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<ActivitySettingBean>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<ActivitySettingBean> response, Request request, Response response2) {
                        if (response == null || !response.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(response.getContent());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });

    }

    /**
     * Here offset is a long and comes first; the same three values feed both the checksum and
     * String.format in the order offset, type, count, and are substituted positionally into
     * FAMILY_ACTIVITY_LIST_URL.
     */
    @Override
    public void fetchPosterDetails(long offset, int type, int count, final ResultCallback<List<PosterDetailBean>> resultCallback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(offset, type, count));
        // The tag is the unformatted template, so every page shares one tag while the actual URL
        // differs per offset, type and count.
        OkHttpUtils
                .get(String.format(ApiUrls.FAMILY_ACTIVITY_LIST_URL, offset, type, count))
                .tag(ApiUrls.FAMILY_ACTIVITY_LIST_URL)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<PosterDetailBean>>() {
                    // The reply is a CommonListDomain rather than a CommonDomain, and its content
                    // is passed on as the list of PosterDetailBean.
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<PosterDetailBean> response, Request request, Response response2) {
                        if (response == null || !response.verifyData()) {
                            resultCallback.onError(new Exception());
                        } else {
                            resultCallback.onSuccess(response.getContent());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        resultCallback.onError(e);
                    }
                });
    }


    /**
     * @param posterId       活动 id
     * @param resultCallback 结果返回
     */
    @Override
    public void fetchPosterDetail(long posterId, final ResultCallback<PosterDetailBean> resultCallback) {
        String loginKey = getCurrentLoginKey();
        // The checksum covers loginKey then posterId, the same two values sent as form parameters.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, posterId));
        OkHttpUtils.post(POSTER_DETAIL_URL)
                .tag(POSTER_DETAIL_URL)
                .params("loginKey", loginKey)
                .params("posterId", String.valueOf(posterId))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<PosterDetailBean>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<PosterDetailBean> response, Request request, Response response2) {
                        if (response == null || !response.verifyData()) {
                            resultCallback.onError(new Exception());
                        } else {
                            resultCallback.onSuccess(response.getContent());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        resultCallback.onError(e);
                    }
                });
    }

    /**
     * @param posterId 帖子
     * @param type     类型
     */
    @Override
    public void fetchPosterType(long posterId, int type, final ResultCallback<Integer> resultCallback) {
        final String loginKey = getCurrentLoginKey();
        // Signs loginKey, posterId and type in the order they are sent; for example, posterId 42
        // and type 1 travel as "42" and "1", and the Integer content reaches onSuccess as is.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, posterId, type));
        OkHttpUtils.post(POSTER_TYPE_URL)
                .tag(POSTER_TYPE_URL)
                .params("loginKey", loginKey)
                .params("posterId", String.valueOf(posterId))
                .params("type", String.valueOf(type))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> response, Request request, Response response2) {
                        if (response == null || !response.verifyData()) {
                            resultCallback.onError(new Exception());
                        } else {
                            resultCallback.onSuccess(response.getContent());
                        }
                    }

                    // Network failures forward the original exception rather than a new one.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        resultCallback.onError(e);
                    }
                });
    }
}
