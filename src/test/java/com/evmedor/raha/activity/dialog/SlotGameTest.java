/*
 * Robolectric tests that step the backend's slot round through its phases directly, open the fruit
 * slot in a room and bet by tapping prize views. They check the player's coins in the state, the
 * balance text and the toasts. openInBettingPhase advances the round to phase 1 before opening,
 * then waits until the dialog is in state 1 with prize ids and coin tiers loaded, so taps reach a
 * ready dialog. Later phases are moved with slotNextPhase: one step starts the roll (dialog state
 * 2), and the next brings the result.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.SlotPrizeV2View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The slot (fruit) game from the room's games collection: bets in the betting phase, the roll and the result pushed
 * through the game chat room, the balance moved by the drawn prize; the refusals of a bet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlotGameTest {

    private SlotGameDialog dialog;

    @After
    public void close() throws Exception {
        if (dialog != null) dialog.dismiss();
        RoomGames.leave();
    }

    /** Opens the game in the betting phase, with its prizes and coin tiers shown. */
    private BackendState.User openInBettingPhase(String mobile, long coins) throws Exception {
        BackendState st = Backend.start().getState();
        RaGroupKRoomActivity room = RoomGames.enter(mobile, coins);
        while (st.slotPhase != 1) st.slotNextPhase();
        RoomGames.open(room, "Fruit slot");
        dialog = RoomGames.shown(SlotGameDialog.class);
        assertTrue("the prizes and tiers did not load", Backend.await(() -> dialog.getGameState() == 1
                && dialog.getPrizeViewList().get(7).getPrizeId() != null && dialog.findViewById(R.id.ll_coin1).getTag() instanceof Long, 10));
        return st.find(mobile);
    }

    @Test
    public void betsOnEveryFruitArePaidByTheDrawnFruitsMultiple() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = openInBettingPhase("966522000001", 5000);
        assertTrue(Backend.await(() -> RoomGames.text(dialog, R.id.tv_balance).equals("5000"), 5));
        // Each tap bets 100 on one prize and must take exactly 100 coins before the next. Eight
        // prizes take 5000 down to 4200.
        for (SlotPrizeV2View prize : dialog.getPrizeViewList()) {
            long before = me.coin;
            prize.performClick();
            assertTrue("the bet was not taken", Backend.await(() -> me.coin == before - 100, 5));
        }
        assertTrue(Backend.await(() -> RoomGames.text(dialog, R.id.tv_balance).equals("4200"), 5));
        assertEquals(dialog.getContext().getString(R.string.betting_success), Screens.toast());
        st.slotNextPhase();
        assertTrue("the roll did not reach the dialog", Backend.await(() -> dialog.getGameState() == 2, 10));
        // Maps the drawn prize index to its multiplier. For example, index 3 gives 4, so the 100
        // bet on that fruit pays 400; index 0 gives 0.
        long multiply = new long[]{0, 2, 3, 4, 5, 8, 10, 20, 40}[(int) st.slotPrizeDrawn];
        st.slotNextPhase();
        assertTrue("no result shown", Backend.await(() -> dialog.findViewById(R.id.ll_result2).getVisibility() == View.VISIBLE
                && RoomGames.text(dialog, R.id.tv_result_income2).endsWith(String.valueOf(100 * multiply)), 10));
        assertEquals(dialog.getContext().getString(R.string.slot_result_betting) + 800, RoomGames.text(dialog, R.id.tv_result_betting2));
        // Only the drawn fruit's bet pays. With a multiplier of 4, the balance goes from 4200 to
        // 4600.
        assertEquals(4200 + 100 * multiply, me.coin);
    }

    @Test
    public void aBetAboveTheBalanceIsRefused() throws Exception {
        BackendState.User me = openInBettingPhase("966522000002", 50);
        // With 50 coins the 100 bet cannot be covered, so the bet must be refused with the coins
        // unchanged.
        dialog.getPrizeViewList().get(0).performClick();
        assertTrue(Backend.await(() -> dialog.getContext().getString(R.string.insufficient_balance).equals(Screens.toast()), 5));
        assertEquals(50, me.coin);
    }

    @Test
    public void aBetAfterTheBettingPhaseIsRefused() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = openInBettingPhase("966522000003", 5000);
        st.slotNextPhase(); // the round moves on; its push has not reached the room when the player taps
        dialog.getPrizeViewList().get(0).performClick();
        // The backend refuses the bet because the round has left the betting phase, even though
        // the dialog still shows it open; no coins are taken.
        assertTrue(Backend.await(() -> dialog.getContext().getString(R.string.not_currently_betting).equals(Screens.toast()), 5));
        assertEquals(5000, me.coin);
    }
}
