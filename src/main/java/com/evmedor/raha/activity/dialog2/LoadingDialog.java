/*
 * A wrap-content dialog that, on creation, has ImageLoader put img_default_loading into its
 * loading_icon view and uses the AnimCenter style for its window animations. The stored context is
 * what gets passed to the loader.
 */
package com.evmedor.raha.activity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.ImageLoader;

public class LoadingDialog extends Dialog {

	private int layoutId;
	private Context context;
	
	public LoadingDialog(Context context) {
		this(context, R.style.easy_dialog_style, R.layout.new_loading_progress);
	}
	 
	public LoadingDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
		// Set in onCreate, which Dialog runs from show before the window is added, so the
		// animation already applies to the first appearance.
		getWindow().setWindowAnimations(R.style.AnimCenter);
		ImageView imageView = (ImageView) findViewById(R.id.loading_icon); 
		ImageLoader.getInstance().loadResourceId(context, R.drawable.img_default_loading, imageView);
	}
	
	@Override
	public void show() {
		super.show();
	}
}
