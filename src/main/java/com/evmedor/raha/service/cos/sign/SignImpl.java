/*
 * Fetches upload signing data from the server in three ways: a POST with a type chosen by the
 * caller to one URL, the same POST to a second URL, and a GET with the type fixed to 2 and
 * formatted into the URL. Each request computes a checksum over the joined parameters and sends it
 * in the checkSum header. It then unwraps the CommonDomain reply: a non-null reply that passes
 * verifyData sends its content to onSuccess, and anything else goes to onError. The singleton
 * keeps no state, so the calls may come in any order, and results arrive only through the
 * callback.
 */
package com.evmedor.raha.service.cos.sign;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CosSignDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.utils.CheckSumUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class SignImpl {
    /**
     * Type codes that callers can pass to the int overloads, where they are sent as the type
     * parameter and folded into the checksum.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    private static SignImpl sSignImpl = null;

    private SignImpl() {

    }

    /**
     * Created lazily; the locked second check stops racing threads from building two instances.
     */
    public static SignImpl getInstance() {
        if (sSignImpl == null) {
            synchronized (SignImpl.class) {
                if (sSignImpl == null) {
                    sSignImpl = new SignImpl();
                }
            }
        }
        return sSignImpl;
    }

    public void getSign(int type, final ResultCallback listener) {
        // The checksum covers the same type value that is posted, so both must come from this one
        // argument.
        String params = CheckSumUtils.joinParams(type);
        String sign = CheckSumUtils.getBase64Checksum(params);
        // The URL also serves as the request tag.
        OkHttpUtils.post(ApiUrls.QCLOUD_SIGNS_URL).tag(ApiUrls.QCLOUD_SIGNS_URL)
                .params("type", String.valueOf(type))
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<CosSignDomain>>() {
                    @Override
                    public void onError(boolean b, Call call, Response response, Exception e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onResponse(boolean b, CommonDomain<CosSignDomain> cosSignDomain, Request request, Response response) {
                        // A null body, or one that fails verifyData, becomes onError with a bare
                        // Exception that has no message, so callers cannot tell these cases apart
                        // by the error text.
                        if (cosSignDomain != null && cosSignDomain.verifyData()) {
                            listener.onSuccess(cosSignDomain.getContent());
                        } else {
                            listener.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Works the same as getSign(int) except for the target URL.
     */
    public void getSignShenhe(int type, final ResultCallback listener) {
        String params = CheckSumUtils.joinParams(type);
        String sign = CheckSumUtils.getBase64Checksum(params);
        OkHttpUtils.post(ApiUrls.QCLOUD_SIGNS_SECOND_URL).tag(ApiUrls.QCLOUD_SIGNS_SECOND_URL)
                .params("type", type + "")
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<CosSignDomain>>() {
                    @Override
                    public void onError(boolean b, Call call, Response response, Exception e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onResponse(boolean b, CommonDomain<CosSignDomain> cosSignDomain, Request request, Response response) {
                        if (cosSignDomain != null && cosSignDomain.verifyData()) {
                            listener.onSuccess(cosSignDomain.getContent());
                        } else {
                            listener.onError(new Exception());
                        }
                    }
                });
    }

    public void getSign(final ResultCallback listener) {
        // Uses the String overload of joinParams with 2, matching the value formatted into the
        // URL; COSUploadListener calls this overload after a 401.
        String params = CheckSumUtils.joinParams("2");
        String sign = CheckSumUtils.getBase64Checksum(params);
        OkHttpUtils.get(String.format(ApiUrls.QCLOUD_SIGNS_FORMAT_URL, "2")).tag(ApiUrls.QCLOUD_SIGNS_FORMAT_URL)
                .headers("checkSum", sign)
                .execute(new ResponseCallBack<CommonDomain<CosSignDomain>>() {
                    @Override
                    public void onError(boolean b, Call call, Response response, Exception e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onResponse(boolean b, CommonDomain<CosSignDomain> cosSignDomain, Request request, Response response) {
                        if (cosSignDomain != null && cosSignDomain.verifyData()) {
                            listener.onSuccess(cosSignDomain.getContent());
                        } else {
                            listener.onError(new Exception());
                        }
                    }
                });
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface SignType {

    }
}
