/*
 * Handles taps on the custom background tile before any image exists: it only calls showWithAspect
 * with bgPicCallback at 680:860, and the tile becomes selected when that upload succeeds.
 */
package com.evmedor.raha.activity.room;

import android.view.View;

import com.evmedor.raha.utils.MyUtils;

class UploadBgClickListener implements View.OnClickListener {
    final TopicBgAdapter adapter;

    UploadBgClickListener(TopicBgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showWithAspect(adapter.activity.bgPicCallback, 680f, 860f);
        MyUtils.disableViewTemporarily(v);
    }
}
