package com.evmedor.raha.rtc;

/**
 * The streaming client that carries the accompaniment of a karaoke song.
 */
public class MusicStreamingClient extends StreamingClient {

    /**
     * How the music goes. The single room takes the state form, the group room the progress form;
     * both are told each time, so a listener overrides the one it needs.
     */
    public interface MusicStateListener {
        default void onMusicStateChanged(long musicState, long playPos, boolean isOver) {
        }

        default void onMusicProgress(long current, long total, boolean completed) {
        }
    }
}
