/*
 * On ready result code 1 the view is reset and hidden; null, any other code and errors change
 * nothing.
 */
package com.evmedor.raha.widget

import android.view.View
import com.evmedor.raha.callback.ResultCallback

internal class ReadyCallback(private val view: LudoMainView) : ResultCallback<Int?> {
    override fun onSuccess(t: Int?) {
        if (t != null) {
            when (t) {
                1 -> {
                    view.resetState()
                    view.visibility = View.GONE
                }
            }
        }
    }

    override fun onError(ex: Exception?) {

    }
}
