package com.evmedor.raha.audio2;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A WAV file read as raw PCM for AudioStreamer: 44100 Hz, 16-bit stereo (4 bytes a frame) after
 * the 44-byte header.
 */
public class MediaSource {
    private static final int HEADER_SIZE = 44;
    private RandomAccessFile file;

    public void load(String path) throws IOException {
        close();
        file = new RandomAccessFile(path, "r");
        file.seek(HEADER_SIZE);
    }

    /** The number of bytes read, or -1 at the end of the file or without a file. */
    public int read(byte[] buffer, int offset, int length) {
        if (file == null) {
            return -1;
        }
        try {
            return file.read(buffer, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Whole frames only, so a position never splits a sample. */
    public long msToBytes(long ms) {
        return 44100L * ms / 1000 * 4;
    }

    public void seek(long ms) {
        if (file == null) {
            return;
        }
        try {
            file.seek(HEADER_SIZE + msToBytes(ms));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        file = null;
    }
}
