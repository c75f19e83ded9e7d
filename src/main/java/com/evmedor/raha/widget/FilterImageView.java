/*
 * Shows an image with a press highlight: while a touch is down it paints a translucent circle or
 * rounded rectangle in the pressed color over the image, and clears it on release or cancel.
 * initAttrs, run by the two- and three-argument constructors, reads the settings and creates the
 * paint with alpha 0. onSizeChanged records the size the overlay shape uses, and onTouchEvent
 * switches the paint's alpha and requests a redraw.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evmedor.raha.R;

/**
 * 可设置圆角遮罩的ImageView
 */
public class FilterImageView extends ImageView {
    private Paint paint;
    private int pressedColor;
    private int pressedAlpha = 100;
    private int shapeType = 1;
    private int viewWidth;
    private int viewHeight;
    private int cornerRadius;


    private void initAttrs(Context context, AttributeSet attrs) {
        // In edit mode paint stays null, so no overlay is drawn or toggled in layout previews.
        if (isInEditMode()) return;
        // Attributes are read by position, so these indexes must follow the order of attributes in
        // the FilterImageView styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterImageView);
        pressedColor = typedArray.getColor(1, getResources().getColor(R.color.color_pressed));
        pressedAlpha = typedArray.getInteger(0, pressedAlpha);
        shapeType = typedArray.getInt(3, 1);
        cornerRadius = typedArray.getDimensionPixelSize(2,
                getResources().getDimensionPixelSize(R.dimen.ui_radius));
        typedArray.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressedColor);

        setWillNotDraw(false);
        // setColor also sets alpha from the color, so alpha is zeroed afterwards to keep the
        // overlay hidden until a press.
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        setDrawingCacheEnabled(true);
        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so this view keeps
        // receiving the matching UP or CANCEL.
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) return;
        if (shapeType == 0) {
            // Type 0 draws a circle of radius half the width at the center; 120×80 gives radius
            // 60, which reaches past the top and bottom. Any other type draws a full-size rounded
            // rectangle.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2f, paint);
        } else {
            RectF rectF = new RectF();
            rectF.set(0f, 0f, viewWidth, viewHeight);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // paint is not created by the one-argument constructor
        if (paint != null) {
            // Only ACTION_DOWN, UP and CANCEL change the overlay; moves leave it as it is.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    paint.setAlpha(pressedAlpha);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    paint.setAlpha(0);
                    invalidate();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public FilterImageView(Context context) {
        super(context);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }
}
