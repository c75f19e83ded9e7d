package com.evmedor.raha.service.impl;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatCountryListDomain;
import com.evmedor.raha.domain.ChatRoomBgDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.RoomLockBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.widget.ToastHelper;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each method posts one form request and signs it with a "checkSum" header. The header is built
 * from the same values the request sends, in the same order they are added as params. Param names
 * play no part in the sign, so renaming a param keeps the checksum valid, but adding, dropping or
 * reordering a value breaks it. A server-side failure reaches the callback as a bare Exception
 * with no cause.
 */
public class IChatRoomServiceImpl implements IChatRoomService {
    @Override
    public void getServerTime(final ResultCallback<String> callback) {
        // The key is read once so the signed value and the sent value are the same string.
        String loginKey = currentLoginKey();
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey));
        // The tag is the URL itself, so every request to one endpoint shares one tag.
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.GAME_ROOM_ID_URL)
                .tag(ApiUrls.GAME_ROOM_ID_URL).params("loginKey", loginKey).headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<String>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<String> domain, Request request,
                                   Response response) {
                // verifyData() alone is not enough here. A verified reply with null content is
                // still reported as an error, so onSuccess never receives null.
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getOrderStatus(long crId, int messageMode, final ResultCallback<Long> callback) {
        // currentLoginKey() is called here and again for the loginKey param. Both calls must
        // return the same key, or the checksum will not match the sent loginKey.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, messageMode));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.UPDATE_ROOM20_URL)
                .tag(ApiUrls.UPDATE_ROOM20_URL).params("loginKey", currentLoginKey()).params("crId", crId + "").params("messageMode", messageMode + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getCountryChatRooms(Long language, final ResultCallback<List<ChatCountryListDomain>> callback) {
        // language is joined with "" below, so a null Long is sent as the text "null".
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(language));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.COUNTRY_ROOM_LIST_URL)
                .tag(ApiUrls.COUNTRY_ROOM_LIST_URL).params("language", language + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatCountryListDomain>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The transport exception is replaced by a bare Exception, so the caller cannot
                // see why the request failed.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatCountryListDomain>> domain, Request request,
                                   Response response) {
                // Unlike the calls that return a single number, a verified reply with null content
                // goes to onSuccess as null. Callers must handle a null or empty list.
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getOnlineCount(long crId, final ResultCallback<Integer> callback) {
        String loginKey = currentLoginKey();
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.BUY_CHATMEMBER_NUM_ROOM_URL)
                .tag(ApiUrls.BUY_CHATMEMBER_NUM_ROOM_URL).params("loginKey", loginKey)
                .params("crId", crId + "").headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Integer>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getUnreadMessageCount(long crId, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.WORDS_TJ_URL)
                .tag(ApiUrls.WORDS_TJ_URL).params("loginKey", loginKey).params("crId", crId + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void searchUser(String timeStamp, final ResultCallback callback) {
        // No login key is signed or sent; the sign covers timeStamp alone. ResultCallback is raw,
        // so the list type handed to onSuccess is not checked at compile time.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(timeStamp));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.ROOM_BG_LIST_URL)
                .tag(ApiUrls.ROOM_BG_LIST_URL).params("timeStamp", timeStamp).headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomBgDomain>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomBgDomain>> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * crId and loginKey arrive as strings and are sent unchanged. The login key comes from the
     * caller, not from currentLoginKey().
     */
    @Override
    public void updateUserProfile(final String crId, final String loginKey, final ResultCallback callback) {
        //设置签名参数
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.OFF_ROOM_CONTROL_URL)
                .tag(ApiUrls.OFF_ROOM_CONTROL_URL).params("loginKey", loginKey).params("crId", crId)
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData()) {
                    // The null check must stay first, because comparing -500 with a null Long
                    // unboxes it and throws NullPointerException.
                    if (domain.getContent() != null && -500 == domain.getContent()) {
                        ToastHelper.showShort("登录已过期，请重新登录");
                    }
                    // This runs for -500 as well, after the toast, and also for null content.
                    // Callers must check the returned value themselves.
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void submitFeedback(String crId, String remark, final ResultCallback callback) {
        // Signed in the order crId, remark. remark is sent under the param name "accId".
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, remark));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.ABNORMAL_MICROPHONE_URL)
                .tag(ApiUrls.ABNORMAL_MICROPHONE_URL).params("crId", crId).params("accId", remark)
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getRoomLock(long crId, final ResultCallback<RoomLockBean> callback) {
        // The key is read twice, once for the sign and once for the param, so both reads must
        // return the same key. A verified reply with null content reaches onSuccess as null.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.ROOM_PWD_INFO_URL)
                .tag(ApiUrls.ROOM_PWD_INFO_URL).params("loginKey", currentLoginKey()).params("crId", crId + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<RoomLockBean>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<RoomLockBean> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void inviteUser(long crId, long toSsId, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
        // Signed in the order loginKey, crId, toSsId, which matches the order the params are
        // added.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, toSsId));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.INVITE_USER_URL)
                .tag(ApiUrls.INVITE_USER_URL).params("loginKey", loginKey).params("crId", crId + "")
                .params("toSsId", toSsId + "").headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void leaveMic(final long ssId, final ResultCallback callback) {
        // Only ssId is signed and sent; no login key goes with this request.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.MY_MANAGE_ROOM_LIST_URL)
                .tag(ApiUrls.MY_MANAGE_ROOM_LIST_URL).params("ssId", ssId + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    // This is the only failure in the class that carries message text. Every other
                    // failure path passes an Exception with no message.
                    callback.onError(new Exception("服务端异常"));
                }
            }
        });
    }


    @Override
    public void purchaseItem(long crId, long ssId, int type, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
        // The sign order loginKey, crId, ssId, type must stay in step with the params below.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, ssId, type));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.AGREE_REFUSE_SEAT_URL)
                .tag(ApiUrls.AGREE_REFUSE_SEAT_URL).params("loginKey", loginKey).params("crId", crId + "")
                .params("ssId", ssId + "").params("type", type + "").headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getRoomStatus(long crId, final ResultCallback<Integer> callback) {
        // The key is read twice, once for the sign and once for the param. Null content is passed
        // through, so a caller that unboxes the Integer to int would throw NullPointerException.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.ROOM_PWD_LOCK_URL)
                .tag(ApiUrls.ROOM_PWD_LOCK_URL).params("loginKey", currentLoginKey()).params("crId", crId + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Integer>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }


    @Override
    public void getHotRooms(long crId, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        // Signed over crId, offset, count; no login key is sent.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, offset, count));
        // String.format with no arguments returns the URL unchanged only while it holds no format
        // specifiers. A '%' in the URL would be parsed and can throw.
        PostRequest postRequest = OkHttpUtils.post(String.format(ApiUrls.LOAD_SYSTEM_INFO_URL))
                .tag(ApiUrls.LOAD_SYSTEM_INFO_URL).params("crId", crId + "").params("offset", offset + "")
                .params("count", count + "").headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The transport exception is dropped and replaced by a bare Exception.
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
    public void transferRoomOwner(long giftId, String crId, long number, int custom, final ResultCallback<Long> callback) {
        // The sign order is loginKey, giftId, crId, number, custom. crId is sent under the param
        // name "roomId" and custom under "type". The key is read twice, once here and once for the
        // param.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), giftId, crId, number, custom));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.SEND_GIFT_V6_URL)
                .tag(ApiUrls.SEND_GIFT_V6_URL).params("loginKey", currentLoginKey()).params("giftId", giftId + "")
                .params("roomId", crId).params("number", number + "").params("type", custom + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request,
                                   Response response) {
                // Replies served from cache are ignored with no callback at all. Only a network
                // reply reaches onSuccess or onError, so if no network reply follows, the callback
                // is never called. A verified network reply with null content is passed through as
                // null.
                if (!isFromCache) {
                    if (domain != null && domain.verifyData()) {
                        callback.onSuccess(domain.getContent());
                    } else {
                        callback.onError(new Exception());
                    }
                }
            }
        });
    }

    @Override
    public void getLuckyValue(long crId, final ResultCallback<Integer> callback) {
        // The key is read twice, once for the sign and once for the param. Null content is
        // reported as an error, so onSuccess always gets a value.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.START_SIEVE_URL)
                .tag(ApiUrls.START_SIEVE_URL).params("loginKey", currentLoginKey()).params("crId", crId + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Integer>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void setRoomVisibility(long crId, int mute, final ResultCallback callback) {
        String loginKey = currentLoginKey();
        // The key is read once, so the signed and sent values match. String.valueOf produces the
        // same decimal text as joining with "", which the other methods use.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, mute));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.MUTE_ROOM_URL)
                .tag(ApiUrls.MUTE_ROOM_URL).params("loginKey", loginKey).params("crId", String.valueOf(crId))
                .params("mute", String.valueOf(mute)).headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData()) {
                    // Null content is passed to onSuccess as is, so callers of this raw callback
                    // must allow for it.
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getLikeCount(long crId, int custom, final ResultCallback<Integer> callback) {


        // The key is read twice, once for the sign and once for the param. custom is sent under
        // its own name, "custom", here.
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, custom));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.REPURCHASE_BG_URL)
                .tag(ApiUrls.REPURCHASE_BG_URL).params("loginKey", currentLoginKey()).params("crId", String.valueOf(crId))
                .params("custom", String.valueOf(custom)).headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Integer>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request,
                                   Response response) {
                if (domain != null && domain.verifyData()) {
                    // A verified reply with null content reaches onSuccess as a null Integer. A
                    // caller that unboxes it to int would throw NullPointerException.
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }
}
