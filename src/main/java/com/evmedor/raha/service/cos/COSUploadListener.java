/*
 * Base class for upload callbacks: subclasses supply progress, success, failure and
 * unreadable-file handling, and this class turns the SDK's completion call into those methods. A
 * successful upload is reported as the app's current domain plus the key. A 401 response also
 * fetches a fresh token and domain and stores them on the app object for later uploads, with a
 * stored preference choosing which endpoint to ask.
 */
package com.evmedor.raha.service.cos;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CosSignDomain;
import com.evmedor.raha.service.cos.sign.SignImpl;
import com.evmedor.raha.utils.AppPreferences;

import org.json.JSONObject;

public abstract class COSUploadListener implements COSClient.OnSignListener, UpCompletionHandler {

    public abstract void onProgress(long progress, long max);

    public abstract void upLoadSuccess(String cosPaths);

    public abstract void upLoadFailed(String message);

    public abstract void fileCannotRead();

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info != null && info.isOK()) {
            // Example: domain d and key pic/abc give d/pic/abc.
            upLoadSuccess(Sheng.getInstance().getDomain() + "/" + key);
        } else {
            // Any unsuccessful upload is reported as a failure.
            upLoadFailed("error:" + info.error);
            // The failed upload is not retried; only uploads started after the refresh use the new
            // token.
            if (info.statusCode == 401) {
                if (AppPreferences.getBeforeReview()){
                    // When the preference is set, the second signing endpoint is asked with type
                    // 2; otherwise the fixed-type GET is used. Both paths store the same two
                    // fields on success.
                    SignImpl.getInstance().getSignShenhe(2, new ResultCallback<CosSignDomain>() {
                        @Override
                        public void onSuccess(CosSignDomain dataBean) {
                            if (dataBean != null){
                                Sheng.getInstance().setImageToken(dataBean.getSignStr());
                                Sheng.getInstance().setDomain(dataBean.getCosPath());
                            }
                        }

                        @Override
                        public void onError(Exception exception) {

                        }
                    });
                } else {
                    SignImpl.getInstance().getSign(new ResultCallback<CosSignDomain>() {
                        @Override
                        public void onSuccess(CosSignDomain dataBean) {
                            if (dataBean != null){
                                Sheng.getInstance().setImageToken(dataBean.getSignStr());
                                Sheng.getInstance().setDomain(dataBean.getCosPath());
                            }
                        }

                        @Override
                        public void onError(Exception exception) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Empty by default; uploadImage calls it just before it falls back to the uncompressed file.
     */
    @Override
    public void getSignSuccess() {
    }

    @Override
    public void getSignFailed() {
        upLoadFailed("获取用于腾讯云上传的服务器签名失败");
    }
}
