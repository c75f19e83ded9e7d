/*
 * Adapts the worker's room-state callback into a UI update: each callback posts a MicStateRunnable
 * that redraws the mic button from the micClosed flag captured at construction.
 */
package com.evmedor.raha.activity.room;

import com.evmedor.raha.worker.WorkerThread;

class MicStateCallback implements WorkerThread.RoomStateListener
{
    final RaSingleKRoomActivity activity;
    
    final boolean micClosed;

    MicStateCallback(RaSingleKRoomActivity activity, boolean micClosed)
    {
        this.activity = activity;
        this.micClosed = micClosed;
    }

    @Override
    public void onStateChanged(int mPushStatus)
    {
        activity.runOnUiThread(new MicStateRunnable(this));
    }
}
