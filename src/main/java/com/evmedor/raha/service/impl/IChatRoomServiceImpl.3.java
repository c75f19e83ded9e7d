package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CallMemberInvitInfo;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.GetRequest;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.ToastHelper;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every call here follows one pattern. Build a checksum from the same values that are sent, post
 * them to one endpoint, and pass back the decoded content. Any response that is null or fails
 * verifyData() becomes a plain Exception with no message, so callers cannot tell those two cases
 * apart.
 */
public class IChatRoomServiceImpl implements IChatRoomService {

    @Override
    public void logout(final ResultCallback callback) {
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey));
        final String url = ApiUrls.PERSONAL_CHAT_ROOM_URL;
        OkHttpUtils.post(url)//
                .tag(url)
                .params("loginKey", loginKey)
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<Boolean>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<Boolean> content, Request request, Response response) {
                        // Content is handed on only after verifyData() passes. The isCache flag is
                        // ignored, so a cached response is treated like a fresh one.
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 转盘投注
     */
    @Override
    public void payRouletteBet(Long crId, Long gameChipId, Long automatic, final ResultCallback<Long> callback) {
        // The signature order loginKey, crId, gameChipId, automatic must match the values posted
        // below.
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, gameChipId, automatic));
        final String url = ApiUrls.GAMECHIP_INIT_URL;
        // The boxed ids are turned into text with + "", so a null argument is posted as the text
        // "null".
        OkHttpUtils.post(url)//
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .params("gameChipId", gameChipId + "")
                .params("automatic", automatic + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<Long>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<Long> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 获取代币余额
     */
    @Override
    public void getCoinBalance(final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();

        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey));
        final String url = ApiUrls.SHARE_ROOM_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", loginKey)
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<Long>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<Long> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 获取房间等级
     */
    @Override
    public void getRoomLevel(Long crId, final ResultCallback<Integer> callback) {
        // Like the others, this posts crId with + "", so a null Long crId is sent as "null".
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        final String url = ApiUrls.GAMECHIP_SIGN_OUT_URL;
        OkHttpUtils.post(url)//
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<Integer> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 获取关注的房间
     */
    @Override
    public void getFollowedRooms(long familyId, Long language, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(familyId, language, offset, count));
        final String url = ApiUrls.FAMILY_MEMBER_BY_CRID_URL;
        // String.format is called with no arguments. A '%' in this URL would make it throw before
        // the request is built.
        OkHttpUtils.post(String.format(url))//
                .tag(url)
                .params("familyId", familyId + "")
                .params("language", language + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<List<ChatRoomInfoDomain>> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        // The transport exception is replaced by a new, empty Exception. Callers
                        // see the same error here whether the request failed or the response was
                        // rejected.
                        callback.onError(new Exception());
                    }
                });
    }

    /**
     * 房间设置
     */
    @Override
    public void saveRoom(ChatRoomInfoDomain room, final ResultCallback<Long> callback) {

        String loginKey = currentLoginKey();
        // crId is turned into a string once and reused for both the signature and the param, so
        // the two always match.
        final String crId = room.getCrId() + "";
        final int isPrivateRoom = room.getIsPrivateRoom();
        final int switchCharm = room.getSwitchCharm();
        final String roomTitle = room.getRoomTitle();
        final String roomBg = room.getRoomBg();
        final String roomPwd = room.getRoomPwd();
        final int state = room.getState();
        final int toneQuality = room.getToneQuality();
        final int freeMicrophone = room.getFreeMicrophone();
        final int personalRoomShow = room.getPersonalRoomShow();
        final String showType = room.getShowType();
        final long roomTagId = room.getRoomTagId();
        final int language = room.getLanguageCode();
        final long countryCode = room.getCountryCode();
        // The affiche title sent and signed is always a single space. The room's own value is read
        // but does not reach the request. The " " in joinParams and the " " in params must stay
        // identical, or the checksum will not match.
        room.getRoomAfficheTitle();
        String antText = room.getRoomAffiche();
        String ant = room.getWelcomeMsg();

        // Null announcement and welcome texts become "" before signing. This keeps the signed
        // value and the posted value the same string. The other string fields are signed and sent
        // exactly as the room returns them.
        if (antText == null) {
            antText = "";
        }

        if (ant == null) {
            ant = "";
        }

        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, switchCharm,
                isPrivateRoom, roomTitle, roomBg, roomPwd, state, toneQuality, freeMicrophone, personalRoomShow, showType,
                roomTagId, language, countryCode, " ", antText, ant));
        // The params are added in the same order the values are signed: loginKey, crId,
        // switchCharm, isPrivateRoom and so on. Any field added to one list must be added to the
        // other in the same position.
        final String url = ApiUrls.UPDATE_ROOM13_URL;
        OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId)
                .params("switchCharm", switchCharm + "")
                .params("isPrivateRoom", isPrivateRoom + "")
                .params("roomTitle", roomTitle)
                .params("roomBg", roomBg)
                .params("roomPwd", roomPwd)
                .params("state", state + "")
                .params("toneQuality", toneQuality + "")
                .params("freeMicrophone", freeMicrophone + "")
                .params("personalRoomShow", personalRoomShow + "")
                .params("showType", showType)
                .params("roomTagId", roomTagId + "")
                .params("language", language + "")
                .params("countryCode", countryCode + "")
                .params("roomAfficheTitle", " ")
                .params("roomAffiche", antText)
                .params("welcomeMsg", ant)
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<Long>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<Long> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }


    @Override
    public void sendChatMessage(long crId, String roomCover, int type, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, roomCover, type));
        final String url = ApiUrls.UPDATE_USER_ROOM_BG_URL;
        // The crId argument is sent under the key "urId". The checksum covers the value only, in
        // the order loginKey, crId, roomCover, type.
        OkHttpUtils.post(url)//
                .tag(url)
                .params("loginKey", loginKey)
                .params("urId", String.valueOf(crId))
                .params("roomCover", roomCover)
                .params("type", String.valueOf(type))
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<Long>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<Long> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    @Override
    public void clearChatHistory(String crId, final ResultCallback callback) {
        String loginKey = currentLoginKey();

        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        // The content is a CallMemberInvitInfo, but it goes to a raw ResultCallback. The caller
        // must know that type to cast it.
        final String url = ApiUrls.INVITE_MEMBER_PUSH_URL;
        OkHttpUtils.post(url)//
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId)
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<CallMemberInvitInfo>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<CallMemberInvitInfo> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    @Override
    public void getNotificationCount(final ResultCallback<Integer> callback) {
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey));
        final String url = ApiUrls.USER_INFO_URL;
        OkHttpUtils.post(url)//
                .tag(url)
                .params("loginKey", loginKey)
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<Integer> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    @Override
    public void closeRoom(String crId, final ResultCallback callback) {
        String loginKey = currentLoginKey();
        // The language sent is the current mode from Sheng at call time. It is not a value passed
        // in by the caller.
        int language = Sheng.getInstance().getMode();
        System.currentTimeMillis();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, loginKey, language));
        final String url = ApiUrls.GET_ROOM_URL;
        // The crId is formatted into the URL and also sent as a form parameter. The tag is the
        // raw, unformatted url, so every room shares one tag for this endpoint. String.format
        // ignores extra arguments, so a URL without a placeholder is sent unchanged.
        OkHttpUtils.post(String.format(url, crId))//
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId)
                .params("language", language + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<ChatRoomInfoDomain>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<ChatRoomInfoDomain> content, Request request, Response response) {
                        // On a verified response whose content carries code -500, the user sees a
                        // toast and the progress dialog is hidden. The callback is not called on
                        // this path, so a caller waiting for onSuccess or onError gets neither.
                        if (content != null && content.verifyData()) {
                            //验证是否登录过期
                            if (content.getContent() != null && -500 == content.getContent().getCode()) {
                                ToastHelper.showShort("登录已过期，请重新登录");
                                DialogHelper.hideProgressDialog();
                            } else {
                                callback.onSuccess(content.getContent());
                            }
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 获取会员费用
     */
    @Override
    public void getMembershipFee(long crId, int number, int type, final ResultCallback<MembershipFeeModel> callback) {
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, number, type));
        // The result is decoded as MembershipFeeModel from this endpoint. number and type are
        // signed after crId, in the same order they are posted.
        final String url = ApiUrls.SET_ADMIN_NUMBER_URL;
        OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .params("number", number + "")
                .params("type", type + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<MembershipFeeModel>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<MembershipFeeModel> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    @Override
    public void exitRoom(long ssId, final ResultCallback callback) {
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId));
        final String url = ApiUrls.CURRENT_ROOM_URL;
        OkHttpUtils.post(url)//
                .tag(url)
                .params("ssId", ssId + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<ChatRoomInfoDomain>>() {
                    @Override
                    public void onResponse(boolean isCache, CommonDomain<ChatRoomInfoDomain> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            // The message separates a rejected or empty response from a transport
                            // failure, which arrives through onError with the original exception.
                            callback.onError(new Exception("服务端异常"));
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 禁播
     *
     * @param urId 禁播用户的id
     */
    @Override
    public void muteUser(long urId, final ResultCallback callback) {
        // Muting is done through favoriteRoom with a fixed 3L as its second argument. Changing
        // that value changes which action the request performs.
        favoriteRoom(urId, 3L, callback);
    }

    @Override
    public void getMicPhoneList(long crId, final ResultCallback<List<ChatRoomMicPhoneDomain>> callback) {
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));
        final String url = ApiUrls.MICROPHONE_REQUEST_LIST_URL;
        // Locale.CHINA fixes how %d renders crId. Under some device locales String.format would
        // produce non-ASCII digits in the path. crId is also repeated as a query parameter.
        OkHttpUtils.get(String.format(Locale.CHINA, url, crId))//
                .tag(url)
                .params("crId", crId + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomMicPhoneDomain>>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<List<ChatRoomMicPhoneDomain>> content, Request request, Response response) {
                        // Unlike the other calls, this one also treats a verified response with
                        // null content as an error. onSuccess therefore never receives a null list
                        // here.
                        if (content != null && content.verifyData() && content.getContent() != null) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }//end getMicPhoneList

    /**
     * 获取花销消贝表
     */
    @Override
    public void getExpenseRecords(int type, int offset, int count, long countryCode, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback) {
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type, offset, count, countryCode));
        // No loginKey is involved. The signature covers type, offset, count and countryCode in
        // this order, each sent as its String.valueOf form.
        final String url = ApiUrls.TOTAL_TOP_LIST_COUNTRY_URL;
        // The response is decoded as CommonListDomain, not CommonDomain. The content passed to
        // onSuccess is the list that wrapper holds.
        OkHttpUtils.post(url).tag(url)
                .params("type", String.valueOf(type))
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .params("countryCode", String.valueOf(countryCode))
                .headers("checkSum", checkSum).execute(
                new ResponseCallBack<CommonListDomain<ChatRoomExpenseInfoBean>>() {
                    @Override
                    public void onResponse(boolean isCache, CommonListDomain<ChatRoomExpenseInfoBean> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * 根据昵称或者顺圣号查询用户信息
     */
    @Override
    public void authenticateUser(String crId, String key, final ResultCallback callback) {
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, key));
        final String url = ApiUrls.SEARCH_CHAT_USERS_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", loginKey)
                .params("crId", crId).params("key", key)
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<List<UserDomain>>>() {
                    // The raw callback receives a List of UserDomain on success. That list may be
                    // null if verifyData() allows empty content.
                    @Override
                    public void onResponse(boolean isCache, CommonDomain<List<UserDomain>> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }
                });
    }
}
