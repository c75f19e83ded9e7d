package com.evmedor.raha.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * White rounded rectangle with a soft grey shadow of the given width around it (the view must
 * draw in software for the shadow to show).
 */
public class RadiusShape extends Shape {

    private final float radius, shadow;
    private final RectF rect = new RectF();

    public RadiusShape(float radius, float shadow) {
        this.radius = radius;
        this.shadow = shadow;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(0xFFFFFFFF);
        paint.setShadowLayer(shadow, 0, 0, 0x33000000);
        rect.set(shadow, shadow, getWidth() - shadow, getHeight() - shadow);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
