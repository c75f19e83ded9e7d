package com.evmedor.raha.callback;

/**
 * Result of compressing an image: the path of the compressed file, or the failure.
 */
public interface CompressCallback {

    void compressSuccess(String filePath);

    void compressFailed(Throwable e);
}
