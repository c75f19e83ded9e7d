package com.evmedor.raha.rtc;

import cn.sheng.agora.AudioVideoPreProcessing;

/**
 * A source of audio that the pre-processing mixes into the microphone stream. It tells its
 * listener how the music it carries is going.
 */
public abstract class StreamingClient implements AudioVideoPreProcessing.MusicCallback {

    private MusicStreamingClient.MusicStateListener musicStateListener;

    public void setMusicStateListener(MusicStreamingClient.MusicStateListener listener) {
        this.musicStateListener = listener;
    }

    /** Called by the pre-processing as the music plays: state 1 playing, 0 stopped. */
    @Override
    public void onMusicState(long state, long position, long duration, boolean over) {
        MusicStreamingClient.MusicStateListener listener = musicStateListener;
        if (listener != null) {
            listener.onMusicStateChanged(state, position, over);
            listener.onMusicProgress(position, duration, over);
        }
    }
}
