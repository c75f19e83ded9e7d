package com.evmedor.raha.callback;

/**
 * Result of logging in to the IM service: the login info, a refusal code, or a failure.
 */
public interface LoginCallback<T> {

    void onSuccess(T t);

    void onLoginError(int code);

    void onError(Exception e);
}
