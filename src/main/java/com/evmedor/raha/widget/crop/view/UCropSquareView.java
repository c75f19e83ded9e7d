/*
 * Crop area whose image view comes from the square subclass, so its crop rectangle starts square.
 */
package com.evmedor.raha.widget.crop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Crop area with a square crop rectangle by default.
 */
public class UCropSquareView extends UCropView {

    public UCropSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GestureCropImageView createCropImageView(Context context) {
        return new SquareGestureCropImageView(context);
    }

    @Override
    public SquareGestureCropImageView getCropImageView() {
        return (SquareGestureCropImageView) super.getCropImageView();
    }
}
