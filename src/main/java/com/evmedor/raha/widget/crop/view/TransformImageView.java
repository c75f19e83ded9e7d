/*
 * Decodes an image from a content Uri into a bitmap no more than 2048 px on its longer side and
 * draws it through a matrix that subclasses change with postScale, postRotate and postTranslate.
 * Each change is pushed to the view, and scale and rotation changes are read back from the matrix
 * and reported to the listener. onImageLoaded lets a subclass fit the image before onLoadComplete
 * fires.
 */
package com.evmedor.raha.widget.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

/**
 * Image view that shows a bitmap loaded from a Uri through a transform matrix (scale, move,
 * rotate) and reports load, scale and rotation to its listener.
 */
public class TransformImageView extends AppCompatImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailed(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    private static final int MAX_BITMAP_SIZE = 2048;
    protected final Matrix transform = new Matrix();
    /**
     * When a decode fails this keeps the previous bitmap, or null.
     */
    protected Bitmap bitmap;
    protected TransformImageListener listener;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix takes effect only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    /** Decodes the image (sampled down to at most 2048 px a side) and shows it. */
    public void setImageUri(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so the Uri is opened twice; errors while opening or
        // reading propagate to the caller.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For 5000x3000 the longer side goes
        // 5000, 2500, then 1250, giving inSampleSize 4 and about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_BITMAP_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            if (listener != null) listener.onLoadFailed(new IllegalArgumentException("Cannot decode " + uri));
            return;
        }
        bitmap = decoded;
        setImageBitmap(decoded);
        // Runs before the listener is told, so a subclass can set up its transform first.
        onImageLoaded();
        if (listener != null) listener.onLoadComplete();
    }

    protected void onImageLoaded() {
    }

    public float getCurrentScale() {
        float[] v = new float[9];
        transform.getValues(v);
        // For a uniform scale s at angle theta, MSCALE_X is s cos theta and MSKEW_Y is s sin
        // theta, so their hypotenuse is s at any rotation.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] v = new float[9];
        transform.getValues(v);
        // MSKEW_X is -s sin theta, so atan2 of its negation and MSCALE_X gives theta in degrees,
        // from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(-v[Matrix.MSKEW_X], v[Matrix.MSCALE_X]));
    }

    /**
     * Each change applies after the current matrix, in view coordinates, about the given pivot.
     */
    protected void postScale(float scale, float px, float py) {
        transform.postScale(scale, scale, px, py);
        setImageMatrix(transform);
        if (listener != null) listener.onScale(getCurrentScale());
    }

    protected void postRotate(float degrees, float px, float py) {
        transform.postRotate(degrees, px, py);
        setImageMatrix(transform);
        if (listener != null) listener.onRotate(getCurrentAngle());
    }

    protected void postTranslate(float dx, float dy) {
        transform.postTranslate(dx, dy);
        // Moves are not reported to the listener.
        setImageMatrix(transform);
    }
}
