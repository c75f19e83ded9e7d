/*
 * Draws a circular progress arc, with an optional full-circle track beneath it, over a layout
 * whose background is cropped into a circle. Styled attributes are read once in init and copied
 * into the paints. onSizeChanged computes the center, radius and arc bounds that onDraw uses.
 * percent is a fraction where 1 means a full turn, and it is the one value onDraw reads to size
 * the arc. It is changed directly through setPercent, or frame by frame by the ValueAnimator built
 * in animatePercent, which can notify an AnimationListener2 when an animation finishes at zero.
 */
package com.evmedor.raha.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.evmedor.raha.R;

/**
 * 带环形进度条的图片
 */
public class CircleProgressLayout extends RelativeLayout {

    private Paint progressPaint; // 进度画笔
    private Paint clearPaint; // 清除图像画笔
    private Paint trackPaint; // 底部背景圆圈画笔

    /**
     * Created empty in init and replaced by a new instance on each animatePercent call, so it is
     * non-null from construction on.
     */
    private ValueAnimator animator;

    private Context context;
    private boolean antiAlias; // 是否抗锯齿
    private float rotation; // 进度起始位置, 0 : 3 o'clock; -90: 0 o'clock
    private int progressColor; // 进度颜色
    private float strokeWidth; // 进度条的线条粗细

    private boolean showTrack; // 是否显示底部轨迹圈
    private int trackColor; // 轨迹圈的颜色
    private float percent; // 进度
    private int direction; // 进度增加的方向 -1 减少， 1 增加

    /**
     * Filled in by onSizeChanged; onDraw rotates around center and draws inside arcRect, so both
     * stay at zero until the view has been sized.
     */
    private Point center;
    private float radius;
    private RectF arcRect; // 圆弧范围
    /**
     * In milliseconds; used when animatePercent gets a negative duration and by animateToZero, and
     * overwritten by setAnimationDuration.
     */
    private long defaultDuration = 500;

    /**
     * Set once the background has been replaced by its circular bitmap, so onDraw converts it only
     * once; setBackgroundResource clears it so a new resource is converted again.
     */
    private boolean backgroundConverted;

    public CircleProgressLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes are read by index into the CircleProgressLayout styleable array, so each
        // number must match the position of its entry in that array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressLayout);
        antiAlias = a.getBoolean(0, true);
        rotation = a.getFloat(6, 0);

        a.getFloat(7, 90);
        progressColor = a.getColor(1, Color.BLACK);
        strokeWidth = a.getDimension(2, 2.0f);

        showTrack = a.getBoolean(5, false);
        trackColor = a.getColor(3, Color.BLACK);

        // 真实进度, -1 : 360 -> 0; 1:0 -> 360
        percent = a.getFloat(8, 0 );
        direction = a.getInt(4, 1 );

        // After recycling, the TypedArray must not be read again, so every value is copied into a
        // field first.
        a.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        // A ViewGroup skips onDraw by default; without this the arc and track would never be
        // drawn.
        setWillNotDraw(false);
        this.context = context;
        animator = new ValueAnimator();
        center = new Point();
        arcRect = new RectF();

        // Attributes must be read before initPaints, which copies antiAlias, strokeWidth and the
        // colors into the paints; later changes to those fields do not reach the paints.
        readAttributes(attrs);
        initPaints();
    }

    private void initPaints() {
        clearPaint = new Paint();
        clearPaint.setColor(Color.argb(0, 0, 0, 0));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(antiAlias);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(trackColor);
    }

    private long playedTime;

    /**
     * 暂停动画，记录pause 位置
     */
    public void pauseAnimation(){
        if (animator != null) {
            // Cancelling stops updates at the current value, so percent and the drawn arc stay
            // where they were.
            animator.cancel();
            playedTime = playedTime - animator.getCurrentPlayTime();
        }
    }

    /**
     * 直接设置进度，动画回到起点
     */
    public float setPercent(float percent){
        if (animator != null && animator.getAnimatedValue() != null) {
            // Rewinding to play time 0 makes the animator push its start value into percent
            // through the update listener; assigning percent afterwards makes the given value win.
            animator.setCurrentPlayTime(0);
        }
        this.percent = percent;
        invalidate();
        return this.percent;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * 保证画成圆形
     */
    public Bitmap toCircleBitmap(Bitmap bitmap){
        int w, h;
        w = bitmap.getWidth();
        h = bitmap.getHeight();

        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

        // Example with strokeWidth 2 and a 100x120 bitmap: src and dst are both (2,2,98,98) and
        // the output is 100x100, so the top square, inset by the stroke width, is kept and the
        // extra height is dropped.
        if (w <= h) {
            left = 0 + strokeWidth;
            top = 0 + strokeWidth;
            right = w - strokeWidth;
            bottom = w - strokeWidth;
            dst_left = 0 + strokeWidth;
            dst_top = 0 + strokeWidth;
            dst_right = w  - strokeWidth;
            dst_bottom = w  - strokeWidth;
            w = h = w ;
        } else {
            // Example with a 160x100 bitmap: left is 30, src is (30,0,130,100), dst is
            // (0,0,100,100) and the output is 100x100, so the centered square is kept with no
            // stroke inset.
            left = (w - h) / 2;
            top = 0;
            right = w  - left;
            bottom = h ;
            dst_left = 0;
            dst_top = 0;
            dst_right = h;
            dst_bottom = h;
            w = h = h ;
        }

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
                (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        // A corner radius of at least half the rectangle's side turns the round rect into a disk.
        final float roundPx = w / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps bitmap pixels only where the disk was just painted, so everything outside
        // the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * 动画中进度
     * @param start
     * @param end
     * @param duration
     */
    public void animatePercent(float start, float end, long duration) {
        // 添加动画过程监听
        if (duration < 0) {
            // A negative duration falls back to defaultDuration; zero is passed through unchanged.
            duration = defaultDuration;
        }
            if (animator != null) {
                // The old animator loses its listeners before cancel, so its cancel fires no
                // onAnimationEnd into animationListener and no stale update overwrites percent.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(animationListener != null
                            && animation instanceof ValueAnimator
                            && (((float)((ValueAnimator) animation).getAnimatedValue()) == 0)){
                        animationListener.onAnimationComplete();
                    }
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float dValue = (float) animation.getAnimatedValue();
                    // Each frame writes the interpolated value into percent and requests a redraw,
                    // so onDraw follows the animation.
                    percent = dValue;
                    invalidate();
                }
            });
        animator.start();
    }

    public void animateToZero(){
        animatePercent(getPercent(), 0, defaultDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable background = getBackground();
        // Runs at most once per background: the first draw after a background is set replaces it
        // with a circular bitmap.
        if(background != null && !backgroundConverted) {
            try {
                // A background that is not a BitmapDrawable throws ClassCastException here and is
                // handled by the catch, which first rasterizes it at the view's current size.
                Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
                bitmap = this.toCircleBitmap(bitmap);
                setBackgroundDrawable(new BitmapDrawable(bitmap));
                backgroundConverted = true;
            }
            catch (Exception e)
            {
                // 非图片背景时按纯色背景处理，其他类型背景直接绘制到位图
                Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                if (background instanceof ColorDrawable) {
                    bitmapCanvas.drawColor(((ColorDrawable) background).getColor());
                } else {
                    background.setBounds(0, 0, getWidth(), getHeight());
                    background.draw(bitmapCanvas);
                }
                bitmap = this.toCircleBitmap(bitmap);
                setBackgroundDrawable(new BitmapDrawable(bitmap));
                backgroundConverted = true;
            }
        }

        canvas.save();
        // Rotating around the center moves drawArc's angle 0 to the configured start; for example,
        // rotation -90 starts the arc at 12 o'clock.
        canvas.rotate(rotation, center.x, center.y); // 将画布旋转到进度起始位置

        // percent is a fraction of a full turn: 0.25 gives a 90-degree sweep, and values of 1 or
        // more draw the whole circle.
        float sweepAngle = 360.0f * percent;
        if(direction == 1){
            if (showTrack) {
                canvas.drawArc(arcRect, 0, 360, false, trackPaint);
            }

            canvas.drawArc(arcRect, 0, sweepAngle, false, progressPaint);
        }
        else {
            if (showTrack) {
                canvas.drawArc(arcRect, 0, -360, false, trackPaint);
            }

            canvas.drawArc(arcRect, 0, -sweepAngle, false, progressPaint);
        }
        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 根据view的宽度，计算空白圈的半径；
        radius = (Math.min(w - getPaddingLeft() - getPaddingRight() - ((int)strokeWidth << 1), h - getPaddingTop()
                - getPaddingBottom() - ((int)strokeWidth << 1)) >> 1);
        center.x = w >> 1;
        center.y = h >> 1;

        float strokeWidthHalf = strokeWidth / 2;
        // arcRect使圆平分布在图形中间
        arcRect.left = center.x - radius - strokeWidthHalf;
        arcRect.top = center.y - radius - strokeWidthHalf;
        arcRect.right = center.x + radius + strokeWidthHalf;
        arcRect.bottom = center.y + radius + strokeWidthHalf;

    }

    public void setAnimationDuration(long duration){
        // The argument is taken in seconds and stored in milliseconds, e.g. 3 becomes 3000.
        defaultDuration = duration * 1000;
        playedTime = defaultDuration;
    }

    /**
     * Optional; when null, an animation that ends at zero is simply not reported.
     */
    private AnimationListener2 animationListener;

    public void setAnimationListener(AnimationListener2 listener){
        this.animationListener = listener;
    }

    public interface AnimationListener2{
        public void onAnimationComplete();
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Clearing the flag first lets the next onDraw crop the new background; of the background
        // setters, only this one is overridden to clear it.
        backgroundConverted = false;
        super.setBackgroundResource(resid);
    }
}
