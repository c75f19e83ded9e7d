/*
 * Implements the roulette service as a lazily created singleton that posts one request per call
 * and reports the result through a ResultCallback. Most calls pass the current user's login key,
 * followed by their arguments, to CheckSumUtils. They send the Base64 result as the checkSum
 * header and post the same values as form parameters. getBettingRecords signs and sends only crId.
 * Replies are parsed into CommonDomain, and onSuccess gets the content only when the wrapper is
 * non-null and verifyData() accepts it. Network errors are forwarded with their original
 * exception, while rejected replies produce a new Exception without a message.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.RouletteBettingRecordBean;
import com.evmedor.raha.domain.SuperWinnerDataBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.RouletteService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RouletteServiceImpl implements RouletteService {

    /**
     * Typed as the RouletteService interface, which is also the type getInstance returns. It stays
     * null until the first getInstance call.
     */
    private static RouletteService instance = null;

    private RouletteServiceImpl(){}

    /**
     * Creates the instance on a call that finds the field null; later calls return the stored one.
     */
    public static RouletteService getInstance(){
        if (instance == null) {
            synchronized (RouletteServiceImpl.class) {
                instance = new RouletteServiceImpl();
            }
        }
        return instance;
    }
    @Override
    public void getSuperWinnerData(final ResultCallback<SuperWinnerDataBean> callback) {
        // The super winner request signs the login key alone.
        String checkSum = CheckSumUtils.joinParams(getLoginKey());
        String url = SuperWinnerUrl;
        // The URL template is filled with the login key through String.format, while the tag uses
        // the unformatted template. If the template has no placeholder, String.format returns it
        // unchanged and ignores the extra argument.
        PostRequest request = OkHttpUtils
                .post(String.format(url, getLoginKey()))
                .tag(url)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("loginKey", getLoginKey());
        request.execute(new ResponseCallBack<CommonDomain<SuperWinnerDataBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SuperWinnerDataBean> response, Request request, Response totalResponse) {
                // Cached replies are accepted here, as in every call of this class.
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    @Override
    public void placeBet(long crId, final ResultCallback<Integer> callback) {

        // crId comes after the login key in the checksum and is sent as its decimal string.
        String checkSum = CheckSumUtils.joinParams(getLoginKey(), crId);
        String url = placeBetUrl;
        PostRequest request = OkHttpUtils
                .post(url)
                .tag(url)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("loginKey", getLoginKey())
                .params("crId", String.valueOf(crId));
        request.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void transferCoins(long coin, long toSsId, long crId, final ResultCallback<Integer> callback) {
        // The coin amount, recipient id and crId are signed in the same order they are sent.
        // Nothing is range-checked here, so a zero or negative coin reaches the server as given.
        String checkSum = CheckSumUtils.joinParams(getLoginKey(), coin, toSsId, crId);
        String url = transferCoinsUrl;
        PostRequest request = OkHttpUtils
                .post(url)
                .tag(url)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("loginKey", getLoginKey())
                .params("coin", String.valueOf(coin))
                .params("toSsId", String.valueOf(toSsId))
                .params("crId", String.valueOf(crId));
        request.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The library's exception is forwarded as is, so the caller can tell a network
                // failure from a reply that verifyData() rejected.
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    @Override
    public void cancelBet(long crId, final ResultCallback<Integer> callback) {
        // This has the same signing and parameters as placeBet; only the endpoint differs.
        String checkSum = CheckSumUtils.joinParams(getLoginKey(), crId);
        String url = cancelBetUrl;
        PostRequest request = OkHttpUtils
                .post(url)
                .tag(url)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("loginKey", getLoginKey())
                .params("crId", String.valueOf(crId));
        request.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    @Override
    public void getBettingRecords(long crId, final ResultCallback<List<RouletteBettingRecordBean>> callback) {
        // Only crId goes into the checksum and the form. No login key is read, so this call does
        // not use the current user.
        String checkSum = CheckSumUtils.joinParams(crId);
        // The variable is reused to hold the encoded checksum, which then goes straight into the
        // header.
        checkSum = CheckSumUtils.getBase64Checksum(checkSum);
        String url = bettingRecordsUrl;
        PostRequest request = OkHttpUtils
                .post(url)
                .tag(url)
                .headers("checkSum", checkSum)
                .params("crId", String.valueOf(crId));
        request.execute(new ResponseCallBack<CommonDomain<List<RouletteBettingRecordBean>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<RouletteBettingRecordBean>> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }
    /**
     * Each call reads this separately for the checksum and for the loginKey parameter, so both
     * values come from the user who is current when the request is built.
     */
    public String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    @Override
    public void settleBet(long crId, final ResultCallback<Integer> callback) {
        // Settling signs the login key and crId in the same order that placeBet and cancelBet use.
        String checkSum = CheckSumUtils.joinParams(getLoginKey(), crId);
        String url = settleBetUrl;
        PostRequest request = OkHttpUtils
                .post(url)
                .tag(url)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("loginKey", getLoginKey())
                .params("crId", String.valueOf(crId));
        request.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }
}
