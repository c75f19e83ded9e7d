/*
 * Loads three related-room lists, each answered as a list of RelatedRoomInfoDomain through one
 * shared execute helper. The first two put the login key, offset, count and language into the URL
 * with String.format and post no form fields. The third posts to a fixed URL and sends those four
 * values as form fields. Every request signs the same four values, in the same order, into the
 * checkSum header.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.RelatedRoomInfoDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The rooms related to the user: rooms of mutual follows, of followed users, and the mutually
 * followed rooms the user visited. Pages by offset and count; language is the app's mode.
 */
public class RelatedRoomService {

    private static RelatedRoomService instance;

    private RelatedRoomService() {
    }

    /**
     * Creates the instance when the field is still null and returns the field.
     */
    public static RelatedRoomService getInstance() {
        if (instance == null) {
            synchronized (RelatedRoomService.class) {
                instance = new RelatedRoomService();
            }
        }
        return instance;
    }

    /**
     * Read per request, so each of the two reads in one method sees whichever user is current.
     */
    private String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /** Rooms of mutual follows (GET_FOLLOW_CHATROOM_LIST_URL: loginKey, offset, count, language in the path). */
    public void loadRelatedRoomsByOffset(int offset, int count, int language, ResultCallback<List<RelatedRoomInfoDomain>> callback) {
        String url = ApiUrls.GET_FOLLOW_CHATROOM_LIST_URL;
        // Signed in the order loginKey, offset, count, language, the same order String.format
        // fills the path; with offset 0, count 20 and language 1, the checksum input is joinParams
        // of the key, 0, 20 and 1.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count, language));
        // The tag is the unformatted template, so every page of this list carries the same tag
        // even though the formatted URL differs.
        execute((PostRequest) OkHttpUtils.post(String.format(url, getLoginKey(), offset, count, language)).tag(url)
                .headers("checkSum", checkSum), callback);
    }

    /** Rooms of followed users (GET_MUTUAL_FOLLOW_AND_VISIT_URL: loginKey, offset, count, language in the path). */
    public void loadFollowingRooms(int offset, int count, int language, ResultCallback<List<RelatedRoomInfoDomain>> callback) {
        String url = ApiUrls.GET_MUTUAL_FOLLOW_AND_VISIT_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count, language));
        execute((PostRequest) OkHttpUtils.post(String.format(url, getLoginKey(), offset, count, language)).tag(url)
                .headers("checkSum", checkSum), callback);
    }

    /** Mutually followed rooms the user visited (GET_MUTUAL_FOLLOW_AND_VISIT_ROOM_URL: the values as form fields). */
    public void loadRelatedRoomsFixedUrl(int offset, int count, int language, ResultCallback<List<RelatedRoomInfoDomain>> callback) {
        String url = ApiUrls.GET_MUTUAL_FOLLOW_AND_VISIT_ROOM_URL;
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), offset, count, language));
        // The numbers are turned into strings for the form while the checksum was built from the
        // raw ints; both follow the same order.
        execute(OkHttpUtils.post(url).tag(url)
                .params("loginKey", getLoginKey())
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .params("language", String.valueOf(language))
                .headers("checkSum", checkSum), callback);
    }

    /**
     * On a null or unverified body the callback gets a bare Exception with no message, so a caller
     * cannot tell those two cases apart.
     */
    private void execute(PostRequest request, final ResultCallback<List<RelatedRoomInfoDomain>> callback) {
        request.execute(new ResponseCallBack<CommonDomain<List<RelatedRoomInfoDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<RelatedRoomInfoDomain>> result, Request request, Response response) {
                if (result != null && result.verifyData()) {
                    callback.onSuccess(result.getContent());
                } else {
                    callback.onError(new Exception());
                }
            }
        });
    }
}
