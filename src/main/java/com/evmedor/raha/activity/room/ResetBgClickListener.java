/*
 * Handles taps on the custom background tile once a custom image exists: it zeroes topicBgId to
 * select that tile, rebinds the grid, and calls showWithAspect with bgPicCallback at 680:860, so a
 * new pick replaces the stored background.
 */
package com.evmedor.raha.activity.room;

import android.view.View;

import com.evmedor.raha.utils.MyUtils;

class ResetBgClickListener implements View.OnClickListener {
    final TopicBgAdapter adapter;

    ResetBgClickListener(TopicBgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.roomInfo.setTopicBgId(0L);
        adapter.notifyDataSetChanged();
        adapter.activity.showWithAspect(adapter.activity.bgPicCallback, 680f, 860f);
        MyUtils.disableViewTemporarily(v);
    }
}
