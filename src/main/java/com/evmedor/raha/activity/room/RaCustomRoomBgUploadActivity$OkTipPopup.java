/*
 * Concrete confirmation popup for the background upload screen. It stores its owning activity,
 * which it passes as the enclosing instance through owner.super, and supplies an OK listener that
 * submits through that activity.
 */
package com.evmedor.raha.activity.room;

import android.app.Activity;
import android.view.View;

class RaCustomRoomBgUploadActivity$OkTipPopup extends RaCustomRoomBgUploadActivity.TipPopup {

    final RaCustomRoomBgUploadActivity owner;

    RaCustomRoomBgUploadActivity$OkTipPopup(RaCustomRoomBgUploadActivity owner, Activity context) {
        owner.super(context);
        this.owner = owner;
    }

    @Override
    public View.OnClickListener getOkListener() {
        return new RaCustomRoomBgUploadActivity$OkTipPopup$OkClickListener(this);
    }
}
