package com.evmedor.raha.callback;

/**
 * Told when an action (a seat request, a confirmation, leaving a seat ...) has been carried out.
 */
public abstract class ActionCallback {

    public void onAction() {
    }

    /** Completion of a request; by default the same as {@link #onAction()}. */
    public void onComplete() {
        onAction();
    }
}
