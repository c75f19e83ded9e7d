/*
 * Checks sending a store item to a followed user on a screen started straight from an intent
 * carrying the item's extras. open makes the sender follow the receiver first, so the receiver is
 * the first row the screen lists. sendToFirst checks that row's name, taps send, confirms and
 * waits. The tests then read the balance on the shared user object: paid in full and, through the
 * shopping service, the item now in the friend's list, or, with too few diamonds, unchanged after
 * the recharge prompt starts the wallet.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Sending a store item to a user I follow (a screen nothing opens, started by its intent with the item): the friend
 * owns it afterwards and the sender pays; too few diamonds lead to the recharge prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletSendItemTest {

    /** The screen for sending the Sports Car's 7 days (500 diamonds), as the store would start it. */
    private static ActivityController<RaSendAvatarBoxActivity> open(BackendState.User me, BackendState.User friend) throws Exception {
        // The follow has to be added before the screen is built, because the screen's list is
        // loaded during setup in open.
        me.follows.add(friend.ssId);
        // The extras describe commodity 201 bought for 7 time units of type 1 at 500 diamonds;
        // sendType 2 is passed as the store passes it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RaSendAvatarBoxActivity.class).putExtra("sendType", 2)
                .putExtra("commodityId", 201L).putExtra("commodityName", "Sports Car").putExtra("buyTimeType", 1)
                .putExtra("buyTime", 7L).putExtra("commodityPrice", 500L);
        return WalletScreens.open(i, RaSendAvatarBoxActivity.class);
    }

    /** Taps "send" on the first user of the list and confirms. */
    private static void sendToFirst(ActivityController<RaSendAvatarBoxActivity> c, String nickname) throws Exception {
        RecyclerView list = c.get().findViewById(R.id.rv_send_avatar_box);
        // The name is checked before the tap, so a list holding some other user fails here rather
        // than sending to them.
        assertEquals(nickname, WalletScreens.text(WalletScreens.row(list, 0), R.id.tv_name_message_item));
        WalletScreens.row(list, 0).findViewById(R.id.tv_avatar_box_price_send).performClick();
        WalletScreens.confirm();
        // The wait gives the send's request time to come back before the caller reads balances or
        // the next dialog.
        Backend.await(() -> false, 2);
    }

    @Test
    public void sendACarToAFriend() throws Exception {
        // The friend is added before signInNew, so the last sign-in, the one the screen uses, is
        // the sender's.
        BackendState.User friend = Backend.start().getState().addUser("965526000802", "123456", "Gifted friend", 2, 0);
        BackendState.User me = WalletScreens.signInNew("965526000801", 1000, 0);
        ActivityController<RaSendAvatarBoxActivity> c = open(me, friend);
        sendToFirst(c, "Gifted friend");
        // 1000 diamonds less the price of 500 leaves 500.
        assertEquals(500, me.coin);
        WalletScreens.confirm(); // "tell them": a private message, then the screen closes
        Backend.await(() -> false, 1);
        assertTrue(c.get().isFinishing());
        // A one-cell array lets the anonymous callback hand the list back; onError leaves it null,
        // so the await below times out and its assertTrue fails.
        List<?>[] cars = {null};
        // The friend's list is read through the service, type 2, from offset 0 with at most 10
        // items, rather than from any screen.
        ShoppingServiceImpl.getInstance().getCommodityList(friend.ssId, 2, 0, 10, new ResultCallback<List<ShoppingCommodityDomain>>() {
            @Override public void onSuccess(List<ShoppingCommodityDomain> l) { cars[0] = l; }
            @Override public void onError(Exception e) {}
        });
        assertTrue(Backend.await(() -> cars[0] != null, 5));
        assertEquals("Sports Car", ((ShoppingCommodityDomain) cars[0].get(0)).getCommodityName());
        c.pause().stop().destroy();
    }

    @Test
    public void tooFewDiamondsToSendLeadToTheRechargePrompt() throws Exception {
        BackendState.User friend = Backend.start().getState().addUser("965526000804", "123456", "Unsent friend", 2, 0);
        BackendState.User me = WalletScreens.signInNew("965526000803", 100, 0);
        ActivityController<RaSendAvatarBoxActivity> c = open(me, friend);
        sendToFirst(c, "Unsent friend");
        WalletScreens.confirm();
        // The second confirm accepts the recharge prompt, which starts the wallet from this
        // screen, and 100 diamonds stay 100.
        assertEquals(RaWalletActivity.class.getName(), WalletScreens.next(c.get()).getComponent().getClassName());
        assertEquals(100, me.coin);
        c.pause().stop().destroy();
    }
}
