/*
 * Tests the country screens under Robolectric. Before each test the review is marked passed and
 * StandInRooms.closeOthers runs; after each test the screens and StandInRooms' rooms are closed.
 * hotTab opens the main tabs and finds the hot tab among the children of the fragment tagged
 * "main_tab_0". Each test taps a flag or a row, reads the started intent or the result intent
 * through shadowOf, and checks its country extras. The country page and the country list are
 * opened with those intents, as the app would open them.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new.TabHotFragment;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.StandInRooms;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Countries: the hot tab's flags (the country with the most rooms first) open a country's page with its top
 * three rooms of the week, its top people and its rooms; "more" lists every country, a flag opens that country; the
 * country list (its hot five, then all) returns the country picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CountryRoomsTest {

    private final Screens screens = new Screens();

    /**
     * Review is set as passed before each test; the hot tab's flags and country page are checked
     * in that mode.
     */
    @Before
    public void passedReview() throws Exception {
        AppPreferences.setBeforeReview(false);
        StandInRooms.closeOthers();
    }

    @After
    public void close() {
        screens.close();
        StandInRooms.closeAll();
    }

    /**
     * The home fragment is looked up by its tag, and the first TabHotFragment among its children
     * is returned. Without one the test fails with "no hot tab".
     */
    private TabHotFragment hotTab() throws InterruptedException {
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof TabHotFragment) {
                return (TabHotFragment) f;
            }
        }
        throw new AssertionError("no hot tab");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aFlagOpensItsCountrysTopRoomsPeopleAndRooms() throws Exception {
        // Two users are added to the backend's state: one sends the gift and the other hosts the
        // room.
        BackendState.User giver = Backend.start().getState().addUser("965518000501", "123456", "Flag Giver", 1, 0);
        BackendState.User host = Backend.start().getState().addUser("965518000502", "123456", "Flag Host", 2, 0);
        long crId = StandInRooms.make(host, "Desert stage", 3);
        // A gift sent in that room at the current time is expected to put "Desert stage" first
        // among the country's rooms of the week, as the top1 check below shows.
        StandInRooms.giftSent(giver, host, 3, 5_000_000_000L, crId, System.currentTimeMillis());
        Backend.signIn("965518000501", "123456");

        TabHotFragment hot = hotTab();
        LinearLayout flags = hot.getView().findViewById(R.id.countriesLL);
        // Six flags are expected. The first flag's intent must carry 966, the country titled
        // "Saudi Arabia".
        assertEquals(6, flags.getChildCount());
        flags.getChildAt(0).performClick();
        Intent next = shadowOf(hot.getActivity()).getNextStartedActivity();
        assertEquals(RaCountryRankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(966, next.getIntExtra("countryCode", 0));

        RaCountryRankActivity country = screens.open(RaCountryRankActivity.class, next);
        assertEquals("Saudi Arabia", text(country, R.id.titleTV));
        assertEquals("Desert stage", text(country, R.id.top1NickTV));
        // The dump of the room list doubles as the assertion message, so a failure prints the rows
        // that were there.
        String rooms = ViewTree.dump(country.findViewById(R.id.roomRV));
        assertTrue(rooms, rooms.contains("Desert stage") && rooms.contains("Raha Tester's room"));
        RecyclerView list = country.findViewById(R.id.roomRV);
        assertTrue(list.getAdapter().getItemCount() >= 3);
    }

    @Test
    public void moreListsEveryCountryAndAFlagOpensIt() throws Exception {
        Backend.start().getState().addUser("965518000503", "123456", "Flag Browser", 1, 0);
        Backend.signIn("965518000503", "123456");
        TabHotFragment hot = hotTab();
        // The "more" entrance starts the country list screen, checked by its intent's class.
        hot.getView().findViewById(R.id.moreCountriesEntranceIV).performClick();
        Intent next = shadowOf(hot.getActivity()).getNextStartedActivity();
        assertEquals(RaControyListActivity.class.getName(), next.getComponent().getClassName());

        RaControyListActivity all = screens.open(RaControyListActivity.class, next);
        RecyclerView grid = all.findViewById(R.id.rl_country_list);
        // Six countries, the same count as the hot tab's flags.
        assertEquals(6, grid.getAdapter().getItemCount());
        // Both measure specs are unspecified, and a 720 by 1200 layout binds all six cells before
        // they are read by position.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1200);
        View egypt = null;
        for (int i = 0; i < 6; i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            if ("Egypt".equals(((TextView) cell.findViewById(R.id.country_name)).getText().toString())) {
                egypt = cell;
            }
        }
        // The flag icon inside Egypt's cell, not the cell itself, starts the country page. Its
        // intent carries code 20 and the name.
        egypt.findViewById(R.id.flag_icon).performClick();
        Intent country = shadowOf(all).getNextStartedActivity();
        assertEquals(RaCountryRankActivity.class.getName(), country.getComponent().getClassName());
        assertEquals(20, country.getIntExtra("countryCode", 0));
        assertEquals("Egypt", country.getStringExtra("countryName"));
    }

    @Test
    public void theCountryListShowsTheHotFiveThenAllAndReturnsThePick() throws Exception {
        // Signs in as a user already in the backend's state, so no user is added.
        Backend.signIn("966500000001", "123456");
        CountryListActivity list = screens.open(CountryListActivity.class, new Intent(), 0);
        RecyclerView rows = list.findViewById(R.id.cityRecyclerView);
        // More than five rows means the full list has arrived after the hot five.
        assertTrue("no countries", Backend.await(() -> rows.getAdapter().getItemCount() > 5, 10));
        // A 4000-tall layout binds every row as a child. The size check below confirms that no row
        // was left unbound.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 4000);
        java.util.List<String> names = new java.util.ArrayList<>();
        View egypt = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) rows.getChildAt(i);
            // The second child of each row is its name text.
            names.add(((TextView) row.getChildAt(1)).getText().toString());
            // Egypt is taken only from index 5 on, that is from the full list rather than the hot
            // five.
            egypt = i >= 5 && names.get(i).equals("Egypt") ? row : egypt;
        }
        assertEquals(rows.getAdapter().getItemCount(), names.size());
        // The rows at positions 5 to 9 must repeat the hot five at positions 0 to 4, so the hot
        // five are the first five of the full list.
        assertEquals(names.subList(0, 5), names.subList(5, 10));
        egypt.performClick();
        // Picking a country finishes the list and returns "cityName" and "countryCode", with the
        // code as the string "20".
        assertTrue(list.isFinishing());
        assertEquals("Egypt", shadowOf(list).getResultIntent().getStringExtra("cityName"));
        assertEquals("20", shadowOf(list).getResultIntent().getStringExtra("countryCode"));
    }
}
