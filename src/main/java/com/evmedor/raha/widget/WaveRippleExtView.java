/*
 * Draws expanding, fading circles centred in the view. start runs the spawner runnable, which adds
 * a Ripple and reposts itself every interval milliseconds while its checks pass. onDraw draws each
 * live ripple, drops those older than duration, and keeps redrawing every 10 ms while any remain.
 * spawnCount and finishedCount both cycle through ringCount, and restart only begins again when no
 * wave is counted as active or the last one has fully finished. Each ripple's radius and alpha
 * come from its age passed through the interpolator.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Circumferentially Propagating Wave Effect
 */
public class WaveRippleExtView extends View {
    /**
     * Ripples spawned in the current wave. spawnRipple wraps it back to 0 when it reaches
     * ringCount.
     */
    private int spawnCount;
    private boolean running;
    private long lastSpawnTime;
    private List<WaveRippleExtView.Ripple> ripples;
    private float initialRadius;
    private float maxRadius;
    /**
     * Lifetime of one ripple in ms. It is also divided by ringCount to give interval during
     * inflation.
     */
    private long duration = 1800L;
    @ColorInt
    private int color;
    private Paint paint;
    /**
     * Minimum gap in ms between spawns. initAttrs sets it to duration / ringCount, which is 1800 /
     * 3 = 600.
     */
    private int interval;
    private Interpolator interpolator;
    private float strokeWidth;
    private int ringCount = 3;
    private Context context;

    public WaveRippleExtView(Context context) {
        this(context, (AttributeSet)null);
    }

    public WaveRippleExtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.interpolator = new LinearInterpolator();
        this.ripples = new ArrayList();
        this.spawner = new Runnable() {
            public void run() {
                // The spawner keeps going only while running, while spawnCount is below ringCount,
                // and while finishedCount has not reached ringCount. Each pass spawns once and
                // schedules the next pass interval ms later.
                if (WaveRippleExtView.this.running && WaveRippleExtView.this.spawnCount < WaveRippleExtView.this.ringCount && WaveRippleExtView.this.finishedCount != WaveRippleExtView.this.ringCount) {
                    WaveRippleExtView.this.spawnRipple();
                    WaveRippleExtView.this.postDelayed(WaveRippleExtView.this.spawner, (long)WaveRippleExtView.this.interval);
                }

            }
        };
        // -1 marks that no wave is counted as active, which lets restart proceed.
        this.finishedCount = -1;
        this.initAttrs(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // paint must exist and initAttrs must have run first, because setStyle applies strokeWidth
        // and color to the paint.
        this.setStyle(Paint.Style.STROKE);
        this.context = context;
    }

    private void spawnRipple() {
        long now = System.currentTimeMillis();
        // A call less than interval ms after the last spawn is dropped, and lastSpawnTime is left
        // unchanged.
        if (now - this.lastSpawnTime < (long)this.interval) {
            return;
        }
        Ripple ripple = new Ripple();
        this.ripples.add(ripple);
        ++this.spawnCount;
        if (this.spawnCount == this.ringCount) {
            this.spawnCount = 0;
        }

        this.invalidate();
        this.lastSpawnTime = now;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads the initial radius and colour from the WaveRippleView styleable by index. The
        // defaults are 40 px and the white50 colour.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.WaveRippleView, 0, 0);
        initialRadius = (float)typedArray.getDimensionPixelSize(3, 40);
        color = typedArray.getColor(9, this.getResources().getColor(R.color.white50));
        typedArray.recycle();
        strokeWidth = (float)MyUtils.convertDpToPx(context, 1.0F);
        // With the 40 px default, a ring grows to 52 px.
        maxRadius = initialRadius * 1.3F;
        interval = (int)(duration / ringCount);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    public void stop() {
        this.running = false;
    }

    public void pause() {
        this.stop();
    }

    public void start() {
        // A start while already running does nothing, so this method does not post a second
        // spawner chain.
        if (!this.running) {
            this.running = true;
            this.spawner.run();
        }

    }

    public void restart() {
        // Runs only when finishedCount is -1 or equals ringCount. running is cleared first so
        // start will actually run the spawner.
        if (this.finishedCount == -1 || this.finishedCount == this.ringCount) {
            this.spawnCount = 0;
            this.finishedCount = 0;
            this.running = false;
            this.start();
        }

    }

    protected void onDraw(Canvas canvas) {
        Iterator iterator = this.ripples.iterator();

        while(iterator.hasNext()) {
            WaveRippleExtView.Ripple ripple = (WaveRippleExtView.Ripple)iterator.next();
            long time = System.currentTimeMillis() - ripple.startTime;
            // Ripples younger than duration are drawn at the view centre, with alpha and radius
            // taken from their age.
            if (time < this.duration) {
                this.paint.setAlpha(ripple.getAlpha());
                this.paint.setStrokeWidth(this.strokeWidth - (float)time / ripple.startTime * MyUtils.convertDpToPx(this.context, 0.5F));
                canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), ripple.getRadius(), this.paint);
            } else {
                // Expired ripples are removed through the iterator, which is allowed during
                // iteration, and then counted. Once ringCount have finished, the counter returns
                // to -1.
                iterator.remove();
                ++this.finishedCount;
                if (this.finishedCount == this.ringCount) {
                    this.finishedCount = -1;
                }
            }
        }

        // Drawing reschedules itself every 10 ms while any ripple is left. An empty list stops the
        // redraw loop.
        if (this.ripples.size() > 0) {
            this.postInvalidateDelayed(10L);
        }

    }

    /**
     * Changes only the paint. The color field keeps the inflated value, so a later setStyle puts
     * that value back.
     */
    public void setColor(int color) {
        this.paint.setColor(color);
    }

    /**
     * Takes effect on ripple age and progress from the next frame. interval is not recomputed.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // A null interpolator is replaced by a linear one, so getRadius and getAlpha always have
        // one to call.
        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }

    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    /**
     * Sets the spawn interval in ms directly.
     */
    public void setSpeed(int speed) {
        this.interval = speed;
    }

    public void setStyle(Paint.Style style) {
        this.paint.setStyle(style);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.color);
    }

    private Runnable spawner;
    private int finishedCount;
    private class Ripple {
        private long startTime;

        public Ripple() {
            this.startTime = System.currentTimeMillis();
        }

        public float getRadius() {
            // Progress is age / duration. At 900 ms of 1800 that is 0.5, so with the linear
            // interpolator and the defaults the radius is 40 + 0.5 × 12 = 46.
            float percent = (float)(System.currentTimeMillis() - this.startTime) * 1.0F / (float)WaveRippleExtView.this.duration;
            return WaveRippleExtView.this.initialRadius + WaveRippleExtView.this.interpolator.getInterpolation(percent) * (WaveRippleExtView.this.maxRadius - WaveRippleExtView.this.initialRadius);
        }

        public int getAlpha() {
            float percent = (float)(System.currentTimeMillis() - this.startTime) * 1.0F / (float)WaveRippleExtView.this.duration;
            // Opacity falls from 255 toward 0 over the lifetime. At 0.5 progress it is (int) 127.5
            // = 127.
            return (int)(255.0F * (1.0F - WaveRippleExtView.this.interpolator.getInterpolation(percent)));
        }
    }
}
