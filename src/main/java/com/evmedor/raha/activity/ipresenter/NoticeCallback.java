package com.evmedor.raha.activity.ipresenter;

/**
 * Receives the next room notice of a kind taken from RoomNoticeQueueUtil, to show it.
 */
public interface NoticeCallback {
    void onResult(Object result);
}
