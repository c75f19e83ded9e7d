package com.evmedor.raha.contract;

import java.util.List;

/**
 * The screen that lists karaoke songs: local songs (type 6) or search results (type 8).
 */
public interface KaraokeListView {

    void showSongs(int type, List data, boolean isHasMore);

    /** The search has ended, whatever it found. */
    void onSearchFinished();
}
