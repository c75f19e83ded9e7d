/*
 * Keeps one MediaPlayer and the url it plays, and every play first calls stop, so starting a
 * recording ends the previous one and sends its state listener onPause. Playback starts
 * asynchronously: once the player is prepared, the state listener gets onPlay and each progress
 * listener gets onStart. A main-thread tick then reports the position every second until stop
 * removes it. Completion and errors both end in stop, which releases the player and clears the
 * url.
 */
package com.evmedor.raha.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays one voice recording (of a moment) at a time, tells the caller when it plays and stops,
 * and tells the registered screens the progress in seconds.
 */
public class MediaUtils {

    public interface PlaybackStateListener {
        void onPlay();

        void onPause();
    }

    public interface PlaybackProgressListener {
        void onStart(String url, int totalSecond);

        void onProgress(int currentSecond, int totalSecond, String url);
    }

    private static MediaUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the caller's key, so adding under a key already present replaces that listener; the
     * linked map notifies in the order the keys were first added.
     */
    private final Map<String, PlaybackProgressListener> progressListeners = new LinkedHashMap<>();
    private MediaPlayer player;
    private String currentUrl;
    private PlaybackStateListener stateListener;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick ends itself once stop has cleared the player or url, otherwise it posts
            // itself again a second later; 4500 ms of 62000 ms reports 4 and 62.
            if (player == null || currentUrl == null) {
                return;
            }
            for (PlaybackProgressListener listener : progressListeners.values()) {
                listener.onProgress(player.getCurrentPosition() / 1000, player.getDuration() / 1000, currentUrl);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized MediaUtils getInstance() {
        if (instance == null) {
            instance = new MediaUtils();
        }
        return instance;
    }

    public boolean isPlaying(String url) {
        // True from play until stop, also while the player is still preparing.
        return url != null && url.equals(currentUrl);
    }

    /** Stops what plays now and plays the url. */
    public void play(final String url, PlaybackStateListener listener) {
        stop();
        currentUrl = url;
        stateListener = listener;
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(mp -> {
                mp.start();
                if (stateListener != null) {
                    stateListener.onPlay();
                }
                for (PlaybackProgressListener l : progressListeners.values()) {
                    l.onStart(url, mp.getDuration() / 1000);
                }
                handler.post(progressTick);
            });
            player.setOnCompletionListener(mp -> stop());
            // Returning true marks the error handled, so the completion listener does not also
            // run.
            player.setOnErrorListener((mp, what, extra) -> {
                stop();
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
        currentUrl = null;
        if (stateListener != null) {
            PlaybackStateListener listener = stateListener;
            // Cleared before onPause runs, so a play or stop called from onPause finds no listener
            // and does not call onPause again.
            stateListener = null;
            listener.onPause();
        }
    }

    public void addPlaybackListener(String key, PlaybackProgressListener listener) {
        progressListeners.put(key, listener);
    }

    public void removePlaybackListener(String key) {
        progressListeners.remove(key);
    }
}
