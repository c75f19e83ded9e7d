// Stand-in for com.cxd.regularpolygonview.RegularPolygonView (com.cxd library, not served): an ImageView cut to a
// regular polygon of the given number of sides, with an optional border whose corners are rounded by the given radius.
package com.cxd.regularpolygonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.widget.ImageView;

/**
 * The outline is rebuilt on each size change, with its first corner straight above the centre and
 * its radius shrunk by the border width. onDraw clips the image to the outline and then strokes
 * it.
 */
public class RegularPolygonView extends ImageView {
    private final int sides;
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RegularPolygonView(Context context, int sides, int cornerRadius, int borderWidth, int borderColor) {
        super(context);
        this.sides = Math.max(3, sides);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(borderColor);
        border.setPathEffect(new CornerPathEffect(cornerRadius));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        float r = Math.min(w, h) / 2f - border.getStrokeWidth();
        for (int i = 0; i < sides; i++) {
            double a = 2 * Math.PI * i / sides - Math.PI / 2;
            float x = (float) (w / 2f + r * Math.cos(a));
            float y = (float) (h / 2f + r * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);
        canvas.restore();
        if (border.getStrokeWidth() > 0) {
            canvas.drawPath(path, border);
        }
    }
}
