package com.evmedor.raha.callback;

/**
 * Told which background music the user picked in the music panel.
 */
public interface MusicPanelListener {

    void onMusicSelected(String musicPath, String musicName);
}
