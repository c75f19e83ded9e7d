// Stand-in for cn.sheng.record.MP3Encoder, the karaoke recorder's native MP3 encoder (a library the app only calls,
// not at hand): it opens the microphone as the recorder wants it and hands the PCM on to the served pure-Java LAME
// port de.sciss:jump3r, so that a recording is a real MP3.
package cn.sheng.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

/** Opens the microphone for the karaoke recorder and encodes its 16-bit PCM to MP3. */
public class MP3Encoder {

    private static final int SAMPLE_RATE = 44100;

    /** The channel layout of the AudioRecord made by createAudioRecord. */
    public int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

    private LameEncoder lame;
    private byte[] pcmBytes = new byte[0];

    public AudioRecord createAudioRecord() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 8192) * 2);
    }

    /** A new MP3 stream of interleaved 16-bit samples at this rate and channel count. */
    public void initMp3Encoder(int sampleRate, int channels) {
        lame = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, channels, true, false));
    }

    /** Encodes the samples; outSize[0] is the number of MP3 bytes written to mp3Out (frames may wait for more). */
    public void procMp3Encode(short[] pcm, byte[] mp3Out, int[] outSize) {
        if (pcmBytes.length != pcm.length * 2) {
            pcmBytes = new byte[pcm.length * 2];
        }
        for (int i = 0; i < pcm.length; i++) {
            pcmBytes[2 * i] = (byte) pcm[i];
            pcmBytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        outSize[0] = lame.encodeBuffer(pcmBytes, 0, pcmBytes.length, mp3Out);
    }

    public void close() {
        if (lame != null) {
            lame.close();
            lame = null;
        }
    }
}
