/*
 * Callback for a finished load, carrying a count, a success flag and any GlideException.
 */
package com.evmedor.raha.progress;

import com.bumptech.glide.load.engine.GlideException;

public interface LoadListener {
    /**
     * 加载结束
     */
    void onLoadFinished(int count,boolean success, GlideException e);
}
