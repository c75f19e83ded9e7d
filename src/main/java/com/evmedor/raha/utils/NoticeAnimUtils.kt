/*
 * Plays a drop-down notice banner. The view starts 116 dp above its resting spot, bounces down,
 * holds, then slides back up and is hidden. The three animators run back to back in one
 * AnimatorSet, and only the end of the last one marks the "entityallnotice" notice as no longer
 * running in RoomNoticeQueueUtil.
 */
package com.evmedor.raha.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.BounceInterpolator
import com.evmedor.raha.activity.ipresenter.RoomNoticeQueueUtil

/**
 * The same -116 dp offset is both the bounce start and the slide end, so the banner leaves by the
 * way it came in.
 */
fun playNoticeAnimation(view: View) {
    // 初始位置设置（确保在Y轴上方屏幕外）
    view.translationY = -MyUtils.dpToPx(116f).toFloat()

    // 1. 底部反弹效果（0-2秒）
    val bounceAnimator =
            ObjectAnimator.ofFloat(
                    view,
                    "translationY",
                    -MyUtils.dpToPx(116f).toFloat(),
                    0f
            )
                    .apply {
                        duration = 2000
                        interpolator = BounceInterpolator()
                        addListener(
                                object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {
                                        // The view is only made visible once the bounce starts, so
                                        // a caller may pass a view that is GONE.
                                        view.visibility = View.VISIBLE
                                    }
                                    override fun onAnimationEnd(animation: Animator) {}
                                    override fun onAnimationCancel(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                }
                        )
                    }

    // 2. 停留效果（2-5秒）
    val scaleAnimator =
            ObjectAnimator.ofFloat(view, "scaleY", 1f, 1f).apply {
                // scaleY goes from 1 to 1, so nothing moves; this animator only holds the banner
                // still for 3000 ms.
                duration = 3000
            }

    // 3. 上移消失效果（5-6秒）
    val slideAnimator =
            ObjectAnimator.ofFloat(view, "translationY", 0f, -MyUtils.dpToPx(116f).toFloat())
                    .apply {
                        duration = 1000
                        addListener(
                                object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {}
                                    override fun onAnimationEnd(animation: Animator) {
                                        // Hiding the view and clearing the running flag happen
                                        // only in onAnimationEnd; onAnimationCancel does nothing.
                                        view.visibility = View.GONE
                                        RoomNoticeQueueUtil.instance.setNoticeRunning("entityallnotice",false)
                                    }
                                    override fun onAnimationCancel(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                }
                        )
                    }

    // 组合动画
    AnimatorSet().apply {
        // Each animator starts when the one before ends, so the whole run is 2000 + 3000 + 1000 =
        // 6000 ms.
        playSequentially(bounceAnimator, scaleAnimator, slideAnimator)
        start()
    }
}
