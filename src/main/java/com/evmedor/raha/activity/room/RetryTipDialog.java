/*
 * The tip dialog shown on result 7; it holds the callback so its OK button can retry with the same
 * customIndex.
 */
package com.evmedor.raha.activity.room;

import android.app.Activity;
import android.view.View;

class RetryTipDialog extends RaRoomBgSettingActivity.TipDialog  {
	final RoomBgResultCallback callback;

	RetryTipDialog(RoomBgResultCallback callback, Activity activity) {
		callback.activity.super(activity);
		this.callback = callback;
	}

	@Override
	public View.OnClickListener getOkListener() {
		return new RetryClickListener(this);
	}
}
