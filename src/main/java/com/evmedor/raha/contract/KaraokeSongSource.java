package com.evmedor.raha.contract;

import com.evmedor.raha.dao.listener.LocalKaraokeListener;

/**
 * Where the karaoke songs stored on the device come from.
 */
public interface KaraokeSongSource {

    /** Reports the stored songs through onLocalKaraokesSaved, or onClear when there are none. */
    void queryLocalSongs(LocalKaraokeListener listener);
}
