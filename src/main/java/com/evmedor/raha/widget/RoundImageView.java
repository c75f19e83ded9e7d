/*
 * Draws the view's drawable clipped to a circle or a rounded rectangle with an optional stroked
 * border, and falls back to plain ImageView drawing when the shape is 0 or the drawable cannot be
 * turned into a bitmap. Each draw converts the drawable to a bitmap, reuses a BitmapShader unless
 * the bitmap has changed, rescales the shader so the bitmap fills the area inside the border, then
 * strokes the border and fills the inner shape with the shader. Shape, border color and width, and
 * corner radius come from styled attributes or setters. The setters do not invalidate, so callers
 * must request a redraw to see a change.
 */
package com.evmedor.raha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evmedor.raha.R;

/**
 * 圆角矩形控件
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    /**
     * Carries the bitmap shader and fills the inner circle or rounded rectangle.
     */
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Strokes the border, centred on the outline of the full shape.
     */
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor;
    private int borderWidth;
    private int cornerRadius;
    private int shapeType; //形状,0矩形，1圆形，2圆角矩形

    private RectF borderRect = new RectF();
    private RectF imageRect = new RectF();
    /**
     * The bitmap the current shader was built from; comparing against it tells onDraw when the
     * shader must be rebuilt.
     */
    private Bitmap shaderBitmap;
    private Matrix shaderMatrix = new Matrix();
    private BitmapShader shader;

    public RoundImageView(Context context) {
        this(context, null);
    }

    /**
     * A BitmapDrawable yields its own bitmap, and a ColorDrawable yields a new ARGB bitmap the
     * size of its bounds filled with its color. Any other drawable, or null, yields null, which
     * makes onDraw use the default ImageView drawing.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            Rect rect = drawable.getBounds();
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        } else {
            return null;
        }
    }

    private int dpToPx(int dp) {
        // Adds 0.5 before truncating so the result rounds to nearest, e.g. 3dp at density 2.75
        // gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null || shapeType == 0) {
            super.onDraw(canvas);
            return;
        }

        int w = getWidth();
        int h = getHeight();
        int min = Math.min(w, h);

        // A circle is drawn in a min-by-min square at the top-left, e.g. a 200x120 view draws in
        // 120x120, while a rounded rectangle uses the full size.
        float realWidth = shapeType == 1 ? min : w;
        float realHeight = shapeType == 1 ? min : h;

        // A stroke is centred on its path, so the border outline is inset by half the width to
        // keep the stroke inside the view. The image is shrunk by the width on each side, twice in
        // total: with a border of 4 the stroke rect is inset by 2 and the image is 8 px smaller in
        // each dimension.
        float borderW = borderWidth / 2.0f;
        float imageW = borderWidth * 2;

        if (shader == null || !bitmap.equals(shaderBitmap)) {
            this.shaderBitmap = bitmap;
            shader = new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        if (shader != null) {
            // Stretches the bitmap to the inner area on each axis separately, so aspect ratio is
            // not kept, e.g. a 100x50 bitmap in a 120 circle with border 4 fills 112x112 at scale
            // 1.12 by 2.24.
            shaderMatrix.setScale((realWidth - imageW) / bitmap.getWidth(), (realHeight - imageW) / bitmap.getHeight());
            shader.setLocalMatrix(shaderMatrix);
        }

        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // With no border width the stroke color is 0, which is fully transparent.
        borderPaint.setColor(borderWidth > 0 ? borderColor : 0);
        float radius;
        if (shapeType == 1) {
            float cr = min / 2.0f;
            canvas.drawCircle(cr, cr, cr - borderW, borderPaint);
            // Shifts the origin inside the border, so the image circle centred at cr - borderWidth
            // still lands at cr in view coordinates. For min 120 and border 4, the stroke circle
            // has radius 58 and spans 56 to 60, and the image circle has radius 56, just inside
            // it.
            canvas.translate(borderWidth, borderWidth);
            canvas.drawCircle(cr - borderWidth, cr - borderWidth, cr - borderWidth, imagePaint);
        } else if (shapeType == 2) {
            borderRect.set(borderW, borderW, realWidth - borderW, realHeight - borderW);
            imageRect.set(0, 0, realWidth - imageW, realHeight - imageW);
            // The radius is reduced by half the border so the stroke curve follows the outer
            // corner, and clamped at 0. With cornerRadius 20 and border 4, the border radius is 18
            // and the image radius is 16.
            radius = cornerRadius - borderW > 0 ? cornerRadius - borderW : 0;
            canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
            canvas.translate(borderWidth, borderWidth);
            radius = cornerRadius - borderWidth > 0 ? cornerRadius - borderWidth : 0;
            canvas.drawRoundRect(imageRect, radius, radius, imagePaint);
        }
    }

    public void setBorder(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public void setRadius(int radius) {
        this.cornerRadius = radius;
    }

    /**
     * Attributes are read by their index in the RoundImageView styleable: 3 is the shape, 2 the
     * border color, 0 the border width and 1 the corner radius, with 0 as every default.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        shapeType = array.getInt(3, 0);
        borderColor = array.getColor(2, 0);
        borderWidth = array.getDimensionPixelSize(0, dpToPx(0));
        cornerRadius = array.getDimensionPixelSize(1, dpToPx(0));
        array.recycle();
    }

    /**
     * Only the shape is set here, so the border and radius stay 0 until setBorder and setRadius
     * are called.
     */
    public RoundImageView(Context context, int shapeType) {
        super(context);
        this.shapeType = shapeType;
    }

}
