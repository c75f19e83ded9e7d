/*
 * Signs and sends chat-room, gift, ranking, roulette and account requests to the server, and hands
 * each decoded reply to a ResultCallback supplied by the caller. Most public methods read the
 * login key from Sheng's current user and join the outgoing values with CheckSumUtils.joinParams.
 * They Base64-sign that string into a checkSum header and fire one OkHttpUtils request tagged with
 * its endpoint constant. A ResponseCallBack then decides the outcome: transport failures go to
 * onError, and a decoded CommonDomain or CommonListDomain goes to onSuccess only when it is
 * non-null and passes verifyData(). Some methods also require non-null content, replace the
 * library's exception with a bare one, or ignore cached replies. The only shared state is the
 * lazily created singleton in a static field; no method keeps per-call data on the instance.
 */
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
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ContributionRankDomain;
import com.evmedor.raha.domain.SSDictModel;
import com.evmedor.raha.domain.TabDomain;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.domain.CallMemberInvitInfo;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.httputils.request.GetRequest;
import com.evmedor.raha.utils.DialogHelper;
import java.util.Locale;
import com.evmedor.raha.domain.SSChatRoomTagModelDomain;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.domain.SSUserRoomBroadcastDomain;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.domain.ChatRoomBgDomain;
import com.evmedor.raha.domain.GameChipAutoResultBean;
import com.evmedor.raha.domain.RouletteChipBean;
import java.io.Serializable;
import com.evmedor.raha.domain.BuyChatMemberPrice;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.PrivateRoomBgBean;
import com.evmedor.raha.domain.RoomLockBean;
import com.evmedor.raha.activity.CityModel;
import com.evmedor.raha.domain.LanguageDomain;
import com.evmedor.raha.utils.HttpConfig;
import com.evmedor.raha.domain.CountryDomain;
import com.evmedor.raha.domain.RouletteAliveDomain;

/**
 * Chat room service backed by HTTP calls. Each method signs its parameters into a "checkSum"
 * header and reports the outcome through the given ResultCallback.
 *
 * Every method follows one pattern: sign the form values with a checksum header, post them, and
 * report through the callback. A null or unverified body becomes onError with a bare Exception,
 * and a transport failure passes the library's exception on.
 *
 * Every call here follows one pattern. Build a checksum from the same values that are sent, post
 * them to one endpoint, and pass back the decoded content. Any response that is null or fails
 * verifyData() becomes a plain Exception with no message, so callers cannot tell those two cases
 * apart.
 *
 * Every method follows one pattern. It posts form parameters plus a "checkSum" header, which is
 * the Base64 checksum of the same values joined in a fixed order. It then reports through the
 * ResultCallback exactly once: onSuccess with the content when the reply is non-null and passes
 * verifyData(), otherwise onError.
 *
 * Each method posts form fields to one ApiUrls endpoint, tags the request with that URL and adds a
 * checkSum header built from the same values. A missing or unverified body turns into onError with
 * a bare Exception, and transport failures pass the library's exception through.
 *
 * 聊天室服务器服务实现
 *
 * Each method posts one form request and signs it with a "checkSum" header. The header is built
 * from the same values the request sends, in the same order they are added as params. Param names
 * play no part in the sign, so renaming a param keeps the checksum valid, but adding, dropping or
 * reordering a value breaks it. A server-side failure reaches the callback as a bare Exception
 * with no cause.
 *
 * Implements IChatRoomService over HTTP. Every call is asynchronous and reports only through the
 * given callback. Each request is tagged with its endpoint constant, so requests to the same
 * endpoint share one tag. Few methods (getRoomRanking among them) check the callback for null, so
 * the others need a non-null callback.
 *
 * Each method posts its arguments to one ApiUrls endpoint with a checkSum header that
 * CheckSumUtils builds from those arguments. Each reports through the ResultCallback: onSuccess
 * with the response content when verifyData() passes, onError otherwise.
 */
public class IChatRoomServiceImpl implements IChatRoomService {

    /**
     * Holds the single instance handed out by getInstance. It stays null until the first call and
     * is only ever assigned inside getInstance, so it is never reset once set.
     */
    private static IChatRoomService instance = null;

    /**
     * Private, so code outside this class can only reach an instance through getInstance; the
     * constructor has no state to set up.
     */
    private IChatRoomServiceImpl() {

    }

    /**
     * Creates the instance on first use inside a block synchronized on the class object, then
     * returns the stored field. Once the field is non-null, calls skip the block and return it
     * straight away. Callers get the IChatRoomService interface type rather than this class.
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

        // Reads the key anew on every call. A method that calls this twice, once for the checksum
        // and once for the loginKey param, signs and posts whatever Sheng's current user holds at
        // each of those moments. Methods that copy the key into a local use a single read for
        // both.
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Posts type and crId to COUNTRY_CHARM_RANK_URL together with the login key; crId goes out
     * under the form key countryCode. The checksum joins loginKey, type and crId in the same order
     * the params are added. The decoded CountryRankBean content is the success value.
     */
    @Override
    public void getCountryRank(int type, long crId, final ResultCallback<CountryRankBean> callback) {

        // Only values reach joinParams, never form keys, so renaming countryCode would leave the
        // checksum unchanged while adding or reordering a value would change it. For type 3 and
        // crId 86, the form carries the strings "3" and "86" through the + "" concatenation below.
        String s1 = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), type, crId));

        OkHttpUtils.post(ApiUrls.COUNTRY_CHARM_RANK_URL)
                .tag(ApiUrls.COUNTRY_CHARM_RANK_URL)
                .params("loginKey", currentLoginKey())
                .params("type", type + "")
                .params("countryCode", crId + "")
                .headers("checkSum", s1)
                .execute(new ResponseCallBack<CommonDomain<CountryRankBean>>() {
                    // A transport failure passes the library's own exception through, so the
                    // caller can still see its cause.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<CountryRankBean> countryRankBeanCommonDomain, Request request, Response response) {

                        // A null body and a body that fails verifyData() both end in onError with
                        // an Exception that has no message. The content itself is not null-checked
                        // before onSuccess.
                        if (countryRankBeanCommonDomain != null && countryRankBeanCommonDomain.verifyData()) {
                            callback.onSuccess(countryRankBeanCommonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts to KICK_MEMBER_URL. ssId is sent under the key toSsId, isEnter under crId, and the
     * toSsId argument under duration. The checksum joins loginKey, ssId, isEnter and toSsId, which
     * is also the order the values are added as params.
     */
    @Override
    public void enterRoom(int ssId, String isEnter, long toSsId, final ResultCallback callback) {

        // Read once into a local, so the signed key and the posted loginKey are guaranteed to be
        // the same string.
        String currentLoginKey = currentLoginKey();

        String s1 = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey, ssId, isEnter, toSsId));

        // The header is chained before the params here. The tag is the same constant the request
        // posts to, so every call of this method carries one shared tag.
        OkHttpUtils.post(ApiUrls.KICK_MEMBER_URL)
                .tag(ApiUrls.KICK_MEMBER_URL)
                .headers("checkSum",s1)
                .params("loginKey",currentLoginKey)
                .params("toSsId",String.valueOf(ssId))
                .params("crId",isEnter)
                .params("duration", String.valueOf(toSsId))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    // The callback is a raw ResultCallback, so the compiler does not check the
                    // Long content against the type the caller expects.
                    @Override
                    public void onError(boolean b, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean b, CommonDomain<Long> listCommonDomain, Request request, Response response) {

                        if (listCommonDomain != null && listCommonDomain.verifyData()) {
                            callback.onSuccess(listCommonDomain.getContent());
                        } else {
                            // Unlike most failures in this class, this Exception carries a fixed
                            // message meaning an interface error, so a caller can show or log it.
                            callback.onError(new Exception("接口异常"));
                        }
                    }
                });
    }

    /**
     * Posts only the login key to ONLINE_DURATION_URL and returns the Long content. This request
     * sets no tag, unlike the neighbouring calls that tag themselves with their endpoint constant.
     */
    @Override
    public void fetchRoomCount(final ResultCallback<Long> callback) {

        // The checksum covers the login key alone, which is the only value posted.
        // currentLoginKey() is called once here and again for the param.
        String s1 = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));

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

                        // A verified body's content goes to onSuccess without a null check.
                        // Anything else becomes a message-less Exception.
                        if(longCommonDomain !=null && longCommonDomain.verifyData()){
                            callback.onSuccess(longCommonDomain.getContent());
                        }else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    /**
     * Posts to SET_ROOM_ADMIN_URL. The argument named loginKey is sent under the key crId, while
     * the form's loginKey value comes from currentLoginKey(). type and adminUserId follow in the
     * form.
     */
    @Override
    public void sendRoomMessage(String loginKey, int type, Long adminUserId, final ResultCallback callback) {

        // The sign order is current key, the loginKey argument, adminUserId, then type. The form
        // adds type before adminUserId. adminUserId is a Long, so a null value is posted as the
        // text "null" by the + "" concatenation.
        String saveMsgToRoom = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), loginKey, adminUserId, type));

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

                        // The library's exception is forwarded as it is.
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> longCommonDomain, Request request, Response response) {

                        // Success needs a non-null, verified body. The raw callback then receives
                        // the Long content unchecked.
                        if (longCommonDomain != null && longCommonDomain.verifyData()) {
                            callback.onSuccess(longCommonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Sends a GET to ROOM_ADMIN_USER_URL formatted with yunXinAccid, so the value travels in the
     * URL rather than in a form. The only header is a checksum over that same single value, and no
     * login key is involved.
     */
    @Override
    public void getRoomUserList(String yunXinAccid, final ResultCallback<List<ChatRoomUserInfoDomain>> callback) {

        String saveMsgToRoom = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(yunXinAccid));

        // String.format ignores surplus arguments. If the pattern held more conversions than the
        // one argument supplied, it would throw MissingFormatArgumentException before any request
        // was built.
        OkHttpUtils.get(String.format(ApiUrls.ROOM_ADMIN_USER_URL, yunXinAccid))
                .tag(ApiUrls.ROOM_ADMIN_USER_URL)
                .headers("checkSum", saveMsgToRoom)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomUserInfoDomain>>>() {
                    // Discards the library's exception and reports a fresh one without a message.
                    // A transport failure therefore looks the same to the caller as an unverified
                    // reply.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomUserInfoDomain>> listCommonDomain, Request request, Response response) {

                        // The decoded list of ChatRoomUserInfoDomain is handed over unchecked for
                        // null once the body verifies.
                        if (listCommonDomain != null && listCommonDomain.verifyData()) {
                            callback.onSuccess(listCommonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts a gift send to SEND_GIFT_NEW_URL. giftCount goes out as number, msgType as type and
     * timestamp as timeStamp. The checksum order is loginKey, toSsId, giftId, roomId, giftCount,
     * msgType, timestamp, matching the order of the params.
     */
    @Override
    public void sendGift(Long toSsId, Long giftId, String roomId, int giftCount, int msgType, String timestamp, final ResultCallback callback) {

        // The caller supplies the timestamp, and the same string is both signed and posted. Two
        // calls with identical gift values but different timestamps therefore produce different
        // checksums.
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
                    // Transport failures still reach the callback even though cached replies are
                    // ignored below.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSGiftAjaxModelDomain> domain, Request request, Response response) {

                        // A reply served from cache returns without touching the callback. Only a
                        // fresh network reply can report success or failure of the send.
                        if (isFromCache) {
                            return;
                        }

                        // Toggling isFromCache off never reaches this check for cached data.
                        // Verified fresh content goes out as SSGiftAjaxModelDomain, typed only as
                        // Object through the raw callback.
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts the language to COUNTRY_ROOM_HOT_LIST_URL without a login key. The request asks the
     * library for CacheMode.IF_NONE_CACHE_REQUEST with a cache time of 10000 ms, that is ten
     * seconds.
     */
    @Override
    public void getCountryList(Long language, final ResultCallback<List<ChatCountryListDomain>> callback) {

        // language is a Long. When it is null, joinParams receives null and the form gets the text
        // "null" from the concatenation.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(language));

        OkHttpUtils.post(ApiUrls.COUNTRY_ROOM_HOT_LIST_URL)
                .tag(ApiUrls.COUNTRY_ROOM_HOT_LIST_URL)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(10000L)
                .params("language", language + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatCountryListDomain>>>() {

                    // Every use of the callback in this method is guarded, so passing null is
                    // accepted and simply drops the result. Failures of every kind reach a
                    // non-null callback as a bare Exception.
                    @Override
                    public void onError(boolean b, Call call, Response response, Exception e) {
                        if (callback != null) callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean b, CommonDomain<List<ChatCountryListDomain>> response, Request request, Response response2) {

                        // onResponse does not look at the cache flag. A cached reply is delivered
                        // through onSuccess just like a fresh one.
                        if (response != null && response.verifyData()) {
                            if (callback != null)
                                callback.onSuccess(response.getContent());
                        } else {
                            if (callback != null) callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts loginKey and crId to ACCOUNT_WITHDRAW_URL, signed in that order, and returns the Long
     * content.
     */
    @Override
    public void queryRoomBalance(Long crId, final ResultCallback<Long> callback) {

        String currentLoginKey = currentLoginKey();

        // crId is a Long. joinParams gets the object, while the form gets crId + "", which is
        // "1001" for 1001L and "null" for null.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey, crId));

        OkHttpUtils.post(ApiUrls.ACCOUNT_WITHDRAW_URL)
                .tag(ApiUrls.ACCOUNT_WITHDRAW_URL)
                .params("loginKey", currentLoginKey)
                .params("crId", crId + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        // The original exception reaches the caller unchanged.
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> response, Request request, Response response1) {

                        // Content is not null-checked here, so a verified body with no content
                        // still goes to onSuccess.
                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts language and appOwn with the login key to MANY_PEOPLE_RAHA_URL and returns a
     * ChatRoomInfoDomain. The sign order is loginKey, language, appOwn, matching the params.
     */
    @Override
    public void getRoomInfo(int language, int appOwn, final ResultCallback<ChatRoomInfoDomain> callback) {

        // Read once so that sign and form use one key.
        String currentLoginKey = currentLoginKey();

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

                        // Besides verifyData(), this check needs non-null content, so onSuccess
                        // here never receives null.
                        if (response != null && response.verifyData() && response.getContent() != null) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }

                    }
                });
    }

    /**
     * GETs SEAT_LIST_URL formatted with currentRoomId and signs only that id. No login key is
     * sent, and the result is an SSMicrophoneUserModel.
     */
    @Override
    public void getMicrophoneUser(String currentRoomId, final ResultCallback<SSMicrophoneUserModel> callback) {

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentRoomId));

        OkHttpUtils.get(String.format(ApiUrls.SEAT_LIST_URL, currentRoomId))
                .tag(ApiUrls.SEAT_LIST_URL)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<SSMicrophoneUserModel>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        // The transport exception is passed on as it is.
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSMicrophoneUserModel> response, Request request, Response response1) {

                        // A verified body's content is delivered without a null check.
                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts loginKey and crId to DELETE_MICROPHONE_REQUEST_URL. The raw callback receives the Long
     * content as an untyped value.
     */
    @Override
    public void kickUser(String crId, final ResultCallback callback) {

        // crId is already a String, so it is signed and posted exactly as the caller passed it,
        // including null.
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

    /**
     * Posts Sheng's current mode under the key language, together with the login key, to
     * MANY_PEOPLE_ROOM_URL, and returns a ChatRoomInfoDomain.
     */
    @Override
    public void fetchHomeData(final ResultCallback callback) {

        // The mode is read once, so the signed and posted values agree; a mode of 2 is signed as 2
        // and posted as "2".
        int sheMode = Sheng.getInstance().getMode();

        // The checksum joins loginKey first and then the mode, while the form adds language before
        // loginKey.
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

                        // No null check on the content; a verified body always goes to onSuccess.
                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    /**
     * Posts crId and context with the login key to BROADCAST_V2_URL. The sign order is loginKey,
     * crId, context, the same as the params.
     */
    @Override
    public void submitReport(long crId, String context, final ResultCallback<Long> callback) {

        // context is a String and is posted unchanged; crId goes through String.valueOf, so 55
        // becomes "55".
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


                        // Non-null content is required as well, so a verified reply with empty
                        // content still reports onError.
                        if (response != null && response.verifyData() && response.getContent() != null) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts type and countryCode, with no login key, to TOTAL_TOP_MONTHLY_COUNTRY_URL. The reply
     * is decoded as a CommonListDomain of ChatRoomExpenseInfoBean, whose content goes to the raw
     * callback.
     */
    @Override
    public void followRoom(int type, long countryCode, final ResultCallback callback) {

        // Only the two posted values are signed, in the order they are added.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type, countryCode));


        OkHttpUtils.post(ApiUrls.TOTAL_TOP_MONTHLY_COUNTRY_URL)
                .tag(ApiUrls.TOTAL_TOP_MONTHLY_COUNTRY_URL)
                .params("type", String.valueOf(type))
                .params("countryCode", String.valueOf(countryCode))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<ChatRoomExpenseInfoBean>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomExpenseInfoBean> response, Request request, Response response1) {

                        // Verified list content is handed on without a null check.
                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        // onError is declared after onResponse here; the order of declaration has
                        // no effect on which one the library calls.
                        callback.onError(e);
                    }
                });
    }

    /**
     * Sends the type argument under the key crId to DYNAMIC_EXPRESSION_LIST6_URL and signs that
     * single value.
     */
    @Override
    public void getExpressionList(String type, final ResultCallback<List<ExpressionDomain>> callback) {

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type));

        OkHttpUtils.post(ApiUrls.DYNAMIC_EXPRESSION_LIST6_URL)
                .tag(ApiUrls.DYNAMIC_EXPRESSION_LIST6_URL)
                .params("crId", type)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<ExpressionDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ExpressionDomain> response, Request request, Response response1) {

                        // Cached replies are ignored entirely, so the callback fires only for a
                        // network reply or a failure.
                        if (isFromCache)
                            return;

                        if (response != null && response.verifyData()) {
                            // A fresh, verified reply passes its list of ExpressionDomain to
                            // onSuccess.
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                        // Replaces the transport exception with a fresh one, so the caller loses
                        // the cause.
                        callback.onError(new Exception());
                    }
                });
    }

    /**
     * Posts only the login key to BROADCAST_HEADLINES_GET_URL and returns a HeadlinesInfoBean.
     */
    @Override
    public void getHeadlines(final ResultCallback<HeadlinesInfoBean> callback) {

        String currentLoginKey = currentLoginKey();
        // The single key is read once and used for both the sign and the form.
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

                        // Success needs non-null content in addition to verifyData().
                        if (response != null && response.verifyData() && response.getContent() != null) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts toSsId and crId to SHARE_ROOM_V2_URL. Both longs go through String.valueOf, so 42
     * becomes "42". They are signed after the login key in the same order.
     */
    @Override
    public void transferCoins(long toSsId, long crId, final ResultCallback<Long> callback) {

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

                        // The Long content is forwarded without a null check.
                        if (response != null && response.verifyData()) {
                            callback.onSuccess(response.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

	/**
	 * 按类型获取消费信息列表
	 */
	@Override
	public void setMicSeat(int type,int seat,int stat, final ResultCallback callback) {
        // Signs only type, the one value posted, with no login key.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type));
        // Kept in a final local so the same string both addresses and tags the request.
        final String url = ApiUrls.TOTAL_TOP_MONTHLY_URL;

        PostRequest request = OkHttpUtils.post(url).tag(url).params("type", String.valueOf(type))
                .headers("checkSum", checkSum);
        // The reply is decoded as a CommonListDomain of ChatRoomExpenseInfoBean, and its content
        // goes to the raw callback.
        request.execute(new ResponseCallBack<CommonListDomain<ChatRoomExpenseInfoBean>>() {

            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomExpenseInfoBean> ChatRoomExpenseInfoBeans, Request request, Response response) {
                if (ChatRoomExpenseInfoBeans != null && ChatRoomExpenseInfoBeans.verifyData()) {
                    callback.onSuccess(ChatRoomExpenseInfoBeans.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Transport failures keep their original exception.
                callback.onError(e);
            }


        });
    }
	/**
	 * 搜索房间
	 */
	@Override
	public void searchRooms(final long roomTagId,final String version,final int offset,final int count, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
		// Signs roomTagId, version, offset and count in the order they are posted. No login key is
		// involved.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(roomTagId,version,offset,count));
		final String url = ApiUrls.HOT_ROOM_IOS_CHECK_URL;
		// Asks the library for CacheMode.IF_NONE_CACHE_REQUEST with a cache time of 15 * 1000 =
		// 15000 ms. No explicit cache key is set here, unlike getRoomRanking.
		PostRequest request = OkHttpUtils.post(url).tag(url).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheTime(15 * 1000L)
				.params("roomTagId",roomTagId + "")
				.params("version",version)
				.params("offset",offset + "")
				.params("count",count + "")
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> roomInfoDomainList, Request request, Response response) {
				if (roomInfoDomainList != null && roomInfoDomainList.verifyData()) {
					// This branch, the failure branch and onError all check the callback for null,
					// so passing null only drops the result.
					if (callback != null) {
						callback.onSuccess(roomInfoDomainList.getContent());
					}
				} else {
					if (callback != null) {
						// An unverified or null body yields an Exception with a fixed server-error
						// message rather than an empty one.
						callback.onError(new Exception("服务端异常"));
					}
				}
			}
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				if (callback != null) {
					callback.onError(e);
				}
			}
		});
	}
	/**
	 * 房间锁麦
	 */
	@Override
	public void lockMicSeat(final String crId, final int microphoneId, final int lockState,
							final ResultCallback<Long> callback) {
		// Signs loginKey, crId, microphoneId and lockState in that order. The form key for
		// lockState is "lockSate". Only values go into joinParams, so the key's text plays no part
		// in the checksum.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),crId,microphoneId,lockState));
		// The same final string is used for the URL and the tag.
		final String url = ApiUrls.LOCK_MICROPHONE_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey", currentLoginKey())
				.params("crId", crId)
				.params("microphoneId", microphoneId + "")
				.params("lockSate", lockState + "")
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> resultDesc, Request request, Response response) {
				// Verified Long content goes to onSuccess without a null check.
				if (resultDesc != null && resultDesc.verifyData()) {
					callback.onSuccess(resultDesc.getContent());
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
	 * 创建房间
	 */
	@Override
	public void createRoom(final String crId, final int isPrivateRoom, final String roomTitle,
					   final String roomBg, final String roomPwd, final int state, final int toneQuality, final int freeMicrophone,
					   final int personalRoomShow, final String showType, final long roomTagId, final int language, final int countryCode,
							   final String roomAfficheTitle, final String roomAffiche, final String welcomeMsg,
							   final ResultCallback<Long> callback) {
		// Signs sixteen values after the login key, in the same order they are added as params,
		// starting with crId and ending with welcomeMsg. Adding, removing or moving a field means
		// editing both lists in the same way, or the header no longer matches the form.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(
				currentLoginKey(),
				crId,
				isPrivateRoom,
				roomTitle,
				roomBg,
				roomPwd,
				state,
				toneQuality,
				freeMicrophone,
				personalRoomShow,
				showType,
				roomTagId,
				language,
				countryCode,
				roomAfficheTitle,
				roomAffiche,
				welcomeMsg));
		// Posts to UPDATE_ROOM4_URL. Note that switchCharm is not part of this request, whereas
		// saveRoom signs and posts it.
		final String url = ApiUrls.UPDATE_ROOM4_URL;
		// String fields such as roomPwd, roomAffiche and welcomeMsg are posted as given, with no
		// null replacement here. saveRoom, by contrast, swaps null announcement and welcome text
		// for empty strings.
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey", currentLoginKey())
				.params("crId", crId)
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
				.params("roomAfficheTitle", roomAfficheTitle)
				.params("roomAffiche", roomAffiche)
				.params("welcomeMsg", welcomeMsg)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> longCommonDomain, Request request, Response response) {
				// Verified Long content is the success value, unchecked for null.
				if (longCommonDomain != null && longCommonDomain.verifyData()) {
					callback.onSuccess(longCommonDomain.getContent());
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
	 * 获取帮助的未读消息数
	 */
	@Override
	public void getUnreadCount(final ResultCallback<Integer> callback) {
		// Signs and posts only the login key to ANIME_AUDIO_URL.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));
		final String url = ApiUrls.ANIME_AUDIO_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey", currentLoginKey())
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Integer>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Integer> integerCommonDomain, Request request, Response response) {
				// Non-null Integer content is required, so onSuccess never receives null from this
				// method.
				if (integerCommonDomain != null && integerCommonDomain.verifyData() && integerCommonDomain.getContent() != null) {
					callback.onSuccess(integerCommonDomain.getContent());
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
	 * 获取房间贡献榜
	 */
	@Override
	public void getRoomSummary(final long ssId,final long type,final int cycle, final ResultCallback<ContributionRankDomain> callback) {
		// Read once so the signed and posted key match.
		String loginKey = currentLoginKey();
		// The sign order is loginKey, ssId, type, cycle, matching the params. ssId goes out under
		// the key toSsId; type is a long and cycle an int, both turned into text with
		// String.valueOf.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,ssId,type,cycle));
		final String url = ApiUrls.SS_STATS_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("toSsId",String.valueOf(ssId))
				.params("type",String.valueOf(type))
				.params("cycle", String.valueOf(cycle))
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<ContributionRankDomain>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<ContributionRankDomain> ContributionRankDomainCommonDomain, Request request, Response response) {
				// Needs a verified body with non-null ContributionRankDomain content; anything
				// else is a bare Exception.
				if (ContributionRankDomainCommonDomain != null && ContributionRankDomainCommonDomain.verifyData()
						&& ContributionRankDomainCommonDomain.getContent() != null) {
					callback.onSuccess(ContributionRankDomainCommonDomain.getContent());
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
	 * 获取顶部房间活动入口
	 */
	@Override
	public void getTabList(final int type,final ResultCallback<List<TabDomain>> callback) {
		// Posts type with the login key to TAB_INFO_URL and returns a list of TabDomain.
		String loginKey = currentLoginKey();
		// The sign order is loginKey, then type. The form builds the value with "" + type, so 1
		// becomes "1".
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,type));
		final String url = ApiUrls.TAB_INFO_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("type",""+type)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<List<TabDomain>>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<TabDomain>> ContributionRankDomainCommonDomain, Request request, Response response) {
				// Both verifyData() and non-null content are required before the list reaches
				// onSuccess.
				if (ContributionRankDomainCommonDomain != null && ContributionRankDomainCommonDomain.verifyData()
						&& ContributionRankDomainCommonDomain.getContent() != null) {
					callback.onSuccess(ContributionRankDomainCommonDomain.getContent());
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
	 * 查看用户等级和魅力值
	 */
	@Override
	public void getUserLevel(final Long roomId,final ResultCallback<Long> callback) {
		// Posts roomId under the key crId to GAMECHIP_START_URL. roomId is a Long, so a null one
		// is posted as the text "null" by the concatenation.
		String loginKey = currentLoginKey();
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,roomId));
		final String url = ApiUrls.GAMECHIP_START_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("crId",""+roomId)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> ContributionRankDomainCommonDomain, Request request, Response response) {
				// The Long content is delivered without a null check.
				if (ContributionRankDomainCommonDomain != null && ContributionRankDomainCommonDomain.verifyData()) {
					callback.onSuccess(ContributionRankDomainCommonDomain.getContent());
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
	 * Same request shape as getUserLevel, but aimed at GAMECHIP_QUIT_URL: loginKey plus roomId as
	 * crId, signed in that order.
	 */
	@Override
	public void unbanUser(final Long roomId,final ResultCallback<Long> callback) {
		String loginKey = currentLoginKey();
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,roomId));
		final String url = ApiUrls.GAMECHIP_QUIT_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("crId",""+roomId)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> ContributionRankDomainCommonDomain, Request request, Response response) {
				// A verified reply's content, possibly null, is handed on.
				if (ContributionRankDomainCommonDomain != null && ContributionRankDomainCommonDomain.verifyData()) {
					callback.onSuccess(ContributionRankDomainCommonDomain.getContent());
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
	 * 获取枚举类型
	 */
	@Override
	public void getDictList(final Long code,final Long type,final ResultCallback<List<SSDictModel>> callback) {
		// The language comes from Sheng's mode, turned into a string once so the signed and posted
		// lan agree.
		String lan = Sheng.getInstance().getMode() + "";
		// The sign order is code, type, lan, matching the params; no login key is sent. code and
		// type are Longs, so nulls are posted as "null".
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(code,type,lan));
		final String url = ApiUrls.DICT_CONFIG_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("code", code + "")
				.params("type",type + "")
				.params("lan",lan)
				.headers("checkSum",checkSum);
		request.execute(new ResponseCallBack<CommonDomain<List<SSDictModel>>>() {
			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<SSDictModel>> resultDesc, Request request, Response response) {
				if (resultDesc != null && resultDesc.verifyData()) {
					callback.onSuccess(resultDesc.getContent());
				} else {
					// Failure carries the message "data is null", whether the body was null or
					// simply failed verifyData().
					callback.onError(new Exception("data is null"));
				}
			}

			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				callback.onError(e);
			}
		});
	}

	/**
	 * Posts roomId as crId and microphoneId to OFF_SEAT_URL with the login key, signed as
	 * loginKey, roomId, microphoneId.
	 */
	@Override
	public void changeRoomTheme(final long roomId,final int microphoneId,final ResultCallback<Long>callback) {
		String loginKey = currentLoginKey();
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,roomId,microphoneId));
		final String url = ApiUrls.OFF_SEAT_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("crId",""+roomId)
				.params("microphoneId",""+microphoneId)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> ContributionRankDomainCommonDomain, Request request, Response response) {
				// Non-null content is required, so a verified reply without a Long still reports
				// onError.
				if (ContributionRankDomainCommonDomain != null && ContributionRankDomainCommonDomain.verifyData()
						&& ContributionRankDomainCommonDomain.getContent() != null) {
					callback.onSuccess(ContributionRankDomainCommonDomain.getContent());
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
	 * 查看房间详情-单个麦位排行榜
	 */
	@Override
	public void getRankPosition(final long roomId,final ResultCallback<Integer> callback) {
		// Posts roomId as crId to GAMECHIP_STATE_URL and returns Integer content.
		String loginKey = currentLoginKey();
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,roomId));
		final String url = ApiUrls.GAMECHIP_STATE_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("crId",""+roomId)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Integer>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Integer> ContributionRankDomainCommonDomain, Request request, Response response) {
				// The content is not null-checked before onSuccess.
				if (ContributionRankDomainCommonDomain != null && ContributionRankDomainCommonDomain.verifyData()) {
					callback.onSuccess(ContributionRankDomainCommonDomain.getContent());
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
	 * 1v1 十分秒踢用户
	 */
	@Override
	public void banUser(long ssId0, long ssId1, final ResultCallback callback) {
		// Signs and posts only ssId0 and ssId1, with no login key.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId0,ssId1));
		final String url = ApiUrls.HEADDRESS_1V1_URL;

		PostRequest request = OkHttpUtils.post(url).tag(url).params("ssId0", ssId0 + "").params("ssId1",ssId1 + "")
				.headers("checkSum", checkSum);
		// The reply is decoded as a CommonListDomain of ChatRoomMicPhoneDomain, and its content
		// goes to the raw callback.
		request.execute(new ResponseCallBack<CommonListDomain<ChatRoomMicPhoneDomain>>() {
			@Override
			public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomMicPhoneDomain>
					chatRoomMicPhoneDomainCommonDomain, Request request, Response response) {
				if (chatRoomMicPhoneDomainCommonDomain != null && chatRoomMicPhoneDomainCommonDomain.verifyData()) {
					callback.onSuccess(chatRoomMicPhoneDomainCommonDomain.getContent());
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
	 * 更新靓影房间
	 */
	@Override
	public void updateRoomProfile(long userId, String roomType, String roomTitle, String roomAffiche, String roomTag,int type, final ResultCallback callback) {
		// Signs loginKey, userId, roomType, roomTitle, roomAffiche, roomTag and type in that
		// order, the same order as the params. userId is sent under the key urId.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),userId,roomType,roomTitle,roomAffiche,roomTag,type));
		final String url = ApiUrls.UPDATE_USER_ROOM_URL;

		// String arguments are posted as given; only userId and type are converted with + "".
		PostRequest request = OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("urId", userId + "")
				.params("roomType", roomType).params("roomTitle", roomTitle).params("roomAffiche", roomAffiche).params("roomTag", roomTag)
				.params("type", type + "")
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> resultDescCommonDomain, Request request, Response response) {
				if(resultDescCommonDomain != null && resultDescCommonDomain.verifyData()){
					callback.onSuccess(resultDescCommonDomain.getContent());
				}else {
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
	 * 保存房间公告设置房间公告广播
	 */
	@Override
	public void sendVerifyCode(String content, String label, final ResultCallback callback) {
		// Posts content and label with the login key to SAVE_USER_ROOM_BROADCAST_URL, signed in
		// that order.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),content,label));
		final String url = ApiUrls.SAVE_USER_ROOM_BROADCAST_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey())
				.params("content", content).params("label", label)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> resultDescCommonDomain, Request request, Response response) {
				if(resultDescCommonDomain != null && resultDescCommonDomain.verifyData()){
					callback.onSuccess(resultDescCommonDomain.getContent());
				}else {
					callback.onError(new Exception());
				}
			}

			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				// Transport failures are replaced by an empty Exception, so the caller cannot tell
				// them apart from a rejected reply.
				callback.onError(new Exception());
			}

		});
	}
	/**
	 * 使用给定的 loginKey 提交请求；返回 -500 时提示登录已过期
	 */
	@Override
	public void changePassword(String crId, int microphoneId,String loginKey,
							final ResultCallback callback) {
		// Uses the loginKey argument rather than currentLoginKey() for both the sign and the form,
		// so the caller decides which key is sent. The sign order is loginKey, crId, microphoneId.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,crId,microphoneId));
		final String url = ApiUrls.OFF_MICROPHONE_URL;
		String requestInfo = "loginkey = " + loginKey + "crId = " + crId + "microphoneId="
				+ microphoneId+"checkSum=" + checkSum;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey", loginKey)
				.params("crId", crId)
				.params("microphoneId", microphoneId+"")
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long>resultDescCommonDomain, Request request, Response response) {
				if(resultDescCommonDomain != null && resultDescCommonDomain.verifyData()){
					// The null check comes first because comparing -500 with a null Long would
					// unbox it and throw NullPointerException.
					if(resultDescCommonDomain.getContent() != null && -500 == resultDescCommonDomain.getContent()){
						// The toast is only a side effect; onSuccess still follows with -500, so
						// callers must check the value themselves.
						ToastHelper.showShort("登录已过期，请重新登录");
					}
					callback.onSuccess(resultDescCommonDomain.getContent());
				}else {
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
     * Signs and posts the login key alone to PERSONAL_CHAT_ROOM_URL and hands the Boolean content
     * to the raw callback.
     */
    @Override
    public void logout(final ResultCallback callback) {
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey));
        // Stored in a final local so the URL and the tag are the same string.
        final String url = ApiUrls.PERSONAL_CHAT_ROOM_URL;
        OkHttpUtils.post(url)//
                .tag(url)
                .params("loginKey", loginKey)
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<Boolean>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<Boolean> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            // The Boolean content is passed on without a null check.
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
        // Read once so sign and form share one key.
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, gameChipId, automatic));
        // crId, gameChipId and automatic are all Long objects; any null one is posted as the text
        // "null". All three are signed after the login key in posting order.
        final String url = ApiUrls.GAMECHIP_INIT_URL;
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
                            // Verified Long content goes to onSuccess unchecked.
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
        // Posts only the login key to SHARE_ROOM_URL; the Long content reaches onSuccess without a
        // null check.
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
        // Posts crId with the login key to GAMECHIP_SIGN_OUT_URL; the Integer content is delivered
        // as decoded.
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
        // Signs familyId, language, offset and count, with no login key, in the order they are
        // posted. language is a Long and is posted as "null" when null.
        final String url = ApiUrls.FAMILY_MEMBER_BY_CRID_URL;
        // String.format with no arguments returns the URL unchanged only if it holds no conversion
        // that needs an argument; such a conversion would throw, and a %% would become %.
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
                            // The list content is forwarded without a null check.
                            callback.onSuccess(content.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isCache, Call call, Response response, Exception e) {
                        // Replaces the transport exception with an empty one.
                        callback.onError(new Exception());
                    }
                });
    }

    /**
     * 房间设置
     */
    @Override
    public void saveRoom(ChatRoomInfoDomain room, final ResultCallback<Long> callback) {

        // The fields are copied out of the room before signing, so the checksum and the form use
        // identical values even if the room object changes afterwards.
        String loginKey = currentLoginKey();
        // getCrId() is turned into text by concatenation, so the same string is signed and posted
        // as crId.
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
        room.getRoomAfficheTitle();
        String antText = room.getRoomAffiche();
        String ant = room.getWelcomeMsg();

        // A null announcement becomes an empty string before it is signed and posted, so both
        // sides carry "".
        if (antText == null) {
            antText = "";
        }

        // A null welcome message is handled the same way.
        if (ant == null) {
            ant = "";
        }

        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, switchCharm,
                isPrivateRoom, roomTitle, roomBg, roomPwd, state, toneQuality, freeMicrophone, personalRoomShow, showType,
                roomTagId, language, countryCode, " ", antText, ant));
        // The announcement title is the literal single space in both the checksum and the
        // roomAfficheTitle param. switchCharm is signed and posted right after crId, and the two
        // orders match.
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
                            // Verified Long content is the success value.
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
     * Posts crId under the key urId, along with roomCover and type, to UPDATE_USER_ROOM_BG_URL.
     * The sign order is loginKey, crId, roomCover, type.
     */
    @Override
    public void sendChatMessage(long crId, String roomCover, int type, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, roomCover, type));
        final String url = ApiUrls.UPDATE_USER_ROOM_BG_URL;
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
                            // The content is not null-checked.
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
     * Posts crId with the login key to INVITE_MEMBER_PUSH_URL and passes the decoded
     * CallMemberInvitInfo to the raw callback.
     */
    @Override
    public void clearChatHistory(String crId, final ResultCallback callback) {
        String loginKey = currentLoginKey();

        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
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
                            // Success needs only a verified body; the content may be handed over
                            // as it was decoded.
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
     * Posts the login key to USER_INFO_URL and returns the Integer content, unchecked for null.
     */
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

    /**
     * Posts crId, loginKey and Sheng's mode, sent under the key language, to GET_ROOM_URL
     * formatted with crId. The tag stays the unformatted constant.
     */
    @Override
    public void closeRoom(String crId, final ResultCallback callback) {
        String loginKey = currentLoginKey();
        // The mode is read once so the signed and posted language agree.
        int language = Sheng.getInstance().getMode();
        System.currentTimeMillis();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, loginKey, language));
        // The checksum joins crId first, then loginKey, then language.
        final String url = ApiUrls.GET_ROOM_URL;
        OkHttpUtils.post(String.format(url, crId))//
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId)
                .params("language", language + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<ChatRoomInfoDomain>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<ChatRoomInfoDomain> content, Request request, Response response) {
                        if (content != null && content.verifyData()) {
                            //验证是否登录过期
                            if (content.getContent() != null && -500 == content.getContent().getCode()) {
                                // When the room's code is -500, the method shows the toast and
                                // hides the progress dialog but calls neither onSuccess nor
                                // onError. A caller waiting on the callback gets no reply in that
                                // case.
                                ToastHelper.showShort("登录已过期，请重新登录");
                                DialogHelper.hideProgressDialog();
                            } else {
                                // Any other verified content, including content whose code is not
                                // -500, goes to onSuccess.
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
        // Signs loginKey, crId, number and type in posting order and returns the decoded
        // MembershipFeeModel, unchecked for null.
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, number, type));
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
                            // A verified body is enough for success here.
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
     * Posts only ssId, with no login key, to CURRENT_ROOM_URL and returns a ChatRoomInfoDomain.
     */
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
                            // A bad reply carries a fixed server-error message instead of an empty
                            // Exception.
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
        // Delegates to favoriteRoom with opt fixed at 3. urId is therefore posted as option and 3
        // as version, and the checksum covers urId alone. Any change to favoriteRoom's request
        // changes this call as well.
        favoriteRoom(urId, 3L, callback);
    }

    /**
     * Formats MICROPHONE_REQUEST_LIST_URL with crId and also adds crId as a request param, so the
     * id can appear in both the path and the query. Only crId is signed.
     */
    @Override
    public void getMicPhoneList(long crId, final ResultCallback<List<ChatRoomMicPhoneDomain>> callback) {
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));
        final String url = ApiUrls.MICROPHONE_REQUEST_LIST_URL;
        // Passing an explicit locale keeps the formatted URL from depending on the device's
        // default locale.
        OkHttpUtils.get(String.format(Locale.CHINA, url, crId))//
                .tag(url)
                .params("crId", crId + "")
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomMicPhoneDomain>>>() {

                    @Override
                    public void onResponse(boolean isCache, CommonDomain<List<ChatRoomMicPhoneDomain>> content, Request request, Response response) {
                        // Non-null list content is required, so onSuccess never receives null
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
        // Signs type, offset, count and countryCode in posting order. All four go out through
        // String.valueOf, and no login key is sent.
        final String url = ApiUrls.TOTAL_TOP_LIST_COUNTRY_URL;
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
                            // The list content is handed on without a null check.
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
        // Posts crId and key with the login key to SEARCH_CHAT_USERS_URL. The decoded list of
        // UserDomain reaches the raw callback.
        String loginKey = currentLoginKey();
        //签名验证
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, key));
        // The sign order is loginKey, crId, key, the same order as the params.
        final String url = ApiUrls.SEARCH_CHAT_USERS_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", loginKey)
                .params("crId", crId).params("key", key)
                .headers("checkSum", checkSum)//
                .execute(new ResponseCallBack<CommonDomain<List<UserDomain>>>() {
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


    /**
     * The joined string is kept in a local named checkSum and only Base64-signed when the header
     * is set. The sign order is loginKey, crId, cover, roomVideoUrl, roomName, roomTag,
     * quickReply, language.
     */
    @Override
    public void submitOrder(long crId, String cover, String roomVideoUrl, String roomName, int roomTag, String quickReply, long language, ResultCallback<Long> callback) {
        String checkSum = CheckSumUtils.joinParams(currentLoginKey(), crId, cover,
                roomVideoUrl, roomName, roomTag, quickReply, language);
        String tag = ApiUrls.UPDATE_ROOM16_URL;
        // cover goes out as roomIcon2, roomVideoUrl as video, roomName as roomTitle, roomTag as
        // roomTagId, quickReply as roomAffiche and language as countryCode.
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
                        if (domain != null && domain.verifyData()) {
                            // Verified Long content is delivered unchecked.
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Takes ssId from Sheng's current user rather than from the caller. It signs event, crId and
     * ssId, and posts event under the key code.
     */
    @Override
    public void redeemCode(String event, long crId, final ResultCallback callback) {
        // Read once so the same number is signed and posted.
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
                        // Transport failures become an empty Exception, losing their cause.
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

    /**
     * Posts crId and sieveNum with the login key to UPDATE_SIEVE_URL.
     */
    @Override
    public void getSignInDays(long crId, int sieveNum, ResultCallback<Integer> callback) {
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
                        // Success needs non-null Integer content as well as verifyData().
                        if (domain != null && domain.verifyData() && domain.getContent() != null) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts Sheng's mode as language and nothing else; the mode is read once so sign and param
     * agree.
     */
    @Override
    public void loadConfig(final ResultCallback callback) {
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
     * Posts toSsId and the type argument, the latter under the key crId, to DEL_ROOM_BLACK_URL.
     * The sign order is loginKey, toSsId, type.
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
                            // The Long content is forwarded without a null check.
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Same form keys as sendGift but posted to SEND_BAG_GIFT_URL. crId goes out as roomId and
     * title as timeStamp. The sign covers the login key and then the six arguments in posting
     * order.
     */
    @Override
    public void sendRedPacket(long toSsId, long giftId, String crId, int number, int type, String title, ResultCallback callback) {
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
                        // A cached reply is dropped without a callback, so only a network reply
                        // can report the send.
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

    /**
     * Posts urId and type with the login key to USER_ROOM_STATE_URL and returns a Boolean.
     */
    @Override
    public void acceptInvite(long urId, long type, ResultCallback callback) {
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
                        // Every failure, including transport errors, reaches the caller as a bare
                        // Exception.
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
    /**
     * Posts keyword as countryCode and userSsId as language, plus offset and count, to
     * ROOM_BY_COUNTRY_V2_URL. They are signed in that order with no login key.
     */
    @Override
    public void searchRoomsByKeyword(String keyword, Long userSsId, int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback) {
        String checkSum = CheckSumUtils.joinParams(keyword, userSsId, offset, count);
        String tag = ApiUrls.ROOM_BY_COUNTRY_V2_URL;
        // Formatting with no arguments leaves the URL unchanged only when it has no conversion
        // that needs one.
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
                            // Verified list content goes out without a null check.
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Same request shape as searchRoomsByKeyword, but on ROOM_BY_COUNTRY_URL. countryCodeType is a
     * Long posted with + "", so null becomes "null".
     */
    @Override
    public void getRecommendedRooms(Long countryCodeType, Long userSsId, int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback) {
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
                        // The transport exception is swapped for an empty one.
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

    /**
     * Signs version, then ssPassword, and posts them under the keys crId and timestamp. No login
     * key is part of this request.
     */
    @Override
    public void resetPassword(String ssPassword, String version, int status, ResultCallback callback) {
        String checkSum = CheckSumUtils.joinParams(version, ssPassword);
        String tag = ApiUrls.MICROPHONE_LIST2_CHECK_URL;
        // The endpoint depends on status: 4 selects MICROPHONE_LIST_V12_URL, 5 selects
        // MICROPHONE_LIST_V5_URL, and any other value, 0 for example, keeps
        // MICROPHONE_LIST2_CHECK_URL.
        if (status == 4) {
            tag = ApiUrls.MICROPHONE_LIST_V12_URL;
        } else if (status == 5) {
            tag = ApiUrls.MICROPHONE_LIST_V5_URL;
        }
        // The tag follows the chosen URL, so the three variants carry different tags.
        // String.valueOf on a null ssPassword posts the text "null".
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
                            // The SSMicrophoneUserModel content is delivered without a null check.
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Signs and posts the login key only, to SIEVE_NUM_CONFIG_URL.
     */
    @Override
    public void getDiceResults(ResultCallback<List<DiceNumBean>> callback) {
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
                        // Non-null list content is required before onSuccess.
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
        // Read once so sign and form share one key.
        String loginKey = currentLoginKey();
        // The joined string and its Base64 sign are computed once; the sign is the header value.
        // status is posted as crId and version as flag.
        String checkSum = CheckSumUtils.joinParams(loginKey, status, version);
        String sign = CheckSumUtils.getBase64Checksum(checkSum);
        String tag = ApiUrls.COME_AND_OUT_ROOM_URL;

        String body = "args=" + checkSum + "checkSum=" + sign;

        OkHttpUtils.post(tag)
                .tag(tag)
                .params("loginKey", loginKey)
                .params("crId", status)
                .params("flag", version)
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Transport failures become an empty Exception.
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

    /**
     * Posts offset and count with the login key to PEOPLE_MAY_KNOW_URL, signed as loginKey,
     * offset, count.
     */
    @Override
    public void getOnlineUsers(int offset, int count, ResultCallback<List<UserDomain>> callback) {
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
                        // The library's exception is replaced, so the caller sees no cause.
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
        // Stamps the request with the current date string from MyUtils.getStringDate. The same
        // string is signed first and posted as timeStamp, so calls with identical offset and count
        // can still produce different checksums.
        String timestamp = MyUtils.getStringDate();
        // No login key is signed or sent for this list.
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
                        // Every failure path ends in a bare Exception.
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

    /**
     * Posts home as crId, type as offset and number as count to VISITOR_ROOM_URL, signed as
     * loginKey, home, type, number.
     */
    @Override
    public void getRoomMembers(long home, int type, int number, ResultCallback<List<ChatRoomUserInfoDomain>> callback) {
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
                            // The list of ChatRoomUserInfoDomain is handed on without a null
                            // check.
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts roomNotice as crId and templateId as key to SEARCH_NOBLACK_USERS_URL, then decodes a
     * list of UserDomain.
     */
    @Override
    public void updateRoomNotice(String roomNotice, String templateId, ResultCallback callback) {
        // The sign order is loginKey, roomNotice, templateId, matching the params.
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



    @Override
    public void getTransactionHistory(long dataSourceId, long lastId, long limit, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback) {
        currentLoginKey();

        // Posts dataSourceId as ssId, lastId as offset and limit as count, with no login key in
        // the form or the sign.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(dataSourceId, lastId, limit));
        final String url = ApiUrls.TOTAL_TOP_USER_RECEIVED_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("ssId", String.valueOf(dataSourceId))
                .params("offset", String.valueOf(lastId))
                .params("count", String.valueOf(limit))
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<List<ChatRoomExpenseInfoBean>>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomExpenseInfoBean>> body, Request request, Response response) {
                // The check is written negated: a null body, a failed verifyData() or null content
                // each lead to onError.
                if (body == null || !body.verifyData() || body.getContent() == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts costCoin under the key microphoneId to TOP_SEAT_URL. The sign order is loginKey, crId,
     * costCoin.
     */
    @Override
    public void buyVipMembership(long crId, long costCoin, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, costCoin));
        final String url = ApiUrls.TOP_SEAT_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .params("microphoneId", costCoin + "")
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> body, Request request, Response response) {
                // Non-null Long content is needed for success.
                if (body == null || !body.verifyData() || body.getContent() == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Like changePassword, this signs and posts the caller's loginKey argument instead of reading
     * currentLoginKey(), but on OFF_MICROPHONE2_URL.
     */
    @Override
    public void setRoomPassword(String crId, int microphoneId, String loginKey, final ResultCallback callback) {
        // The sign order is loginKey, crId, microphoneId, the same as the form.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, microphoneId));

        final String url = ApiUrls.OFF_MICROPHONE2_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId)
                .params("microphoneId", microphoneId + "")
                .headers("checkSum", checkSum);

        String loginLog = "loginkey = " + loginKey + "crId = " + crId + "microphoneId=" + microphoneId + "checkSum=" + checkSum;

        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> body, Request request, Response response) {
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    // -500 means the login session has expired
                    if (body.getContent() != null && -500 == body.getContent()) {
                        // The toast is only a side effect; onSuccess still follows with the same
                        // -500.
                        ToastHelper.showShort("登录已过期，请重新登录");
                    }
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts crId under the key key to ROOM_ANNOUNCEMENT_URL, signing that single value, and
     * returns a list of ChatRoomInfoDomain.
     */
    @Override
    public void getRoomAnnouncement(String crId, final ResultCallback callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));

        final String url = ApiUrls.ROOM_ANNOUNCEMENT_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("key", crId)
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> body, Request request, Response response) {
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    // Verified content is delivered without a null check.
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts roomBackground as imgUrl, along with crId and type, to MAKE_CUSTOM_BG_V2_URL. The sign
     * order is loginKey, crId, roomBackground, type.
     */
    @Override
    public void getRoomRank(long crId, String roomBackground, int type, final ResultCallback<Integer> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, roomBackground, type));
        final String url = ApiUrls.MAKE_CUSTOM_BG_V2_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("crId", String.valueOf(crId))
                .params("imgUrl", roomBackground)
                .params("type", String.valueOf(type))
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> body, Request request, Response response) {
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    // The Integer content is handed on as decoded.
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts roomId as option and opt as version to ROOM_BG_OPTIONS_V2_URL, but the checksum covers
     * roomId alone. muteUser calls this with opt set to 3.
     */
    @Override
    public void favoriteRoom(long roomId, long opt, final ResultCallback callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(roomId));

        final String url = ApiUrls.ROOM_BG_OPTIONS_V2_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("option", roomId + "")
                .params("version", opt + "")
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<List<ChatRoomBgDomain>>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomBgDomain>> body, Request request, Response response) {
                // Only onResponse checks the callback for null; onError calls it directly.
                if (callback != null) {
                    if (body == null || !body.verifyData()) {
                        callback.onError(new Exception());
                    } else {
                        callback.onSuccess(body.getContent());
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Transport failures become an empty Exception.
                callback.onError(new Exception());
            }
        });
    }


    /**
     * Posts crId with the login key to GAMECHIP_MSG_URL and returns the RouletteChipBean content.
     */
    @Override
    public void getRouletteChips(Long crId, final ResultCallback<RouletteChipBean> callback) {
        String loginKey = currentLoginKey();

        // crId is a Long and is posted as "null" when null.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        final String url = ApiUrls.GAMECHIP_MSG_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<RouletteChipBean>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<RouletteChipBean> body, Request request, Response response) {
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Reads eight fields from the domain object, then signs them after the login key in posting
     * order. roomVideo goes out as video, the country code as countryCode and the language code as
     * language.
     */
    @Override
    public void updateRoomInfo(final ChatRoomInfoDomain chatRoomInfoDomain, final ResultCallback<Long> callback) {
        long crId = chatRoomInfoDomain.getCrId();
        String roomIcon2 = chatRoomInfoDomain.getRoomIcon2();
        String roomVideo = chatRoomInfoDomain.getRoomVideo();
        String roomTitle = chatRoomInfoDomain.getRoomTitle();
        long roomTagId = chatRoomInfoDomain.getRoomTagId();
        String showType = chatRoomInfoDomain.getShowType();
        long nationInt = chatRoomInfoDomain.getCountryCode();
        int language = chatRoomInfoDomain.getLanguageCode();

        // currentLoginKey() is called here and again for the form, each time reading the key
        // afresh.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, roomIcon2, roomVideo, roomTitle, roomTagId, showType, nationInt, language));
        final String url = ApiUrls.UPDATE_ROOM18_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("crId", "" + crId)
                .params("roomIcon2", roomIcon2)
                .params("video", roomVideo)
                .params("roomTitle", roomTitle)
                .params("roomTagId", "" + roomTagId)
                .params("showType", showType)
                .params("countryCode", nationInt + "")
                .params("language", language + "")
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> body, Request request, Response response) {
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    // Verified Long content is the success value, unchecked for null.
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts crId with the login key to GAMECHIP_AUTO_URL and returns a GameChipAutoResultBean.
     */
    @Override
    public void getAutoBetResult(long crId, final ResultCallback<GameChipAutoResultBean> callback) {
        String loginKey = currentLoginKey();

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        final String url = ApiUrls.GAMECHIP_AUTO_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<GameChipAutoResultBean>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<GameChipAutoResultBean> body, Request request, Response response) {
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    // The content reaches onSuccess without a null check.
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts ssId as toSsId, plus crId, to ADD_ROOM_BLACK_URL. The sign order is loginKey, ssId,
     * crId.
     */
    @Override
    public void reportRoom(long ssId, String crId, final ResultCallback callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), ssId, crId));
        final String url = ApiUrls.ADD_ROOM_BLACK_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("toSsId", String.valueOf(ssId))
                .params("crId", crId)
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> body, Request request, Response response) {
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    // Verified content goes to the raw callback.
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void getRoomsByCategory(long ssId, int type, int countryCode, int page, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        // Signs ssId, type, countryCode, page and pageSize in that order, without a login key.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId, type, countryCode, page, pageSize));
        final String url = ApiUrls.RECOMMEND_ROOM_GROUP_BY_ID_URL;
        String requestUrl = url + "?" + CheckSumUtils.joinParams(type, countryCode, page, pageSize);
        // type is posted as roomTagId, countryCode as language, page as offset and pageSize as
        // count.
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("ssId", String.valueOf(ssId))
                .params("roomTagId", "" + type)
                .params("language", countryCode + "")
                .params("offset", "" + page)
                .params("count", "" + pageSize)
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> body, Request request, Response response) {
                // Every callback use is guarded by a null check, and a bad reply carries a fixed
                // server-error message.
                if (body == null || !body.verifyData()) {
                    if (callback != null) {
                        callback.onError(new Exception("服务端异常"));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(body.getContent());
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Posts the login key to PLAZA_ROOM_URL and decodes the reply into the nested PlazaRoom class.
     */
    @Override
    public void getPlazaRoom(final ResultCallback<PlazaRoom> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));
        final String url = ApiUrls.PLAZA_ROOM_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonDomain<PlazaRoom>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<PlazaRoom> body, Request request, Response response) {
                // Non-null PlazaRoom content is required before onSuccess.
                if (body == null || !body.verifyData() || body.getContent() == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Holds the content of the plaza-room response: broadcastCoin and neteaseChatId as longs. An
     * unset field reads as 0.
     * Static, so that the answer's parser can make one.
     */
    public static class PlazaRoom implements Serializable {
        /**
         * Plain long with no validation; whatever value the reply holds is stored as it is.
         */
        private long broadcastCoin;
        /**
         * Plain long as well, exposed through its own getter and setter.
         */
        private long neteaseChatId;

        public long getBroadcastCoin() {
            return broadcastCoin;
        }

        public long getNeteaseChatId() {
            return neteaseChatId;
        }

        public void setBroadcastCoin(long broadcastCoin) {
            this.broadcastCoin = broadcastCoin;
        }

        public void setNeteaseChatId(long neteaseChatId) {
            this.neteaseChatId = neteaseChatId;
        }
    }

    @Override
    public void getRecentRooms(int tagId, int nationInt, int page, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        // A null login key is replaced by an empty string, so one value is both signed and posted.
        String login = currentLoginKey();
        if (login == null) {
            login = "";
        }
        // The sign order is login, tagId, nationInt, page, pageSize.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(login, tagId, nationInt, page, pageSize));
        final String url = ApiUrls.RECOMMEND_ROOM_GROUP_URL;
        String requestUrl = url + "?" + CheckSumUtils.joinParams(tagId, nationInt, page, pageSize);
        // tagId goes out as roomTagId, nationInt as language, page as offset and pageSize as
        // count, to RECOMMEND_ROOM_GROUP_URL.
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", login)
                .params("roomTagId", "" + tagId)
                .params("language", nationInt + "")
                .params("offset", "" + page)
                .params("count", "" + pageSize)
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> body, Request request, Response response) {
                // Callback uses are null-guarded, and failures from a bad reply carry a
                // server-error message.
                if (body == null || !body.verifyData()) {
                    if (callback != null) {
                        callback.onError(new Exception("服务端异常"));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(body.getContent());
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Posts toUserCrId as crId, plus type, to EXPENSE_TOTAL_NEW_URL, and decodes a
     * CommonListDomain of expense beans.
     */
    @Override
    public void getExpenseByUser(String toUserCrId, int type, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback) {
        // The sign order is loginKey, toUserCrId, type.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), toUserCrId, type));

        final String url = ApiUrls.EXPENSE_TOTAL_NEW_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", currentLoginKey())
                .params("crId", toUserCrId)
                .params("type", String.valueOf(type))
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonListDomain<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomExpenseInfoBean> body, Request request, Response response) {
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(body.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Posts chatRoomId as crId to SIGN_OUT_URL and passes the decoded CallMemberInvitInfo to the
     * raw callback.
     */
    @Override
    public void signOut(String chatRoomId, final ResultCallback callback) {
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

    /**
     * Posts userId under the key type to VIP_LEVEL_URL. The sign order is loginKey, roomId,
     * userId.
     */
    @Override
    public void getVipLevel(long roomId, long userId, final ResultCallback<Integer> callback) {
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
                            // The Integer content is delivered without a null check.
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
     * Posts chatRoomId as crId and imgUrl as roomImage to UPDATE_ROOM_IMAGE_URL.
     */
    @Override
    public void bindAccount(final String chatRoomId, String imgUrl, final ResultCallback callback) {
        // The joined key and its sign are computed in two steps, but from the same three values
        // that are posted.
        String key = CheckSumUtils.joinParams(currentLoginKey(), chatRoomId, imgUrl);
        String checkSum = CheckSumUtils.getBase64Checksum(key);

        OkHttpUtils.post(ApiUrls.UPDATE_ROOM_IMAGE_URL).tag(ApiUrls.UPDATE_ROOM_IMAGE_URL)
                .params("loginKey", currentLoginKey())
                .params("crId", chatRoomId).params("roomImage", imgUrl)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> commonDomain, Request request, Response response) {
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
     * Posts chatRoomId as crId to ON_ROOM_CONTROL_URL.
     */
    @Override
    public void unsubscribeRoom(String chatRoomId, final ResultCallback callback) {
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
                            // The null test guards the unboxing in the -500 comparison. A -500
                            // value shows the expired-login toast, and onSuccess is still called
                            // with it.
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

    /**
     * Posts the login key to BUY_CHATMEMBER_NUM_URL; success needs non-null Integer content.
     */
    @Override
    public void getUserStatus(final ResultCallback<Integer> callback) {
        String key = currentLoginKey();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(key));
        OkHttpUtils.post(ApiUrls.BUY_CHATMEMBER_NUM_URL).tag(ApiUrls.BUY_CHATMEMBER_NUM_URL)
                .params("loginKey", key)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> commonDomain, Request request, Response response) {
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

    /**
     * Signs loginKey, coin, crId and type in that order; the form adds crId before coin.
     */
    @Override
    public void getVipFee(long coin, long crId, final int type, final ResultCallback<MembershipFeeModel> callback) {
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
                            // The MembershipFeeModel content is delivered without a null check.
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
     * Posts chatRoomId as ssId, type as offset and size as count to USER_JOIN_ROOMS_URL, with no
     * login key.
     */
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
                        // Non-null list content is required before onSuccess.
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

    /**
     * Signs and posts only classify to GIFT_LIST3_URL.
     */
    @Override
    public void getGiftList(int classify, final ResultCallback<List<GiftDomain>> callback) {
        String key = CheckSumUtils.joinParams(classify);
        OkHttpUtils.post(ApiUrls.GIFT_LIST3_URL).tag(ApiUrls.GIFT_LIST3_URL)
                .params("classify", classify + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(key))
                .execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> commonListDomain, Request request, Response response) {
                        if (commonListDomain != null && commonListDomain.verifyData()) {
                            callback.onSuccess(commonListDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // All failures become a bare Exception.
                        callback.onError(new Exception());
                    }
                });
    }

    /**
     * Posts chatRoomId as crId, plus imgUrl, to MAKE_CUSTOM_BG_URL. The sign order is loginKey,
     * chatRoomId, imgUrl.
     */
    @Override
    public void saveProfileImage(long chatRoomId, String imgUrl, final ResultCallback<Long> callback) {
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
     * Posts chatRoomId as crId to CUSTOM_BG_LIST_URL and returns a list of PrivateRoomBgBean.
     */
    @Override
    public void dismissNotification(long chatRoomId, final ResultCallback callback) {
        String key = CheckSumUtils.joinParams(currentLoginKey(), chatRoomId);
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

    /**
     * Posts crId as ssId and offLine as type to PERSONAL_EXPENSE_TOTAL_URL, without a login key,
     * and decodes a CommonListDomain.
     */
    @Override
    public void updateMicStatus(long crId, int offLine, final ResultCallback callback) {
        String key = CheckSumUtils.joinParams(crId, offLine);
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.PERSONAL_EXPENSE_TOTAL_URL).tag(ApiUrls.PERSONAL_EXPENSE_TOTAL_URL)
                .params("ssId", String.valueOf(crId))
                .params("type", String.valueOf(offLine))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<ChatRoomExpenseInfoBean>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomExpenseInfoBean> commonListDomain, Request request, Response response) {
                        if (commonListDomain != null && commonListDomain.verifyData()) {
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


    /**
     * A plain GET of ROOM_VERSION_URL with no params and no checkSum header; the String content
     * goes to the raw callback.
     */
    @Override
    public void loadSystemInfo(final ResultCallback callback) {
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
                            callback.onSuccess(commonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts offset, count and isOffline, the last under the key language, with the login key to
     * RECENT_VISIT_ROOMS_URL.
     */
    @Override
    public void setRoomSeats(int offset, int count, int isOffline, final ResultCallback callBack) {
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
                        // A cached reply fails the !isFromCache test and is reported as onError
                        // even when it verifies, so only network replies can succeed.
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

    /**
     * Signs and posts the login key alone to GIFT_BAG_LIST_V2_URL and returns a list of
     * GiftDomain.
     */
    @Override
    public void getAllGifts(final ResultCallback<List<GiftDomain>> callback) {
        String key = CheckSumUtils.joinParams(currentLoginKey());
        String checkSum = CheckSumUtils.getBase64Checksum(key);
        OkHttpUtils.post(ApiUrls.GIFT_BAG_LIST_V2_URL).tag(ApiUrls.GIFT_BAG_LIST_V2_URL)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> commonListDomain, Request request, Response response) {
                        if (commonListDomain != null && commonListDomain.verifyData()) {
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

    /**
     * Posts crId with the login key to ON_SEAT_URL; non-null Long content is required.
     */
    @Override
    public void getFriendCount(long crId, final ResultCallback<Long> callback) {
        // Held in a final local, so the signed and posted key are one read.
        final String key = currentLoginKey();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(key, crId));
        OkHttpUtils.post(ApiUrls.ON_SEAT_URL).tag(ApiUrls.ON_SEAT_URL)
                .params("loginKey", key)
                .params("crId", crId + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> commonDomain, Request request, Response response) {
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

    /**
     * Posts only the login key to BUY_CHATMEMBER_PRICE_URL and returns a non-null
     * BuyChatMemberPrice.
     */
    @Override
    public void getMemberPrice(final ResultCallback<BuyChatMemberPrice> callback) {
        final String key = currentLoginKey();
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(key));
        OkHttpUtils.post(ApiUrls.BUY_CHATMEMBER_PRICE_URL).tag(ApiUrls.BUY_CHATMEMBER_PRICE_URL)
                .params("loginKey", key)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<BuyChatMemberPrice>>() {
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<BuyChatMemberPrice> commonDomain, Request request, Response response) {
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

    /**
     * Posts filePath as roomProfilePathBg. The local named key holds the Base64 sign itself here,
     * not the joined string.
     */
    @Override
    public void checkIn(String filePath, final ResultCallback<Long> callback) {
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
                            callback.onSuccess(commonDomain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }


    /**
     * Posts the login key to GAME_ROOM_ID_URL; success needs non-null String content.
     */
    @Override
    public void getServerTime(final ResultCallback<String> callback) {
        String loginKey = currentLoginKey();
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey));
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
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Posts crId and messageMode with the login key to UPDATE_ROOM20_URL, signed in that order.
     */
    @Override
    public void getOrderStatus(long crId, int messageMode, final ResultCallback<Long> callback) {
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
                // Non-null Long content is required.
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Posts the Long language, with no login key, to COUNTRY_ROOM_LIST_URL; a null language is
     * posted as "null".
     */
    @Override
    public void getCountryChatRooms(Long language, final ResultCallback<List<ChatCountryListDomain>> callback) {
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(language));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.COUNTRY_ROOM_LIST_URL)
                .tag(ApiUrls.COUNTRY_ROOM_LIST_URL).params("language", language + "")
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatCountryListDomain>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Transport failures are replaced with an empty Exception.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatCountryListDomain>> domain, Request request,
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
     * Posts crId with the login key to BUY_CHATMEMBER_NUM_ROOM_URL; non-null Integer content is
     * required.
     */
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

    /**
     * Posts crId with the login key to WORDS_TJ_URL; success needs non-null Long content.
     */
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

    /**
     * Signs and posts only the caller's timeStamp to ROOM_BG_LIST_URL.
     */
    @Override
    public void searchUser(String timeStamp, final ResultCallback callback) {
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(timeStamp));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.ROOM_BG_LIST_URL)
                .tag(ApiUrls.ROOM_BG_LIST_URL).params("timeStamp", timeStamp).headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomBgDomain>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The library's exception is dropped in favour of an empty one.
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
     * Signs and posts the caller's loginKey argument with crId on OFF_ROOM_CONTROL_URL, rather
     * than reading currentLoginKey().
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
                    // The null check guards the unboxing. -500 shows the expired-login toast and
                    // still ends in onSuccess.
                    if (domain.getContent() != null && -500 == domain.getContent()) {
                        ToastHelper.showShort("登录已过期，请重新登录");
                    }
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Posts crId and remark, the latter under the key accId, to ABNORMAL_MICROPHONE_URL, without a
     * login key.
     */
    @Override
    public void submitFeedback(String crId, String remark, final ResultCallback callback) {
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, remark));
        PostRequest postRequest = OkHttpUtils.post(ApiUrls.ABNORMAL_MICROPHONE_URL)
                .tag(ApiUrls.ABNORMAL_MICROPHONE_URL).params("crId", crId).params("accId", remark)
                .headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Every failure reaches the caller as a bare Exception.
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

    /**
     * Posts crId with the login key to ROOM_PWD_INFO_URL and returns a RoomLockBean, unchecked for
     * null.
     */
    @Override
    public void getRoomLock(long crId, final ResultCallback<RoomLockBean> callback) {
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

    /**
     * Posts crId and toSsId with the login key to INVITE_USER_URL; the sign order is loginKey,
     * crId, toSsId.
     */
    @Override
    public void inviteUser(long crId, long toSsId, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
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
                // Non-null Long content is required.
                if (domain != null && domain.verifyData() && domain.getContent() != null) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Posts only ssId to MY_MANAGE_ROOM_LIST_URL. A bad reply carries a server-error message.
     */
    @Override
    public void leaveMic(final long ssId, final ResultCallback callback) {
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
                    callback.onError(new Exception("服务端异常"));
                }
            }
        });
    }


    /**
     * Posts crId, ssId and type with the login key to AGREE_REFUSE_SEAT_URL, signed in the same
     * order; non-null content is required.
     */
    @Override
    public void purchaseItem(long crId, long ssId, int type, final ResultCallback<Long> callback) {
        String loginKey = currentLoginKey();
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

    /**
     * Posts crId with the login key to ROOM_PWD_LOCK_URL and returns Integer content without a
     * null check.
     */
    @Override
    public void getRoomStatus(long crId, final ResultCallback<Integer> callback) {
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


    /**
     * Signs crId, offset and count with no login key. The URL is formatted with no arguments, so
     * it must hold no conversion that needs one.
     */
    @Override
    public void getHotRooms(long crId, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, offset, count));
        PostRequest postRequest = OkHttpUtils.post(String.format(ApiUrls.LOAD_SYSTEM_INFO_URL))
                .tag(ApiUrls.LOAD_SYSTEM_INFO_URL).params("crId", crId + "").params("offset", offset + "")
                .params("count", count + "").headers("checkSum", sign);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Transport failures become a bare Exception.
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

    /**
     * Posts giftId, crId as roomId, number and custom as type to SEND_GIFT_V6_URL. The sign order
     * is loginKey, giftId, crId, number, custom.
     */
    @Override
    public void transferRoomOwner(long giftId, String crId, long number, int custom, final ResultCallback<Long> callback) {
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
                // A cached reply produces no callback at all; only network replies report.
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

    /**
     * Posts crId with the login key to START_SIEVE_URL; non-null Integer content is required.
     */
    @Override
    public void getLuckyValue(long crId, final ResultCallback<Integer> callback) {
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

    /**
     * Posts crId and mute with the login key to MUTE_ROOM_URL, signed in that order.
     */
    @Override
    public void setRoomVisibility(long crId, int mute, final ResultCallback callback) {
        String loginKey = currentLoginKey();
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
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /** Sets the state of a one-to-one (single chat) room's order, e.g. 2 when the user leaves it. */
    @Override
    public void updateRoomStatus(long crId, int state, final ResultCallback callback) {
        // Posts crId and state with the login key to UPDATE_ORDER_STATE_URL; the sign order is
        // loginKey, crId, state.
        String loginKey = currentLoginKey();
        String sign = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, state));
        OkHttpUtils.post(ApiUrls.UPDATE_ORDER_STATE_URL).tag(ApiUrls.UPDATE_ORDER_STATE_URL)
                .params("loginKey", loginKey).params("crId", String.valueOf(crId))
                .params("state", String.valueOf(state)).headers("checkSum", sign)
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
    public void getLikeCount(long crId, int custom, final ResultCallback<Integer> callback) {


        // Posts crId and custom with the login key to REPURCHASE_BG_URL, signed in that order.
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
                    // The Integer content is delivered without a null check.
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }


    @Override
    public void registerAccount(String crId, String toSsId, String loginKey, String microphoneId, String type, final ResultCallback resultCallback) {
        // 封装请求参数 和请求的checkSum
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, toSsId, crId, microphoneId, type));
        // All five arguments are Strings posted as given. The sign order is loginKey, toSsId,
        // crId, microphoneId, type, matching the params. The caller's loginKey is used rather than
        // currentLoginKey().
        String url = ApiUrls.MUTE_USER_URL;
        // Params and header are set through separate statements on the built request instead of
        // one chain.
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", loginKey);
        postRequest.params("toSsId", toSsId);
        postRequest.params("crId", crId);
        postRequest.params("microphoneId", microphoneId);
        postRequest.params("type", type);
        postRequest.headers("checkSum", checksum);

        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                resultCallback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    resultCallback.onError(new Exception());
                } else {
                    // Verified Long content reaches the raw callback unchecked.
                    resultCallback.onSuccess(commonResult.getContent());
                }
            }
        });

    }

    @Override
    public void getWelfareReward(long roomId, long talkId, final ResultCallback<Long> resultCallback) {
        // Read once so sign and form share one key.
        String loginKey = currentLoginKey();
        // talkId is posted under the key toSsId. The sign order is loginKey, roomId, talkId.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, roomId, talkId));
        String url = ApiUrls.REFUSE_MICROPHONE2_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", loginKey);
        postRequest.params("crId", roomId + "");
        postRequest.params("toSsId", talkId + "");
        postRequest.headers("checkSum", checksum);
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>(){
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                resultCallback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                // Any of a null body, a failed verifyData() or null content leads to onError.
                if(commonResult == null || !commonResult.verifyData() || commonResult.getContent() == null){
                    resultCallback.onError(new Exception());
                } else {
                    resultCallback.onSuccess(commonResult.getContent());
                }
            }
        });

    }



    @Override
    public void sendBroadcast(Long crId, Long inviterId, String broadCastMaxId, int broadPagescast, int broadcastContext, String broadcastNeedDirection, final ResultCallback resultCallback) {
        // 封装请求参数 和请求的checkSum
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, inviterId, broadCastMaxId, broadPagescast,broadcastContext,broadcastNeedDirection));
        // Posts to SEND_GIFT_ONE_URL, which uses the same form keys as sendGift.
        String url = ApiUrls.SEND_GIFT_ONE_URL;

        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", currentLoginKey());
        postRequest.params("toSsId", crId + "");
        postRequest.params("giftId", inviterId + "");
        postRequest.params("roomId", broadCastMaxId);
        postRequest.params("number", broadPagescast + "");
        postRequest.params("type", broadcastContext + "");
        postRequest.params("timeStamp", broadcastNeedDirection);
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<SSGiftAjaxModelDomain>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                resultCallback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SSGiftAjaxModelDomain> commonResult, Request request, Response response) {
                // Cached replies are dropped without calling the callback.
                if (isFromCache) return;
                if (null == commonResult || !commonResult.verifyData()) {
                    resultCallback.onError(new Exception());
                } else {
                    resultCallback.onSuccess(commonResult.getContent());
                }
            }
        });
    }

    @Override
    public void getRoomRanking(long roomTagId, long language, int page, int size, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        String loginKey = currentLoginKey();
        // A null login key becomes an empty string, so sign and form agree.
        if (loginKey == null) {
            loginKey = "";
        }
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, roomTagId, language, page, size));
        String url = ApiUrls.RECOMMEND_ROOM_V3_URL;
        // The cache key is the URL plus "?" plus the joined tag, language, page and size. It
        // leaves out loginKey, so the cached entry depends only on those four values.
        String cacheKey = url + "?" + CheckSumUtils.joinParams(roomTagId, language, page, size);
        // Uses CacheMode.IF_NONE_CACHE_REQUEST with a 15000 ms cache time and the explicit key
        // above.
        PostRequest postRequest = OkHttpUtils.post(url).tag(url)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(15000L)
                .cacheKey(cacheKey);
        postRequest.params("loginKey", loginKey);
        postRequest.params("roomTagId", roomTagId + "");
        postRequest.params("language", language + "");
        postRequest.params("offset", page + "");
        postRequest.params("count", size + "");
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // onError and both onResponse branches check the callback for null, so null is
                // accepted.
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> commonResult, Request request, Response response) {
                if (commonResult == null || !commonResult.verifyData()) {
                    if (callback != null) {
                        // A bad reply carries a fixed server-error message.
                        callback.onError(new Exception("服务端异常"));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(commonResult.getContent());
                    }
                }
            }
        });
    }

    @Override
    public void getMicList(long crId, final ResultCallback<List<ChatRoomMicPhoneDomain>> callback) {
        // Signs only crId, with no login key.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));
        String url = ApiUrls.MICROPHONE_CONTROL_LIST_URL;
        // GETs MICROPHONE_CONTROL_LIST_URL formatted with crId under the default locale, and also
        // adds crId as a query param.
        GetRequest getRequest = OkHttpUtils.get(String.format(url, crId)).tag(url);
        getRequest.params("crId", crId + "");
        getRequest.headers("checkSum", checkSum);
        getRequest.execute(new ResponseCallBack<CommonDomain<List<ChatRoomMicPhoneDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomMicPhoneDomain>> commonResult, Request request, Response response) {
                // Needs a verified body with non-null list content.
                if (null == commonResult || !commonResult.verifyData()
                        || commonResult.getContent() == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }


    @Override
    public void checkAppUpdate(String crId, int appVersion, int assetVersion, final ResultCallback resultCallback) {
        // 封装请求参数 和请求的checkSum
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, appVersion, assetVersion));
        // The three values are signed in the same order they are formatted into the URL.
        String url = ApiUrls.ONLINE_USER_URL;
        // GETs ONLINE_USER_URL formatted with crId, appVersion and assetVersion. The values travel
        // only in the URL, and the header is their checksum.
        GetRequest getRequest = OkHttpUtils.get(String.format(url, crId, appVersion, assetVersion)).tag(url);
        getRequest.headers("checkSum", checkSum);
        // 通过Okhttp进行请求
        getRequest.execute(new ResponseCallBack<CommonListDomain<ChatRoomUserInfoDomain>>() {



            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomUserInfoDomain> commonResult, Request request, Response response) {
                // 判定请求数据结果是否为空
                if (null == commonResult || !commonResult.verifyData()) {
                    // A null or unverified reply becomes a bare Exception; a verified one passes
                    // its list content on.
                    resultCallback.onError(new Exception());
                } else {
                    resultCallback.onSuccess(commonResult.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                resultCallback.onError(error);
            }
        });

    }

    @Override
    public void getLanguageList(long page, final ResultCallback<List<LanguageDomain>> callback) {
        // Read once so sign and form share one key.
        String loginKey = currentLoginKey();
        // page is posted under the key language to LANGUAGE_SET_URL. The sign order is loginKey,
        // page.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, page));
        String url = ApiUrls.LANGUAGE_SET_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", loginKey);
        postRequest.params("language", page + "");
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<LanguageDomain>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // Transport failures become an empty Exception.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<LanguageDomain>> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }


    @Override
    public void deleteMessage(String crId, final ResultCallback callback) {
        // Signs loginKey and crId, the two values posted to BSM_USERS_URL.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId));
        String url = ApiUrls.BSM_USERS_URL;
        new HttpConfig();
        currentLoginKey();
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.headers("checkSum", checksum);
        postRequest.params("loginKey", currentLoginKey());
        postRequest.params("crId", crId);

        // The reply is decoded as a CommonListDomain of ChatRoomUserInfoDomain, and its content
        // goes to the raw callback.
        postRequest.execute(new ResponseCallBack<CommonListDomain<ChatRoomUserInfoDomain>>() {

            @Override
            public void onResponse(boolean b, CommonListDomain<ChatRoomUserInfoDomain> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }

            @Override
            public void onError(boolean b, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void getCityList(long page, final ResultCallback<List<CityModel>> callback) {
        // page is signed alone and posted under the key language to COUNTRY_ROOM_LIST3_URL; no
        // login key is sent.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(page));
        String url = ApiUrls.COUNTRY_ROOM_LIST3_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("language", page + "");
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<CityModel>>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // All failures become a bare Exception.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<CityModel>> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }

    @Override
    public void queryUserByName(String ssName, final ResultCallback callback) {
        // Signs ssName alone and GETs QUERY_USER_BY_NAME_URL formatted with it.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssName));
        String url = ApiUrls.QUERY_USER_BY_NAME_URL;
        GetRequest getRequest = OkHttpUtils.get(String.format(url, ssName)).tag(url);
        getRequest.headers("checkSum", checkSum);
        getRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                // Verified Long content goes to the raw callback.
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });

    }

    @Override
    public void getGiftGroups(final ResultCallback<List<GiftDomain>> callback) {
        // Posts to GIFT_LIST_V3_URL with no params and no checkSum header.
        String url = ApiUrls.GIFT_LIST_V3_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // Transport failures are replaced with an empty Exception.
                callback.onError(new Exception());
            }
        });
    }

    /**
     * @param crId     房间id
     * @param callback 回调函数
     */
    @Override
    public void getMessageCount(long crId, final ResultCallback<Long> callback) {
        // Read once so the signed and posted key match.
        String loginKey = currentLoginKey();
        // Posts crId with the login key to FAMILY_MEMBER_LIST_URL; the sign order is loginKey,
        // crId.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId));
        String url = ApiUrls.FAMILY_MEMBER_LIST_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", loginKey);
        postRequest.params("crId", crId + "");
        postRequest.headers("checkSum", checkSum);
        // 通过Okhttp进行请求
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                // 判定请求数据结果是否为空
                if (commonResult == null || !commonResult.verifyData() || commonResult.getContent() == null) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }
    @Override
    public void submitGameResult(int language, String crId, final int country, int page, final ResultCallback<Long> callback) {
        // The first argument picks the endpoint: 0 posts to ON_FREE_MICROPHONE2_URL, 1 to
        // ON_FREE_MICROPHONE_CHECK_URL. Any other value sends nothing and never calls the
        // callback.
        if (language == 0) {
            // 封装请求参数 和请求的checkSum
            String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, country, page));
            String url = ApiUrls.ON_FREE_MICROPHONE2_URL;
            PostRequest postRequest = OkHttpUtils.post(url).tag(url);
            postRequest.params("loginKey", currentLoginKey());
            postRequest.params("crId", crId);
            postRequest.params("microphoneId", country + "");
            postRequest.params("invited", page + "");
            postRequest.headers("checkSum", checkSum);
            postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                    callback.onError(error);
                }

                @Override
                public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                    if (commonResult == null || !commonResult.verifyData()) {
                        callback.onError(new Exception());
                    } else {
                        // The null check guards the unboxing. -500 shows the expired-login toast
                        // and onSuccess still receives it.
                        if (commonResult.getContent() != null && -500 == commonResult.getContent()) {
                            ToastHelper.showShort("登录已过期，请重新登录");
                        }
                        callback.onSuccess(commonResult.getContent());
                    }
                }
            });
        } else if (language == 1) {
            // This branch adds the current time in milliseconds as time. It is signed last and
            // posted, so two calls with identical arguments produce different checksums.
            String accidtime = System.currentTimeMillis() + "";
            // 封装请求参数 和请求的checkSum
            String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), crId, country, page, accidtime));
            String url = ApiUrls.ON_FREE_MICROPHONE_CHECK_URL;
            PostRequest postRequest = OkHttpUtils.post(url).tag(url);
            postRequest.params("loginKey", currentLoginKey());
            postRequest.params("crId", crId);
            postRequest.params("microphoneId", country + "");
            postRequest.params("invited", page + "");
            postRequest.params("time", accidtime);
            postRequest.headers("checkSum", checkSum);
            postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                    callback.onError(error);
                }

                @Override
                public void onResponse(boolean isFromCache, CommonDomain<Long> commonResult, Request request, Response response) {
                    if (commonResult == null || !commonResult.verifyData()) {
                        callback.onError(new Exception());
                    } else {
                        // Same -500 handling as the first branch.
                        if (commonResult.getContent() != null && -500 == commonResult.getContent()) {
                            ToastHelper.showShort("登录已过期，请重新登录");
                        }
                        callback.onSuccess(commonResult.getContent());
                    }
                }
            });
        }


    }
    @Override
    public void loadHomeBanner(final ResultCallback callback) {
        // Signs and posts the login key alone to GET_USER_ROOM_URL, returning a
        // ChatRoomInfoDomain.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));
        String url = ApiUrls.GET_USER_ROOM_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.params("loginKey", currentLoginKey());
        postRequest.headers("checkSum", checkSum);
        postRequest.execute(new ResponseCallBack<CommonDomain<ChatRoomInfoDomain>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<ChatRoomInfoDomain> commonResult, Request request, Response response) {
                if (commonResult == null || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    // The content is delivered without a null check.
                    callback.onSuccess(commonResult.getContent());
                }
            }
        });
    }

    @Override
    public void getFreeGifts(final ResultCallback<List<GiftDomain>> callback) {
        // Posts to GIFT_LIST_NEW_URL with no params and no checkSum header.
        String url = ApiUrls.GIFT_LIST_NEW_URL;
        PostRequest postRequest = OkHttpUtils.post(url).tag(url);
        postRequest.execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> commonResult, Request request, Response response) {
                if (null == commonResult || !commonResult.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(commonResult.getContent());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception error) {
                // Transport failures become a bare Exception.
                callback.onError(new Exception());
            }
        });
    }




    @Override
    public void getEmojiList(String crId, final ResultCallback<List<ExpressionDomain>> callback) {
        // Signs crId alone and posts it to DYNAMIC_EXPRESSION_LIST3_URL, with no login key.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));
        String url = ApiUrls.DYNAMIC_EXPRESSION_LIST3_URL;
        OkHttpUtils.post(url).tag(url)
                .params("crId", crId)
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonListDomain<ExpressionDomain>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonListDomain<ExpressionDomain> domain, Request request, Response response) {
                        // Cached replies are ignored, so only network replies or failures reach
                        // the callback.
                        if (isFromCache) {
                            return;
                        }
                        // An early return keeps onSuccess from running after onError.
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
        // Signs loginKey, crId, custom, roomBg and type in that order, matching the params posted
        // to UPDATE_ROOM12_URL.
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
                        // The return after onError means at most one callback method runs for a
                        // reply.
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
        // Signs loginKey and imgUrl and posts them to PUBLIC_SCREEN_IMAGE_URL.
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
                        // Verified Long content goes to onSuccess unchecked.
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void getRoomsByTag(int roomTagId, int language, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        String loginKey = currentLoginKey();
        // A null login key becomes an empty string before it is signed and posted.
        if (loginKey == null) {
            loginKey = "";
        }
        // The sign order is loginKey, roomTagId, language, offset, count, matching the params on
        // TOTAL_TOP_LIST_NEW_URL.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, roomTagId, language, offset, count));
        String url = ApiUrls.TOTAL_TOP_LIST_NEW_URL;
        String realUrl = url + "?" + CheckSumUtils.joinParams(roomTagId, language, offset, count);
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", loginKey)
                .params("roomTagId", roomTagId + "")
                .params("language", language + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Callback uses are null-guarded here as well.
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            if (callback != null) {
                                // A bad reply carries a fixed server-error message.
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
        // Posts crId with the login key to ON_MICROPHONE_REQUEST5_URL.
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
                        // Null content also counts as failure.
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
        // Signs keyword alone and GETs ROOM_BLACK_USER_URL formatted with it.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(keyword));
        String url = ApiUrls.ROOM_BLACK_USER_URL;
        OkHttpUtils.get(String.format(url, keyword)).tag(url)
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomUserInfoDomain>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Transport failures are replaced with a bare Exception.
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
        // Signs type, offset and count with no login key, in the order posted to
        // ROOM_EXPENSE_LIST_URL.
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
        // Signs loginKey, toSsId, treasureId, roomId, type and timeStamp in posting order, for
        // SEND_TREASURE_BOX_URL.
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
                        // A cached reply returns without any callback.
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
        // Signs loginKey and crId for GAMECHIP_ALIVE_URL; a null crId is posted as "null".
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
                        // The RouletteAliveDomain content is delivered without a null check.
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    @Override
    public void bindWechat(long crId, String context, long coin, final ResultCallback<Long> callback) {
        // Signs loginKey, crId, context and coin in posting order, for BROADCAST_HEADLINES_URL.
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
                        // Non-null Long content is required.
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
        // Signs and posts the login key alone to GIFT_BAG_LIST_URL.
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
                        // Verified list content goes to onSuccess unchecked.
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
        // Read once so sign and form share one key.
        String loginKey = currentLoginKey();
        // Signs loginKey and language for COUNTRY_SET_URL, in posting order.
        String checksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, language));
        String url = ApiUrls.COUNTRY_SET_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", loginKey)
                .params("language", language + "")
                .headers("checkSum", checksum)
                .execute(new ResponseCallBack<CommonDomain<List<CountryDomain>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // All failures become a bare Exception.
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
        // Signs loginKey, crId and context for SEND_INVITE_V2_URL. The form posts context + "",
        // which turns a null context into the text "null".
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
                        // Null content counts as failure as well.
                        if (domain == null || !domain.verifyData() || domain.getContent() == null) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }
}
