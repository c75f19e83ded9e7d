/*
 * Callbacks for system message events, from loading and deletion by id to failures, cancel and
 * finish. Each does nothing unless a subclass overrides it.
 */
package com.evmedor.raha.dao.listener;

import com.evmedor.raha.domain.SystemMessageDomain;

import java.util.List;

public abstract class SystemMessageListener {
    public void onMessagesLoaded(List<SystemMessageDomain> list) {
    }

    public void onLoadFailed() {
    }

    public void onMarkReadFailed() {
    }

    public void onError() {
    }

    public void onDeleted(long id) {
    }

    public void onClear() {
    }

    public void onReset() {
    }

    public void onCancel() {
    }

    public void onFinish() {
    }

    public void onStart() {
    }
}
