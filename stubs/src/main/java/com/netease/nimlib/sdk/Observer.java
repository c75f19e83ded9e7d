// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk;

/** Receives the events of one kind that a service is asked to observe. */
public interface Observer<T> {
    void onEvent(T event);
}
