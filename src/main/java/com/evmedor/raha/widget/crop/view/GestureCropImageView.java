/*
 * Keeps a crop rectangle centred in the view and moves, pinch-scales and, if enabled, rotates the
 * image under it through the inherited transform matrix. updateCropRect sizes the rectangle from
 * the target ratio, the image's ratio or the view's ratio, hands it to the overlay and resets the
 * transform so the image just covers it. It runs when an image loads, when the size changes and
 * when a ratio is set. Touch gestures add to the transform, and on release
 * setImageToWrapCropBounds pushes the image back over the rectangle. getCroppedBitmap draws the
 * bitmap through the same transform into a new bitmap the shape of the rectangle.
 */
package com.evmedor.raha.widget.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Crop image view: a crop rectangle of the target aspect ratio (0 = the image's own) sits centred
 * in the view; the image is moved and pinch-scaled (and, if enabled, rotated) under it, always kept
 * covering it, and getCroppedBitmap renders the part under the rectangle at the image's resolution.
 */
public class GestureCropImageView extends TransformImageView {

    /**
     * In view pixels. It stays empty until the view has a size, and while it is empty
     * setImageToWrapCropBounds does nothing and getCroppedBitmap returns null.
     */
    private final RectF cropRect = new RectF();
    /**
     * 0 or less means no fixed ratio: the image's own ratio is used, or the view's ratio if no
     * image is loaded.
     */
    private float targetAspectRatio;
    /**
     * Caps in pixels on the cropped bitmap's width and height; 0 or less means no cap.
     */
    private int maxResultX, maxResultY;
    private boolean scaleEnabled = true, rotateEnabled = true;
    /**
     * Angle in degrees of the line between the first two pointers at the last two-pointer event;
     * rotation applies the change from it.
     */
    private float lastAngle;
    private OverlayView overlayView;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector moveDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point. Returning true makes the detector measure
                // each factor from the last event rather than from the start of the pinch.
                if (scaleEnabled) postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        moveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are old position minus new, so they are negated to make the
                // image follow the finger.
                postTranslate(-dx, -dy);
                return true;
            }
        });
    }

    void setOverlayView(OverlayView overlayView) {
        this.overlayView = overlayView;
    }

    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        updateCropRect();
    }

    public float getTargetAspectRatio() {
        // With no fixed ratio this reports the crop rectangle's own ratio, or 0 before layout.
        return targetAspectRatio > 0 ? targetAspectRatio : cropRect.height() > 0 ? cropRect.width() / cropRect.height() : 0;
    }

    public void setMaxResultImageSizeX(int size) {
        maxResultX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        maxResultY = size;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    @Override
    protected void onImageLoaded() {
        updateCropRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
    }

    /** Centres the largest rectangle of the target ratio in the view and fits the image under it. */
    private void updateCropRect() {
        // Space inside the padding; nothing happens before the view has been measured.
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : bitmap != null ? (float) bitmap.getWidth() / bitmap.getHeight() : w / h;
        // Largest rectangle of that ratio that fits. For example, 1080x1920 with ratio 1 gives cw
        // = min(1080, 1920) = 1080 and ch = 1080, centred at top 420.
        float cw = Math.min(w, h * ratio), ch = cw / ratio;
        float left = getPaddingLeft() + (w - cw) / 2, top = getPaddingTop() + (h - ch) / 2;
        cropRect.set(left, top, left + cw, top + ch);
        if (overlayView != null) overlayView.setCropRect(cropRect);
        if (bitmap != null) {
            // The larger factor makes the image cover the rectangle rather than fit in it. A
            // 2000x1500 bitmap in that 1080 square gets max(0.54, 0.72) = 0.72, so it becomes
            // 1440x1080 and moves by (540 - 720, 960 - 540) = (-180, 420). setScale replaces the
            // whole matrix, so earlier moves and rotation are dropped.
            float scale = Math.max(cw / bitmap.getWidth(), ch / bitmap.getHeight());
            transform.setScale(scale, scale);
            transform.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
            setImageMatrix(transform);
        }
    }

    /** Scales the image up and moves it, where needed, so that it covers the whole crop rectangle. */
    public void setImageToWrapCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) return;
        // Bounds of the bitmap after the transform; when the image is rotated, mapRect gives the
        // axis-aligned box around it.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        transform.mapRect(image);
        // This is above 1 only when the image is narrower or shorter than the rectangle; then the
        // image grows about its own centre and its bounds are mapped again.
        float scale = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
        if (scale > 1) {
            transform.postScale(scale, scale, image.centerX(), image.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            transform.mapRect(image);
        }
        // Each axis moves by the gap on at most one side. A left edge inside the rectangle is
        // pulled left to meet it; otherwise a right edge inside is pushed right. For example,
        // image left 30 with crop left 0 gives dx = -30.
        float dx = image.left > cropRect.left ? cropRect.left - image.left : image.right < cropRect.right ? cropRect.right - image.right : 0;
        float dy = image.top > cropRect.top ? cropRect.top - image.top : image.bottom < cropRect.bottom ? cropRect.bottom - image.bottom : 0;
        transform.postTranslate(dx, dy);
        setImageMatrix(transform);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so one two-finger move can scale, pan and rotate at
        // once.
        scaleDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        // lastAngle is set on every two-pointer event, including the second finger's down, so the
        // first move rotates only by the change since then.
        if (rotateEnabled && event.getPointerCount() == 2) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            }
            lastAngle = angle;
        }
        // Once the gesture ends the image snaps back over the rectangle, so gaps can show only
        // while fingers are down.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** The part of the image under the crop rectangle, at the image's own resolution, within the max result size. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || cropRect.isEmpty()) return null;
        // 1 / scale undoes the on-screen zoom, so output pixels match bitmap pixels, and the caps
        // can only shrink the result. A 1080 px wide rectangle at scale 0.72 gives factor 1.389
        // and 1500 px; with maxResultX 1000 the factor drops to 0.926 and the width to 1000.
        float factor = 1 / getCurrentScale();
        if (maxResultX > 0) factor = Math.min(factor, maxResultX / cropRect.width());
        if (maxResultY > 0) factor = Math.min(factor, maxResultY / cropRect.height());
        int w = Math.max(1, Math.round(cropRect.width() * factor)), h = Math.max(1, Math.round(cropRect.height() * factor));
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Points are shifted first, so the rectangle's top-left corner lands at 0, and then
        // scaled, which reproduces the on-screen image inside the result.
        canvas.scale(factor, factor);
        canvas.translate(-cropRect.left, -cropRect.top);
        canvas.drawBitmap(bitmap, transform, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
