package com.evmedor.raha.activity;

import java.io.Serializable;

/**
 * One lyric line: its text and the time span, in milliseconds, during which it is sung.
 */
public class RaMusicSentence implements Serializable {
    private String content;
    private long fromTime;
    private long toTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    /** Whether the time falls within this line, start included, end excluded. */
    public boolean isInTime(long time) {
        return time >= fromTime && time < toTime;
    }
}
