/*
 * Sends the app's feed, work, praise and comment requests as POST calls and hands each decoded
 * result to a ResultCallback. Every request method follows the same path. It builds a Base64
 * checksum from a fixed, ordered list of the request's values, then posts form parameters plus
 * that value as a "checkSum" header through OkHttpUtils. Finally, it unwraps a CommonDomain
 * envelope in an anonymous ResponseCallBack. Fourteen of the sixteen request methods read the
 * current user's login key from Sheng through getLoginKey, so they depend on Sheng holding a
 * current user when called. The caller's onSuccess runs only when the envelope is non-null and
 * passes verifyData; every other outcome reaches callback.onError.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.DynamicListDomain;
import com.evmedor.raha.domain.GiftRecordDomain;
import com.evmedor.raha.domain.PraiseListDomain;
import com.evmedor.raha.domain.SSGraphicCommentModel;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.DynamicService;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.MyUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds no per-request fields. Each method builds its own request and its own response handler, so
 * calls share nothing except the singleton and the login key lookup.
 */
public class DynamicServiceImpl implements DynamicService {

    /**
     * Created on the first getInstance call and reused afterwards. It is typed as the
     * DynamicService interface, so callers only see the interface methods.
     */
    private static DynamicService instance;

    /**
     * Private, so code outside the class can obtain an instance only through getInstance.
     */
    private DynamicServiceImpl() {
    }

    public static DynamicService getInstance() {
        // The null test runs before the lock, so once the instance exists later calls return it
        // without synchronizing.
        if (null == instance) {
            synchronized (DynamicServiceImpl.class) {
                instance = new DynamicServiceImpl();
            }
        }
        // Returns the same object on every call after the first.
        return instance;
    }

    /**
     * Requests one page of records for workId. The long values are turned into decimal text, so
     * offset 20 and count 10 are posted as "20" and "10".
     */
    @Override
    public void loadWorkHistory(long workId, long offset, long count, final ResultCallback<List<GiftRecordDomain>> callback) {
        // The checksum covers login key, workId, offset and count in this order, the same values
        // posted below. Adding, removing or reordering a parameter needs the matching change in
        // this joinParams call so the two stay in step.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), workId, offset, count));
        // The URL template is formatted with the login key, but the tag is the unformatted
        // constant, so every user's request gets the same tag.
        OkHttpUtils.<CommonDomain<List<GiftRecordDomain>>>post(String.format(URL_WORK_HISTORY, getLoginKey()))
                .tag(URL_WORK_HISTORY)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("workId", workId + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .execute(new ResponseCallBack<CommonDomain<List<GiftRecordDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // This failure path passes the exception straight to the caller without
                        // first calling MyUtils.parseResponseErrorCode, unlike loadDynamicList and
                        // several others.
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<GiftRecordDomain>> domain, Request request, Response response) {
                        // The null check comes first, so verifyData is never called on a missing
                        // body. Both a null envelope and a failed verification fall into the else
                        // branch.
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            // The new Exception has no message or cause, so the caller cannot tell
                            // a null envelope from one that failed verifyData.
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Pages the general dynamic list. It is signed the same way as loadWorkHistory, but posts to a
     * URL constant used as is, without formatting.
     */
    @Override
    public void loadDynamicList(int offset, int count, final ResultCallback<List<DynamicListDomain>> callback) {
        // Checksum order is login key, offset, count. For offset 0 and count 20 the joined input
        // holds the key, then 0, then 20, matching the three form values.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count));
        OkHttpUtils.<CommonDomain<List<DynamicListDomain>>>post(URL_DYNAMIC_LIST)
                .tag(URL_DYNAMIC_LIST)
                .params("loginKey", getLoginKey())
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<DynamicListDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // MyUtils inspects the HTTP response for an error code before the caller's
                        // onError runs, so anything that check does happens ahead of the caller's
                        // own handling.
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DynamicListDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Sends addFlag for one work. The callback is a raw ResultCallback, so onSuccess receives the
     * envelope's Long content typed only as Object.
     */
    @Override
    public void setWorkFlag(final Long workId, String addFlag, final ResultCallback callback) {
        // The checksum covers login key, workId and addFlag. In the form, String.valueOf turns a
        // null workId into the text "null".
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), workId, addFlag));
        OkHttpUtils.<CommonDomain<Long>>post(URL_SET_WORK_FLAG)
                .tag(URL_SET_WORK_FLAG)
                .params("loginKey", getLoginKey())
                .params("workId", String.valueOf(workId))
                .params("addFlag", addFlag)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        // Success hands the caller the Long carried in the envelope, not the
                        // envelope itself.
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches a single DynamicListDomain for workId rather than a page. There are no offset or
     * count values, so the checksum covers only the login key and workId.
     */
    @Override
    public void getDynamic(long workId, final ResultCallback<com.evmedor.raha.domain.DynamicListDomain> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), workId));
        OkHttpUtils.<CommonDomain<DynamicListDomain>>post(URL_GET_DYNAMIC)
                .tag(URL_GET_DYNAMIC)
                .params("loginKey", getLoginKey())
                .params("workId", workId + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<DynamicListDomain>>() {
                    // Failure runs the response error-code check first, then forwards the
                    // exception.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<DynamicListDomain> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Takes workId as a String and posts it unchanged alongside addFlag. The Long content of the
     * envelope is what the caller receives.
     */
    @Override
    public void createWork(String workId, String addFlag, final ResultCallback<Long> callback) {
        // Checksum order is login key, workId, addFlag, the same three values sent as form
        // parameters.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), workId, addFlag));
        // Like loadWorkHistory, the URL template is formatted with the login key and the tag stays
        // the raw constant.
        OkHttpUtils.<CommonDomain<Long>>post(String.format(URL_CREATE_WORK, getLoginKey()))
                .tag(URL_CREATE_WORK)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("workId", workId)
                .params("addFlag", addFlag)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    // No error-code parsing on this path; the exception is forwarded as is.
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

    /**
     * Same request shape, checksum order and error handling as loadDynamicList. Only the URL
     * constant and tag differ.
     */
    @Override
    public void loadHotList(int offset, int count, final ResultCallback<List<DynamicListDomain>> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count));
        OkHttpUtils.<CommonDomain<List<DynamicListDomain>>>post(URL_HOT_LIST)
                .tag(URL_HOT_LIST)
                .params("loginKey", getLoginKey())
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<DynamicListDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DynamicListDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Pages the dynamics of one topic. The checksum covers login key, topicId, offset and count in
     * the order they are posted.
     */
    @Override
    public void loadTopicDynamics(long topicId, int offset, int count, final ResultCallback<List<DynamicListDomain>> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), topicId, offset, count));

        // The URL template is formatted with the login key; the tag stays the unformatted
        // constant.
        OkHttpUtils.<CommonDomain<List<DynamicListDomain>>>post(String.format(URL_TOPIC_DYNAMICS, getLoginKey()))
                .tag(URL_TOPIC_DYNAMICS)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("topicId", topicId + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .execute(new ResponseCallBack<CommonDomain<List<DynamicListDomain>>>() {
                    // Failure is forwarded without calling MyUtils.parseResponseErrorCode.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DynamicListDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * One of two methods here that never call getLoginKey. Neither the checksum nor the form
     * carries a login key, so this call does not depend on Sheng having a current user.
     */
    @Override
    public void loadPraiseList(Long workId, int offset, int count, final ResultCallback<List<PraiseListDomain>> callback) {
        // The checksum covers only workId, offset and count. A null workId still reaches
        // joinParams as null, while the form receives the text "null" from String.valueOf.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(workId, offset, count));
        OkHttpUtils.<CommonDomain<List<PraiseListDomain>>>post(URL_PRAISE_LIST)
                .tag(URL_PRAISE_LIST)
                .params("workId", String.valueOf(workId))
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<PraiseListDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Error-code parsing runs even though this request carries no login key.
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<PraiseListDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Uses the same parameters and the same checksum order as loadWorkHistory (login key, workId,
     * offset, count); only the URL constant differs. Keeping the two in step matters if either one
     * changes.
     */
    @Override
    public void loadWorkItems(long workId, long offset, long count, final ResultCallback<List<GiftRecordDomain>> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), workId, offset, count));
        OkHttpUtils.<CommonDomain<List<GiftRecordDomain>>>post(String.format(URL_WORK_ITEMS, getLoginKey()))
                .tag(URL_WORK_ITEMS)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("workId", workId + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .execute(new ResponseCallBack<CommonDomain<List<GiftRecordDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Failure is forwarded without error-code parsing, as in loadWorkHistory.
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<GiftRecordDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Removes the works named in one workIds string, posted as given. Any list separator is
     * whatever the caller already put in the string.
     */
    @Override
    public void removeWorks(String workIds, final ResultCallback<Long> callback) {
        // The joined checksum input is login key then workIds. It is kept in a variable and turned
        // into Base64 only when the header is set.
        String joined = CheckSumUtils.joinParams(getLoginKey(), workIds);
        OkHttpUtils.<CommonDomain<Long>>post(String.format(URL_REMOVE_WORKS))
                .tag(URL_REMOVE_WORKS)
                .params("loginKey", getLoginKey())
                .params("workIds", workIds + "")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(joined))
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // The error-code check runs before the caller is told of the failure.
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        // On success the caller gets the envelope's Long content.
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Looks up the key through Sheng's current user on every call rather than caching it. Request
     * methods call it once for the checksum and again for each use in the URL or form.
     */
    public String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Pages recent dynamics with the same login key, offset and count checksum and the same
     * error-code handling as loadDynamicList.
     */
    @Override
    public void loadRecentDynamics(int offset, int count, final ResultCallback<List<DynamicListDomain>> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count));
        OkHttpUtils.<CommonDomain<List<DynamicListDomain>>>post(URL_RECENT_DYNAMICS)
                .tag(URL_RECENT_DYNAMICS)
                .params("loginKey", getLoginKey())
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<DynamicListDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DynamicListDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    /**
     * Posts a reply to commentId on workId. The checksum covers login key, workId, commentId and
     * content in that order, and the callback is raw, so onSuccess gets the Long content as
     * Object.
     */
    @Override
    public void replyComment(Long workId, String commentId, String content, final ResultCallback callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), workId, commentId, content));
        OkHttpUtils.<CommonDomain<Long>>post(URL_REPLY_COMMENT)
                .tag(URL_REPLY_COMMENT)
                .params("loginKey", getLoginKey())
                .params("workId", String.valueOf(workId))
                .params("commentId", commentId)
                .params("content", content)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Error-code parsing comes before the caller's onError, as in the other
                        // comment and list calls.
                        MyUtils.parseResponseErrorCode(response);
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

    /**
     * isOwn picks between two URL templates. The chosen template is formatted with the login key
     * and also used unformatted as the tag, so own and other requests carry different tags.
     */
    @Override
    public void loadSkillDynamics(boolean isOwn, long belongSsId, int offset, int count, final ResultCallback<List<DynamicListDomain>> callback) {
        // skillId is fixed at 0 and goes into both the checksum and the "skillId" parameter. For
        // belongSsId 42, offset 0 and count 20, the joined input is the key, 42, 0, 0, 20.
        long skillId = 0;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), belongSsId, skillId, offset, count));
        String url = URL_SKILL_OWN;
        // When isOwn is false the template switches to URL_SKILL_OTHER. The checksum is already
        // computed and does not depend on which template is used.
        if (!isOwn) {
            url = DynamicService.URL_SKILL_OTHER;
        }
        // The form name is "belongSSId", with a different case from the Java parameter. The
        // request sends this name, not the Java one.
        OkHttpUtils.<CommonDomain<List<DynamicListDomain>>>post(String.format(url, getLoginKey()))
                .tag(url)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("belongSSId", belongSsId + "")
                .params("skillId", skillId + "")
                .params("offset", offset + "")
                .params("count", count + "")
                .execute(new ResponseCallBack<CommonDomain<List<DynamicListDomain>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        // Failure is forwarded without calling MyUtils.parseResponseErrorCode.
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DynamicListDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Pages the latest dynamics with the same login key, offset and count signing and the same
     * error-code handling as loadRecentDynamics and loadDynamicList.
     */
    @Override
    public void loadLatestDynamics(int offset, int count, final ResultCallback<List<DynamicListDomain>> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count));
        OkHttpUtils.<CommonDomain<List<DynamicListDomain>>>post(URL_LATEST_DYNAMICS)
                .tag(URL_LATEST_DYNAMICS)
                .params("loginKey", getLoginKey())
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<DynamicListDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DynamicListDomain>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }


    /**
     * Like loadPraiseList, signs and posts only workId, offset and count, with no login key. It
     * also runs the error-code check on failure.
     */
    @Override
    public void loadGraphicComments(Long workId, int offset, int count, final ResultCallback<List<SSGraphicCommentModel>> callback) {
        // Checksum order is workId, offset, count. Adding a login key to the form would need it
        // added here too.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(workId, offset, count));
        OkHttpUtils.<CommonDomain<List<SSGraphicCommentModel>>>post(URL_GRAPHIC_COMMENTS)
                .tag(URL_GRAPHIC_COMMENTS)
                .params("workId", String.valueOf(workId))
                .params("offset", offset + "")
                .params("count", count + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<SSGraphicCommentModel>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        MyUtils.parseResponseErrorCode(response);
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<SSGraphicCommentModel>> domain, Request request, Response response) {
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Pages featured dynamics. The URL template is formatted with the login key, and failures skip
     * error-code parsing, as in the other formatted-URL methods.
     */
    @Override
    public void loadFeaturedDynamics(int offset, int count, final ResultCallback<List<DynamicListDomain>> callback) {
        // Checksum order is login key, offset, count, the same as every other page request that
        // sends a login key.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count));
        OkHttpUtils.<CommonDomain<List<DynamicListDomain>>>post(String.format(URL_FEATURED_DYNAMICS, getLoginKey()))
                .tag(URL_FEATURED_DYNAMICS)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("offset", offset + "")
                .params("count", count + "")
                .execute(new ResponseCallBack<CommonDomain<List<DynamicListDomain>>>() {
                    // The exception reaches the caller directly.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<DynamicListDomain>> domain, Request request, Response response) {
                        // Only a non-null envelope that passes verifyData yields the list; every
                        // other case reports a message-less Exception.
                        if (domain != null && domain.verifyData()) {
                            callback.onSuccess(domain.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });

    }

}
