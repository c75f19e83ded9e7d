/*
 * Exercises the store screen's cars page, avatar-frame page and "mine" page, paying with diamonds
 * taken from the signed-in account's coin balance. buyFirstCar selects the first car, checks the
 * buy bar that the selection shows, buys and confirms, then waits for the backend. After a
 * purchase the car appears in the "mine" list, where tapping it marks it as worn. A selection made
 * on another page does not change what the cars page's bar buys, and a balance below the price is
 * refused with no charge.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * The older store (a screen nothing opens, started by its intent): a car chosen and bought with diamonds shows under
 * "mine" and is worn from there; too few diamonds are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletOldStoreTest {

    private static ActivityController<RaShopStoreActivity> open() throws Exception {
        // The screen is launched straight from its intent; each test signs in before calling this.
        return WalletScreens.open(new Intent(RuntimeEnvironment.getApplication(), RaShopStoreActivity.class), RaShopStoreActivity.class);
    }

    /** Chooses the first car, buys its days offer and confirms. */
    private static void buyFirstCar(ActivityController<RaShopStoreActivity> c) throws Exception {
        RecyclerView cars = c.get().findViewById(R.id.rv_mounts_page);
        assertEquals(3, cars.getAdapter().getItemCount());
        WalletScreens.row(cars, 0).performClick();
        // The bar is looked up from the cars list's grandparent, so it is the cars page's own bar
        // and not another page's.
        View bar = ((View) cars.getParent().getParent()).findViewById(R.id.ll_avatar_box_buy);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first car costs 500, and taking that from 3000 leaves 2500.
        assertEquals("500", WalletScreens.text(bar, R.id.tv_avatar_box_price));
        bar.findViewById(R.id.tv_avatar_box_price_buy).performClick();
        WalletScreens.confirm();
        Backend.await(() -> false, 2);
    }

    @Test
    public void buyACarThenWearIt() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000701", 3000, 0);
        ActivityController<RaShopStoreActivity> c = open();
        buyFirstCar(c);
        assertEquals(2500, me.coin);
        // The "mine" list lives in the first child of vp_2.
        RecyclerView mine = (RecyclerView) ((android.view.ViewGroup) c.get().findViewById(R.id.vp_2)).getChildAt(0).findViewById(R.id.rv_my_avatar_box);
        assertEquals(1, mine.getAdapter().getItemCount());
        View car = WalletScreens.row(mine, 0);
        assertEquals("Sports Car", WalletScreens.text(car, R.id.tv_my_avatar_box_item_name));
        // corner_ico stays invisible until the car is worn. After the tap and the backend's answer
        // it is visible on the refreshed row 0.
        assertEquals(View.INVISIBLE, car.findViewById(R.id.corner_ico).getVisibility());
        car.findViewById(R.id.item_linearLayout).performClick();
        Backend.await(() -> false, 2);
        assertEquals(View.VISIBLE, WalletScreens.row(mine, 0).findViewById(R.id.corner_ico).getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void theCarsPageBuysItsCarAfterAFrameWasChosen() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000703", 3000, 0);
        ActivityController<RaShopStoreActivity> c = open();
        RecyclerView cars = c.get().findViewById(R.id.rv_mounts_page);
        WalletScreens.row(cars, 0).performClick();
        RecyclerView frames = c.get().findViewById(R.id.rv_avatar_box);
        assertTrue(frames.getAdapter().getItemCount() > 0);
        // A frame is picked on the frames page after the car, yet the cars page's bar still
        // charges the car's 500.
        WalletScreens.row(frames, 0).performClick();
        View bar = ((View) cars.getParent().getParent()).findViewById(R.id.ll_avatar_box_buy);
        bar.findViewById(R.id.tv_avatar_box_price_buy).performClick();
        WalletScreens.confirm();
        Backend.await(() -> false, 2);
        assertEquals(2500, me.coin);
        c.pause().stop().destroy();
    }

    @Test
    public void tooFewDiamondsForACar() throws Exception {
        BackendState.User me = WalletScreens.signInNew("965526000702", 100, 0);
        ActivityController<RaShopStoreActivity> c = open();
        buyFirstCar(c);
        // 100 is under 500, so the toast asks for a recharge and the balance stays unchanged.
        assertEquals("Not enough diamonds, please recharge", Screens.toast());
        assertEquals(100, me.coin);
        c.pause().stop().destroy();
    }
}
