/*
 * Shows a dimmed bottom sheet for a room's topic and notice whose gradient confirm button closes
 * it and opens the room settings screen for the room passed in. The room is held only to be handed
 * on to that screen.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaRoomSettingActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.widget.RoundImageView;

/**
 * 主题设置/房间公告
 */
public class TopicShowDialog extends BaseDialog {
    /**
     * Passed unchanged to RaRoomSettingActivity when confirm is tapped.
     */
    private ChatRoomInfoDomain roomInfo;
    private TextView confirmView;

    /**
     * Bottom sheet whose confirm button leads to the topic settings screen of roomInfo.
     */
    public TopicShowDialog(Context context, ChatRoomInfoDomain roomInfo) {
        super(context);
        this.roomInfo = roomInfo;
    }

    private void bindConfirmClick() {
        confirmView.setOnClickListener(v -> openTopicSetting(v));
    }

    /**
     * Dismisses first, so the sheet is already closing when the settings screen starts with this
     * dialog's context.
     */
    private void openTopicSetting(View v) {
        dismiss();
        RaRoomSettingActivity.start(context, roomInfo);
    }

    /**
     * Of the views looked up here, only the confirm button is styled and bound: a 25dp-rounded
     * left-to-right purple-to-cyan gradient.
     */
    @Override
    protected void onInitView(View view) {
        RoundImageView picImage = view.findViewById(R.id.picRIV);
        TextView picTipTV = view.findViewById(R.id.picTipTV);
        LinearLayout noticeParentLL = view.findViewById(R.id.noticeParentLL);
        TextView noticeTV = view.findViewById(R.id.noticeTV);
        TextView noticeTipTV = view.findViewById(R.id.noticeTipTV);
        confirmView = view.findViewById(R.id.confirmTV);
        GradientDrawableBuilder builder1 = new GradientDrawableBuilder();
        builder1.setCornerRadius(DensityUtils.dpToPx(context, 25));
        builder1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        builder1.setGradientColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
        builder1.applyTo(confirmView);
        bindConfirmClick();
    }

    /**
     * Full-width and anchored to the bottom, with the screen behind it dimmed.
     */
    @Override
    protected void applyConfig(DialogConfig config) {
        config.gravity = Gravity.BOTTOM;
        config.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        config.animationStyle = R.style.AnimBottom;
        config.dimBehind = true;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_topic_show;
    }
}
