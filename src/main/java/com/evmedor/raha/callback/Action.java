package com.evmedor.raha.callback;

/**
 * A piece of work to run later.
 */
public interface Action {

    void invoke();
}
