/*
 * Lays out one image box and one text label per item over a horizontal bar and fills the bar to a
 * progress fraction, optionally animated. setAdapter rebuilds the children as a box then a label
 * for each item; onLayout relies on this order to find item i at children 2i and 2i+1. The adapter
 * fills each box and label. The view fixes its own height at two box sizes, draws the bar through
 * the middle of the box row, and mirrors positions and fill for right-to-left layouts.
 */
package com.evmedor.raha.widget.integral_progresses;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

/**
 * Treasure-box progress: a bar filled to the given fraction with one box per item spread evenly
 * along it (the last at its end) and each box's label under it. The adapter draws the boxes and
 * labels.
 */
public class TreasureBoxProgressView extends FrameLayout {

    /**
     * Called once per item on each setAdapter call, each time with fresh views.
     */
    public static abstract class TreasureBoxAdapter<T> {
        protected abstract void bindLabel(T item, TextView labelText);

        protected abstract void bindItem(T item, ItemView itemView);
    }

    public class ItemView extends AppCompatImageView {
        public ItemView(Context context) {
            super(context);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int boxSize, barHeight;
    /**
     * Fraction from 0 to 1 of the bar drawn filled; while animating, the animator sets it on each
     * frame.
     */
    private float progress;
    /**
     * Number of items last set; onLayout places this many box-and-label pairs.
     */
    private int count;

    public TreasureBoxProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw unless told otherwise. The bar is drawn there, before the
        // children, so the boxes sit on top of it.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        boxSize = (int) (36 * density);
        barHeight = (int) (6 * density);
    }

    /** Shows the items at the given progress (0..1); animate fills the bar from empty. */
    public <T> void setAdapter(float progress, List<T> items, boolean animate, TreasureBoxAdapter<T> adapter) {
        removeAllViews();
        count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            ItemView itemView = new ItemView(getContext());
            adapter.bindItem(items.get(i), itemView);
            addView(itemView, new LayoutParams(boxSize, boxSize));
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            adapter.bindLabel(items.get(i), label);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Out-of-range progress is clamped, so 1.4 fills the bar and -0.2 leaves it empty.
        float target = Math.max(0, Math.min(1, progress));
        if (animate) {
            // Fills from 0 to the target over 600 ms, redrawing on each frame.
            ValueAnimator animator = ValueAnimator.ofFloat(0, target).setDuration(600);
            animator.addUpdateListener(a -> {
                this.progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            this.progress = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always two box sizes, the box row plus room for labels, while width follows
        // the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(boxSize * 2, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int usable = getWidth() - boxSize;
        for (int i = 0; i < count; i++) {
            // Spaces the centres so the last sits at the bar's end and none sits at its start.
            // Width 400, box 36 and 4 items give usable 364 and centres 109, 200, 291 and 382.
            int centre = boxSize / 2 + usable * (i + 1) / count;
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) centre = getWidth() - centre;
            View box = getChildAt(2 * i), label = getChildAt(2 * i + 1);
            box.layout(centre - boxSize / 2, 0, centre + boxSize / 2, boxSize);
            int w = label.getMeasuredWidth();
            // Each label is centred under its box at the size FrameLayout's measure pass gave it.
            label.layout(centre - w / 2, boxSize, centre + w / 2, boxSize + label.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar runs from the first possible box centre to the last, centred vertically on the
        // box row.
        float y = (boxSize - barHeight) / 2f, start = boxSize / 2f, end = getWidth() - boxSize / 2f;
        paint.setColor(0xFFE5E5E5);
        canvas.drawRoundRect(start, y, end, y + barHeight, barHeight / 2f, barHeight / 2f, paint);
        paint.setColor(0xFF1DB8FF);
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float filled = (end - start) * progress;
        // Right-to-left fills from the end, matching the mirrored box positions.
        if (rtl) canvas.drawRoundRect(end - filled, y, end, y + barHeight, barHeight / 2f, barHeight / 2f, paint);
        else canvas.drawRoundRect(start, y, start + filled, y + barHeight, barHeight / 2f, barHeight / 2f, paint);
    }
}
