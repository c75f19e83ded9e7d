/*
 * Opens RaHotRoomMoreActivity directly with Robolectric's ActivityController and checks its room
 * list through the list adapter's data. Rooms are seeded in the backend state before signing in.
 * Picking a tag swaps the list to that tag's rooms, and a pull-down refresh, once the kept page
 * has expired, reloads from the first page. The controller and the room made busy are kept in
 * fields so close() can tear down the activity and reset the online count after each test.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.StandInRooms;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.adapter.BaseListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** All the hot rooms by tag (a screen nothing opens yet): a tag lists its rooms, a pull down starts again from the first page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotRoomsByTagTest {

    private ActivityController<RaHotRoomMoreActivity> opened;
    private BackendState.Room busy;

    @After
    public void close() {
        opened.pause().stop().destroy();
        if (busy != null) {
            // onlineNum lives in the shared backend state, so it is reset to 0 to stop the busy
            // room leading later lists.
            busy.onlineNum = 0;
        }
        StandInRooms.closeAll();
    }

    @SuppressWarnings("unchecked")
    private static List<ChatRoomInfoDomain> rooms(RaHotRoomMoreActivity a) {
        // Unchecked cast: the list's adapter is taken to be a BaseListAdapter of rooms, and
        // getData is read as the rooms in list order.
        return ((BaseListAdapter<ChatRoomInfoDomain>) ((RecyclerView) a.findViewById(R.id.rl_hot_room_list)).getAdapter()).getData();
    }

    private static View tag(RaHotRoomMoreActivity a, int position) {
        RecyclerView tags = a.findViewById(R.id.top_title);
        // Laying the tag strip out at 720 by 88 binds its holders, so a tag's title view can be
        // found by position.
        tags.measure(0, 0);
        tags.layout(0, 0, 720, 88);
        return tags.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title);
    }

    @Test
    public void aTagListsItsRoomsAndAPullDownStartsAgain() throws Exception {
        BackendState.User arcade = Backend.start().getState().addUser("965518000901", "123456", "Arcade Owner", 1, 0);
        StandInRooms.make(arcade, "Arcade nook", 3);
        Backend.start().getState().addUser("965518000902", "123456", "Tag Browser", 1, 0);
        Backend.signIn("965518000902", "123456");
        opened = Robolectric.buildActivity(RaHotRoomMoreActivity.class).setup();
        RaHotRoomMoreActivity a = opened.get();
        Backend.await(() -> false, 2);
        // Before a tag is picked, the default list shows the tester's room but not the arcade
        // room.
        assertTrue(rooms(a).toString(), titles(a).contains("Raha Tester's room"));
        assertTrue(!titles(a).contains("Arcade nook"));

        // Position 2 is the tag whose list holds Arcade nook and not the tester's room.
        tag(a, 2).performClick();
        assertTrue(Backend.await(() -> titles(a).contains("Arcade nook") && !titles(a).contains("Raha Tester's room"), 5));

        // a room of the tag that got busy leads once the list is pulled down (after the 15 s the app keeps a page)
        BackendState.User late = Backend.start().getState().addUser("965518000903", "123456", "Late Owner", 1, 0);
        StandInRooms.make(late, "Late arcade", 3);
        busy = Backend.start().getState().roomsOf(late).get(0);
        busy.onlineNum = 150;
        // Sleeping 15.5 seconds, just past the time a page is kept, makes the refresh fetch from
        // the backend instead of reusing the page.
        Thread.sleep(15_500);
        TwinklingRefreshLayout refresh = a.findViewById(R.id.mRefreshLayout);
        refresh.startRefresh();
        // The refresh is over once isRefreshing turns false.
        assertTrue(Backend.await(() -> !refresh.isRefreshing(), 5));
        assertEquals("Late arcade", rooms(a).get(0).getRoomTitle());
        // Equal first and last index means the refresh replaced the list rather than adding a
        // second copy of the room.
        assertEquals(titles(a).indexOf("Late arcade"), titles(a).lastIndexOf("Late arcade"));
    }

    private static List<String> titles(RaHotRoomMoreActivity a) {
        // Titles in list order, so indexOf and lastIndexOf give positions.
        List<String> out = new java.util.ArrayList<>();
        for (ChatRoomInfoDomain r : rooms(a)) {
            out.add(r.getRoomTitle());
        }
        return out;
    }
}
