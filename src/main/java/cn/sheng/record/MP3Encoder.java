package cn.sheng.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Opens the microphone for the karaoke recorder and encodes its PCM to MP3. The MP3 encoder was
 * native code that is not at hand: the recording runs, but each encode call yields no bytes
 * (the length it reports is 0).
 */
public class MP3Encoder {

    private static final int SAMPLE_RATE = 44100;

    /** The channel layout of the AudioRecord made by createAudioRecord. */
    public int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

    public AudioRecord createAudioRecord() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 8192) * 2);
    }

    public void initMp3Encoder(int sampleRate, int channels) {
    }

    public void procMp3Encode(short[] pcm, byte[] mp3Out, int[] outSize) {
        outSize[0] = 0;
    }

    public void close() {
    }
}
