/*
 * Shows a two-sided power contest as a progress bar with both scores, and an icon that slides to
 * where the two sides meet. setPower stores the scores and, once the view is laid out, updates the
 * bar and moves the icon. Scores given before the first layout are applied by the one-shot layout
 * listener instead.
 */
package com.evmedor.raha.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evmedor.raha.R

class PkProgressView : LinearLayout {


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_pk_progress, this)
        // Runs once and removes itself after the first layout. A side with zero is clamped to 5 or
        // 95 so the icon does not sit at the very end, and two zeros give 50.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                laidOut = true
                if (barWidth == 0) {
                    val progress = if (power1 == 0 && power2 > 0) {
                        5
                    } else if (power2 == 0 && power1 > 0) {
                        95
                    } else if (power2 == 0 && power1 == 0) {
                        50
                    } else {
                        power1 * 100 / (power1 + power2)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<ProgressBar>(R.id.progress_bar).setProgress(progress, true)
                    } else {
                        findViewById<ProgressBar>(R.id.progress_bar).setProgress(progress)
                    }
                    barWidth = findViewById<ProgressBar>(R.id.progress_bar).right - findViewById<ProgressBar>(R.id.progress_bar).left
                    // This is the offset from the bar's centre to the progress point. For example,
                    // width 400 and progress 30 give -200 + 120 = -80 px. The offset is negated
                    // when layoutDirection is 1 (right-to-left) and animated over 500 ms.
                    val x = -(barWidth / 2) + barWidth * findViewById<ProgressBar>(R.id.progress_bar).progress / 100
                    var aS = ObjectAnimator.ofFloat(findViewById<WebpImageView>(R.id.gif_icon), "translationX", (if (layoutDirection == 1) -x else x).toFloat())
                    aS.setDuration(500)
                    aS.start()
                }
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Set on the first layout. Until then setPower only stores the values and updates the labels.
     */
    private var laidOut = false
    /**
     * Bar width in pixels, where 0 means not yet measured. After that the first measured width is
     * reused.
     */
    private var barWidth = 0
    private var power1 = 0
    private var power2 = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setPower(firstPower: Int, secondPower: Int) {
        power1 = firstPower
        power2 = secondPower
        findViewById<TextView>(R.id.tv_power).text = firstPower.toString()
        findViewById<TextView>(R.id.tv_power2).text = secondPower.toString()
        if (laidOut) {
            // Here the one-sided cases clamp to 8 and 92 instead of the listener's 5 and 95.
            // Otherwise integer division truncates, so 1 and 2 give 33.
            val progress = if (firstPower == 0 && secondPower > 0) {
                8
            } else if (secondPower == 0 && firstPower > 0) {
                92
            } else if (secondPower == 0 && firstPower == 0) {
                50
            } else {
                firstPower * 100 / (firstPower + secondPower)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<ProgressBar>(R.id.progress_bar).setProgress(progress, true)
            } else {
                findViewById<ProgressBar>(R.id.progress_bar).setProgress(progress)
            }
            if (barWidth == 0) {
                barWidth = findViewById<ProgressBar>(R.id.progress_bar).right - findViewById<ProgressBar>(R.id.progress_bar).left
            }
            val x = -(barWidth / 2) + barWidth * findViewById<ProgressBar>(R.id.progress_bar).progress / 100
            var aS = ObjectAnimator.ofFloat(findViewById<WebpImageView>(R.id.gif_icon), "translationX", (if (layoutDirection == 1) -x else x).toFloat())
            aS.setDuration(500)
            aS.start()
        }
    }
}
