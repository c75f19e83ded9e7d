/*
 * Opens the games tab of RaMainTabNewActivity with review passed and checks one bet on the fruit
 * game. The test gives a signed-in player 1000 coins and steps the slot game to phase 1. It then
 * waits for the prizes, the pool and the coin options to load. A tap on the first prize must take
 * 100 coins and show the betting success toast.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The games tab after review: the fruit game with the stand-in's prizes and pool, and a bet from the tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FruitGameTabTest {

    /**
     * Torn down in close only when the test got as far as building it.
     */
    private ActivityController<RaMainTabNewActivity> tabs;

    @After
    public void close() throws Exception {
        // Lets pending requests finish before the activity is destroyed.
        Backend.settle();
        if (tabs != null) tabs.pause().stop().destroy();
    }

    @Test
    public void theGamesTabShowsTheFruitGameAndTakesABet() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("966522000901", "123456", "Fruit Player", 1, 1000);
        Backend.signIn("966522000901", "123456");
        // The review flag is set directly in the preferences rather than through passReview.
        AppPreferences.setBeforeReview(false);
        while (st.slotPhase != 1) st.slotNextPhase();
        // The slot game has been stepped until its phase is 1 before the tab opens, so the tab
        // sees that phase when it loads.
        tabs = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        tabs.get().findViewById(R.id.tv_main_tab_games).performClick();
        // A one-element array lets the lambda keep the prize view it found, because a lambda can
        // only capture effectively final locals.
        View[] prize = new View[1];
        // The game counts as shown once the first prize exists, reads "x2" and the pool text is no
        // longer empty, with up to 10 for it.
        assertTrue("the fruit game is not shown", Backend.await(() -> (prize[0] = tabs.get().findViewById(R.id.prize1)) != null
                && "x2".contentEquals(((TextView) prize[0].findViewById(R.id.tv_multiple)).getText())
                && ((TextView) tabs.get().findViewById(R.id.tv_prize_num)).getText().length() > 0, 10));
        assertEquals(String.valueOf(st.slotPool), ((TextView) tabs.get().findViewById(R.id.tv_prize_num)).getText().toString());
        // The coin options are ready once their view carries a Long tag; a bet placed before that
        // could not be made.
        assertTrue("no coin options", Backend.await(() -> tabs.get().findViewById(R.id.ll_coin1).getTag() instanceof Long, 5));
        prize[0].performClick();
        // The bet costs 100 of the player's 1000 coins.
        assertTrue("the bet was not taken", Backend.await(() -> me.coin == 900, 5));
        assertTrue(Backend.await(() -> tabs.get().getString(R.string.betting_success).equals(Screens.toast()), 5));
    }
}
