/*
 * Single-method callback that hands one long result back to its caller.
 */
package com.evmedor.raha.activity.ipresenter;

public interface LongCallback {
    void onResult(long result);
}
