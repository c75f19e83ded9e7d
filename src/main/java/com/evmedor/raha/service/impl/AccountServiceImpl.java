/*
 * Wraps each account-related server endpoint as an asynchronous POST and reports its result
 * through a ResultCallback. Every method follows the same path: it joins the values it sends with
 * joinParams, Base64-encodes that into a "checkSum" header, tags the request (usually with the URL
 * constant), and executes it with a ResponseCallBack. That handler unwraps CommonDomain, checks
 * verifyData (and sometimes non-null content or a fresh, non-cached body), then passes the content
 * to onSuccess or a bare Exception to onError. The only shared state is the singleton; the login
 * key is re-read from the current user on every call. Some handlers turn known server error codes
 * into toasts, dialogs or an EventBus post.
 */
package com.evmedor.raha.service.impl;

import android.widget.Toast;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AccountThirdPartStatesBean;
import com.evmedor.raha.domain.AccountWithdrawModelDomain;
import com.evmedor.raha.domain.AdvertScreenModelDomain;
import com.evmedor.raha.domain.AreaCodeModel;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.domain.FirstRechargeBean;
import com.evmedor.raha.domain.HuanXinTokenBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.domain.ProfitDetailDataDomain;
import com.evmedor.raha.domain.RaMyInviteCodeModel;
import com.evmedor.raha.domain.RegisterGuidePeopleBean;
import com.evmedor.raha.domain.RuUserLabelModel;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.domain.SSDictionaryModelDomain;
import com.evmedor.raha.domain.SSFamilyModel;
import com.evmedor.raha.domain.SSSignActivityListDomain;
import com.evmedor.raha.domain.SignAwardModel;
import com.evmedor.raha.domain.SwitchBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.VipModelDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.IAccountService;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.FileLog;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PasswordEncoder;
import com.evmedor.raha.widget.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import static com.evmedor.raha.utils.CheckSumUtils.getBase64Checksum;
import static com.evmedor.raha.utils.CheckSumUtils.joinParams;

/**
 * Holds no per-request state: each method builds its own request and anonymous callback, so calls
 * can overlap freely and results arrive later through the supplied ResultCallback.
 */
public class AccountServiceImpl implements IAccountService {
    /**
     * Single shared service object, filled lazily by getInstance and never reset.
     */
    private static IAccountService instance;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private AccountServiceImpl() {
    }

    /**
     * Creates the object on the first call that finds the field null, inside a lock on the class
     * object; later calls return that same object.
     */
    public static IAccountService getInstance() {
        if (instance == null) {
            synchronized (AccountServiceImpl.class) {
                instance = new AccountServiceImpl();
            }
        }
        return instance;
    }

    /**
     * Searches users page by page. The position and page size are formatted into the URL path
     * while the search key goes in the body, and all three feed the checksum in that order; for
     * example position 0, pageSize 20 and key "abc" give joinParams(0, 20, "abc").
     */
    @Override
    public void fetchPageOfAccounts(final int position, final int pageSize, final String key, final ResultCallback callback) {
        String checkSum = joinParams(position, pageSize, key);
        // The tag is the URL template before formatting, so every page of the search carries the
        // same tag whatever the position.
        String tag = ApiUrls.SEARCH_USERS_URL;
        PostRequest<CommonDomain<List<UserDomain>>> request = OkHttpUtils.<CommonDomain<List<UserDomain>>>post(String.format(ApiUrls.SEARCH_USERS_URL, position, pageSize))
                .tag(tag)
                .params("key", key)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<UserDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<UserDomain>> responseBody, Request request, Response response) {
                // verifyData alone decides success here; the content is not null-checked, so the
                // callback may receive a null list.
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    // The bare Exception carries no server detail; callers can only tell that the
                    // body was missing or failed verification.
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * 启动页广告
     */
    @Override
    public void fetchAdvertScreen(final ResultCallback<AdvertScreenModelDomain> callback) {
        // Called without arguments, so the template itself becomes the URL; this request also
        // sends no checksum header and no parameters.
        String url = String.format(ApiUrls.ADVERT_SCREEN_URL);
        PostRequest<CommonDomain<AdvertScreenModelDomain>> request = OkHttpUtils.<CommonDomain<AdvertScreenModelDomain>>post(url)
                .tag(url);
        request.execute(new ResponseCallBack<CommonDomain<AdvertScreenModelDomain>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<AdvertScreenModelDomain> responseBody, Request request, Response response) {
                // Cached bodies end the handler without calling either callback method, so the
                // caller is only notified by a network response or an error.
                if (isFromCache) {
                    return;
                }
                if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void fetchVipList(final ResultCallback<List<VipModelDomain>> callback) {
        // The literal is used as both the parameter name and its value, and the checksum is built
        // from it alone, so every call sends the same body and the same checksum.
        final String timeStamps = "timeStamps";
        String checkSum = CheckSumUtils.joinParams(timeStamps);
        String tag = ApiUrls.VIP_COLORS_URL;
        final PostRequest<CommonDomain<List<VipModelDomain>>> request = OkHttpUtils.<CommonDomain<List<VipModelDomain>>>post(ApiUrls.VIP_COLORS_URL)
                .tag(tag)
                .params(timeStamps, timeStamps)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<VipModelDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<VipModelDomain>> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Posts to the heartbeat endpoint with the user id in the URL path and returns the Boolean
     * from the server. A null userId becomes the text "null" through the string concatenation,
     * both in the path and in the checksum.
     */
    @Override
    public void checkUserFlag(Long userId, final ResultCallback<Boolean> callback) {
        String checkSum = CheckSumUtils.joinParams(userId);
        String tag = ApiUrls.HEART_BEAT_URL;
        PostRequest<CommonDomain<Boolean>> request = OkHttpUtils.<CommonDomain<Boolean>>post(String.format(ApiUrls.HEART_BEAT_URL, userId + ""))
                .tag(tag)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Boolean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The original exception is dropped; the caller always receives a new empty
                // Exception.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Boolean> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    //绑定手机号
    @Override
    public void updateAccountField(final String mobile, final String code, final ResultCallback callback) {
        String checkSum = joinParams(getLoginKey(), mobile, code);
        String tag = ApiUrls.BIND_PHONE_URL;
        PostRequest<CommonDomain<Boolean>> request = OkHttpUtils.<CommonDomain<Boolean>>post(String.format(ApiUrls.BIND_PHONE_URL, getLoginKey()))
                .tag(tag)
                .params("mobile", mobile)
                .params("code", code)
                .headers("checkSum", getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Boolean>>() {

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                // Reads the server's error code from the failed response so that one known code
                // can be shown to the user directly.
                int code = MyUtils.parseResponseErrorCode(response);
                // For code 4000120 only a toast appears and the callback is not told about the
                // failure at all; any other code reaches callback.onError with the original
                // exception.
                if (code == 4000120) {
                    ToastHelper.showToast("该手机号已绑定~", Toast.LENGTH_SHORT);
                } else {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Boolean> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Requests a token bean from the server using the login key and a millisecond timestamp.
     * Because the timestamp changes every call, so does the checksum, and both values are sent in
     * the body exactly as they were checksummed.
     */
    @Override
    public void fetchHuanXinToken(final ResultCallback<HuanXinTokenBean> callback) {
        String timeStamp = System.currentTimeMillis() + "";
        String checkSum = joinParams(getLoginKey(), timeStamp);
        String tag = ApiUrls.HUAN_XIN_TOKEN_URL;
        final PostRequest<CommonDomain<HuanXinTokenBean>> request = OkHttpUtils.<CommonDomain<HuanXinTokenBean>>post(ApiUrls.HUAN_XIN_TOKEN_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("timeStamp", timeStamp)
                .headers("checkSum", getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<HuanXinTokenBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<HuanXinTokenBean> responseBody, Request request, Response response) {
                // Success needs a verified body and a non-null token; a verified but empty body is
                // reported as an error.
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * 获取金钻金币
     */
    @Override
    public void fetchMoneyInfo(final ResultCallback<MoneyDomain> callback) {
        String tag = ApiUrls.GIFT_GET_COIN_URL;
        String checkSum = CheckSumUtils.joinParams(getLoginKey());
        PostRequest<CommonDomain<MoneyDomain>> request = OkHttpUtils.<CommonDomain<MoneyDomain>>post(ApiUrls.GIFT_GET_COIN_URL)
                .tag(tag)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("loginKey", getLoginKey());
        request.execute(new ResponseCallBack<CommonDomain<MoneyDomain>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Network or parse failures are reported with a new empty Exception rather than
                // the original one.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<MoneyDomain> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    // A content code of -500 triggers a toast asking the user to log in again, but
                    // the same content is still passed to onSuccess below, so callers must check
                    // the code themselves.
                    if (responseBody.getContent() != null && responseBody.getContent().getCode() == -500L) {
                        ToastHelper.showShort("登录已过期，请重新登录");
                    }
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Posts the login key to the sign-activity save endpoint and returns the award model.
     */
    @Override
    public void fetchSignAward(final ResultCallback<SignAwardModel> callback) {
        String checkSum = joinParams(getLoginKey());
        final String saveSigUrl = ApiUrls.SAVE_SIGN_ACTIVITY_URL;
        PostRequest<CommonDomain<SignAwardModel>> request = OkHttpUtils.<CommonDomain<SignAwardModel>>post(saveSigUrl)
                .tag(saveSigUrl)
                .params("loginKey", getLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<SignAwardModel>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SignAwardModel> responseBody, Request request, Response response) {
                // Unlike the advert handler, a cached body is not ignored here but reported as an
                // error, so a cached result never counts as success.
                if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Submits a report against object cid. The checksum order is loginKey, cid, content, type,
     * while the images string is sent as imgUrl but left out of the checksum.
     */
    @Override
    public void submitReport(long cid, Integer type, String content, String images, final ResultCallback<Long> callback) {
        final String url = ApiUrls.INFORM_URL;
        String checkSum = CheckSumUtils.joinParams(getLoginKey(), cid, content, type);
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(url)
                .tag(url)
                .params("loginKey", getLoginKey())
                .params("objectId", cid + "")
                .params("type", type + "")
                .params("description", content)
                .params("imgUrl", images)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The caller never sees the underlying exception; every failure arrives as a new
                // empty Exception.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Posts the login key and returns the list of sign activities; cached bodies are treated as
     * failure, as in fetchSignAward.
     */
    @Override
    public void fetchSignActivities(final ResultCallback<SSSignActivityListDomain> callback) {
        String checkSum = joinParams(getLoginKey());
        final String url = ApiUrls.GET_SIGN_ACTIVITY_URL;
        PostRequest<CommonDomain<SSSignActivityListDomain>> request = OkHttpUtils.<CommonDomain<SSSignActivityListDomain>>post(url)
                .tag(url)
                .params("loginKey", getLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<SSSignActivityListDomain>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SSSignActivityListDomain> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Uploads device details with no callback. The checksum covers the login key and all eight
     * values in the same order they are added as parameters, so reordering either list alone would
     * break the match.
     */
    @Override
    public void saveProfile(String mobileModel, String mobileName, String memory, String restMemory, String storage, String restStorage, String machineCode, String sysVersion) {
        String loginKey = getLoginKey();
        String checkSum = joinParams(loginKey, mobileModel, mobileName, memory, restMemory, storage, restStorage, machineCode, sysVersion);
        final String url = ApiUrls.SAVE_PHONE_INFO_URL;
        OkHttpUtils.<CommonDomain<Object>>post(url)
                .tag(url)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("loginKey", loginKey)
                .params("mobileModel", mobileModel)
                .params("mobileName", mobileName)
                .params("memory", memory)
                .params("restMemory", restMemory)
                .params("storage", storage)
                .params("restStorage", restStorage)
                .params("machineCode", machineCode)
                .params("sysVersion", sysVersion)
                .execute(new ResponseCallBack<CommonDomain<Object>>() {
                    // Both handlers are empty, so the call is fire-and-forget: failures and
                    // responses are silently discarded.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {

                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Object> responseBody, Request request, Response response) {

                    }

                });
    }

    /**
     * Sends the login key and sid to the invite-code endpoint and returns the invite-code model.
     * The sid is sent under the parameter name "language" and enters the checksum as a number
     * after the login key.
     */
    @Override
    public void fetchBannerList(int sid, final ResultCallback callback) {
        String checkSum = joinParams(getLoginKey(), sid);
        String tag = ApiUrls.REGIS_MYCODE_URL;
        PostRequest<CommonDomain<RaMyInviteCodeModel>> request = OkHttpUtils.<CommonDomain<RaMyInviteCodeModel>>post(ApiUrls.REGIS_MYCODE_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("language", sid + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<RaMyInviteCodeModel>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<RaMyInviteCodeModel> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Asks the function-switch endpoint for type 41. The checksum is built from the int 41 while
     * the body carries the string "41"; fetchSwitchByType uses the same endpoint with a
     * caller-chosen type.
     */
    @Override
    public void fetchSwitchConfig(final ResultCallback<SwitchBean> callback) {
        String checkSum = joinParams(41);
        String tag = ApiUrls.FUNCTION_SWITCH_INFO_URL;
        PostRequest<CommonDomain<SwitchBean>> request = OkHttpUtils.<CommonDomain<SwitchBean>>post(ApiUrls.FUNCTION_SWITCH_INFO_URL)
                .tag(tag)
                .params("type", "41")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<SwitchBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SwitchBean> responseBody, Request request, Response response) {
                // A null switch bean counts as failure even when verifyData passes.
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Loads area codes in a language picked from layout direction. The timestamp is the current
     * time in milliseconds as text, and both values enter the checksum in the order they are sent.
     */
    @Override
    public void fetchAreaCodes(final ResultCallback<AreaCodeModel> callback) {
        String timestamp = "" + (new Date()).getTime();
        // Right-to-left layouts request language 3, all others language 2; for example an RTL
        // device sends "3" and checksums joinParams(timestamp, 3).
        final int language = Sheng.getInstance().isRtl() ? 3 : 2;
        String checkSum = CheckSumUtils.joinParams(timestamp, language);
        String tag = ApiUrls.AREA_CODE_LIST_V2_URL;
        PostRequest<CommonDomain<AreaCodeModel>> request = OkHttpUtils.<CommonDomain<AreaCodeModel>>post(ApiUrls.AREA_CODE_LIST_V2_URL)
                .tag(tag)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("timestamp", timestamp)
                .params("language", language + "");
        request.execute(new ResponseCallBack<CommonDomain<AreaCodeModel>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<AreaCodeModel> responseBody, Request request, Response response) {
                // Only a fresh, verified body succeeds; a cached one is reported as an error.
                if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                    AreaCodeModel areaCodeModel = responseBody.getContent();
                    callback.onSuccess(areaCodeModel);
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Posts a third-party binding with type fixed at 1. The ssId is sent as thirdPartyId and
     * thirdPartyImei as openId, and the checksum order is loginKey, ssId, thirdPartyImei, 1,
     * matching the parameter order.
     */
    @Override
    public void fetchRoomTag(long ssId, String thirdPartyImei, final ResultCallback<Integer> callback) {
        String checkSum = joinParams(getLoginKey(), ssId, thirdPartyImei, 1);
        String tag = ApiUrls.THIRD_PARTY_TYING_URL;
        OkHttpUtils.<CommonDomain<Integer>>post(ApiUrls.THIRD_PARTY_TYING_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("thirdPartyId", ssId + "")
                .params("openId", thirdPartyImei)
                .params("type", "1")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> responseBody, Request request, Response response) {
                        // The Integer result must be non-null for success.
                        if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    /**
     * Fetches the banner list for a type; the callback may be null here because every path checks
     * it before use.
     */
    @Override
    public void fetchLevelInfo(final Long type, final ResultCallback callback) {
        Long targetType = type;
        //审核前固定请求类型 35
        if (AppPreferences.getBeforeReview()) {
            targetType = 35L;
        }
        String checkSum = joinParams(targetType);
        String tag = ApiUrls.BANNER_LIST_URL;
        // Uses the library's IF_NONE_CACHE_REQUEST mode with a cache time of 10000 ms, so a body
        // may come from the cache; isFromCache is not checked, so a cached list reaches onSuccess
        // like a fresh one.
        PostRequest<CommonDomain<List<BannerDomain>>> request = OkHttpUtils.<CommonDomain<List<BannerDomain>>>post(ApiUrls.BANNER_LIST_URL)
                .tag(tag)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(10000L)
                .params("type", String.valueOf(targetType))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<BannerDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<BannerDomain>> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    if (callback != null) {
                        callback.onSuccess(responseBody.getContent());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new Exception());
                    }
                }
            }
        });
    }

    /**
     * Posts to the room-agent join endpoint with the login key in the URL path, sending agentSsId
     * as toSsId and roomId; the checksum order is loginKey, agentSsId, roomId.
     */
    @Override
    public void fetchFollowCount(long agentSsId, long roomId, final ResultCallback<Long> callback) {
        String checkSum = joinParams(getLoginKey(), agentSsId, roomId);
        String tag = ApiUrls.ROOM_AGENT_JOIN_V2_URL;
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(String.format(ApiUrls.ROOM_AGENT_JOIN_V2_URL, getLoginKey()))
                .tag(tag)
                .params("toSsId", agentSsId + "")
                .params("roomId", roomId + "")
                .headers("checkSum", getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Looks up information for a username, sending the login key and username in both the checksum
     * and the body; a null bean is reported as an error.
     */
    @Override
    public void fetchUsernameInfo(final String username, final ResultCallback<IAccountService.UsernameInfoBean> callback) {
        String checkSum = joinParams(getLoginKey(), username);
        String tag = ApiUrls.ACCOUNT_INFO3_URL;
        PostRequest<CommonDomain<IAccountService.UsernameInfoBean>> request = OkHttpUtils.<CommonDomain<IAccountService.UsernameInfoBean>>post(ApiUrls.ACCOUNT_INFO3_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("username", username)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<IAccountService.UsernameInfoBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<IAccountService.UsernameInfoBean> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()&&responseBody.getContent()!=null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }


    /**
     * Sets a new password with a mobile number and SMS code, choosing the endpoint by login state.
     * Both branches call PasswordEncoder.encode separately for the checksum and for the body, so
     * the two match only because encode is given the same input each time.
     */
    @Override
    public void bindPhone(final String mobile, final String code, String newPassword, final ResultCallback<String> callback) {

        String loginKey = getLoginKey();
        // A null or empty login key selects the unauthenticated endpoint; the loginKey parameter
        // is still added with that null or empty value, but the checksum leaves it out.
        if (loginKey == null || loginKey.equals("")) {
            final String url = ApiUrls.UPDATE_PASSWORD_MOBILE_URL;
            String checkSum = CheckSumUtils.joinParams(mobile, code, PasswordEncoder.encode(newPassword));
            OkHttpUtils.<CommonDomain<String>>post(url)
                    .tag(url)
                    .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                    .params("loginKey", loginKey)
                    .params("mobile", mobile)
                    .params("code", code)
                    .params("newPwd", PasswordEncoder.encode(newPassword))
                    .execute(new ResponseCallBack<CommonDomain<String>>() {
                        @Override
                        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                            callback.onError(new Exception());
                        }

                        @Override
                        public void onResponse(boolean isFromCache, CommonDomain<String> responseBody, Request request, Response response) {
                            // A cached body is rejected, so only a fresh server reply can report
                            // success.
                            if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                                callback.onSuccess(responseBody.getContent());
                            } else {
                                callback.onError(new Exception());
                            }
                        }
                    });

        } else {
            // With a login key, it is formatted into the URL path and placed first in the
            // checksum, and the body carries only mobile, code and the encoded password.
            final String url = String.format(ApiUrls.EDIT_PASSWORD_URL, loginKey);
            String checkSum = CheckSumUtils.joinParams(loginKey, mobile, code, PasswordEncoder.encode(newPassword));
            PostRequest<CommonDomain<String>> request = OkHttpUtils.<CommonDomain<String>>post(url)
                    .tag(url)
                    .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                    .params("mobile", mobile)
                    .params("code", code)
                    .params("newPwd", PasswordEncoder.encode(newPassword));
            request.execute(new ResponseCallBack<CommonDomain<String>>() {
                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                    callback.onError(new Exception());
                }

                @Override
                public void onResponse(boolean isFromCache, CommonDomain<String> responseBody, Request request, Response response) {
                    if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                        callback.onSuccess(responseBody.getContent());
                    } else {
                        callback.onError(new Exception());
                    }
                }
            });

        }
    }

    /**
     * Reads the key from the current user on every call rather than caching it, so a re-login is
     * picked up immediately; it throws NullPointerException if there is no current user object.
     */
    @Override
    public String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }


    /**
     * Updates the screen-notice setting: the type is sent as "screenNotice" after the login key
     * and the server's Long reply is returned only when non-null.
     */
    @Override
    public void fetchCoinCount(int screenNoticeType, final ResultCallback<Long> callback) {
        String checkSum = joinParams(getLoginKey(), screenNoticeType);
        String tag = ApiUrls.UPDATE_SCREEN_NOTICE_URL;
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(ApiUrls.UPDATE_SCREEN_NOTICE_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("screenNotice", String.valueOf(screenNoticeType))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }


    /**
     * Loads a user's account data by id; the id is formatted into the URL path and is the only
     * value in the checksum.
     */
    @Override
    public void fetchVisitorCount(final Long id, final ResultCallback callback) {
        String checkSum = joinParams(id);
        // Captured before the request so that both outcomes can log how long the round trip took;
        // for example a reply 350 ms later logs "getAccountInfo  onSuccess 350 ms ".
        long startTime = System.currentTimeMillis();
        PostRequest<CommonDomain<UserDomain>> request = OkHttpUtils.<CommonDomain<UserDomain>>post(String.format(ApiUrls.ACCOUNT_INFO_URL, id))
                .tag(ApiUrls.ACCOUNT_INFO_URL)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<UserDomain>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<UserDomain> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                    // The timing line is written after the callback returns, so the logged figure
                    // also includes the time spent inside onSuccess.
                    FileLog.Companion.getInstance().writeError("getAccountInfo  onSuccess " + (System.currentTimeMillis() -
                            startTime) + " ms ");
                } else {
                    callback.onError(new Exception());
                    FileLog.Companion.getInstance().writeError("getAccountInfo  onError " + (System.currentTimeMillis() -
                            startTime) + " ms ");
                }
            }
        });
    }

    /**
     * Saves the profile fields, including country code, to the account-edit endpoint with the
     * login key in the path. The checksum order is loginKey then the nine arguments in their
     * parameter order; String.valueOf turns a null gender or countryCode into "null".
     */
    @Override
    public void register(String nickname, String profile, String cover, Integer gender, String birthday, String signature, String signatureVoice, int signatureVoiceDuration, String countryCode, final ResultCallback callback) {
        String checkSum = CheckSumUtils.joinParams(getLoginKey(), nickname, profile, cover, gender, birthday, signature, signatureVoice, signatureVoiceDuration, countryCode);
        String tag = ApiUrls.ACCOUNT_EDIT4_URL;
        // Start time for the elapsed-time log written only on a verified reply.
        final long startTime = System.currentTimeMillis();
        final PostRequest<CommonDomain<UserDomain>> request = OkHttpUtils.<CommonDomain<UserDomain>>post(String.format(ApiUrls.ACCOUNT_EDIT4_URL, getLoginKey()))
                .tag(tag)
                .params("nickname", nickname)
                .params("profilePath", profile)
                .params("bgPath", cover)
                .params("sex", String.valueOf(gender))
                .params("birthday", birthday)
                .params("info", signature)
                .params("audioInfo", signatureVoice)
                .params("audioDuration", String.valueOf(signatureVoiceDuration))
                .params("countryCode", String.valueOf(countryCode))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<UserDomain>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<UserDomain> response, Request request, Response response2) {
                if (response != null && response.verifyData()) {
                    FileLog.Companion.getInstance().writeError("editInfo " + (System.currentTimeMillis() -
                            startTime) + " ms");
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Codes 4000109 and 4000111 close the progress dialog and show a toast; in every
                // case, including those two, the failure then still reaches callback.onError.
                final int code = MyUtils.parseResponseErrorCode(response);
                if (code == 4000109) {
                    DialogHelper.hideProgressDialog();
                    ToastHelper.showToast("修改失败：昵称含有违禁字或特殊字符!", Toast.LENGTH_SHORT);
                } else if (code == 4000111) {
                    DialogHelper.hideProgressDialog();
                    // This message comes from a string resource, so it follows the app's language,
                    // while the toast above is a fixed literal.
                    ToastHelper.showToast(Sheng.getInstance().getString(R.string.nickname_occupied), Toast.LENGTH_SHORT);
                }
                callback.onError(e);
            }
        });
    }

    /**
     * Binds a phone with code and password, using the formatted URL as both address and tag, so
     * the tag includes the login key. The password is checksummed and sent as given, without
     * PasswordEncoder, unlike bindPhone and resetPassword.
     */
    @Override
    public void verifyCode(String mobile, String code, String password, final ResultCallback<Boolean> callback) {
        final String checkSum = CheckSumUtils.joinParams(getLoginKey(), mobile, code, password);
        String tag = String.format(ApiUrls.BIND_PHONE_V2_URL, getLoginKey());
        PostRequest<CommonDomain<Boolean>> request = OkHttpUtils.<CommonDomain<Boolean>>post(tag)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("mobile", mobile)
                .params("code", code)
                .params("newPwd", password)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Boolean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The callback is notified before any toast, so every failure reaches the caller
                // whether or not its code has a message below.
                callback.onError(e);

                int statusCode = MyUtils.parseResponseErrorCode(response);
                // Only codes 4000120, 4000122 and 5000000 add a toast; other codes produce no
                // user-visible message here.
                switch (statusCode) {

                    case 4000120:
                        ToastHelper.showShortResource(R.string.this_phone_number_is_registered_with_SIGO);
                        break;
                    case 4000122:
                        ToastHelper.showShortResource(R.string.SMS_verification_code_error);
                        break;
                    case 5000000:
                        ToastHelper.showShort("Password generation error");
                        break;

                }
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Boolean> response, Request request, Response response2) {
                if (response != null && response.verifyData() && response.getContent() != null) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }

            }
        });
    }

    /**
     * Submits the content text to the complaint endpoint with the login key in the URL path and
     * returns the server's Long; the checksum covers loginKey and content.
     */
    @Override
    public void fetchBalance(String content, final ResultCallback<Long> callback) {

        String tag = ApiUrls.COMPLAINT_OPINION_URL;
        String checkSum = CheckSumUtils.joinParams(getLoginKey(), content);
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(String.format(ApiUrls.COMPLAINT_OPINION_URL, getLoginKey()))
                .tag(tag)
                .params("content", content)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // The original failure is replaced by a new empty Exception.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> response, Request request, Response response2) {
                if (response != null && response.verifyData()) {
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Posts to the room-agent logout endpoint; the login key is in both the path and the body, and
     * the checksum order loginKey, roomId, ssId follows the parameter order roomId then toSsId.
     */
    @Override
    public void fetchRelation(long ssId, long roomId, final ResultCallback callback) {
        final String checkSum = joinParams(getLoginKey(), roomId, ssId);
        final String tag = ApiUrls.ROOM_AGENT_LOGOUT_URL;
        final PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(String.format(ApiUrls.ROOM_AGENT_LOGOUT_URL, getLoginKey()))
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("roomId", roomId + "")
                .params("toSsId", ssId + "")
                .headers("checkSum", getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Binds an invite code: code is sent as "invitcode" and type as "language", and the checksum
     * order is loginKey, code, type.
     */
    @Override
    public void fetchRankList(int type, String code, final ResultCallback callback) {
        final String checkSum = joinParams(getLoginKey(), code, type);
        final String tag = ApiUrls.REGIS_BAND_URL;
        final PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(ApiUrls.REGIS_BAND_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("invitcode", code)
                .params("language", String.valueOf(type))
                .headers("checkSum", getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Looks up a single country code without a login key. The timestamp changes each call and
     * language is fixed at "2" whatever the layout direction, unlike fetchAreaCodes.
     */
    @Override
    public void fetchCountryCodes(String countryCode, final ResultCallback<CountryCodeBean> callback) {
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String language = "2";
        final String checkSum = joinParams(timestamp, language, countryCode);
        final String tag = ApiUrls.AREA_CODE_URL;
        OkHttpUtils.<CommonDomain<CountryCodeBean>>post(ApiUrls.AREA_CODE_URL)
                .tag(tag)
                .params("timestamp", timestamp)
                .params("language", language)
                .params("countryCode", countryCode)
                .headers("checkSum", getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<CountryCodeBean>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<CountryCodeBean> responseBody, Request request, Response response) {
                        // A null bean is reported as failure even after verifyData passes.
                        if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    /**
     * Asks for the first-recharge popup data for the logged-in user; success needs a non-null
     * bean.
     */
    @Override
    public void fetchFirstRecharge(final ResultCallback<FirstRechargeBean> callback) {
        String checkSum = joinParams(getLoginKey());
        String tag = ApiUrls.FIRST_RECHARGE_POP_URL;
        PostRequest<CommonDomain<FirstRechargeBean>> request = OkHttpUtils.<CommonDomain<FirstRechargeBean>>post(ApiUrls.FIRST_RECHARGE_POP_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<FirstRechargeBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<FirstRechargeBean> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Reports the time zone with the device language and returns the server's Long.
     */
    @Override
    public void fetchUserCount(String timezone, final ResultCallback<Long> callback) {
        String language;
        // Takes the language from the default locale; if that throws, it falls back to "en" so the
        // request is still sent.
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            language = "en";
        }
        // The checksum order loginKey, timezone, language matches the body, where the language
        // goes under "lan".
        String checkSum = joinParams(getLoginKey(), timezone, language);
        String tag = ApiUrls.USER_TIME_ZONE_V2_URL;
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(ApiUrls.USER_TIME_ZONE_V2_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("timezone", timezone)
                .params("lan", language)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Same endpoint as fetchSwitchConfig but with a caller-chosen type, and stricter: success also
     * needs non-null content and a fresh, non-cached body.
     */
    @Override
    public void fetchSwitchByType(int type, final ResultCallback<SwitchBean> callback) {
        final String checkSum = joinParams(type);
        final String tag = ApiUrls.FUNCTION_SWITCH_INFO_URL;
        final PostRequest<CommonDomain<SwitchBean>> request = OkHttpUtils.<CommonDomain<SwitchBean>>post(ApiUrls.FUNCTION_SWITCH_INFO_URL)
                .tag(tag)
                .params("type", type + "")
                .headers("checkSum", getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<SwitchBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SwitchBean> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null && !isFromCache) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Requests an SMS code. The language is 3 for right-to-left layouts and 2 otherwise, and the
     * checksum order is mobile, type, language, areaCode, matching the parameters.
     */
    @Override
    public void sendSmsCode(String mobile, final int type, String areaCode, final ResultCallback callback) {
        final int language = Sheng.getInstance().isRtl() ? 3 : 2;
        String checkSum = CheckSumUtils.joinParams(mobile, type, language, areaCode);
        String tag = ApiUrls.SMS_CODE_V3_URL;
        PostRequest<CommonDomain<Object>> request = OkHttpUtils.<CommonDomain<Object>>post(ApiUrls.SMS_CODE_V3_URL)
                .tag(tag)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .params("mobile", mobile)
                .params("type", type + "")
                .params("language", language + "")
                .params("areaCode", areaCode);
        request.execute(new ResponseCallBack<CommonDomain<Object>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Object> responseBody, Request request, Response response) {
                // A cached body is never taken as success, so a stale reply cannot report that a
                // code was sent.
                if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    if (responseBody != null && responseBody.equals("7200001")) {
                        ToastHelper.showToast("超过每天验证码请求上限~", Toast.LENGTH_SHORT);
                    }
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Checks a mobile number and SMS code against the code-check endpoint; no login key is
     * involved, so it works before login.
     */
    @Override
    public void changePassword(String mobile, String code, final ResultCallback callback) {
        String checkSum = joinParams(mobile, code);
        String tag = ApiUrls.CODE_CHECK_URL;
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(ApiUrls.CODE_CHECK_URL)
                .tag(tag)
                .params("mobile", mobile)
                .params("code", code)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                // The cache flag is tested first, so a cached body always goes to onError.
                if (!isFromCache && responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Fetches guide users for a country code; the list must be non-null for success, though it may
     * be empty.
     */
    @Override
    public void fetchGuidePeople(String countryCode, final ResultCallback<List<RegisterGuidePeopleBean>> callback) {
        String checkSum = joinParams(getLoginKey(), countryCode);
        String tag = ApiUrls.RADOM_USER_URL;
        PostRequest<CommonDomain<List<RegisterGuidePeopleBean>>> request = OkHttpUtils.<CommonDomain<List<RegisterGuidePeopleBean>>>post(ApiUrls.RADOM_USER_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("countryCode", countryCode)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<RegisterGuidePeopleBean>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<RegisterGuidePeopleBean>> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Lists family members without a login key. The ranking is sent as "type" and familyId as
     * "crId", and the checksum takes ranking, familyId, offset, count, searchName in the same
     * order as the body.
     */
    @Override
    public void fetchFamilyList(int ranking, long familyId, int offset, int count, String searchName, final ResultCallback<List<SSFamilyModel>> callback) {
        String checkSum = joinParams(ranking, familyId, offset, count, searchName);
        String tag = ApiUrls.FAMILY_MEMBER_LIST_URL;
        PostRequest<CommonDomain<List<SSFamilyModel>>> request = OkHttpUtils.<CommonDomain<List<SSFamilyModel>>>post(String.format(ApiUrls.FAMILY_MEMBER_LIST_URL))
                .tag(tag)
                .params("type", ranking + "")
                .params("crId", familyId + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .params("userName", searchName)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<SSFamilyModel>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<SSFamilyModel>> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }


    /**
     * Posts a commodity conversion: giftId is sent as "type" and number as "commodityId", with the
     * checksum ordered loginKey, giftId, number.
     */
    @Override
    public void fetchGiftCount(int giftId, long number, final ResultCallback<Long> callback) {

        final String tag = ApiUrls.COMMODITY_CONVERSION_URL;
        final String checkSum = joinParams(getLoginKey(), giftId, number);
        OkHttpUtils.<CommonDomain<Long>>post(String.format(ApiUrls.COMMODITY_CONVERSION_URL))
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("type", giftId + "")
                .params("commodityId", number + "")
                .headers("checkSum", getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // The original exception is discarded before reaching the caller.
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData()) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts the login key to the jump-edit endpoint and returns its Integer result, which must be
     * non-null for success.
     */
    @Override
    public void fetchUnreadCount(final ResultCallback<Integer> callback) {
        String checkSum = joinParams(getLoginKey());
        String tag = ApiUrls.JUMP_EDIT_URL;
        PostRequest<CommonDomain<Integer>> request = OkHttpUtils.<CommonDomain<Integer>>post(ApiUrls.JUMP_EDIT_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Loads the user label list. The checksum is computed once up front and no tag is set on this
     * request.
     */
    @Override
    public void fetchUserLabels(final ResultCallback<List<RuUserLabelModel>> callback) {
        final String url = ApiUrls.USER_LABEL_LIST_URL;
        final String checkSum = getBase64Checksum(joinParams(getLoginKey()));
        OkHttpUtils.<CommonDomain<List<RuUserLabelModel>>>post(url)
                .params("loginKey", getLoginKey() + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<RuUserLabelModel>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<RuUserLabelModel>> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData()) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for a mobile number and code type, without a login key.
     */
    @Override
    public void bindAccount(String mobile, Integer codeType, final ResultCallback callback) {

        final String checkSum = joinParams(mobile, codeType);
        final String url = ApiUrls.SMS_CODE_URL;
        OkHttpUtils.<CommonDomain<Long>>post(url)
                .tag(url)
                .params("mobile", mobile)
                .params("type", String.valueOf(codeType))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Codes 4000104, 4000105, 7200001 and 7200002 each show their own toast
                        // and skip the callback; only other failures reach callback.onError.
                        int code = MyUtils.parseResponseErrorCode(response);
                        if (code == 4000104) {
                            ToastHelper.showToast("请填写手机号码！", Toast.LENGTH_SHORT);
                        } else if (code == 4000105) {
                            ToastHelper.showToast("请正确填写手机号码！", Toast.LENGTH_SHORT);
                        } else if (code == 7200001) {
                            ToastHelper.showToast("您的操作过于频繁，请1分钟后再试。", Toast.LENGTH_SHORT);
                        } else if (code == 7200002) {
                            ToastHelper.showToast("您当天的操作已达上限，请明天再试。", Toast.LENGTH_SHORT);
                        } else {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData()) {
                            callback.onSuccess(responseBody.getContent());
                            // After the caller's onSuccess returns, a MessageEvent with value 1000
                            // is posted on the default EventBus so other subscribers learn of the
                            // success.
                            EventBus.getDefault().post(new MessageEvent(1000));
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    /**
     * Posts the login key with type fixed at "1" to the first-visit-room endpoint; the checksum
     * uses the same string "1" that is sent, and a null Long counts as failure.
     */
    @Override
    public void fetchPointCount(final ResultCallback<Long> callback) {

        String checkSum = joinParams(getLoginKey(), "1");
        String tag = ApiUrls.FIRST_VISIT_ROOM_URL;
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(ApiUrls.FIRST_VISIT_ROOM_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("type", "1")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Checks room membership by ssId and roomId with no login key; the template is passed through
     * String.format without arguments and the checksum order is ssId, roomId.
     */
    @Override
    public void fetchRoomMember(long ssId, long roomId, final ResultCallback<SSChatRoomMemberModel> callback) {
        final String checkSum = joinParams(ssId, roomId);
        final String tag = ApiUrls.ROOM_AGENT_IS_JOIN_URL;
        OkHttpUtils.<CommonDomain<SSChatRoomMemberModel>>post(String.format(ApiUrls.ROOM_AGENT_IS_JOIN_URL))
                .tag(tag)
                .params("ssId", ssId + "")
                .params("roomId", roomId + "")
                .headers("checkSum", getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<SSChatRoomMemberModel>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSChatRoomMemberModel> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData()) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }


    /**
     * Fetches profit details for a time range. The type is fixed at 2, the language comes from the
     * app mode, timeStart and timeEnd go as "times" and "timee", and ordinal is sent as "offset".
     */
    @Override
    public void fetchProfitDetail(String timeStart, String timeEnd, int ordinal, int count, final ResultCallback<ProfitDetailDataDomain> callback) {

        final String tag = ApiUrls.TRANSACTION_DETAIL_B_URL;
        // getMode is read here and again for the body, so both see the same value only if the mode
        // does not change between the two reads.
        final String checkSum = joinParams(getLoginKey(), 2, Sheng.getInstance().getMode(), timeStart, timeEnd, ordinal, count);
        OkHttpUtils.<CommonDomain<ProfitDetailDataDomain>>post(String.format(ApiUrls.TRANSACTION_DETAIL_B_URL, getLoginKey()))
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("type", String.valueOf(2))
                .params("language", String.valueOf(Sheng.getInstance().getMode()))
                .params("times", timeStart)
                .params("timee", timeEnd)
                .params("offset", String.valueOf(ordinal))
                .params("count", String.valueOf(count))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<ProfitDetailDataDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Every failure is reported as a new empty Exception.
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<ProfitDetailDataDomain> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData()) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Saves the profile fields to the older edit endpoint with no country code: the checksum is
     * loginKey followed by the eight arguments in parameter order.
     */
    @Override
    public void registerWithCode(String nickname, String profile, String cover, Integer gender, String birthday, String signature, String signatureVoice, int signatureVoiceDuration, final ResultCallback callback) {
        String checkSum = CheckSumUtils.joinParams(getLoginKey(), nickname, profile, cover, gender, birthday, signature, signatureVoice, signatureVoiceDuration);
        String tag = ApiUrls.ACCOUNT_EDIT2_URL;
        final long startTime = System.currentTimeMillis();
        final PostRequest<CommonDomain<UserDomain>> request = OkHttpUtils.<CommonDomain<UserDomain>>post(String.format(ApiUrls.ACCOUNT_EDIT2_URL, getLoginKey()))
                .tag(tag)
                .params("nickname", nickname)
                .params("profilePath", profile)
                .params("bgPath", cover)
                .params("sex", String.valueOf(gender))
                .params("birthday", birthday)
                .params("info", signature)
                .params("audioInfo", signatureVoice)
                .params("audioDuration", String.valueOf(signatureVoiceDuration))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<UserDomain>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<UserDomain> response, Request request, Response response2) {
                if (response != null && response.verifyData()) {
                    FileLog.Companion.getInstance().writeError("editInfo " + (System.currentTimeMillis() -
                            startTime) + " ms");
                    callback.onSuccess(response.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // For codes 4000109 and 4000111 the dialog is closed and a toast shown, and the
                // callback is not notified; only other codes reach callback.onError, unlike
                // register.
                final int code = MyUtils.parseResponseErrorCode(response);
                if (code == 4000109) {
                    DialogHelper.hideProgressDialog();
                    ToastHelper.showToast("修改失败：昵称含有违禁字或特殊字符!", Toast.LENGTH_SHORT);
                } else if (code == 4000111) {
                    DialogHelper.hideProgressDialog();
                    ToastHelper.showToast(Sheng.getInstance().getString(R.string.nickname_occupied), Toast.LENGTH_SHORT);
                } else {
                    callback.onError(e);
                }

            }
        });
    }

    /**
     * Loads dictionary entries whose parent code is title, sent as "enumCode"; a null list is
     * reported as failure.
     */
    @Override
    public void fetchDictionary(String title, final ResultCallback<List<SSDictionaryModelDomain>> callback) {
        String checkSum = joinParams(title);
        String tag = ApiUrls.DICT_BY_PARENT_URL;
        PostRequest<CommonDomain<List<SSDictionaryModelDomain>>> request = OkHttpUtils.<CommonDomain<List<SSDictionaryModelDomain>>>post(ApiUrls.DICT_BY_PARENT_URL)
                .tag(tag)
                .params("enumCode", title)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<SSDictionaryModelDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<SSDictionaryModelDomain>> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Posts the login key, both in the URL path and in the body, to the login-save-time endpoint
     * and returns the Long from a fresh reply; cached bodies count as failure.
     */
    @Override
    public void fetchUserId(final ResultCallback<Long> callback) {
        final String checkSum = joinParams(getLoginKey());
        String tag = ApiUrls.LOGIN_SAVE_TIME_URL;
        OkHttpUtils.<CommonDomain<Long>>post(String.format(ApiUrls.LOGIN_SAVE_TIME_URL, getLoginKey()))
                .tag(tag)
                .params("loginKey", getLoginKey())
                .headers("checkSum", getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData() && !isFromCache) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }


    /**
     * 收入明细
     */
    @Override
    public void fetchIncomeDetail(int type1, int param2, int offset, int count, final ResultCallback<ProfitDetailDataDomain> callback) {
        String tag = ApiUrls.TRANSACTION_DETAIL_URL;
        String checkSum = joinParams(getLoginKey(), type1, param2, offset, count);
        OkHttpUtils.<CommonDomain<ProfitDetailDataDomain>>post(String.format(ApiUrls.TRANSACTION_DETAIL_URL, getLoginKey()))
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("type", String.valueOf(type1))
                .params("language", String.valueOf(param2))
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<ProfitDetailDataDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // The caller receives a new empty Exception rather than the cause.
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<ProfitDetailDataDomain> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData()) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }


    /**
     * Asks which third-party accounts are bound for the logged-in user; a null states bean counts
     * as failure.
     */
    @Override
    public void fetchThirdPartyStates(final ResultCallback<AccountThirdPartStatesBean> callback) {
        String checkSum = joinParams(getLoginKey());
        String tag = ApiUrls.THIRD_PARTY_TYING_CHECK_URL;
        OkHttpUtils.<CommonDomain<AccountThirdPartStatesBean>>post(ApiUrls.THIRD_PARTY_TYING_CHECK_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum))
                .execute(new ResponseCallBack<CommonDomain<AccountThirdPartStatesBean>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<AccountThirdPartStatesBean> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * 提现记录
     */
    @Override
    public void fetchWithdrawRecords(int offset, int count, int type, final ResultCallback<List<AccountWithdrawModelDomain>> callback) {

        final String tag = ApiUrls.ACCOUNT_WITHDRAW_URL;
        final String checkSum = joinParams(getLoginKey(), offset, count, type);
        PostRequest<CommonDomain<List<AccountWithdrawModelDomain>>> request = OkHttpUtils.<CommonDomain<List<AccountWithdrawModelDomain>>>post(ApiUrls.ACCOUNT_WITHDRAW_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("offset", offset + "")
                .params("count", count + "")
                .params("fromType", type + "")
                .headers("checkSum", getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<List<AccountWithdrawModelDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Failures reach the caller as a new empty Exception.
                callback.onError(new Exception());
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<AccountWithdrawModelDomain>> responseBody, Request request, Response response) {
                if ((responseBody != null && responseBody.verifyData())) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Sets the float switch: type is sent as "floatSwitch" after the login key, and success needs
     * a non-null Long.
     */
    @Override
    public void fetchCountByType(int type, final ResultCallback<Long> callback) {
        String checkSum = joinParams(getLoginKey(), type);
        String tag = ApiUrls.UPDATE_FLOAT_SWITCH_URL;
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(ApiUrls.UPDATE_FLOAT_SWITCH_URL)
                .tag(tag)
                .params("loginKey", getLoginKey())
                .params("floatSwitch", String.valueOf(type))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData() && responseBody.getContent() != null) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * 标签选择
     */
    @Override
    public void fetchTotalCount(String mTagIds, final ResultCallback<Long> callback) {
        String tag = ApiUrls.USER_LABEL_SAVE_URL;
        // The checksum is built once from the login key and the label id string, matching the
        // body's loginKey and labelIdStr.
        String checkSum = getBase64Checksum(joinParams(getLoginKey(), mTagIds));
        OkHttpUtils.<CommonDomain<Long>>post(tag)
                .params("loginKey", getLoginKey() + "")
                .params("labelIdStr", mTagIds)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                        if (responseBody != null && responseBody.verifyData()) {
                            callback.onSuccess(responseBody.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Replaces the bound mobile number: it needs the old number, the password, the new number and
     * the SMS code, with the login key in the URL path.
     */
    @Override
    public void resetPassword(String oldPhone, String pwd, String phone, String captcha, final ResultCallback callback) {
        // The password is encoded once and the same text feeds both the checksum and the body, so
        // they always match.
        String encryptedPwd = PasswordEncoder.encode(pwd);
        String checkSum = joinParams(getLoginKey(), oldPhone, encryptedPwd, phone, captcha);
        String url = String.format(ApiUrls.RESET_MOBILE_URL, getLoginKey());
        // The URL is formatted with the login key, but the tag is the unformatted template.
        PostRequest<CommonDomain<Long>> request = OkHttpUtils.<CommonDomain<Long>>post(url)
                .tag(ApiUrls.RESET_MOBILE_URL)
                .params("oldMobile", oldPhone)
                .params("password", encryptedPwd)
                .params("newMobile", phone)
                .params("code", captcha)
                .headers("checkSum", CheckSumUtils.getBase64Checksum(checkSum));
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                int code = MyUtils.parseResponseErrorCode(response);
                // Code 4000120 only shows a toast and leaves the callback unnotified; all other
                // failures reach callback.onError with the original exception.
                if (code == 4000120) {
                    ToastHelper.showToast("该手机号已绑定~", Toast.LENGTH_SHORT);
                }else {

                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> responseBody, Request request, Response response) {
                if (responseBody != null && responseBody.verifyData()) {
                    callback.onSuccess(responseBody.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }


}
