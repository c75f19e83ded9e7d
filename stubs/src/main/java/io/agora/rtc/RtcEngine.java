// Stand-in for io.agora.rtc.RtcEngine of the Agora voice SDK 3.x (native code for a phone, not runnable here).
// A device without a network: it keeps the state it is given (channel, uid, role, mute, video, volume
// indication) and calls the event handler back on the main thread as the engine does:
// join success with the channel and uid, leave and, while joined with volume indication on,
// the local user's volume (uid 0; 0 here, as nothing is captured). No remote user ever joins.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final IAudioEffectManager audioEffectManager = new IAudioEffectManager();
    private int channelProfile;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private volatile String channel;
    private int uid;
    private long joinedAt;
    private boolean localAudioMuted;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private volatile int volumeInterval;

    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (channel == null || volumeInterval <= 0) {
                return;
            }
            IRtcEngineEventHandler.AudioVolumeInfo self = new IRtcEngineEventHandler.AudioVolumeInfo();
            self.uid = 0;
            self.volume = 0;
            handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{self}, 0);
            main.postDelayed(this, volumeInterval);
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int newRole) {
        if (newRole != Constants.CLIENT_ROLE_BROADCASTER && newRole != Constants.CLIENT_ROLE_AUDIENCE) {
            return -2;
        }
        role = newRole;
        return 0;
    }

    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        // With optionalUid 0 the Agora SDK assigns a uid itself; here it is uptime in milliseconds
        // masked non-negative, so 0x80001234 becomes 0x1234.
        uid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        main.post(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
        main.removeCallbacks(volumeReport);
        if (volumeInterval > 0) {
            main.postDelayed(volumeReport, volumeInterval);
        }
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        channel = null;
        main.removeCallbacks(volumeReport);
        main.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    /**
     * Agora stops sending local audio; here the flag is only stored, as nothing is sent.
     */
    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        main.removeCallbacks(volumeReport);
        if (channel != null && interval > 0) {
            main.postDelayed(volumeReport, interval);
        }
        return 0;
    }

    /**
     * Agora applies these quality flags; this stub ignores all three and returns 0.
     */
    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    /**
     * Agora sets the raw audio frame format for an observer; this stub ignores the arguments.
     */
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    /** No remote user ever publishes video here, so a canvas stays empty. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return canvas == null ? -2 : 0;
    }

    /**
     * The stream type is ignored; Agora would pick the high or low video stream for that uid.
     */
    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }
}
