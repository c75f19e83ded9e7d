/*
 * Wraps the image-related HTTP calls to the server behind a lazily created singleton. Each request
 * method builds a POST that carries its values as form params and a Base64 checksum over those
 * same values in the checkSum header, tagged with the unformatted URL template. Results go back
 * through ResultCallback: a null body or one failing verifyData becomes onError with a bare
 * Exception, otherwise the domain content goes to onSuccess.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.CommonListDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.ToastHelper;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片逻辑操作
 *
 */

public class ImageService {

    private static ImageService instance;

    private ImageService() {
        super();
    }

    /**
     * 获取当前用户的登录密钥
     *
     * @return 当前用户的登录密钥
     */
    private String currentLoginKey() {
        // Read afresh on every call, so the checksum, URL and params all use the key of whichever
        // user is current when the request is built.
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    public static ImageService getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops a thread
        // that waited on the lock from creating a second one.
        if (instance == null) {
            synchronized (ImageService.class) {
                if (instance == null) {
                    instance = new ImageService();
                }
            }
        }
        return instance;
    }

    public void uploadImage(String imagePath, final ResultCallback<Long> callback) {
        // The checksum covers the login key and the image path joined in that order, the same two
        // values sent as params below.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), imagePath));
        String url = ApiUrls.INSERT_PHOTO_URL;
        // The template is filled with the login key for the address, but the raw template is used
        // as the tag, so every upload shares one tag.
        PostRequest request = OkHttpUtils.post(String.format(url, currentLoginKey())).tag(url)
                .params("loginKey", currentLoginKey())
                .params("imagePath", imagePath)
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                //返回501时，错误信息提示定制
                int errorCode = MyUtils.parseResponseErrorCode(response);
                // A 501 status closes the progress dialog and shows a message saying the image
                // does not meet the requirements; any other failure shows a short generic toast.
                // Either way the caller's onError runs afterwards.
                if (errorCode == 501) {
                    DialogHelper.hideProgressDialog();
                    String msg = "你所上传的图片不符要求，请重新上传。";
                    ToastHelper.showToast(msg, 0);
                } else {
                    ToastHelper.showShort("上传失败");
                }
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                // Only verified content reaches onSuccess; an invalid body is reported with a
                // message-less Exception.
                if (domain == null || !domain.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(domain.getContent());
                }
            }
        });
    }

    public void listImages(Long ssId, Integer offset, Integer count, final ResultCallback<List<String>> callback) {
        // The checksum covers ssId, offset and count in that order; the same three values fill the
        // URL template and go out as params.
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(ssId, offset, count));
        String url = ApiUrls.GET_PHOTO_LIST_URL;
        PostRequest request = OkHttpUtils.post(String.format(url, ssId, offset, count)).tag(url)
                .params("ssId", String.valueOf(ssId))
                .params("offset", String.valueOf(offset))
                .params("count", String.valueOf(count))
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonListDomain<String>>() {
            @Override
            public void onResponse(boolean isFromCache, CommonListDomain<String> domain, Request request, Response response) {
                if (domain == null || !domain.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(domain.getContent());
                }
            }

            // Unlike uploadImage, no toast is shown here; the error goes straight to the caller.
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }
        });
    }

    public void uploadImageByPath(String imagePath, final ResultCallback<Long> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), imagePath));
        String url = ApiUrls.DELETE_PHOTO_URL;
        PostRequest request = OkHttpUtils.post(String.format(url, currentLoginKey())).tag(url)
                .params("loginKey", currentLoginKey())
                .params("imagePath", imagePath)
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Errors pass through untouched, with no dialog or toast handling.
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> domain, Request request, Response response) {
                if (domain == null || !domain.verifyData()) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(domain.getContent());
                }
            }
        });
    }
}
