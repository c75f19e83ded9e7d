/*
 * setProgress clamps the value and redraws. onDraw paints a translucent white track and then a
 * yellow fill over it, both with corners of half the height.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal bar filled to a progress of 0..100 (from the right in RTL).
 */
public class HorizontalProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill width is proportional to progress: w = 300 at 40 gives 120 px. In RTL that fill
        // covers 180 to 300, and at 0 the fill rectangle has no width.
        float w = getWidth(), h = getHeight(), r = h / 2, filled = w * progress / 100f;
        paint.setColor(0x33FFFFFF);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFFD43A);
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) canvas.drawRoundRect(w - filled, 0, w, h, r, r, paint);
        else canvas.drawRoundRect(0, 0, filled, h, r, r, paint);
    }
}
