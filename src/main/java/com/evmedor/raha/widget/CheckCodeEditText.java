/*
 * The TextWatcher is registered in the constructor, so every change to the text, typed or set in
 * code, ends in one listener call. The count is the plain text length: no required code length is
 * checked here, so "complete" means only that the field is not empty.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for a numeric verification code; after each change it tells its listener how many
 * characters are in, or that the field is empty.
 */
public class CheckCodeEditText extends AppCompatEditText {

    public interface InputCompleteListener {
        void onInputComplete(int count);

        void onInputIncomplete();
    }

    private InputCompleteListener listener;

    public CheckCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not reported. Typing "12" gives
                // onInputComplete(1) and then onInputComplete(2). Deleting both characters gives
                // onInputComplete(1) and then onInputIncomplete().
                if (listener == null) return;
                if (s.length() == 0) listener.onInputIncomplete();
                else listener.onInputComplete(s.length());
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Returns "" when the field has no Editable, so callers never get null.
     */
    public String getTextContent() {
        return getText() == null ? "" : getText().toString();
    }
}
