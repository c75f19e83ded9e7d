/*
 * Animated view that draws four white sine-curve outlines across its width, scrolling them by
 * advancing a shared phase on each frame. Drawing happens only while active is true, and each
 * drawn frame schedules the next one 80 ms later, so turning active off stops the loop at the next
 * onDraw. The curves differ in cycles across the width and in amplitude, and the last one is
 * brighter and drawn with a thicker stroke.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private Paint wavePaint1;
    private Paint wavePaint2;
    private Paint wavePaint3;
    private Paint wavePaint4;

    private Path wavePath1;
    private Path wavePath2;
    private Path wavePath3;
    private Path wavePath4;

    /**
     * Radians, advanced by 0.1 per frame and kept below 2π, so one full cycle takes about 63
     * frames, about 5 s at 80 ms each.
     */
    private float phase = 0.0f;
    private int amplitude = 10;
    private int amplitude2 = 15;
    private int amplitude3 = 20;

    private int amplitude4 = 50;

    private boolean active = false;

    /**
     * Only a change from inactive to active posts a redraw; calling it again with the same value
     * does nothing, which avoids starting a second frame loop.
     */
    public void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        if (active) {
            postInvalidate();
        }
    }

    public WaveView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        wavePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint1.setColor(Color.argb(102, 255, 255, 255)); // 透明白色
        wavePaint1.setStyle(Paint.Style.STROKE);

        wavePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint2.setColor(Color.argb(102, 255, 255, 255)); // 透明白色
        wavePaint2.setStyle(Paint.Style.STROKE);

        wavePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint3.setColor(Color.argb(102, 255, 255, 255)); // 透明白色
        wavePaint3.setStyle(Paint.Style.STROKE);

        wavePaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint4.setColor(Color.argb(179, 255, 255, 255)); // 透明白色
        wavePaint4.setStyle(Paint.Style.STROKE);
        wavePaint4.setStrokeWidth(3);

        wavePath1 = new Path();
        wavePath2 = new Path();
        wavePath3 = new Path();
        wavePath4 = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!active) {
            return;
        }
        int height = getHeight();
        int width = getWidth();

        wavePath1.reset();
        // Each path starts at the top-left corner, so the stroked shape includes the edge from the
        // top down to the curve.
        wavePath1.moveTo(0, 0);
        wavePath2.reset();
        wavePath2.moveTo(0, 0);
        wavePath3.reset();
        wavePath3.moveTo(0, 0);
        wavePath4.reset();
        wavePath4.moveTo(0, 0);

        int xSteps = width;
        int i;
        // Samples every 10 px, e.g. a width of 95 gives x = 0, 10, …, 90, and i leaves the loop as
        // 100.
        for (i = 0; i <= xSteps; i += 10) {
            // xRatio runs from 0 to about 1, so a factor of 3π gives 1.5 cycles across the view
            // and 4π gives 2 cycles.
            float xRatio = (float) i / width;
            // 四条正弦波，频率和振幅各不相同
            double angle1 = 3.0f * xRatio * Math.PI + phase;
            double y1 = amplitude * Math.sin(angle1);

            double angle2 = 3.2f * xRatio * Math.PI + phase;
            // Curves are centred vertically; height / 2 is integer division, so an odd height
            // centres half a pixel high.
            float y2 = (float) (amplitude2 * Math.sin(angle2) + height / 2);

            double angle3 = 3.4f * xRatio * Math.PI + phase;
            float y3 = (float) (amplitude3 * Math.sin(angle3) + height / 2);

            double angle4 = 4.0f * xRatio * Math.PI + phase;
            float y4 = (float) (amplitude4 * Math.sin(angle4) + height / 2);

            wavePath1.lineTo(i, (float) (y1 + height / 2));
            wavePath2.lineTo(i, y2);
            wavePath3.lineTo(i, y3);
            wavePath4.lineTo(i, y4);
        }
        // i − 1 is one step past the last sample, e.g. 99 for a width of 95, and the path returns
        // along the top edge to its start when closed.
        wavePath1.lineTo(i - 1, 0);
        wavePath1.close();
        wavePath2.lineTo(i - 1, 0);
        wavePath2.close();
        wavePath3.lineTo(i - 1, 0);
        wavePath3.close();
        wavePath4.lineTo(i - 1, 0);
        wavePath4.close();

        // 更新相位
        phase = (float) (phase + 0.1);
        // Wrapping keeps the float phase small so precision does not drift over a long run.
        if (phase >= 2 * Math.PI) {
            phase -= 2 * Math.PI;
        }
        canvas.drawPath(wavePath1, wavePaint1);
        canvas.drawPath(wavePath2, wavePaint2);
        canvas.drawPath(wavePath3, wavePaint3);
        canvas.drawPath(wavePath4, wavePaint4);
        // This is the only place the next frame is scheduled, which is why the early return above
        // ends the animation.
        postInvalidateDelayed(80);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
