/*
 * An ImageView that clips its drawing to a rounded rectangle whose four corner radii are set
 * through setRadius. All radii start at 0, so the image is drawn as a plain rectangle until
 * setRadius is called.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class EveryRoundImageView extends AppCompatImageView {

    private float[] cornerRadii = new float[]{
            0f, 0f, // top-left
            0f, 0f, // top-right
            0f, 0f, // bottom-right
            0f, 0f  // bottom-left
    };

    public EveryRoundImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, and the canvas is clipped
        // before super.onDraw so that the image content stays inside the rounded corners.
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * Each argument sets both the x and y radius of one corner, in the order top-left, top-right,
     * bottom-right and bottom-left; invalidate then triggers a redraw with the new clip.
     */
    public void setRadius(float topRadius, float rightRadius, float bottomRadius, float leftRadius) {
        // Assign corner radii for all four corners
        cornerRadii[0] = topRadius;
        cornerRadii[1] = topRadius;
        cornerRadii[2] = rightRadius;
        cornerRadii[3] = rightRadius;
        cornerRadii[4] = bottomRadius;
        cornerRadii[5] = bottomRadius;
        cornerRadii[6] = leftRadius;
        cornerRadii[7] = leftRadius;

        invalidate();
    }


    public EveryRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EveryRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
