/*
 * Confirm handler of a mic-seat dialog. Confirming submits a request for the chosen seat through
 * the chat-room service and hands the outcome to MicApplyResultCallback, while cancelling does
 * nothing.
 */
package com.evmedor.raha.activity.ipresenter;

import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DialogHelper;

class MicApplyAction implements DialogHelper.ConfirmCancelListener {
    final GroupKRoomPresenter presenter;
    final int micPosition;

    MicApplyAction(GroupKRoomPresenter presenter, int micPosition) {
        this.presenter = presenter;
        this.micPosition = micPosition;
    }

    @Override
    public void onConfirm() {
        // Rooms whose show type is topic or audio_anime send 1 as the first argument and all
        // others send 0, including when room info is null.
        boolean isAudioRoom = presenter.getRoomInfo() != null
                && ("topic".equals(presenter.getRoomInfo().getShowType())
                || "audio_anime".equals(presenter.getRoomInfo().getShowType()));
        IChatRoomServiceImpl.getInstance().submitGameResult(isAudioRoom ? 1 : 0, presenter.roomId, micPosition, 1,
                new MicApplyResultCallback(this));
    }

    @Override
    public void onCancel2() {
    }
}
