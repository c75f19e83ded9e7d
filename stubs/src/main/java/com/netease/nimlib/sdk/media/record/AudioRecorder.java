// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note into a file of the cache folder. There is no microphone in the process, so
 * the file stays empty; its length is the time between start and completion.
 */
public class AudioRecorder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RecordType type;
    private final int maxSeconds;
    private final IAudioRecordCallback callback;
    private final Runnable maxReached;
    private File file;
    private long startedAt;

    public AudioRecorder(Context context, RecordType type, int maxSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.type = type;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
        this.maxReached = () -> callback.onRecordReachedMaxTime(maxSeconds);
    }

    /** Calls onRecordReady, then onRecordStart with the file; after maxSeconds, onRecordReachedMaxTime. */
    public void startRecord() {
        handler.post(callback::onRecordReady);
        try {
            file = File.createTempFile("record", type.suffix, context.getCacheDir());
        } catch (IOException e) {
            file = null;
            handler.post(callback::onRecordFail);
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        final File started = file;
        handler.post(() -> callback.onRecordStart(started, type));
        handler.postDelayed(maxReached, maxSeconds * 1000L);
    }

    /** Ends the recording: onRecordCancel (the file is deleted) or onRecordSuccess with file and length. */
    public void completeRecord(final boolean cancel) {
        handler.removeCallbacks(maxReached);
        final File done = file;
        if (done == null) return;
        file = null;
        final long length = SystemClock.elapsedRealtime() - startedAt;
        handler.post(() -> {
            if (cancel) {
                done.delete();
                callback.onRecordCancel();
            } else {
                callback.onRecordSuccess(done, length, type);
            }
        });
    }

    /** Ends a recording that reached its maximum time, kept when success is true. */
    public void handleEndRecord(boolean success, int seconds) {
        completeRecord(!success);
    }

    public void destroyAudioRecorder() {
        handler.removeCallbacksAndMessages(null);
        file = null;
    }
}
