/*
 * Checks buying and wearing in the store reached from the drawer, after passReview makes the IDs
 * tab appear. tab takes a page's fragment from the pager adapter, and list finds that fragment's
 * list; for "mine" it first picks a page of the inner pager. buy taps an item, may pick a
 * different offer in the buy sheet, taps buy, confirms and waits. The tests read the toast, the
 * shared user's coin and username, and row texts. The paging test adds 20 frames and 20 unique IDs
 * to the shared state under its lock and always removes them in a finally block.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The store from the "me" drawer: cars and frames bought with diamonds show under "mine" and are worn from there; a
 * unique ID bought becomes the user's ID; too few diamonds lead to the recharge prompt, an ID being traded is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletStoreTest {

    /**
     * The positions of the store's pager pages, used as tab indexes by tab, list and buy.
     */
    private static final int CARS = 0, FRAMES = 1, IDS = 2, MINE = 3;

    /** The start's review check (the splash makes it; the store's unique IDs show only once this version passed review). */
    private static ActivityController<RaStoreActivity> openStore() throws Exception {
        // The review must pass before the store is opened, since its IDs tab shows only after
        // review.
        Backend.passReview();
        ActivityController<RaStoreActivity> c = WalletScreens.fromDrawer(R.id.rl_shop, RaStoreActivity.class);
        // An extra wait lets the tabs' first lists come back before any row is read.
        Backend.await(() -> false, 1);
        return c;
    }

    private static Fragment tab(ActivityController<RaStoreActivity> c, int i) {
        ViewPager pager = c.get().findViewById(R.id.vp_store_content);
        // list reads this fragment's view, so getItem has to return the fragment the pager already
        // shows; a new fragment would have no view.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** The list of a store tab (of "mine": its cars page, or its frames page). */
    private static RecyclerView list(ActivityController<RaStoreActivity> c, int i, int minePage) {
        View v = tab(c, i).getView();
        if (i == MINE) {
            ViewPager pages = v.findViewById(R.id.viewpager);
            // With two pages, minePage 0 takes child 1 and minePage 1 takes child 0.
            v = pages.getChildAt(pages.getChildCount() - 1 - minePage); // its adapter puts each page it adds first
        }
        return v.findViewById(R.id.recyclerView);
    }

    /** The position of the unique ID with this number in the IDs tab. */
    private static int idAt(ActivityController<RaStoreActivity> c, String number) {
        // Every row is laid out and read in order; the first whose number matches wins.
        RecyclerView ids = list(c, IDS, 0);
        for (int i = 0; i < ids.getAdapter().getItemCount(); i++) {
            if (number.equals(WalletScreens.text(WalletScreens.row(ids, i), R.id.goodIdTV))) {
                return i;
            }
        }
        // A missing number fails the test here rather than buying the wrong row.
        throw new AssertionError("no unique ID " + number);
    }

    /** Taps an item of a store tab, picks an offer of its buy sheet, taps "buy" and confirms. */
    private static void buy(ActivityController<RaStoreActivity> c, int tab, int position, int offer) throws Exception {
        // buy always reads page 0 of a tab, so it is never used on "mine".
        WalletScreens.row(list(c, tab, 0), position).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Offer 0 keeps the sheet's preselected offer; any other value taps that row of the
        // sheet's own list.
        if (offer > 0) {
            WalletScreens.row(sheet.findViewById(R.id.recyclerView), offer).performClick();
        }
        sheet.findViewById(R.id.buyTV).performClick();
        WalletScreens.confirm();
        Backend.await(() -> false, 2);
    }

    @Test
    public void buyACarAndAFrameThenWearTheCar() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000501", 3000, 0);
        ActivityController<RaStoreActivity> c = openStore();
        // Three cars, the first the Sports Car at 500 diamonds.
        assertEquals(3, list(c, CARS, 0).getAdapter().getItemCount());
        assertEquals("Sports Car", WalletScreens.text(WalletScreens.row(list(c, CARS, 0), 0), R.id.nameTV));
        assertEquals("500", WalletScreens.text(WalletScreens.row(list(c, CARS, 0), 0), R.id.valTV));
        buy(c, CARS, 0, 0);
        assertEquals("success", Screens.toast());
        // 3000 less the car's 500 gives 2500; the frame's second offer then takes 700 more,
        // leaving 1800.
        assertEquals(2500, me.coin);
        buy(c, FRAMES, 0, 1);
        assertEquals(1800, me.coin);

        RecyclerView myCars = list(c, MINE, 0);
        assertEquals(1, myCars.getAdapter().getItemCount());
        View car = WalletScreens.row(myCars, 0);
        assertEquals("Sports Car", WalletScreens.text(car, R.id.nameTV));
        assertEquals("6", WalletScreens.text(car, R.id.lastDateTV));
        // A bought car is not worn yet; tapping its row wears it, and the row is fetched again
        // afterwards rather than reusing car.
        assertEquals(View.GONE, car.findViewById(R.id.selectedIV).getVisibility());
        RecyclerView myFrames = list(c, MINE, 1);
        assertEquals("Rose Frame", WalletScreens.text(WalletScreens.row(myFrames, 0), R.id.nameTV));
        assertEquals("29", WalletScreens.text(WalletScreens.row(myFrames, 0), R.id.lastDateTV));

        car.performClick();
        Backend.await(() -> false, 2);
        assertEquals(View.VISIBLE, WalletScreens.row(list(c, MINE, 0), 0).findViewById(R.id.selectedIV).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void tooFewDiamondsForACarLeadToTheRechargePrompt() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000502", 100, 0);
        ActivityController<RaStoreActivity> c = openStore();
        buy(c, CARS, 0, 0);
        // With 100 diamonds the buy is refused by toast, and confirming the prompt starts the
        // wallet while the balance stays 100.
        assertEquals("Not enough diamonds, please recharge", Screens.toast());
        WalletScreens.confirm();
        assertEquals(RaWalletActivity.class.getName(), WalletScreens.next(c.get()).getComponent().getClassName());
        assertEquals(100, me.coin);
        c.pause().stop().destroy();
    }

    @Test
    public void buyAUniqueId() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000503", 6000, 0);
        ActivityController<RaStoreActivity> c = openStore();
        // 666666 costs 3000 of the 6000 diamonds and becomes the account's username.
        buy(c, IDS, idAt(c, "666666"), 0);
        assertEquals("success", Screens.toast());
        assertEquals(3000, me.coin);
        assertEquals("666666", me.username);
        c.pause().stop().destroy();
    }

    @Test
    public void uniqueIdRefusals() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000504", 100, 0);
        ActivityController<RaStoreActivity> c = openStore();
        // The first ID is refused as being traded, the second for too few diamonds; neither
        // changes the balance or the username, which still begins with "1".
        buy(c, IDS, idAt(c, "520520"), 0);
        assertEquals("Sorry, the unique ID is being traded", Screens.toast());
        buy(c, IDS, idAt(c, "888888"), 0);
        assertEquals("Not enough diamonds, please recharge", Screens.toast());
        assertEquals(100, me.coin);
        assertTrue(me.username.startsWith("1"));
        c.pause().stop().destroy();
    }

    /** Frames and unique IDs in pages of 20: pulling up at the end adds the next page, pulling down loads the first again. */
    @Test
    public void framesAndUniqueIdsPageOnAndRefreshFromTheStart() throws Exception {
        WalletScreens.signInNew("965526000505", 0, 0);
        BackendState st = Backend.start().getState();
        java.util.List<JSONObject> ids = new java.util.ArrayList<>();
        // The seeded items are added while holding the state object's lock, the same lock the
        // cleanup below takes.
        synchronized (st) {
            for (long i = 0; i < 20; i++) {
                // Each pass clones frame 101 under ids 1100 to 1119, and the first unique ID with
                // id 1100+i and number 771100+i, so both tabs hold more than one page.
                JSONObject frame = (JSONObject) st.commodities.get(101L).clone();
                frame.put("commodityId", 1100 + i);
                st.commodities.put(1100 + i, frame);
                JSONObject id = (JSONObject) st.goodNumbers.get(0).clone();
                id.put("id", 1100 + i);
                id.put("goodNumber", String.valueOf(771100 + i));
                id.put("state", 0);
                ids.add(id);
            }
            st.goodNumbers.addAll(ids);
        }
        try {
            ActivityController<RaStoreActivity> c = openStore();
            for (int tab : new int[]{FRAMES, IDS}) {
                RecyclerView items = list(c, tab, 0);
                // The list's parent is its refresh layout, which the pull-up and the refresh act
                // on.
                TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) items.getParent();
                assertEquals(20, items.getAdapter().getItemCount());
                Screens.pullUp(refresh);
                // A first page of 20 grows past 20 after pulling up; startRefresh then brings it
                // back to exactly 20.
                assertTrue("no next page", Backend.await(() -> items.getAdapter().getItemCount() > 20, 5));
                refresh.startRefresh();
                assertTrue(Backend.await(() -> !refresh.isRefreshing(), 5));
                assertEquals(20, items.getAdapter().getItemCount());
            }
            c.pause().stop().destroy();
        } finally {
            synchronized (st) {
                st.commodities.keySet().removeIf(id -> id >= 1100 && id < 1120);
                st.goodNumbers.removeAll(ids);
            }
        }
    }
}
