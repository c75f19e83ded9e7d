/*
 * Draws a frame layout whose background is a gradient-filled shape with rounded top corners and a
 * square bottom, optionally hollowed by an inner rounded notch open at the bottom edge, and clips
 * its own drawing to the same rounded-top outline. onLayout records the measured size that onDraw
 * uses for the clip. setArgs stores the shape parameters and installs a ShapeDrawable whose
 * FilletShape reads them from this instance at draw time, so no background appears until setArgs
 * is called.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FilletFrameLayout extends FrameLayout {

    private int width;
    private int height;
    private int cornerRadius;
    private int notchRadius;
    private int notchInset;
    private boolean hasNotch;

    private int[] gradientColors;

    public FilletFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(0, 0, width, height);
        // Eight values are x/y radius pairs for top-left, top-right, bottom-right and bottom-left;
        // only the first two corners get cornerRadius.
        float[] radius = new float[8];
        radius[0] = cornerRadius;
        radius[1] = cornerRadius;
        radius[2] = cornerRadius;
        radius[3] = cornerRadius;
        radius[4] = 0;
        radius[5] = 0;
        radius[6] = 0;
        radius[7] = 0;
        path.addRoundRect(rect, radius, Path.Direction.CW);
        // Clipping before super.onDraw limits what this view then draws in onDraw to the rounded
        // outline.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored for onDraw; before the first layout both are 0 and the clip rectangle is empty.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * gradientColors goes straight into LinearGradient, which needs at least two colors.
     */
    public void setArgs(int cornerRadius, int notchRadius, int notchInset, int[] gradientColors, boolean hasNotch) {
        this.cornerRadius = cornerRadius;
        this.notchRadius = notchRadius;
        this.notchInset = notchInset;
        this.gradientColors = gradientColors;
        this.hasNotch = hasNotch;
        ShapeDrawable shapeDrawable = new ShapeDrawable(new FilletShape());
        setBackground(shapeDrawable);
    }

    /**
     * Traces one closed outline along the outer edge and, when hasNotch is set, back along an
     * inner outline inset by notchInset, so the fill forms a band around a hollow open at the
     * bottom.
     */
    class FilletShape extends Shape {
        private int shapeWidth;
        private int shapeHeight;

        @Override
        public void draw(Canvas canvas, Paint paint) {
            int x = 0;
            int y = 0;
            int width = shapeWidth;
            int height = shapeHeight;
            int radiuse = cornerRadius;
            Path path = new Path();
            path.moveTo(x, height);// y1
            path.lineTo(x, radiuse);// y2
            // The arc box is a 2×cornerRadius square at the top-left; starting at 180° and
            // sweeping 90° turns from the left edge onto the top edge.
            RectF rectF = new RectF(x, y, radiuse * 2, radiuse * 2);
            path.arcTo(rectF, 180f, 90f);// y3
            path.lineTo(width - radiuse, y);// y4
            RectF rectF2 = new RectF(width - radiuse * 2, y, width, radiuse * 2);
            path.arcTo(rectF2, 270f, 90f);// y5
            path.lineTo(width, height);
            if (hasNotch) {
                // 镂空圆角矩形绘制路径
                path.lineTo(width - notchInset, height);
                // Example with width 200, notchInset 10 and notchRadius 15: the inner right edge
                // runs at x 190 up to y 25, and the inner top-right arc box is 160,10 to 190,40.
                path.lineTo(width - notchInset, notchInset + notchRadius);
                RectF rectNF2 = new RectF(width - notchRadius * 2 - notchInset, notchInset, width - notchInset, notchInset + notchRadius * 2);
                // Negative sweeps run the inner corners the opposite way to the outer outline.
                path.arcTo(rectNF2, 0f, -90f);// n1
                path.lineTo(notchInset + notchRadius, notchInset);
                RectF rectNF = new RectF(notchInset, notchInset, notchInset + notchRadius * 2, notchInset + notchRadius * 2);
                path.arcTo(rectNF, 270f, -90f);// n2
                path.lineTo(notchInset, height);
            }
            // Closing joins the last point back to the bottom-left start along the bottom edge.
            path.close();  // 封闭路径
            // A vertical gradient from top to bottom at mid-width; null positions spread the
            // colors evenly.
            Shader mShader = new LinearGradient(
                    shapeWidth / 2,
                    0,
                    shapeWidth / 2,
                    shapeHeight,
                    gradientColors,
                    null,
                    Shader.TileMode.REPEAT);
            paint.setAntiAlias(true);
            paint.setShader(mShader);
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            // The given width and height are ignored; the outer view's measured size is used
            // instead.
            shapeWidth = getMeasuredWidth();
            shapeHeight = getMeasuredHeight();
        }
    }
}
