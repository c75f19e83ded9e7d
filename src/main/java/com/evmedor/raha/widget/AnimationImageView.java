/*
 * Flies the view along a quadratic Bézier curve from startPosition to endPosition, with
 * centerPosition as the control point, and then removes it from its parent. The positions are set
 * first through the setters. Each play method builds an AnimatorSet in which a 3000 ms
 * ValueAnimator, using PointEvaluator, drives onAnimationUpdate to move the view while scale
 * animators grow it from half size to full and back. playFlyAnimation then notifies an optional
 * listener, while playFadeFlyAnimation instead adds a fade-out, a pop-in and a fade before
 * removal.
 */
package com.evmedor.raha.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

public class AnimationImageView extends ImageView implements ValueAnimator.AnimatorUpdateListener {
    protected Context context;
    protected Point startPosition;
    protected Point endPosition;
    protected Point centerPosition;
    public AnimationImageView(Context context) {
        super(context);
        this.context=context;
    }
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
    public void playFlyAnimation(AnimationEndListener listener) {
        // Without a start or end point nothing is played; centerPosition is read without a check,
        // so it must be set as well.
        if (startPosition != null && endPosition != null) {
            Point controllPoint = new Point(centerPosition.x, centerPosition.y);
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(controllPoint), startPosition, endPosition);
            valueAnimator.setDuration(3000);

            //下面几个用于控制view大小的变化，达到往远处移动的效果
            ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.5F, 1.0F});
            scaleXAnimator1.setDuration(1500);
            ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.5F, 1.0F});
            scaleYAnimator1.setDuration(1500);
            ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0F, 0.5F});
            scaleXAnimator2.setDuration(1500);
            ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.0F, 0.5F});
            scaleYAnimator2.setDuration(1500);
            AnimatorSet animatorSet = new AnimatorSet();
            valueAnimator.addUpdateListener(this);
            // Timing: the three animators linked by with start together at 0 ms (scale 0.5→1 for
            // 1500 ms while the 3000 ms path runs). The shrinking pair starts at 1500 ms, so the
            // size peaks mid-flight and everything ends at 3000 ms.
            animatorSet.play(scaleXAnimator1).with(scaleYAnimator1);
            animatorSet.play(scaleYAnimator1).with(valueAnimator);
            animatorSet.play(scaleXAnimator2).after(scaleYAnimator1);
            animatorSet.play(scaleXAnimator2).with(scaleYAnimator2);
            // The listener is notified once the whole set ends, and then the view removes itself,
            // so it must still have a ViewGroup parent at that point.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(listener != null){
                        listener.onFlyFinished();
                    }
                    ((ViewGroup) AnimationImageView.this.getParent()).removeView(AnimationImageView.this);
                }
            });
            // On an AnimatorSet this interpolator is given to every child, so each segment eases
            // in and out on its own.
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
    }

    public void playFadeFlyAnimation() {
        if (startPosition != null && endPosition != null) {
            Point controllPoint = new Point(centerPosition.x, centerPosition.y);
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(controllPoint), startPosition, endPosition);
            valueAnimator.setDuration(3000);

            //下面几个用于控制view大小的变化，达到往远处移动的效果
            ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.5F, 1.0F});
            scaleXAnimator1.setDuration(1500);
            ObjectAnimator scaleYAnimator1 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.5F, 1.0F});
            scaleYAnimator1.setDuration(1500);
            ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0F, 0.5F});
            scaleXAnimator2.setDuration(1500);
            ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.0F, 0.5F});
            scaleYAnimator2.setDuration(1500);
            //下面几个用用于透明度的渐变，消失
            ObjectAnimator alphaAnimatorOut = ObjectAnimator.ofFloat(this,"alpha",new float[]{1.0F,0.0F});
            alphaAnimatorOut.setDuration(300);
            ObjectAnimator alphaAnimatorIn = ObjectAnimator.ofFloat(this,"alpha",new float[]{0.0F,1.0F});
            alphaAnimatorIn.setDuration(300);
            //下面几个用于view的大小变化，达到变大的效果
            ObjectAnimator scaleXAnimator11 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.25F, 0.5F});
            scaleXAnimator11.setDuration(300);
            ObjectAnimator scaleYAnimator11 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.25F, 0.5F});
            scaleYAnimator11.setDuration(300);
            //下面几个用于透明度的渐变
            ObjectAnimator alphaAnimatorNul = ObjectAnimator.ofFloat(this,"alpha",new float[]{1.0F,0.5F});
            alphaAnimatorNul.setDuration(700);
            ObjectAnimator scaleXAnimator22 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.5F, 0.25F});
            scaleXAnimator22.setDuration(700);
            ObjectAnimator scaleYAnimator22 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.5F, 0.25F});
            scaleYAnimator22.setDuration(700);

            AnimatorSet animatorSet = new AnimatorSet();
            valueAnimator.addUpdateListener(this);
            animatorSet.play(scaleXAnimator1).with(scaleYAnimator1);
            animatorSet.play(scaleYAnimator1).with(valueAnimator);
            animatorSet.play(scaleXAnimator2).after(scaleYAnimator1);
            animatorSet.play(scaleXAnimator2).with(scaleYAnimator2);
            //下面几个动画用于渐隐，及变大的效果
            animatorSet.play(alphaAnimatorOut).after(scaleXAnimator2);
            animatorSet.play(alphaAnimatorIn).after(alphaAnimatorOut);
            animatorSet.play(alphaAnimatorIn).with(scaleXAnimator11);
            animatorSet.play(alphaAnimatorIn).with(scaleYAnimator11);
            animatorSet.play(alphaAnimatorNul).after(alphaAnimatorIn);
            animatorSet.play(alphaAnimatorNul).with(scaleXAnimator22);
            animatorSet.play(alphaAnimatorNul).with(scaleYAnimator22);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs after the whole set ends, at about 4300 ms; no listener is notified in
                    // this variant.
                    super.onAnimationEnd(animation);
                    ((ViewGroup) AnimationImageView.this.getParent()).removeView(AnimationImageView.this);
                    valueAnimator.cancel();
                }
            });
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
    }

    public void setStartPosition(Point startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    public void setCenterPosition(Point centerPosition) {
        this.centerPosition = centerPosition;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // 45 dp is half of the 90 dp side, so the animated point becomes the view's center.
        Point point = (Point) animation.getAnimatedValue();
        this.setX(point.x - dpToPx(45,getContext()));
        this.setY(point.y - dpToPx(45,getContext()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always a 90 dp square.
        int width = (int) dpToPx(90, context);
        setMeasuredDimension(width, width);
        int imageWidth = width / 2;
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle);this.context=context;}
    public AnimationImageView(Context context, AttributeSet attrs) {super(context, attrs);this.context=context;}

    /**
     * Evaluates a quadratic Bézier curve with a fixed control point, returning a new Point each
     * time so that the start and end Points are left unchanged.
     */
    public class PointEvaluator implements TypeEvaluator<Point> {

        private Point controllPoint;

        //使用此构造器传入控制点
        public PointEvaluator(Point controllPoint) {
            this.controllPoint = controllPoint;
        }

        @Override
        public Point evaluate(float t, Point startValue, Point endValue) {
            // B(t) = (1-t)²·P0 + 2t(1-t)·C + t²·P1, truncated to int: start (0,0), control (100,0)
            // and end (100,100) at t = 0.5 give (75,25).
            int x = (int) ((1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controllPoint.x + t * t * endValue.x);
            int y = (int) ((1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * controllPoint.y + t * t * endValue.y);
            return new Point(x, y);
        }
    }

    /**
     * Called by playFlyAnimation once the whole set ends, just before the view is removed.
     */
    public interface AnimationEndListener {void onFlyFinished();}
}
