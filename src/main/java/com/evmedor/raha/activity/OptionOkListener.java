/*
 * Turns the row picked in the privacy dialog back into a stored state, and asks the owning
 * activity to save it only when it differs from the item's current state.
 */
package com.evmedor.raha.activity;

import android.content.DialogInterface;

import com.evmedor.raha.widget.CheckableListView;

class OptionOkListener implements DialogInterface.OnClickListener {
    final OptionClickListener clickListener;
    final CheckableListView checkableList;

    OptionOkListener(OptionClickListener clickListener, CheckableListView checkableList) {
        this.clickListener = clickListener;
        this.checkableList = checkableList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int p = checkableList.getSelectedPosition();
        // Row 0 maps to state 1 and row 1 to state 2. Any other position keeps 0, which the check
        // below treats as no choice.
        int state = 0;
        switch (p) {
            case 0:
                state = 1;
                break;
            case 1:
                state = 2;
                break;
        }
        if (state != 0 && clickListener.domain.getState() != state) {
            clickListener.adapter.activity.setPrivacy(clickListener.domain.getType(), state);
        }
    }
}
