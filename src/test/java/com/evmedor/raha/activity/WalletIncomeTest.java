/*
 * Drives the income screen and the two exchange screens it opens. After each request it checks
 * balances both on the screens and in the backend's user records. Accounts are made with
 * signInNew(mobile, diamonds, income coins): the second number shows up as coin, and the third as
 * charmNum and as the income figure. exchange goes through the own-exchange screen, while
 * searchById and exchangeFor go through the find-by-ID dialogs to the exchange-for-others screen.
 * Each helper waits on the backend after confirming, so assertions made right after a call see the
 * settled state.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Income from the "me" drawer: my income coins, their exchange into my diamonds (not enough coins refused), and the
 * exchange into another user's diamonds found by ID (an unknown ID, myself and not enough coins refused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletIncomeTest {

    /**
     * Opens the income screen from the "me" drawer entry rl_income.
     */
    private static ActivityController<RaIncomeActivity> openIncome() throws Exception {
        return WalletScreens.fromDrawer(R.id.rl_income, RaIncomeActivity.class);
    }

    /** From income, "exchange diamonds", the tier at this position and the confirm dialog's OK. */
    private static ActivityController<RaExChangeDiamondActivity> exchange(ActivityController<RaIncomeActivity> income, int tier)
            throws Exception {
        income.get().findViewById(R.id.exchangeTV).performClick();
        // next is read right after the click, so it yields the screen that the click started, here
        // the own-exchange one.
        ActivityController<RaExChangeDiamondActivity> c =
                WalletScreens.open(WalletScreens.next(income.get()), RaExChangeDiamondActivity.class);
        RecyclerView tiers = c.get().findViewById(R.id.balance_recyclerview);
        // Three tiers are listed. Tier 1 turns 1000 income coins into 300 diamonds, as
        // exchangeIncomeCoinsForMyDiamonds shows.
        assertEquals(3, tiers.getAdapter().getItemCount());
        WalletScreens.row(tiers, tier).findViewById(R.id.layout_view).performClick();
        WalletScreens.confirm();
        // The condition is never true, so the full two units pass for the exchange request to be
        // answered before the screen is returned.
        Backend.await(() -> false, 2);
        return c;
    }

    @Test
    public void exchangeIncomeCoinsForMyDiamonds() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000301", 100, 5000);
        ActivityController<RaIncomeActivity> income = openIncome();
        assertEquals("5000", WalletScreens.text(income.get(), R.id.myCoinValTV));
        ActivityController<RaExChangeDiamondActivity> c = exchange(income, 1);
        assertEquals("Diamonds exchanged", Screens.toast());
        // The balances are 100 + 300 = 400 diamonds and 5000 − 1000 = 4000 income coins, both on
        // this screen and in the user record.
        assertEquals("400", WalletScreens.text(c.get(), R.id.balance_num_text));
        assertEquals("4000", WalletScreens.text(c.get(), R.id.charm_num_text));
        assertEquals(400, me.coin);
        assertEquals(4000, me.charmNum);
        c.pause().stop().destroy();
        // Resuming the income screen makes it load again, and after the wait it shows the lowered
        // 4000.
        income.resume();
        Backend.await(() -> false, 1);
        assertEquals("4000", WalletScreens.text(income.get(), R.id.myCoinValTV));
        income.pause().stop().destroy();
    }

    @Test
    public void notEnoughIncomeCoinsIsRefused() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000302", 100, 50);
        ActivityController<RaIncomeActivity> income = openIncome();
        // With only 50 income coins the first tier is refused and neither balance moves.
        ActivityController<RaExChangeDiamondActivity> c = exchange(income, 0);
        assertEquals("Exchange failed", Screens.toast());
        assertEquals(100, me.coin);
        assertEquals(50, me.charmNum);
        c.pause().stop().destroy();
        income.pause().stop().destroy();
    }

    /** From income, "exchange for others", "search with ID", the ID typed and OK. */
    private static void searchById(ActivityController<RaIncomeActivity> income, String id) throws Exception {
        income.get().findViewById(R.id.addUserLl).performClick();
        // The "exchange for others" click opens a menu dialog, so the latest dialog is that menu.
        // After "Search with ID" is pressed, the latest dialog is the search dialog.
        Dialog menu = ShadowDialog.getLatestDialog();
        WalletScreens.withText(menu.getWindow().getDecorView(), "Search with ID").performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // The ID field is found as the view whose text is empty, so it has to be looked up before
        // anything is typed into it.
        EditText field = (EditText) WalletScreens.withText(search.getWindow().getDecorView(), "");
        field.setText(id);
        WalletScreens.withText(search.getWindow().getDecorView(), "OK").performClick();
        Backend.await(() -> false, 2);
    }

    /** The exchange-for-others screen for the user found by ID, its tier at this position and the confirm dialog's OK. */
    private static void exchangeFor(ActivityController<RaIncomeActivity> income, String id, int tier) throws Exception {
        searchById(income, id);
        // This expects the search to have found a user and started this screen, which must show
        // the searched ID.
        ActivityController<RaRechargeCoinToDiaForOtherActivity> c =
                WalletScreens.open(WalletScreens.next(income.get()), RaRechargeCoinToDiaForOtherActivity.class);
        assertEquals("ID:" + id, WalletScreens.text(c.get(), R.id.idTV));
        RecyclerView tiers = c.get().findViewById(R.id.coinRV);
        WalletScreens.row(tiers, tier).performClick();
        WalletScreens.confirm();
        Backend.await(() -> false, 2);
        c.pause().stop().destroy();
    }

    @Test
    public void exchangeMyCoinsIntoAnotherUsersDiamondsFoundById() throws Exception {
        // The friend starts with 10 diamonds, the figure that exchangeForOthersRefusals asserts is
        // kept after a refusal.
        BackendState.User friend = Backend.start().getState().addUser("965526000304", "123456", "Receiver", 2, 10);
        BackendState.User me = WalletScreens.signInNew("965526000303", 0, 2000);
        ActivityController<RaIncomeActivity> income = openIncome();
        exchangeFor(income, friend.username, 1);
        // Tier 1 here takes 1000 income coins (2000 − 1000 = 1000) and gives the friend 300
        // diamonds (10 + 300 = 310).
        assertEquals("success", Screens.toast());
        assertEquals(1000, me.charmNum);
        assertEquals(310, friend.coin);
        income.pause().stop().destroy();
    }

    @Test
    public void exchangeForOthersRefusals() throws Exception {
        BackendState.User friend = Backend.start().getState().addUser("965526000306", "123456", "Receiver", 2, 10);
        BackendState.User me = WalletScreens.signInNew("965526000305", 0, 500);
        ActivityController<RaIncomeActivity> income = openIncome();
        // An unknown ID starts no screen and only shows the toast, so exchangeFor below can follow
        // on the same income screen.
        searchById(income, "999999");
        assertEquals("Please enter a valid ID", Screens.toast());
        // Searching one's own ID still opens the screen; the refusal comes only when the tier is
        // confirmed.
        exchangeFor(income, me.username, 0);
        assertEquals("You cannot exchange for yourself here", Screens.toast());
        // 500 income coins are under tier 1's 1000, so nothing moves: the account keeps 500 and
        // the friend keeps 10.
        exchangeFor(income, friend.username, 1);
        assertEquals("Not enough coins", Screens.toast());
        assertEquals(500, me.charmNum);
        assertEquals(10, friend.coin);
        income.pause().stop().destroy();
    }

    /** The wallet's coins tab, "recharge for others", a friend from the friends list, a tier and OK. */
    @Test
    public void exchangeForAFriendPickedFromTheList() throws Exception {
        BackendState.User friend = Backend.start().getState().addUser("965526000308", "123456", "Listed friend", 2, 0);
        BackendState.User me = WalletScreens.signInNew("965526000307", 0, 1000);
        // The follows are set in the records before the list opens, because its first load reads
        // them.
        me.follows.add(friend.ssId);
        friend.follows.add(me.ssId);
        ActivityController<RaWalletActivity> wallet = WalletScreens.fromDrawer(R.id.coinsLL, RaWalletActivity.class);
        // The coins tab shows the 1000 income coins given at sign-in.
        assertEquals("1000", WalletScreens.text(wallet.get().coinsFragment.getView(), R.id.tv_diamond_coin));
        wallet.get().coinsFragment.getView().findViewById(R.id.payForOthersLL).performClick();
        ActivityController<RaRechargeObjectListActivity> list =
                WalletScreens.open(WalletScreens.next(wallet.get()), RaRechargeObjectListActivity.class);
        RecyclerView friends = list.get().findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        assertEquals("Listed friend", WalletScreens.text(WalletScreens.row(friends, 0), R.id.nickTV));
        WalletScreens.row(friends, 0).performClick();
        ActivityController<RaRechargeCoinToDiaForOtherActivity> c =
                WalletScreens.open(WalletScreens.next(list.get()), RaRechargeCoinToDiaForOtherActivity.class);
        // Tier 0 here costs 100 income coins and gives 30 diamonds, so the balances go 1000 → 900
        // and 0 → 30.
        WalletScreens.row(c.get().findViewById(R.id.coinRV), 0).performClick();
        WalletScreens.confirm();
        Backend.await(() -> false, 2);
        assertEquals("success", Screens.toast());
        assertEquals(900, me.charmNum);
        assertEquals(30, friend.coin);
        c.pause().stop().destroy();
        list.pause().stop().destroy();
        wallet.pause().stop().destroy();
    }
}
