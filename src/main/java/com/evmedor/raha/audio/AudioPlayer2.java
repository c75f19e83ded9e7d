/*
 * Plays one audio file at a time through the NetEase NIM AudioPlayer, held in a lazily created
 * singleton. play() stops and discards any earlier player and builds a new AudioPlayer for each
 * file. One shared OnPlayListener sets playing once progress is reported. On completion,
 * interruption or error, that same listener calls onPlayEnd and clears all state. Calling play
 * again with the path that is currently playing stops it and starts nothing, so it works as a
 * toggle.
 */
package com.evmedor.raha.audio;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

/**
 * 音频播放控制
 */
public class AudioPlayer2 {

    /**
     * This is created on first use by getInstance, which uses double-checked locking.
     */
    private static AudioPlayer2 instance;

    private Context appContext;
    private AudioPlayer player;
    // 监听
    private PlayControlListener controlListener;
    private int streamType = AudioManager.STREAM_MUSIC;
    private boolean playing = false; // 当前是否播放状态
    private String currentUrl; // 当前播放文件的路径

    public static AudioPlayer2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer2.class) {
                if (instance == null) {
                    instance = new AudioPlayer2(context);
                }
            }
        }
        return instance;
    }

    private AudioPlayer2(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // Context.
        appContext = context.getApplicationContext();
    }

    /**
     * The listener is detached before the reference is dropped, so callbacks from the old player
     * no longer reach the shared playListener.
     */
    private void resetPlayer() {
        if (player != null) {
            player.setOnPlayListener(null);
            player = null;
        }
        currentUrl = null;
        playing = false;
    }

    public interface PlayControlListener {
        // 开始播放音频
        void onPlayStart();

        // 结束播放音频
        void onPlayEnd();
    }

    /**
     * 播放结束、中断或出错时通知监听并重置播放器
     */
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPrepared() {

        }

        @Override
        public void onCompletion() {
            if (controlListener != null) {
                controlListener.onPlayEnd();
            }
            resetPlayer();
        }

        @Override
        public void onInterrupt() {
            if (controlListener != null) {
                controlListener.onPlayEnd();
            }
            resetPlayer();
        }

        @Override
        public void onError(String s) {
            if (controlListener != null) {
                controlListener.onPlayEnd();
            }
            resetPlayer();
        }

        @Override
        public void onPlaying(long l) {
            // This is the only place playing becomes true, so until the first progress report,
            // play() and stop() treat the player as idle.
            playing = true;
        }
    };

    /**
     * This stops any current player, clears the path and playing flag, and drops the control
     * listener.
     */
    public void release() {
        if (player != null) {
            player.setOnPlayListener(null);
            player.stop();
        }
        resetPlayer();
        instance.setControlListener(null);
    }

    /**
     * It returns true when new playback starts, and false for an empty path or when the call only
     * stopped the same file.
     */
    public boolean play(String filePath, PlayControlListener listener) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (playing) {
            stop();
            // 正在播放相同音频，就作为暂停操作
            if (filePath.equals(currentUrl))
                return false;
        }
        // This also covers a player that was started but has not yet reported progress: it is
        // silenced and stopped, and the previous listener is told playback ended.
        if (player != null) {
            player.setOnPlayListener(null);
            player.stop();
            if (controlListener != null) {
                controlListener.onPlayEnd();
            }
        }
        currentUrl = filePath;
        player = new AudioPlayer(appContext, filePath, playListener);
        // The new listener is installed before start, so end callbacks from this playback reach it
        // and not the previous one.
        setControlListener(listener);
        if (listener != null) {
            listener.onPlayStart();
        }
        player.start(streamType);
        return true;
    }

    public void stop() {
        // This does nothing until playback has reported progress, and it leaves currentUrl and
        // playing unchanged itself.
        if (playing && player != null) {
            player.stop();
        }
    }

    public void setControlListener(PlayControlListener controlListener) {
        this.controlListener = controlListener;
    }

}
