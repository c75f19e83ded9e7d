package com.evmedor.raha.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.callback.LoginCallback;
import com.evmedor.raha.service.login.LoginManager2;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.stub.backend.BackendServer;
import com.evmedor.raha.stub.backend.BackendState;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in backend for the host and the tests: started once on 127.0.0.1, at the port of the app's base-URL
 * setting (api.base.url, read by AppConfig) when one is set, else on a free port that the setting then names. The
 * setting must be in place before the app's URL table loads: surefire and AppHost set it.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {}

    @SuppressWarnings("unchecked")
    public static synchronized BackendServer start() throws java.io.IOException {
        if (server == null) {
            // The upload SDK resolves its vendor's hosts when the app makes its first UploadManager; that cloud
            // can't be had here, and no traffic leaves this machine: mark its prefetch as done already.
            try {
                java.lang.reflect.Field prefetch = Class.forName("com.qiniu.android.storage.UploadManager")
                        .getDeclaredField("atomicLocalPrefetch");
                prefetch.setAccessible(true);
                ((java.util.concurrent.atomic.AtomicBoolean) prefetch.get(null)).set(true);
                // and before each upload it looks them up again unless its cache key is current for the token's
                // access key and scope: keep it current for the stand-in's tokens
                java.lang.reflect.Field cacheKey = Class.forName("com.qiniu.android.http.DnsPrefetcher")
                        .getDeclaredField("mDnsCacheKey");
                cacheKey.setAccessible(true);
                ((java.util.concurrent.atomic.AtomicReference<Object>) cacheKey.get(null)).set(
                        new com.qiniu.android.http.custom.DnsCacheKey(String.valueOf(Long.MAX_VALUE / 2),
                                com.qiniu.android.utils.AndroidNetwork.getHostIP(),
                                BackendState.UPLOAD_ACCESS_KEY + BackendState.UPLOAD_SCOPE));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // the port of a base URL set before the app loaded (surefire sets one), else any free port
            String url = System.getProperty("api.base.url");
            server = BackendServer.start(url == null ? 0 : java.net.URI.create(url).getPort());
            System.setProperty("api.base.url", server.getBaseUrl());
            System.setProperty("alipay.base.url", server.getBaseUrl() + "pay");
            System.setProperty("api.share.url", server.getBaseUrl() + "web");
            // the upload SDK's host (COSClient): the stand-in keeps the files and serves them back
            System.setProperty("upload.base.url", server.getBaseUrl());
        }
        return server;
    }

    /**
     * Runs the main looper (timers, results posted back) until done() holds or the time is up. The time that the app's
     * requests are in flight doesn't count (up to 20 s of real time), so that a slow machine gives the same result as
     * a fast one.
     */
    public static boolean await(BooleanSupplier done, long seconds) throws InterruptedException {
        okhttp3.Dispatcher calls = com.evmedor.raha.httputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long answersBy = System.currentTimeMillis() + 20_000;
        for (long t = 0; t < seconds * 1000; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            if (calls.runningCallsCount() + calls.queuedCallsCount() == 0 || System.currentTimeMillis() > answersBy) {
                t += 50;
            }
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /**
     * Runs the main looper until the app has no request in flight and their answers have run: a test calls it before
     * it closes a screen, so that no answer comes back to a closed screen in a later step or test.
     */
    public static void settle() throws InterruptedException {
        okhttp3.Dispatcher calls = com.evmedor.raha.httputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // what runs on the looper may ask again (a room's prize opened by its banner): until nothing is in flight
        for (int round = 0; round < 5; round++) {
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0, 10);
            shadowOf(Looper.getMainLooper()).idle();
            if (calls.runningCallsCount() + calls.queuedCallsCount() == 0) {
                return;
            }
        }
    }

    /** The start's review check, as the splash runs it: the stand-in says whether this version passed review. */
    public static void passReview() throws InterruptedException {
        boolean[] done = {false};
        ReviewGate.checkBeforeReview(() -> done[0] = true, () -> done[0] = true);
        if (!await(() -> done[0], 5)) {
            throw new AssertionError("the review check did not answer");
        }
    }

    /**
     * Signs in through the app's own LoginManager2 against the stand-in backend and sets the current user, as the
     * password sign-in screen does on success. A test that changes what the stand-in keeps signs in with an account
     * of its own (start().getState().addUser(...)), so that the tests don't depend on their order. Requests an
     * earlier test left in flight answer first, so that none of them (a splash's own sign-in) replaces this session.
     */
    public static UserDomain signIn(String phone, String password) throws Exception {
        start();
        settle();
        final UserDomain[] user = new UserDomain[1];
        new LoginManager2(new LoginCallback() {
            @Override public void onUserInfo(UserDomain u, int type) {}
            @Override public void onLoginError(int code) {}
            @Override public void onRequestFailed(Exception e) {}
            @Override public void onLoginFailed(Exception e) {}
            @Override public void onLogout() {}
            @Override public void onLoginSuccess(LoginInfo info, UserDomain u, int type) {
                Sheng.getInstance().setCurrentUser(u);
                user[0] = u;
            }
        }).loginWithAccount(false, RuntimeEnvironment.getApplication(), phone, password);
        if (!await(() -> user[0] != null, 15)) {
            throw new AssertionError("sign-in did not finish");
        }
        return user[0];
    }
}
