package com.evmedor.raha.service.impl;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.utils.CheckSumUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The request shape the services share: a form post of name/value pairs in the given order, with
 * the "checkSum" header over the values in the same order, answered through a ResultCallback.
 */
class ServiceCall {

    private ServiceCall() {
    }

    static PostRequest post(String url, Object... namesAndValues) {
        Object[] values = new Object[namesAndValues.length / 2];
        PostRequest request = OkHttpUtils.post(url).tag(url);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values[i / 2] = namesAndValues[i + 1];
            request.params((String) namesAndValues[i], CheckSumUtils.joinParams(namesAndValues[i + 1]));
        }
        return request.headers("checkSum", CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(values)));
    }

    /** Hands a verified body's content to the callback; anything else is an error. */
    abstract static class Reply<T> extends ResponseCallBack<CommonDomain<T>> {
        private final ResultCallback<T> callback;

        Reply(ResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
            callback.onError(e);
        }

        @Override
        public void onResponse(boolean isFromCache, CommonDomain<T> result, Request request, Response response) {
            if (result != null && result.verifyData()) {
                callback.onSuccess(result.getContent());
            } else {
                callback.onError(new Exception());
            }
        }
    }
}
