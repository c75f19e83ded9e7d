/*
 * Runs two animators in sequence: when the observed animation ends, the second animator is started
 * once.
 */
package com.evmedor.raha.activity.ipresenter

import android.animation.Animator
import android.animation.ObjectAnimator

class AnimatorChainListener(
    private val firstAnimator: ObjectAnimator,
    private val secondAnimator: ObjectAnimator
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Detaching first keeps a later run of the first animator from starting the second again.
        firstAnimator.removeListener(this)
        secondAnimator.start()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
