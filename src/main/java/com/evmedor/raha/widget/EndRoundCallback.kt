/*
 * Writes the end-of-round result code, or a note that the call failed, to the debug file log.
 */
package com.evmedor.raha.widget

import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.utils.FileLog

internal class EndRoundCallback : ResultCallback<Int?> {
    override fun onSuccess(t: Int?) {
        FileLog.instance.writeDebug("endTheRound:$t")
    }

    override fun onError(ex: Exception?) {
        FileLog.instance.writeDebug("endTheRound: onError")
    }
}
