package com.evmedor.raha.callback;

/**
 * Prepares the background music of a voice recording and removes what it left behind.
 */
public interface VoiceFileManager {

    /** Makes the chosen music file ready to be played and mixed into the recording. */
    void setBackgroundMusic(String musicPath);

    void clearTempFiles();
}
