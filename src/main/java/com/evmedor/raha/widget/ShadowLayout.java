/*
 * A LinearLayout that paints a white rounded rectangle with a shadow layer behind its children.
 * Shadow offset, radius and color are read from attributes into one paint. After every layout the
 * rectangle is resized to leave room on the right and bottom for the shadow blur and offset, and
 * matching padding keeps the children off that strip.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.MyUtils;

public class ShadowLayout extends LinearLayout {

    private Paint shadowPaint;
    private float shadowDx, shadowDy;
    private float shadowRadius;
    private int shadowColor;
    private RectF shadowRect = new RectF();

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void updateBounds() {
        float w = getWidth(), dx = shadowDx;
        float h = getHeight(), dy = shadowDy, radius = shadowRadius;
        shadowRect.left = 0;
        shadowRect.top = 0;
        // The rectangle starts at the top-left and is cut back on the far edges, e.g. width 300
        // with radius 8 and dx 2 gives right 290.
        shadowRect.right = w - radius - dx;
        shadowRect.bottom = h - radius - dy;
        // Each part is truncated separately, so radius 4.6 and dx 1.7 give 4 + 1 = 5 px of
        // padding.
        setPadding(0, 0, (int) radius + (int) dx, (int) radius + (int) dy);
    }

    private void readAttributes(AttributeSet attrs) {
        // Software rendering is used so the shadow layer set on the paint is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips onDraw by default; this makes the rectangle get painted.
        setWillNotDraw(false);
        Context ctx = getContext();
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.ShadowLayout, 0, 0);
        shadowDx = a.getDimension(0, 0);
        shadowDy = a.getDimension(1, 0);
        shadowColor = a.getColor(2, Color.parseColor("#00000000"));
        shadowRadius = a.getDimension(3, 0);
        a.recycle();

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn in onDraw, before the children are dispatched, so the rectangle sits beneath them;
        // its corners are fixed at 15dp.
        canvas.drawRoundRect(shadowRect, MyUtils.dpToPx(15f), MyUtils.dpToPx(15f), shadowPaint);
    }

    @Override

    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);
        updateBounds();
    }

}
