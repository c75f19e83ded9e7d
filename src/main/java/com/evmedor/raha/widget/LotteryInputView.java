package com.evmedor.raha.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for a lottery ticket number (digits only, at most 7).
 */
public class LotteryInputView extends AppCompatEditText {

    public LotteryInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
    }

    /** The number typed so far. */
    public String get() {
        return getText() == null ? "" : getText().toString();
    }
}
