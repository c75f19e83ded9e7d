package com.evmedor.raha.service.impl;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BuyChatMemberPrice;
import com.evmedor.raha.domain.CallMemberInvitInfo;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.PrivateRoomBgBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.widget.ToastHelper;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 聊天室服务器服务实现
 */
public class IChatRoomServiceImpl implements IChatRoomService {
    /**
     * Every request here except loadSystemInfo follows one pattern. Listed values are joined by
     * joinParams and hashed into the checkSum header, and the same values are sent as params. The
     * joinParams order is its own sequence and need not match the order the params are added
     * (getVipFee adds crId before coin but hashes coin first). When a param is added or dropped,
     * the joinParams arguments must change to match. Each request is tagged with its own URL, so
     * requests to one endpoint share a tag. A null or unverified response becomes an Exception
     * with no message, so it can't be told apart from other failures by its message.
     */
    @Override
    public void signOut(String chatRoomId, final ResultCallback callback) {
        // currentLoginKey() is called once for the checksum and again for the param. Both calls
        // must return the same value, or the header and the params disagree.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), chatRoomId));
        OkHttpUtils.post(ApiUrls.SIGN_OUT_URL).tag(ApiUrls.SIGN_OUT_URL).params("loginKey", currentLoginKey())
                .params("crId", chatRoomId)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<CallMemberInvitInfo>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<CallMemberInvitInfo> commonDomain, Request request, Response response) {
                        if (commonDomain != null && commonDomain.verifyData()) {
                            callback.onSuccess(commonDomain.getContent());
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
    public void getVipLevel(long roomId, long userId, final ResultCallback<Integer> callback) {
        // The hashed order is login key, roomId, userId.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), roomId, userId));
        OkHttpUtils.post(ApiUrls.VIP_LEVEL_URL).tag(ApiUrls.VIP_LEVEL_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", roomId + "")
                .params("type", userId + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> commonDomain, Request request, Response response) {
                        if (commonDomain != null && commonDomain.verifyData()) {
                            // Verification alone decides success, so the Integer may reach
                            // onSuccess as null. Unboxing it on the receiving side would throw.
                            callback.onSuccess(commonDomain.getContent());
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
    public void bindAccount(final String chatRoomId, String imgUrl, final ResultCallback callback) {
        String key = CheckSumUtils.joinParams(currentLoginKey(), chatRoomId, imgUrl);
        // The checksum covers the login key, room id and image URL in that order, matching the
        // three values sent.
        String checkSum = CheckSumUtils.getBase64Checksum(key);

        OkHttpUtils.post(ApiUrls.UPDATE_ROOM_IMAGE_URL).tag(ApiUrls.UPDATE_ROOM_IMAGE_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", chatRoomId).params("roomImage", imgUrl)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> commonDomain, Request request, Response response) {
                        // Verification alone decides success here, so a verified response with
                        // null content reaches onSuccess as null.
                        if (commonDomain != null && commonDomain.verifyData()) {
                            callback.onSuccess(commonDomain.getContent());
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
    public void unsubscribeRoom(String chatRoomId, final ResultCallback callback) {
        // The checksum covers the login key and room id, the same two values sent as loginKey and
        // crId.
        String key = CheckSumUtils.joinParams(currentLoginKey(), chatRoomId);
        String checkSum = CheckSumUtils.getBase64Checksum(key);

        OkHttpUtils.post(ApiUrls.ON_ROOM_CONTROL_URL).tag(ApiUrls.ON_ROOM_CONTROL_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", chatRoomId)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> commonDomain, Request request, Response response) {
                        if (commonDomain != null && commonDomain.verifyData()) {
                            // The null check must come first because comparing -500 with the Long
                            // content unboxes it, so a null content would throw. A -500 content
                            // only shows the expired-login toast. It still goes to onSuccess with
                            // -500, so callers must check the value themselves.
                            if (commonDomain.getContent() != null && (-500 == commonDomain.getContent())) {
                                ToastHelper.showShort("登录已过期，请重新登录");
                            }
                            callback.onSuccess(commonDomain.getContent());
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
    public void getUserStatus(final ResultCallback<Integer> callback) {
        // The login key is read once and reused for the param and the checksum, so the two always
        // match.
        String key = currentLoginKey();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(key));
        OkHttpUtils.post(ApiUrls.BUY_CHATMEMBER_NUM_URL).tag(ApiUrls.BUY_CHATMEMBER_NUM_URL)
                .params("loginKey", key)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> commonDomain, Request request, Response response) {
                        // Unlike signOut and similar methods, a verified response with null
                        // content is reported as an error here, so onSuccess never receives null.
                        if ((commonDomain != null && commonDomain.verifyData() && commonDomain.getContent() != null)) {
                            callback.onSuccess(commonDomain.getContent());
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
    public void getVipFee(long coin, long crId, final int type, final ResultCallback<MembershipFeeModel> callback) {
        // The hashed order is login key, coin, crId, type, whatever order the params below are
        // added in.
        String key = CheckSumUtils.joinParams(currentLoginKey(), coin, crId, type);
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.SET_MEMBERSHIP_URL).tag(ApiUrls.SET_MEMBERSHIP_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", crId + "")

                .params("coin", coin + "")
                .params("type", type + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<MembershipFeeModel>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<MembershipFeeModel> commonDomain, Request request, Response response) {
                        if (commonDomain != null && commonDomain.verifyData()) {
                            // Verification alone decides success, so a null fee model can reach
                            // onSuccess.
                            callback.onSuccess(commonDomain.getContent());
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
    public void getSimilarRooms(long chatRoomId, long type, long size, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        String key = CheckSumUtils.joinParams(chatRoomId, type, size);
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.USER_JOIN_ROOMS_URL).tag(ApiUrls.USER_JOIN_ROOMS_URL)
                .params("ssId", chatRoomId + "")
                .params("offset", type + "")
                .params("count", size + "")
                .headers("checkSum", checkSum)

                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> commonDomain, Request request, Response response) {
                        // A verified response with null content is an error, so onSuccess always
                        // gets a non-null list, though it may be empty.
                        if ((commonDomain != null && commonDomain.verifyData() && commonDomain.getContent() != null)) {
                            callback.onSuccess(commonDomain.getContent());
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
    public void getGiftList(int classify, final ResultCallback<List<GiftDomain>> callback) {
        // The checksum covers classify alone, with no login key.
        String key = CheckSumUtils.joinParams(classify);
        OkHttpUtils.post(ApiUrls.GIFT_LIST3_URL).tag(ApiUrls.GIFT_LIST3_URL)
                .params("classify", classify + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(key))
                .execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> commonListDomain, Request request, Response response) {
                        if (commonListDomain != null && commonListDomain.verifyData()) {
                            // Verification alone decides success, so the gift list may reach
                            // onSuccess as null.
                            callback.onSuccess(commonListDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // The network exception is dropped here. Callers get a bare Exception,
                        // while the other methods pass e through.
                        callback.onError(new Exception());
                    }
                });
    }

    @Override
    public void saveProfileImage(long chatRoomId, String imgUrl, final ResultCallback<Long> callback) {
        // The checksum covers the login key, room id and image URL, the same three values sent.
        String key = CheckSumUtils.joinParams(currentLoginKey(), chatRoomId, imgUrl);
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.MAKE_CUSTOM_BG_URL).tag(ApiUrls.MAKE_CUSTOM_BG_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", String.valueOf(chatRoomId))
                .params("imgUrl", imgUrl)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> commonDomain, Request request, Response response) {
                        // Verification alone decides success, so a null Long can reach onSuccess.
                        if (commonDomain != null && commonDomain.verifyData()) {
                            callback.onSuccess(commonDomain.getContent());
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

    /**
     * The callback is raw, so the List<PrivateRoomBgBean> content reaches onSuccess with no type
     * check. The receiver must know the element type.
     */
    @Override
    public void dismissNotification(long chatRoomId, final ResultCallback callback) {
        String key = CheckSumUtils.joinParams(currentLoginKey(), chatRoomId);
        // The checksum covers the login key and room id, the same two values sent.
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.CUSTOM_BG_LIST_URL).tag(ApiUrls.CUSTOM_BG_LIST_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", chatRoomId + "")
                .headers("checkSum", checkSum)

                .execute(new ResponseCallBack<CommonDomain<List<PrivateRoomBgBean>>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<PrivateRoomBgBean>> commonDomain, Request request, Response response) {
                        if (commonDomain != null && commonDomain.verifyData()) {
                            callback.onSuccess(commonDomain.getContent());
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
    public void updateMicStatus(long crId, int offLine, final ResultCallback callback) {
        String key = CheckSumUtils.joinParams(crId, offLine);
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.PERSONAL_EXPENSE_TOTAL_URL).tag(ApiUrls.PERSONAL_EXPENSE_TOTAL_URL)
                .params("ssId", String.valueOf(crId))
                .params("type", String.valueOf(offLine))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<ChatRoomExpenseInfoBean>>() {
                    // The content here is a list of ChatRoomExpenseInfoBean, passed through the
                    // raw callback unchecked.
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomExpenseInfoBean> commonListDomain, Request request, Response response) {
                        if (commonListDomain != null && commonListDomain.verifyData()) {
                            // Verification alone decides success, so the content may reach
                            // onSuccess as null.
                            callback.onSuccess(commonListDomain.getContent());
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
    public void loadSystemInfo(final ResultCallback callback) {
        // This is a GET with no params and no checkSum header, the only request in this class
        // without one.
        OkHttpUtils.get(ApiUrls.ROOM_VERSION_URL)
                .tag(ApiUrls.ROOM_VERSION_URL)
                .execute(new ResponseCallBack<CommonDomain<String>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<String> commonDomain, Request request, Response response) {
                        if (commonDomain != null && commonDomain.verifyData()) {
                            // Verification alone decides success, so a null string can reach
                            // onSuccess.
                            callback.onSuccess(commonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    @Override
    public void setRoomSeats(int offset, int count, int isOffline, final ResultCallback callBack) {
        // The hashed order is login key, offset, count, isOffline.
        String key = CheckSumUtils.joinParams(currentLoginKey(), offset, count, isOffline);
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.RECENT_VISIT_ROOMS_URL).tag(ApiUrls.RECENT_VISIT_ROOMS_URL)
                .params("loginKey", currentLoginKey())
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .params("language", String.valueOf(isOffline))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> commonListDomain, Request request, Response response) {
                        // A response served from cache goes to onError even when it verifies, so
                        // onSuccess only ever receives network data. If caching is on for this
                        // request, a cache hit shows up as an error.
                        if (commonListDomain != null && commonListDomain.verifyData() && !isFromCache) {
                            callBack.onSuccess(commonListDomain.getContent());
                        } else {
                            callBack.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callBack.onError(e);
                    }
                });
    }

    @Override
    public void getAllGifts(final ResultCallback<List<GiftDomain>> callback) {
        // Only the login key is hashed and sent, so this request has no per-room input.
        String key = CheckSumUtils.joinParams(currentLoginKey());
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.GIFT_BAG_LIST_V2_URL).tag(ApiUrls.GIFT_BAG_LIST_V2_URL)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> commonListDomain, Request request, Response response) {
                        if (commonListDomain != null && commonListDomain.verifyData()) {
                            // Verification alone decides success, so the gift list may reach
                            // onSuccess as null.
                            callback.onSuccess(commonListDomain.getContent());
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
    public void getFriendCount(long crId, final ResultCallback<Long> callback) {
        // The login key is read once and reused for the param and the checksum, so the two always
        // match.
        final String key = currentLoginKey();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(key, crId));
        OkHttpUtils.post(ApiUrls.ON_SEAT_URL).tag(ApiUrls.ON_SEAT_URL)
                .params("loginKey", key)
                .params("crId", crId + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> commonDomain, Request request, Response response) {
                        // Null content is reported as an error, so onSuccess always gets a
                        // non-null Long.
                        if ((commonDomain != null && commonDomain.verifyData() && commonDomain.getContent() != null)) {
                            callback.onSuccess(commonDomain.getContent());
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
    public void getMemberPrice(final ResultCallback<BuyChatMemberPrice> callback) {
        final String key = currentLoginKey();
        // Only the login key is hashed and sent.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(key));
        OkHttpUtils.post(ApiUrls.BUY_CHATMEMBER_PRICE_URL).tag(ApiUrls.BUY_CHATMEMBER_PRICE_URL)
                .params("loginKey", key)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<BuyChatMemberPrice>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<BuyChatMemberPrice> commonDomain, Request request, Response response) {
                        // Null content is reported as an error, so onSuccess always gets a price
                        // object.
                        if ((commonDomain != null && commonDomain.verifyData() && commonDomain.getContent() != null)) {
                            callback.onSuccess(commonDomain.getContent());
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
    public void checkIn(String filePath, final ResultCallback<Long> callback) {
        // Here key holds the finished checksum, not the joined input.
        String key = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), filePath));
        OkHttpUtils.post(ApiUrls.SAVE_ROOM_PROFILE_BG_URL).tag(ApiUrls.SAVE_ROOM_PROFILE_BG_URL)
                .params("loginKey", currentLoginKey())
                .params("roomProfilePathBg", filePath)
                .headers("checkSum", key)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> commonDomain, Request request, Response response) {
                        if (commonDomain != null && commonDomain.verifyData()) {
                            // Verification alone decides success, so a null Long can reach
                            // onSuccess.
                            callback.onSuccess(commonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

}
