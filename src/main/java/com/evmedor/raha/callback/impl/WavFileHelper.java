/*
 * Decodes the first track of a chosen music file into a WAV file in the app's cache directory, for
 * the recording screen to play and mix. setBackgroundMusic interrupts any running decode, posts
 * resetProgress to the main thread and starts a new worker thread. The worker writes a blank
 * 44-byte header, appends decoded PCM, posting the byte count after each output buffer. At end of
 * stream it writes the real header and posts markSecondaryFull. clearTempFiles interrupts the
 * worker and deletes the file.
 */
package com.evmedor.raha.callback.impl;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.RecordActionListener;
import com.evmedor.raha.callback.VoiceFileManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Decodes the chosen background music into a 16-bit PCM WAV file (a 44-byte header, then the
 * sound), which the player plays and the recorder mixes in. Decoding runs on its own thread and
 * reports its progress to the screen.
 */
public class WavFileHelper implements VoiceFileManager {

    private final RecordActionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read and written from the caller's thread; volatile so interrupt and replace see the latest
     * worker.
     */
    private volatile Thread worker;

    public WavFileHelper(RecordActionListener listener) {
        this.listener = listener;
    }

    /** Where the decoded music is written. */
    public static String getWavPath() {
        return new File(Sheng.getInstance().getCacheDir(), "record_music.wav").getAbsolutePath();
    }

    @Override
    public void setBackgroundMusic(final String musicPath) {
        if (worker != null) {
            worker.interrupt();
        }
        main.post(listener::resetProgress);
        // Passes the worker's own Thread, so decode checks its own interrupt flag even after the
        // field points to a newer worker.
        worker = new Thread(() -> decode(musicPath, Thread.currentThread()));
        worker.start();
    }

    @Override
    public void clearTempFiles() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        new File(getWavPath()).delete();
    }

    private void decode(String musicPath, Thread self) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try (RandomAccessFile out = new RandomAccessFile(getWavPath(), "rw")) {
            // Truncates any earlier decode, so a shorter song leaves no stale bytes after its
            // data.
            out.setLength(0);
            extractor.setDataSource(musicPath);
            MediaFormat format = extractor.getTrackFormat(0);
            extractor.selectTrack(0);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // Placeholder, because the data length is only known at end of stream.
            out.write(new byte[44]);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int written = 0;
            while (!self.isInterrupted()) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size marks the end of the track; an empty buffer is then
                        // queued with the end-of-stream flag, and Math.max keeps its size at 0.
                        inputDone = size < 0;
                        codec.queueInputBuffer(in, 0, Math.max(size, 0), extractor.getSampleTime(),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                // Negative indexes (no output yet, format or buffer changes) are skipped, and the
                // loop polls again.
                int index = codec.dequeueOutputBuffer(info, 10000);
                if (index >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    byte[] pcm = new byte[info.size];
                    buffer.get(pcm);
                    out.write(pcm);
                    written += pcm.length;
                    codec.releaseOutputBuffer(index, false);
                    // Progress counts PCM bytes only, not the header.
                    final int position = written;
                    main.post(() -> listener.setBufferedProgress(position));
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        out.seek(0);
                        out.write(wavHeader(written, sampleRate, channels));
                        main.post(listener::markSecondaryFull);
                        break;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    private static byte[] wavHeader(int dataLength, int sampleRate, int channels) {
        // For 44100 Hz stereo at 2 bytes a sample: 44100 * 2 * 2 = 176400 bytes a second.
        int byteRate = sampleRate * channels * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size excludes its first 8 bytes: 1000 data bytes give 1036.
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        // 16 is the fmt chunk size, 1 marks uncompressed PCM, and channels * 2 is the bytes per
        // frame.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        return header.array();
    }
}
