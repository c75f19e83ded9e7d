/*
 * Draws a centred ripple effect with six rings per wave that each grow to 1.7 times the initial
 * radius. start runs the spawner runnable, which adds a Ripple every interval ms while running
 * until spawnCount reaches ringCount. onDraw draws live ripples, removes and counts expired ones
 * in finishedCount, and redraws every 10 ms while any remain. spawnCount is never wrapped, so a
 * wave stops after ringCount spawns. restart clears both counters once every spawned ripple has
 * finished.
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
public class WaveRippleNewView extends View {
    private float maxRadius;
    private float initialRadius;
    public void setMaxRadiusRate(float rate){

    }

    private boolean running;
    /**
     * After initAttrs this is 1800 / 6 = 300 ms between spawns.
     */
    private int interval;//间隔
    private long duration = 1800L;//持续
    @ColorInt
    private int color;
    private Paint paint;

    private List<Ripple> ripples = new ArrayList<>();
    private int spawnCount;//增加
    private int ringCount = 6;//总共
    private Context context;


    private Interpolator interpolator = new LinearInterpolator();//插入值
    private long lastSpawnTime;
    private float strokeWidth;

    public WaveRippleNewView(Context context) {
        this(context, null);
    }

    public WaveRippleNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before setStyle, because setStyle applies the strokeWidth and color
        // that initAttrs reads.
        initAttrs(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setStyle(Paint.Style.STROKE);
        this.context = context;
    }

    private void spawnRipple() {
        long now = System.currentTimeMillis();

        // A spawn less than interval ms after the previous one is skipped.
        if (now - lastSpawnTime < interval) {
            return;
        }
        Ripple ripple = new Ripple();
        ripples.add(ripple);

        // Only restart resets this, which caps a wave at ringCount ripples.
        spawnCount++;

        invalidate();

        lastSpawnTime = now;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WaveRippleView, 0, 0);
        initialRadius = typedArray.getDimensionPixelSize(3, 40);
        color = typedArray.getColor(9, getResources().getColor(R.color.white50));
        typedArray.recycle();
        strokeWidth = MyUtils.convertDpToPx(context, 1f);
        // With the 40 px default radius, a ring grows to 68 px.
        maxRadius = initialRadius * 1.7f;//设置大小
        interval = (int) (duration / ringCount);//频率
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //暂时不使用
    }

    public void stop() {
        running = false;
    }

    public void pause() {
        stop();
    }




    public void start() {
        if (!running) {
            running = true;
            // A never-started view (-1) is moved to 0 before the first spawn.
            if (finishedCount == -1) {
                finishedCount = 0;
            }
            spawner.run();
        }
    }

    public void restart() {
        // Runs only when finishedCount is -1 or every spawned ripple has finished, such as 6
        // spawned and 6 finished. running is cleared so start proceeds.
        if (finishedCount == -1 || finishedCount == spawnCount) {
            spawnCount = 0;
            finishedCount = 0;
            running = false;
            start();
        }
    }

    private Runnable spawner = new Runnable() {
        @Override
        public void run() {
            // Keeps spawning while running, below ringCount spawns, and before ringCount ripples
            // have finished. Each pass reposts itself interval ms later.
            if (running && spawnCount < ringCount && finishedCount != ringCount) {
                spawnRipple();
                postDelayed(spawner, interval);
            }
        }
    };

    /**
     * -1 means never started.
     */
    private int finishedCount = -1;//消失

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> ite = ripples.iterator();
        while (ite.hasNext()) {
            Ripple ripple = ite.next();
            long diffTime = System.currentTimeMillis() - ripple.startTime;
            // Ripples younger than duration are drawn with alpha and radius taken from their age.
            if (diffTime < duration) {

                paint.setAlpha(ripple.getAlpha());
                paint.setStrokeWidth(strokeWidth - (float) diffTime / ripple.startTime * MyUtils.convertDpToPx(context, 0.5f));
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ripple.getRadius(), paint);
            } else {
                // Removal goes through the iterator so the list can shrink mid-loop. finishedCount
                // only grows until restart resets it.
                ite.remove();
                finishedCount++;
            }
        }

        // The view keeps redrawing every 10 ms while ripples remain, and stops once the list is
        // empty.
        if (ripples.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    /**
     * Sets only the paint colour. setStyle later reapplies the inflated color field.
     */
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (null == interpolator) {
            this.interpolator = new LinearInterpolator();
        }
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    /**
     * Sets the spawn interval in ms directly; duration is unaffected.
     */
    public void setSpeed(int speed) {
        this.interval = speed;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    private class Ripple {
        private long startTime;

        public Ripple() {
            startTime = System.currentTimeMillis();
        }

        public float getRadius() {
            // At 900 ms of an 1800 ms duration, progress is 0.5, giving a radius of 40 + 0.5 × 28
            // = 54 with the defaults.
            float percent = (System.currentTimeMillis() - startTime) * 1f / duration;
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }

        public int getAlpha() {
            //先计算完成率，百分比
            float percent = (System.currentTimeMillis() - startTime) * 1f / duration;
            // 0.5 progress gives (int) 127.5 = 127, and full progress gives 0.
            return (int) (255 * (1 - interpolator.getInterpolation(percent)));
        }
    }
}
