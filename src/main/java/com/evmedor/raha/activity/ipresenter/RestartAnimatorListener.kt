/*
 * Starts the held animator each time the observed animation ends; when both are the same animator,
 * this loops it until the listener is removed.
 */
package com.evmedor.raha.activity.ipresenter

import android.animation.Animator
import android.animation.ObjectAnimator

class RestartAnimatorListener(
    private val animator: ObjectAnimator
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        animator.start()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
