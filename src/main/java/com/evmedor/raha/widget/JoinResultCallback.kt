/*
 * Acts on the join result code: 1 clears mImReady, hides the view and resets it; 2 and 4 show
 * toasts; null, other codes and errors are ignored.
 */
package com.evmedor.raha.widget

import android.view.View
import com.evmedor.raha.callback.ResultCallback

internal class JoinResultCallback(private val view: LudoMainView) : ResultCallback<Int?> {
    override fun onSuccess(t: Int?) {
        if (t != null) {
            when (t) {
                1 -> {
                    view.mImReady = false
                    view.visibility = View.GONE
                    view.resetState()
                }
                2 -> {
                    view.showToast("game have not ready")
                }
                4 -> {
                    view.showToast("have not join")
                }
            }
        }
    }

    override fun onError(ex: Exception?) {
    }
}
