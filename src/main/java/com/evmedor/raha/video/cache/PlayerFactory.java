package com.evmedor.raha.video.cache;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Preloads the videos of the feed pages near the one showing, one at a time into the video cache;
 * a page that leaves the pager before its turn is not preloaded.
 */
public class PlayerFactory {

    private static PlayerFactory instance;
    private final PlayerConfig config;
    private final Map<String, Integer> queued = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PlayerFactory(Context context) {
        config = PlayerConfig.getInstance(context);
    }

    public static synchronized PlayerFactory getInstance(Context context) {
        if (instance == null) instance = new PlayerFactory(context);
        return instance;
    }

    public static PlayerFactory create(Context context) {
        return getInstance(context);
    }

    public void addPreloadTask(String url, int position) {
        if (url == null || queued.put(url, position) != null) return;
        executor.execute(() -> {
            if (queued.remove(url) != null) config.getPlayUrl(url);
        });
    }

    public void removePreloadTask(String url) {
        if (url != null) queued.remove(url);
    }

    public String getPlayUrl(String url) {
        removePreloadTask(url);
        return config.getPlayUrl(url);
    }

    /** Drops the preloads not yet started. */
    public void release() {
        queued.clear();
    }
}
