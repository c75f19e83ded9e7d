/*
 * Callbacks for music model list loads and clears, with empty defaults that subclasses can
 * override one by one.
 */
package com.evmedor.raha.dao.listener;

import com.evmedor.raha.domain.MusicModelDomain;

import java.util.List;

public abstract class MusicModelListener {
    public void onMusicModelsLoaded(List<MusicModelDomain> musicModels) {
    }

    public void onClear() {
    }
}
