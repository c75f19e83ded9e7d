package com.evmedor.raha.activity

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.activity.dialog.ImagePreviewDialog
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.DynamicListDomain
import com.evmedor.raha.utils.MyUtils

class RahaDynamicDetailActivity : RaBaseActivity() {

    companion object {
        /**
         * Casts context to Activity, so a non-Activity context throws ClassCastException;
         * getImageUrl likewise expects String items.
         */
        class PickerListAdapter(extraNo : Int, context: Context, image: List<String>) : ImagePreviewDialog<Any>(context as Activity, image, extraNo) {



            override fun getImageUrl(o: Any): String {
                return formatText(o as String)
            }

            fun formatText(text: String) : String {
                return text
            }
        }

        /** Ends the reply in progress: the keyboard it was typed with is closed. */
        fun clearReplyState(activity: RahaDynamicDetailActivity) {
            MyUtils.hideSoftKeyboard(activity, activity.window.decorView)
        }
    }

    /**
     * Results 1 and -1 both mean now following: the label switches to the unfollow text and
     * followFlag becomes 1. Null or any other value only shows a toast.
     */
    private class FollowCallback(view : TextView, var activity: RahaDynamicDetailActivity , var domain : DynamicListDomain) : ResultCallback<Long> {

        var view: TextView? = null

        init {
            this.view = view
        }

        override fun onSuccess(result: Long?) {
            if (result != null && result == 1L) {
                view!!.text = activity.getString(R.string.unFlollow)
                domain.followFlag = 1
            }else if (result != null && result == -1L) {
                view!!.text = activity.getString(R.string.unFlollow)
                domain.followFlag = 1
            }else {
                MyUtils.showToast(activity.context, "follow failed")
            }
            // Runs after every success result, including the toast branch; onError skips it.
            clearReplyState(activity)
            // Re-enabled on both success and error, so the button does not stay disabled after a
            // reply.
            view!!.isEnabled = true
        }

        override fun onError(e: Exception) {
            MyUtils.showToast(activity.context, "follow failed")
            view!!.isEnabled = true
        }

    }

    /**
     * Results 1 and -1 switch the label back to follow and set followFlag to 0. Result 2 keeps the
     * current state and only shows the intimacy toast.
     */
    private class UnfollowCallback(view : TextView, var activity: RahaDynamicDetailActivity , var domain : DynamicListDomain) : ResultCallback<Long> {

        var view: TextView? = null

        init {
            this.view = view
        }

        override fun onSuccess(result: Long?) {
            if (result != null && result == 1L) {
                view!!.text = activity.getString(R.string.follow)
                domain.followFlag = 0
            }else if (result != null && result == -1L) {
                view!!.text = activity.getString(R.string.follow)
                domain.followFlag = 0
            }else if (result != null && result == 2L) {
                MyUtils.showToast(activity.activity, activity.getString(R.string.intimacy_cannot_be_closed))
            } else {
                MyUtils.showToast(activity.context, "unfollow failed")
            }
            clearReplyState(activity)
            view!!.isEnabled = true
        }

        override fun onError(e: Exception) {
            MyUtils.showToast(activity.context, "unfollow failed")
            view!!.isEnabled = true
        }

    }

    private class SpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // Only the item at position 0 gets a 20dp top offset; every other item gets 30dp.
            val childPosition = parent.getChildPosition(view)
            if (childPosition == 0) {
                outRect.top = MyUtils.dpToPx(20.0f)
            } else {
                outRect.top = MyUtils.dpToPx(30.0f)
            }
        }
    }
}
