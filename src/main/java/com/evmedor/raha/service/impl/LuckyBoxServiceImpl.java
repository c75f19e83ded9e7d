/*
 * Fetches the lucky box reward pool for the signed-in user through one lazily created instance.
 * The login key is read from the current user, sent as the loginKey form field and also run
 * through CheckSumUtils to build the checkSum header. The response callback then turns the
 * CommonDomain body into either success with its content or an error.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.LuckyBoxRewardPoolBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.LuckyBoxService;
import com.evmedor.raha.utils.CheckSumUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the lucky box requests with the login key and a "checkSum" header.
 */
public class LuckyBoxServiceImpl implements LuckyBoxService {

    private static LuckyBoxServiceImpl instance;

    private LuckyBoxServiceImpl() {
    }

    /**
     * Creates the instance when the field is still null and returns the field.
     */
    public static LuckyBoxServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LuckyBoxServiceImpl.class) {
                instance = new LuckyBoxServiceImpl();
            }
        }
        return instance;
    }

    /**
     * Read anew on each call, so every request uses whichever user is current at that moment.
     */
    private String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    @Override
    public void fetchLuckyBoxInfo(final ResultCallback<LuckyBoxRewardPoolBean> callback) {
        // The checksum covers only the login key, the one value posted, so any field added to the
        // request needs a matching change here.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()));
        OkHttpUtils.post(luckyBoxInfoUrl)
                .tag(luckyBoxInfoUrl)
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<LuckyBoxRewardPoolBean>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<LuckyBoxRewardPoolBean> result, Request request, Response response) {
                        // A null body, or one that fails verifyData, becomes an error carrying a
                        // bare Exception with no message.
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
}
