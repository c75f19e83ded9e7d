/*
 * Shows the soft keyboard for a given EditText after a fixed delay.
 */
package com.evmedor.raha.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 键盘相关工具类
 */
public class KeyboardUtils {

    /**
     * 延迟200毫秒显示键盘
     * @param editText 需要显示键盘的输入框
     */
    public static void showKeyboardDelayed(final EditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // This runs on the Timer's background thread 200 ms later, and the
                // InputMethodManager is fetched from the EditText's context at that moment.
                InputMethodManager imm = (InputMethodManager)
                        editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }
}
