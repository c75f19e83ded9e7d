/*
 * A ViewGroup that flows its visible children left to right and wraps them onto new lines, either
 * flush with the left padding or centered. onMeasure measures each child, records each line's
 * width in lineWidths and sums line heights plus vertical spacing and padding. onLayout then
 * places children with the same wrap test and reads lineWidths to center each line, so it relies
 * on a measure pass having run first.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evmedor.raha.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流布局
 */

public class MyFlowLayout extends ViewGroup {
    private int horizontalSpacing;  // 水平间的间隔
    private int verticalSpacing;  // 上下间的间隔
    private int alignment;
    /**
     * Each entry is paddingLeft plus every child's width and one trailing horizontalSpacing per
     * child in that line.
     */
    private List<Integer> lineWidths = new ArrayList<>();

    public MyFlowLayout(Context context) {
        this(context, null);
    }

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyFlowLayout);
        try {
            // Styleable indices 1, 2 and 0 give the two spacings, defaulting to 5 px, and the
            // alignment, defaulting to 2; only 1 selects left alignment.
            horizontalSpacing = ta.getDimensionPixelSize(1, 5);
            verticalSpacing = ta.getDimensionPixelSize(2, 5);
            alignment = ta.getInt(0, 2);
        } finally {
            ta.recycle();//回收
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int flowLayoutWidth = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int currentLeft = 0;
        if (alignment == 1) {//居左显示
            currentLeft = paddingLeft;
        } else {//居中显示
            if (lineWidths.size() != 0) {
                // Adding back one spacing cancels the trailing gap: width 1000, two 200 px
                // children and spacing 10 give a line width of 420 and a start of 295, leaving 295
                // px on each side.
                currentLeft = (getWidth() - lineWidths.get(0) + horizontalSpacing) / 2;
            }
        }
        int lineHeight = 0;
        int lineIndex = 0;
        int childCount = getChildCount();
        /* 循环布局每个孩子View*/
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // A child that would cross the right padding starts the next line, moving down by the
            // previous line's tallest child plus verticalSpacing.
            if (currentLeft + childWidth + paddingRight > flowLayoutWidth) {
                lineIndex++;
                if (alignment == 1) {//居左显示
                    currentLeft = paddingLeft;
                } else {//居中显示
                    if (lineWidths.size() > lineIndex) {
                        currentLeft = (getWidth() - lineWidths.get(lineIndex) + horizontalSpacing) / 2;
                    }
                }
                // paddingTop is reused as the running top of the current line.
                paddingTop += (verticalSpacing + lineHeight);
                lineHeight = childHeight;
            }
            lineHeight = Math.max(childHeight, lineHeight);
            childView.layout(currentLeft, paddingTop, currentLeft + childWidth, paddingTop + childHeight);
            currentLeft += (childWidth + horizontalSpacing);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取FlowLayout宽度
        int flowLayoutWidth = resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int flowLayoutHeight = 0;
        int currentWidth = paddingLeft;
        int lineHeight = 0;
        int childCount = getChildCount();
        // 每次测量重新统计各行宽度
        lineWidths.clear();
        /* 循环询问每个孩子需要多大地方*/
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // Same wrap test as in onLayout; the finished line's width is saved before the counter
            // restarts at paddingLeft.
            if (currentWidth + childWidth + paddingRight > flowLayoutWidth) {
                //换行
                lineWidths.add(currentWidth);
                flowLayoutHeight += (verticalSpacing + lineHeight);
                lineHeight = childHeight;
                currentWidth = paddingLeft;
            }
            lineHeight = Math.max(childHeight, lineHeight);
            currentWidth += (childWidth + horizontalSpacing);
        }
        // The last line is saved only when it has grown past paddingLeft.
        if (currentWidth > paddingLeft) {
            lineWidths.add(currentWidth);
        }
        // Each wrap already added a line height plus spacing, so this adds the last line and both
        // vertical paddings.
        flowLayoutHeight += (lineHeight + paddingBottom + paddingTop);
        setMeasuredDimension(flowLayoutWidth, resolveSize(flowLayoutHeight, heightMeasureSpec));
    }

    /**
     * Takes effect at the next measure and layout pass; this setter does not request one.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

}
