package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.SSChatRoomTagModelDomain;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.domain.SSMicrophoneUserModel;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.domain.SSUserRoomBroadcastDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.MyUtils;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every method follows one pattern. It posts form parameters plus a "checkSum" header, which is
 * the Base64 checksum of the same values joined in a fixed order. It then reports through the
 * ResultCallback exactly once: onSuccess with the content when the reply is non-null and passes
 * verifyData(), otherwise onError.
 */
public class IChatRoomServiceImpl implements IChatRoomService {

    @Override
    public void submitOrder(long crId, String cover, String roomVideoUrl, String roomName, int roomTag, String quickReply, long language, ResultCallback<Long> callback) {
        // The checksum joins the values in this order: login key, crId, cover, video URL, title,
        // tag, reply text, country code. If a sent parameter is added, removed or reordered, this
        // list has to change the same way, or the header no longer matches the values sent.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), crId, cover,
                roomVideoUrl, roomName, roomTag, quickReply, language);
        String tag = ApiUrls.UPDATE_ROOM16_URL;
        // Each request is tagged with its own URL, so all calls to the same endpoint share one
        // tag.
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .params("crId", crId + "")
                .params("roomIcon2", cover)
                .params("video", roomVideoUrl)
                .params("roomTitle", roomName)
                .params("roomTagId", roomTag + "")
                .params("roomAffiche", quickReply)
                .params("countryCode", language + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        // A reply that passes verifyData() may still carry null content, and that
                        // null is passed to onSuccess.
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            // Every rejected reply is reported as a bare Exception with no message
                            // or cause. Callers cannot tell a server refusal from an empty body.
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * This call sends no login key. It is signed over code, crId and ssId only.
     */
    @Override
    public void redeemCode(String event, long crId, final ResultCallback callback) {
        // This needs a current user. The ssId is read before anything is sent, and the same value
        // is used in both the checksum and the "ssId" parameter.
        long ssId = Sheng.getInstance().getCurrentUser().getSsId();
        String checkSum = CheckSumUtils.joinParams(event, crId, ssId);
        String tag = ApiUrls.SWITCH_SHOW_V3_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("code", event)
                .params("crId", String.valueOf(crId))
                .params("ssId", String.valueOf(ssId))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<SSResSwitchInfoDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // The transport exception is replaced by a fresh Exception, so the
                        // original cause never reaches the caller.
                        callback.onError(new Exception());
                    }
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<SSResSwitchInfoDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getSignInDays(long crId, int sieveNum, ResultCallback<Integer> callback) {
        // The signed order is login key, crId, sieveNum, which matches the parameter order below.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), crId, sieveNum);
        String tag = ApiUrls.UPDATE_SIEVE_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .params("crId", crId + "")
                .params("sieveNum", sieveNum + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request, Response response) {
                        // Unlike most calls here, a null content is treated as an error. onSuccess
                        // therefore always gets a non-null Integer.
                        if (domain != null && domain.verifyData() && domain.getContent() != null) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * The checksum covers only the mode, with no login key.
     */
    @Override
    public void loadConfig(final ResultCallback callback) {
        // The mode is what gets sent under the "language" parameter.
        int mode = Sheng.getInstance().getMode();

        String checkSum = CheckSumUtils.joinParams(mode);
        String tag = ApiUrls.ALL_ROOM_TAG_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("language", mode + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonListDomain<SSChatRoomTagModelDomain>>() {

                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<SSChatRoomTagModelDomain> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }
                });
    }

    /**
     * type goes out as "crId". The checksum joins login key, toSsId, type in that order.
     */
    @Override
    public void updateNickname(long toSsId, String type, ResultCallback callback) {
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), toSsId, type);
        String tag = ApiUrls.DEL_ROOM_BLACK_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .params("toSsId", String.valueOf(toSsId))
                .params("crId", type)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void sendRedPacket(long toSsId, long giftId, String crId, int number, int type, String title, ResultCallback callback) {
        // The title is both signed and sent as "timeStamp", and crId is sent as "roomId". The
        // signed order must stay login key, toSsId, giftId, crId, number, type, title.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(),
                toSsId, giftId, crId, number, type, title);
        String tag = ApiUrls.SEND_BAG_GIFT_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .params("toSsId", toSsId + "")
                .params("giftId", giftId + "")
                .params("roomId", crId)
                .params("number", number + "")
                .params("type", type + "")
                .params("timeStamp", title)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<SSGiftAjaxModelDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSGiftAjaxModelDomain> domain, Request request, Response response) {
                        // Cached replies are dropped, so the callback fires only for a reply from
                        // the network. If only a cached reply arrives, neither onSuccess nor
                        // onError is called.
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
    public void acceptInvite(long urId, long type, ResultCallback callback) {
        // urId and type are signed after the login key in the same order they are sent.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), urId, type);
        String tag = ApiUrls.USER_ROOM_STATE_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .params("urId", String.valueOf(urId))
                .params("type", String.valueOf(type))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<Boolean>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Boolean> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
    @Override
    public void searchRoomsByKeyword(String keyword, Long userSsId, int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback) {
        // keyword is sent as "countryCode" and userSsId as "language". A null userSsId is sent as
        // the text "null".
        String checkSum = CheckSumUtils.joinParams(keyword, userSsId, offset, count);
        String tag = ApiUrls.ROOM_BY_COUNTRY_V2_URL;
        // With no arguments, String.format returns the URL unchanged only if it holds no '%'. A
        // specifier such as "%s" would throw, and "%%" would collapse to '%'.
        OkHttpUtils.post(String.format(tag))
                .tag(tag)
                .params("countryCode", keyword)
                .params("language", userSsId + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getRecommendedRooms(Long countryCodeType, Long userSsId, int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback) {
        // A null countryCodeType or userSsId is concatenated as the text "null" in the
        // "countryCode" or "language" parameter.
        String checkSum = CheckSumUtils.joinParams(countryCodeType, userSsId, offset, count);
        String tag = ApiUrls.ROOM_BY_COUNTRY_URL;
        OkHttpUtils.post(String.format(tag))
                .tag(tag)
                .params("countryCode", countryCodeType + "")
                .params("language", userSsId + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void resetPassword(String ssPassword, String version, int status, ResultCallback callback) {
        // The checksum is version first, then ssPassword. version is sent as "crId" and ssPassword
        // as "timestamp".
        String checkSum = CheckSumUtils.joinParams(version, ssPassword);
        String tag = ApiUrls.MICROPHONE_LIST2_CHECK_URL;
        // status 4 and 5 each pick their own endpoint. Any other value falls back to the default
        // URL set just above.
        if (status == 4) {
            tag = ApiUrls.MICROPHONE_LIST_V12_URL;
        } else if (status == 5) {
            tag = ApiUrls.MICROPHONE_LIST_V5_URL;
        }
        // String.valueOf on a null ssPassword sends the text "null".
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("crId", version)
                .params("timestamp", String.valueOf(ssPassword))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<SSMicrophoneUserModel>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSMicrophoneUserModel> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getDiceResults(ResultCallback<List<DiceNumBean>> callback) {
        // The login key is the only signed value here.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey());
        String tag = ApiUrls.SIEVE_NUM_CONFIG_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<DiceNumBean>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DiceNumBean>> domain, Request request, Response response) {
                        // Null content counts as failure, so onSuccess always receives a non-null
                        // list.
                        if (domain != null && domain.verifyData() && domain.getContent() != null) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void verifyCode(String status, String version, ResultCallback callback) {
        // The login key is read once, so the signed value and the sent "loginKey" are the same
        // string.
        String loginKey = currentLoginKey();
        String checkSum = CheckSumUtils.joinParams(loginKey, status, version);
        // The same signature string goes into the header; it is computed only once.
        String sign = CheckSumUtils.getBase64Checksum(checkSum);
        String tag = ApiUrls.COME_AND_OUT_ROOM_URL;

        String body = "args=" + checkSum + "checkSum=" + sign;

        // status is sent as "crId" and version as "flag", in the same order they were signed.
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", loginKey)
                .params("crId", status)
                .params("flag", version)
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getOnlineUsers(int offset, int count, ResultCallback<List<UserDomain>> callback) {
        // offset and count are signed after the login key in the order they are sent.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), offset, count);
        String tag = ApiUrls.PEOPLE_MAY_KNOW_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<UserDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<UserDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getRoomBroadcasts(int offset, int count, ResultCallback callback) {
        // The timestamp is taken once and reused, so the signed value and the "timeStamp"
        // parameter always match.
        String timestamp = MyUtils.getStringDate();
        // No login key is involved; only the timestamp and paging values are signed.
        String checkSum = CheckSumUtils.joinParams(timestamp, offset, count);
        String tag = ApiUrls.USER_ROOM_BROADCAST_LIST2_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("timeStamp", timestamp)
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<SSUserRoomBroadcastDomain>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<SSUserRoomBroadcastDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void getRoomMembers(long home, int type, int number, ResultCallback<List<ChatRoomUserInfoDomain>> callback) {
        // home is sent as "crId", type as "offset" and number as "count". The signed order is
        // login key, home, type, number.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), home, type, number);
        String tag = ApiUrls.VISITOR_ROOM_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .params("crId", home + "")
                .params("offset", type + "")
                .params("count", number + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomUserInfoDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomUserInfoDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void updateRoomNotice(String roomNotice, String templateId, ResultCallback callback) {
        // roomNotice is sent as "crId" and templateId as "key". They are signed in that order
        // after the login key.
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), roomNotice, templateId);
        String tag = ApiUrls.SEARCH_NOBLACK_USERS_URL;
        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", currentLoginKey())
                .params("crId", roomNotice)
                .params("key", templateId)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<List<UserDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<UserDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

}
