/*
 * An image view that, when it is built, loads the resource given by index 0 of the
 * AppCompatImageView styleable through ImageLoader. The two setter overrides only pass through to
 * the base class.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.evmedor.raha.R
import com.evmedor.raha.utils.ImageLoader

class WebpImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppCompatImageView)
        try {
            // A missing attribute yields -1, which the positive-ID check skips.
            val defaultImage = typedArray.getResourceId(0, -1)
            if (defaultImage > 0) {
                ImageLoader.getInstance().loadResourceId(context, defaultImage, this)
            }
        } finally {
            // In finally, so the TypedArray is recycled even if loading throws.
            typedArray.recycle()
        }
    }
}
