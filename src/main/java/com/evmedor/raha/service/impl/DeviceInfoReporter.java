/*
 * Posts the device and location details passed in to the endpoint built from
 * ApiUrls.USER_EXT_INFO_URL, with a checksum header, and turns the server reply into a Boolean
 * callback result. getInstance hands out a lazily created instance. saveRoomSettings validates the
 * login key, signs the values with CheckSumUtils, sends them through OkHttpUtils and maps the
 * response envelope to onSuccess or onError.
 */
package com.evmedor.raha.service.impl;

import android.text.TextUtils;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.RoomSettingsService;
import com.evmedor.raha.utils.CheckSumUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceInfoReporter implements RoomSettingsService {
    private DeviceInfoReporter() {

    }

    private static RoomSettingsService INSTANCE;

    /**
     * Reads the key from the current user held by Sheng; saveRoomSettings does not call this and
     * uses its loginKey argument instead.
     */
    public String getLoginKey(){
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }


    /**
     * 上报设备与位置信息，loginKey 为空时直接回调错误
     * @param loginKey 登录凭证
     * @param province 省
     * @param mac device mac
     * @param system 系统标识
     * @param appVersion app version name
     * @param iccId 设备ID
     * @param network 联网方式
     * @param imsi sim info
     * @param imei sim info
     * @param longitude 经度
     * @param latitude 纬度
     */
    @Override
    public void saveRoomSettings(String loginKey, String province, String mac,
                                 int system, String appVersion,String iccId,
                                 int network,String imsi,String imei,double longitude,double latitude,
                                 final ResultCallback<Boolean> callback){
       // An empty key fails fast through callback.onError without any request; callback is invoked
       // on every path, so it must not be null.
       if (TextUtils.isEmpty(loginKey)){
            callback.onError(new Exception("loginKey is empty, value=" + loginKey));
            return;
        }
        // The checksum covers the login key and every sent value in the same order as the method
        // arguments, so changing a value or that order changes the checkSum header.
        String cksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(loginKey, province, mac,system,appVersion,iccId,network,imsi,imei,longitude,latitude));
        // The login key goes only into the formatted URL and the checksum, not the form body.
        // Numbers become strings with +"", so a longitude of 116.5 is sent as "116.5". The tag is
        // the unformatted URL template.
        OkHttpUtils.post(String.format(ApiUrls.USER_EXT_INFO_URL,loginKey)).tag(ApiUrls.USER_EXT_INFO_URL)
                        .params("province", province)
                        .params("mac", mac)
                        .params("system", system+"")
                        .params("appVersion", appVersion)
                        .params("iccId", iccId)
                        .params("network", network+"")
                        .params("imsi", imsi)
                        .params("imei", imei)
                        .params("longitude", longitude+"")
                        .params("latitude", latitude+"")
                        .headers("checkSum", cksum)
                        .execute(new ResponseCallBack<CommonDomain<Boolean>>() {
                            @Override
                            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                                callback.onError(e);
                            }

                            @Override
                            public void onResponse(boolean isFromCache, CommonDomain<Boolean> result, Request request, Response response) {
                                // A null result or one that fails verifyData is reported as a
                                // plain Exception without a message; otherwise the envelope's
                                // content is passed to onSuccess.
                                if (result != null && result.verifyData()) {
                                    callback.onSuccess(result.getContent());
                                } else {
                                    callback.onError(new Exception());
                                }
                            }
                        });
    }

    public static RoomSettingsService getInstance() {
        if (null == INSTANCE) {
            synchronized (DeviceInfoReporter.class) {
                if (null == INSTANCE) {
                    INSTANCE = new DeviceInfoReporter();
                }
            }
        }
        return INSTANCE;
    }
}
