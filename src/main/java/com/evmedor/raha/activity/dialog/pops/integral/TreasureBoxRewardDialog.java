/*
 * Plays a one-shot treasure-box SVGA animation full screen, then swaps it for a panel with the
 * prize name, price and image from the reward bean. show() refuses to open without a bean, fills
 * the prize panel up front and starts playback. The asset is decoded asynchronously, so playback
 * is also started from the decode callback when the view is already on screen. The confirm button
 * closes the dialog and either opens the reward's URL in the web activity or, when enabled, looks
 * up a popup activity and posts its H5 dialog through the EventBus.
 */
package com.evmedor.raha.activity.dialog.pops.integral;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.dialog.BottomFilletH5Dialog;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.service.IIntegralService;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 全屏播放宝箱动画，播放结束后展示奖励
 */
public class TreasureBoxRewardDialog extends BaseDialog {
    private IIntegralService.TreasureBoxRewardBean rewardBean;
    private RelativeLayout giftLayout;
    private ImageView giftImageView;
    private TextView confirmView;
    private TextView giftNameView;
    private TextView giftValueView;
    private SVGAImageView svgaView;
    private SVGAParser svgaParser;
    /**
     * Fixed at construction; it decides whether a confirm tap on a reward whose actionType is not
     * 1 goes on to look up the popup activity.
     */
    private final boolean showH5Activity;

    public TreasureBoxRewardDialog(Context context, IIntegralService.TreasureBoxRewardBean rewardBean, boolean showH5Activity) {
        super(context);
        this.rewardBean = rewardBean;
        this.showH5Activity = showH5Activity;
    }

    @Override
    protected void onInitView(View contentView) {
        svgaView = contentView.findViewById(R.id.svgaImageView);

        giftLayout = contentView.findViewById(R.id.giftRL);
        // The prize panel starts hidden and is revealed only by the animation's onFinished
        // callback.
        giftLayout.setVisibility(View.GONE);
        giftImageView = contentView.findViewById(R.id.giftIV);
        confirmView = contentView.findViewById(R.id.confirmTV);
        giftNameView = contentView.findViewById(R.id.giftNameTV);
        giftValueView = contentView.findViewById(R.id.giftValTV);

        // A single loop makes onFinished fire after one pass, which is what reveals the prize.
        svgaView.setLoops(1);
        svgaParser = new SVGAParser(context);
        svgaParser.decodeFromAssets("svgas/integral_treasure_box.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaView.setImageDrawable(drawable);
                // Decoding may finish before or after the dialog appears. Starting here only when
                // the view is visible, together with the start at the end of show(), covers both
                // orders.
                if (svgaView.isShown()) {
                    svgaView.startAnimation();
                }
            }

            @Override
            public void onError() {
            }
        });

        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaView.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        config.gravity = Gravity.CENTER;
        config.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_integral_treasure_box_full_screen_svga;
    }

    @Override
    public void show() {
        // Without a bean there is no prize to fill in and the click handler would read a null
        // bean, so the dialog is simply not shown.
        if (rewardBean == null) {
            return;
        }
        super.show();
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 点击确定触发
                 */
                dismiss();
                // actionType 1 sends the reward's actionUrl to RaWebViewActivity under the
                // "weburltag" extra; any other type falls through to the optional popup lookup.
                if (rewardBean.getActionType() == 1) {
                    // actionUrl 跳转 h5
                    Intent intent = new Intent(context, RaWebViewActivity.class);
                    intent.putExtra("weburltag", rewardBean.getActionUrl());
                    context.startActivity(intent);
                } else {
                    if (showH5Activity) {
                        showActivityDialog();
                    }
                }
            }
        });
        giftNameView.setText(rewardBean.getPrizeName());
        giftValueView.setText(String.valueOf(rewardBean.getPrizePrice()));
        // The prize image is requested at 150 by 150 into the prize panel's image view while the
        // animation is still playing, so it can load before the panel is revealed.
        ImageLoader.getInstance().loadCosImageDefault(context, 150, 150, rewardBean.getPrizeUrl(), giftImageView);
        svgaView.startAnimation();
    }

    // 打开活动dialog
    private void showActivityDialog() {
        IChatRoomServiceImpl.getInstance().redeemCode("activity15", -1L, new ResultCallback<List<SSResSwitchInfoDomain>>() {
            @Override
            public void onSuccess(List<SSResSwitchInfoDomain> switchInfoDomains) {
                if (switchInfoDomains != null && switchInfoDomains.size() > 0) {
                    for (SSResSwitchInfoDomain item : switchInfoDomains) {
                        if (item.getType() == 19) {
                            if (item.getState() != 0) {
                                if (1 == item.getState()) {
                                    String actionUrl = item.getActionUrl();
                                    if (actionUrl == null) {
                                        continue;
                                    }
                                    BottomFilletH5Dialog h5Dialog = new BottomFilletH5Dialog(context, actionUrl, 0L,
                                            (int) (MyUtils.getScreenHeight(context) * 0.7f), MyUtils.dpToPx(15f));
                                    MessageEvent messageEvent = new MessageEvent(2028, h5Dialog);
                                    EventBus.getDefault().post(messageEvent);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
        dismiss();
    }
}
