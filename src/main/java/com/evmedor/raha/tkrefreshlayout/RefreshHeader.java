/*
 * Contract for the pull-down header: pull progress as a fraction with height bounds, its View, a
 * RefreshAction hook and reset.
 */
package com.evmedor.raha.tkrefreshlayout;

import android.view.View;

public interface RefreshHeader {

    void onPull(float fraction, float maxHeight, float headerHeight);

    void onRelease(float fraction, float maxHeight, float headerHeight);

    void onMove(float fraction, float maxHeight);

    View getView();

    void setRefreshAction(RefreshAction action);

    void reset();

}
