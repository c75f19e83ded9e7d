/*
 * A FrameLayout that paints a rounded-rectangle shadow as a background bitmap sized to the view.
 * Setup reads the corner radius, shadow radius, offsets and color, then pads every side by the
 * shadow radius plus the offset size so children sit inside the shadow margin. When the view gets
 * a positive size, onSizeChanged renders the bitmap and installs it as the background. onLayout
 * also rebuilds it when needsShadowRebuild is set. With invalidateShadowOnSizeChanged off, an
 * existing background is kept across later resizes.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.MyUtils;

public class ShadowNewLayout extends FrameLayout {

    private float cornerRadius;
    private float shadowRadius;

    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    /**
     * When true, every positive size change redraws the shadow bitmap.
     */
    private boolean invalidateShadowOnSizeChanged = true;
    /**
     * Cleared before each rebuild so a single request triggers at most one.
     */
    private boolean needsShadowRebuild = false;

    public ShadowNewLayout(Context context) {
        super(context);
        initShadow(context, null);
    }

    private void initShadow(Context context, AttributeSet attrs) {
        setClipChildren(false);
        readAttributes(context, attrs);
        // Offsets count in either direction, e.g. a 12 px radius with dx -2 gives 14 px of padding
        // on both left and right.
        int shadowHorizontalPadding = (int) (shadowRadius + Math.abs(shadowDx));
        int shadowVerticalPadding = (int) (shadowRadius + Math.abs(shadowDy));
        setPadding(shadowHorizontalPadding, shadowVerticalPadding, shadowHorizontalPadding, shadowVerticalPadding);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = obtainAttributes(context, attrs, R.styleable.ShadowNewLayout);
        if (typedArray == null) {
            return;
        }

        try {
            // Corner and shadow radius default to 4dp when the attribute is absent; the offsets
            // default to 0.
            cornerRadius = typedArray.getDimension(0, MyUtils.dpToPx(4f));

            shadowRadius = typedArray.getDimension(4, MyUtils.dpToPx(4f));
            shadowDx = typedArray.getDimension(1, 0);
            shadowDy = typedArray.getDimension(2, 0);
            shadowColor = typedArray.getColor(3, Color.parseColor("#88757575"));

        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attributeIds) {
        return context.obtainStyledAttributes(attrs, attributeIds, 0, 0);
    }

    private void rebuildShadowBackground(int viewWidth, int viewHeight) {
        Bitmap bitmap = createShadowBitmap(viewWidth, viewHeight,
                cornerRadius, shadowRadius,
                shadowDx, shadowDy, shadowColor, Color.TRANSPARENT);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Picks the background setter by API level.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius, float dx,
                                      float dy, int shadowColor, int fillColor) {

        // ALPHA_8 stores only alpha, which is all the shadow mask needs.
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(output);

        // Inset by the shadow radius on all sides so the blur stays inside the bitmap.
        RectF shadowRect = new RectF(
                shadowRadius,
                shadowRadius,
                shadowWidth - shadowRadius,
                shadowHeight - shadowRadius);

        // The rectangle shrinks by the offset at both top and bottom, so the shifted shadow still
        // fits. With height 200, radius 12 and dy 4, top is 16 and bottom 184, and the shadow
        // drawn 4 lower spans 20 to 188 before blur.
        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        // Same symmetric shrink on the horizontal axis, by the size of dx.
        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The shadow layer is left out in the layout editor preview.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);

        }

        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        return output;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is taken from the layout bounds because a rebuild can be asked for without a
        // size change.
        if (needsShadowRebuild) {
            needsShadowRebuild = false;
            rebuildShadowBackground(right - left, bottom - top);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmap.createBitmap rejects zero or negative sizes, so nothing is built until the view
        // has a real size.
        if (w <= 0 || h <= 0) {
            return;
        }

        // A missing background means no shadow has been built yet, so one is made whatever the
        // flag says.
        boolean shadowInvalid = getBackground() == null ||
                invalidateShadowOnSizeChanged ||
                needsShadowRebuild;

        if (shadowInvalid) {
            needsShadowRebuild = false;
            rebuildShadowBackground(w, h);
        }
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // The background bitmap would otherwise act as a minimum size, since View takes the larger
        // of minHeight and the background's minimum; returning 0 lets the view be as small as its
        // layout allows.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    public void setInvalidateShadowOnSizeChanged(boolean value) {
        invalidateShadowOnSizeChanged = value;
    }


    public ShadowNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    public ShadowNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(context, attrs);
    }

}
