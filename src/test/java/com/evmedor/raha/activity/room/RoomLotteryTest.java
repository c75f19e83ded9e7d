/*
 * Drives the lottery entries in the gift board's bag against the backend's state. Each test seeds
 * the user's piece and ticket counts in `st.lotteries`, taps through the board, and checks the
 * counts afterwards. `bagEntry` opens the bag tab and picks an entry by name, and `enterNumber`
 * fills and submits the number dialog. The first test chains them: pieces become a ticket, then
 * the ticket is spent on a number. The second shows that four pieces and a three-digit number each
 * leave the counts unchanged.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.GiftBoardDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The lottery in the board's bag: five pieces make a ticket, a ticket enters a seven-digit number. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomLotteryTest {
    /**
     * The rule gives both tests the room entry (`enter`) and the signed-in user `me` whose counts
     * they seed and read.
     */
    @Rule
    public final GiftRoom g = new GiftRoom();

    /** Opens the board's bag and taps its lottery entry of this name, which shows the lottery's button. */
    private static GiftBoardDialog bagEntry(RaGroupKRoomActivity screen, String name) throws Exception {
        GiftBoardDialog board = GiftRoom.openBoard(screen, "0");
        board.findViewById(R.id.rb_giftBag).performClick();
        GiftRoom.pickGift(board, name);
        // The lottery button must be visible after the pick, so an entry that lacks it fails here
        // before any tap.
        assertTrue(board.findViewById(R.id.tv_lottery).isShown());
        return board;
    }

    /** Types the number into the lottery dialog and taps OK (to confirm, once it is shown, OK again). */
    private static Dialog enterNumber(GiftBoardDialog board, String number) {
        board.findViewById(R.id.tv_lottery).performClick();
        // The latest shown dialog is taken, so this relies on the lottery tap having just opened
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.lottery_input)).setText(number);
        // This first OK checks the number and, when it is valid, shows it for confirmation; the
        // caller taps OK a second time to submit.
        dialog.findViewById(R.id.tv_ok).performClick();
        return dialog;
    }

    @Test
    public void fivePiecesMakeATicketThatEntersANumber() throws Exception {
        BackendState st = Backend.start().getState();
        RaGroupKRoomActivity screen = g.enter("965521000401", 0, false);
        // Each user's array holds pieces, then tickets; {5, 0} is exactly enough pieces for one
        // ticket.
        st.lotteries.put(g.me.ssId, new int[]{5, 0});
        GiftBoardDialog board = bagEntry(screen, "Lottery pieces");
        board.findViewById(R.id.tv_lottery).performClick();
        // The board closes once the exchange has been answered, so its hiding is the signal to
        // check the result.
        assertTrue("no ticket", Backend.await(() -> !board.isShowing(), 5));
        assertEquals(screen.getString(R.string.synthetic_lottery_success), Screens.toast());
        // Five pieces spent and one ticket gained: {5, 0} becomes {0, 1}.
        assertArrayEquals(new int[]{0, 1}, st.lotteries.get(g.me.ssId));
        Dialog dialog = enterNumber(bagEntry(screen, "Lottery tickets"), "1234567");
        assertEquals("1234567", ((TextView) dialog.findViewById(R.id.tv_number_confirm)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue("not entered", Backend.await(() -> !dialog.isShowing(), 5));
        assertArrayEquals(new int[]{0, 0}, st.lotteries.get(g.me.ssId));
        // The last recorded entry is this test's, stored as the user's id in text followed by the
        // number.
        String[] entered = st.lotteryNumbers.get(st.lotteryNumbers.size() - 1);
        assertArrayEquals(new String[]{String.valueOf(g.me.ssId), "1234567"}, entered);
    }

    @Test
    public void tooFewPiecesAndAShortNumberAreRefused() throws Exception {
        BackendState st = Backend.start().getState();
        RaGroupKRoomActivity screen = g.enter("965521000402", 0, false);
        // Four pieces are one short of a ticket, while the one ticket already held still lets the
        // number dialog open.
        st.lotteries.put(g.me.ssId, new int[]{4, 1});
        GiftBoardDialog board = bagEntry(screen, "Lottery pieces");
        board.findViewById(R.id.tv_lottery).performClick();
        // Too few pieces show only as a toast, so the wait is on that text rather than on a change
        // of state.
        assertTrue(Backend.await(() -> screen.getString(R.string.debris_less).equals(Screens.toast()), 5));
        GiftRoom.pickGift(board, "Lottery tickets");
        Dialog dialog = enterNumber(board, "123");
        assertEquals(screen.getString(R.string.lottery_number_failed), Screens.toast());
        // After a too-short number the input is still shown, so the dialog stayed on entry and
        // never reached the confirm step.
        assertTrue(dialog.findViewById(R.id.lottery_input).isShown());
        // Neither refusal touched the counts.
        assertArrayEquals(new int[]{4, 1}, st.lotteries.get(g.me.ssId));
    }
}
