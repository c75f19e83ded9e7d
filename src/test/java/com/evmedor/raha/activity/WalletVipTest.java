/*
 * Checks buying a VIP tier in the VIP center reached from the drawer. openVip waits until the buy
 * bar shows, and the tests then choose a tier, tap buy and confirm. The checks read the cost text,
 * which bar shows, the toast, the expiry text, the user's coin field and the state's vip level.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The VIP center from the "me" drawer: a tier bought with diamonds becomes one to renew; too few diamonds open the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletVipTest {

    private static ActivityController<RaVipCenterActivity> openVip() throws Exception {
        ActivityController<RaVipCenterActivity> c = WalletScreens.fromDrawer(R.id.vipCenterRL, RaVipCenterActivity.class);
        // The wait's result is not checked, so a screen whose buy bar never shows fails later, at
        // the first text read.
        Backend.await(() -> c.get().findViewById(R.id.goToBuyVipRL).getVisibility() == View.VISIBLE, 5);
        return c;
    }

    @Test
    public void buyAVipTierThenItIsRenewable() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000401", 5000, 0);
        ActivityController<RaVipCenterActivity> c = openVip();
        // The preselected tier costs 3000 diamonds for 30 days.
        assertEquals("3000 diamonds", WalletScreens.text(c.get(), R.id.vipCostTV));
        assertEquals("for 30 days", WalletScreens.text(c.get(), R.id.vipDateTV));
        c.get().findViewById(R.id.goToBuyVipTV).performClick();
        WalletScreens.confirm();
        // After buying, the renew bar shows and the buy bar is gone, with an expiry in yyyy-MM-dd
        // HH:mm form; 5000 less 3000 leaves 2000 diamonds, and the state's vip level is 1.
        assertTrue(Backend.await(() -> c.get().findViewById(R.id.renewVipRL).getVisibility() == View.VISIBLE, 5));
        assertEquals("Bought", Screens.toast());
        assertEquals(View.GONE, c.get().findViewById(R.id.goToBuyVipRL).getVisibility());
        assertTrue(WalletScreens.text(c.get(), R.id.expiryDateTV).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals(2000, me.coin);
        assertEquals(1, Backend.start().getState().vip(me));
        c.pause().stop().destroy();
    }

    @Test
    public void tooFewDiamondsOpenTheWallet() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000402", 100, 0);
        ActivityController<RaVipCenterActivity> c = openVip();
        // ViscountTV selects the 8000-diamond tier; with 100 diamonds, confirming starts the
        // wallet, the balance stays 100 and the vip level stays 0.
        c.get().findViewById(R.id.ViscountTV).performClick();
        assertEquals("8000 diamonds", WalletScreens.text(c.get(), R.id.vipCostTV));
        c.get().findViewById(R.id.goToBuyVipTV).performClick();
        WalletScreens.confirm();
        Backend.await(() -> false, 2);
        assertEquals(RaWalletActivity.class.getName(), WalletScreens.next(c.get()).getComponent().getClassName());
        assertEquals(100, me.coin);
        assertEquals(0, Backend.start().getState().vip(me));
        c.pause().stop().destroy();
    }
}
