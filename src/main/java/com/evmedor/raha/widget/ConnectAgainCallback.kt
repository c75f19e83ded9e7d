package com.evmedor.raha.widget

import com.evmedor.raha.d.ResultCallback
import com.evmedor.raha.utils.FileLog

/**
 * Only logs the reconnect result; failures are logged without the exception.
 */
internal class ConnectAgainCallback : ResultCallback<Int?> {
    override fun onSuccess(t: Int?) {
        FileLog.getInstance().writeDebug("connectAgain: $t")
    }

    override fun onError(ex: Exception?) {
        FileLog.getInstance().writeDebug("connectAgain: onError")
    }
}
