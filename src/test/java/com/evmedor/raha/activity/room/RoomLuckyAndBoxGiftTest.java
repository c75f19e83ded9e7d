/*
 * Sends gifts from the room's gift board and checks the coins, charm, lottery pieces and prizes
 * that the backend books for them. The lucky test swaps the backend's `luckyReturns` table for a
 * single row so the multiple it draws is fixed. It restores the saved table in `finally`, because
 * that state outlives the test. The box test cannot fix its draw, so it finds whichever of three
 * gift ids was booked and checks the receiver's charm and the chat message against that one.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.GiftBoardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The board's lucky tab (a multiple of the gift back, a lucky star to claim) and a box gift's drawn prize. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomLuckyAndBoxGiftTest {
    /**
     * The rule enters the room and gives each test the signed-in sender `me` and the `seated`
     * receiver whose coins and charm are checked.
     */
    @Rule
    public final GiftRoom g = new GiftRoom();

    /** The shown dialog whose title is this text. */
    static Dialog dialogTitled(String title) {
        // The shown-dialog list can still hold dialogs that have since closed, hence the
        // `isShowing` check; null comes back when no open dialog matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.tv_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) return d;
        }
        return null;
    }

    @Test
    public void aLuckyGiftGivesBackItsDrawnMultipleAndALuckyStarToClaim() throws Exception {
        BackendState st = Backend.start().getState();
        List<long[]> table = new ArrayList<>(st.luckyReturns);
        st.luckyReturns.clear();
        // With one row, every draw lands on it, so the returned multiple is always 5.
        st.luckyReturns.add(new long[]{5, 1});
        try {
            RaGroupKRoomActivity screen = g.enter("965521000301", 100, false);
            GiftBoardDialog board = GiftRoom.openBoard(screen, "100");
            board.findViewById(R.id.rb_lucky_gift).performClick();
            GiftRoom.pickSeat(board, 2);
            GiftRoom.pickGift(board, "Clover");
            board.findViewById(R.id.btn_sendGift).performClick();
            assertTrue("the board stays", Backend.await(() -> !board.isShowing(), 5));
            // 20 given, five times that back
            assertEquals(20, g.seated.charmNum);
            // Starting from 100 coins, the 20-coin gift leaves 80, and five times 20 back gives 80
            // + 100 = 180.
            assertEquals(180, g.me.coin);
            // The lucky send also adds one lottery piece, the first of the user's two counts.
            assertEquals(1, st.lotteries.get(g.me.ssId)[0]);
            // the table's best multiple: a lucky star of the gift's worth, claimed once
            Dialog star = dialogTitled(screen.getString(R.string.gift_lucky_star_title));
            assertNotNull("no lucky star", star);
            // The star's content is the gift's worth of 20.
            assertEquals("20", ((TextView) star.findViewById(R.id.tv_content)).getText().toString());
            star.findViewById(R.id.tv_ok).performClick();
            // Claiming adds the star's 20 coins: 180 becomes 200.
            assertTrue("not claimed", Backend.await(() -> g.me.coin == 200, 5));
            assertTrue(Backend.await(() -> screen.getString(R.string.success).equals(Screens.toast()), 5));
            // Once claimed, no star is left listed for this user.
            assertTrue(st.luckStars.isEmpty() || st.luckStars.values().stream().noneMatch(s -> s[0] == g.me.ssId));
        } finally {
            // The saved table is put back even when an assertion fails, so later tests draw from
            // the full table.
            st.luckyReturns.clear();
            st.luckyReturns.addAll(table);
        }
    }

    @Test
    public void aBoxGiftGivesItsReceiverAPrizeDrawnFromTheBox() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000302", 500, false);
        GiftBoardDialog board = GiftRoom.openBoard(screen, "500");
        GiftRoom.pickSeat(board, 2);
        GiftRoom.pickGift(board, "Treasure box");
        board.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("the board stays", Backend.await(() -> !board.isShowing(), 5));
        // Entering with 500 coins and ending with 200 means the box cost 300.
        assertEquals(200, g.me.coin);
        long prize = -1;
        // Each id's booked count is checked; if more than one matched, the last would win, but one
        // match is enough for the assertion.
        for (long id : new long[]{1, 2, 3}) {
            if (g.gifts(g.me.ssId, g.seated.ssId, id) == 1) prize = id;
        }
        assertTrue("no prize", prize > 0);
        // The receiver's charm must equal the worth of one of the three prizes.
        assertTrue(Arrays.asList(10L, 100L, 1000L).contains(g.seated.charmNum));
        // The empty first element pads the array so the prize id indexes it directly.
        String prizeName = new String[]{"", "Rose", "Heart", "Crown"}[(int) prize];
        // the box and its prize in the chat
        assertTrue("no box message", Backend.await(() -> {
            // The chat list is polled until a message of the box type names the drawn prize.
            for (ChatRoomMsgDomain d : screen.presenter.msgList) {
                if (d.getMsgType() == 43 && prizeName.equals(d.getGiftName())) return true;
            }
            return false;
        }, 5));
    }
}
