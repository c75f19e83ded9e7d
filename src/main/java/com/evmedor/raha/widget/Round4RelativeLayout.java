/*
 * Clips this layout's drawing to a rounded rectangle with the same radius on all four corners. The
 * radius is read from attribute index 0 at construction. onLayout rebuilds the path to the
 * measured size each time, and onDraw applies it. For example, a radius of 8 px on a 200 x 100
 * view gives 8 px arcs at every corner.
 */
package com.evmedor.raha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evmedor.raha.R;

public class Round4RelativeLayout extends RelativeLayout {
    private Path clipPath;
    private int radius;

    public Round4RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false); // 允许 onDraw 被调用
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Round4RelativeLayout);
        radius = (int) a.getDimension(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 在这里进行剪切
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        clipPath = new Path();
        // 矩形范围为当前视图
        RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // 添加圆角矩形到路径中
        clipPath.addRoundRect(rect, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
    }
}
