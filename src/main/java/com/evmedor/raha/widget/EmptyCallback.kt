/*
 * Accepts a result code or an error and discards both.
 */
package com.evmedor.raha.widget

import com.evmedor.raha.callback.ResultCallback

internal class EmptyCallback : ResultCallback<Int?> {
    override fun onSuccess(t: Int?) {
    }

    override fun onError(ex: Exception?) {
    }
}
