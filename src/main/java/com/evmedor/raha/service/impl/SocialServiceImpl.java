/*
 * Sends the signed-in user's social requests as asynchronous OkHttpUtils POSTs. Each request
 * carries a checkSum header built from the same values it formats into the URL or sends as form
 * fields. Every response handler sends a null or unverified CommonDomain to callback.onError with
 * a bare Exception, passes transport errors through unchanged, and otherwise hands getContent() to
 * onSuccess. The blacklist calls and getUserList also update the static BLACKLIST set, which
 * isBlacklisted reads, so that set reflects only responses handled by this class since it was
 * loaded. Every call reads the login key from Sheng's current user, so a user must be signed in
 * first.
 */
package com.evmedor.raha.service.impl;

import android.app.Activity;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.FollowUpLimitDialog;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.FriendDomain;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.domain.UserVisitorDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.UserSocialService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SocialServiceImpl implements UserSocialService {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static UserSocialService instance;
    /** The signed-in user's blacklist (ssIds) as the app fetched and changed it; CheckUtils.isBlockedUser reads it. */
    private static final Set<Long> BLACKLIST = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Answers from the local set only, with no network call, so an ssId that neither getUserList
     * nor keepBlacklistChange has added reads as false.
     */
    public static boolean isBlacklisted(long ssId) {
        return BLACKLIST.contains(ssId);
    }

    /** Keeps a done (0) change of the blacklist; the URL it was posted to tells adding from removing. */
    private static void keepBlacklistChange(String url, long ssId, Long result) {
        // A null result or any non-zero code leaves the set as it is. For example, result 0 with
        // ADD_BLACK_LIST_URL adds the ssId, result 0 with CANCEL_BLACK_LIST_URL removes it, and
        // result 0 with any other URL does nothing. The null check comes first so that unboxing in
        // result == 0 cannot throw.
        if (result != null && result == 0 && url.equals(ApiUrls.ADD_BLACK_LIST_URL)) {
            BLACKLIST.add(ssId);
        } else if (result != null && result == 0 && url.equals(ApiUrls.CANCEL_BLACK_LIST_URL)) {
            BLACKLIST.remove(ssId);
        }
    }

    /**
     * Private, so callers can only obtain an instance through getInstance.
     */
    private SocialServiceImpl() {
    }


    public static UserSocialService getInstance() {
        // Creates the instance on the first call and returns that same object on later calls.
        if (instance == null) {
            synchronized (SocialServiceImpl.class) {
                instance = new SocialServiceImpl();
            }
        }
        return instance;
    }

    /**
     * Sends the login key as a form field rather than in the URL, with a checksum over the login
     * key alone, and hands the visitor list to the callback.
     */
    @Override
    public void getVisitors(ResultCallback<List<UserVisitorDomain>> callback) {

        String visitors = ApiUrls.VISIT_LOG_LIST_URL;

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()));

        PostRequest request = OkHttpUtils.post(String.format(visitors));

        request.tag(visitors)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .execute(new ResponseCallBack<CommonDomain<List<UserVisitorDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<UserVisitorDomain>> domain, Request request, Response response) {
                        // A null body or one that fails verifyData ends in onError with an empty
                        // Exception, and the return keeps onSuccess from also firing.
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Formats only the login key into FOLLOW_URL and sends ssId in the body, but the checksum
     * covers both, login key first then ssId.
     */
    @Override
    public void followUser(long ssId, ResultCallback callback) {
        String follow = ApiUrls.FOLLOW_URL;

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId));

        PostRequest request = OkHttpUtils.post(String.format(follow, getLoginKey()));

        request.tag(follow)
                .params("ssId", ssId + "")
                .headers("checkSum", checkSum)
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
                        // The null check guards the unboxing of the Long content. A code of 6
                        // first shows FollowUpLimitDialog, then falls through so onSuccess still
                        // receives the 6; any other code goes straight to onSuccess.
                        if (domain.getContent() != null && domain.getContent() == 6){
                            List<Activity> activityList = Sheng.getInstance().getActivityList();
                            if (activityList != null && !activityList.isEmpty()) {
                                // The last entry of Sheng's activity list is the one the dialog is
                                // attached to.
                                Activity activity = activityList.get(activityList.size() - 1);
                                // A finishing or destroyed activity is skipped because Android
                                // cannot show a dialog window on it; in that case no dialog
                                // appears, but the callback still runs.
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    new FollowUpLimitDialog(activity).show();
                                }
                            }
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * The login key and crId go as form fields; the checksum covers both, login key first.
     */
    @Override
    public void followRoom(long crId, final ResultCallback<Long> callback) {
        String url = ApiUrls.COLLECT_ROOM_URL;
        // Built from the same loginKey and crId values that are sent as form fields below, so the
        // two must be changed together.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), crId));
        OkHttpUtils.post(url).tag(url)
                .params("loginKey", getLoginKey())
                .params("crId", crId + "")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Long>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                        // Uses if/else instead of an early return; either way exactly one callback
                        // fires.
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                        } else {
                            callback.onSuccess(domain.getContent());
                        }
                    }
                });
    }

    /**
     * Puts both the login key and ssId into UNFOLLOW_URL through String.format and sends no form
     * fields. The checksum joins the same two values in the same order.
     */
    @Override
    public void unfollowUser(Long ssId, ResultCallback callback) {

        String unfollow = ApiUrls.UNFOLLOW_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId));
        PostRequest request = OkHttpUtils.post(String.format(unfollow, getLoginKey(), ssId));

        request.tag(unfollow)
                .headers("checkSum", checkSum)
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
                        keepBlacklistChange(unfollow, ssId, domain.getContent());
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Formats the login key and target ssId into ADD_BLACKLIST_URL. On a verified response, it
     * passes the result code and that URL to keepBlacklistChange before the callback runs.
     */
    @Override
    public void blockUser(Long userSsId, ResultCallback callback) {
        String blacklistUrl = ApiUrls.ADD_BLACKLIST_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), userSsId));
        PostRequest request = OkHttpUtils.post(String.format(blacklistUrl, getLoginKey(), userSsId));
        request.tag(blacklistUrl)
                .headers("checkSum", checkSum)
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
                        // Runs before onSuccess, so any change keepBlacklistChange makes is
                        // already visible to isBlacklisted when the callback reacts.
                        keepBlacklistChange(blacklistUrl, userSsId, domain.getContent());
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Mirrors blockUser but uses CANCEL_BLACKLIST_URL, so keepBlacklistChange compares the result
     * code against that URL.
     */
    @Override
    public void unblockUser(Long userSsId, ResultCallback callback) {
        String blacklistUrl = ApiUrls.CANCEL_BLACKLIST_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), userSsId));
        PostRequest request = OkHttpUtils.post(String.format(blacklistUrl, getLoginKey(), userSsId));
        request.tag(blacklistUrl)
                .headers("checkSum", checkSum)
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
                        // Updates the local set before onSuccess, for the same reason as in
                        // blockUser.
                        keepBlacklistChange(blacklistUrl, userSsId, domain.getContent());
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Unlike the other calls here, the checksum leaves out the login key and covers ssId, offset
     * and count only. Those three are formatted into NEW_FRIEND_URL in the same order.
     */
    @Override
    public void getFollowList(long ssId, int offset, int count, ResultCallback<List<UserFollowDomain>> callback) {
        String followList = ApiUrls.NEW_FRIEND_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId, offset, count));
        PostRequest request =
                OkHttpUtils.post(String.format(followList, ssId, offset, count));

        request.tag(followList)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<UserFollowDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<UserFollowDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }


    /**
     * Pages through the blacklist by formatting the login key, offset and count into
     * GET_BLACKLIST_URL. Each page's FriendDomain ssIds are then merged into BLACKLIST.
     */
    @Override
    public void getUserList(int offset, int count, ResultCallback callback) {

        String blacklistUrl = ApiUrls.GET_BLACKLIST_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count));
        PostRequest request =
                OkHttpUtils.post(String.format(blacklistUrl, getLoginKey(), offset, count));

        request.tag(blacklistUrl)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<FriendDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<FriendDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }

                        // A first page (offset 0) rebuilds the set from scratch, so ssIds absent
                        // from the fetched list don't linger; later pages only add. For example,
                        // offset 0 returning ssIds 5 and 9 leaves {5, 9}, and offset 20 returning
                        // 11 then leaves {5, 9, 11}.
                        if (offset == 0) {
                            BLACKLIST.clear();
                        }
                        // A null content is walked as an empty list, so the loop cannot throw and
                        // onSuccess still receives the null.
                        for (FriendDomain friend : domain.getContent() == null ? Collections.<FriendDomain>emptyList() : domain.getContent()) {
                            BLACKLIST.add(friend.getSsId());
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Formats the login key into USER_STATUS_URL and sends ssId as a form field. The Long content,
     * which may be null, goes to the callback as is.
     */
    @Override
    public void getUserStatus(long ssId, ResultCallback callback) {
        String userStatusUrl = ApiUrls.USER_STATUS_URL;

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId));

        PostRequest request = OkHttpUtils.post(String.format(userStatusUrl, getLoginKey()));

        request.tag(userStatusUrl)
                .params("ssId", ssId + "")
                .headers("checkSum", checkSum)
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
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Formats all four values into FOLLOW_LIST_URL and joins them into the checksum in the same
     * order: login key, userSsId, reportType, reportTag. The response content is parsed as a list
     * of UserFollowDomain.
     */
    @Override
    public void reportUser(Long userSsId, Integer reportType, Integer reportTag, ResultCallback callback) {
        String listFollowUrl = ApiUrls.FOLLOW_LIST_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), userSsId, reportType, reportTag));
        PostRequest request = OkHttpUtils.post(String.format(listFollowUrl, getLoginKey(), userSsId, reportType, reportTag));
        request.tag(listFollowUrl)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<UserFollowDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<UserFollowDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }

                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Read again on every call rather than cached, so each request uses whoever is signed in at
     * that moment. If Sheng has no current user, the chained call throws NullPointerException.
     */
    public String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Joins login key, ssId, price and d in that order for the checksum, and formats them in the
     * same order into FANS_LIST_URL. The content is read as a list of UserFollowDomain.
     */
    @Override
    public void sendGiftToUser(Long ssId, Integer price, Integer d, ResultCallback callback) {
        String sendGiftUrl = ApiUrls.FANS_LIST_URL;

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId, price, d));

        PostRequest request = OkHttpUtils.post(String.format(sendGiftUrl, getLoginKey(), ssId, price, d));
        request.tag(sendGiftUrl)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<UserFollowDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<UserFollowDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }

                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Formats the login key into USER_FR_LETTER_URL and sends ssId as a form field, following the
     * same pattern as getUserStatus, and passes on the Long content.
     */
    @Override
    public void getUserDetail(Long ssId, ResultCallback callback) {

        String userDetailUrl = ApiUrls.USER_FR_LETTER_URL;

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId));

        PostRequest request = OkHttpUtils.post(String.format(userDetailUrl, getLoginKey()));

        request.tag(userDetailUrl)
                .params("ssId", ssId + "")
                .headers("checkSum", checkSum)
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
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Formats the boxed offset and count into MUTUAL_FOLLOW_LIST_URL after the login key, and
     * joins them into the checksum in that same order.
     */
    @Override
    public void getOnlineUsers(Integer offset, Integer count, ResultCallback callback) {

        String onlineUrl = ApiUrls.MUTUAL_FOLLOW_LIST_URL;

        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count));

        PostRequest request = OkHttpUtils.post(String.format(onlineUrl, getLoginKey(), offset, count));

        request.tag(onlineUrl)
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<UserFollowDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<UserFollowDomain>> domain, Request request, Response response) {
                        if (domain == null || !domain.verifyData()) {
                            callback.onError(new Exception());
                            return;
                        }
                        callback.onSuccess(domain.getContent());
                    }
                });
    }

    /**
     * Posts ssId as a form field to USER_FOLLOW_RELATION_URL with the login key formatted in, and
     * passes the Long content to the callback.
     */
    @Override
    public void getUserBadges(Long ssId, ResultCallback callback) {
        String userBadgeUrl = ApiUrls.USER_FOLLOW_RELATION_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId));
        PostRequest request = OkHttpUtils.post(String.format(userBadgeUrl, getLoginKey()));

        request.tag(userBadgeUrl)
                .params("ssId", ssId + "")
                .headers("checkSum", checkSum)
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
                        callback.onSuccess(domain.getContent());
                    }
                });
    }
}
