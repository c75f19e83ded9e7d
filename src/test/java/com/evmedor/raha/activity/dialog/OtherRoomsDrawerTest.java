/*
 * Tests the room screen's other-rooms drawer. enterRoom starts from a bare activity and joins room
 * 200001 through the app's RoomJoinHelper. It then takes the intent that helper started and builds
 * the room activity from it, keeping it in the room field for the @After teardown. Each test
 * clears other rooms first, opens the drawer through the ibt_gengduo button and waits for its list
 * adapter. One test checks which rooms are listed and that tapping one starts a room screen for
 * room 200002. The other creates a room after the list has loaded and expects it to appear after a
 * refresh.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.StandInRooms;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.RoomJoinHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The room screen's "other rooms" drawer: the other open rooms, a tap enters one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtherRoomsDrawerTest {

    private ActivityController<RaGroupKRoomActivity> room;

    @After
    public void close() {
        // Only the latest dialog, normally the drawer, is dismissed before the room screen is torn
        // down.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) {
            d.dismiss();
        }
        // The room field is set by enterRoom, so the hook needs a test that got that far.
        room.pause().stop().destroy();
    }

    /** The room screen, entered through the app's own join path as a room tile does. */
    private RaGroupKRoomActivity enterRoom(String crId) throws Exception {
        // A plain set-up activity is the launch source, so its queue of started activities can be
        // read afterwards.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RoomJoinHelper.enterRoom(from, crId);
        Intent[] next = {null};
        // The one-slot array lets the lambda keep the intent it polled.
        assertTrue(Backend.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 15));
        // Building the room screen from that exact intent keeps the extras the join path put in
        // it.
        room = Robolectric.buildActivity(RaGroupKRoomActivity.class, next[0]).setup();
        return room.get();
    }

    @Test
    public void theDrawerListsTheOtherRoomsAndATapEntersOne() throws Exception {
        StandInRooms.closeOthers();
        Backend.start().getState().addUser("965518000701", "123456", "Drawer Visitor", 1, 0);
        Backend.signIn("965518000701", "123456");
        RaGroupKRoomActivity screen = enterRoom("200001");
        // The condition is never true, so this simply lets two units of time pass for the room to
        // load before the drawer is opened.
        Backend.await(() -> false, 2);
        screen.findViewById(R.id.ibt_gengduo).performClick();
        Dialog drawer = ShadowDialog.getLatestDialog();
        assertTrue(drawer instanceof FamilyOtherRoomDialog);
        RecyclerView list = drawer.findViewById(R.id.rv_list);
        assertTrue(Backend.await(() -> list.getAdapter() != null, 5));
        String shown = ViewTree.dump(list);
        // The dump of the list is the failure message: one room's title must be listed and the
        // other's must not.
        assertTrue(shown, shown.contains("Raha Friend's room") && !shown.contains("Raha Tester's room"));

        // Measuring and laying the list out makes it create its row views; without this its child
        // count stays 0 and the loop below taps nothing.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1200);
        // Each row whose text contains the room's title gets clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ViewTree.dump(list.getChildAt(i)).contains("Raha Friend's room")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent[] next = {null};
        assertTrue(Backend.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 10));
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // The room entered is read from the chatroomid extra of the intent that was started.
        assertEquals("200002", next[0].getStringExtra("chatroomid"));
    }

    @Test
    public void aPullOnTheDrawerListsARoomOpenedSince() throws Exception {
        StandInRooms.closeOthers();
        BackendState st = Backend.start().getState();
        st.addUser("965518000702", "123456", "Drawer Puller", 1, 0);
        Backend.signIn("965518000702", "123456");
        RaGroupKRoomActivity screen = enterRoom("200001");
        Backend.await(() -> false, 2);
        screen.findViewById(R.id.ibt_gengduo).performClick();
        Dialog drawer = ShadowDialog.getLatestDialog();
        RecyclerView list = drawer.findViewById(R.id.rv_list);
        assertTrue(Backend.await(() -> list.getAdapter() != null, 5));
        try {
            // This room is created after the list has loaded, so the list can only show it after a
            // refresh.
            StandInRooms.make(st.addUser("965518000703", "123456", "Late Opener", 2, 0), "Late Opener's room", 1);
            TwinklingRefreshLayout refresh = drawer.findViewById(R.id.refresh_layout);
            // Starting the refresh in code stands for the user's pull.
            refresh.startRefresh();
            assertTrue("the new room is not listed", Backend.await(() -> ViewTree.dump(list).contains("Late Opener's room"), 10));
            // The refresh must also end, not just deliver the new row.
            assertTrue("still refreshing", Backend.await(() -> !refresh.isRefreshing(), 5));
        } finally {
            // In a finally block, so the added rooms are removed even when an assertion fails.
            StandInRooms.closeAll();
        }
    }
}
