/*
 * A ListView whose measured height fits all of its rows instead of a scrollable window.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {
    // 重写onMeasure方法使ListView的height为wrap_content属性
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // AT_MOST：高度由ListView内容决定
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits;
        // AT_MOST with this bound lets ListView add up every row.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }
}
