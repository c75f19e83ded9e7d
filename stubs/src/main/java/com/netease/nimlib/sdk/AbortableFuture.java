// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk;

/** Future of a call that could be aborted (login, entering a chat room). */
public interface AbortableFuture<T> extends InvocationFuture<T> {
}
