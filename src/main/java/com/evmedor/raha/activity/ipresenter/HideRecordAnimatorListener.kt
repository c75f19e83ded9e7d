/*
 * When the record-hide animation ends, the message record view is hidden and its offset reset,
 * then the presenter is told sending is over and sends the next queued message.
 */
package com.evmedor.raha.activity.ipresenter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.widget.RelativeLayout
import com.evmedor.raha.R

class HideRecordAnimatorListener(
    private val animator: ObjectAnimator,
    private val roomBaseView: RoomBaseView
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Detaching prevents a later run of this animator from repeating the hide and send steps.
        animator.removeListener(this)
        roomBaseView.containerView?.findViewById<RelativeLayout>(R.id.room_msg_record)!!.visibility = View.GONE
        // Resetting translationX to 0 puts the view back at its resting place for the next time it
        // is shown.
        roomBaseView.containerView?.findViewById<RelativeLayout>(R.id.room_msg_record)!!.translationX = 0.0f
        roomBaseView.mPresenter?.setSending(false)
        roomBaseView.mPresenter?.sendNextQueuedMessage()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
