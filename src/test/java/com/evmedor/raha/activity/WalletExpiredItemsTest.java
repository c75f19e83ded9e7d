/*
 * Checks the expired-items screen against backend state that each test seeds directly. open signs
 * in a new account with the given diamond balance and gives it two owned frames that ran out two
 * and five days ago, then launches the screen. renewFirst drives the renew flow on the top row.
 * One test renews the frame and expects the row to go and 200 diamonds to be taken. The other
 * starts with too few diamonds and expects nothing to change.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * My expired store items (a screen nothing opens, started by its intent): one still on sale is renewed with diamonds
 * and leaves the list, one taken off the shelf can't be; too few diamonds are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletExpiredItemsTest {

    /**
     * Item ids are passed to the backend as they are. DAY is 24 × 3,600,000 ms, so the expiry
     * times below fall two and five whole days back.
     */
    private static final long ROSE_FRAME = 101, OLD_FRAME = 103, DAY = 86400000L;

    /**
     * Each test passes its own mobile number, so each gets its own new account. Both frames are
     * owned before the screen opens, so its first load sees them.
     */
    private static ActivityController<RaExpiredActivity> open(long diamonds, String mobile) throws Exception {
        BackendState.User me = WalletScreens.signInNew(mobile, diamonds, 0);
        Backend.start().getState().own(me, ROSE_FRAME, System.currentTimeMillis() - 2 * DAY);
        Backend.start().getState().own(me, OLD_FRAME, System.currentTimeMillis() - 5 * DAY);
        return WalletScreens.open(new Intent(RuntimeEnvironment.getApplication(), RaExpiredActivity.class), RaExpiredActivity.class);
    }

    /** Taps the renew button of the first row, the days offer and "buy", and confirms. */
    private static void renewFirst(ActivityController<RaExpiredActivity> c) throws Exception {
        RecyclerView list = c.get().findViewById(R.id.rv_expired);
        WalletScreens.row(list, 0).findViewById(R.id.tv_my_avatar_box_item_renew).performClick();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ll_my_avatar_box_buy).getVisibility());
        // The offer's price is the 200 that renewAnExpiredItem expects to be taken: 1000 diamonds
        // before, 800 after.
        assertEquals("200/7天", WalletScreens.text(c.get(), R.id.tv_my_avatar_box_price_one));
        c.get().findViewById(R.id.tv_my_avatar_box_price_buy).performClick();
        WalletScreens.confirm();
        // The condition is never true, so the full allowance passes for the renewal request to be
        // answered and the list redrawn.
        Backend.await(() -> false, 2);
    }

    @Test
    public void renewAnExpiredItem() throws Exception {
        ActivityController<RaExpiredActivity> c = open(1000, "965526000601");
        RecyclerView list = c.get().findViewById(R.id.rv_expired);
        // Row 0 is Rose Frame, which can be renewed. Row 1 is Old Frame, shown as sold out, with
        // its renew button hidden but still taking space.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rose Frame", WalletScreens.text(WalletScreens.row(list, 0), R.id.tv_my_avatar_box_item_name));
        View old = WalletScreens.row(list, 1);
        assertEquals(View.VISIBLE, old.findViewById(R.id.tv_my_avatar_box_item_sold_out).getVisibility());
        assertEquals(View.INVISIBLE, old.findViewById(R.id.tv_my_avatar_box_item_renew).getVisibility());
        renewFirst(c);
        // Only the renewed frame leaves the list, so the sold-out one moves up to row 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Old Frame", WalletScreens.text(WalletScreens.row(list, 0), R.id.tv_my_avatar_box_item_name));
        assertEquals(800, WalletScreens.signedInUser().coin);
        c.pause().stop().destroy();
    }

    @Test
    public void tooFewDiamondsToRenew() throws Exception {
        ActivityController<RaExpiredActivity> c = open(100, "965526000602");
        // 100 diamonds are under the 200 price, so the toast is the refusal and both the list and
        // the balance stay as they were.
        renewFirst(c);
        assertEquals("Your balance is too low", Screens.toast());
        assertEquals(2, ((RecyclerView) c.get().findViewById(R.id.rv_expired)).getAdapter().getItemCount());
        assertEquals(100, WalletScreens.signedInUser().coin);
        c.pause().stop().destroy();
    }
}
