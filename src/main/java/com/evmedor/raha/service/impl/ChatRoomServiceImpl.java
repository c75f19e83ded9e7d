/*
 * Performs chat-room operations (submitting a stage, querying room details and fetching a gift-box
 * switch) by posting signed form requests and handing the CommonDomain content to a
 * ResultCallback. Each method reads the login key through getCurrentLoginKey, builds a Base64
 * checksum over its values and sends it as the checkSum header. The endpoint constants are used
 * unqualified and reach this class through ChatRoomService2. The methods differ in strictness:
 * submitStage and queryCrDetail reject cached answers, and submitStage replaces every transport
 * exception with a new one.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.GiftBoxSwitchDomain;
import com.evmedor.raha.domain.RocketStageAwardDomain;
import com.evmedor.raha.domain.StageRewardDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.ChatRoomService2;
import com.evmedor.raha.utils.CheckSumUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 聊天室管理接口实现类
 *
 */
public class ChatRoomServiceImpl implements ChatRoomService2 {
    /**
     * Shared instance returned by getInstance; null until first requested.
     */
    private static ChatRoomService2 instance;

    private ChatRoomServiceImpl() {

    }

    /**
     * Reads the key from the current user on each call, so Sheng must hold a current user. Every
     * method here calls it twice, once for the checksum and once for the loginKey parameter.
     */
    private String getCurrentLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Creates the instance when the field is found null and returns the stored one afterwards.
     */
    public static ChatRoomService2 getInstance() {
        if (instance == null) {
            synchronized (ChatRoomServiceImpl.class) {
                instance = new ChatRoomServiceImpl();
            }
        }
        return instance;
    }

    /**
     * Posts stage and room id; the checksum order is loginKey, crId, stage, and stage 3, for
     * example, is sent as the text "3".
     */
    @Override
    public void submitStage(int stage, String crId, final ResultCallback<RocketStageAwardDomain> resultCallback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getCurrentLoginKey(), crId, stage));
        OkHttpUtils
                .post(SUBMIT_STAGE_URL)
                .tag(SUBMIT_STAGE_URL)
                .params("loginKey", getCurrentLoginKey())
                .params("stage", String.valueOf(stage))
                .params("crId", crId)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<RocketStageAwardDomain>>() {

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<RocketStageAwardDomain> response, Request request, Response response2) {
                        // Success requires an answer not taken from cache, a non-null body and a body that
                        // passes verifyData.
                        if (isFromCache || response == null || !response.verifyData()) {
                            resultCallback.onError(new Exception());
                        } else {
                            resultCallback.onSuccess(response.getContent());
                        }
                    }

                    // The library's exception is dropped: the caller gets a new Exception with no
                    // message or cause, the same as for a rejected body.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        resultCallback.onError(new Exception());
                    }
                });
    }

    /**
     * Unlike the other methods here, the checksum puts crId before loginKey; swapping them changes
     * the checksum even though the form parameters stay the same.
     */
    @Override
    public void queryCrDetail(long crId, final ResultCallback<StageRewardDomain> resultCallback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, getCurrentLoginKey()));
        OkHttpUtils
                .post(QUERY_CR_DETAIL_URL)
                .tag(QUERY_CR_DETAIL_URL)
                .params("crId", String.valueOf(crId))
                .params("loginKey", getCurrentLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<StageRewardDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<StageRewardDomain> response, Request request, Response response2) {
                        // Cached answers are rejected as in submitStage, but transport errors
                        // below keep their original exception.
                        if (isFromCache || response == null || !response.verifyData()) {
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
     * crId arrives as a String; it is signed as given and sent through String.valueOf, and the
     * checksum covers loginKey then crId.
     */
    @Override
    public void fetchGiftBoxSwitch(String crId, final ResultCallback<GiftBoxSwitchDomain> resultCallback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getCurrentLoginKey(), crId));
        OkHttpUtils
                .post(FETCH_GIFT_BOX_SWITCH_URL)
                .tag(FETCH_GIFT_BOX_SWITCH_URL)
                .params("crId", String.valueOf(crId))
                .params("loginKey", getCurrentLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<GiftBoxSwitchDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<GiftBoxSwitchDomain> response, Request request, Response response2) {
                        // isFromCache is not checked here. Only a non-null body that passes verifyData
                        // is treated as success.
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
}
