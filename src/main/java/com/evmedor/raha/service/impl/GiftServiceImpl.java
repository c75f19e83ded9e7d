/*
 * Wraps the gift endpoints of the server as asynchronous POST requests and hands their decoded
 * results to a caller-supplied ResultCallback. Every method joins some request values with
 * CheckSumUtils.joinParams, base64-encodes them into a checkSum header, adds the same values as
 * string form parameters and tags the request with its URL. Many of the calls start with the
 * current user's login key, which getLoginKey reads from the Sheng singleton at call time. A null
 * body or one that fails verifyData becomes onError with a message-less Exception. Some methods
 * drop cache-sourced responses, and listGiftWallCached turns caching on.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AjaxJson;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.GiftWallModel;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.domain.SSGiftWallModel;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.GiftService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A default implementation of GiftService API
 */
public class GiftServiceImpl implements GiftService {

	/**
	 * Shared instance handed out by getInstance; the private constructor leaves no other way to
	 * create one.
	 */
	private static GiftService instance;

	private GiftServiceImpl() {

	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static GiftService getInstance() {
		if (null == instance) {
			synchronized (GiftServiceImpl.class) {
				instance = new GiftServiceImpl();
			}
		}
		return instance;
	}

	@Override
	public void submitLottery(String lotteryNum, final ResultCallback<Integer> resultCallback) {
		// The checksum input is the login key followed by the lottery number, the same values and
		// order as the loginKey and lotteryNum parameters below.
		String checkJoinSum = CheckSumUtils.joinParams(getLoginKey(), lotteryNum);
		String checkSum = CheckSumUtils.getBase64Checksum(checkJoinSum);
		String url = GiftService.SUBMIT_LOTTERY_URL;
		PostRequest postRequest = OkHttpUtils.post(url)//
				.tag(url)//
				.params("loginKey", getLoginKey())//
				.params("lotteryNum", lotteryNum)//
				.headers("checkSum", checkSum);//
		// The server content is read as CommonDomain<Integer>, and its Integer is passed to
		// onSuccess.
		postRequest.execute(new ResponseCallBack<CommonDomain<Integer>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				resultCallback.onError(e);
			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Integer> callback, Request request, Response response) {
				// A response marked as coming from cache is dropped without calling
				// resultCallback, so only a network response can reach onSuccess or the verifyData
				// error path.
				if (isFromCache)
					return;
				// Success needs a non-null body whose verifyData passes; otherwise the caller gets
				// a new Exception with no message rather than the server's reply.
				if (callback != null && callback.verifyData()) {
					resultCallback.onSuccess(callback.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}

		});
	}

	@Override
	public void sendGift(Long ssId, Long giftId, int amount, int giftFlag, int slot, String lottery,
			final ResultCallback resultCallback) {
		// 合法性校验字段,根据接口不同顺序有变化
		String data = CheckSumUtils.joinParams(getLoginKey(), ssId, giftId, "-1", amount, giftFlag, slot,
				lottery);
		// The joined values follow the existing ordering note: loginKey, ssId, giftId, the literal
		// "-1", amount, giftFlag, slot and lottery. For ssId 5, giftId 7, amount 1, giftFlag 0 and
		// slot 2, the sequence is loginKey, 5, 7, "-1", 1, 0, 2, lottery. These values match the
		// roomId, workId and timeStamp parameters below.
		String sign = CheckSumUtils.getBase64Checksum(data);
		String url = GiftService.SEND_GIFT_URL;// 请求的接口地址
		// Numbers are sent by appending "" to them, so a null ssId or giftId goes out as the text
		// "null" (Java string concatenation) instead of failing here.
		OkHttpUtils.post(url)//
				.tag(url)// 设置tag,可以用来取消网络请求，这里使用 url 作为tag
				.params("loginKey", getLoginKey())// 添加参数
				.params("toSsId", ssId + "")//
				.params("giftId", giftId + "")//
				.params("roomId", "-1")//
				.params("number", amount + "")//
				.params("type", giftFlag + "")//
				.params("workId", slot + "")//
				.params("timeStamp", lottery)//
				.headers("checkSum", sign)//
				.execute(new ResponseCallBack<CommonDomain<SSGiftAjaxModelDomain>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        resultCallback.onError(e);
                    }
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<SSGiftAjaxModelDomain> result, Request request, Response response) {
                        // As in submitLottery, a cache-sourced response is ignored, and only a
                        // verified network body is passed on as SSGiftAjaxModelDomain content.
                        if (isFromCache)
                            return;
                        if (result == null || !result.verifyData()) {
                            resultCallback.onError(new Exception());
                        } else {
                            resultCallback.onSuccess(result.getContent());
                        }
                    }
                });
	}

	@Override
	public void fetchCount(final ResultCallback<Integer> resultCallback) {
		// The checksum covers the login key alone, which is also the only parameter sent.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()));
		String url = GiftService.FETCH_COUNT_URL;
		PostRequest postRequest = OkHttpUtils.post(url)//
				.tag(url)//
				.params("loginKey", getLoginKey())//
				.headers("checkSum", checkSum);
		postRequest.execute(new ResponseCallBack<CommonDomain<Integer>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				resultCallback.onError(e);

			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Integer> result, Request request, Response response) {
				// Cached responses are skipped, so the count reported to the caller comes from a
				// network reply.
				if (isFromCache)
					return;
				if (result != null && result.verifyData()) {
					resultCallback.onSuccess(result.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}

		});
	}

	@Override
	public void listGiftWall(int workId, int flag, final ResultCallback resultCallback) {
		// The checksum is built from workId and flag in that order. The same two values go out as
		// the offset and count parameters, so this order must follow the parameter order.
		String data = CheckSumUtils.joinParams(workId, flag);// 合法性校验字段
		String checkSum = CheckSumUtils.getBase64Checksum(data);// 将生成好的数据再次进行加密为checksum生成系统需要的数据
		String url = ApiUrls.GIFT_WALL_V3_URL;
		PostRequest request = OkHttpUtils.post(url)//
				.tag(url)//
				.params("offset", workId + "")// 增加字符串类型的参数
				.params("count", flag + "")//
				.headers("checkSum", checkSum);//
		request.execute(new ResponseCallBack<CommonDomain<List<SSGiftWallModel>>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				resultCallback.onError(e);
			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<SSGiftWallModel>> result, Request request, Response response) {
				// This handler has no isFromCache check, so a response the request layer marks as
				// cached goes through verifyData like a fresh one.
				if (result != null && result.verifyData()) {
					resultCallback.onSuccess(result.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}
		});
	}

	@Override
	public void getGiftWall(long ssId, final ResultCallback<GiftWallModel> resultCallback) {
		// Only ssId feeds the checksum, and no login key is sent with this request.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId));
		String url = GiftService.GET_GIFT_WALL_URL;
		PostRequest postRequest = OkHttpUtils.post(url)//
				.tag(url)//
				.params("ssId", ssId + "")//
				.headers("checkSum", checkSum);//
		postRequest.execute(new ResponseCallBack<CommonDomain<GiftWallModel>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				resultCallback.onError(e);
			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<GiftWallModel> result, Request request, Response response) {
				if (result != null && result.verifyData()) {
					resultCallback.onSuccess(result.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}
		});
	}

	@Override
	public void getGiftWallDetail(long ssId, final ResultCallback<GiftWallModel> resultCallback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId));
		String url = GiftService.GET_GIFT_WALL_DETAIL_URL;
		// Same request and response handling as getGiftWall; only the endpoint URL differs.
		PostRequest postRequest = OkHttpUtils.post(url)//
				.tag(url)//
				.params("ssId", ssId + "")//
                .headers("checkSum", checkSum);//
        postRequest.execute(new ResponseCallBack<CommonDomain<GiftWallModel>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                resultCallback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<GiftWallModel> result, Request request, Response response) {
                if (result != null && result.verifyData()) {
                    resultCallback.onSuccess(result.getContent());
                } else {
                    resultCallback.onError(new Exception());
                }
            }
        });
    }

	@Override
	public void listGifts(Long type, Long offset, Long count, final ResultCallback<List<GiftDomain>> resultCallback) {
		// The checksum order (loginKey, type, offset, count) is the same as the parameter order
		// below. Null Long arguments are joined and sent as they stand.
		String data = CheckSumUtils.joinParams(getLoginKey(), type, offset, count);
		String sign = CheckSumUtils.getBase64Checksum(data);
		String url = ApiUrls.CHECK_GIFT_LIST_URL;
		PostRequest request = OkHttpUtils.post(url)//
				.tag(url)//
				.params("loginKey", getLoginKey())//
				.params("type", type + "")//
				.params("offset", offset + "")//
				.params("count", count + "")//
				.headers("checkSum", sign);//
		// The reply is parsed as CommonListDomain, not CommonDomain, and its content is delivered
		// as the List<GiftDomain>.
		request.execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {
			@Override
			public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> callback, Request request, Response response) {
				if (callback != null && callback.verifyData()) {
					resultCallback.onSuccess(callback.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}

			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				// The transport exception is not forwarded; the caller receives a fresh Exception,
				// so it cannot tell a network failure from a failed verifyData.
				resultCallback.onError(new Exception());
			}
		});
	}

	@Override
	public void listGiftWallCached(int offset, int count, final ResultCallback<List<SSGiftWallModel>> resultCallback) {
		// type is fixed at 1 and is joined after offset and count. For offset 0 and count 20, the
		// checksum input is 0, 20, 1, which matches the three parameters sent.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(offset, count, 1));
		String url = ApiUrls.GIFT_WALL_URL;
		// Caching is switched on for this request with IF_NONE_CACHE_REQUEST and a cacheTime of
		// 5000. The handlers below have no isFromCache check, so a cached list is delivered to the
		// caller like a network one.
		PostRequest request = OkHttpUtils.post(url)//
				.tag(url)//
				.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)//
				.cacheTime(5000)//
				.params("offset", offset + "")//
				.params("count", count + "")//
				.params("type", 1 + "")//
				.headers("checkSum", checkSum);//
		request.execute(new ResponseCallBack<CommonDomain<List<SSGiftWallModel>>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				// This is the only method that checks resultCallback for null; it lets callers
				// pass null to fire the request without getting results.
				if (resultCallback != null) {
					resultCallback.onError(e);
				}
			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<SSGiftWallModel>> result, Request request, Response response) {
				// The null checks sit inside each branch, so a null callback silently drops both
				// success and failure.
				if (result != null && result.verifyData()) {
					if (resultCallback != null) {
						resultCallback.onSuccess(result.getContent());
					}
				} else {
					if (resultCallback != null) {
						resultCallback.onError(new Exception());
					}
				}
			}
		});
	}

	@Override
	public void sendGiftToRoom(Long ssId, Long giftId, String roomId, int amount, int giftFlag, String lottery,
			final ResultCallback resultCallback) {
		// 合法性校验字段,根据接口不同顺序有变化
		String data = CheckSumUtils.joinParams(getLoginKey(), ssId, giftId, roomId, amount, giftFlag, lottery);
		// Unlike sendGift, the checksum uses the caller's roomId where sendGift uses "-1", and it
		// has no slot value. The sequence is loginKey, ssId, giftId, roomId, amount, giftFlag,
		// lottery, matching the parameters below, with no workId parameter.
		String checkSum = CheckSumUtils.getBase64Checksum(data);
		String url = GiftService.SEND_GIFT_TO_ROOM_URL;
		PostRequest postRequest = OkHttpUtils.post(url)//
				.tag(url)//
				.params("loginKey", getLoginKey())//
				.params("toSsId", ssId + "")//
				.params("giftId", giftId + "")//
				.params("roomId", roomId)//
				.params("number", amount + "")//
				.params("type", giftFlag + "")//
				.params("timeStamp", lottery)//
				.headers("checkSum", checkSum)//
				;
		postRequest.execute(new ResponseCallBack<CommonDomain<SSGiftAjaxModelDomain>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				resultCallback.onError(e);
			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<SSGiftAjaxModelDomain> result, Request request, Response response) {
				// Cache-sourced replies are dropped here too, so a gift send is reported only from
				// a network response.
				if (isFromCache)
					return;
				if (result != null && result.verifyData()) {
					resultCallback.onSuccess(result.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}
		});
	}

	/**
	 * Reads the current user from the Sheng singleton each time. The request methods call it once
	 * for the checksum and again for the loginKey parameter, so both reads use the user that is
	 * current at that moment.
	 */
	public String getLoginKey() {
		return Sheng.getInstance().getCurrentUser().getLoginKey();
	}

	@Override
	public void fetchTotal(final ResultCallback<Long> resultCallback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()));
		String url = GiftService.FETCH_TOTAL_URL;
		PostRequest postRequest = OkHttpUtils.post(url)//
				.tag(url)//
				.params("loginKey", getLoginKey())//
				.headers("checkSum", checkSum);//
		// The content is read as a Long, unlike fetchCount, which reads an Integer from the same
		// kind of login-key-only request.
		postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				resultCallback.onError(e);
			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<Long> result, Request request, Response response) {
				if (isFromCache)
					return;
				if (result != null && result.verifyData()) {
					resultCallback.onSuccess(result.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}
		});
	}

	@Override
	public void sendLuckStarGift(long giftLuckStarId, final ResultCallback resultCallback) {
		// The mode value from Sheng is sent as the language parameter and joined between the login
		// key and giftLuckStarId, the same order as the parameters.
		int language = Sheng.getInstance().getMode();
		String data = CheckSumUtils.joinParams(getLoginKey(), language, giftLuckStarId);
		String sign = CheckSumUtils.getBase64Checksum(data);
		String url = GiftService.SEND_LUCK_STAR_GIFT_URL;
		PostRequest postRequest = OkHttpUtils.post(url)//
				.tag(url)//
				.params("loginKey", getLoginKey())//
				.params("language", language + "")//
				.params("giftLuckStarId", giftLuckStarId + "")//
				.headers("checkSum", sign);//
		// The reply content type is AjaxJson, and it is passed unchanged to onSuccess once
		// verifyData passes and the response is not from cache.
		postRequest.execute(new ResponseCallBack<CommonDomain<AjaxJson>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				resultCallback.onError(e);
			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<AjaxJson> result, Request request, Response response) {
				if (isFromCache)
					return;
				if (result != null && result.verifyData()) {
					resultCallback.onSuccess(result.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}
		});
	}

	@Override
	public void listGiftsByType(int typeFlag, final ResultCallback<List<GiftDomain>> resultCallback) {
		// The checksum is the login key followed by typeFlag, matching the two parameters sent.
		String data = CheckSumUtils.joinParams(getLoginKey(), typeFlag);
		String sign = CheckSumUtils.getBase64Checksum(data);
		String url = ApiUrls.DML_GIFT_LIST_URL;
		PostRequest request = OkHttpUtils.post(url)//
				.tag(url)//
				.params("loginKey", getLoginKey())//
				.params("typeFlag", typeFlag + "")//
				.headers("checkSum", sign);//
		request.execute(new ResponseCallBack<CommonListDomain<GiftDomain>>() {

			@Override
			public void onResponse(boolean isFromCache, CommonListDomain<GiftDomain> callback, Request request, Response response) {
				if (callback != null && callback.verifyData()) {
					resultCallback.onSuccess(callback.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}

			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				// As in listGifts, the original exception is replaced by a new empty Exception
				// before reaching the caller.
				resultCallback.onError(new Exception());
			}

		});
	}

	@Override
	public void listGiftWallByType(int type, int offset, int count, final ResultCallback<List<SSGiftWallModel>> resultCallback) {
		// Same checksum order as listGiftWallCached (offset, count, type), but here type comes
		// from the caller, and the endpoint and request have no cache settings.
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(offset, count, type));
		String url = ApiUrls.GIFT_WALL_BY_TYPE_URL;
		PostRequest request = OkHttpUtils.post(url)//
				.tag(url)//
				.params("offset", offset + "")//
				.params("count", count + "")//
				.params("type", type + "")//
				.headers("checkSum", checkSum);//
		request.execute(new ResponseCallBack<CommonDomain<List<SSGiftWallModel>>>() {
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				resultCallback.onError(e);
			}

			@Override
			public void onResponse(boolean isFromCache, CommonDomain<List<SSGiftWallModel>> result, Request request, Response response) {
				// No isFromCache check; any verified body, cached or not, is returned as the wall
				// list.
				if (result != null && result.verifyData()) {
					resultCallback.onSuccess(result.getContent());
				} else {
					resultCallback.onError(new Exception());
				}
			}
		});
	}

}
