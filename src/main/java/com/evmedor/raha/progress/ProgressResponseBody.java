/*
 * Wraps an OkHttp response body so that reading it reports progress. contentType and contentLength
 * pass straight through to the wrapped body. source() builds a forwarding source only once and
 * then reuses it, and that source adds up the bytes each read returns and calls the listener after
 * every read.
 */
package com.evmedor.raha.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that tells the listener, under the request's id, how many bytes have been read
 * so far while the body is read.
 */
public class ProgressResponseBody extends ResponseBody {

    private final String id;
    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(String id, ResponseBody body, ProgressListener listener) {
        this.id = id;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing to the count. For example,
                    // reads of 8192, then 1000, then -1 report 8192, 9192 and 9192, and the last
                    // call has the done flag true, so the final report repeats the total.
                    read += n == -1 ? 0 : n;
                    listener.onProgress(id, read, body.contentLength(), n == -1, null);
                    return n;
                }
            });
        }
        return source;
    }
}
