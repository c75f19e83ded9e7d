package com.evmedor.raha.callback;

/**
 * Result of an asynchronous request: the value on success, the cause on failure.
 */
public interface ResultCallback<T> {

    void onSuccess(T t);

    void onError(Exception e);
}
