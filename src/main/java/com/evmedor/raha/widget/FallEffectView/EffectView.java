/*
 * Animates a set of falling, spinning bitmaps. While the view is attached, a background thread
 * sends message 1 about every 33 ms to a Handler bound to the thread that built the view. The
 * handler moves each particle by its speeds, updates its rotation and fade, wraps particles that
 * pass the bottom back above the top, and calls invalidate. onDraw then paints every particle with
 * its rotation and alpha, so the handler and onDraw both read the same particle list on that one
 * thread.
 */
package com.evmedor.raha.widget.FallEffectView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EffectView extends View {


    private Context context;
    /**
     * Starts empty and is replaced whole by setParticles, which uses the caller's list as it is.
     */
    private List<FallParticle> particles = new ArrayList<>();
    private Matrix matrix;
    private Paint paint;
    private ColorMatrix colorMatrix;
    private Random random;
    private int screenWidth;
    private int screenHeight;
    private int fadeStartY;
    private Handler frameHandler;


    /**
     * Acts as the animation clock at roughly 30 ticks a second. It ends when an interrupt arrives
     * during the sleep or before it.
     */
    private class FrameTickThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    frameHandler.sendEmptyMessage(1);
                    Thread.sleep(33);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    public EffectView(Context context) {
        this(context, null);
    }

    private void init() {
        matrix = new Matrix();
        paint = new Paint();
        colorMatrix = new ColorMatrix();

        new ArrayList<>();
        new ArrayList<>();


        paint.setAntiAlias(true);
        screenWidth = MyUtils.getScreenWidth(context);
        screenHeight  = MyUtils.getScreenHeight(context);
        fadeStartY = screenHeight / 4;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FallParticle particle : particles) {

            matrix.reset();
            // This is the identity colour matrix except for the alpha row, which scales each
            // pixel's alpha by the particle's alpha.
            colorMatrix.set(new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, particle.getAlpha(), 0
            });
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            // The matrix applies preTranslate first: the bitmap is moved to (x, y), then turned
            // about (x + width/2, y + height/2). The spin stays centred only when width and height
            // match the bitmap.
            matrix.postRotate(particle.getRotation(),
                    particle.getX() + particle.getWidth() / 2, particle.getY() + particle.getHeight() / 2);
            matrix.preTranslate(particle.getX(), particle.getY());
            canvas.drawBitmap(particle.getBitmap(), matrix, paint);
        }
    }

    public EffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        random = new Random();
        frameHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // 屏幕更新
                    for (int i = 0; i < particles.size(); i++) {
                        FallParticle p = particles.get(i);
                        p.setX(p.getX() + p.getSpeedX());
                        p.setY(p.getY() + p.getSpeedY());
                        p.setRotation(p.getRotation() + p.getRotationSpeed());
                        // The fade is linear over one screen height starting at a quarter of the
                        // screen. With screenHeight 1600, fadeStartY is 400, so y 400 gives 1.0, y
                        // 1200 gives 0.5 and y 1600 gives 0.25. Above y 400 the value is more than
                        // 1.
                        p.setAlpha(1.0f - (p.getY() - fadeStartY) / screenHeight);
                        // A particle below the bottom restarts one height above the top, at a
                        // random x in [0, screenWidth), and keeps its speeds.
                        if (p.getY() > screenHeight) {
                            p.setY(-p.getHeight());
                            p.setX(random.nextInt(screenWidth));
                        }
                        // A single subtraction holds rotation near 0 to 360 as long as each tick
                        // adds at most 360.
                        if (p.getRotation() > 360) {
                            p.setRotation(p.getRotation() - 360);
                        }
                    }
                    invalidate();
                }
            }
        };
        this.context = context;
        init();
    }

    public void setParticles(List<FallParticle> particles) {
        this.particles = particles;
    }

    private FrameTickThread tickThread;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is made on each attach, because a Thread cannot be started twice and the
        // last one was interrupted on detach.
        tickThread = new FrameTickThread();
        tickThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick loop; any message already queued still runs.
        tickThread.interrupt();
    }
}
