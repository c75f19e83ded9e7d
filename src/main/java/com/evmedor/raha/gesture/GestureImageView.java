/*
 * Turns touch input into edits of a single Matrix, which is pushed to the view after each change.
 * Every event goes to a scale detector and a gesture detector, and a two-finger angle check runs
 * alongside them. Each handler gets the matrix through transform().
 */
package com.evmedor.raha.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that, with gestures enabled, zooms on pinch or double tap, pans on drag and (if
 * enabled) turns with two fingers; a single tap is a click. resetTransform shows the image as laid
 * out again.
 */
public class GestureImageView extends AppCompatImageView {

    /**
     * Both are false by default. Until enableGestures is called, touches go to the normal
     * ImageView handling, and rotate has no effect unless gestures is also on.
     */
    private boolean gestures, rotate;
    /**
     * Non-null only while a gesture transform is active; it holds the scale type to restore.
     */
    private ScaleType layoutScaleType;
    private final Matrix transform = new Matrix();
    private float lastAngle;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                transform().postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                setImageMatrix(transform);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the previous position minus the current one, so they are negated.
                // For example, a 10 px drag to the right gives dx = -10 and a translation of +10.
                transform().postTranslate(-dx, -dy);
                setImageMatrix(transform);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Each double tap doubles the current scale about the tap point, with no upper
                // bound: 2x, then 4x, then 8x.
                transform().postScale(2, 2, e.getX(), e.getY());
                setImageMatrix(transform);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap window passes without a second tap, so a double
                // tap never also clicks.
                return performClick();
            }
        });
    }

    public void enableGestures() {
        gestures = true;
    }

    public void disableGestures() {
        gestures = false;
    }

    public void enableRotate() {
        rotate = true;
    }

    public void disableRotate() {
        rotate = false;
    }

    /** Drops any zoom, pan and turn. */
    public void resetTransform() {
        // Restoring the saved scale type makes the view work out its layout matrix again. Clearing
        // the field makes the next gesture capture a fresh starting matrix.
        if (layoutScaleType != null) setScaleType(layoutScaleType);
        layoutScaleType = null;
    }

    /** The transform being edited, starting from the image as currently shown. */
    private Matrix transform() {
        if (layoutScaleType == null) {
            layoutScaleType = getScaleType();
            transform.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        return transform;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestures) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (rotate && event.getPointerCount() == 2) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            // On ACTION_POINTER_DOWN only lastAngle is recorded, so each move turns the image by
            // the change alone. For example, going from 30 to 45 degrees turns it 15 degrees about
            // the midpoint of the two fingers.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                transform().postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                setImageMatrix(transform);
            }
            lastAngle = angle;
        }
        // Consumes every event, so the view keeps getting the rest of the gesture stream.
        return true;
    }
}
