/*
 * Sends the family-related HTTP calls: each public method builds a form POST to one endpoint,
 * signs it, and turns the reply into a single callback. For every call a checkSum header is
 * computed with CheckSumUtils over the current user's login key (read from Sheng) and the request
 * values. The values then go out as string parameters through OkHttpUtils. The reply is parsed
 * into a CommonDomain wrapper. A null wrapper, or one that fails verifyData, ends in onError;
 * otherwise its content goes to onSuccess. No state is kept between calls besides the lazily
 * created shared instance, and only getFamilyMembers and getFamilyMemberPage send no login key.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.FamilyAdminMemberBean;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.FamilyMemberInfoBean;
import com.evmedor.raha.domain.UserLiveDataBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.IFamilyNewService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Single shared implementation of IFamilyNewService; callers reach it through getInstance because
 * the constructor is private.
 */
public class FamilyServiceImpl implements IFamilyNewService {
    /**
     * Created on first use by getInstance and never set back to null by the code here.
     */
    private static FamilyServiceImpl instance;

    /**
     * Returns the shared instance, creating it on the first call. The outer null check skips the
     * lock once the instance exists. The inner check, made while holding the class lock, stops two
     * threads that both saw null from each creating an object.
     */
    public static FamilyServiceImpl getInstance() {
        if (instance == null) {
            synchronized (FamilyServiceImpl.class) {
                if (instance == null) {
                    instance = new FamilyServiceImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private FamilyServiceImpl() {
    }

    /**
     * Reads the login key of whoever is the current user at the moment of the call. Nothing is
     * cached, so a request made after a user switch is signed and sent with the new key. Each
     * request method calls this twice: once for the checksum and once for the loginKey parameter.
     */
    private String currentLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Fetches one family by id. The checksum covers the login key and familyId, the same two
     * values sent as parameters. The reply content is passed to onSuccess unchanged once
     * verifyData passes.
     */
    @Override
    public void getFamilyInfo(long familyId, final ResultCallback<FamilyInfoBean> callback) {
        // The checksum input is the login key followed by the same values that go out as
        // parameters, in the same order; the same pattern holds in the methods below.
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId));
        String url = IFamilyNewService.FAMILY_INFO_URL;
        // The request is tagged with its own URL, so every call to this endpoint carries the same
        // tag. familyId + "" turns the long into decimal text, e.g. 1024 becomes "1024".
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("familyId", familyId + "").headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<FamilyInfoBean>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                // Transport or parse failures are passed on as they are, whether or not the reply
                // came from cache; fromCache is not looked at.
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<FamilyInfoBean> domain, Request request, Response response) {
                // The short-circuit keeps verifyData from being called on a null wrapper. A reply
                // that fails either test reaches the caller as a bare Exception with no message,
                // so callers cannot tell which test failed.
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Fetches a page of the family ranking. type, offset and count appear in the checksum in that
     * order after the login key, and are sent as decimal text.
     */
    @Override
    public void getFamilyRank(int type, int offset, int count, final ResultCallback<List<FamilyRankBean>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), type, offset, count));
        String url = IFamilyNewService.FAMILY_RANK_URL;
        // String.valueOf is used here where other methods append an empty string; both give the
        // same decimal text, e.g. -1 becomes "-1".
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey())
                .params("type", String.valueOf(type))
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<List<FamilyRankBean>>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<List<FamilyRankBean>> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Sends a family action through the notice-submission endpoint. The action number goes out as
     * type, toSsId is fixed to "1", and titile, notice and icon are filled with the text "none".
     * The checksum is built from exactly these filler values, so a changed filler has to change in
     * both the join call and the parameter list.
     */
    @Override
    public void applyFamilyAction(long familyId, int action, final ResultCallback<Object> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, action, 1, "none", "none", "none"));
        String url = IFamilyNewService.SUBMIT_NOTICE_URL;
        // The key titile is used as written here and in createFamily and submitFamilyNotice;
        // renaming it in one place only would send a different key from the others.
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("familyId", familyId + "").params("type", action + "").params("toSsId", "1")
                .params("titile", "none").params("notice", "none").params("icon", "none")
                .headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<Object>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<Object> domain, Request request, Response response) {
                // The content is typed as Object, so whatever the reply holds is passed through
                // without conversion.
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Fetches a page of families using offset and count as given; no check is made that they are
     * positive or that count is nonzero.
     */
    @Override
    public void getFamilyList(int offset, int count, final ResultCallback<List<FamilyInfoBean>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), offset, count));
        String url = IFamilyNewService.FAMILY_LIST_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("offset", offset + "").params("count", count + "").headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<List<FamilyInfoBean>>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<List<FamilyInfoBean>> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Changes a family's cover and notice in one request, and returns the Integer found in the
     * reply content as is.
     */
    @Override
    public void updateFamilyInfo(long familyId, String familyCover, String notice, final ResultCallback<Integer> callback) {
        // Both strings are used verbatim in the checksum and in the parameters below, so any
        // trimming must be done before this line for the two to stay alike.
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, familyCover, notice));
        String url = IFamilyNewService.UPDATE_FAMILY_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("familyId", familyId + "").params("familyCover", familyCover).params("notice", notice)
                .headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<Integer> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Lists the admins of a family. The request has the same shape as getFamilyInfo; only the
     * endpoint and the element type of the reply differ.
     */
    @Override
    public void getFamilyAdmins(long familyId, final ResultCallback<List<FamilyAdminMemberBean>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId));
        String url = IFamilyNewService.FAMILY_ADMINS_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("familyId", familyId + "").headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<List<FamilyAdminMemberBean>>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<List<FamilyAdminMemberBean>> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Pages through the family ranking without a type, unlike getFamilyRank; the checksum covers
     * the login key, offset and count.
     */
    @Override
    public void getFamilyRankPage(int offset, int count, final ResultCallback<List<FamilyRankBean>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), offset, count));
        String url = IFamilyNewService.FAMILY_RANK_PAGE_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("offset", offset + "")
                .params("count", count + "").headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<List<FamilyRankBean>>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<List<FamilyRankBean>> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Creates a family and returns the numeric code found under the key "code" in the reply map.
     * toSsId is fixed to "0", and that same "0" is the second value in the checksum.
     */
    @Override
    public void createFamily(String title, String notice, String icon, long countryCode, final ResultCallback<Integer> callback) {
        // a negative country code is sent as no country code
        String sCountryCode = null;
        // Zero counts as a real code: 0 is sent as "0", while -1 leaves sCountryCode null.
        if (countryCode >= 0) {
            sCountryCode = String.valueOf(countryCode);
        }
        // The checksum receives sCountryCode even when it is null, matching the countryCode
        // parameter below.
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), "0", title, notice, icon, sCountryCode));
        String url = IFamilyNewService.CREATE_FAMILY_URL;
        // toSsId is "0" here, whereas applyFamilyAction sends "1" to its endpoint.
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("toSsId", "0")
                .params("titile", title).params("notice", notice).params("icon", icon).params("countryCode", sCountryCode)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Map<String, String>>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<Map<String, String>> domain, Request request, Response response) {
                        // Unlike most methods here, the content is also checked for null, because
                        // the code is read from it by key.
                        if (domain != null && domain.verifyData() && (domain.getContent() != null)) {
                            // A missing key yields null, which Integer.parseInt rejects with a
                            // NumberFormatException; text such as "12" becomes 12.
                            String code = domain.getContent().get("code");
                            // The try also covers callback.onSuccess. An exception thrown by the
                            // caller's success handler is printed and then delivered to the same
                            // callback's onError.
                            try {
                                callback.onSuccess(Integer.parseInt(code));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(e);
                            }
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Sets a member's role: userId goes out as toSsId and type as type. The checksum order is
     * login key, familyId, userId, type.
     */
    @Override
    public void setMemberRole(long familyId, long userId, int type, final ResultCallback<Integer> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, userId, type));
        String url = IFamilyNewService.MEMBER_ROLE_URL;
        // userId + "" and type + "" give decimal text; a userId of 0 is sent as "0" without any
        // check.
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("familyId", familyId + "")
                .params("toSsId", userId + "").params("type", type + "").headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<Integer> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches a page of a family's chat rooms; familyId, offset and count are signed and sent in
     * that order after the login key.
     */
    @Override
    public void getFamilyChatRooms(long familyId, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, offset, count));
        String url = IFamilyNewService.FAMILY_CHAT_ROOMS_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("familyId", familyId + "")
                .params("offset", offset + "").params("count", count + "").headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<List<ChatRoomInfoDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Shared sender for notice-style requests to the submit-notice endpoint, called by
     * setMemberAdmin. Every value, including empty strings, is both signed and sent. The reply is
     * read like createFamily's: the "code" entry of the content map is parsed into an Integer.
     */
    private void submitFamilyNotice(long familyId, int type, long userId, String title, String notice, String icon, final ResultCallback<Integer> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, type, userId, title, notice, icon));
        String url = IFamilyNewService.SUBMIT_NOTICE_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("familyId", familyId + "")
                .params("type", type + "")
                .params("toSsId", userId + "")
                .params("titile", title)
                .params("notice", notice)
                .params("icon", icon)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Map<String, String>>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<Map<String, String>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()
                                && (domain.getContent() != null)) {
                            String code = domain.getContent().get("code");
                            try {
                                // A non-numeric or absent code, or an exception from onSuccess, is
                                // printed and routed to onError.
                                callback.onSuccess(Integer.parseInt(code));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(e);
                            }
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Adds or removes an admin through submitFamilyNotice: addFlag true sends type 4, false sends
     * type 5, with empty title, notice and icon.
     */
    @Override
    public void setMemberAdmin(long familyId, long userId, boolean addFlag, final ResultCallback<Integer> callback) {
        submitFamilyNotice(familyId, addFlag ? 4 : 5, userId, "", "", "", callback);
    }

    /**
     * Removes members in one call. mIds is passed through as a single string under ssIds, so the
     * caller decides how several ids are written inside it.
     */
    @Override
    public void removeMembers(long familyId, String mIds, final ResultCallback<Integer> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, mIds));
        String url = IFamilyNewService.REMOVE_MEMBERS_URL;
        // mIds + "" sends the text "null" when mIds is null.
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("familyId", familyId + "")
                .params("ssIds", mIds + "").headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<Integer> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches a member's value in the family. userId is an int here, although other methods take
     * long user ids; it is sent as toSsId, and the reply content is returned as a Long.
     */
    @Override
    public void getFamilyMemberValue(long familyId, int userId, final ResultCallback<Long> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, userId));
        String url = IFamilyNewService.FAMILY_MEMBER_VALUE_URL;
        // The parameters are added with familyId first, while the checksum starts with the login
        // key; only the join order above sets the checksum input.
        OkHttpUtils.post(url).tag(url)
                .params("familyId", familyId + "")
                .params("loginKey", currentLoginKey())
                .params("toSsId", userId + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches a family's info with an extra type selector from the user-family endpoint; the reply
     * has the same FamilyInfoBean shape as getFamilyInfo.
     */
    @Override
    public void getFamilyInfoByType(long familyId, int type, final ResultCallback<FamilyInfoBean> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, type));
        String url = IFamilyNewService.USER_FAMILY_INFO_URL;
        OkHttpUtils.post(url).tag(url).params("loginKey", currentLoginKey()).params("familyId", familyId + "")
                .params("type", type + "").headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<FamilyInfoBean>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<FamilyInfoBean> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches per-user live data for a family between start and end. Seven values follow the login
     * key in the checksum, in the order of the method's parameters. levels is sent under the key
     * username, and every numeric value goes out as decimal text via String.valueOf.
     */
    @Override
    public void getUserLiveData(long familyId, long start, long end, String levels, long offset, long count, long sort, final ResultCallback<List<UserLiveDataBean>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, start, end, levels, offset, count, sort));
        String url = IFamilyNewService.USER_LIVE_DATA_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("familyId", String.valueOf(familyId))
                .params("start", String.valueOf(start))
                .params("end", String.valueOf(end))
                .params("username", levels)
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .params("sort", String.valueOf(sort))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<UserLiveDataBean>>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<List<UserLiveDataBean>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches a page of family members filtered by type. No login key is sent, and the checksum
     * covers only familyId, offset, count and type, so this method does not read the current user
     * at all.
     */
    @Override
    public void getFamilyMembers(long familyId, int offset, int count, int type, final ResultCallback<List<FamilyMemberInfoBean>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(familyId, offset, count, type));
        String url = IFamilyNewService.FAMILY_MEMBERS_URL;
        OkHttpUtils.post(url).tag(url).params("familyId", familyId + "")
                .params("offset", offset + "").params("count", count + "")
                .params("type", type + "").headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<FamilyMemberInfoBean>>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<List<FamilyMemberInfoBean>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches the current user's own family membership; the login key is the only parameter and
     * the only checksum input.
     */
    @Override
    public void getMyFamilyMemberInfo(final ResultCallback<FamilyMemberInfoBean> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey()));
        String url = IFamilyNewService.MY_FAMILY_MEMBER_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<FamilyMemberInfoBean>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<FamilyMemberInfoBean> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Fetches one UserLiveDataBean for the current user between start and end. day is sent under
     * the key type and signed after start and end.
     */
    @Override
    public void getUserLiveDataByRange(long start, long end, int day, final ResultCallback<UserLiveDataBean> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), start, end, day));
        String url = IFamilyNewService.USER_LIVE_DATA_RANGE_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("start", String.valueOf(start))
                .params("end", String.valueOf(end))
                .params("type", String.valueOf(day))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<UserLiveDataBean>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<UserLiveDataBean> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts a family notice text and returns the Long found in the reply content.
     */
    @Override
    public void postNotice(long familyId, String text, final ResultCallback<Long> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, text));
        String url = IFamilyNewService.POST_NOTICE_URL;
        OkHttpUtils.post(url).tag(url).params("familyId", familyId + "").params("loginKey", currentLoginKey())
                .params("notice", text).headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<Long> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Searches users by name: name is signed after the login key and sent under the key username,
     * and the reply is a list of FamilyAdminMemberBean.
     */
    @Override
    public void searchMemberByName(String name, final ResultCallback<List<FamilyAdminMemberBean>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), name));
        String url = IFamilyNewService.SEARCH_MEMBER_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("username", name)
                .headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<List<FamilyAdminMemberBean>>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<List<FamilyAdminMemberBean>> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Sets a member's level. The checksum lists userId before familyId, the reverse of
     * setMemberRole, and the parameters toSsId, familyId and type follow the same order.
     */
    @Override
    public void setMemberLevel(long userId, long familyId, int type, final ResultCallback<Integer> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), userId, familyId, type));
        String url = IFamilyNewService.MEMBER_LEVEL_URL;
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("toSsId", userId + "")
                .params("familyId", familyId + "")
                .params("type", type + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<Integer> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches a page of family members with no type filter. Like getFamilyMembers, it sends no
     * login key, and the checksum covers familyId, offset and count only.
     */
    @Override
    public void getFamilyMemberPage(long familyId, int offset, int count, final ResultCallback<List<FamilyMemberInfoBean>> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(familyId, offset, count));
        String url = IFamilyNewService.FAMILY_MEMBER_PAGE_URL;
        OkHttpUtils.post(url).tag(url).params("familyId", familyId + "")
                .params("offset", offset + "").params("count", count + "").headers("checkSum", checkSum).execute(new ResponseCallBack<CommonDomain<List<FamilyMemberInfoBean>>>() {
            @Override
            public void onError(boolean fromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean fromCache, CommonDomain<List<FamilyMemberInfoBean>> domain, Request request, Response response) {
                if (domain != null && domain.verifyData()) {
                    callback.onSuccess(domain.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Creates a chat room for a family. Ten values follow the login key in the checksum, in
     * parameter order, but several are sent under other keys: familyId as crId, crContinued as
     * continued, modArea as nicknameSocialMedia, degreeType as screeningHot, bannerDes as
     * advertisingMap and spliceUrl as actionUrl.
     */
    @Override
    public void createChatRoom(long familyId, int language, long start, String theme, String activityDes, String crContinued, String modArea, String degreeType, String bannerDes, String spliceUrl, final ResultCallback<Long> callback) {
        String checkSum = CheckSumUtils.getCheckSum(CheckSumUtils.join(currentLoginKey(), familyId, language, start, theme, activityDes, crContinued,
                modArea, degreeType, bannerDes, spliceUrl));
        String url = IFamilyNewService.CREATE_CHAT_ROOM_URL;
        // language and start are converted with String.valueOf; the string fields are passed as
        // given, so the checksum and the parameters see identical text.
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("crId", String.valueOf(familyId))
                .params("language", String.valueOf(language))
                .params("start", String.valueOf(start))
                .params("theme", theme)
                .params("activityDes", activityDes)
                .params("continued", crContinued)
                .params("nicknameSocialMedia", modArea)
                .params("screeningHot", degreeType)
                .params("advertisingMap", bannerDes)
                .params("actionUrl", spliceUrl)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean fromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean fromCache, CommonDomain<Long> domain, Request request, Response response) {
                        // The Long content is handed over as is, with no check beyond verifyData.
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
}
