/*
 * An image view that marks drawables passed to setBackground and setImageDrawable as auto-mirrored
 * before handing them on, so drawables that honor the flag are flipped in right-to-left layouts.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoMirroredImageView extends AppCompatImageView {

    @Override
    public void setBackground(Drawable background) {
        // setAutoMirrored exists from API 19; on older platforms the NoSuchMethodError is caught
        // and the drawable is set unmirrored. A null drawable skips the call and clears the view
        // as usual.
        try {
            if (background != null) {
                background.setAutoMirrored(true);
            }
        }catch (NoSuchMethodError e){
            e.printStackTrace();
        }
        super.setBackground(background);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        try {
            if (drawable != null) {
                drawable.setAutoMirrored(true);
            }
        }catch (NoSuchMethodError e){
            e.printStackTrace();
        }
        super.setImageDrawable(drawable);
    }

    public AutoMirroredImageView(Context context) {
        super(context);
    }

    public AutoMirroredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMirroredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
