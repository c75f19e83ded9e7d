/*
 * A fixed-size image view moved by a Point-valued ValueAnimator: each animated point ends up 45 dp
 * right of and 58 dp below the view's top-left corner. The position setters do nothing, so the
 * path comes entirely from the animator this view listens to.
 */
package com.evmedor.raha.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class AnimationFlower extends ImageView implements ValueAnimator.AnimatorUpdateListener {

    protected Context context;

    public AnimationFlower(Context context) {
        super(context);
        this.context=context;
    }
    /**
     * densityDpi / 160 gives the dp scale; the result is not rounded, and callers truncate it.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public void setStartPosition(Point startPosition) {
    }

    public void setEndPosition(Point endPosition) {
    }

    public void setCenterPosition(Point centerPosition) {
    }



    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator's values must be Points, or this cast fails.
        Point point = (Point) valueAnimator.getAnimatedValue();
        this.setX(point.x - dpToPx(45,getContext()));
        this.setY(point.y - dpToPx(58,getContext()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always 91×116 dp, for example 273×348 px
        // at 480 dpi.
        int width = (int) dpToPx(91, context);
        int height = (int) dpToPx(116, context);
        setMeasuredDimension(width, height);
        int imageWidth = width / 2;
    }

    public AnimationFlower(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle);this.context=context;}
    public AnimationFlower(Context context, AttributeSet attrs) {super(context, attrs);this.context=context;}
}
