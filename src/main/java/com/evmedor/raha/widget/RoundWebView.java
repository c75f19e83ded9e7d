/*
 * Clips everything the WebView draws to a rounded rectangle whose four corners can have separate
 * radii. The clip rectangle is placed at the current scroll offset on each draw because WebView
 * content is drawn in scrolled coordinates, so the rounded frame stays fixed on screen while the
 * page moves.
 */
package com.evmedor.raha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evmedor.raha.R;

public class RoundWebView extends WebView {

    /**
     * Holds an x and a y radius for each corner, in the order top-left, top-right, bottom-right,
     * bottom-left, which is the layout Path.addRoundRect expects.
     */
    private final float[] cornerRadii = new float[8];
    private Path clipPath = new Path();
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF viewRect = new RectF();

    public RoundWebView(Context context) {
        this(context, null);
    }

    private Path buildClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(viewRect, cornerRadii, Path.Direction.CW);
        return clipPath;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // Offsetting by scroll keeps the clip over the visible area rather than the page origin.
        viewRect.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        // Saving and restoring the canvas stops the clip from affecting anything drawn after this
        // view.
        canvas.save();
        canvas.clipPath(buildClipPath());
        super.draw(canvas);
        canvas.restore();
    }

    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        cornerRadii[0] = leftTop;
        cornerRadii[1] = leftTop;

        cornerRadii[2] = rightTop;
        cornerRadii[3] = rightTop;

        cornerRadii[4] = rightBottom;
        cornerRadii[5] = rightBottom;

        cornerRadii[6] = leftBottom;
        cornerRadii[7] = leftBottom;
        // Requests a redraw so the new radii apply on the next draw pass.
        invalidate();
    }

    public RoundWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setBackground(getResources().getDrawable(R.drawable.bg_round_top_15_white));
    }

}
