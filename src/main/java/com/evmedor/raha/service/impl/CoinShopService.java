/*
 * Wraps coin-shop and discount endpoints as asynchronous POST calls, each reporting back through a
 * ResultCallback. Every method joins its request values with CheckSumUtils.joinParams,
 * Base64-encodes the result as a checksum and sends it in a "checkSum" header beside the same
 * values as form parameters. The response is parsed into a CommonDomain or CommonListDomain. The
 * content reaches onSuccess only when the parsed body is non-null and passes verifyData. A
 * transport error is passed on unchanged, and a rejected body becomes a message-less Exception.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChangeCoinDomain;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.ICommoditySheetService.DiscountBean;
import com.evmedor.raha.utils.CheckSumUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CoinShopService {
	/**
	 * Single shared instance, created on the first getInstance call and returned by every later
	 * call.
	 */
	private static CoinShopService instance=null;

	/**
	 * Read at call time, so each request carries the login key of whichever user Sheng reports as
	 * current when the method runs.
	 */
	private String currentLoginKey(){
		return Sheng.getInstance().getCurrentUser().getLoginKey();
	}

	private CoinShopService(){

	}
	/**
	 * Builds the instance only while the field is still null; after the first assignment the same
	 * object is returned.
	 */
	public static CoinShopService getInstance(){
		if(instance==null){
			synchronized (CoinShopService.class){
				instance = new CoinShopService();
			}
		}
		return 	instance;
	}


	/**
	 * Asks for change-coin items with the type fixed at 7, and the checksum covers only that
	 * value. Success passes the list content through a raw ResultCallback.
	 */
	public void getChangeCoins(final ResultCallback callback){
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils
				.joinParams(7));
		String tag = ApiUrls.COMMODITY_APPLES_URL;
		// The URL is the constant formatted with 7, while the request tag stays the unformatted
		// constant.
		OkHttpUtils.post(String.format(tag, 7))
				.tag(tag)
				.params("type", 7 + "")
				.headers("checkSum", checkSum)
				.execute(new ResponseCallBack<CommonListDomain<ChangeCoinDomain>>() {
					@Override
					public void onError(boolean isFromCache, Call call, Response response, Exception e) {
						callback.onError(e);
					}
					@Override
					public void onResponse(boolean isFromCache, CommonListDomain<ChangeCoinDomain> domain, Request request, Response response) {

						// A null body or one that fails verifyData is reported as an error, so
						// onSuccess only ever receives content the domain object accepted.
						if(domain!=null&&domain.verifyData()){
							callback.onSuccess(domain.getContent());
						}else {
							callback.onError(new Exception());
						}
					}
				});
	}

	/**
	 * The checksum joins the login key and type 2 in the same order they are sent as parameters.
	 * The current login key is read once for the checksum and again for the parameter.
	 */
	public void	getDiscount(final ResultCallback<DiscountBean> callback){
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils
				 .joinParams(currentLoginKey(),2));

		String tag = ApiUrls.RECHARGE_MON_DIS_URL;
		OkHttpUtils.post(tag)
				.tag(tag)
				.params("loginKey",currentLoginKey())
				.params("type",String.valueOf(2))
				.headers("checkSum", checkSum)
				.execute(new ResponseCallBack<CommonDomain<DiscountBean>>() {
					@Override
					public void onError(boolean isFromCache, Call call, Response response, Exception e) {
						callback.onError(e);

					}

					@Override
					public void onResponse(boolean isFromCache, CommonDomain<DiscountBean> domain, Request request, Response response) {

						if(domain!=null&&domain.verifyData()){
							callback.onSuccess(domain.getContent());
						}else {
							callback.onError(new Exception());
						}

					}
				});
	}


	/**
	 * Works like getChangeCoins but takes the type from the caller and uses a different URL
	 * constant. For type 3 the checksum covers just 3, the form sends type=3, and the URL is that
	 * constant formatted with 3.
	 */
	public void getChangeCoinsByType(int type,final ResultCallback callback){
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils
				.joinParams(type));
		String tag = ApiUrls.COMMODITY_GET_URL;
		OkHttpUtils.post(String.format(tag, type))
				.tag(tag)
				.params("type", type + "")
				.headers("checkSum", checkSum)
				.execute(new ResponseCallBack<CommonListDomain<ChangeCoinDomain>>() {
					@Override
					public void onError(boolean isFromCache, Call call, Response response, Exception e) {
						callback.onError(e);
					}
					@Override
					public void onResponse(boolean isFromCache, CommonListDomain<ChangeCoinDomain> domain, Request request, Response response) {
						if(domain!=null&&domain.verifyData()){
							callback.onSuccess(domain.getContent());
						}else {
							callback.onError(new Exception());
						}
					}
				});
	}

	/**
	 * The userId argument is sent under the "commodityId" parameter with type fixed at 1. The
	 * checksum joins login key, 1, userId and username in that order, and the content reaches the
	 * callback as an Integer.
	 */
	public void getCommodityStatus(long userId, String username,final  ResultCallback<Integer> callback) {
		String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils
				.joinParams(currentLoginKey(), 1, userId, username));
		String tag = ApiUrls.BUY_COMMODITY_USERNAME_URL;
		OkHttpUtils.post(tag)
				.tag(tag)
				.params("loginKey", currentLoginKey())
				.params("type", String.valueOf(1))
				.params("commodityId", String.valueOf(userId))
				.params("username", username)
				.headers("checkSum", checkSum)
				.execute(new ResponseCallBack<CommonDomain<Integer>>() {
					@Override
					public void onError(boolean isFromCache, Call call, Response response, Exception e) {
						callback.onError(e);
					}

					@Override
					public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request, Response response) {
						if(domain!=null&&domain.verifyData()){
							callback.onSuccess(domain.getContent());
						}else {
							callback.onError(new Exception());
						}
					}
				});
	}
}
