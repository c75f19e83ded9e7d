/*
 * Single-method action that RefreshHeader.setRefreshAction accepts, run through execute.
 */
package com.evmedor.raha.tkrefreshlayout;

public interface RefreshAction {
    void execute();
}
