package com.evmedor.raha.contract.impl;

import com.evmedor.raha.contract.KaraokeSongSource;
import com.evmedor.raha.dao.cache.LocalKaraokeCache;
import com.evmedor.raha.dao.listener.LocalKaraokeListener;

/**
 * The karaoke songs of the local song database.
 */
public class KaraokeRepository implements KaraokeSongSource {

    private static final KaraokeRepository instance = new KaraokeRepository();

    public static KaraokeRepository getInstance() {
        return instance;
    }

    @Override
    public void queryLocalSongs(LocalKaraokeListener listener) {
        LocalKaraokeCache.getInstance().loadRecentAsync(listener);
    }
}
