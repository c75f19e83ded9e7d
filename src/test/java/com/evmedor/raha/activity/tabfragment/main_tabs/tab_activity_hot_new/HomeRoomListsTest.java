/*
 * Drives the app's main screens under Robolectric against the local server that Backend runs. Each
 * test adds its own users and rooms through BackendState, signs in, and opens a screen through
 * Screens. It then polls the screen's adapters with Backend.await until the expected rooms are
 * listed. Rooms made through room() are kept in made, so that close() can quiet them after the
 * test, and passedReview() runs before each test. Helpers find the home tab's child fragments,
 * read a RecyclerView's rows from its BaseListAdapter, and play a finger drag for pull-to-load.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaFragmentBoxActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.StandInRooms;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.widget.adapter.BaseListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's room lists, as a user sees them once the app has passed review: the popular rooms of the
 * hot tab's tag in pages (a pull up loads the next, a pull down starts again), the group tab's own room before the
 * rooms visited, the topic rooms of a topic with the count and fast match; and my own room entered from the home
 * tab's button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeRoomListsTest {

    /**
     * A single Screens serves each test: the test opens its activities through it, and close()
     * calls its close() before it resets the rooms.
     */
    private final Screens screens = new Screens();
    /** Rooms a test made: they leave the lists afterwards (closed, out of every topic, no longer busy). */
    private final List<BackendState.Room> made = new ArrayList<>();

    @Before
    public void passedReview() throws Exception {
        // The tests expect the lists shown after review, so this flag is cleared before any screen
        // opens.
        AppPreferences.setBeforeReview(false);
        StandInRooms.closeOthers();
    }

    @After
    public void close() {
        screens.close();
        // Each room this test made is reset to no online users and the common show type, so a busy
        // or topic room from one test doesn't lead or join a topic in the next.
        for (BackendState.Room r : made) {
            r.onlineNum = 0;
            r.showType = "common";
        }
        StandInRooms.closeAll();
    }

    private BackendState.Room room(String mobile, String nickname, String title, long tag) throws Exception {
        // Each call adds a new user with the password the tests sign in with, then makes one room
        // of the given title and tag. The room is read back as the first of that user's rooms, so
        // every call needs a mobile number of its own.
        BackendState.User u = Backend.start().getState().addUser(mobile, "123456", nickname, 1, 0);
        StandInRooms.make(u, title, tag);
        BackendState.Room r = Backend.start().getState().roomsOf(u).get(0);
        made.add(r);
        return r;
    }

    private static <T extends Fragment> T child(RaMainTabNewActivity main, Class<T> type) {
        // The home tab is the fragment tagged main_tab_0 in the activity's manager, and its lists
        // are fragments of its child manager. The first child of the requested type is returned,
        // and the test fails when none is attached.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<ChatRoomInfoDomain> rooms(View list) {
        // This is an unchecked cast: the view must be a RecyclerView whose adapter is a
        // BaseListAdapter of ChatRoomInfoDomain.
        return ((BaseListAdapter<ChatRoomInfoDomain, ?>) ((RecyclerView) list).getAdapter()).getList();
    }

    /** A finger's drag over the view from one height to another. */
    private static void drag(View v, int fromY, int toY) {
        // Every event shares the down time t, and each of the four moves goes a quarter of the
        // way. A drag from 900 to 200 passes 725, 550, 375 and 200 at t+10 to t+40 ms, and the up
        // comes at t+50.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void popularRoomsComeInPagesOfTheirTagAndAPullDownStartsAgain() throws Exception {
        // Eleven rooms of tag 1 get the mobiles 965518000201 to 965518000211 through the %02d pad.
        // That is more than the ten rows of a first page (4 + 6), so at least one of them can only
        // come with a second page.
        for (int i = 1; i <= 11; i++) {
            room(String.format("9655180002%02d", i), "Pager " + i, "Paging room " + i, 1);
        }
        // A room of tag 2, which must never appear among the hot tab's tag-1 rooms.
        BackendState.Room otherTag = room("965518000220", "Pager music", "Music room", 2);
        Backend.start().getState().addUser("965518000221", "123456", "Popular Viewer", 1, 0);
        // The viewer owns no room, so every listed room belongs to someone else.
        Backend.signIn("965518000221", "123456");
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        TabHotFragment hot = child(main, TabHotFragment.class);
        View first = hot.getView().findViewById(R.id.roomRecycler1);
        View second = hot.getView().findViewById(R.id.roomRecycler2);
        // The first page splits into four rows in the upper grid and six in the lower. await runs
        // the looper for up to 5 s of counted time until both sizes hold.
        assertTrue(Backend.await(() -> rooms(first).size() == 4 && rooms(second).size() == 6, 5));

        // at the foot of the list a pull up loads the next page
        hot.getView().findViewById(R.id.nsv).scrollTo(0, 100000);
        // The upward drag goes to the refresh layout itself, with the outer scroll view already at
        // its end. The assert then waits for the lower grid to grow past its six rows.
        drag(hot.refreshLayout, 900, 200);
        assertTrue("no next page", Backend.await(() -> rooms(second).size() > 6, 5));
        List<String> titles = new ArrayList<>();
        for (ChatRoomInfoDomain r : rooms(first)) titles.add(r.getRoomTitle());
        for (ChatRoomInfoDomain r : rooms(second)) titles.add(r.getRoomTitle());
        // The rows of both grids together must include the eleventh room and exclude the tag-2
        // room.
        assertTrue(titles.toString(), titles.contains("Paging room 11"));
        assertTrue(titles.toString(), !titles.contains(otherTag.roomTitle));

        // a room that got busy leads the list after a pull down
        made.get(10).onlineNum = 199;
        // made.get(10) is the eleventh room made, Paging room 11. With 199 online it is expected
        // to sort first once the list starts again from the top.
        hot.getView().findViewById(R.id.nsv).scrollTo(0, 0);
        // startRefresh runs the pull-down load without a drag, and the wait ends when the layout
        // stops refreshing.
        hot.refreshLayout.startRefresh();
        assertTrue(Backend.await(() -> !hot.refreshLayout.isRefreshing(), 5));
        assertEquals("Paging room 11", rooms(first).get(0).getRoomTitle());
        // The upper grid still has four rows, so the pull down replaced the rows instead of
        // appending a page.
        assertEquals(4, rooms(first).size());
    }

    @Test
    public void aNextPageFillsTheLowerGridThatShowedItsEmptyPlaceholder() throws Exception {
        // with the stand-in's two seeded rooms, four: all in the upper grid, the lower one shows its placeholder
        room("965518000261", "Four 1", "Four room 1", 1);
        room("965518000262", "Four 2", "Four room 2", 1);
        Backend.start().getState().addUser("965518000263", "123456", "Four Viewer", 1, 0);
        Backend.signIn("965518000263", "123456");
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        TabHotFragment hot = child(main, TabHotFragment.class);
        View first = hot.getView().findViewById(R.id.roomRecycler1);
        RecyclerView second = hot.getView().findViewById(R.id.roomRecycler2);
        // An empty lower grid still has one child view, its placeholder, which is what a child
        // count of 1 with an empty list checks.
        assertTrue(Backend.await(() -> rooms(first).size() == 4 && rooms(second).isEmpty() && second.getChildCount() == 1, 5));

        // a room opened since then comes with the next page, in place of the placeholder
        room("965518000264", "Four late", "Late room", 1);
        // This room was added after the first page loaded, so only a next page can bring it.
        hot.getView().findViewById(R.id.nsv).scrollTo(0, 100000);
        drag(hot.refreshLayout, 900, 200);
        assertTrue(Backend.await(() -> rooms(second).size() == 1, 5));
        // settle lets pending requests and their posted work finish before the children are
        // counted. One child with one row means the room took the placeholder's place instead of
        // joining it.
        Backend.settle();
        assertEquals(1, second.getChildCount());
    }

    @Test
    public void theGroupTabShowsMyRoomBeforeTheRoomsIVisited() throws Exception {
        BackendState.Room mine = room("965518000230", "Group Visitor", "My own den", 3);
        // Two visited room ids go on the owner, so the list should hold the own room plus these
        // two: three rows in all.
        mine.owner.visitedRooms.add(200002L);
        mine.owner.visitedRooms.add(200001L);
        Backend.signIn("965518000230", "123456");
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        View list = child(main, TabGroupFragment.class).getView().findViewById(R.id.hot_item_recycler);
        assertTrue(Backend.await(() -> rooms(list).size() == 3, 5));
        // The own room comes first and is flagged by isMyRoomCheck, and the visited rooms follow
        // in the order these asserts fix.
        assertEquals("My own den", rooms(list).get(0).getRoomTitle());
        assertTrue(rooms(list).get(0).isMyRoomCheck());
        assertEquals("Raha Friend's room", rooms(list).get(1).getRoomTitle());
        assertEquals("Raha Tester's room", rooms(list).get(2).getRoomTitle());
    }

    @Test
    public void aTopicListsItsRoomsAndFastMatchEntersTheBusiest() throws Exception {
        BackendState.Room topic = room("965518000240", "Topic Owner", "Topic Owner's room", 4);
        // The room becomes a topic room of topic tag 1, titled Topic lounge, with 150 online.
        // close() later resets its showType and onlineNum.
        topic.showType = "topic";
        topic.topicTagId = 1;
        topic.topicRoomTitle = "Topic lounge";
        topic.onlineNum = 150;
        Backend.start().getState().addUser("965518000241", "123456", "Topic Visitor", 1, 0);
        Backend.signIn("965518000241", "123456");
        // The box activity opened with type 5 is expected to show this topic, so its online count
        // and title are checked in the window's views.
        RaFragmentBoxActivity tab = screens.open(RaFragmentBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaFragmentBoxActivity.class).putExtra("type", 5));
        TextView online = tab.findViewById(R.id.immediateOnlineNumTV);
        // Any count of 150 or more passes, since the topic room alone brings 150.
        assertTrue(online.getText().toString(), Integer.parseInt(online.getText().toString()) >= 150);
        assertTrue(ViewTree.dump(tab.getWindow().getDecorView()).contains("Topic lounge"));

        tab.findViewById(R.id.fastMatchAndInviteLL).performClick();
        // A one-element array lets the lambda keep the intent it polls for, because a lambda can't
        // assign a local variable.
        Intent[] next = {null};
        assertTrue(Backend.await(() -> (next[0] = shadowOf(tab).getNextStartedActivity()) != null, 10));
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // Fast match should enter this topic room, the only room made busy in this test, so the
        // chatroomid extra must equal its crId as text.
        assertEquals(String.valueOf(topic.crId), next[0].getStringExtra("chatroomid"));
    }

    @Test
    public void theHomeTabsButtonEntersMyOwnRoomOrSaysItsCoverWasRefused() throws Exception {
        BackendState.Room mine = room("965518000250", "Home Owner", "Home Owner's room", 3);
        Backend.signIn("965518000250", "123456");
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        // The owner already has a room, so the create-room button should open that room's screen.
        main.findViewById(R.id.iv_create_room).performClick();
        Intent[] next = {null};
        assertTrue(Backend.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 10));
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(String.valueOf(mine.crId), next[0].getStringExtra("chatroomid"));

        // a cover that was not uploaded here is refused (5)
        mine.roomIcon2 = "http://elsewhere.example/cover.png";
        // This wait always returns false. It only runs the looper for 3 s of counted time before
        // the second click.
        Backend.await(() -> false, 3);
        main.findViewById(R.id.iv_create_room).performClick();
        String refused = RuntimeEnvironment.getApplication().getString(R.string.Image_detection_failed);
        // This time the refusal is a toast with the Image_detection_failed text.
        assertTrue(Backend.await(() -> refused.equals(Screens.toast()), 10));
    }
}
