package com.evmedor.raha.rtc;

/**
 * The room's music player, shared with everyone in the voice channel. Times are in milliseconds.
 */
public interface MusicPlayer {
    void play(String url);

    void pause();

    void resume();

    void stop();

    void seekTo(int position);

    void setVolume(int volume);

    int getDuration();

    int getCurrentPosition();
}
