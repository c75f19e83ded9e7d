/*
 * Binds the background grid from a mixed list that loadRoomInfo fills with preset beans followed
 * by a trailing Integer -1 for the custom tile. Each bind reads the activity's roomInfo to pick
 * the cell state and attaches a new listener. Presets get SelectBgClickListener; the custom tile
 * gets ResetBgClickListener when a custom background exists and UploadBgClickListener when it
 * doesn't. The selection lives only in roomInfo.topicBgId, where 0 means the custom background.
 */
package com.evmedor.raha.activity.room;

import android.content.Context;
import android.text.TextUtils;

import com.evmedor.raha.service.ITopicService;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

class TopicBgAdapter extends EmptyAwareListAdapter<Object> {
    final RaTopicRoomModeSettingActivity activity;
    TopicBgAdapter(RaTopicRoomModeSettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected Object getItemLayout() {
        // TopicBgItemView is an inner class of the activity, so it is created through the held
        // activity instance.
        return activity.new TopicBgItemView(context);
    }

    @Override
    protected Object getEmptyLayout() {
        return null;
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, final Object item, int position) {
        RaTopicRoomModeSettingActivity.TopicBgItemView topicItemView = (RaTopicRoomModeSettingActivity.TopicBgItemView) viewHolder.getItemView();
        if (item instanceof ITopicService.TopicsAndTopicBgsBean.Bean) {
            final ITopicService.TopicsAndTopicBgsBean.Bean bean = (ITopicService.TopicsAndTopicBgsBean.Bean) item;
            topicItemView.updateState(activity.roomInfo.getTopicBgId() == bean.getUrlId(), false);
            ImageLoader.getInstance().loadCosImageDefault(context, 90, 50, bean.getUrl(), topicItemView.imageView);
            topicItemView.setOnClickListener(new SelectBgClickListener(this, bean));
        } else if (item instanceof Integer && (Integer) item == -1) {
            // isCustomBg is true when getTopicCustomBackground() is empty. It is passed as
            // isDefault, so updateState shows the upload icon instead of a selection state.
            boolean isCustomBg = TextUtils.isEmpty(activity.roomInfo.getTopicCustomBackground());
            topicItemView.updateState(activity.roomInfo.getTopicBgId() == 0, isCustomBg);
            if (!isCustomBg) {
                ImageLoader.getInstance().loadCosImageDefault(context, 90, 50, activity.roomInfo.getTopicCustomBackground(), topicItemView.imageView);
                topicItemView.setOnClickListener(new ResetBgClickListener(this));
            } else {
                // Clears any image left on a recycled cell.
                topicItemView.imageView.setImageBitmap(null);
                topicItemView.setOnClickListener(new UploadBgClickListener(this));
            }
        }
    }
}
