// Stand-in for cn.sheng.agora.AudioVideoPreProcessing, the voice engine's native audio pre-processing (a library the
// app only calls, not at hand): it keeps every setting it is given and follows a song's clock; nothing is heard.
package cn.sheng.agora;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Mixes the accompaniment of a karaoke song into the microphone stream before the voice engine sends
 * it, with the volumes and voice effects the room sets. This keeps the settings (read back by the
 * getters), and for a song it follows the song's clock (start, pause, seek), telling the streaming
 * client and the music-state listener the position every second and the end when the song is over.
 */
public class AudioVideoPreProcessing {

    public static final int MC_VOICE_CHILD = 6;
    public static final int MC_VOICE_BOY = 7;
    public static final int MC_VOICE_GIRL = 8;

    /** How the music goes (state 1 playing, 0 stopped): the app's streaming clients and music-state listeners. */
    public interface MusicCallback {
        void onMusicState(long state, long position, long duration, boolean over);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MusicCallback streamingClient;
    private MusicCallback musicStateListener;
    private boolean registered;
    private float micVolume = 1f;
    private float accompanyVolume = 1f;
    private int effect;
    private int audioEffect;
    private int micGain;
    private String musicPath;
    private long musicDuration;
    private long musicStartedAt;
    private long musicPausedAt;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            long position = getMusicPosition();
            boolean over = position >= musicDuration;
            report(over ? 0 : 1, position, over);
            if (over) {
                musicPath = null;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setStreamingClient(MusicCallback client) {
        this.streamingClient = client;
    }

    public void registerPreProcessing() {
        registered = true;
    }

    public void doDeregisterPreProcessing() {
        registered = false;
        stopMusicmixing();
    }

    public void setMusicStateListener(MusicCallback listener) {
        this.musicStateListener = listener;
    }

    /** Starts the song (a file path or URL); its length is read off the main thread. */
    public void startMusicmixing(final String path) {
        stopMusicmixing();
        musicPath = path;
        new Thread(() -> {
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (path.startsWith("http")) {
                    retriever.setDataSource(path, new HashMap<>());
                } else {
                    retriever.setDataSource(path);
                }
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = d == null ? 0 : Long.parseLong(d);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            final long length = duration;
            handler.post(() -> {
                if (!path.equals(musicPath)) {
                    return;
                }
                musicDuration = length;
                musicStartedAt = SystemClock.elapsedRealtime();
                musicPausedAt = 0;
                // A song whose length can't be read counts as over at once, so the room moves on.
                handler.post(progress);
            });
        }).start();
    }

    public void stopMusicmixing() {
        handler.removeCallbacks(progress);
        musicPath = null;
    }

    public void pauseMusicmixing() {
        if (musicPath != null && musicPausedAt == 0) {
            musicPausedAt = SystemClock.elapsedRealtime();
            handler.removeCallbacks(progress);
        }
    }

    public void resumeMusicmixing() {
        if (musicPath != null && musicPausedAt != 0) {
            musicStartedAt += SystemClock.elapsedRealtime() - musicPausedAt;
            musicPausedAt = 0;
            handler.post(progress);
        }
    }

    public void seekMusicmixing(long position) {
        long now = musicPausedAt != 0 ? musicPausedAt : SystemClock.elapsedRealtime();
        musicStartedAt = now - Math.max(0, Math.min(position, musicDuration));
    }

    public long getMusicDuration() {
        return musicPath == null ? 0 : musicDuration;
    }

    public long getMusicPosition() {
        if (musicPath == null) {
            return 0;
        }
        long now = musicPausedAt != 0 ? musicPausedAt : SystemClock.elapsedRealtime();
        return Math.min(musicDuration, now - musicStartedAt);
    }

    private void report(long state, long position, boolean over) {
        if (streamingClient != null) {
            streamingClient.onMusicState(state, position, musicDuration, over);
        }
        MusicCallback listener = musicStateListener;
        if (listener != null) {
            listener.onMusicState(state, position, musicDuration, over);
        }
    }

    public void setMicVolValue(float volume) {
        micVolume = volume;
    }

    public void setAccompyVolValue(float volume) {
        accompanyVolume = volume;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setAudioEffect(int effect) {
        this.audioEffect = effect;
    }

    public void enableMicGain(int gain) {
        micGain = gain;
    }

    public boolean isRegistered() {
        return registered;
    }

    public float getMicVolValue() {
        return micVolume;
    }

    public float getAccompyVolValue() {
        return accompanyVolume;
    }

    public int getEffect() {
        return effect;
    }

    public int getAudioEffect() {
        return audioEffect;
    }

    public int getMicGain() {
        return micGain;
    }
}
