/*
 * Callbacks a playback source can fire to report position and duration changes, start, pause, stop
 * and completion.
 */
package com.evmedor.raha.playback;

public interface PlaybackListener {
    public abstract void onPositionChanged(long position);
    public abstract void onDurationChanged(long duration);
    public abstract void onComplete();
    public abstract void onPause();
    public abstract void onStart();
    public abstract void onStop();

}
