package com.evmedor.raha.domain;

import com.evmedor.raha.activity.ipresenter.NoticeCallback;

import java.util.LinkedList;

/**
 * The pending room notices of one kind, oldest first, with the listener that shows them and
 * whether one of them is on screen now.
 */
public class BaseRoomNoticeQueue extends LinkedList<Object> {

    private boolean running;
    private NoticeCallback listener;

    public BaseRoomNoticeQueue(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public NoticeCallback getListener() {
        return listener;
    }

    public void setListener(NoticeCallback listener) {
        this.listener = listener;
    }
}
