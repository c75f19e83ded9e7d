/*
 * Holds one notice queue per kind string in a lazily created singleton and hands out one item at a
 * time. enqueue only stores items: a listener must be attached and dispatchNext called to start
 * delivery. After that, the kind stays busy until setNoticeRunning(kind, false) marks it idle and
 * pulls the next item.
 */
package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.domain.BaseRoomNoticeQueue

class RoomNoticeQueueUtil private constructor() {
    private val queues = HashMap<String, BaseRoomNoticeQueue>()

    /**
     * Passing false frees the kind and immediately tries the next item; an unknown kind is
     * ignored.
     */
    fun setNoticeRunning(noticeKind: String, runningState: Boolean) {
        queues[noticeKind]?.let {
            it.isRunning = runningState
        }
        if (!runningState) {
            dispatchNext(noticeKind)
        }
    }

    fun clearQueues() {
        queues.clear()
    }

    fun enqueue(noticeKind: String, model: Any): RoomNoticeQueueUtil {
        if (queues.containsKey(noticeKind)) {
            queues[noticeKind]?.add(model)
        } else {
            // A new queue starts idle, and enqueue itself never dispatches.
            val queue = BaseRoomNoticeQueue(false)
            queue.add(model)
            queue.isRunning = false
            queues[noticeKind] = queue
        }

        return instance
    }

    /**
     * Only the first listener sticks. Calls made before any enqueue for that kind are dropped,
     * because no queue exists yet.
     */
    fun setNoticeListener(noticeKind: String, listener: NoticeCallback): RoomNoticeQueueUtil {
        queues[noticeKind]?.let {
            if (it.listener == null) {
                it.listener = listener
            }
        }

        return instance
    }

    fun dispatchNext(noticeKind: String): RoomNoticeQueueUtil {
        queues[noticeKind]?.let {
            if (it.size > 0 && it.listener != null && !it.isRunning) {
                // Marked busy before the callback, so a dispatchNext made inside onResult cannot
                // hand out a second item.
                it.isRunning = true
                it.listener!!.onResult(it.poll())
            }
        }
        return instance
    }

    companion object {
        val instance: RoomNoticeQueueUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RoomNoticeQueueUtil()
        }
    }
}
