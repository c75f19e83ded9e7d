/*
 * Draws adapter items as rows centred on the current index and steps that index by one for each
 * row a drag covers. setCurrentItem clamps the index and redraws, and onDraw lays out the rows
 * around the view's middle.
 */
package com.evmedor.raha.cityadaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmedor.raha.cityadaper.widget.adapters.ArrayWheelAdapter;

/**
 * A vertical picker wheel: shows the current item in the middle (and up to visibleItems / 2 items
 * faded above and below); a vertical swipe turns it by one item per row height.
 */
public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<?> adapter;
    private int currentItem, visibleItems;
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Row height is twice this text size, e.g. 72 px at scaledDensity 2.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Ignored until an adapter with items is set; with 5 items, 7 becomes 4 and -1 becomes 0.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        currentItem = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = paint.getTextSize() * 2;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) >= row) {
            setCurrentItem(currentItem + (event.getY() < downY ? 1 : -1));
            downY = event.getY();
        }
        // Consuming every event keeps the move events coming after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        // Shifting by half of ascent plus descent centres the glyphs: height 300, ascent -33 and
        // descent 9 give 162.
        float row = paint.getTextSize() * 2, centre = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
            int index = currentItem + i;
            // Rows past either end of the list stay blank.
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            paint.setColor(i == 0 ? 0xFF111111 : 0x66111111);
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, centre + i * row, paint);
        }
    }
}
