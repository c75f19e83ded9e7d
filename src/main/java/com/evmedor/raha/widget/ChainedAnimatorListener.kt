/*
 * Chains two animators so the second one starts when the first one ends.
 */
package com.evmedor.raha.widget

import android.animation.Animator
import android.animation.ObjectAnimator

class ChainedAnimatorListener internal constructor(
    private val mAnimator: ObjectAnimator,
    private val mNextAnimator: ObjectAnimator
) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        // Detaching first keeps a later restart of the first animator from starting the second one
        // again.
        mAnimator.removeListener(this)
        mNextAnimator.start()
    }

    override fun onAnimationCancel(animation: Animator) {

    }
}
