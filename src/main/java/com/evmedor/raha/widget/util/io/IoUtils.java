package com.evmedor.raha.widget.util.io;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoUtils {

    /** Closes the stream, if any, ignoring errors. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
