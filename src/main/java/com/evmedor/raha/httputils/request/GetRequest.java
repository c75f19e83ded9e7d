/*
 * Builds a GET whose params are added to the url's query string in insertion order, with the
 * headers and tag from BaseRequest. The setters are overridden only to return GetRequest, so a
 * chain keeps that type.
 */
package com.evmedor.raha.httputils.request;

import com.evmedor.raha.httputils.cache.CacheMode;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET; the params go into the query string.
 */
public class GetRequest<T> extends BaseRequest<T> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public GetRequest<T> tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    public GetRequest<T> params(String key, String value) {
        super.params(key, value);
        return this;
    }

    @Override
    public GetRequest<T> headers(String key, String value) {
        super.headers(key, value);
        return this;
    }

    @Override
    public GetRequest<T> cacheMode(CacheMode mode) {
        super.cacheMode(mode);
        return this;
    }

    @Override
    public GetRequest<T> cacheKey(String key) {
        super.cacheKey(key);
        return this;
    }

    @Override
    public GetRequest<T> cacheTime(long ms) {
        super.cacheTime(ms);
        return this;
    }

    @Override
    protected Request buildRequest() {
        // HttpUrl.get throws IllegalArgumentException for a url that is not http or https or
        // cannot be parsed. Any query already in the url is kept, and the params are encoded and
        // added after it.
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            u.addQueryParameter(p.getKey(), p.getValue());
        }
        return newBuilder().url(u.build()).get().build();
    }
}
