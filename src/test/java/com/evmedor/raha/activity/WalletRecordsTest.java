/*
 * Checks the record lists reached through the wallet, each read from a seeded or freshly made
 * account without changing it. openList walks from the drawer's wallet screen to its details
 * screen and on to the list a details row starts, destroying each earlier screen, then waits for
 * the list's refresh to end. The tests count the adapter's items and read row texts through
 * WalletScreens helpers, which lay a list out so its rows bind. The profit records skip that walk
 * and are started straight from an intent carrying profitType.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.GoldCoinTimerDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wallet's records (diamonds, gift income with its date filter, recharges with their total) from the wallet's
 * "Details", and the profit and withdraw records; the seeded account's records are only read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletRecordsTest {

    /** Taps a row of the wallet's details screen and opens the record list it starts. */
    private static ActivityController<RaDetailListActivity> openList(int rowId) throws Exception {
        // fromDrawer returns a screen that is already set up and laid out, so the details text can
        // be tapped at once.
        ActivityController<RaWalletActivity> wallet = WalletScreens.fromDrawer(R.id.walletLL, RaWalletActivity.class);
        wallet.get().findViewById(R.id.tv_dia_detail).performClick();
        ActivityController<RaWalletDetailActivity> details = WalletScreens.open(WalletScreens.next(wallet.get()), RaWalletDetailActivity.class);
        details.get().findViewById(rowId).performClick();
        // The list's intent is captured while the details screen still exists, because next()
        // reads it from that activity's shadow.
        Intent list = WalletScreens.next(details.get());
        // Both earlier screens are torn down before the list is built, so the list is the only
        // screen of this walk still alive when the tests read it.
        details.pause().stop().destroy();
        wallet.pause().stop().destroy();
        ActivityController<RaDetailListActivity> c = WalletScreens.open(list, RaDetailListActivity.class);
        // The wait's result is not checked: a list still refreshing after it is returned as it is,
        // and the count assertions fail instead.
        Backend.await(() -> !refresh(c).isRefreshing(), 5);
        return c;
    }

    /**
     * The refresh layout around the list; its isRefreshing flag is what openList and the date
     * filter wait on before counting rows.
     */
    private static TwinklingRefreshLayout refresh(ActivityController<RaDetailListActivity> c) {
        return c.get().findViewById(R.id.mRefreshLayout);
    }

    private static RecyclerView rows(ActivityController<RaDetailListActivity> c) {
        return c.get().findViewById(R.id.rl_detail_list);
    }

    @Test
    public void diamondGiftIncomeAndRechargeRecordsWithTheDateFilter() throws Exception {
        Backend.signIn("966500000001", "123456");
        ActivityController<RaDetailListActivity> diamonds = openList(R.id.gift_detail);
        assertEquals("Diamond details", WalletScreens.text(diamonds.get(), R.id.detail_name));
        // The gift_detail row opens the list titled "Diamond details": two rows, the first a spend
        // of 50 and the second a gain of 620.
        RecyclerView list = rows(diamonds);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Gift Rose x5", WalletScreens.text(WalletScreens.row(list, 0), R.id.profit_title));
        assertEquals("-50", WalletScreens.text(WalletScreens.row(list, 0), R.id.profit_value));
        assertEquals("620", WalletScreens.text(WalletScreens.row(list, 1), R.id.profit_value));
        diamonds.pause().stop().destroy();

        ActivityController<RaDetailListActivity> recharges = openList(R.id.recharge_detail);
        // Only the recharge list shows the bottom bar, with its total of 9.99 over its single row.
        assertEquals(View.VISIBLE, recharges.get().findViewById(R.id.bottom_layout).getVisibility());
        assertEquals("9.99", WalletScreens.text(recharges.get(), R.id.totalCoin));
        assertEquals(1, rows(recharges).getAdapter().getItemCount());
        recharges.pause().stop().destroy();

        ActivityController<RaDetailListActivity> income = openList(R.id.diamonds_detail);
        assertEquals(2, rows(income).getAdapter().getItemCount());
        // The timer button shows the filter dialog; it is taken as the latest dialog and its type
        // is checked before its ids are used.
        income.get().findViewById(R.id.timerBtn).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter instanceof GoldCoinTimerDialog);
        // Picking item2 and then checkData reloads the list, so the refresh is awaited again
        // before the count drops from 2 to 1.
        filter.findViewById(R.id.item2).performClick();
        filter.findViewById(R.id.checkData).performClick();
        Backend.await(() -> !refresh(income).isRefreshing(), 5);
        assertEquals(1, rows(income).getAdapter().getItemCount());
        assertEquals("Gift Heart x3", WalletScreens.text(WalletScreens.row(rows(income), 0), R.id.profit_title));
        income.pause().stop().destroy();
    }

    @Test
    public void aNewAccountSeesNoRecords() throws Exception {
        // A fresh account with 0 diamonds and 0 income coins; its empty list still reports one
        // item, a placeholder matched by its text in the view dump because it has no id to read.
        WalletScreens.signInNew("965526000201", 0, 0);
        ActivityController<RaDetailListActivity> diamonds = openList(R.id.gift_detail);
        RecyclerView list = rows(diamonds);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(ViewTree.dump(WalletScreens.row(list, 0)).contains("text=\"Nothing here yet\""));
        diamonds.pause().stop().destroy();
    }

    @Test
    public void profitAndWithdrawRecords() throws Exception {
        Backend.signIn("966500000001", "123456");
        // Type 1 and type 2 each open their own screen with exactly one row; the type picks which
        // amount and description that row must show.
        for (int type = 1; type <= 2; type++) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), RaProfitRecordActivity.class).putExtra("profitType", type);
            ActivityController<RaProfitRecordActivity> c = WalletScreens.open(i, RaProfitRecordActivity.class);
            RecyclerView list = c.get().findViewById(R.id.recycler_income);
            assertEquals(1, list.getAdapter().getItemCount());
            View row = WalletScreens.row(list, 0);
            assertEquals(type == 1 ? "-120元" : "-50元", WalletScreens.text(row, R.id.tv_price));
            assertEquals(type == 1 ? "银行卡：Al Rajhi Bank(4321)" : "支付宝：6214****", WalletScreens.text(row, R.id.tv_desc));
            c.pause().stop().destroy();
        }
    }
}
