package com.evmedor.raha.callback;

/**
 * Told when an action (a seat request, a confirmation, leaving a seat ...) has been carried out.
 */
public interface ActionCallback {

    void onAction();
}
