/*
 * Shows a centered dialog that announces the wealth level the user has reached. It overrides
 * base-class hooks: createContent supplies the layout, onInitView styles and fills the views, and
 * applyConfig sets the window size, position, animation and cancel behaviour. The header, body and
 * button get gradient or solid rounded backgrounds. The level is inserted into a localized message
 * in a highlight colour. Confirm dismisses the dialog and opens a web view with the wealth-level
 * page for the current user's login key.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.UrlConstants;

import java.util.Locale;

public class WealthLevelDialog extends BaseDialog {
    private String level;
    private TextView tvContent;
    private TextView confirmView;

    public WealthLevelDialog(Context context, String level) {
        super(context);
        this.level = level;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_vip_level_up;
    }

    @Override
    protected void onInitView(View view) {
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        confirmView = (TextView) view.findViewById(R.id.confirmTV);
        // The root's first two children are styled as the header and body, so the layout must keep
        // that order.
        ViewGroup content = (ViewGroup) view;
        // 标题背景
        int radius = DensityUtils.dpToPx(context, 20);
        GradientDrawableBuilder headerBuilder = new GradientDrawableBuilder();
        // GradientDrawable radii come as x,y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so here only the top is rounded. The body below rounds only the
        // bottom, and together they form one 20 dp card.
        headerBuilder.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        headerBuilder.setColors(new int[]{Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")});
        headerBuilder.setOrientation(GradientDrawable.Orientation.TL_BR);
        headerBuilder.applyTo(content.getChildAt(0));
        // 内容背景
        GradientDrawableBuilder contentBuilder = new GradientDrawableBuilder();
        contentBuilder.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        contentBuilder.setSolidColor(Color.WHITE);
        contentBuilder.applyTo(content.getChildAt(1));
        // 按钮背景
        GradientDrawableBuilder confirmBuilder = new GradientDrawableBuilder();
        // 25 dp radius with a left-to-right two-colour gradient.
        confirmBuilder.setCornerRadius(DensityUtils.dpToPx(context, 25));
        confirmBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        confirmBuilder.setColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
        confirmBuilder.applyTo(confirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WealthLevelDialog.this.dismiss();
                Intent intent = new Intent(WealthLevelDialog.this.context, RaWebViewActivity.class);
                // Puts the current user's login key into the wealth-level URL template.
                String url = String.format(Locale.CHINA, UrlConstants.WEALTH_LEVEL_URL, Sheng.getInstance().getCurrentUser().getLoginKey());
                // Extras passed under the keys that RaWebViewActivity is started with here.
                intent.putExtra("weburltag", url);
                intent.putExtra("websharetag", -2);
                context.startActivity(intent);
            }
        });
        // Wraps the level in a coloured font tag that Html.fromHtml renders. For example, level
        // "5" becomes "<font color='#FEDD27'>5</font>" and fills the placeholder in the localized
        // string.
        String wealthLevel = "<font color='#FEDD27'>" + level + "</font>";
        tvContent.setText(Html.fromHtml(String.format(context.getString(R.string.Wealth_level_reached_xxx), wealthLevel)));
    }

    @Override
    protected void applyConfig(com.evmedor.raha.activity.dialog.pops.BaseDialog.DialogConfig config) {
        config.gravity = Gravity.CENTER;
        // Fixed 250 dp width and content height, centered, closable by the user, with a centre
        // animation.
        config.width = DensityUtils.dpToPx(context, 250);
        config.height = WindowManager.LayoutParams.WRAP_CONTENT;
        config.cancelable = true;
        config.animationStyle = R.style.AnimCenter;
    }
}
