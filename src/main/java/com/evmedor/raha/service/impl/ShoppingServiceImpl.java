/*
 * Singleton shopping service that sends signed form POSTs for commodity lists and commodity
 * actions, and hands each result back asynchronously through a ResultCallback. Each request method
 * first passes its request values to CheckSumUtils.joinParams and turns that string into a base64
 * checksum. It then posts the same values as form fields, with the checksum in a "checkSum"
 * header. Replies arrive as CommonDomain wrappers: one that is non-null and passes verifyData
 * delivers its content to onSuccess, and anything else goes to onError. Methods that send a login
 * key read it from the current user on every call, so those need a logged-in user, while the
 * list-by-category and good-number-list requests need none.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.ResultDomain;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.IShoppingService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ShoppingServiceImpl implements IShoppingService {

    /**
     * Holds the one instance that getInstance creates on first use; it is typed as the interface,
     * so callers only see IShoppingService.
     */
    private static IShoppingService instance;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private ShoppingServiceImpl() {
    }

    public static final IShoppingService getInstance() {
        // The check outside the lock skips synchronisation once the instance exists, so later
        // calls only read the field.
        if (instance == null) {
            synchronized (ShoppingServiceImpl.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new ShoppingServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 根据服务器id获取商品列表
     * @param ssId 服务器id
     * @param offset 偏移量
     * @param count 每页数量
     * @param classify 分类
     */
    @Override
    public void getCommodityList(long ssId, int classify, int offset, int count,
                                                       final ResultCallback<List<ShoppingCommodityDomain>> callback) {
        // The joined order is ssId, offset, count, classify, and it must stay in step with the
        // form fields below. Changing either a value or the order of joinParams arguments changes
        // the checksum.
        String param = CheckSumUtils.joinParams(ssId, offset, count, classify);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        // With no format arguments, String.format returns the URL unchanged as long as it holds no
        // format specifiers. The tag is the endpoint URL, so every request to the same endpoint
        // shares one tag.
        OkHttpUtils.post(String.format(ApiUrls.UNEXPIRED_COMMODITIES3_URL))//
                .tag(ApiUrls.UNEXPIRED_COMMODITIES3_URL)//
                .params("ssId", ssId + "")//
                .params("offset", offset + "")//
                .params("count", count + "")//
                .params("classify", classify + "")//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<List<ShoppingCommodityDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Transport or parsing failures reach the caller with the original
                        // exception intact.
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ShoppingCommodityDomain>> data, Request request, Response response) {
                        // isFromCache is not checked here, so a cached reply is handled exactly
                        // like a network one. Both a null wrapper and one failing verifyData
                        // produce a new message-less Exception, so callers cannot tell those two
                        // cases apart by the error text.
                        if (data != null && data.verifyData()) {
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 根据商品属性获取商品列表
     * @param classify 商品分类
     * @param vip_commodity 是否是vip商品
     * @param offset 偏移量
     * @param count 每页数量
     */
    @Override
    public void getCommodities(int classify, int vip_commodity, int offset, int count,
                                                 final ResultCallback<List<ShoppingCommodityDomain>> callback) {
        // The checksum covers classify, vip_commodity, offset and count in that order. Note that
        // vip_commodity is posted under the field name "vipCommodity"; the checksum uses only
        // values, so the field name does not affect it.
        String param = CheckSumUtils.joinParams(classify, vip_commodity, offset, count);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(String.format(ApiUrls.COMMODITY_LIST_NEW_URL))//
                .tag(ApiUrls.COMMODITY_LIST_NEW_URL)//
                .params("classify", classify + "")//
                .params("vipCommodity", vip_commodity + "")//
                .params("offset", offset + "")//
                .params("count", count + "")//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<List<ShoppingCommodityDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ShoppingCommodityDomain>> data, Request request, Response response) {
                        if (data != null && data.verifyData()) {
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 提交号码商品请求，忽略缓存结果
     * @param id 号码商品id
     */
    @Override
    public void getCommodityCount(long id, final ResultCallback<Integer> callback) {
        // The login key comes first in the checksum, followed by the good-number id. getLoginKey
        // is read again for the form field, so both reads must see the same user for the checksum
        // to match the posted key. The reply content is an Integer.
        String param = CheckSumUtils.joinParams(this.getLoginKey(), id);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(ApiUrls.BUY_GOOD_NUMBER_URL)//
                .tag(ApiUrls.BUY_GOOD_NUMBER_URL)//
                .params("loginKey", this.getLoginKey())//
                .params("goodNumberId", String.valueOf(id))//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> data, Request request, Response response) {
                        // A cached reply is dropped without calling either callback method. Only a
                        // network reply reaches the caller, and if no network reply ever arrives
                        // the callback is never invoked.
                        if (isFromCache)
                            return;
                        if (data != null && data.verifyData()) {
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 分页获取当前用户的商品列表
     * @param offset 偏移量
     * @param count 每页数量
     */
    @Override
    public void getCommodityPage(int offset, int count,
                                                   final ResultCallback<List<ShoppingCommodityDomain>> callback) {
        // The checksum covers loginKey, offset and count. This paging request is tied to the
        // current user's login key.
        String param = CheckSumUtils.joinParams(this.getLoginKey(), offset, count);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(String.format(ApiUrls.EXPIRED_COMMODITIES_URL))//
                .tag(ApiUrls.EXPIRED_COMMODITIES_URL)//
                .params("loginKey", this.getLoginKey())//
                .params("offset", offset + "")//
                .params("count", count + "")//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<List<ShoppingCommodityDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ShoppingCommodityDomain>> data, Request request, Response response) {
                        if (data != null && data.verifyData()) {
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 按照分类获取商品
     * @param classify 商品分类id
     * @param offset 偏移量
     * @param count 每页数量
     */
    @Override
    public void getCommodityByCategory(int classify, int offset,
                                                        int count, final ResultCallback<List<ShoppingCommodityDomain>> callback) {
        // No login key is sent or signed here, so this request works without a current user.
        String param = CheckSumUtils.joinParams(classify, offset, count);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(String.format(ApiUrls.COMMODITY_LIST_URL))//
                .tag(ApiUrls.COMMODITY_LIST_URL)//
                .params("classify", classify + "")//
                .params("offset", offset + "")//
                .params("count", count + "")//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<List<ShoppingCommodityDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    // Same reply handling as the other list requests: content on success, a bare
                    // Exception otherwise, and cached replies are accepted.
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ShoppingCommodityDomain>> data, Request request, Response response) {
                        if (data != null && data.verifyData()) {
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 提交商品请求，参数作为param1、param2发送
     * @param commodityId 商品id
     */
    @Override
    public void getCommodityPrice(long commodityId, int goodNumberId,
                                                    int count, final ResultCallback<Long> callback) {
        // The checksum covers four values: loginKey, commodityId, goodNumberId and count.
        // goodNumberId and count go out as "param1" and "param2". Renaming those fields would not
        // change the checksum but would change what the server receives.
        String param = CheckSumUtils.joinParams(this.getLoginKey(), commodityId, goodNumberId, count);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(String.format(ApiUrls.PURCHASE_COMMODITY_URL))//
                .tag(ApiUrls.PURCHASE_COMMODITY_URL)//
                .params("loginKey", this.getLoginKey())//
                .params("commodityId", commodityId + "")//
                .params("param1", goodNumberId + "")//
                .params("param2", count + "")//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> data, Request request, Response response) {
                        if (data != null && data.verifyData()) {
                            // The Long content is passed on as is; verifyData alone decides
                            // between success and error.
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * The key is not stored in a field; each call asks Sheng for the current user. A method that
     * calls this twice therefore reads the user twice, once for the checksum and once for the form
     * field.
     */
    public String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * 带登录信息按分类获取商品列表
     * @param offset 偏移量
     * @param count 每页数量
     * @param classify 分类
     */
    @Override
    public void getHotCommodities(int classify, int offset, int count,
                                                    final ResultCallback<List<ShoppingCommodityDomain>> callback) {
        // The checksum covers getLoginKey, offset, count and classify. This is the same value
        // order used by getCommodityList, except that the login key takes the place of ssId.
        String param = CheckSumUtils.joinParams(getLoginKey(), offset, count, classify);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(String.format(ApiUrls.UNEXPIRED_COMMODITIES2_URL))//
                .tag(ApiUrls.UNEXPIRED_COMMODITIES2_URL)//
                .params("loginKey", getLoginKey())//
                .params("offset", offset + "")//
                .params("count", count + "")//
                .params("classify", classify + "")//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<List<ShoppingCommodityDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ShoppingCommodityDomain>> data, Request request, Response response) {
                        if (data != null && data.verifyData()) {
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 获取号码商品id列表，请求带当前时间戳
     * @param offset 偏移量
     * @param count 每页数量
     */
    @Override
    public void getGoodIds(int offset, int count, final ResultCallback<List<GoodIdBean>> callback) {
        // The time is taken once, in milliseconds since the epoch; for example, one second after
        // the epoch it would be "1000". Reusing that single string for both the checksum and the
        // "time" field keeps the two in agreement, whereas a second clock read could differ by a
        // few milliseconds.
        String time = String.valueOf(new Date().getTime());
        String param = CheckSumUtils.joinParams(time, offset, count);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(ApiUrls.GOOD_NUMBER_LIST_URL)//
                .tag(ApiUrls.GOOD_NUMBER_LIST_URL)//
                .params("time", time)//
                .params("offset", String.valueOf(offset))//
                .params("count", String.valueOf(count))//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<List<GoodIdBean>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<GoodIdBean>> data, Request request, Response response) {
                        // Cached replies are ignored, just as in getCommodityCount and
                        // purchaseCommodity, so only a fresh server list is delivered.
                        if (isFromCache)
                            return;
                        if (data != null && data.verifyData()) {
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 提交商品请求，参数作为classify、wear发送
     * @param commodityId 商品id
     */
    @Override
    public void getCommodityTotal(long commodityId, int goodNumberId,
                                                    int count, final ResultCallback<Long> callback) {
        // The checksum values match getCommodityPrice, but here goodNumberId is posted as
        // "classify" and count as "wear". The checksum therefore stays the same while the meaning
        // of the fields differs by endpoint.
        String param = CheckSumUtils.joinParams(getLoginKey(), commodityId, goodNumberId,
                count);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(String.format(ApiUrls.WEAR_COMMODITY2_URL))//
                .tag(ApiUrls.WEAR_COMMODITY2_URL)//
                .params("loginKey", getLoginKey())//
                .params("commodityId", commodityId + "")//
                .params("classify", goodNumberId + "")//
                .params("wear", count + "")//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> data, Request request, Response response) {
                        if (data != null && data.verifyData()) {
                            // On success the caller receives the Long content; any null or
                            // unverified wrapper becomes a bare Exception.
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 向其他用户提交商品请求，忽略缓存结果
     * @param toSsId 对方用户服务器id
     * @param commodityId 商品id
     * @param count 作为param发送的参数
     * @param timeStamp 时间戳参数
     */
    @Override
    public void purchaseCommodity(long toSsId, long commodityId, int count, String timeStamp, final ResultCallback<ResultDomain> callback) {
        // The checksum covers five values: loginKey, toSsId, commodityId, count and timeStamp, in
        // that order. Unlike getGoodIds, the timestamp is supplied by the caller rather than
        // generated here, so the caller controls both the signed value and the posted one.
        String param = CheckSumUtils.joinParams(this.getLoginKey(), toSsId, commodityId, count, timeStamp);
        String checksum = CheckSumUtils.getBase64Checksum(param);
        OkHttpUtils.post(String.format(ApiUrls.SEND_COMMODITY_CHECK_URL))//
                .tag(ApiUrls.SEND_COMMODITY_CHECK_URL)//
                .params("loginKey", this.getLoginKey())//
                .params("toSsId", toSsId + "")//
                .params("commodityId", commodityId + "")//
                .params("param", count + "")//
                .params("timeStamp", timeStamp)//
                .headers("checkSum", checksum)//
                .execute(new ResponseCallBack<CommonDomain<ResultDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<ResultDomain> data, Request request, Response response) {
                        // A cached reply is discarded without notifying the caller, so the result
                        // always reflects a network response, or never arrives.
                        if (isFromCache)
                            return;
                        if (data != null && data.verifyData()) {
                            // The ResultDomain content is handed over unchanged; the caller is
                            // responsible for interpreting it.
                            callback.onSuccess(data.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
}
