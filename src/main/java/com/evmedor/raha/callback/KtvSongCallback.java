package com.evmedor.raha.callback;

import com.evmedor.raha.domain.DemandedSongDomain;

/**
 * Told which song the user picked to sing, and its place in the list.
 */
public interface KtvSongCallback {

    void onSongSelected(DemandedSongDomain song, int position);
}
