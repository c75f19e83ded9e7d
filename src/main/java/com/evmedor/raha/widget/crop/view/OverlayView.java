/*
 * Draws on top of the crop image view. Everything outside the crop rectangle, or outside the oval
 * inscribed in it, is filled with the dimmed colour, and then the grid lines at thirds and the
 * frame are stroked along the rectangle. The image view supplies the rectangle through
 * setCropRect.
 */
package com.evmedor.raha.widget.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Dims everything outside the crop rectangle (or the oval inside it) and can draw the rectangle's
 * frame and a 3x3 grid over it.
 */
public class OverlayView extends View {

    /**
     * setCropRect copies values into this rectangle, so later changes to the caller's rectangle
     * have no effect.
     */
    private final RectF cropRect = new RectF();
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dimmedColor = 0x8C000000;
    private boolean ovalDimmedLayer, showCropFrame = true, showCropGrid = true;

    public OverlayView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFFFFFFFF);
        // Lines are one density-independent pixel wide.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    void setCropRect(RectF rect) {
        cropRect.set(rect);
        invalidate();
    }

    public void setDimmedColor(int color) {
        dimmedColor = color;
        invalidate();
    }

    public void setOvalDimmedLayer(boolean oval) {
        ovalDimmedLayer = oval;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a rectangle with a size has been set.
        if (cropRect.isEmpty()) return;
        path.reset();
        if (ovalDimmedLayer) path.addOval(cropRect, Path.Direction.CW);
        else path.addRect(cropRect, Path.Direction.CW);
        canvas.save();
        // Clipping the shape out and then filling the canvas dims only the outside. Save and
        // restore keep that clip from cutting off the grid and frame drawn after it.
        canvas.clipOutPath(path);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                // i = 1 and 2 give lines at one and two thirds of the width and height; in oval
                // mode they still span the whole rectangle.
                float x = cropRect.left + cropRect.width() * i / 3, y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
            }
        }
        if (showCropFrame) canvas.drawRect(cropRect, linePaint);
    }
}
