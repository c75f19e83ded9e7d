/*
 * Checks search from the home tab. fromTheHomeTab signs a new user in, opens the main tabs, clicks
 * the search icon and opens the intent it started. search sets the keyword and fires the
 * keyboard's search action, then waits two seconds for results; pane and rows read the rooms pane
 * (0) or users pane (1) by adapter item count. The tests check matches by name and by id, case
 * handling that differs between rooms and users, results cleared by a later keyword that matches
 * nothing, the empty keyword, and that opening a found room passes its id on.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.StandInRooms;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Searching rooms and users from the home tab's search: a keyword finds the stand-in's rooms by name or number
 * and its users by nickname or id; a keyword that matches nothing says so; an empty one searches nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
        StandInRooms.closeAll();
    }

    /** The search as the home tab's search field opens it (once the app has passed review). */
    private RaSearchActivity fromTheHomeTab(String mobile) throws Exception {
        Backend.start().getState().addUser(mobile, "123456", "Searcher " + mobile, 1, 0);
        Backend.signIn(mobile, "123456");
        // Set before the main tabs open, so the home tab is built with it already in effect.
        AppPreferences.setBeforeReview(false);
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        main.findViewById(R.id.iv_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RaSearchActivity.class.getName(), next.getComponent().getClassName());
        return screens.open(RaSearchActivity.class, next);
    }

    private static void search(RaSearchActivity s, String keyword) throws InterruptedException {
        EditText field = s.findViewById(R.id.et_search);
        field.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search key,
        // which is what starts the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> false, 2);
    }

    /** A pane of the search: 0 rooms, 1 users. */
    private static View pane(RaSearchActivity s, int index) {
        // getChildAt assumes both panes are attached as children in page order.
        return ((ViewPager) s.findViewById(R.id.viewPager)).getChildAt(index);
    }

    private static int rows(View pane) {
        // The adapter's item count needs no layout, so rows can be counted without measuring the
        // list.
        return ((RecyclerView) pane.findViewById(R.id.rv_recommend)).getAdapter().getItemCount();
    }

    @Test
    public void aKeywordFindsRoomsAndUsersByNameOrId() throws Exception {
        BackendState.User owner = Backend.start().getState().addUser("965518000301", "123456", "Zephyr Keeper", 2, 0);
        long crId = StandInRooms.make(owner, "Zephyr hall", 3);
        RaSearchActivity s = fromTheHomeTab("965518000302");

        // The lowercase keyword finds "Zephyr hall", so the room search ignores case; the next
        // search finds the same room by its number.
        search(s, "zephyr");
        assertEquals(1, rows(pane(s, 0)));
        assertEquals(View.GONE, pane(s, 0).findViewById(R.id.tv_no_search_result).getVisibility());
        search(s, String.valueOf(crId));
        assertEquals(1, rows(pane(s, 0)));

        // the users' tab repeats the keyword; then by the user's id
        ((com.google.android.material.tabs.TabLayout) s.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Backend.await(() -> false, 2);
        // Zero users for the lowercase "zephyr", while "Zephyr" below finds one: the user search
        // matches case.
        assertEquals(0, rows(pane(s, 1)));
        search(s, "Zephyr");
        assertEquals(1, rows(pane(s, 1)));
        // The same user is also found by username, the id field.
        search(s, owner.username);
        assertEquals(1, rows(pane(s, 1)));

        // a room found opens that room
        ((com.google.android.material.tabs.TabLayout) s.findViewById(R.id.tabLayout)).getTabAt(0).select();
        search(s, "zephyr");
        RecyclerView rooms = pane(s, 0).findViewById(R.id.rv_recommend);
        rooms.measure(0, 0);
        // View holders exist only after layout. 720 px is the 360dp width of the configured xhdpi
        // screen (360 × 2); without this, findViewHolderForAdapterPosition returns null.
        rooms.layout(0, 0, 720, 1000);
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A one-element array lets the lambda store the intent it polled, for the asserts after
        // the wait.
        Intent[] next = {null};
        assertTrue(Backend.await(() -> (next[0] = shadowOf(s).getNextStartedActivity()) != null, 10));
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // The room id is passed as a string extra, equal to the number the room was made with.
        assertEquals(String.valueOf(crId), next[0].getStringExtra("chatroomid"));
    }

    @Test
    public void aKeywordThatMatchesNoRoomAfterOneThatDidShowsNoneOfTheOldRooms() throws Exception {
        BackendState.User owner = Backend.start().getState().addUser("965518000304", "123456", "Quokka Keeper", 2, 0);
        StandInRooms.make(owner, "Quokka hall", 3);
        RaSearchActivity s = fromTheHomeTab("965518000305");

        search(s, "quokka");
        assertEquals(1, rows(pane(s, 0)));
        search(s, "no such room or person");
        // A keyword that matches nothing clears the earlier hit instead of leaving it listed.
        assertEquals(0, rows(pane(s, 0)));
        assertEquals(View.VISIBLE, pane(s, 0).findViewById(R.id.tv_no_search_result).getVisibility());
    }

    @Test
    public void aKeywordThatMatchesNothingSaysSoAndAnEmptyOneSearchesNothing() throws Exception {
        RaSearchActivity s = fromTheHomeTab("965518000303");
        search(s, "");
        // An empty keyword hides the results area and keeps the default content showing, so
        // nothing is searched.
        assertEquals(View.GONE, pane(s, 0).findViewById(R.id.refreshLayout).getVisibility());
        assertEquals(View.VISIBLE, pane(s, 0).findViewById(R.id.ll_content).getVisibility());

        search(s, "no such room or person");
        assertEquals(View.VISIBLE, pane(s, 0).findViewById(R.id.tv_no_search_result).getVisibility());
        assertEquals(0, rows(pane(s, 0)));
        ((com.google.android.material.tabs.TabLayout) s.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Backend.await(() -> false, 2);
        // Switching tabs runs the same keyword on users, and that pane reports no result as well.
        assertEquals(View.VISIBLE, pane(s, 1).findViewById(R.id.tv_no_search_result).getVisibility());
    }
}
