/*
 * Handles the server's answer to a mic-seat request. It first clears the room activity's loading
 * and mic state, then maps the numeric result to an action: 1 takes the seat if this room's voice
 * channel is joined and otherwise releases the room, while 0 and 2 to 6 each show a message. The
 * success and error paths both end by refreshing the room layout.
 */
package com.evmedor.raha.activity.ipresenter;

import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.utils.RoomManager;

 class MicApplyResultCallback implements ResultCallback<Long> {

    private final MicApplyAction action;

    MicApplyResultCallback(MicApplyAction action) {
        this.action = action;
    }

    @Override
    public void onSuccess(Long resultCode) {
        try {
            // The cast expects a RaGroupKRoomActivity, and a failure is caught so the result code
            // is still handled.
            RaGroupKRoomActivity activity = (RaGroupKRoomActivity) action.presenter.activity;
            activity.hideLoading();
            activity.onMicStateReset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Codes outside 0 to 6 show nothing but still reach the layout refresh.
        switch (resultCode.intValue()) {
            case 0:
                action.presenter.showToast("上麦失败");
                break;
            case 1:
                if (RoomVoiceManager.getInstance().isInChannel(action.presenter.roomId)) {
                    action.presenter.handleMicState(action.micPosition);
                    break;
                }
                RoomManager.Companion.getInstance().releaseRoom();
                break;
            case 2:
                action.presenter.showToast("你没有上麦权限哦~");
                break;
            case 3:
                action.presenter.showToast("你已经在麦上了哦~");
                break;
            case 4:
                action.presenter.showToast("麦上已经有人了哦~");
                break;
            case 5:
                action.presenter.showToast("不是自由麦模式哦~");
                break;
            case 6:
                action.presenter.showToast("该位置已上锁~");
                break;
        }
        action.presenter.refreshRoomLayout();
    }

    @Override
    public void onError(Exception err) {
        action.presenter.showToast("上麦失败");
        action.presenter.refreshRoomLayout();
    }
}
