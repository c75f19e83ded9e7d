package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.ContributionRankDomain;
import com.evmedor.raha.domain.SSDictModel;
import com.evmedor.raha.domain.TabDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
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
 * Every method follows one pattern: sign the form values with a checksum header, post them, and
 * report through the callback. A null or unverified body becomes onError with a bare Exception,
 * and a transport failure passes the library's exception on.
 */
public class IChatRoomServiceImpl implements IChatRoomService {
	/**
	 * 按类型获取消费信息列表
	 */
	@Override
	public void setMicSeat(int type,int seat,int stat, final ResultCallback callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(type));
        final String url = ApiUrls.TOTAL_TOP_MONTHLY_URL;

        PostRequest request = OkHttpUtils.post(url).tag(url).params("type", String.valueOf(type))
                .headers("checkSum", checkSum);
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
                callback.onError(e);
            }


        });
    }
	/**
	 * 搜索房间
	 */
	@Override
	public void searchRooms(final long roomTagId,final String version,final int offset,final int count, final ResultCallback<List<ChatRoomInfoDomain>> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(roomTagId,version,offset,count));
		final String url = ApiUrls.HOT_ROOM_IOS_CHECK_URL;
		// IF_NONE_CACHE_REQUEST with cacheTime 15 * 1000L means a stored response up to 15 000 ms
		// old can be delivered with isFromCache true, without a network round trip. A second
		// search with the same values inside 15 s may therefore show stale rooms.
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
					// This is the only method that tolerates a null callback. Elsewhere a null
					// callback throws inside the response handler.
					if (callback != null) {
						callback.onSuccess(roomInfoDomainList.getContent());
					}
				} else {
					if (callback != null) {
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
		// currentLoginKey() is read once for the checksum and again for the form. The signature
		// matches the sent key only if both reads return the same value.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),crId,microphoneId,lockState));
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
		// The checksum covers all sixteen form values plus loginKey, in the same order as the
		// params below. Adding, removing or reordering a param means changing this list the same
		// way, or the checksum no longer describes the request.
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
		final String url = ApiUrls.UPDATE_ROOM4_URL;
		// Int and long values become text through + "". A null String argument is passed to
		// params() as is.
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
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey()));
		final String url = ApiUrls.ANIME_AUDIO_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey", currentLoginKey())
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Integer>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Integer> integerCommonDomain, Request request, Response response) {
				// Content must also be non-null here, so onSuccess never receives null. Methods
				// without this check can hand a null content to onSuccess.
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
		// The key is read once into a local, so the checksum and the loginKey param always carry
		// the same value.
		String loginKey = currentLoginKey();
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,ssId,type,cycle));
		final String url = ApiUrls.SS_STATS_URL;
		// ssId is sent under the key toSsId, but it is signed in the same position it holds in
		// joinParams.
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("toSsId",String.valueOf(ssId))
				.params("type",String.valueOf(type))
				.params("cycle", String.valueOf(cycle))
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<ContributionRankDomain>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<ContributionRankDomain> ContributionRankDomainCommonDomain, Request request, Response response) {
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
		String loginKey = currentLoginKey();
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,type));
		final String url = ApiUrls.TAB_INFO_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("type",""+type)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<List<TabDomain>>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<TabDomain>> ContributionRankDomainCommonDomain, Request request, Response response) {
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
		String loginKey = currentLoginKey();
		// roomId is a boxed Long. A null value is sent as the text "null" through string
		// concatenation.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey,roomId));
		final String url = ApiUrls.GAMECHIP_START_URL;
		PostRequest request = OkHttpUtils.post(url).tag(url)
				.params("loginKey",loginKey)
				.params("crId",""+roomId)
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonDomain<Long>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> ContributionRankDomainCommonDomain, Request request, Response response) {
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
	 * Posts loginKey and crId and returns the Long content unchanged, which may be null when the
	 * body verifies without content.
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
		// The language mode is both signed and sent as lan, so the returned dictionary depends on
		// the mode current at call time. A mode change does not refresh lists already fetched.
		String lan = Sheng.getInstance().getMode() + "";
		// code and type are boxed Longs. A null value is sent as the text "null" by the
		// concatenation below.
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
	 * Posts loginKey, crId and microphoneId. onSuccess fires only with non-null content.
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
		// Only the two ids are signed. No loginKey is part of this request.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId0,ssId1));
		final String url = ApiUrls.HEADDRESS_1V1_URL;

		PostRequest request = OkHttpUtils.post(url).tag(url).params("ssId0", ssId0 + "").params("ssId1",ssId1 + "")
				.headers("checkSum", checkSum);
		request.execute(new ResponseCallBack<CommonListDomain<ChatRoomMicPhoneDomain>>() {
			@Override
			public void onResponse(boolean isFromCache, CommonListDomain<ChatRoomMicPhoneDomain>
					chatRoomMicPhoneDomainCommonDomain, Request request, Response response) {
				if (chatRoomMicPhoneDomainCommonDomain != null && chatRoomMicPhoneDomainCommonDomain.verifyData()) {
					// The callback is raw, so the list content is passed through without type
					// checks. Callers must cast it themselves.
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
		// currentLoginKey() is read here and again for the form. Both reads must agree for the
		// checksum to match.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),userId,roomType,roomTitle,roomAffiche,roomTag,type));
		final String url = ApiUrls.UPDATE_USER_ROOM_URL;

		// userId is sent under the form key urId.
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
				// The transport exception is dropped, so callers get a bare Exception with no
				// message or cause.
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
		// The caller supplies the loginKey instead of taking currentLoginKey(), so the request is
		// signed with the key given.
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
					// Content -500 is treated as an expired login. The null check comes first
					// because comparing with a null Long would throw while unboxing.
					if(resultDescCommonDomain.getContent() != null && -500 == resultDescCommonDomain.getContent()){
						ToastHelper.showShort("登录已过期，请重新登录");
					}
					// onSuccess runs even for -500, after the toast. Callers must inspect the
					// value themselves and not treat success as a completed action.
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
}
