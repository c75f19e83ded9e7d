package com.evmedor.raha.callback.impl;

import com.evmedor.raha.Sheng;

/**
 * Checks a message against the list of words the app does not let users send.
 */
public class BadWordFilter {

    public static boolean containsBadWord(String text) {
        for (String word : Sheng.getInstance().getBadWordLists()) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
