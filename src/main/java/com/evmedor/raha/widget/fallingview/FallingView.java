/*
 * Animates copies of a bitmap falling down the view while they turn. addFallObjects gives each
 * copy a random start above the top, a speed and a spin. Each onDraw both draws every object and
 * moves it one frame, then schedules the next frame while any objects remain. Objects wrap from
 * the bottom back to just above the top, so the animation runs until clearFallObjects empties the
 * list.
 */
package com.evmedor.raha.widget.fallingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Lets copies of a gift picture fall over the room, turning as they go, each starting again at
 * the top when it leaves the bottom, until the objects are cleared.
 */
public class FallingView extends View {

    public static class FallObject {
        final Bitmap bitmap;
        float x, y, speed, rotation, rotationSpeed;

        FallObject(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private final List<FallObject> objects = new ArrayList<>();
    private final Random random = new Random();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Side in pixels of the square each bitmap is scaled into: 40 dp.
     */
    private final float size;

    public FallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = 40 * getResources().getDisplayMetrics().density;
    }

    /**
     * addFallObjects uses only this object's bitmap and gives each copy its own motion.
     */
    public FallObject createFallObject(Bitmap bitmap) {
        return new FallObject(bitmap);
    }

    /** Adds count copies of the object, spread over the width and above the top. */
    public void addFallObjects(FallObject object, int count) {
        for (int i = 0; i < count; i++) {
            FallObject copy = new FallObject(object.bitmap);
            // A random x keeps the whole square inside the width. Before layout the width is 0,
            // and every x falls in [0, 1).
            copy.x = random.nextFloat() * Math.max(1, getWidth() - size);
            // Each copy starts between size and size plus the view height above the top, so the
            // copies enter one after another.
            copy.y = -size - random.nextFloat() * Math.max(getHeight(), size);
            // Speed per frame runs from size/10 to size/5: at density 2 the size is 80 px, giving
            // 8 to 16 px a frame. Spin runs from -3 to 3 degrees a frame.
            copy.speed = size / 10 * (1 + random.nextFloat());
            copy.rotationSpeed = random.nextFloat() * 6 - 3;
            objects.add(copy);
        }
        invalidate();
    }

    public void clearFallObjects() {
        objects.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (FallObject o : objects) {
            float scale = size / Math.max(o.bitmap.getWidth(), o.bitmap.getHeight());
            matrix.setScale(scale, scale);
            // Rotates about the centre of the scaled square before placing it.
            matrix.postRotate(o.rotation, size / 2, size / 2);
            matrix.postTranslate(o.x, o.y);
            canvas.drawBitmap(o.bitmap, matrix, paint);
            o.y += o.speed;
            o.rotation += o.rotationSpeed;
            // Only y wraps; x stays the same on every pass.
            if (o.y > getHeight()) o.y = -size;
        }
        if (!objects.isEmpty()) postInvalidateOnAnimation();
    }
}
