/*
 * Covers buying diamonds through Google Play Billing on the newer and older wallet screens, and
 * the friends list used to pay for others. With no store present, clicking a tier ends in the "not
 * ready" toast and leaves every balance as it was. storeCompletes feeds the app's purchases
 * listener directly. The backend credits a purchase only when it issued that order through
 * storePurchase, and only the first time the order is reported. Balances are checked both in the
 * user record (coin) and on screen, so each check waits for the request to finish and the screen
 * to redraw.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.pay.GooglePlayPay;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The wallet from the "me" drawer: the diamond balance and the recharge tiers; a tier's purchase goes to the billing
 * service, which answers unpaid here (no store is installed); a purchase the store completes (played by the test) is
 * reported, verified by the stand-in backend and credited once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletRechargeTest {

    /** Hands the app's purchase listener what the store hands it when a purchase completes. */
    private static void storeCompletes(String purchaseJson) throws Exception {
        // Response code 0 is BillingResponseCode.OK, so the listener treats the list as completed
        // purchases.
        GooglePlayPay.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(purchaseJson, "")));
    }

    private static ActivityController<RaWalletActivity> openWallet() throws Exception {
        ActivityController<RaWalletActivity> c = WalletScreens.fromDrawer(R.id.walletLL, RaWalletActivity.class);
        // The tiers come from the backend, so the wallet is returned once they are listed or once
        // five units have passed.
        Backend.await(() -> ((RecyclerView) c.get().findViewById(R.id.diaRecyclerView)).getAdapter().getItemCount() > 0, 5);
        return c;
    }

    @Test
    public void tierGoesToTheUnpaidStoreAndAStorePurchaseIsCredited() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000101", 3000, 0);
        ActivityController<RaWalletActivity> c = openWallet();
        RaWalletActivity a = c.get();
        // The diamonds tab is the one shown first.
        assertTrue(a.diamondFragment.isVisible());
        assertEquals("3000", WalletScreens.text(a.diamondFragment.getView(), R.id.tv_diamond_coin));
        RecyclerView tiers = a.diamondFragment.getView().findViewById(R.id.diaRecyclerView);
        assertEquals(6, tiers.getAdapter().getItemCount());
        // Tier 1's label reads 300, the same amount that is credited for raha.diamonds.300 below.
        assertEquals("300", WalletScreens.text(WalletScreens.row(tiers, 1), R.id.tv_coin_usd));

        WalletScreens.row(tiers, 1).findViewById(R.id.layout_view).performClick();
        Backend.await(() -> false, 1);
        // The click charges nothing: with billing unavailable only the toast appears, and the coin
        // balance stays at 3000.
        assertEquals("Pay Service not ready, wait minutes", Screens.toast());
        assertEquals(3000, me.coin);

        BackendState st = Backend.start().getState();
        // storePurchase records an order that the backend will accept and returns it as JSON. That
        // JSON then reaches the app the same way a store callback would.
        storeCompletes(st.storePurchase("raha.diamonds.300").toJSONString());
        // Waits until the backend has credited the 300 diamonds: 3000 + 300 = 3300.
        assertTrue(Backend.await(() -> me.coin == 3300, 5));
        // A further wait lets the screen reload the balance after the record has changed.
        Backend.await(() -> false, 1);
        assertEquals("3300", WalletScreens.text(a.diamondFragment.getView(), R.id.tv_diamond_coin));
        c.pause().stop().destroy();
    }

    @Test
    public void aPurchaseTheStoreDoesNotHoldIsNotCredited() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000102", 3000, 0);
        ActivityController<RaWalletActivity> c = openWallet();
        // This order was never issued through storePurchase, so it is not credited and the balance
        // stays at 3000.
        storeCompletes("{\"orderId\":\"GPA.0000-forged\",\"packageName\":\"com.evmedor.raha\",\"productId\":\"raha.diamonds.6800\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"forged\"}");
        Backend.await(() -> false, 3);
        assertEquals(3000, me.coin);
        assertEquals("3000", WalletScreens.text(c.get().diamondFragment.getView(), R.id.tv_diamond_coin));
        c.pause().stop().destroy();
    }

    @Test
    public void anOrderReportedTwiceIsCreditedOnce() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000103", 0, 0);
        ActivityController<RaWalletActivity> c = openWallet();
        String purchase = Backend.start().getState().storePurchase("raha.diamonds.60").toJSONString();
        storeCompletes(purchase);
        assertTrue(Backend.await(() -> me.coin == 60, 5));
        // The same order is reported again. The wait gives a second credit time to appear, and
        // none does.
        storeCompletes(purchase);
        Backend.await(() -> false, 3);
        assertEquals(60, me.coin);
        assertEquals("60", WalletScreens.text(c.get().diamondFragment.getView(), R.id.tv_diamond_coin));
        c.pause().stop().destroy();
    }

    /** The older wallet screen (nothing opens it; started by its intent): balance, tiers, a tier's purchase answered unpaid. */
    @Test
    public void theOldWalletScreenGoesToTheUnpaidStoreToo() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000104", 700, 0);
        ActivityController<RaMyWalletActivity> c = WalletScreens.open(
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), RaMyWalletActivity.class), RaMyWalletActivity.class);
        // The older screen shows the balance in tv_balance and a discount offer priced "USD
        // 4.99", with two spaces.
        assertEquals("700", WalletScreens.text(c.get(), R.id.tv_balance));
        assertEquals(android.view.View.VISIBLE, c.get().findViewById(R.id.discountLL).getVisibility());
        assertEquals("USD  4.99", WalletScreens.text(c.get(), R.id.discountCostTV));
        RecyclerView tiers = c.get().findViewById(R.id.rv_coins);
        assertEquals(6, tiers.getAdapter().getItemCount());
        // Clicking tier 0 gives the same unpaid toast as on the newer wallet.
        WalletScreens.row(tiers, 0).findViewById(R.id.layout_view).performClick();
        Backend.await(() -> false, 1);
        assertEquals("Pay Service not ready, wait minutes", Screens.toast());
        assertEquals(700, me.coin);
        c.pause().stop().destroy();
    }

    /** From the older wallet: "recharge for others", a friend from the list, a tier: the purchase for the friend goes unpaid. */
    @Test
    public void aRechargeForAFriendGoesToTheUnpaidStore() throws Exception {
        BackendState.User friend = Backend.start().getState().addUser("965526000106", "123456", "Paid-for friend", 2, 0);
        BackendState.User me = WalletScreens.signInNew("965526000105", 100, 0);
        // The two accounts follow each other before the wallet opens, which makes the friend the
        // first row of the friends page.
        me.follows.add(friend.ssId);
        friend.follows.add(me.ssId);
        ActivityController<RaMyWalletActivity> wallet = WalletScreens.open(
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), RaMyWalletActivity.class), RaMyWalletActivity.class);
        wallet.get().findViewById(R.id.rechargeListTV).performClick();
        ActivityController<RaRechargeObjectListActivity> list =
                WalletScreens.open(WalletScreens.next(wallet.get()), RaRechargeObjectListActivity.class);
        RecyclerView friends = list.get().findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        WalletScreens.row(friends, 0).performClick();
        ActivityController<RaRechargeForOthersActivity> c =
                WalletScreens.open(WalletScreens.next(list.get()), RaRechargeForOthersActivity.class);
        // This screen labels the friend by ssId, whereas the income flow's screen showed the
        // searched username.
        assertEquals("ID:" + friend.ssId, WalletScreens.text(c.get(), R.id.idTV));
        // This is tier 2, and the friend's balance stays at 0 because nothing was paid.
        WalletScreens.row(c.get().findViewById(R.id.coinRV), 2).findViewById(R.id.layout_view).performClick();
        Backend.await(() -> false, 1);
        assertEquals("Pay Service not ready, wait minutes", Screens.toast());
        assertEquals(0, friend.coin);
        c.pause().stop().destroy();
        list.pause().stop().destroy();
        wallet.pause().stop().destroy();
    }

    /** Friends to recharge for, in pages of 30: pulling up at the end adds the next page, pulling down loads the first again. */
    @Test
    public void theFriendsListPagesOnAndRefreshesFromTheStart() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000107", 0, 0);
        for (int i = 0; i < 31; i++) {
            // These accounts have no mobile number or password, which is still enough for them to
            // be listed as friends. The 31 accounts are one more than a page holds.
            BackendState.User friend = Backend.start().getState().addUser(null, null, "Listed friend " + i, 2, 0);
            me.follows.add(friend.ssId);
            friend.follows.add(me.ssId);
        }
        ActivityController<RaRechargeObjectListActivity> c = WalletScreens.open(
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), RaRechargeObjectListActivity.class),
                RaRechargeObjectListActivity.class);
        androidx.viewpager.widget.ViewPager pager = c.get().findViewById(R.id.viewPager);
        // The friends page is the pager adapter's item 0, and its view holds both the list and the
        // refresh layout.
        android.view.View friendsPage = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView friends = friendsPage.findViewById(R.id.recyclerView);
        TwinklingRefreshLayout refresh = friendsPage.findViewById(R.id.refreshLayout);
        // Only the first page of 30 is loaded at first.
        assertEquals(30, friends.getAdapter().getItemCount());
        Screens.pullUp(refresh);
        // Pulling up past the end fetches page two, which holds the one remaining friend.
        assertTrue("no next page", Backend.await(() -> friends.getAdapter().getItemCount() == 31, 5));
        refresh.startRefresh();
        // A pull-down refresh reloads from page one and replaces the list rather than adding to
        // it, so the count returns to 30.
        assertTrue(Backend.await(() -> !refresh.isRefreshing(), 5));
        assertEquals(30, friends.getAdapter().getItemCount());
        c.pause().stop().destroy();
    }
}
