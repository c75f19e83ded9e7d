/*
 * An image view that shows a dice face. setDice first loads the generic dice image, then after one
 * second swaps in the face for the given value.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.evmedor.raha.R
import com.evmedor.raha.utils.ImageLoader

class LudoDiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)   {

    fun setDice(dice: Int) {
        // Values outside 1 to 6 keep this default, so 0 or 7 shows face one.
        var res = R.drawable.dice_1

        when (dice) {
            1 -> res = R.drawable.dice_1
            2 -> res = R.drawable.dice_2
            3 -> res = R.drawable.dice_3
            4 -> res = R.drawable.dice_4
            5 -> res = R.drawable.dice_5
            6 -> res = R.drawable.dice_6
        }

        ImageLoader.getInstance().loadResourceId(context, R.drawable.dice, this)
        "LudoDiceView" + this

        postDelayed({
            // Skips the delayed load if the view was detached during that second, so no image goes
            // into a removed view.
            if (isAttachedToWindow) {
                ImageLoader.getInstance().loadResourceId(context, res, this@LudoDiceView)
            }
            "LudoDiceView" + this@LudoDiceView
            "isAttachedToWindow:" + this@LudoDiceView.isAttachedToWindow
        }, 1000)
    }

    override fun onDetachedFromWindow() {
        "LudoDiceView" + this
        super.onDetachedFromWindow()
    }
}
