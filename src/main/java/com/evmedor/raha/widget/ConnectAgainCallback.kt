/*
 * Writes the reconnect result code, or a note that the call failed, to the debug file log; nothing
 * else reacts.
 */
package com.evmedor.raha.widget

import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.utils.FileLog

internal class ConnectAgainCallback : ResultCallback<Int?> {
    override fun onSuccess(t: Int?) {
        FileLog.instance.writeDebug("connectAgain: $t")
    }

    override fun onError(ex: Exception?) {
        FileLog.instance.writeDebug("connectAgain: onError")
    }
}
