/*
 * Shows the outcome of opening a red packet in a centered card built entirely in code.
 * createContent assembles the view tree, and onInitView finds its parts by child position.
 * showResult shows the dialog and fills in the icon, message and amount, switching to the
 * empty-packet look when the amount is 0. The OK button only dismisses the dialog.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;

public class RedPacketDialog extends BaseDialog {

    private TextView closeButton;
    private TextView amountText;
    private TextView messageText;
    private ImageView titleIcon;
    private ImageView goldIcon;

    public RedPacketDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onInitView(View view) {
        // Children are read by index in the order createContent adds them: 0 is the title icon, 1
        // the message, 2 the icon-and-amount row, and the last child is the OK button. Changing
        // that order makes these casts throw ClassCastException.
        LinearLayout content = (LinearLayout) view;
        LinearLayout centerLegth = (LinearLayout) content.getChildAt(2);
        this.closeButton = (TextView) content.getChildAt(content.getChildCount() - 1);

        this.titleIcon = (ImageView) content.getChildAt(0);
        this.messageText = (TextView) content.getChildAt(1);
        this.goldIcon = (ImageView) centerLegth.getChildAt(0);
        this.amountText = (TextView) centerLegth.getChildAt(1);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        // The 290dp width, minus the 20dp padding on each side set in createContent, leaves 250dp
        // inside, the same width as the OK button.
        config.width = DensityUtils.dpToPx(this.context, 290);
        config.height =  LinearLayout.LayoutParams.WRAP_CONTENT;
        config.animationStyle = R.style.AnimCenter;
        config.gravity = Gravity.CENTER;
    }

    @Override
    protected Object createContent() {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The two colors form a top-to-bottom gradient behind the card, which has 15dp rounded
        // corners.
        int[] colors = new int[]{Color.parseColor("#EF02FA"), Color.parseColor("#6A00EA")};
        int paddingEnd = DensityUtils.dpToPx(this.context, 20);
        linearLayout.setPadding(paddingEnd, 0, paddingEnd, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int roundCorner = DensityUtils.dpToPx(this.context, 15);
        GradientDrawableBuilder drawableBuilder = new GradientDrawableBuilder();
        drawableBuilder.setRadius(roundCorner);
        drawableBuilder.setColors(colors);
        drawableBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        drawableBuilder.applyTo(linearLayout);

        ImageView imageView = new ImageView(this.context);
        int widthHeight = DensityUtils.dpToPx(this.context, 80);
        // A square 80dp title icon, 40dp below the top of the card; its image is chosen in
        // showResult.
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(widthHeight, widthHeight);
        childParams.topMargin = DensityUtils.dpToPx(this.context, 40);
        imageView.setLayoutParams(childParams);
        linearLayout.addView(imageView);

        TextView messageText = new TextView(this.context);
        childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.topMargin = DensityUtils.dpToPx(this.context, 25);
        messageText.setLayoutParams(childParams);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(15);
        messageText.setTextColor(Color.WHITE);
        linearLayout.addView(messageText);

        // Horizontal row holding the gold icon and the amount, centered vertically so the 22dp
        // icon lines up with the larger amount text.
        LinearLayout centerLegth = new LinearLayout(this.context);
        childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.topMargin = DensityUtils.dpToPx(this.context, 15);
        centerLegth.setLayoutParams(childParams);
        centerLegth.setOrientation(LinearLayout.HORIZONTAL);
        centerLegth.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(centerLegth);

        ImageView goldImage = new ImageView(this.context);
        widthHeight = DensityUtils.dpToPx(this.context, 22);
        childParams = new LinearLayout.LayoutParams(widthHeight, widthHeight);
        goldImage.setLayoutParams(childParams);
        goldImage.setImageResource(R.drawable.gold_icon);
        centerLegth.addView(goldImage);

        TextView amountText = new TextView(this.context);
        childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childParams.setMarginStart(DensityUtils.dpToPx(this.context, 9));
        amountText.setLayoutParams(childParams);
        amountText.setGravity(Gravity.CENTER);
        amountText.setTextColor(Color.parseColor("#FFE785"));
        amountText.setTextSize(25);
        amountText.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        // Long amounts stay on one line and are cut with an ellipsis at the end.
        amountText.setMaxLines(1);
        amountText.setEllipsize(TextUtils.TruncateAt.END);
        centerLegth.addView(amountText);

        TextView closeButton = new TextView(this.context);
        // A 40dp-high button with a 20dp corner radius gets fully rounded ends.
        childParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.context, 250), DensityUtils.dpToPx(this.context, 40));
        childParams.topMargin = DensityUtils.dpToPx(this.context, 50);
        childParams.bottomMargin = DensityUtils.dpToPx(this.context, 30);
        closeButton.setLayoutParams(childParams);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(Color.parseColor("#A302F7"));
        closeButton.setTextSize(15);
        linearLayout.addView(closeButton);
        GradientDrawableBuilder drawableBuilder2 = new GradientDrawableBuilder();
        drawableBuilder2.setRadius(DensityUtils.dpToPx(this.context, 20));
        drawableBuilder2.setColor(Color.parseColor("#FFCE00"));
        drawableBuilder2.applyTo(closeButton);
        closeButton.setText(R.string.OK);
        return linearLayout;
    }

    /**
     * The fields used here are assigned in onInitView, so they must be bound once show() returns.
     * With amount 0 the empty-packet icon and the sorry message appear, the gold icon is removed
     * from the row with GONE, and the text still reads "0". Any other value, including a negative
     * one, shows the reward look and its number, e.g. 150 shows "150".
     */
    public void showResult(int amount) {
        this.show();
        this.titleIcon.setImageResource(amount==0?R.drawable.empty_redpackage:R.drawable.got_redpackage);
        this.goldIcon.setVisibility(amount==0?View.GONE:View.VISIBLE);
        this.amountText.setText(String.valueOf(amount));
        this.messageText.setText(amount == 0 ? R.string.sorry_you_did_not_get_reward : R.string.Congratulations);
    }
}
