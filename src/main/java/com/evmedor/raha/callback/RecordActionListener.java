package com.evmedor.raha.callback;

/**
 * The voice recording screen: told when a take is reset or aborted, and how far the background
 * music has been prepared (in bytes of sound).
 */
public interface RecordActionListener {

    void onRecordReset();

    void onRecordAbort();

    /** Preparing starts again from nothing. */
    void resetProgress();

    /** The music is wholly prepared. */
    void markSecondaryFull();

    void setBufferedProgress(int position);
}
