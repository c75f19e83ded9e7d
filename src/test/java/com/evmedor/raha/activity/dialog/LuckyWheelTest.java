/*
 * Tests the Lucky Wheel dialog from a room's games collection. The helper open() enters a room
 * with an account holding the given coins and waits until the diamond label shows that same
 * number. The helper buy() opens the purchase dialog, types a count and confirms. The first test
 * shows the ticket price: buying 10 tickets takes 1500 down to 500, so each ticket costs 100. A
 * ten-ticket spin then uses up all the tickets, and exchanging its prizes adds the shown worth
 * back. The other tests cover a spin with no tickets and a purchase beyond the balance.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Lucky Wheel from the room's games collection: tickets bought with diamonds, a spin of ten, its prizes exchanged
 * for diamonds; a spin without tickets offers the purchase, a purchase beyond the balance is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LuckyWheelTest {

    private LuckyWheelDialog dialog;

    @After
    public void close() throws Exception {
        if (dialog != null) dialog.dismiss();
        RoomGames.leave();
    }

    private BackendState.User open(String mobile, long coins) throws Exception {
        RoomGames.open(RoomGames.enter(mobile, coins), "Lucky Wheel");
        dialog = RoomGames.shown(LuckyWheelDialog.class);
        // The label is the prefix string joined to the bare number, for example the prefix
        // followed by 1500.
        String diamonds = dialog.getContext().getString(R.string.wheel_diamond_num) + coins;
        assertTrue("the wheel's info did not load", Backend.await(() -> RoomGames.text(dialog, R.id.tv_diamond_num).equals(diamonds), 10));
        return Backend.start().getState().find(mobile);
    }

    /** Opens the purchase, types the number of tickets and buys them. */
    private void buy(int tickets) throws Exception {
        dialog.findViewById(R.id.ll_buy_ticket).performClick();
        // The tap just before this opens the purchase dialog, so it is the latest alert dialog.
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) buy.findViewById(R.id.edt_num)).setText(String.valueOf(tickets));
        buy.findViewById(R.id.tv_buy).performClick();
    }

    @Test
    public void tenTicketsSpinAndTheirPrizesAreExchangedForDiamonds() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = open("966522000301", 1500);
        buy(10);
        String tickets = dialog.getContext().getString(R.string.chat_square_dialog_raffle) + 10;
        assertTrue("the tickets were not bought", Backend.await(() -> RoomGames.text(dialog, R.id.tv_ticket_num).equals(tickets), 5));
        // 1500 - 10 × 100 = 500.
        assertEquals(500, me.coin);
        // Ten-spin mode must be picked before the start tap, or a single spin would run.
        dialog.findViewById(R.id.rb_hit10).performClick();
        dialog.findViewById(R.id.iv_start).performClick();
        AlertDialog[] result = new AlertDialog[1];
        // The one-slot array lets the lambda hand the dialog out. The check needs the exchange
        // button, so the prize dialog is told apart from the earlier purchase dialog.
        assertTrue("no prizes shown", Backend.await(() -> (result[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && result[0].isShowing() && result[0].findViewById(R.id.exchangeTV) != null, 15));
        // One ten-spin uses all ten tickets just bought.
        assertEquals(0L, (long) st.wheelTickets.get(me.ssId));
        // Every non-digit is removed, so a label with 320 in it gives 320 and the digits parse as
        // the exchange value.
        String worth = ((TextView) result[0].findViewById(R.id.exchangeValTV)).getText().toString().replaceAll("\\D", "");
        result[0].findViewById(R.id.exchangeTV).performClick();
        assertTrue("the prizes were not exchanged", Backend.await(() -> !result[0].isShowing(), 5));
        // The exchange adds that value to the 500 left after the purchase.
        assertEquals(500 + Long.parseLong(worth), me.coin);
    }

    @Test
    public void aSpinWithoutTicketsOffersThePurchase() throws Exception {
        open("966522000302", 1000);
        dialog.findViewById(R.id.iv_start).performClick();
        // The purchase dialog is recognised by its ticket-count field.
        assertTrue(Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edt_num) != null, 5));
    }

    @Test
    public void ticketsBeyondTheBalanceAreRefused() throws Exception {
        BackendState.User me = open("966522000303", 150);
        // Two tickets at 100 each need 200, more than the 150 held.
        buy(2);
        String refused = dialog.getContext().getString(R.string.bablance_not_enough);
        // The refusal is found among all the texts of the latest alert dialog, whatever view holds
        // it.
        assertTrue(Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && RoomGames.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(refused), 5));
        // A refused purchase charges nothing.
        assertEquals(150, me.coin);
    }
}
