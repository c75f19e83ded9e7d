/*
 * On every animation end the given animator is started again, so listening to itself makes it
 * repeat until this listener is detached.
 */
package com.evmedor.raha.activity.ipresenter

import android.animation.Animator
import android.animation.ObjectAnimator

class RestartAnimatorListenerAlt(
    private val animator: ObjectAnimator
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        animator.start()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
