/*
 * Draws a white ring whose arc shrinks back toward the top as a ValueAnimator runs fraction from 1
 * to 0, while a CountDownTimer of the same length delivers onFinish. start() calls stop() first,
 * so only the latest countdown can finish, and onStart fires synchronously before start() returns.
 */
package com.evmedor.raha.widget.ludo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that empties over the given time, telling its listener when it starts and when the time is
 * up; stop() ends it without onFinish.
 */
public class CircleCountDownView extends View {

    public interface CountDownListener {
        void onStart();

        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float fraction;
    private CountDownTimer timer;
    private ValueAnimator animator;

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * With millis 10000, fraction is 0.75 after 2500 ms and onDraw sweeps 270 degrees. The end is
     * reported by the timer, not by the animator.
     */
    public void start(long millis, final CountDownListener listener) {
        stop();
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(millis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
        // The tick interval equals the whole duration, so onTick has nothing to do and only
        // onFinish matters.
        timer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (listener != null) listener.onFinish();
            }
        }.start();
        if (listener != null) listener.onStart();
    }

    public void stop() {
        if (timer != null) timer.cancel();
        if (animator != null) animator.cancel();
        // Cancelling leaves fraction unchanged, so the arc stays drawn where it was cut off.
        timer = null;
        animator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the 3 dp line inside the view bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);
    }
}
