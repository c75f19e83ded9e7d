/*
 * Callbacks for start, load, save and clear events on local karaoke lists; the empty bodies let
 * subclasses override only what they need.
 */
package com.evmedor.raha.dao.listener;

import com.evmedor.raha.domain.LocalKaraokeDomain;

import java.util.List;

public abstract class LocalKaraokeListener {
    public void onLocalKaraokesLoaded(List<LocalKaraokeDomain> localKaraokes) {
    }

    public void onStart() {
    }

    public void onLocalKaraokesSaved(List<LocalKaraokeDomain> localKaraokes) {
    }

    public void onClear() {
    }
}
