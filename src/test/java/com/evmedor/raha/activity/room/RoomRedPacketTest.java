/*
 * Tests for red packets in a room, driven through the GiftRoom rule, which signs in a user with a
 * chosen coin balance and enters its room. Assertions read the stub BackendState directly:
 * balances, sent packets, each packet's grabs and the user's follows. openSend goes from the more
 * menu to the lucky bag and waits until the packet amounts have loaded, and open advances the main
 * looper before tapping the open button. The four cases are a packet sent and opened, a packet
 * missed with its follow offer, a balance too low that leads to the wallet, and a super packet
 * that raises a banner.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaWalletActivity;
import com.evmedor.raha.activity.dialog.HbReceiveDialog;
import com.evmedor.raha.activity.dialog.SendRedPacketDialog;
import com.evmedor.raha.domain.HbGrabDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Red packets: sent from the room menu's lucky bag, opened from the room (coins, or missed with the follow offer). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomRedPacketTest {
    /**
     * GiftRoom's enter takes a phone number and a starting coin balance; g.me is the signed-in
     * user and g.room is the room entered.
     */
    @Rule
    public final GiftRoom g = new GiftRoom();

    /** The room menu's lucky bag: the send dialog, once its packets have loaded. */
    private static SendRedPacketDialog openSend(RaGroupKRoomActivity screen) throws Exception {
        screen.findViewById(R.id.ibt_more).performClick();
        // Each getLatestDialog call picks the dialog opened by the click just before it, so the
        // menu has to be clicked before the lucky bag.
        ShadowDialog.getLatestDialog().findViewById(R.id.llay_lucky_bag).performClick();
        SendRedPacketDialog send = (SendRedPacketDialog) ShadowDialog.getLatestDialog();
        TextView firstCoins = send.findViewById(R.id.couin_num_1);
        // A first amount of "100" shows the packet choices have loaded, and it is the amount a
        // plain send uses: 1000 coins become 900 in the first test.
        assertTrue("no packets to choose", Backend.await(() -> "100".equals(firstCoins.getText().toString()), 5));
        return send;
    }

    /** The open button once its five seconds' lock is over. */
    private static void open(HbReceiveDialog receive) {
        // Six seconds of the looper's clock is one second past the lock, so the delayed task that
        // frees the button has run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        receive.findViewById(R.id.open_hb_btn).performClick();
    }

    @Test
    public void aPacketSentToTheRoomIsOpenedForItsCoins() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000501", 1000, false);
        openSend(screen).findViewById(R.id.bt_sendHbMyRoom).performClick();
        BackendState.RedPacket[] sent = new BackendState.RedPacket[1];
        // Backend.start().getState() gives the same BackendState that the screen's requests
        // change, so the packet the send created can be found in it.
        BackendState st = Backend.start().getState();
        // A packet is matched by sender identity; if there are several matches, the last one seen
        // is kept.
        assertTrue("not sent", Backend.await(() -> {
            for (BackendState.RedPacket p : st.redPackets.values()) {
                if (p.sender == g.me) sent[0] = p;
            }
            return sent[0] != null;
        }, 5));
        assertEquals(900, g.me.coin);
        assertEquals(100, sent[0].totalCoin);
        assertEquals(g.room.crId, sent[0].crId);
        // the room's new packet (its message) opens for the room
        Dialog[] shown = new Dialog[1];
        // The dialog is stored in a one-element array because the lambda can only capture
        // effectively final locals.
        assertTrue("no packet to open", Backend.await(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof HbReceiveDialog
                && shown[0].isShowing(), 5));
        HbReceiveDialog receive = (HbReceiveDialog) shown[0];
        assertEquals(g.me.nickname, ((TextView) receive.findViewById(R.id.tv_nickname)).getText().toString());
        // the packet's coins until it is opened, then what the user got
        assertEquals("100", ((TextView) receive.findViewById(R.id.tv_coin)).getText().toString());
        open(receive);
        // The test waits for both the result button and the backend's record of the grab, so
        // neither check below runs early.
        assertTrue("not opened", Backend.await(() -> receive.findViewById(R.id.hb_ok_btn).isShown()
                && sent[0].grabs.containsKey(g.me.ssId), 5));
        assertTrue(receive.findViewById(R.id.got_hb_layout).isShown());
        long got = sent[0].grabs.get(g.me.ssId);
        // A grab from a packet of 100 coins must be between 1 and 100; the exact amount varies, so
        // the checks below use the recorded value.
        assertTrue(got >= 1 && got <= 100);
        assertEquals(String.valueOf(got), ((TextView) receive.findViewById(R.id.tv_coin)).getText().toString());
        // The balance after the send is 900; it grows by exactly the amount grabbed, for example
        // 900 + 37 = 937.
        assertEquals(900 + got, g.me.coin);
    }

    @Test
    public void aMissedPacketOffersToFollowItsSender() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User sender = st.addUser("965521000512", "123456", "Packet Sender", 2, 0);
        BackendState.User quick = st.addUser("965521000513", "123456", "Quick Opener", 1, 0);
        // The packet is seeded before the user enters, so entering is what shows it.
        BackendState.RedPacket p = st.addRedPacket(g.room.crId, sender, 0, 50, 1);
        // entering the room shows its packet
        RaGroupKRoomActivity screen = g.enter("965521000502", 0, false);
        Dialog[] shown = new Dialog[1];
        assertTrue("no packet to open", Backend.await(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof HbReceiveDialog
                && shown[0].isShowing(), 5));
        // someone else is quicker
        p.grabs.put(quick.ssId, st.grab(p));
        open((HbReceiveDialog) shown[0]);
        assertTrue("not missed", Backend.await(() -> shown[0].findViewById(R.id.loss_hb_layout).isShown(), 5));
        assertTrue(!shown[0].findViewById(R.id.got_hb_layout).isShown());
        assertEquals(screen.getString(R.string.miss_hongbao_des),
                ((TextView) shown[0].findViewById(R.id.follow_hb_title)).getText().toString());
        // In the missed state the same OK button follows the packet's sender rather than just
        // closing.
        shown[0].findViewById(R.id.hb_ok_btn).performClick();
        assertTrue("not followed", Backend.await(() -> g.me.follows.contains(sender.ssId), 5));
        assertEquals(0, g.me.coin);
    }

    @Test
    public void aLowBalanceOffersTheRecharge() throws Exception {
        // A balance of 50 is below the first amount of 100, so sending brings up the recharge
        // prompt and deducts nothing.
        RaGroupKRoomActivity screen = g.enter("965521000503", 50, false);
        openSend(screen).findViewById(R.id.bt_sendHbMyRoom).performClick();
        Dialog[] prompt = new Dialog[1];
        assertTrue("no prompt", Backend.await(() -> (prompt[0] = ShadowDialog.getLatestDialog()) != null
                && prompt[0].findViewById(R.id.btnOk) != null, 5));
        assertEquals(screen.getString(R.string.send_headwear_no_coin),
                ((TextView) prompt[0].findViewById(R.id.content)).getText().toString());
        prompt[0].findViewById(R.id.btnOk).performClick();
        // getNextStartedActivity returns the intent the prompt's OK started, which has to target
        // the wallet screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RaWalletActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50, g.me.coin);
    }

    @Test
    public void aSuperPacketIsAnnouncedInTheRoom() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000504", 20000, false);
        SendRedPacketDialog send = openSend(screen);
        // The second type switches the choices to super packets, whose first amount is 1000, so
        // sending takes 20000 down to 19000.
        send.findViewById(R.id.rad_type_2).performClick();
        TextView firstCoins = send.findViewById(R.id.couin_num_1);
        assertTrue(Backend.await(() -> "1000".equals(firstCoins.getText().toString()), 5));
        send.findViewById(R.id.bt_sendHbMyRoom).performClick();
        assertTrue("not sent", Backend.await(() -> g.me.coin == 19000, 5));
        // the server's banner of a super packet (it slides through at once here): who sent how many coins, its
        // packet the tag that a tap takes to the packet's room
        View banner = screen.findViewById(R.id.superRedLayout);
        // The banner holds the packet as its tag, and the tag's room id is checked below.
        assertTrue("no banner", Backend.await(() -> banner.getTag() instanceof HbGrabDomain, 5));
        assertEquals(g.room.crId, ((HbGrabDomain) banner.getTag()).getCrId());
        assertEquals(g.me.nickname, ((TextView) screen.findViewById(R.id.sender_nick)).getText().toString());
        assertEquals(screen.getString(R.string.super_hongbao_banner_des) + "1000",
                ((TextView) screen.findViewById(R.id.red_sender_des)).getText().toString());
    }
}
