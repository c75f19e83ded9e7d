// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk;

/** What a service call returns: its result reaches the callback set on it. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
