package com.evmedor.raha.widget.crop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Crop image view whose crop rectangle is square unless another ratio is set.
 */
public class SquareGestureCropImageView extends GestureCropImageView {

    public SquareGestureCropImageView(Context context) {
        this(context, null);
    }

    public SquareGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTargetAspectRatio(1f);
    }
}
