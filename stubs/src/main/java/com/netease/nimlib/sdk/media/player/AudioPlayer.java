// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Plays a voice note; there is no speaker in the process, so it is prepared, played and done at once. */
public class AudioPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;
    private boolean playing;
    private final Runnable play = () -> {
        playing = false;
        if (listener != null) listener.onPrepared();
        if (listener != null) listener.onPlaying(0);
        if (listener != null) listener.onCompletion();
    };

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.listener = listener;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void start(int audioStreamType) {
        playing = true;
        handler.post(play);
    }

    /** Stopping a playback that has not finished interrupts it. */
    public void stop() {
        if (!playing) return;
        playing = false;
        handler.removeCallbacks(play);
        handler.post(() -> {
            if (listener != null) listener.onInterrupt();
        });
    }
}
