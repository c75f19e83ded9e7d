// Stand-in for io.agora.rtc.IAudioEffectManager of the Agora voice SDK (native, not runnable here):
// keeps the effect it is asked to play.
package io.agora.rtc;

public class IAudioEffectManager {
    private int soundId = -1;
    private String filePath;

    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        if (filePath == null) {
            return -2;
        }
        this.soundId = soundId;
        this.filePath = filePath;
        return 0;
    }
}
