package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatCountryListDomain;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.CountryRankBean;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.domain.HeadlinesInfoBean;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.domain.SSMicrophoneUserModel;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.utils.CheckSumUtils;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Chat room service backed by HTTP calls. Each method signs its parameters into a "checkSum"
 * header and reports the outcome through the given ResultCallback.
 */
public class IChatRoomServiceImpl implements IChatRoomService {

    private static IChatRoomService instance = null;

    private IChatRoomServiceImpl() {

    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static IChatRoomService getInstance(){
        if(instance==null){
            synchronized (IChatRoomServiceImpl.class){
                instance = new IChatRoomServiceImpl();
            }
        }

        return instance;
    }

    /**
     * 当前登录人Key
     */
    private String currentLoginKey() {

        // Read on every call, so it reflects whoever is signed in at the moment of the call.
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    @Override
    public void getCountryRank(int type, long crId, final ResultCallback<CountryRankBean> callback) {

        // The header is derived from these values in this order. Changing a sent value or the join
        // order changes the checksum.
        String s1 = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), type, crId));

        OkHttpUtils.post(ApiUrls.COUNTRY_CHARM_RANK_URL)
                .tag(ApiUrls.COUNTRY_CHARM_RANK_URL)
                .params("loginKey", currentLoginKey())
                .params("type", type + "")
                .params("countryCode", crId + "")
                .headers("checkSum", s1)
                .execute(new ResponseCallBack<CommonDomain<CountryRankBean>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<CountryRankBean> countryRankBeanCommonDomain, Request request, Response response) {

                        // Success requires a parsed body that passes verifyData(). The content
                        // itself may still be null here.
                        if (countryRankBeanCommonDomain != null && countryRankBeanCommonDomain.verifyData()) {
                            callback.onSuccess(countryRankBeanCommonDomain.getContent());
                        } else {
                            // Both a missing body and a failed verification reach the caller as a
                            // bare Exception with no message.
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void enterRoom(int ssId, String isEnter, long toSsId, final ResultCallback callback) {

        String currentLoginKey = currentLoginKey();

        // Read once above so the checksum and the loginKey form field use the same key.
        String s1 = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey, ssId, isEnter, toSsId));

        // ssId is sent as toSsId, isEnter as crId, and toSsId as duration. The checksum joins them
        // in that same sequence after the login key.
        OkHttpUtils.post(ApiUrls.KICK_MEMBER_URL)
                .tag(ApiUrls.KICK_MEMBER_URL)
                .headers("checkSum",s1)
                .params("loginKey",currentLoginKey)
                .params("toSsId",String.valueOf(ssId))
                .params("crId",isEnter)
                .params("duration", String.valueOf(toSsId))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean b, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean b, CommonDomain<Long> listCommonDomain, Request request, Response response) {

                        if (listCommonDomain != null && listCommonDomain.verifyData()) {
                            callback.onSuccess(listCommonDomain.getContent());
                        } else {
                            // Only this method gives the failure exception a message.
                            callback.onError(new Exception("接口异常"));
                        }
                    }
                });
    }

    @Override
    public void fetchRoomCount(final ResultCallback<Long> callback) {

        // The checksum covers only the login key, since it is the only form field sent.
        String s1 = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));

        // Unlike the other requests, this one sets no tag.
        OkHttpUtils.post(ApiUrls.ONLINE_DURATION_URL)
                .params("loginKey",currentLoginKey())
                .headers("checkSum",s1)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean b, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean b, CommonDomain<Long> longCommonDomain, Request request, Response response) {

                        if(longCommonDomain !=null && longCommonDomain.verifyData()){
                            callback.onSuccess(longCommonDomain.getContent());
                        }else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    @Override
    public void sendRoomMessage(String loginKey, int type, Long adminUserId, final ResultCallback callback) {

        // The checksum joins adminUserId before type, while the form adds type first. Keep the
        // checksum order as written when editing either side.
        String saveMsgToRoom = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), loginKey, adminUserId, type));

        // The loginKey argument is sent under the field name crId. A null adminUserId is sent as
        // the text "null".
        OkHttpUtils.post(ApiUrls.SET_ROOM_ADMIN_URL)
                .tag(ApiUrls.SET_ROOM_ADMIN_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", loginKey)
                .params("type", type + "")
                .params("adminUserId", adminUserId + "")
                .headers("checkSum", saveMsgToRoom)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> longCommonDomain, Request request, Response response) {

                        if (longCommonDomain != null && longCommonDomain.verifyData()) {
                            callback.onSuccess(longCommonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getRoomUserList(String yunXinAccid, final ResultCallback<List<ChatRoomUserInfoDomain>> callback) {

        // No login key is involved. The only signed value is the id that is also formatted into
        // the GET URL.
        String saveMsgToRoom = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(yunXinAccid));

        OkHttpUtils.get(String.format(ApiUrls.ROOM_ADMIN_USER_URL, yunXinAccid))
                .tag(ApiUrls.ROOM_ADMIN_USER_URL)
                .headers("checkSum", saveMsgToRoom)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomUserInfoDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        // The original exception is dropped, so callers cannot see the cause of
                        // the failure.
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomUserInfoDomain>> listCommonDomain, Request request, Response response) {

                        if (listCommonDomain != null && listCommonDomain.verifyData()) {
                            callback.onSuccess(listCommonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void sendGift(Long toSsId, Long giftId, String roomId, int giftCount, int msgType, String timestamp, final ResultCallback callback) {

        // The joined order matches the order in which the form fields are added below. The
        // timestamp string from the caller is sent unchanged and is also signed.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), toSsId, giftId, roomId, giftCount, msgType, timestamp));

        OkHttpUtils.post(ApiUrls.SEND_GIFT_NEW_URL)
                .tag(ApiUrls.SEND_GIFT_NEW_URL)
                .params("loginKey", currentLoginKey())
                .params("toSsId", toSsId + "")
                .params("giftId", giftId + "")
                .params("roomId", roomId)
                .params("number", giftCount + "")
                .params("type", msgType + "")
                .params("timeStamp", timestamp)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<SSGiftAjaxModelDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSGiftAjaxModelDomain> domain, Request request, Response response) {

                        // Replies served from cache are ignored, so a gift send is reported only
                        // from a live reply. If only a cached reply arrives, the callback is never
                        // invoked.
                        if (isFromCache) {
                            return;
                        }

                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getCountryList(Long language, final ResultCallback<List<ChatCountryListDomain>> callback) {

        // Signed over language alone, and no login key is sent, so the result does not depend on
        // the current user.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(language));

        OkHttpUtils.post(ApiUrls.COUNTRY_ROOM_HOT_LIST_URL)
                .tag(ApiUrls.COUNTRY_ROOM_HOT_LIST_URL)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(10000L)
                .params("language", language + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatCountryListDomain>>>() {

                    @Override
                    public void onError(boolean b, Call call, Response response, Exception e) {
                        // This is the only method that accepts a null callback. All the others
                        // call the callback without a null check.
                        if (callback != null) callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean b, CommonDomain<List<ChatCountryListDomain>> response, Request request, Response response2) {

                        if (response != null && response.verifyData()) {
                            if (callback != null)
                                callback.onSuccess(response.getContent());
                        } else {
                            if (callback != null) callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void queryRoomBalance(Long crId, final ResultCallback<Long> callback) {

        String currentLoginKey = currentLoginKey();

        // A null crId is joined as-is here, but in the form it becomes the text "null".
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey, crId));

        OkHttpUtils.post(ApiUrls.ACCOUNT_WITHDRAW_URL)
                .tag(ApiUrls.ACCOUNT_WITHDRAW_URL)
                .params("loginKey", currentLoginKey)
                .params("crId", crId + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> response, Request request, Response response1) {

                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getRoomInfo(int language, int appOwn, final ResultCallback<ChatRoomInfoDomain> callback) {

        String currentLoginKey = currentLoginKey();

        // language and appOwn are signed in the same order in which they are sent.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey, language, appOwn));

        OkHttpUtils.post(ApiUrls.MANY_PEOPLE_RAHA_URL)
                .tag(ApiUrls.MANY_PEOPLE_RAHA_URL)
                .params("loginKey", currentLoginKey)
                .params("language", language + "")
                .params("appOwn", appOwn + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<ChatRoomInfoDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {


                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<ChatRoomInfoDomain> response, Request request, Response response1) {

                        // Also rejects empty content, so onSuccess never receives null from this
                        // method.
                        if (response != null && response.verifyData() && response.getContent() != null) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }

                    }
                });
    }

    @Override
    public void getMicrophoneUser(String currentRoomId, final ResultCallback<SSMicrophoneUserModel> callback) {

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentRoomId));

        // The room id goes into the URL path. The checksum covers only that id.
        OkHttpUtils.get(String.format(ApiUrls.SEAT_LIST_URL, currentRoomId))
                .tag(ApiUrls.SEAT_LIST_URL)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<SSMicrophoneUserModel>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSMicrophoneUserModel> response, Request request, Response response1) {

                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void kickUser(String crId, final ResultCallback callback) {

        // The crId string is sent unchanged and signed after the login key.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId));

        OkHttpUtils.post(ApiUrls.DELETE_MICROPHONE_REQUEST_URL)
                .tag(ApiUrls.DELETE_MICROPHONE_REQUEST_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", crId)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> response, Request request, Response response1) {

                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void fetchHomeData(final ResultCallback callback) {

        // The mode value is sent under the field name language and is signed as the second value.
        int sheMode = Sheng.getInstance().getMode();

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), sheMode));


        OkHttpUtils.post(ApiUrls.MANY_PEOPLE_ROOM_URL)
                .tag(ApiUrls.MANY_PEOPLE_ROOM_URL)
                .params("language", sheMode + "")
                .params("loginKey", currentLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<ChatRoomInfoDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<ChatRoomInfoDomain> response, Request request, Response response1) {

                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    @Override
    public void submitReport(long crId, String context, final ResultCallback<Long> callback) {

        // The context text is signed as given. Any change to it between signing and sending would
        // change the checksum.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, context));

        OkHttpUtils.post(ApiUrls.BROADCAST_V2_URL)
                .tag(ApiUrls.BROADCAST_V2_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", String.valueOf(crId))
                .params("context", context)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> response, Request request, Response response1) {


                        // Requires non-null content, so onSuccess receives a real Long value.
                        if (response != null && response.verifyData() && response.getContent() != null) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void followRoom(int type, long countryCode, final ResultCallback callback) {

        // Signed without a login key, matching the form, which sends no loginKey.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type, countryCode));


        OkHttpUtils.post(ApiUrls.TOTAL_TOP_MONTHLY_COUNTRY_URL)
                .tag(ApiUrls.TOTAL_TOP_MONTHLY_COUNTRY_URL)
                .params("type", String.valueOf(type))
                .params("countryCode", String.valueOf(countryCode))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<ChatRoomExpenseInfoBean>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomExpenseInfoBean> response, Request request, Response response1) {

                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }
                });
    }

    @Override
    public void getExpressionList(String type, final ResultCallback<List<ExpressionDomain>> callback) {

        // The type argument is signed, and it is sent under the field name crId.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type));

        OkHttpUtils.post(ApiUrls.DYNAMIC_EXPRESSION_LIST6_URL)
                .tag(ApiUrls.DYNAMIC_EXPRESSION_LIST6_URL)
                .params("crId", type)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<ExpressionDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ExpressionDomain> response, Request request, Response response1) {

                        // Cached replies are skipped here, just as in sendGift.
                        if (isFromCache)
                            return;

                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        // The original exception is replaced, so its cause is lost to the caller.
                        callback.onError(new Exception());
                    }
                });
    }

    @Override
    public void getHeadlines(final ResultCallback<HeadlinesInfoBean> callback) {

        String currentLoginKey = currentLoginKey();
        // The key is read once so that the checksum and the form field agree.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey));

        OkHttpUtils.post(ApiUrls.BROADCAST_HEADLINES_GET_URL)
                .tag(ApiUrls.BROADCAST_HEADLINES_GET_URL)
                .params("loginKey", currentLoginKey)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<HeadlinesInfoBean>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<HeadlinesInfoBean> response, Request request, Response response1) {

                        // Null content counts as a failure here.
                        if (response != null && response.verifyData() && response.getContent() != null) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void transferCoins(long toSsId, long crId, final ResultCallback<Long> callback) {

        // The checksum joins the login key, toSsId and crId in the same order as the form fields.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), toSsId, crId));


        OkHttpUtils.post(ApiUrls.SHARE_ROOM_V2_URL)
                .tag(ApiUrls.SHARE_ROOM_V2_URL)
                .params("loginKey", currentLoginKey())
                .params("toSsId", String.valueOf(toSsId))
                .params("crId", String.valueOf(crId))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> response, Request request, Response response1) {

                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
}
