// Stand-in for com.opensource.svgaplayer.SVGAImageView (SVGAPlayer-Android, not served): an ImageView that
// plays an SVGADrawable. Nothing is rendered; a started animation runs its loops at once, telling the
// callback onRepeat between loops and onFinished at the end (on the main thread), so whatever waits for
// the end of playback goes on. Stopping a running animation also ends it with onFinished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops;
    private boolean animating;

    private final Runnable playback = new Runnable() {
        @Override
        public void run() {
            for (int i = 1; i < loops && animating; i++) {
                SVGACallback c = callback;
                if (c != null) {
                    c.onRepeat();
                }
            }
            end();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        main.removeCallbacks(playback);
        animating = true;
        main.post(playback);
    }

    public void stopAnimation(boolean clear) {
        main.removeCallbacks(playback);
        if (animating) {
            end();
        }
        if (clear) {
            setImageDrawable(null);
        }
    }

    private void end() {
        animating = false;
        SVGACallback c = callback;
        if (c != null) {
            c.onFinished();
        }
    }
}
