/*
 * Shows a centered compensation notice whose whole view tree is built in code rather than inflated
 * from a layout. createContent builds a vertical column with a 150dp header image over a white
 * card, and the card holds a message and a gradient OK button. onInitView expects the view it
 * receives to have exactly that shape, because it reaches the OK button by child position.
 * applyConfig gives the window a 300dp width, a height that wraps its content and center gravity.
 * Pressing OK closes the dialog, sends a request for the current room, and reports the outcome in
 * a toast.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.ForestServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;

public class CompensationDialog extends BaseDialog {
	public CompensationDialog(Context context) {
		super(context);
	}
	@Override
	protected void onInitView(View v) {
		// Views are found by position, not by id: child 1 of the root is the card (child 0 is the
		// header image), and inside the card child 0 is the message and child 1 is the OK button.
		// Reordering the addView calls in createContent would break these casts.
		ViewGroup layout = (ViewGroup)v;
		LinearLayout content = (LinearLayout)layout.getChildAt(1);
		TextView content_tip_textView = (TextView)content.getChildAt(0);
		TextView ok_txv = (TextView)content.getChildAt(1);
		ok_txv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent, so the toast is the only feedback
				// on the result.
				dismiss();

				// The room id comes from Sheng's room cache at the moment of the click, not from
				// when the dialog was created.
				ForestServiceImpl.getInstance().getCrIdNumber(Sheng.getRoomTempCache().getRoomId(), new ResultCallback<Long>() {
					@Override
					public void onSuccess(Long aLong) {
						// A value of 1 shows "success". Any other value is appended to the failure
						// text, so 0 gives "fail0" and 5 gives "fail5".
						if (aLong == 1){
							showToast("success");
						}else{
							showToast("fail" + aLong);
						}
					}

					@Override
					public void onError(Exception e) {
						showToast("fail");
					}
				});

			}
		});
	}
	@Override
	protected void applyConfig(DialogConfig config) {
		config.animationStyle = R.style.AnimCenter;
		// This matches the 300dp width that createContent gives the root layout.
		config.width =  DensityUtils.dip2px(context,300);
		config.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
		//居中
		config.gravity = Gravity.CENTER;
	}
	@Override
	protected Object createContent() {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				DensityUtils.dip2px(context,300),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView header_bg_imv = new ImageView(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context,150));
		header_bg_imv.setLayoutParams(llp);
		header_bg_imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		header_bg_imv.setImageResource(R.drawable.dialog_slot_game_compensation_tip_top);
		layout.addView(header_bg_imv);
		LinearLayout content_layout = new LinearLayout(context);
		content_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        content_layout.setOrientation(LinearLayout.VERTICAL);
        content_layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(content_layout);
        int side = DensityUtils.dip2px(context,15);
		GradientDrawableBuilder builder = new GradientDrawableBuilder();
		builder.setSolidColor(Color.WHITE);
		// The eight values are x/y radius pairs in GradientDrawable's order (top-left, top-right,
		// bottom-right, bottom-left). The top corners stay square where the card meets the header
		// image, and only the bottom corners are rounded by 15dp.
		builder.setCornerRadii(new float[]{0,0,0,0,side,side,side,side});
		builder.applyTo(content_layout);
        TextView content_tip_textView = new TextView(context);
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side margins of 20dp keep the wrapped message text off the card edges.
        linearParams.rightMargin = linearParams.leftMargin =  DensityUtils.dip2px(context,20);
		linearParams.topMargin = DensityUtils.dip2px(context,15);
        content_tip_textView.setLayoutParams(linearParams);
        content_tip_textView.setText(R.string.Congratulations_you_obtained_the_hunting_game_compensation);
        content_tip_textView.setGravity( Gravity.CENTER);
        content_tip_textView.setTextColor(Color.parseColor("#333333"));
        // The single-argument setTextSize is read as sp.
        content_tip_textView.setTextSize( 15);
        content_layout.addView(content_tip_textView);
        TextView textView = new TextView(context);
		// The button has a fixed size of 200x50dp instead of stretching to the card width.
		LinearLayout.LayoutParams linearParams2 =new LinearLayout.LayoutParams(
				DensityUtils.dip2px(context, 200),
				DensityUtils.dip2px(context, 50));
		linearParams2.topMargin = DensityUtils.dip2px(context, 15);
		linearParams2.bottomMargin = DensityUtils.dip2px(context, 25);
        textView.setLayoutParams(linearParams2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        textView.setText(R.string.OK);
		GradientDrawableBuilder builder2 = new GradientDrawableBuilder();
		// A 25dp radius is half of the 50dp button height, which makes both ends fully round.
		builder2.setCornerRadius(DensityUtils.dip2px(context, 25));
		builder2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		builder2.setColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
		builder2.applyTo(textView);
        content_layout.addView(textView);
		return layout;
	}
}
