/*
 * Tests the Diamond Storm dialog opened from a room's games collection. The helper open() enters a
 * room with a new account holding the given coins and taps the game's cover. It then waits until
 * the prizes and the balance have loaded, and returns the backend user whose coin field the tests
 * check. The dialog field is shared between open() and the @After hook, which dismisses it and
 * leaves the room. One test spins with 1000 coins and checks the balance against the prize shown;
 * the other spins with 50 and expects a refusal.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Diamond Storm from the room's games collection: a spin costs 100 coins and pays the prize drawn; too few coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiamondStormTest {

    private DiamondStormDialog dialog;

    @After
    public void close() throws Exception {
        // The dialog is null when open() failed before assigning it, so the hook only dismisses
        // one that exists.
        if (dialog != null) dialog.dismiss();
        RoomGames.leave();
    }

    private BackendState.User open(String mobile, long coins) throws Exception {
        RoomGames.open(RoomGames.enter(mobile, coins), "Diamond Storm");
        dialog = RoomGames.shown(DiamondStormDialog.class);
        // Index 7 having a prize id is taken as the sign that the prize list is filled, and the
        // balance must match the starting coins so the later coin sums start from a known value.
        assertTrue("the prizes did not load", Backend.await(() -> dialog.getPrizeViewList().get(7).getPrizeId() != null
                && RoomGames.text(dialog, R.id.tv_balance).equals(String.valueOf(coins)), 10));
        return Backend.start().getState().find(mobile);
    }

    @Test
    public void aSpinCostsItsBetAndPaysThePrizeDrawn() throws Exception {
        BackendState.User me = open("966522000201", 1000);
        dialog.findViewById(R.id.tv_go).performClick();
        RecyclerView results = dialog.findViewById(R.id.rv_result);
        // A finished spin shows the result panel with exactly one result row, and the wait allows
        // up to 20 for the animation.
        assertTrue("no prize shown", Backend.await(() -> dialog.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE
                && results.getChildCount() == 1, 20));
        long prize = Long.parseLong(((TextView) results.getChildAt(0).findViewById(R.id.tvNum)).getText().toString());
        // The spin costs 100 and pays the prize read from the row, so a prize of 30 leaves 1000 -
        // 100 + 30 = 930.
        assertEquals(1000 - 100 + prize, me.coin);
        // The go button must be usable again after the spin ends.
        assertTrue(dialog.findViewById(R.id.tv_go).isEnabled());
    }

    @Test
    public void aSpinWithoutTheCoinsIsRefused() throws Exception {
        BackendState.User me = open("966522000202", 50);
        dialog.findViewById(R.id.tv_go).performClick();
        // 50 coins are below the 100 a spin costs, so the only result is the insufficient-balance
        // toast.
        assertTrue(Backend.await(() -> dialog.getContext().getString(R.string.insufficient_balance).equals(Screens.toast()), 5));
        assertEquals(50, me.coin);
        // A refused spin must not leave the button disabled.
        assertTrue(dialog.findViewById(R.id.tv_go).isEnabled());
    }
}
