/*
 * Base for small popups that inflate a layout resource, let a subclass wire its views, then apply
 * a fixed size, focus, animation and a transparent background. The constructor runs initView after
 * inflation, so findView already works there, and runs afterInit last, once every setting is
 * applied. Showing through showAsDropDownDimmed dims the host Activity window to 0.8 alpha, and
 * the dismiss listener restores it to 1. The stored context must be an Activity, because the
 * dimming code casts it to one.
 */
package com.evmedor.raha.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.DensityUtils;

public abstract class BasePopupWindow extends PopupWindow {

	public Context context;
	private View contentView;

	public abstract void initView();

	public BasePopupWindow(Context context, int contentId) {
		this.context = context;
		// Inflated with a null parent, so the root's own layout params are dropped and the size
		// set below governs the window.
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(contentId, null);
		// initView is called from this constructor, before a subclass's own field initializers
		// have run, so it must not rely on subclass fields set outside it.
		initView();

		setContentView(contentView);
		// The size is fixed in dp whatever the layout asks for, e.g. 76.5 dp on a 2x density
		// screen is about 153 px.
		setWidth(DensityUtils.convertDpToPx(context, 76.5f));
		setHeight(DensityUtils.convertDpToPx(context, 80f));

		setFocusable(true);
		setOnDismissListener(new DismissListener());
		setAnimationStyle(R.style.pop_bottom_animation);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// A tap on the root of the content closes the popup.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		afterInit();
	}

	public <T extends View> T findView(int resId) {
		return contentView.findViewById(resId);
	}

	class DismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			setBackgroundAlpha(1f);
		}
	}

	public void showAsDropDownDimmed(View parent, int xon, int yon) {
		showAsDropDown(parent, xon, yon);
		setBackgroundAlpha(0.8f);
	}

	/**
	 * Changes the alpha of the whole Activity window under the popup, not the popup itself, and
	 * throws ClassCastException if context is not an Activity.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
		params.alpha = bgAlpha;
		((Activity)context).getWindow().setAttributes(params);
	}

	public void afterInit() {
	}
}
