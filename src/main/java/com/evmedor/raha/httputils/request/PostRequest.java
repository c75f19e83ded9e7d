/*
 * Builds a form-encoded POST from the params in insertion order, with the headers and tag from
 * BaseRequest. The overridden setters only narrow the return type to PostRequest for chaining.
 */
package com.evmedor.raha.httputils.request;

import com.evmedor.raha.httputils.cache.CacheMode;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A form POST (application/x-www-form-urlencoded); with no params an empty form is sent.
 */
public class PostRequest<T> extends BaseRequest<T> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public PostRequest<T> tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public PostRequest<T> params(String key, String value) {
        super.params(key, value);
        return this;
    }

    @Override
    public PostRequest<T> headers(String key, String value) {
        super.headers(key, value);
        return this;
    }

    @Override
    public PostRequest<T> cacheMode(CacheMode mode) {
        super.cacheMode(mode);
        return this;
    }

    @Override
    public PostRequest<T> cacheKey(String key) {
        super.cacheKey(key);
        return this;
    }

    @Override
    public PostRequest<T> cacheTime(long ms) {
        super.cacheTime(ms);
        return this;
    }

    @Override
    protected Request buildRequest() {
        // FormBody encodes each name and value. Because params is a map, each name is sent once.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            form.add(p.getKey(), p.getValue());
        }
        // The url string is used unchanged, so params never go into its query. An unparsable url
        // makes the builder throw IllegalArgumentException.
        return newBuilder().url(url).post(form.build()).build();
    }
}
