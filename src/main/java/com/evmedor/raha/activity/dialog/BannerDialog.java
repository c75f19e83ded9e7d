/*
 * Shows a dialog holding an image carousel built from a list of BannerDomain items, sized from the
 * screen width. The constructor fixes the width and height once. onInitView applies them to the
 * container and to a square banner slot, calls setupBanner, and makes the close row dismiss the
 * dialog. applyConfig gives the same size to the base dialog window. The banner field stays null
 * until setupBanner builds a carousel, so show and dismiss check it before starting or stopping
 * playback.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cxd.banner.Banner;
import com.cxd.banner.BannerItemBinder;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.Round4RelativeLayout;
import com.evmedor.raha.widget.RoundImageView;

import java.util.List;

/**
 * Centered, cancelable dialog that shows the given banners in a square slot above a close row.
 * banner.start() runs after setup and on every show, and banner.stop() runs on
 * dismiss.
 */
public class BannerDialog extends BaseDialog {

    private LinearLayout bannerContainer;
    private Banner banner;
    private Round4RelativeLayout bannerLayout;
    private RelativeLayout closeLayout;
    private final int width;
    private final int height;
    private List<BannerDomain> banners;


    public BannerDialog(Activity context, List<BannerDomain> banners) {
        super(context);

        // Width is 87% of the screen, and height adds 55dp for the close row. For example, a
        // 1080px screen gives (int) 939.6 = 939px wide, and height is 939 plus dp2px(55).
        width = (int) (MyUtils.getScreenWidth(context) * 0.87f);
        height = width + DensityUtils.dp2px(context, 55f);
        this.banners = banners;
    }

    private void setupBanner() {
        // A null or empty list returns before the slot is cleared, so banner stays null and
        // show/dismiss skip start/stop.
        if (banners == null || banners.size() <= 0) {
            return;
        }
        bannerLayout.removeAllViews();
        //banner样式构建
        com.cxd.banner.IndicatorConfig.Builder builder = new com.cxd.banner.IndicatorConfig.Builder();
        // One indicator dot is created per banner item.
        builder.setCount(banners.size());
        builder.setSpacing(DensityUtils.dp2px(context, 9f));
        builder.setSelectedColor(Color.parseColor("#FFC55D"));
        builder.setNormalColor(Color.parseColor("#D8D8D8"));
        builder.setWidth(DensityUtils.dp2px(context, 4f));
        builder.setHeight(DensityUtils.dp2px(context, 5f));
        com.cxd.banner.IndicatorConfig config = builder.build();

        Banner.Builder banneBuilder = new Banner.Builder();
        banneBuilder.setActivity((Activity) context);
        banneBuilder.setData(banners);
        banneBuilder.setInterval(2000);
        banneBuilder.setAnimDuration(800);
        banneBuilder.setIndicatorStyle(Banner.INDICATOR_STYLE);
        banneBuilder.setIndicatorGravity(Banner.INDICATOR_GRAVITY);
        banneBuilder.setAutoPlay(true);
        banneBuilder.setIndicatorConfig(config);
        banneBuilder.setLoop(false);
        banneBuilder.setItemBinder(new BannerItemBinder<RelativeLayout, BannerDomain>() {
            @Override
            public void bindItem(RelativeLayout item, BannerDomain data, int pos) {
                // Each bind adds a fresh rounded image that fills the item and is center-cropped.
                ImageView image = new RoundImageView(context, 2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.addView(image);
                // The image is requested at width by width, which matches the square slot the
                // carousel sits in.
                ImageLoader.getInstance().loadImage(context, width, width, data.getImgUrl2(), image);
                // Click handling for each item comes from MyUtils.getBannerClickListener, built
                // from that item's own data.
                item.setOnClickListener(MyUtils.getBannerClickListener(context, data));
            }

            @Override
            public void onPageSelected(int pos) {

            }
        });
        banner = banneBuilder.build();
        // The slot is cleared before adding the carousel, so it holds only this one view.
        bannerLayout.removeAllViews();
        bannerLayout.addView(banner);
        banner.start();
    }

    @Override
    protected void onInitView(View view) {
        bannerContainer = (LinearLayout) view.findViewById(R.id.bannerContainer);
        bannerLayout = (Round4RelativeLayout) view.findViewById(R.id.bannerRRL);
        closeLayout = (RelativeLayout) view.findViewById(R.id.closeRL);
        // The container gets the full dialog size and the banner slot a width-by-width square,
        // leaving height minus width (55dp) for the close row.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        bannerContainer.setLayoutParams(params);
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(width, width);
        bannerLayout.setLayoutParams(bannerParams);
        setupBanner();
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        config.gravity = Gravity.CENTER;
        config.width = width;
        config.height = height;
        config.cancelable = true;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_hot_activity_banner;
    }

    @Override
    public void dismiss() {
        // Playback stops after the base dismiss, and only when a carousel was built.
        super.dismiss();
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void show() {
        // Nothing is shown when there is no context or the activity is finishing, so the carousel
        // is not restarted in that case either.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        if (banner != null) {
            banner.start();
        }
    }
}
