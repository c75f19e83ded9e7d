package com.evmedor.raha.service.impl;

import com.evmedor.raha.activity.CityModel;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.LanguageDomain;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.GetRequest;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.HttpConfig;
import com.evmedor.raha.widget.ToastHelper;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements IChatRoomService over HTTP. Every call is asynchronous and reports only through the
 * given callback. Each request is tagged with its endpoint constant, so requests to the same
 * endpoint share one tag. Only getRoomRanking checks the callback for null, so every other method
 * needs a non-null callback.
 */
public class IChatRoomServiceImpl implements IChatRoomService {

    /**
     * The checksum covers loginKey, toSsId, crId, microphoneId and type in that order, which are
     * the same values sent as params. Changing a param without changing the checksum makes the two
     * disagree.
     */
    @Override
    public void registerAccount(String crId, String toSsId, String loginKey, String microphoneId, String type, final ResultCallback resultCallback) {
        // 封装请求参数 和请求的checkSum
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, toSsId, crId, microphoneId, type));
        String url = ApiUrls.MUTE_USER_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", loginKey);
        postRequest.params("toSsId", toSsId);
        postRequest.params("crId", crId);
        postRequest.params("microphoneId", microphoneId);
        postRequest.params("type", type);
        postRequest.headers("checkSum", checksum);

        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                resultCallback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                // A verified response with null content still goes to onSuccess, so the callback
                // must accept null.
                if (null == commonResult || !commonResult.verifyData()) {
                    resultCallback.onError(new Exception());
                } else {
                    resultCallback.onSuccess(commonResult.getContent());
                }
            }
        });

    }

    @Override
    public void getWelfareReward(long roomId, long talkId, final ResultCallback<Long> resultCallback) {
        String loginKey = currentLoginKey();
        // The checksum is over loginKey, roomId and talkId. roomId is sent as crId and talkId as
        // toSsId, in the same order.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, roomId, talkId));
        String url = ApiUrls.REFUSE_MICROPHONE2_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", loginKey);
        postRequest.params("crId", roomId + "");
        postRequest.params("toSsId", talkId + "");
        postRequest.headers("checkSum", checksum);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>(){
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                resultCallback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                // Null content counts as an error here, so onSuccess always receives a non-null
                // Long.
                if(commonResult == null || !commonResult.verifyData() || commonResult.getContent() == null){
                    resultCallback.onError(new Exception());
                } else {
                    resultCallback.onSuccess(commonResult.getContent());
                }
            }
        });

    }



    /**
     * The checksum covers currentLoginKey(), crId, inviterId, broadCastMaxId, broadPagescast,
     * broadcastContext and broadcastNeedDirection in that order. After loginKey, these map in
     * order to the toSsId, giftId, roomId, number, type and timeStamp params.
     */
    @Override
    public void sendBroadcast(Long crId, Long inviterId, String broadCastMaxId, int broadPagescast, int broadcastContext, String broadcastNeedDirection, final ResultCallback resultCallback) {
        // 封装请求参数 和请求的checkSum
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, inviterId, broadCastMaxId, broadPagescast,broadcastContext,broadcastNeedDirection));
        String url = ApiUrls.SEND_GIFT_ONE_URL;

        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", currentLoginKey());
        postRequest.params("toSsId", crId + "");
        postRequest.params("giftId", inviterId + "");
        postRequest.params("roomId", broadCastMaxId);
        postRequest.params("number", broadPagescast + "");
        postRequest.params("type", broadcastContext + "");
        postRequest.params("timeStamp", broadcastNeedDirection);
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<SSGiftAjaxModelDomain>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                resultCallback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SSGiftAjaxModelDomain> commonResult, Request request, Response response) {
                // Responses served from cache are ignored, so the callback fires only for a
                // network result or an error.
                if (isFromCache) return;
                if (null == commonResult || !commonResult.verifyData()) {
                    resultCallback.onError(new Exception());
                } else {
                    resultCallback.onSuccess(commonResult.getContent());
                }
            }
        });
    }

    @Override
    public void getRoomRanking(long roomTagId, long language, int page, int size, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        String loginKey = currentLoginKey();
        // A null loginKey becomes "", so both the checksum and the loginKey param are built from a
        // non-null string.
        if (loginKey == null) {
            loginKey = "";
        }
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, roomTagId, language, page, size));
        String url = ApiUrls.RECOMMEND_ROOM_V3_URL;
        // The cache key leaves out loginKey, so a cached page is reused whichever login is
        // current. page and size are sent as offset and count.
        String cacheKey = url + "?" + CheckSumUtils.joinParams(roomTagId, language, page, size);
        // Results are cached under cacheKey for 15000 ms, that is 15 seconds.
        PostRequest postRequest = OkHttpUtils.post(url).tag(url)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(15000L)
                .cacheKey(cacheKey);
        postRequest.params("loginKey", loginKey);
        postRequest.params("roomTagId", roomTagId + "");
        postRequest.params("language", language + "");
        postRequest.params("offset", page + "");
        postRequest.params("count", size + "");
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // A null callback is allowed here. The request still runs and its result is
                // dropped.
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> commonResult, Request request, Response response) {
                if (commonResult == null || !commonResult.verifyData()) {
                    if (callback != null) {
                        callback.onError(new Exception("服务端异常"));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(commonResult.getContent());
                    }
                }
            }
        });
    }

    @Override
    public void getMicList(long crId, final ResultCallback<List<ChatRoomMicPhoneDomain>> callback) {
        // The checksum covers only crId. No loginKey is sent.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));
        String url = ApiUrls.MICROPHONE_CONTROL_LIST_URL;
        // crId is formatted into the URL and also sent as a param. The tag is the unformatted URL,
        // so it is the same for every room.
        GetRequest getRequest = OkHttpUtils.get(String.format(url, crId)).tag(url);
        getRequest.params("crId", crId + "");
        getRequest.headers("checkSum", checkSum);
        getRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomMicPhoneDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomMicPhoneDomain>> commonResult, Request request, Response response) {
                // Null content is an error, so onSuccess always receives a non-null list.
                if (null == commonResult || !commonResult.verifyData()
                        || commonResult.getContent() == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }


    @Override
    public void checkAppUpdate(String crId, int appVersion, int assetVersion, final ResultCallback resultCallback) {
        // 封装请求参数 和请求的checkSum
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, appVersion, assetVersion));
        String url = ApiUrls.ONLINE_USER_URL;
        // All three values are formatted into the URL and no params are sent. The checksum is over
        // the same three values in the same order.
        GetRequest getRequest = OkHttpUtils.get(String.format(url, crId, appVersion, assetVersion)).tag(url);
        getRequest.headers("checkSum", checkSum);
        // 通过Okhttp进行请求
        getRequest.execute(new ResponseCallBack<CommonListDomain<ChatRoomUserInfoDomain>>() {



            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomUserInfoDomain> commonResult, Request request, Response response) {
                // 判定请求数据结果是否为空
                if (null == commonResult || !commonResult.verifyData()) {
                    resultCallback.onError(new Exception());
                } else {
                    resultCallback.onSuccess(commonResult.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                resultCallback.onError(error);
            }
        });

    }

    @Override
    public void getLanguageList(long page, final ResultCallback<List<LanguageDomain>> callback) {
        String loginKey = currentLoginKey();
        // page is sent under the name "language" and is the second checksum value after loginKey.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, page));
        String url = ApiUrls.LANGUAGE_SET_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", loginKey);
        postRequest.params("language", page + "");
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<LanguageDomain>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // The original exception is discarded. The callback gets a bare Exception with no
                // message or cause.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<LanguageDomain>> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }


    @Override
    public void deleteMessage(String crId, final ResultCallback callback) {
        // The checksum is over loginKey and crId, the same two values sent as params.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId));
        String url = ApiUrls.BSM_USERS_URL;
        new HttpConfig();
        currentLoginKey();
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.headers("checkSum", checksum);
        postRequest.params("loginKey", currentLoginKey());
        postRequest.params("crId", crId);

        postRequest.execute(new ResponseCallBack<CommonListDomain<ChatRoomUserInfoDomain>>() {

            @Override
            public void onResponse(boolean b, CommonListDomain<ChatRoomUserInfoDomain> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }

            @Override
            public void onError(boolean b, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void getCityList(long page, final ResultCallback<List<CityModel>> callback) {
        // No loginKey is sent. The checksum covers page only, and page is sent as "language".
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(page));
        String url = ApiUrls.COUNTRY_ROOM_LIST3_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("language", page + "");
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<CityModel>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // The network error is replaced with a bare Exception, as in getLanguageList.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<CityModel>> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }

    @Override
    public void queryUserByName(String ssName, final ResultCallback callback) {
        // String.format inserts ssName into the URL as is, without URL encoding. The checksum
        // covers ssName alone.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssName));
        String url = ApiUrls.QUERY_USER_BY_NAME_URL;
        GetRequest getRequest = OkHttpUtils.get(String.format(url, ssName)).tag(url);
        getRequest.headers("checkSum", checkSum);
        getRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });

    }

    @Override
    public void getGiftGroups(final ResultCallback<List<GiftDomain>> callback) {
        // No params and no checksum header are sent.
        String url = ApiUrls.GIFT_LIST_V3_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // The original error is replaced with a bare Exception.
                callback.onError(new Exception());
            }
        });
    }

    /**
     * @param crId     房间id
     * @param callback 回调函数
     */
    @Override
    public void getMessageCount(long crId, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
        // The checksum is over loginKey and crId, matching the params below.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        String url = ApiUrls.FAMILY_MEMBER_LIST_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", loginKey);
        postRequest.params("crId", crId + "");
        postRequest.headers("checkSum", checkSum);
        // 通过Okhttp进行请求
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                // 判定请求数据结果是否为空
                if (commonResult == null || !commonResult.verifyData() || commonResult.getContent() == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }
    @Override
    public void submitGameResult(int language, String crId, final int country, int page, final ResultCallback<Long> callback) {
        // Only language 0 and 1 send a request. Any other value returns without ever calling the
        // callback.
        if (language == 0) {
            // 封装请求参数 和请求的checkSum
            String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, country, page));
            // The checksum covers loginKey, crId, country and page. country is sent as
            // microphoneId and page as invited.
            String url = ApiUrls.ON_FREE_MICROPHONE2_URL;
            PostRequest postRequest = OkHttpUtils.post(url).tag(url);
            postRequest.params("loginKey", currentLoginKey());
            postRequest.params("crId", crId);
            postRequest.params("microphoneId", country + "");
            postRequest.params("invited", page + "");
            postRequest.headers("checkSum", checkSum);
            postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                    callback.onError(error);
                }

                @Override
                public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                    if (commonResult == null || !commonResult.verifyData()) {
                        callback.onError(new Exception());
                    } else {
                        // A content of -500 shows a login-expired toast, but the value is still
                        // passed to onSuccess, so callers must handle it too.
                        if (commonResult.getContent() != null && -500 == commonResult.getContent()) {
                            ToastHelper.showShort("登录已过期，请重新登录");
                        }
                        callback.onSuccess(commonResult.getContent());
                    }
                }
            });
        } else if (language == 1) {
            // The timestamp is read once so that the checksum and the "time" param carry the same
            // string. Two calls to currentTimeMillis could differ by a millisecond and make them
            // disagree.
            String accidtime = System.currentTimeMillis() + "";
            // 封装请求参数 和请求的checkSum
            String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, country, page, accidtime));
            String url = ApiUrls.ON_FREE_MICROPHONE_CHECK_URL;
            PostRequest postRequest = OkHttpUtils.post(url).tag(url);
            postRequest.params("loginKey", currentLoginKey());
            postRequest.params("crId", crId);
            postRequest.params("microphoneId", country + "");
            postRequest.params("invited", page + "");
            postRequest.params("time", accidtime);
            postRequest.headers("checkSum", checkSum);
            postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                    callback.onError(error);
                }

                @Override
                public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                    if (commonResult == null || !commonResult.verifyData()) {
                        callback.onError(new Exception());
                    } else {
                        if (commonResult.getContent() != null && -500 == commonResult.getContent()) {
                            ToastHelper.showShort("登录已过期，请重新登录");
                        }
                        callback.onSuccess(commonResult.getContent());
                    }
                }
            });
        }


    }
    @Override
    public void loadHomeBanner(final ResultCallback callback) {
        // The checksum covers loginKey only.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));
        String url = ApiUrls.GET_USER_ROOM_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", currentLoginKey());
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<ChatRoomInfoDomain>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<ChatRoomInfoDomain> commonResult, Request request, Response response) {
                if (commonResult == null || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }

    @Override
    public void getFreeGifts(final ResultCallback<List<GiftDomain>> callback) {
        // Like getGiftGroups, this sends no params or checksum and replaces any error with a bare
        // Exception.
        String url = ApiUrls.GIFT_LIST_NEW_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(new Exception());
            }
        });
    }


}
