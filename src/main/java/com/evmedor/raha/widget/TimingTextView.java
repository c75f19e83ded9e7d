package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evmedor.raha.utils.PollingScheduler;

/**
 * Text view that runs the free-gift cooldown: from the elapsed milliseconds it tells its listener
 * once a second how far the cooldown (PollingScheduler.defaultInterval) has run, and when it ends.
 */
public class TimingTextView extends AppCompatTextView {

    public interface TimingListener {
        void onTimingUpdate(long elapsed, long total);

        void onTimingFinished();
    }

    private TimingListener listener;
    private long elapsed;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long total = PollingScheduler.defaultInterval;
            if (elapsed >= total) {
                if (listener != null) listener.onTimingFinished();
                return;
            }
            if (listener != null) listener.onTimingUpdate(elapsed, total);
            elapsed += 1000;
            postDelayed(this, 1000);
        }
    };

    public TimingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimingListener(TimingListener listener) {
        this.listener = listener;
    }

    public void startTiming(long elapsedMillis) {
        removeCallbacks(tick);
        elapsed = elapsedMillis;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
