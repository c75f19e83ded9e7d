/*
 * Builds a VIP explanation popup entirely in code: a white, rounded card holding a banner image, a
 * bold title, a centered description and a gold confirm button that dismisses the popup.
 * getContentLayout supplies a new PopView, and initViews receives the content view, keeps it when
 * it is a PopView and wires the button. show then loads the cover and texts into that stored view
 * before calling inflateAndShow, so initViews must already have run for the content to be filled.
 */
package com.evmedor.raha.activity.dialog.pops;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;

public class VipExplainPop extends BasePopupWindow {
    /**
     * Stays null until initViews receives a PopView; show checks it before touching any child
     * view.
     */
    private PopView popView;

    public VipExplainPop(Activity activity) {
        super(activity);
        // Uses the same 290 width that PopView gives itself, so the window and the card line up.
        setWidth(DensityUtils.toPx(activity, 290));
    }

    @Override
    protected Object getContentLayout() {
        return new PopView(activity);
    }

    @Override
    protected void initViews(View view) {
        // If the content view is not a PopView, popView stays null and the confirm button never
        // gets a listener.
        if (view instanceof PopView) {
            popView = (PopView) view;
            popView.confirmButton.setOnClickListener(v -> onOkClicked(v));
        }
    }

    private void onOkClicked(View view) {
        dismiss();
    }

    /**
     * animType goes to inflateAndShow unchanged; the 230 by 80 size passed to the loader matches
     * the image view's own size.
     */
    public void show(int animType, String cover, String title, String desc) {
        // When popView is still null, the image and texts are skipped but the popup is shown
        // anyway.
        if (popView != null) {
            ImageLoader.getInstance().loadCosImageDefault(activity, 230, 80, cover, popView.imageView);
            popView.titleView.setText(title);
            popView.contentView.setText(desc);
        }
        inflateAndShow(animType);
    }

    class PopView extends LinearLayout {
        private TextView titleView;
        private TextView contentView;
        private TextView confirmButton;
        private ImageView imageView;

        /**
         * Both fields are scratch objects, reassigned for the card and again for each child, so
         * each child keeps its own instance.
         */
        LinearLayout.LayoutParams layoutParams;
        GradientDrawable background;

        public PopView(Context context) {
            super(context);
            layoutParams = new LinearLayout.LayoutParams(DensityUtils.toPx(context, 290),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
            setGravity(Gravity.CENTER_HORIZONTAL);
            setOrientation(VERTICAL);
            background = new GradientDrawable();
            background.setCornerRadius(DensityUtils.toPx(context, 15));
            background.setColor(Color.WHITE);
            setBackground(background);
            initViews();
        }

        private void initViews() {
            imageView = new ImageView(activity);
            layoutParams = new LinearLayout.LayoutParams(DensityUtils.toPx(activity, 230),
                    DensityUtils.toPx(activity, 80));
            layoutParams.topMargin = DensityUtils.toPx(activity, 15);
            imageView.setLayoutParams(layoutParams);
            // FIT_XY stretches the cover to fill the 230 by 80 box exactly, ignoring its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(imageView);

            titleView = new TextView(activity);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtils.toPx(activity, 24);
            titleView.setLayoutParams(layoutParams);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.parseColor("#333333"));
            // Bold is set on the text paint rather than through setTypeface on the view.
            titleView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            addView(titleView);

            contentView = new TextView(activity);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 26 side margins keep wrapped description text away from the card edges.
            layoutParams.setMargins(DensityUtils.toPx(activity, 26), DensityUtils.toPx(activity, 15),
                    DensityUtils.toPx(activity, 26), 0);
            contentView.setLayoutParams(layoutParams);
            contentView.setTextSize(14);
            contentView.setGravity(Gravity.CENTER);
            contentView.setTextColor(Color.parseColor("#333333"));
            addView(contentView);

            confirmButton = new TextView(activity);
            // MATCH_PARENT minus the 20 margins on each side leaves the button 250 of the card's
            // 290 width.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.toPx(activity, 40));
            layoutParams.setMargins(DensityUtils.toPx(activity, 20), DensityUtils.toPx(activity, 34),
                    DensityUtils.toPx(activity, 20), DensityUtils.toPx(activity, 24));
            confirmButton.setLayoutParams(layoutParams);
            confirmButton.setTextSize(14);
            confirmButton.setTextColor(Color.WHITE);
            confirmButton.setGravity(Gravity.CENTER);
            confirmButton.setText(activity.getString(R.string.OK));
            // A fresh drawable is needed here: reusing the card's background object would recolor
            // the card itself.
            background = new GradientDrawable();
            background.setCornerRadius(DensityUtils.toPx(activity, DensityUtils.toPx(activity, 20)));
            background.setColor(Color.parseColor("#D7BA81"));
            confirmButton.setBackground(background);
            addView(confirmButton);
        }
    }
}
