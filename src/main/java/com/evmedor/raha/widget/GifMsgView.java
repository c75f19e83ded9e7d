package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows an animated (GIF) drawable on a seat for a set duration, then clears it and tells its
 * listener.
 */
public class GifMsgView extends AppCompatImageView {

    public interface AnimatorFinishListener {
        void onFinish();
    }

    private int duration;
    private AnimatorFinishListener listener;
    private final Runnable finish = () -> {
        setImageDrawable(null);
        if (listener != null) listener.onFinish();
    };

    public GifMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAnimatorFinishListener(AnimatorFinishListener listener) {
        this.listener = listener;
    }

    /** Shows the current drawable for the set duration. */
    public void startAnimation() {
        removeCallbacks(finish);
        setVisibility(VISIBLE);
        postDelayed(finish, duration);
    }
}
