/*
 * A wrap-content dialog that, when created, loads the enter_room drawable through the app's
 * ImageLoader into its loading_icon view. If the result is an animated WebP, it plays it in an
 * endless loop. The context is stored so that onCreate can pass it to the loader, and the default
 * constructor supplies the easy_dialog_style theme and the enter_room_progress layout.
 */
package com.evmedor.raha.activity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.evmedor.raha.R;
import com.evmedor.raha.utils.ImageLoader;

public class EnterRoomDialog extends Dialog {

	private int layoutId;
	private Context context;

	public EnterRoomDialog(Context context) {
		this(context, R.style.easy_dialog_style, R.layout.enter_room_progress);
	}

	public EnterRoomDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		// Sizes the window to wrap content, so the dialog is only as large as its layout.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
		
		// Declared final so that the loader callback, which may run after onCreate returns, can
		// reach the view.
		final ImageView imageView = (ImageView) findViewById(R.id.loading_icon);
		ImageLoader.getInstance().loadResourceDrawable(context, R.drawable.enter_room, 0, new ImageLoader.DrawableCallback() {
			@Override
			public void onStart() {
			}

			// Errors are ignored, so on failure the icon keeps whatever the layout gives it.
			@Override
			public void onError() {
			}

			@Override
			public void onDrawableLoaded(Drawable drawable) {
				// A still image (no animated WebP decoder) is shown as it is.
				if (!(drawable instanceof WebpDrawable)) {
					imageView.setImageDrawable(drawable);
					return;
				}
				WebpDrawable webpDrawable = (WebpDrawable) drawable;
				// LOOP_FOREVER overrides the loop count stored in the file, so the animation runs
				// for as long as the drawable is shown.
				webpDrawable.setLoopCount(WebpDrawable.LOOP_FOREVER);
				// This callback only forwards the start event and ignores the end, so it changes
				// no behaviour.
				webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
					@Override
					public void onAnimationStart(Drawable drawable) {
						super.onAnimationStart(drawable);
					}

					@Override
					public void onAnimationEnd(Drawable drawable) {
					}
				});
				imageView.setImageDrawable(webpDrawable);
				// Started after it is attached, so the animation runs in the visible view.
				webpDrawable.start();
			}
		});
	}
	
	@Override
	public void show() {
		super.show();
	}
}
