/*
 * Shows a centered dialog built wholly in code: a dark rounded panel with a message and a gradient
 * confirm button. Tapping confirm dismisses the dialog and opens the VIP center. The constructor
 * prepares the window first (centered, no decor padding, wrap size, transparent background), then
 * builds the content, then binds the click. bindClicks finds the button by its position as the
 * second child of the root, so buildContentView must keep that child order.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaVipCenterActivity;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.widget.BaseDialog;

public class FollowUpLimitDialog extends BaseDialog {
    public FollowUpLimitDialog(Context context) {
        super(context);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // Zero decor padding together with the transparent background below leaves only the
        // rounded container visible.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setAttributes(attr);
        View contentView = this.buildContentView();
        this.setContentView(contentView);
        this.setCancelable(true);
        // Must follow buildContentView, because it looks up the confirm button inside that view.
        this.bindClicks(contentView);
    }

    private void onConfirmClick(View view) {
        // Dismisses before starting the activity so the dialog does not stay over the new screen.
        this.dismiss();
        RaVipCenterActivity.start(this.context);
    }

    private void bindClicks(View root) {
        if (root instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) root;
            // If the root had fewer than two children, no click handler would be bound and confirm
            // would do nothing.
            if (layout.getChildCount() >= 2) {
                View confirmView = layout.getChildAt(1);
                confirmView.setOnClickListener(v -> FollowUpLimitDialog.this.onConfirmClick(v));
            }
        }
    }

    private View buildContentView() {
        LinearLayout container = new LinearLayout(this.context);
        // The panel is 300 dp wide and as tall as its content.
        container.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.context, 300),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dpToPx(this.context, 35);
        // 35 dp of padding on every side of the panel.
        container.setPadding(padding, padding, padding, padding);
        GradientDrawable containerDrawable = new GradientDrawable();
        containerDrawable.setColor(Color.parseColor("#1D1D1D"));
        // Dark fill with 15 dp rounded corners.
        containerDrawable.setCornerRadius(DensityUtils.dpToPx(this.context, 15));
        container.setBackground(containerDrawable);

        TextView tipView = new TextView(this.context);
        tipView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(15);
        tipView.setText(R.string.follow_up_limit_text);
        container.addView(tipView);

        TextView confirmView = new TextView(this.context);
        // The button is 215 by 42 dp, and its 21 dp corner radius is half its height, so both ends
        // are fully round.
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.context, 215),
                DensityUtils.dpToPx(this.context, 42));
        confirmParams.topMargin = DensityUtils.dpToPx(this.context, 28);
        confirmView.setLayoutParams(confirmParams);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setTextColor(Color.WHITE);
        confirmView.setTextSize(15);
        confirmView.setText(R.string.CONFIRM);
        GradientDrawable confirmDrawable = new GradientDrawable();
        // Two-colour gradient running diagonally from top-left to bottom-right.
        confirmDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        confirmDrawable.setColors(new int[]{Color.parseColor("#D439F3"), Color.parseColor("#FF008D")});
        confirmDrawable.setCornerRadius(DensityUtils.dpToPx(this.context, 21));
        confirmView.setBackground(confirmDrawable);
        confirmView.setBackground(confirmDrawable);
        // Added second, at index 1, which is the index bindClicks reads.
        container.addView(confirmView);
        return container;
    }
}
