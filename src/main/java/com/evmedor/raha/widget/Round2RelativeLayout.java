/*
 * Clips the layout's own drawing to a rectangle whose two top corners are rounded and whose bottom
 * corners are square. When a non-zero background colour is set, it also paints a background with
 * the same corner shape. The radius and colour come from layout attributes at construction. The
 * clip bounds are rebuilt in onLayout and used in onDraw, so layout must happen before drawing.
 */
package com.evmedor.raha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.GradientDrawableBuilder;

/**
 * 同时设置圆角背景和圆角剪切
 */
public class Round2RelativeLayout extends RelativeLayout {

    private int radius;
    private int width;
    private float[] radii;
    private Path clipPath;
    private RectF bounds;
    private int height;
    private int backgroundColor;

    public Round2RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Round2RelativeLayout);
        // Styleable index 1 is the radius and index 0 is the background colour; transparent (0)
        // disables the painted background.
        radius = (int) a.getDimension(1, 0);
        backgroundColor = a.getColor(0, 0x00000000);

        clipPath = new Path();
        // Path.addRoundRect reads x/y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so a radius of 12 px rounds only the top corners.
        radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        this.setWillNotDraw(false);
        // Children cannot take focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // With a zero radius, drawing is left unclipped.
        if (radius > 0) {
            // 仅在有圆角时才进行裁剪
            clipPath.reset();
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        this.bounds = new RectF(0, 0, width, height);
        if (backgroundColor != 0) {
            // 设置背景圆角
            GradientDrawableBuilder gb = new GradientDrawableBuilder();
            gb.setColor(backgroundColor);
            gb.setCornerRadii(radii);
            gb.applyTo(this);
        }
    }
}
