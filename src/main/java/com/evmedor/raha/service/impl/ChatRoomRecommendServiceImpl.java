/*
 * Fetches recommendation data for chat rooms (a Long count, lists of HotHonorBean,
 * ChatRoomInfoDomain and DialogsBean, and a HotResult for one room id) by posting form requests
 * through OkHttpUtils and relaying the outcome to a ResultCallback. Each method reads the login
 * key, and for some the mode, from the Sheng singleton. It signs the same values into a Base64
 * checksum sent as the checkSum header and tags the request with its endpoint URL. Replies arrive
 * wrapped in CommonDomain and are unwrapped in the response callback before reaching the caller.
 * The only state held is the single shared instance.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.IRecommendService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 推荐列表接口实现类
 *
 */
public class ChatRoomRecommendServiceImpl implements IRecommendService {
    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static IRecommendService instance;

    private ChatRoomRecommendServiceImpl() {

    }

    /**
     * Creates the instance on a call that finds the field null and returns the stored one
     * afterwards; the constructor is private, so this is the only way callers obtain one.
     */
    public static IRecommendService getInstance(){
        if (instance == null) {
            synchronized (ChatRoomRecommendServiceImpl.class) {
                instance = new ChatRoomRecommendServiceImpl();
            }
        }
        return instance;
    }

    /**
     * Sends loginKey and type and delivers the Long content of the reply; for example, type 2 goes
     * out as the text "2".
     */
    @Override
    public void getRecommendCount(int type, final ResultCallback<Long> resultCallback) {
        String loginKey = Sheng.getInstance().getCurrentUserLoginKey();
        int mode = Sheng.getInstance().getMode();
        // The checksum covers only the values given to joinParams, in that order (loginKey then
        // type), which are also the two form parameters sent; a parameter added to the request but
        // not here stays outside the checksum.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, type));
        // The endpoint URL doubles as the request tag, so every call to this endpoint carries the
        // same tag.
        OkHttpUtils
                .post(ApiUrls.GAME_RANDOM_ROOM_URL)
                .tag(ApiUrls.GAME_RANDOM_ROOM_URL)
                .params("loginKey", loginKey)
                .params("type", "" + type)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> response, Request request, Response response2) {
                        // Throughout this class, success depends only on a non-null body that
                        // passes verifyData; isFromCache is not consulted. A rejected body reaches
                        // onError as a new Exception without a cause.
                        if (response == null || !response.verifyData()) {
                            resultCallback.onError(new Exception());
                        } else {
                            resultCallback.onSuccess(response.getContent());
                        }
                    }

                    // Transport failures pass the library's own exception through unchanged,
                    // unlike a rejected body.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        resultCallback.onError(e);
                    }
                });
    }

    /**
     * Needs only the login key: the checksum is computed over loginKey alone, and the content
     * handed on is the list of HotHonorBean.
     */
    @Override
    public void getHotHonorList(final ResultCallback<List<HotHonorBean>> resultCallback) {
        String loginKey = Sheng.getInstance().getCurrentUserLoginKey();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey));
        OkHttpUtils
                .post(ApiUrls.HONOR_RANK_URL)
                .tag(ApiUrls.HONOR_RANK_URL)
                .params("loginKey", loginKey)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<HotHonorBean>>>() {

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<HotHonorBean>> response, Request request, Response response2) {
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
     * Pages through rooms of one type; offset and count are forwarded as text without range
     * checks, so offset 20 with count 10 goes out as "20" and "10".
     */
    @Override
    public void getChatRoomListByType(int type, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> resultCallback) {
        String loginKey = Sheng.getInstance().getCurrentUserLoginKey();
        int mode = Sheng.getInstance().getMode();
        // The checksum order is loginKey, type, mode, offset, count, the same order as the form
        // parameters, where mode travels under the name language.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, type, mode, offset, count));
        OkHttpUtils
                .post(ApiUrls.GAME_ROOM_URL)
                .tag(ApiUrls.GAME_ROOM_URL)
                .params("loginKey", loginKey)
                .params("type", "" + type)
                .params("language", "" + mode)
                .params("offset", "" + offset)
                .params("count", "" + count)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> response, Request request, Response response2) {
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
     * Signs loginKey and mode, sends mode as the language parameter, and hands on the list of
     * DialogsBean from the reply.
     */
    @Override
    public void getDialogs(final ResultCallback<List<DialogsBean>> resultCallback) {
        String loginKey = Sheng.getInstance().getCurrentUserLoginKey();
        int mode = Sheng.getInstance().getMode();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, mode));
        OkHttpUtils
                .post(ApiUrls.PROP_INTEGRATION_URL)
                .tag(ApiUrls.PROP_INTEGRATION_URL)
                .params("loginKey", loginKey)
                .params("language", "" + mode)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<DialogsBean>>>() {

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DialogsBean>> response, Request request, Response response2) {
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
     * Same paging as getChatRoomListByType without a type, so the checksum covers loginKey, mode,
     * offset and count in that order.
     */
    @Override
    public void getChatRoomList(int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> resultCallback) {
        String loginKey = Sheng.getInstance().getCurrentUserLoginKey();
        int mode = Sheng.getInstance().getMode();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, mode, offset, count));
        OkHttpUtils
                .post(ApiUrls.NEW_ROOM_URL)
                .tag(ApiUrls.NEW_ROOM_URL)
                .params("loginKey", loginKey)
                .params("language", "" + mode)
                .params("offset", "" + offset)
                .params("count", "" + count)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> response, Request request, Response response2) {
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
     * The room id is a long sent through String.valueOf, so 123456789012 goes out as
     * "123456789012"; the checksum covers loginKey then crId.
     */
    @Override
    public void getHotResult(long crId, final ResultCallback<HotResult> resultCallback) {
        String loginKey = Sheng.getInstance().getCurrentUserLoginKey();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        OkHttpUtils
                .post(ApiUrls.BUY_HOT_URL)
                .tag(ApiUrls.BUY_HOT_URL)
                .params("loginKey", loginKey)
                .params("crId", String.valueOf(crId))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<HotResult>>() {

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<HotResult> response, Request request, Response response2) {
                        if (response == null || !response.verifyData()) {
                            resultCallback.onError(new Exception());
                        } else {
                            resultCallback.onSuccess(response.getContent());
                        }
                    }

                    // As in the other methods, a transport failure forwards the original exception
                    // to the caller.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        resultCallback.onError(e);
                    }
                });
    }
}
