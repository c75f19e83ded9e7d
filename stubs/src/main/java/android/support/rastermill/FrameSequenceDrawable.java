// Stand-in for android.support.rastermill.FrameSequenceDrawable (the framesequence animated-WebP player, native,
// not served). It shows the first frame as a still (decoded by BitmapFactory) and keeps the animation's clock:
// shown (setVisible) or started, it runs one second per loop and, with a finite loop behaviour, stops and calls
// onFinished on the main thread after the configured loops, so queues waiting for the end go on.
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FrameSequenceDrawable extends Drawable implements Animatable {

    public interface OnFinishedListener {
        void onFinished(FrameSequenceDrawable drawable);
    }

    public static final int LOOP_FINITE = 1;
    public static final int LOOP_INF = 2;
    private static final long LOOP_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Bitmap frame;
    private int loopBehavior = LOOP_FINITE;
    private int loopCount = 1;
    private boolean circleMask;
    private boolean running;
    private OnFinishedListener onFinishedListener;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (onFinishedListener != null) {
                onFinishedListener.onFinished(FrameSequenceDrawable.this);
            }
        }
    };

    public FrameSequenceDrawable(InputStream stream) {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        Bitmap decoded = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = stream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        frame = decoded;
    }

    public void setLoopBehavior(int loopBehavior) {
        this.loopBehavior = loopBehavior;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setCircleMaskEnabled(boolean enabled) {
        circleMask = enabled;
        if (frame != null) {
            paint.setShader(enabled ? new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
        }
        invalidateSelf();
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        onFinishedListener = listener;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (loopBehavior != LOOP_INF) {
            main.postDelayed(finish, LOOP_MS * Math.max(1, loopCount));
        }
    }

    @Override
    public void stop() {
        running = false;
        main.removeCallbacks(finish);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            stop();
        } else if (restart || changed) {
            start();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        Rect bounds = getBounds();
        // Here the mask is an oval filling the whole bounds. The library's drawable instead draws
        // a centred circle whose diameter is the shorter side of the bounds, so the two differ
        // only for bounds that are not square.
        if (circleMask) {
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(bounds.width() / (float) frame.getWidth(), bounds.height() / (float) frame.getHeight());
            canvas.drawOval(new RectF(0, 0, frame.getWidth(), frame.getHeight()), paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(frame, null, bounds, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame == null ? -1 : frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame == null ? -1 : frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
