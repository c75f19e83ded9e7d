/*
 * On each onDraw the normal image drawing is clipped to a circle path that is rebuilt there, and
 * the ring is then stroked after the clip is removed. setBorderColor is the only way to change the
 * ring, and the default colour 0 means no ring.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view drawn as a circle (the shorter side), with an optional border ring of a set colour.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The 2dp stroke is converted to pixels by the screen density, for example 6 px at density
        // 3.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, centred in the view. A 200x120 view gives r = 60
        // around the point (100, 60).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // Only the value 0 turns the ring off. Other fully transparent colours still go through
        // the draw call.
        if (borderPaint.getColor() != 0) {
            // Taking half the stroke off the radius keeps the ring inside the clip circle. With r
            // = 60 and a 6 px stroke, the ring is drawn at radius 57 and covers 54 to 60.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
