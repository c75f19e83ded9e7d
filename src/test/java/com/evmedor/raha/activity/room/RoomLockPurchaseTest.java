package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaWalletActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Buying a room lock, on the screen the settings' lock tip opens: an offer bought adds its days to the room's
 * lock and its coins come off the buyer; without enough coins the recharge prompt opens the wallet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomLockPurchaseTest {

    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() throws InterruptedException {
        rooms.close();
    }

    /** The purchase screen, as the settings' lock tip starts it, once it shows the offers. */
    private RaRoomLockPurchaseActivity purchase(BackendState.Room room) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaRoomLockPurchaseActivity.class).putExtra("crId", room.crId);
        RaRoomLockPurchaseActivity screen = rooms.open(RaRoomLockPurchaseActivity.class, intent);
        RoomManagement.row(screen.findViewById(R.id.list), 2);
        return screen;
    }

    /** Picks the offer at the position and confirms the purchase in the dialog that asks. */
    private static void buy(RaRoomLockPurchaseActivity screen, int offer) throws Exception {
        assertFalse("confirm is on before an offer is picked", screen.findViewById(R.id.confirmTV).isEnabled());
        RoomManagement.row(screen.findViewById(R.id.list), offer).performClick();
        screen.findViewById(R.id.confirmTV).performClick();
        RoomManagement.asking(screen.getString(R.string.room_lock_dialog_tips)).findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void aLockBoughtLastsItsDays() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000201", 0);
        RaRoomLockPurchaseActivity screen = purchase(room);
        buy(screen, 1);
        assertTrue("no lock", Backend.await(() -> room.lockUntil > System.currentTimeMillis() + 29L * 24 * 3600 * 1000, 10));
        assertEquals(4000, room.owner.coin);
        TextView days = screen.findViewById(R.id.validDaysTV);
        assertTrue(days.getText().toString(), Backend.await(() -> days.getText().toString().contains("30"), 10));
    }

    @Test
    public void tooFewCoinsOpenTheRechargePrompt() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000202", 0);
        room.owner.coin = 100;
        RaRoomLockPurchaseActivity screen = purchase(room);
        buy(screen, 0);
        Dialog prompt = RoomManagement.asking(screen.getString(R.string.not_sufficient_funds));
        prompt.findViewById(R.id.btnOk).performClick();
        RoomManagement.started(screen, RaWalletActivity.class);
        assertEquals(0, room.lockUntil);
        assertEquals(100, room.owner.coin);
    }
}
