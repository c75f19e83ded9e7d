/*
 * A RecyclerView that reports its height as the normally measured height plus a fixed 254dp.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.utils.DensityUtils;

public class ShengRecycleView extends RecyclerView {

    /**
     * Kept only to convert the extra height from dp.
     */
    private Context context;

    public ShengRecycleView(Context context) {
        super(context);
        this.context = context;
    }

    public ShengRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ShengRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The extra height is added after the normal measure and is not clamped to the parent's
        // limits. A 500 px measured height at density 2 becomes 1008.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + DensityUtils.convertDpToPx(context, 254f));
    }
}
