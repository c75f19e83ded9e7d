package com.evmedor.raha.core;

import com.evmedor.raha.activity.ipresenter.LyricParser;
import com.evmedor.raha.domain.DemandedSongDomain;

/**
 * The song demanded in the single K room: which song, whether it plays, the play position the
 * player reports, and its lyric lines, read by the lyric views.
 */
public class DemandedSongManager {

    private static DemandedSongManager instance;

    private DemandedSongDomain demandedSongDomain;
    private volatile boolean playing;
    private volatile long playPosition;
    private final LyricParser lyricParser = new LyricParser();

    public static synchronized DemandedSongManager getInstance() {
        if (instance == null) {
            instance = new DemandedSongManager();
        }
        return instance;
    }

    public DemandedSongDomain getDemandedSongDomain() {
        return demandedSongDomain;
    }

    public void setDemandedSongDomain(DemandedSongDomain demandedSongDomain) {
        this.demandedSongDomain = demandedSongDomain;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** Play position in milliseconds. */
    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public LyricParser getLyricParser() {
        return lyricParser;
    }

    /** Whether the song's lyric lines are there to show. */
    public boolean isLyricReady() {
        return !lyricParser.getSentenceList().isEmpty();
    }
}
