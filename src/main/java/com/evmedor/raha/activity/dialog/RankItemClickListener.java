/*
 * Handles a tap on one rank row. It holds the row's entry and a room flag computed when the row
 * was bound. It then joins the entry's chat room by crId or opens the user page for its ssId,
 * using the adapter's context.
 */
package com.evmedor.raha.activity.dialog;

import android.view.View;

import com.evmedor.raha.domain.SuperWinnerDataBean;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;

class RankItemClickListener implements View.OnClickListener {
    final SuperWinnerRankAdapter adapter;
    final boolean isRoom;
    final SuperWinnerDataBean.DataBean winner;

    RankItemClickListener(SuperWinnerRankAdapter adapter, boolean isRoom, SuperWinnerDataBean.DataBean winner) {
        this.adapter = adapter;
        this.isRoom = isRoom;
        this.winner = winner;
    }

    @Override
    public void onClick(View v) {
        // isRoom is decided in the adapter's bind step, so room detection is changed there, not
        // here.
        if (isRoom) {
            RoomJoinHelper.joinRoom(adapter.context, String.valueOf(winner.getCrId()));
        } else {
            MyUtils.openUserZone(adapter.context, winner.getSsId());
        }
    }
}
