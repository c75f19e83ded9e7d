package com.evmedor.raha.activity.tabfragment;

import static com.evmedor.raha.activity.ProfileScreens.dialog;
import static com.evmedor.raha.activity.ProfileScreens.follow;
import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ProfileScreens;
import com.evmedor.raha.activity.RaFragmentBoxActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.RaSelfRoomListActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * My rooms from the "me" drawer, the rooms I help run first and those I am a member of after; leaving
 * one's members after confirming, refused when the session is gone; and the list of the rooms a user runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyRoomsTest {

    private BackendState.Room testersRoom;
    private BackendState.Room friendsRoom;

    @After
    public void close() {
        ProfileScreens.closeAll();
    }

    /** A new account that helps run the tester's room and is a member of the friend's. */
    private BackendState.User member(String mobile) throws Exception {
        BackendState.User me = signUp(mobile, "Room Member", 1, 0);
        testersRoom = state().roomsOf(state().find("966500000001")).get(0);
        friendsRoom = state().roomsOf(state().find("966500000002")).get(0);
        testersRoom.members.add(me.ssId);
        testersRoom.admins.add(me.ssId);
        friendsRoom.members.add(me.ssId);
        return me;
    }

    /** My rooms opened from the "me" drawer, once its first page shows this many rows. */
    private static RecyclerView myRooms(int rows) throws Exception {
        RaMainTabNewActivity tabs = open(RaMainTabNewActivity.class);
        tap(tabs.findViewById(R.id.tv_main_tab_me));
        tap(dialog().findViewById(R.id.rl_room));
        RaFragmentBoxActivity box = follow(tabs, RaFragmentBoxActivity.class);
        assertEquals(box.getString(R.string.home_page_room), text(box.getWindow().getDecorView(), R.id.titleTV));
        RecyclerView list = box.findViewById(R.id.recyclerView);
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == rows, 5));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 1500);
        return list;
    }

    @Test
    public void leavingARoomsMembersTakesItOffMyRooms() throws Exception {
        BackendState.User me = member("965525000701");
        RecyclerView list = myRooms(2);
        assertEquals("Raha Tester's room", text(list.getChildAt(0), R.id.roomTitleTV));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.deleteIV).getVisibility());
        assertEquals("Raha Friend's room", text(list.getChildAt(1), R.id.roomTitleTV));
        tap(list.getChildAt(1).findViewById(R.id.deleteIV));
        tap(dialog().findViewById(R.id.tv_ok));
        assertTrue(Backend.await(() -> !friendsRoom.members.contains(me.ssId), 5));
        assertEquals(list.getContext().getString(R.string.room_member_canceled), toast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(testersRoom.members.contains(me.ssId));
    }

    @Test
    public void leavingIsRefusedOnceTheSessionIsGone() throws Exception {
        BackendState.User me = member("965525000702");
        RecyclerView list = myRooms(2);
        state().signIn(me);
        tap(list.getChildAt(1).findViewById(R.id.deleteIV));
        tap(dialog().findViewById(R.id.tv_ok));
        assertTrue(Backend.await(() -> list.getContext().getString(R.string.room_member_fail).equals(toast()), 5));
        assertTrue(friendsRoom.members.contains(me.ssId));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Pages of 10: pulling up at the end adds the next page, pulling down loads the first page again. */
    @Test
    public void pullingUpAddsTheNextPageAndPullingDownLoadsTheFirst() throws Exception {
        BackendState.User me = member("965525000704");
        BackendState.User owner = state().addUser(null, null, "Paged Owner", 1, 0);
        for (int i = 0; i < 10; i++) {
            BackendState.Room room = state().addRoom(owner, "Paged room " + i);
            room.state = 0; // closed: it shows in no other list
            room.members.add(me.ssId);
        }
        RecyclerView list = myRooms(10);
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) list.getParent();
        Screens.pullUp(refresh);
        assertTrue("no next page", Backend.await(() -> list.getAdapter().getItemCount() == 12, 5));
        refresh.startRefresh();
        assertTrue(Backend.await(() -> !refresh.isRefreshing(), 5));
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** The joined rooms' header (45dp) stands above the first room I am a member of again after I help run it a while. */
    @Test
    public void theJoinedHeaderComesBackWhenIStopHelpingRunARoom() throws Exception {
        BackendState.User me = member("965525000705");
        RecyclerView list = myRooms(2);
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) list.getParent();
        friendsRoom.admins.add(me.ssId);
        refresh.startRefresh();
        assertTrue(Backend.await(() -> !refresh.isRefreshing(), 5));
        friendsRoom.admins.remove(me.ssId);
        refresh.startRefresh();
        assertTrue(Backend.await(() -> !refresh.isRefreshing(), 5));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 1500);
        assertEquals("Raha Friend's room", text(list.getChildAt(1), R.id.roomTitleTV));
        // the 45dp header band (90px), not the 10dp gap between rows
        assertEquals(90, list.getChildAt(1).getTop() - list.getChildAt(0).getBottom());
    }

    /** The list of the rooms a user runs (RaSelfRoomListActivity, which nothing opens: by its intent). */
    @Test
    public void theRoomsAUserRunsAreListed() throws Exception {
        BackendState.User me = member("965525000703");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RaSelfRoomListActivity.class).putExtra("mainpageyyid", me.ssId);
        RaSelfRoomListActivity screen = open(RaSelfRoomListActivity.class, i);
        RecyclerView rooms = screen.findViewById(R.id.rv_hotroom);
        assertTrue(Backend.await(() -> rooms.getAdapter().getItemCount() == 1, 5));
        rooms.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        rooms.layout(0, 0, 720, 1500);
        assertEquals("Raha Tester's room", text(rooms.getChildAt(0), R.id.tv_hotroomname));
        assertEquals(View.GONE, screen.findViewById(R.id.no_data_layout).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
