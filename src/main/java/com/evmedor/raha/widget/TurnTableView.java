package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel under a roulette or lucky wheel: sum slices in two alternating colours, the first
 * starting at the top. It also keeps the spin state (current angle, last winning slot) that the
 * wheel containers rotate it by.
 */
public class TurnTableView extends View {

    private static final int MIN_TIMES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int sum = 8, radius, lastPosition;
    private float currAngle;

    public TurnTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSum(int sum) {
        this.sum = Math.max(1, sum);
    }

    /** Applies the slice count set last. */
    public void prepare() {
        invalidate();
    }

    /** The wheel's radius in pixels: the one set, else half the shorter side. */
    public int getRadius() {
        return radius > 0 ? radius : Math.min(getWidth(), getHeight()) / 2;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** Degrees per slice. */
    public float getAngle() {
        return 360f / sum;
    }

    /** Full turns a spin makes before it stops. */
    public int getMinTimes() {
        return MIN_TIMES;
    }

    public float getCurrAngle() {
        return currAngle;
    }

    public void setCurrAngle(float currAngle) {
        this.currAngle = currAngle;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void reset() {
        currAngle = 0;
        lastPosition = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getRadius(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        for (int i = 0; i < sum; i++) {
            paint.setColor(i % 2 == 0 ? 0xFFFFD54F : 0xFFFF8A65);
            canvas.drawArc(oval, -90 + i * getAngle(), getAngle(), true, paint);
        }
    }
}
