/*
 * A TextView that paints its own text and scrolls it right to left, starting a second copy behind
 * the first so the text wraps around continuously. scrollOffset is the distance of the main copy's
 * left edge from the right edge of the view, and secondOffset does the same for the trailing copy.
 * measure and onMeasure decide from the text and view widths when the trailing copy starts. Each
 * onDraw advances by speed pixels and invalidates again while running, so the animation drives
 * itself. Offset and running state survive instance-state saving.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.StringUtils2;

public class MarqueeTextView extends TextView {
    /**
     * Cached widths in pixels, refreshed by measure and onMeasure.
     */
    private float textWidth = 0, viewWidth = 0;// 总长度
    private float scrollOffset = 0;
    private float secondOffset = 0;
    private float baseLineY = 0;
    /**
     * viewWidth + textWidth: once scrollOffset passes this, the main copy is entirely off the left
     * edge.
     */
    private float totalLength = 0;
    public boolean running = false;
    private Paint paint = new Paint();
    private String text = "";
    private float speed = 1.5f;
    /**
     * Minimum pixel spacing between the end of one copy and the start of the next.
     */
    private float gap = 40;
    private boolean wrapping = false;
    private boolean needScroll;
    private Context context;

    /**
     * This constructor does not read text or measure, so nothing is drawn until setScrollText
     * supplies text.
     */
    public MarqueeTextView(Context context) {
        super(context);
        this.context = context;
        paint.setColor(this.getCurrentTextColor());
        paint.setTextSize(this.getTextSize());
        paint.setAntiAlias(true);
    }

    private void measure() {
        viewWidth = this.getMeasuredWidth();
        textWidth = paint.measureText(text);
        // Starts with the text's right end touching the right edge of the view.
        scrollOffset = textWidth;
        totalLength = viewWidth + textWidth;
        // Text that fits with at least gap pixels to spare does not need close wrapping. For
        // example, with viewWidth 300 and gap 40, a 250 px text gives 290 < 300, so needScroll is
        // false; a 270 px text makes it true.
        if (textWidth > viewWidth) {
            needScroll = true;
        } else if (textWidth + gap < viewWidth) {
            needScroll = false;
        } else {
            needScroll = true;
        }
        // Approximates the baseline as one text size below the top padding.
        baseLineY = this.getTextSize() + this.getPaddingTop();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void init(AttributeSet attrs) {
        // The scroll speed is read from the first attribute of the MarqueeTextView styleable, in
        // pixels per frame.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);
        // read the scroll speed
        speed = a.getFloat(0, 1.5f);
        a.recycle();
        paint.setColor(this.getCurrentTextColor());
        paint.setTextSize(this.getTextSize());
        paint.setAntiAlias(true);
        text = this.getText().toString();
        // At construction the view is usually unmeasured, so viewWidth is 0 here until onMeasure
        // refreshes it.
        measure();
        start();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the TextView's own text rendering is replaced entirely.
        if(StringUtils2.isEmpty(text)){
            return;
        }


        canvas.drawText(text, viewWidth - scrollOffset, baseLineY, paint);
        if (wrapping) {
            canvas.drawText(text, viewWidth - secondOffset, baseLineY, paint);
        }

        if (!running) {
            return;
        }

        // Runs only while running: each frame moves the text speed pixels left, then invalidates
        // to request the next frame.
        scrollOffset += speed;
        // When the main copy leaves the screen, the trailing copy becomes the main one.
        if (scrollOffset > totalLength) {
            scrollOffset = 0;
            scrollOffset = secondOffset;
            wrapping = false;
        }

        if (wrapping) {
            secondOffset += speed;
        } else if (needScroll) {
            // Long text: the trailing copy starts at the right edge once the main copy's right end
            // is gap pixels in from it.
            if (scrollOffset >= textWidth + gap) {
                wrapping = true;
                secondOffset = 0;
            }
        } else {
            // Short text: the trailing copy starts once the main copy's left edge reaches the left
            // side of the view.
            if (scrollOffset >= viewWidth) {
                wrapping = true;
                secondOffset = 0;
            }
        }

        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Repeats the width checks from measure without resetting scrollOffset, so the current
        // position is kept across layouts.
        viewWidth = this.getMeasuredWidth();
        totalLength = viewWidth + textWidth;
        if (textWidth > viewWidth) {
            needScroll = true;
        } else if (textWidth + gap < viewWidth) {
            needScroll = false;
        } else {
            needScroll = true;
        }
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Only the offset and running flag are restored; wrapping state and secondOffset are not.
        scrollOffset = ss.scrollOffset;
        running = ss.running;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.scrollOffset = scrollOffset;
        ss.running = running;
        return ss;
    }

    public static class SavedState extends BaseSavedState {
        public boolean running = false;
        public float scrollOffset = 0;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads must match writeToParcel: a one-element boolean array first, then the float.
            boolean[] b = {false};
            in.readBooleanArray(b);
            running = b[0];
            scrollOffset = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            boolean[] b = {running};
            out.writeBooleanArray(b);
            out.writeFloat(scrollOffset);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Null is treated as empty text, and the same text again leaves the scroll position untouched.
     */
    public void setScrollText(String content) {
        if (content == null)
            content = "";
        if (content.equals(text))
            return;

        stop();
        scrollOffset = 0;
        text = content;
        measure();
        start();
        // Clears any wrap in progress; start only schedules a redraw, so this runs before the next
        // frame.
        wrapping = false;
    }
}
