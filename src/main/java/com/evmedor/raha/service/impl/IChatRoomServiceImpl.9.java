package com.evmedor.raha.service.impl;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.CountryDomain;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.RouletteAliveDomain;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each method posts its arguments to one ApiUrls endpoint with a checkSum header that
 * CheckSumUtils builds from those arguments. Each reports through the ResultCallback: onSuccess
 * with the response content when verifyData() passes, onError otherwise.
 */
public class IChatRoomServiceImpl implements IChatRoomService {

    @Override
    public void getEmojiList(String crId, final ResultCallback<List<ExpressionDomain>> callback) {
        // Only crId is hashed and sent, and this request carries no login key.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));
        String url = ApiUrls.DYNAMIC_EXPRESSION_LIST3_URL;
        OkHttpUtils.post(url).tag(url)
                .params("crId", crId)
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonListDomain<ExpressionDomain>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // The cause is discarded, so the caller gets a bare Exception with no
                        // message whatever failed.
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ExpressionDomain> domain, Request request, Response response) {
                        // A cached list is ignored, as in sendGiftToUser, and only the network
                        // response reaches the callback. Other methods here pass cached responses
                        // on like network ones.
                        if (isFromCache) {
                            return;
                        }
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void getRoomCapacity(int type, long crId, int custom, String roomBg, final ResultCallback<Integer> callback) {
        // The checksum input lists the same values, in the same order, as the posted params:
        // loginKey, crId, custom, roomBg, type. Adding, removing or reordering a param means
        // changing this call to match.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, custom, roomBg, type));
        String url = ApiUrls.UPDATE_ROOM12_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("crId", crId + "")
                .params("custom", custom + "")
                .params("roomBg", roomBg)
                .params("type", type + "")
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void checkNickname(String imgUrl, final ResultCallback<Long> callback) {
        // imgUrl is the only value sent besides the login key, and it is hashed after it in that
        // order.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), imgUrl));
        String url = ApiUrls.PUBLIC_SCREEN_IMAGE_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("imgUrl", imgUrl)
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void getRoomsByTag(int roomTagId, int language, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        // A null login key becomes "" before it reaches both the checksum and the loginKey param,
        // so the two always carry the same string.
        String loginKey = currentLoginKey();
        if (loginKey == null) {
            loginKey = "";
        }
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, roomTagId, language, offset, count));
        String url = ApiUrls.TOTAL_TOP_LIST_NEW_URL;
        // realUrl is the endpoint followed by "?" and the joined paging params; the request itself
        // posts to url.
        String realUrl = url + "?" + CheckSumUtils.joinParams(roomTagId, language, offset, count);
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", loginKey)
                .params("roomTagId", roomTagId + "")
                .params("language", language + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {

                    // This method alone accepts a null callback, and every branch checks it before
                    // calling. The other methods call the callback directly.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            if (callback != null) {
                                // Only this failure path carries a message, while the network
                                // error branch forwards the original exception.
                                callback.onError(new Exception("服务端异常"));
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });

    }

    @Override
    public void getFollowerCount(long crId, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        String url = ApiUrls.ON_MICROPHONE_REQUEST5_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        // A null content counts as failure too, so onSuccess here never receives
                        // null. Methods without this check may pass a null content on.
                        if (domain == null || !domain.verifyData() || domain.getContent() == null) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void searchRoomUsers(String keyword, final ResultCallback<List<ChatRoomUserInfoDomain>> callback) {
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(keyword));
        String url = ApiUrls.ROOM_BLACK_USER_URL;
        // The keyword is put into the URL template with String.format and sent as a GET, while the
        // request tag is the unformatted template. The checksum covers keyword alone, with no
        // login key.
        OkHttpUtils.get(String.format(url, keyword)).tag(url)
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomUserInfoDomain>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomUserInfoDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void getIncomeRecords(int type, int offset, int count, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback) {
        // No loginKey is sent or hashed here. The checksum covers type, offset and count only, in
        // posted order.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type, offset, count));
        String url = ApiUrls.ROOM_EXPENSE_LIST_URL;
        OkHttpUtils.post(url).tag(url)
                .params("type", String.valueOf(type))
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonListDomain<ChatRoomExpenseInfoBean>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomExpenseInfoBean> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void sendGiftToUser(long toSsId, long treasureId, long roomId, int type, String timeStamp, final ResultCallback<SSGiftAjaxModelDomain> callback) {
        // The checksum spans loginKey, toSsId, treasureId, roomId, type and timeStamp, matching
        // the posted params one for one. timeStamp is the caller's string and is not generated
        // here.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),
                toSsId, treasureId, roomId, type, timeStamp));
        String url = ApiUrls.SEND_TREASURE_BOX_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("toSsId", toSsId + "")
                .params("treasureId", treasureId + "")
                .params("roomId", roomId + "")
                .params("type", type + "")
                .params("timeStamp", timeStamp)
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<SSGiftAjaxModelDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSGiftAjaxModelDomain> domain, Request request, Response response) {
                        // Cached responses are dropped without any callback, so the caller hears
                        // only from the network result. A send result is never reported from
                        // cache.
                        if (isFromCache) {
                            return;
                        }
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });

    }

    @Override
    public void getRouletteStatus(Long crId, final ResultCallback<RouletteAliveDomain> callback) {
        String loginKey = currentLoginKey();
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        String url = ApiUrls.GAMECHIP_ALIVE_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<RouletteAliveDomain>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<RouletteAliveDomain> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void bindWechat(long crId, String context, long coin, final ResultCallback<Long> callback) {
        // The checksum order loginKey, crId, context, coin matches the posted params. coin goes as
        // its decimal text, so 500 becomes "500".
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),
                crId, context, coin));
        String url = ApiUrls.BROADCAST_HEADLINES_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("crId", String.valueOf(crId))
                .params("context", context)
                .params("coin", String.valueOf(coin))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData() || domain.getContent() == null) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void getHotGifts(final ResultCallback<List<GiftDomain>> callback) {
        // With no arguments, the checksum covers the login key alone.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));
        String url = ApiUrls.GIFT_BAG_LIST_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /*
     获取国家列表
     */
    @Override
    public void getCountries(long language, final ResultCallback<List<CountryDomain>> callback) {
        String loginKey = currentLoginKey();
        // language is a long here and is posted as its decimal text, so 2 becomes "2".
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, language));
        String url = ApiUrls.COUNTRY_SET_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", loginKey)
                .params("language", language + "")
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<List<CountryDomain>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<CountryDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void addFriend(long crId, String context, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, context));
        String url = ApiUrls.SEND_INVITE_V2_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .params("context", context + "")
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData() || domain.getContent() == null) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * As a non-static inner class, a PlazaRoom can only be created through an IChatRoomServiceImpl
     * instance and keeps a reference to it.
     */
    public class PlazaRoom implements Serializable {
        private long neteaseChatId;
        private long broadcastCoin;

        public long getNeteaseChatId() {
            return neteaseChatId;
        }

        public long getBroadcastCoin() {
            return broadcastCoin;
        }

        public void setNeteaseChatId(long neteaseChatId) {
            this.neteaseChatId = neteaseChatId;
        }

        public void setBroadcastCoin(long broadcastCoin) {
            this.broadcastCoin = broadcastCoin;
        }
    }


}
