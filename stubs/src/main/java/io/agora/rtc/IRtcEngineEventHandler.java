// Stand-in for io.agora.rtc.IRtcEngineEventHandler of the Agora voice SDK (native, not runnable here):
// the callbacks the stand-in RtcEngine makes, on the main thread.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** One speaker of a volume report; uid 0 is the local user. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /** Call statistics handed to onLeaveChannel. */
    public static class RtcStats {
        public int totalDuration;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}
