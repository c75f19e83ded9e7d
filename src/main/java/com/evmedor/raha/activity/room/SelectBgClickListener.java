/*
 * Handles taps on a preset background cell: it stores the preset's urlId as roomInfo's topicBgId
 * and rebinds the grid so the orange ring moves.
 */
package com.evmedor.raha.activity.room;

import android.view.View;

import com.evmedor.raha.service.ITopicService;
import com.evmedor.raha.utils.MyUtils;

class SelectBgClickListener implements View.OnClickListener {
    final ITopicService.TopicsAndTopicBgsBean.Bean bean;
    final TopicBgAdapter adapter;

    SelectBgClickListener(TopicBgAdapter adapter, ITopicService.TopicsAndTopicBgsBean.Bean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.roomInfo.setTopicBgId(bean.getUrlId());
        adapter.notifyDataSetChanged();
        // The preset is also shown in a BgPreviewDialog, created through the activity instance
        // because it is an inner class.
        adapter.activity.new BgPreviewDialog(adapter.context, bean.getUrl()).show();
        MyUtils.disableViewTemporarily(v);
    }
}
