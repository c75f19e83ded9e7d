/*
 * A LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller with a fixed time
 * per pixel taken from scrollSpeed. Direction still comes from the layout manager itself.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义滚动速度
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    //重点：通过设置该值可以达到减速的目的
    private float scrollSpeed = 0.03f; //越大 滑动的越慢

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            /**
             * 该方法是核心方法，返回滚动每个像素所用的时间
             */
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel; dividing by density makes the constant per dp.
                // At density 2 that is 0.015 ms per pixel, so 2000 px take about 30 ms.
                return scrollSpeed / displayMetrics.density;
            }

            /**
             * 控制滑动到目标位置时的方向
             */
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Uses the layout manager's own direction so the scroll works for either
                // orientation and for reversed layouts.
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        // The target must be set before the scroller starts.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
