/*
 * Handles the reply to a confirm request. Result 1 posts event 2002 and finishes the activity.
 * Result 3 shows a permission toast, and 7 opens a retry dialog. Results 0, 2, 4, 5 and 8 toast
 * "error:N". A null result, any other code or an error does nothing.
 */
package com.evmedor.raha.activity.room;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.utils.ChatMessageSender;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

class RoomBgResultCallback implements ResultCallback<Integer> {
	final RaRoomBgSettingActivity activity;
	final String roomBg;
	final String bgUrl;
	final int customIndex;

	RoomBgResultCallback(RaRoomBgSettingActivity activity, String roomBg, String bgUrl, int customIndex) {
		this.activity = activity;
		this.roomBg = roomBg;
		this.bgUrl = bgUrl;
		this.customIndex = customIndex;
	}

	@Override
	public void onSuccess(Integer data) {
		if (null == data) {
			return;
		}
		switch (data) {
			case 1:
				activity.showShortToast("success");
				MessageEvent messageEvent = new MessageEvent(2002);
				// Unlike setRoomBg's success path, the map holds the locally selected roomBg and
				// bgUrl, not reloaded room info.
				if (activity.callerClass == RaSingleKRoomActivity.class) {
					Map<String, String> map = new HashMap<>();
					map.put("roomBg", roomBg);
					map.put("customBackground", bgUrl);
					messageEvent.setObj(map);
				} else {
					ChatMessageSender.sendChatRoomText(activity.chatRoomInfo.getNeteaseChatId() + "");
				}
				EventBus.getDefault().post(messageEvent);
				activity.finish();
				break;
			case 0:
			case 2:
			case 4:
			case 5:
			case 8:
				activity.showShortToast("error:" + data);
				break;
			case 3:
				activity.showToastById(R.string.room_permission_denied);
				break;
			case 7:
				// Stored on the activity, so setRoomBg can disable this dialog's OK button during
				// the retry.
				activity.tipDialog = new RetryTipDialog(this, activity.activity);
				activity.tipDialog.inflateAndShow(R.layout.activity_yysroom_bg_setting);
				break;
		}
	}

	@Override
	public void onError(Exception error) {
	}
}
