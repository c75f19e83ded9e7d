/*
 * Keeps process-wide HTTP settings in one lazily created instance. The timeouts and cookie store
 * feed an OkHttpClient that is built on demand and rebuilt after any of them changes. Cache mode
 * and cache time are only stored and returned here. post and get just create request objects.
 */
package com.evmedor.raha.httputils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.cookie.store.PersistentCookieStore;
import com.evmedor.raha.httputils.request.GetRequest;
import com.evmedor.raha.httputils.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry point of the app's HTTP helper: builds form POST and GET requests on one shared OkHttp
 * client, keeps successful answers for the cache modes, and hands results to the main thread.
 */
public class OkHttpUtils {

    /**
     * volatile, so the null test outside the lock cannot see a partly constructed instance.
     */
    private static volatile OkHttpUtils instance;
    /**
     * Null until init is called; getContext returns that null.
     */
    private static Application context;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    /**
     * Maps a key to a two-slot array: the body String, then the Long store time in ms. It is a
     * concurrent map, so get and put need no lock.
     */
    private final Map<String, Object[]> cache = new ConcurrentHashMap<>();
    private long connectTimeout = 10000;
    private long readTimeout = 10000;
    private long writeTimeout = 10000;
    private PersistentCookieStore cookieStore;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    /**
     * Defaults to -1. It is only stored and returned here, because getCache takes its own limit as
     * a parameter.
     */
    private long cacheTime = -1;
    private OkHttpClient client;

    public static void init(Application app) {
        context = app;
    }

    public static Application getContext() {
        return context;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("rawtypes")
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    @SuppressWarnings("rawtypes")
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public synchronized OkHttpUtils setConnectTimeout(long ms) {
        connectTimeout = ms;
        // Dropping the client makes the next getOkHttpClient build one with the new value. Clients
        // already handed out keep their old settings.
        client = null;
        return this;
    }

    public synchronized OkHttpUtils setReadTimeOut(long ms) {
        readTimeout = ms;
        client = null;
        return this;
    }

    public synchronized OkHttpUtils setWriteTimeOut(long ms) {
        writeTimeout = ms;
        client = null;
        return this;
    }

    public synchronized OkHttpUtils setCookieStore(PersistentCookieStore store) {
        cookieStore = store;
        client = null;
        return this;
    }

    /**
     * Not synchronized, unlike the client settings; it only changes what getCacheMode returns.
     */
    public OkHttpUtils setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkHttpUtils setCacheTime(long ms) {
        cacheTime = ms;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            if (cookieStore != null) {
                b.cookieJar(cookieStore);
            }
            client = b.build();
        }
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** The kept body for key, or null when there is none or it is older than cacheTime (ms; negative = no limit). */
    public String getCache(String key, long cacheTime) {
        Object[] e = cache.get(key);
        if (e == null) {
            return null;
        }
        // Example: an entry stored at 1000 ms with a limit of 5000, read at 7000, has age 6000 >
        // 5000, so it is removed and null is returned. An age exactly equal to the limit still
        // counts as fresh.
        if (cacheTime >= 0 && System.currentTimeMillis() - (Long) e[1] > cacheTime) {
            cache.remove(key);
            return null;
        }
        return (String) e[0];
    }

    public void putCache(String key, String body) {
        // Replaces any earlier entry for the key and restarts its age. A null body is stored too,
        // and then reads the same as a missing entry. The map lives only in memory.
        cache.put(key, new Object[]{body, System.currentTimeMillis()});
    }
}
