/*
 * Keeps cookies in memory, keyed by the request's exact host. OkHttp passes each response's
 * cookies to saveFromResponse and asks loadForRequest which cookies to attach. Both methods lock
 * on the store, so calls from different threads do not interleave.
 */
package com.evmedor.raha.httputils.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the server sets, per host, for the life of the process, and sends back those
 * that have not expired.
 */
public class PersistentCookieStore implements CookieJar {

    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        List<Cookie> kept = cookies.get(url.host());
        if (kept == null) {
            kept = new ArrayList<>();
            cookies.put(url.host(), kept);
        }
        for (Cookie c : list) {
            // The loop walks backwards so a removal does not shift entries still to be checked. A
            // new cookie replaces any kept one with the same name and path, whatever its domain.
            for (int i = kept.size() - 1; i >= 0; i--) {
                if (kept.get(i).name().equals(c.name()) && kept.get(i).path().equals(c.path())) {
                    kept.remove(i);
                }
            }
            kept.add(c);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        List<Cookie> kept = cookies.get(url.host());
        if (kept != null) {
            long now = System.currentTimeMillis();
            for (Cookie c : kept) {
                // Expired cookies stay in the list and are only skipped here. A cookie the server
                // resets with a past expiry therefore stops being sent. matches also checks
                // domain, path and the secure flag.
                if (c.expiresAt() > now && c.matches(url)) {
                    out.add(c);
                }
            }
        }
        return out;
    }
}
