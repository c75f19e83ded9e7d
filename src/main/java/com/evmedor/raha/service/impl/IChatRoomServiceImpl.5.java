package com.evmedor.raha.service.impl;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomBgDomain;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.GameChipAutoResultBean;
import com.evmedor.raha.domain.RouletteChipBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.widget.ToastHelper;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each method posts form fields to one ApiUrls endpoint, tags the request with that URL and adds a
 * checkSum header built from the same values. A missing or unverified body turns into onError with
 * a bare Exception, and transport failures pass the library's exception through.
 */
public class IChatRoomServiceImpl implements IChatRoomService {

    @Override
    public void getTransactionHistory(long dataSourceId, long lastId, long limit, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback) {
        getLoginKey();

        // The checksum covers dataSourceId, lastId and limit in the order they are sent as ssId,
        // offset and count. Adding, removing or reordering a field here means changing this list
        // to match.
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
                // A null content counts as a failure here, so onSuccess only ever receives a
                // non-null list.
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

    @Override
    public void buyVipMembership(long crId, long costCoin, final ResultCallback<Long> callback) {
        String loginKey = getLoginKey();

        // The checksum order is loginKey, crId, costCoin, the same order as the form fields below.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, crId, costCoin));
        final String url = ApiUrls.TOP_SEAT_URL;
        // costCoin travels in the form under the field name microphoneId, so the checksum's third
        // value and this field carry the same number.
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", loginKey)
                .params("crId", crId + "")
                .params("microphoneId", costCoin + "")
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> body, Request request, Response response) {
                // Null content is rejected, so onSuccess always gets a non-null Long.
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

    @Override
    public void setRoomPassword(String crId, int microphoneId, String loginKey, final ResultCallback callback) {
        // The checksum order is loginKey, crId, microphoneId. microphoneId is an int and is sent
        // as its decimal text.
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
                // Content is not null-checked here, so onSuccess can receive null.
                if (body == null || !body.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    // -500 means the login session has expired
                    if (body.getContent() != null && -500 == body.getContent()) {
                        ToastHelper.showShort("登录已过期，请重新登录");
                    }
                    // onSuccess still fires when the content is -500, after the toast. Callers
                    // have to check the value themselves to react to the expired session.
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
    public void getRoomAnnouncement(String crId, final ResultCallback callback) {
        // Only crId is checksummed, and it is sent under the field name key.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId));

        final String url = ApiUrls.ROOM_ANNOUNCEMENT_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("key", crId)
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonDomain<List<ChatRoomInfoDomain>>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ChatRoomInfoDomain>> body, Request request, Response response) {
                // On success the callback gets the raw List<ChatRoomInfoDomain>, which may be
                // null.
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

    @Override
    public void getRoomRank(long crId, String roomBackground, int type, final ResultCallback<Integer> callback) {
        // The checksum takes roomBackground and type in the same order as the imgUrl and type
        // fields below.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), crId, roomBackground, type));
        final String url = ApiUrls.MAKE_CUSTOM_BG_V2_URL;
        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", getLoginKey())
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
    public void favoriteRoom(long roomId, long opt, final ResultCallback callback) {
        // Only roomId goes into the checksum. opt is sent as version without being covered by it.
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
                // With a null callback a successful or rejected response is dropped without error.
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
                // A new Exception is passed instead of e, so the transport cause does not reach
                // the caller.
                callback.onError(new Exception());
            }
        });
    }


    @Override
    public void getRouletteChips(Long crId, final ResultCallback<RouletteChipBean> callback) {
        String loginKey = getLoginKey();

        // The checksum covers loginKey and crId. crId is a boxed Long, so a null value is sent as
        // the text "null" by the concatenation below.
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

    @Override
    public void updateRoomInfo(final ChatRoomInfoDomain chatRoomInfoDomain, final ResultCallback<Long> callback) {
        // The room fields are read once so that the checksum and the form are built from the same
        // values.
        long crId = chatRoomInfoDomain.getCrId();
        String roomIcon2 = chatRoomInfoDomain.getRoomIcon2();
        String roomVideo = chatRoomInfoDomain.getRoomVideo();
        String roomTitle = chatRoomInfoDomain.getRoomTitle();
        long roomTagId = chatRoomInfoDomain.getRoomTagId();
        String showType = chatRoomInfoDomain.getShowType();
        long nationInt = chatRoomInfoDomain.getCountryCode();
        int language = chatRoomInfoDomain.getLanguageCode();

        // The checksum order must follow the form order: loginKey, crId, roomIcon2, roomVideo,
        // roomTitle, roomTagId, showType, countryCode, language.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), crId, roomIcon2, roomVideo, roomTitle, roomTagId, showType, nationInt, language));
        final String url = ApiUrls.UPDATE_ROOM18_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", getLoginKey())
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
    public void getAutoBetResult(long crId, final ResultCallback<GameChipAutoResultBean> callback) {
        String loginKey = getLoginKey();

        // The checksum covers loginKey and crId in the order they are sent.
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
    public void reportRoom(long ssId, String crId, final ResultCallback callback) {
        // The checksum covers loginKey, ssId and crId. ssId is sent as toSsId.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId, crId));
        final String url = ApiUrls.ADD_ROOM_BLACK_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", getLoginKey())
                .params("toSsId", String.valueOf(ssId))
                .params("crId", crId)
                .headers("checkSum", checkSum);

        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> body, Request request, Response response) {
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

    @Override
    public void getRoomsByCategory(long ssId, int type, int countryCode, int page, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
        // The checksum order is ssId, type, countryCode, page, pageSize, matching the fields ssId,
        // roomTagId, language, offset and count.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId, type, countryCode, page, pageSize));
        final String url = ApiUrls.RECOMMEND_ROOM_GROUP_BY_ID_URL;
        String requestUrl = url + "?" + CheckSumUtils.joinParams(type, countryCode, page, pageSize);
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
                // The callback may be null here. Server-side rejections carry the message "服务端异常"
                // so callers can tell them from transport errors.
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

    @Override
    public void getPlazaRoom(final ResultCallback<PlazaRoom> callback) {
        // Only the login key is checksummed.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()));
        final String url = ApiUrls.PLAZA_ROOM_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonDomain<PlazaRoom>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonDomain<PlazaRoom> body, Request request, Response response) {
                // Null content is rejected, so onSuccess always receives a PlazaRoom instance.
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
     */
    public class PlazaRoom implements Serializable {
        private long broadcastCoin;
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
        // A missing login key becomes an empty value, so both the checksum and the loginKey field
        // get a string instead of null.
        String login = getLoginKey();
        if (login == null) {
            login = "";
        }
        // The checksum order is login, tagId, nationInt, page, pageSize, matching loginKey,
        // roomTagId, language, offset and count.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(login, tagId, nationInt, page, pageSize));
        final String url = ApiUrls.RECOMMEND_ROOM_GROUP_URL;
        String requestUrl = url + "?" + CheckSumUtils.joinParams(tagId, nationInt, page, pageSize);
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
                // The callback may be null here. A rejected body carries the message "服务端异常", as
                // in getRoomsByCategory.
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

    @Override
    public void getExpenseByUser(String toUserCrId, int type, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback) {
        // The checksum covers loginKey, toUserCrId and type in the order they are sent.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), toUserCrId, type));

        final String url = ApiUrls.EXPENSE_TOTAL_NEW_URL;

        PostRequest request = OkHttpUtils.post(url)
                .tag(url)
                .params("loginKey", getLoginKey())
                .params("crId", toUserCrId)
                .params("type", String.valueOf(type))
                .headers("checkSum", checkSum);

        // This response is parsed as CommonListDomain rather than CommonDomain<List>, and its
        // getContent() is handed to the callback unchecked for null.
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
}
