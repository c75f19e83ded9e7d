/*
 * A full-screen dialog showing the load_dialog layout with optional text in its dialogStr view.
 * The text can be set before or after creation. setMessage stores it and pushes it to the view
 * only once onCreate has found the view, and onCreate then pushes any text stored earlier.
 */
package com.evmedor.raha.activity.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evmedor.raha.R;

public class MessageDialog extends Dialog {

	private int layoutId;
	private String message;
	private TextView messageView;
	
	public MessageDialog(Context context, String message) {
		this(context, R.style.easy_dialog_style, R.layout.load_dialog);
		// Runs before onCreate, so messageView is still null and the text is only stored until
		// creation.
		setMessage(message);
	}

	public MessageDialog(Context context) {
		this(context, R.style.easy_dialog_style, R.layout.load_dialog);
	}
	
	public MessageDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		// Sizes the window to MATCH_PARENT in the constructor, so the dialog fills the screen from
		// its first show.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);
		this.layoutId = layoutId;
	}

	private void updateMessageView() {
		// Null or empty text leaves the view untouched, keeping its layout visibility and any
		// earlier text.
		if (null != messageView && !TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		messageView = (TextView) findViewById(R.id.dialogStr);
		// Applies text given through the constructor or setMessage before the view existed.
		updateMessageView();
	}

	/**
	 * Stores the text and, once the dialog is created, shows it in the view.
	 */
	public void setMessage(String message) {
		this.message = message;
		updateMessageView();
	}
}
