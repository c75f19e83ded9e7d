/*
 * Draws the drawable's bitmap inside a circle (shapeType 1) or a rounded rectangle (shapeType 2)
 * with an optional stroked border. It animates the bitmap either by scrolling it up and down
 * (animMode 0) or by zooming in and out (animMode 1). Attributes are read once in the constructor.
 * Each onDraw reuses or rebuilds a BitmapShader, sets its matrix from the animation state,
 * advances that state, paints the border and then the image, and calls invalidate so that another
 * frame follows. With no usable bitmap, or with shapeType 0, it draws as a plain ImageView.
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

@SuppressLint("AppCompatCustomView")
public class AnimRoundImageView extends ImageView {

    public AnimRoundImageView(Context context) {
        this(context, (AttributeSet)null);
    }

    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor;
    private int borderWidth;
    private int shapeType;
    private int cornerRadius;
    private RectF borderRect = new RectF();
    private RectF imageRect = new RectF();
    private BitmapShader shader;
    private Bitmap bitmap;
    private int animMode;
    private Matrix matrix = new Matrix();
    // 画布缩放比例
    private float scale = 1.0f; // 设置初始缩放比例为1
    private float scrollStep = -2.0f;  // 滚动步长
    /**
     * Measured in bitmap pixels, because the offset is applied before the scale; 0 shows the top
     * of the image.
     */
    private float scrollOffset;
    private float scaleStep = 0.003f;
    /**
     * Zero means the fit scale has not been computed yet; zoom mode fills it on its first frame
     * and never recomputes it.
     */
    private float baseScale = 0;
    private float offsetX = 0;
    private float offsetY = 0;

    @SuppressLint("Recycle")
    public AnimRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their position in the styleable array, and each defaults to 0: no
        // shaped drawing, no border, square corners and scroll mode.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AnimRoundImageView);
        this.shapeType = array.getInt(4, 0);
        this.borderColor = array.getColor(1, 0);
        this.borderWidth = array.getDimensionPixelSize(2, (int)this.dpToPx(0));
        this.cornerRadius = array.getDimensionPixelSize(3, (int)this.dpToPx(0));
        this.animMode = array.getInt(0, 0);
        array.recycle();
    }

    /**
     * A ColorDrawable gets a new bitmap the size of its bounds on each call; any other type, or
     * null, yields null so that onDraw falls back.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap result;
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable)drawable).getBitmap();
        } else {
            if (!(drawable instanceof ColorDrawable)) {
                return null;
            }
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable)drawable).getColor();
            result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }

        return result;
    }

    private int dpToPx(int dp) {
        return (int)((float)dp * this.getResources().getDisplayMetrics().density + 0.5F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap source = this.getBitmapFromDrawable(this.getDrawable());
        if (source != null && this.shapeType != 0) {
            int width = this.getWidth();
            int height = this.getHeight();
            int size = Math.min(width, height);
            float drawWidth;
            if (this.shapeType == 1) {
                drawWidth = (float)size;
            } else {
                drawWidth = (float)width;
            }

            float drawHeight;
            if (this.shapeType == 1) {
                drawHeight = (float)size;
            } else {
                drawHeight = (float)height;
            }

            // Strokes are centered on their path, so the border outline is inset by half the
            // border width and the image area by the full width on each side.
            float halfBorder = (float)this.borderWidth / 2.0F;
            int border = this.borderWidth;
            float doubleBorder = (float)(2 * border);
            // The shader is rebuilt only on the first frame or for a new bitmap object; CLAMP
            // repeats the edge pixels wherever the image does not reach.
            if (this.shader == null || !source.equals(this.bitmap)) {
                this.bitmap = source;
                this.shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }

            if(animMode == 0){//扫屏模式
                // 应用上下滚动的效果
                if (this.shader != null) {
                    // Scales the bitmap to the inner width; for example, a 400 px wide bitmap in a
                    // 200 px shape with no border gets a scale of 0.5.
                    this.matrix.setScale((drawWidth - doubleBorder) / (float) source.getWidth(), (drawWidth - doubleBorder) / (float) source.getWidth());
                    matrix.preTranslate(0, scrollOffset);  // 添加上下滚动的偏移量
                    this.shader.setLocalMatrix(this.matrix);
                }
                // 更新滚动偏移量
                scrollOffset += scrollStep;
                // 如果图片滚到头了，反向滚动
                if (Math.abs(this.scrollOffset) > (source.getHeight() - ((drawHeight - doubleBorder) * source.getWidth()) / (drawWidth - doubleBorder)) || scrollOffset > 0) {
                    // The limit is the bitmap height minus the part visible in the shape, in
                    // bitmap pixels. A 400×1000 bitmap in a 200×200 shape shows 400, so the offset
                    // runs from 0 to about -602 and back to about +2 before each flip.
                    scrollStep = -scrollStep;
                }
            }else if(animMode == 1) {  //缩放模式
                int bitmapWidth = source.getWidth();
                int bitmapHeight = source.getHeight();
                int widgetWidth = (int)drawWidth;
                int widgetHeight = (int)drawHeight;
                // 计算基础缩放
                if (baseScale <= 0) {
                    // Cover fit: a 400×200 bitmap in a 200×200 shape has 400×200 > 200×200, so
                    // baseScale = 200/200 = 1 and the width overflows.
                    if (bitmapWidth * widgetHeight > widgetWidth * bitmapHeight) {
                        baseScale = (float) widgetHeight / (float) bitmapHeight;
                    } else {
                        baseScale = (float) widgetWidth / (float) bitmapWidth;
                    }
                    // 设置当前缩放值为基础缩放
                    scale = baseScale;
                }
                // 计算缩放后的偏移量
                this.offsetX = 0.5f * (widgetWidth - (bitmapWidth * scale));
                this.offsetY = 0.5f * (widgetHeight - (bitmapHeight * scale));

                // postTranslate applies the offsets after the scale, so they are view pixels that
                // center the image; in the example above, offsetX = 0.5×(200 - 400) = -100.
                if (this.shader != null) {
                    this.matrix.setScale(scale, scale);
                    matrix.postTranslate(offsetX, offsetY);
                    this.shader.setLocalMatrix(this.matrix);
                }

                // 更新缩放值
                scale += scaleStep;
                // 如果图片缩放到头了，反向缩放
                if (scale > baseScale*1.5|| scale <= baseScale) {
                    // The scale bounces between baseScale and 1.5×baseScale; with baseScale 1 that
                    // is about 167 frames in each direction.
                    scaleStep = -scaleStep;
                }
            }

            this.imagePaint.setShader(this.shader);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth((float)this.borderWidth);
            Paint paint = this.borderPaint;
            int color;
            // A zero stroke width still draws a one-pixel hairline, so the color is made
            // transparent when there is no border.
            if (this.borderWidth > 0) {
                color = this.borderColor;
            } else {
                color = Color.TRANSPARENT;
            }

            paint.setColor(color);
            if (this.shapeType == 1) {
                // After the canvas shifts by the border, the image circle's local center (radius -
                // border) lands on the view center; size 100 and border 4 give a border circle of
                // radius 48 and an image circle of radius 46.
                float radius = (float)size / 2.0F;
                canvas.drawCircle(radius, radius, radius - halfBorder, this.borderPaint);
                canvas.translate((float)this.borderWidth, (float)this.borderWidth);
                border = this.borderWidth;
                canvas.drawCircle(radius - (float)border, radius - (float)border, radius - (float)border, this.imagePaint);
            } else if (this.shapeType == 2) {
                this.borderRect.set(halfBorder, halfBorder, drawWidth - halfBorder, drawHeight - halfBorder);
                this.imageRect.set(0.0F, 0.0F, drawWidth - doubleBorder, drawHeight - doubleBorder);
                float outerRadius = 0.0F;
                int radius = this.cornerRadius;
                // Each radius shrinks by its path's inset, clamped at 0, so the curves stay
                // concentric: a corner of 10 and a border of 4 give 8 and 6.
                if ((float)radius - halfBorder > 0.0F) {
                    outerRadius = (float)radius - halfBorder;
                }

                float innerRadius = 0.0F;
                radius = this.cornerRadius;
                if ((float)radius - (float)this.borderWidth > 0.0F) {
                    innerRadius = (float)radius - (float)this.borderWidth;
                }

                border = this.borderWidth;
                canvas.drawRoundRect(this.borderRect, outerRadius, outerRadius, this.borderPaint);
                canvas.translate((float)border, (float)border);
                canvas.drawRoundRect(this.imageRect, innerRadius, innerRadius, this.imagePaint);
            }

            // Requests the next frame at once, so the animation advances one step per drawn frame.
            this.invalidate();
        } else {
            super.onDraw(canvas);
        }

    }
}
