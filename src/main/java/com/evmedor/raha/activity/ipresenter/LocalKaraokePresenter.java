/*
 * Feeds a karaoke list view from locally stored songs. Searching goes through LocalKaraokeCache's
 * asynchronous search, while loading everything goes through the KaraokeRepository singleton. Each
 * result set is passed to showSongs with a different first argument, 8 for search results and 6
 * for the full list, and only a search also calls onSearchFinished.
 */
package com.evmedor.raha.activity.ipresenter;

import com.evmedor.raha.contract.KaraokeListView;
import com.evmedor.raha.contract.KaraokeSongSource;
import com.evmedor.raha.contract.impl.KaraokeRepository;
import com.evmedor.raha.dao.listener.LocalKaraokeListener;
import com.evmedor.raha.dao.cache.LocalKaraokeCache;
import com.evmedor.raha.domain.LocalKaraokeDomain;

import java.util.List;

public class LocalKaraokePresenter {

    private KaraokeListView view;
    private KaraokeSongSource repository;

    public LocalKaraokePresenter(KaraokeListView view) {
        this.view = view;
        repository = KaraokeRepository.getInstance();
    }

    public void searchLocalSongs(String query) {
        LocalKaraokeCache.getInstance().searchAsync(query, new LocalKaraokeListener() {
            @Override
            public void onLocalKaraokesLoaded(List<LocalKaraokeDomain> songs) {
                view.showSongs(8, songs, false);
                view.onSearchFinished();
            }

            @Override
            public void onStart() {

            }
        });

    }

    public void loadAllLocalSongs() {
        repository.queryLocalSongs(new LocalKaraokeListener() {
            @Override
            public void onLocalKaraokesSaved(List<LocalKaraokeDomain> songs) {
                // The full list reaches the view only through onLocalKaraokesSaved, the sole
                // listener method overridden here to pass songs on.
                view.showSongs(6, songs, false);

            }

            @Override
            public void onClear() {

            }
        });
    }
}
