/*
 * A FrameLayout that inflates a layout holding a progress bar, a movable thumb container with an
 * icon, and a value label, and keeps the thumb horizontally lined up with the bar's progress.
 * onMeasure records the measured widths of the thumb and the bar and repositions the thumb.
 * setProgress animates from the bar's current value to the target, moving the bar and the thumb
 * together on each frame. The icon and the label are set on their own through setCurLevelStage and
 * setProgressValueText, which rely on initView having run in the constructor.
 */
package com.evmedor.raha.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmedor.raha.R;

public class CoustomProgressView extends FrameLayout {
    private Context context;
    private ProgressBar progressBar;
    private int initialProgress;
    private LinearLayout progressTumb;
    private int tumbWidth;
    private int barWidth;

    private TextView progressValueText;

    private ValueAnimator progressAnimator;

    public CoustomProgressView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Sets the thumb's start margin so that its centre sits at the progress fraction of the bar
     * width, clamped so the thumb never leaves the bar. With barWidth 400 and tumbWidth 40,
     * progress 50 gives 200 - 20 = 180, progress 0 gives -20 and is clamped to 0, and progress 100
     * gives 380 and is clamped to 360. Until onMeasure runs, both widths are 0, so the margin is
     * 0.
     */
    private void updateTumbPosition(int progress) {
        int tumbfinalwidth = (int) (barWidth * (progress / 100.0f) - tumbWidth / 2);
        if (tumbfinalwidth <= 0) {
            tumbfinalwidth = 0;
        } else if (tumbfinalwidth >= barWidth - tumbWidth) {
            tumbfinalwidth = barWidth - tumbWidth;
        }
        // LayoutParams here resolves to FrameLayout.LayoutParams, so this cast holds only when the
        // thumb's parent is a FrameLayout.
        LayoutParams layoutParams = (LayoutParams) progressTumb.getLayoutParams();
        layoutParams.setMarginStart(tumbfinalwidth);
        progressTumb.setLayoutParams(layoutParams);
    }

    private ImageView tumbIcon;

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.coustom_bar_progress, this);
        progressBar = findViewById(R.id.game_level_value);
        progressTumb = findViewById(R.id.progress_tumb);
        progressBar.setProgress(initialProgress);
        progressValueText = findViewById(R.id.progressValue);
        tumbIcon = findViewById(R.id.tumb_icon);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The widths are read after the children are measured, so that the thumb is realigned with
        // the bar whenever the view's size changes.
        measureChild(progressTumb, widthMeasureSpec, heightMeasureSpec);
        measureChild(progressBar, widthMeasureSpec, heightMeasureSpec);
        tumbWidth = progressTumb.getMeasuredWidth();
        barWidth = progressBar.getMeasuredWidth();
        updateTumbPosition(progressBar.getProgress());
    }

    /**
     * Values 1 to 5 pick the matching rocket icon; any other value leaves the current icon
     * unchanged.
     */
    public void setCurLevelStage(int tage) {
        if (tage == 1) {
            tumbIcon.setImageResource(R.drawable.rocket_level_1);
        } else if (tage == 2) {
            tumbIcon.setImageResource(R.drawable.rocket_level_2);
        } else if (tage == 3) {
            tumbIcon.setImageResource(R.drawable.rocket_level_3);
        } else if (tage == 4) {
            tumbIcon.setImageResource(R.drawable.rocket_level_4);
        } else if (tage == 5) {
            tumbIcon.setImageResource(R.drawable.rocket_level_5);
        }
    }


    public void setProgress(int progress) {
        // The animation starts from the bar's present value, which may be a mid-animation value if
        // an earlier animation was just cancelled; cancelling it first keeps two animators from
        // fighting over the bar.
        int curProgress = progressBar.getProgress();
        // 创建ValueAnimator对象，并设置动画的起始值和结束值
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(curProgress, progress);
        progressAnimator = animator;
// 设置动画监听器
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取动画当前的值
                int currentValue = (int) animation.getAnimatedValue();
                // 更新tumb的位置
                updateTumbPosition(currentValue);
                // 更新ProgressBar的进度
                progressBar.setProgress(currentValue);
            }
        });
        // 设置动画持续时间（毫秒）
        int duration = Math.abs(curProgress - progress) * 20;
        if (duration > 1000) {
            duration = 1000;
        }
        if (duration < 300) {
            duration = 300;
        }
        animator.setDuration(duration);
        // 启动动画
        animator.start();
    }

    /**
     * Values below 1000, negatives included, are shown as they are; larger ones are shown in
     * thousands with two decimals, so 999 becomes "999" and 1500 becomes "1.50k". String.format
     * uses the default locale, so the decimal separator can be a comma.
     */
    public void setProgressValueText(long value) {
        String string = "";
        if (value < 1000) {
            string = String.valueOf(value);
        } else {
            float k = value / 1000.0f;
            string = String.format("%.2fk", k);
        }
        progressValueText.setText(string);
    }

    public CoustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CoustomProgressView);
        // Reads index 0 of the styleable as the starting progress, defaulting to 0, before
        // initView applies it to the bar.
        this.initialProgress = arr.getInteger(0, 0);
        initView();
    }

    public CoustomProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // initialProgress is left at 0 here, so the bar starts at 0.
        initView();
    }
}
