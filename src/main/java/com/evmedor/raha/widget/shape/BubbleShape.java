package com.evmedor.raha.widget.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * White speech bubble: a rounded rectangle with an arrow on its top edge pointing up, centred and
 * moved sideways by offsetX pixels.
 */
public class BubbleShape extends Shape {

    private final float radius, offsetX, arrow;
    private final Path path = new Path();

    public BubbleShape(Context context, float radius, float offsetX) {
        this.radius = radius;
        this.offsetX = offsetX;
        this.arrow = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), cx = w / 2 + offsetX;
        path.reset();
        path.addRoundRect(new RectF(0, arrow, w, getHeight()), radius, radius, Path.Direction.CW);
        path.moveTo(cx - arrow, arrow + 1);
        path.lineTo(cx, 0);
        path.lineTo(cx + arrow, arrow + 1);
        path.close();
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(path, paint);
    }
}
