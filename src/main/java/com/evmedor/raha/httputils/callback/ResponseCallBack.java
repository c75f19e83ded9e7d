package com.evmedor.raha.httputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Receives the answer of a request on the main thread. The body is parsed as this class's type
 * argument, read from the generic superclass of the (anonymous or named) subclass.
 */
public abstract class ResponseCallBack<T> {

    /** A parsed answer; isFromCache is true when it was taken from the kept answers. */
    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /** A failed call: response is null when the server was not reached, else its body is still readable. */
    public abstract void onError(boolean isFromCache, Call call, Response response, Exception e);
}
