package com.evmedor.raha.rtc;

import cn.sheng.agora.AudioVideoPreProcessing;

/**
 * The streaming client that carries the accompaniment of a karaoke song.
 */
public class MusicStreamingClient extends StreamingClient {

    /**
     * How the music goes. The single room takes the state form, the group room the progress form;
     * both are told each time, so a listener overrides the one it needs.
     */
    public interface MusicStateListener extends AudioVideoPreProcessing.MusicCallback {
        @Override
        default void onMusicState(long state, long position, long duration, boolean over) {
            onMusicStateChanged(state, position, over);
            onMusicProgress(position, duration, over);
        }

        default void onMusicStateChanged(long musicState, long playPos, boolean isOver) {
        }

        default void onMusicProgress(long current, long total, boolean completed) {
        }
    }
}
