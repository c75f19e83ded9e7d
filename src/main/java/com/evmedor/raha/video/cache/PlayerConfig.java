package com.evmedor.raha.video.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * The video cache: play URLs go through it, so a video fetched once plays from the cache.
 */
public class PlayerConfig {

    private static PlayerConfig instance;
    private final HttpProxyCacheServer cacheServer;

    private PlayerConfig(Context context) {
        cacheServer = new HttpProxyCacheServer.Builder(context.getApplicationContext()).build();
    }

    public static synchronized PlayerConfig getInstance(Context context) {
        if (instance == null) instance = new PlayerConfig(context);
        return instance;
    }

    /** The URL to play: the cached copy when there is one, else the URL itself (then cached). */
    public String getPlayUrl(String url) {
        return cacheServer.getProxyUrl(url);
    }
}
