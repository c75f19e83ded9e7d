/*
 * A RecyclerView that advances itself one item every five seconds while attached and swallows all
 * touches. Attaching sends a message; the handler posts the scroll runnable five seconds later;
 * the runnable scrolls and sends another message, so the cycle repeats until detaching clears
 * every pending message and callback.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ShowChatGiftView extends RecyclerView {
    /**
     * Index of the item last scrolled to; the setter lets a caller restart the count.
     */
    private int showPosition = 0;

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    //收到消息后延迟5秒再次执行自动滚动
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message schedules one scroll, so exactly one runnable is pending per cycle.
            scrollHandler.postDelayed(autoScrollRunnable, 5000);
        }
    };
    // 自动滚动
    private Runnable autoScrollRunnable = new Runnable() {
        public void run() {
            // 未到最后一项时滚动到下一项
            if (getAdapter() != null){
                // Scrolling stops at the last item, but the loop keeps running, so items added
                // later are still reached.
                if (showPosition < getAdapter().getItemCount() - 1) {
                    showPosition++;
                    smoothScrollToPosition(showPosition);
                }
            }
            scrollHandler.sendMessage(Message.obtain());
        }
    };

    public ShowChatGiftView(Context context) {
        super(context);
    }

    public ShowChatGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollHandler.sendMessage(Message.obtain());
    }

    @Override
    protected void onDetachedFromWindow() {
        scrollHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returns true without calling super, consuming every touch so the list cannot be dragged
        // or flung by hand.
        return true;
    }
}
