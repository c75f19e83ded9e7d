/*
 * The retry dialog's OK action: it calls setRoomBg again with the customIndex captured by the
 * dialog's callback.
 */
package com.evmedor.raha.activity.room;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final RetryTipDialog retryDialog;

	RetryClickListener(RetryTipDialog retryDialog) {
		this.retryDialog = retryDialog;
	}

	@Override
	public void onClick(View v) {
		this.retryDialog.callback.activity.setRoomBg(retryDialog.callback.customIndex);
	}
}
