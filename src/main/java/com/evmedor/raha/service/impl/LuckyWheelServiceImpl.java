/*
 * Implements the lucky wheel service as a lazily created singleton whose methods each send one
 * POST request and report the outcome through a ResultCallback. Every method follows the same
 * path: it reads the current user's login key, passes it with the call's arguments to
 * CheckSumUtils.joinParams, sends getBase64Checksum of that string as the checkSum header, and
 * posts the login key and arguments as form parameters. The reply is parsed into a CommonDomain
 * wrapper, and its content reaches onSuccess only when the wrapper is non-null and verifyData()
 * accepts it. Every other outcome ends in onError. No state is shared between calls except the
 * singleton itself.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.LuckyTurntableHandLuckRankBean;
import com.evmedor.raha.domain.LuckyWheelInfoBean;
import com.evmedor.raha.domain.LuckyWheelPrizeBean;
import com.evmedor.raha.domain.LuckyWheelResultBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.LuckyWheelService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @描述 幸运转盘接口实现
 */
public class LuckyWheelServiceImpl
        implements LuckyWheelService {
    /**
     * Holds the one shared instance; it stays null until getInstance is first called.
     */
    private static LuckyWheelServiceImpl instance;

    /**
     * Private, so instances are obtained only through getInstance.
     */
    private LuckyWheelServiceImpl() {
    }


    /**
     * Reads the login key from the current user at the moment of the call, so each request uses
     * whoever is logged in when it is built. A null current user makes this throw before any
     * request is sent.
     */
    private String currentLoginKey(){
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }
    /**
     * Creates the instance on a call that finds the field null, and returns the stored instance on
     * later calls.
     */
    public static LuckyWheelServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LuckyWheelServiceImpl.class) {
                instance = new LuckyWheelServiceImpl();
            }
        }
        return instance;
    }

    @Override
    public void getPrizeList(final ResultCallback<List<LuckyWheelPrizeBean>> callback) {
        // The checksum input starts with the login key. The methods below put their own arguments
        // after it, in the same order they are sent as form parameters.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey());
        String url = LuckyWheelService.prizeListUrl;
        // Each request is tagged with its endpoint URL, so all calls to the same endpoint share
        // one tag.
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<LuckyWheelPrizeBean>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The library's exception is dropped and the caller gets a new Exception with no
                // message, so a network failure looks the same as a rejected reply.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<LuckyWheelPrizeBean>> response, Request request, Response totalResponse) {
                // A cached reply is accepted here as long as the wrapper is non-null and
                // verifyData() passes.
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void exchangeReward(long id, int type, final ResultCallback<Integer> callback) {
        // The reward id and type go to joinParams as numbers and are sent as decimal strings; for
        // example, id 42 and type 1 become rewardId "42" and type "1".
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), id, type);
        String url = LuckyWheelService.exchangeUrl;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("rewardId", "" + id)
                .params("type", "" + type)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Unlike the prize list, the original exception is passed on unchanged.
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> response, Request request, Response totalResponse) {
                // A reply served from cache is treated as a failure, so an exchange result is
                // reported only when isFromCache is false.
                if (response != null && response.verifyData() && !isFromCache) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getRewardRecords(int type, int offset, int count, final ResultCallback<List<LuckyWheelPrizeBean>> callback) {
        // Paging values are sent as given. Zero or negative offset and count are not checked here
        // and reach the server unchanged.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), type, offset, count);
        String url = LuckyWheelService.rewardRecordsUrl;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("type", String.valueOf(type))
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<LuckyWheelPrizeBean>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<LuckyWheelPrizeBean>> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getRankList(int offset, int count, final ResultCallback<LuckyTurntableHandLuckRankBean> callback) {
        // The offset and count follow the login key in the checksum, matching the order of the
        // form parameters.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), offset, count);
        String url = LuckyWheelService.rankListUrl;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("offset", "" + offset)
                .params("count", "" + count)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<LuckyTurntableHandLuckRankBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<LuckyTurntableHandLuckRankBean> response, Request request, Response totalResponse) {
                // As in exchangeReward, a cached rank list counts as an error. A failed call
                // forwards the network exception rather than replacing it.
                if (response != null && response.verifyData() && !isFromCache) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getWheelInfo(final ResultCallback<LuckyWheelInfoBean> callback) {
        String checkSum = CheckSumUtils.joinParams(currentLoginKey());
        CheckSumUtils.getBase64Checksum(checkSum);
        String url = LuckyWheelService.wheelInfoUrl;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        // Cached wheel info is accepted. Any failure, from the network or from verifyData(),
        // becomes a new Exception with no message.
        request.execute(new ResponseCallBack<CommonDomain<LuckyWheelInfoBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<LuckyWheelInfoBean> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getWinCoins(int num, final ResultCallback<Long> callback) {
        // The spin count num is signed as a number and sent as its decimal string.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), num);
        String url = LuckyWheelService.winCoinsUrl;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("num", String.valueOf(num))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    // The Long from getContent() is handed to the caller as returned; it is not
                    // checked for null here.
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void spinWheel(int num, String roomId, final ResultCallback<LuckyWheelResultBean> callback) {
        // The current time in milliseconds is both signed and sent as timeStamp. Two spins with
        // the same num and roomId therefore still give different checksum inputs, for example at
        // times 1000 and 1001.
        String timeStamp = "" + System.currentTimeMillis();
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), num, roomId, timeStamp);
        String url = LuckyWheelService.spinUrl;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("num", String.valueOf(num))
                .params("roomId", roomId)
                .params("timeStamp", timeStamp)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<LuckyWheelResultBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Every spin failure reaches the caller as a message-less Exception, so the cause
                // is not passed on.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<LuckyWheelResultBean> response, Request request, Response totalResponse) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }
}
