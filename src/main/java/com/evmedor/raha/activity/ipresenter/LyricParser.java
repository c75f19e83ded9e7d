/*
 * Holds an ordered list of lyric sentences and finds which one covers a given playback time. The
 * list starts empty and getSentenceList returns it by reference, so whatever a caller adds is what
 * findSentenceIndex searches.
 */
package com.evmedor.raha.activity.ipresenter;

import com.evmedor.raha.activity.RaMusicSentence;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LyricParser {
    private List<RaMusicSentence> sentences = new ArrayList<RaMusicSentence>();

    static {
        Pattern.compile("(?<=\\[).*?(?=\\])");
    }

    public LyricParser() {
    }


    public List<RaMusicSentence> getSentenceList() {
        return sentences;
    }


    /**
     * 根据当前播放时间自动查找歌词行.
     *
     * @param time 当前播放时间
     * @return 歌词行索引
     */
    public int findSentenceIndex(long time) {
        int size = sentences.size();
        // Linear scan that returns the first sentence whose time range contains the time, so
        // overlapping ranges resolve to the earlier entry; an empty list or no match gives -1.
        for (int i = 0; i < size; i++) {
            RaMusicSentence sentence = sentences.get(i);
            if (sentence.isInTime(time)) {
                return i;
            }
        }
        return -1;
    }

}
