/*
 * Draws 27 labels in equal slices of the view's height and colors the one whose index is held in
 * chosen. onTouchEvent maps the finger's y to a slice, stores it in chosen, calls the listener
 * only when the slice changes, and redraws. onDraw reads chosen to pick each label's color.
 * Lifting the finger or a cancelled gesture sets chosen back to -1, which clears the highlight.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index of the letters "#", A to Z. Touching or dragging over it reports the letter
 * under the finger, once per change.
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index into LETTERS of the highlighted label, or -1 for none; it also stops repeat callbacks
     * while the finger stays in one slice.
     */
    private int chosen = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 540 px gives 540 / 27 = 20 px per slice, and a width of 30 px
        // gives a text size of min(16, 24) = 16.
        float itemHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#FFD133") : Color.parseColor("#9B9BA0"));
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits at the bottom of slice i, so label i is drawn inside the band from
            // i times itemHeight to (i + 1) times itemHeight.
            canvas.drawText(LETTERS[i], x, itemHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y = 100 on a height of 540 gives 100 / 540 * 27 = 5, which is "E"; a drag
        // past the bottom gives 27 or more, which the range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
