/*
 * Click handler for the confirmation popup's OK button: it calls submitBackground on the activity
 * that owns the popup, which starts the background submission.
 */
package com.evmedor.raha.activity.room;

import android.view.View;

class RaCustomRoomBgUploadActivity$OkTipPopup$OkClickListener implements View.OnClickListener {

    final RaCustomRoomBgUploadActivity$OkTipPopup okTipPopup;

    RaCustomRoomBgUploadActivity$OkTipPopup$OkClickListener(RaCustomRoomBgUploadActivity$OkTipPopup okTipPopup) {
        this.okTipPopup = okTipPopup;
    }

    @Override
    public void onClick(View v) {
        okTipPopup.owner.submitBackground();
    }
}
