package com.evmedor.raha.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * A concave corner piece: fills the corner of its box named by the gravity, outside a quarter
 * circle centred on the opposite corner. Laid over a picture's corner in the background colour,
 * it rounds that corner.
 */
public class HornShape extends Shape {

    public enum Gravity {TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP_START, BOTTOM_START}

    private final Gravity gravity;
    private final int color;
    private final Path path = new Path(), circle = new Path();

    public HornShape(Gravity gravity, int color) {
        this.gravity = gravity;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth(), h = getHeight();
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        boolean left = gravity == Gravity.TOP_LEFT || gravity == Gravity.BOTTOM_LEFT
                || (gravity == Gravity.TOP_START || gravity == Gravity.BOTTOM_START) && !rtl;
        boolean top = gravity == Gravity.TOP_LEFT || gravity == Gravity.TOP_RIGHT || gravity == Gravity.TOP_START;
        path.reset();
        path.addRect(0, 0, w, h, Path.Direction.CW);
        circle.reset();
        circle.addCircle(left ? w : 0, top ? h : 0, Math.min(w, h), Path.Direction.CW);
        path.op(circle, Path.Op.DIFFERENCE);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
