package com.evmedor.raha.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evmedor.raha.Sheng;

import java.util.HashMap;
import java.util.Map;

/**
 * The built-in emojis: tags "[/00]" to "[/99]" in the text stand for the drawables m000 to m099.
 */
public class EmojiMapUtils {

    private static Map<String, Integer> emojiMap;

    /** Tag to drawable id, for the emojis this build has. */
    public static synchronized Map<String, Integer> getEmojiMap() {
        if (emojiMap == null) {
            emojiMap = new HashMap<>();
            Context context = Sheng.getInstance();
            for (int i = 0; i < 100; i++) {
                String number = i < 10 ? "0" + i : String.valueOf(i);
                int id = context.getResources().getIdentifier("m0" + number, "drawable", context.getPackageName());
                if (id != 0) {
                    emojiMap.put("[/" + number + "]", id);
                }
            }
        }
        return emojiMap;
    }

    /** The text as HTML, each emoji tag as an image named after its drawable. */
    public static String toHtmlText(String text) {
        if (text == null) {
            return "";
        }
        return TextUtils.htmlEncode(text).replaceAll("\\[/(\\d\\d)\\]", "<img src='m0$1'>");
    }
}
