/*
 * Callback for byte progress of a load named by id, with a done flag and any GlideException.
 */
package com.evmedor.raha.progress;

import com.bumptech.glide.load.engine.GlideException;

public interface ProgressListener {
	void onProgress(String id, long byteLength, long contentLength, boolean done, GlideException e);
}
