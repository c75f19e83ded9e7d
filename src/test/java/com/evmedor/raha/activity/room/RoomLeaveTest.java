/*
 * Checks what the room screen's exit dialog does to the user's seat, presence and background work.
 * One test takes a seat through a backend request, leaves through the exit dialog, then watches
 * AppPreferences' last visitor-list time to show the refresh loop stopped. The other keeps the
 * room, checks that the seat and voice channel outlast the finished screen, and reopens the room
 * through the floating bubble of a freshly built home activity. The After method closes the rooms
 * and tears down any home activity a test built.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.FlowWindow;
import com.evmedor.raha.utils.RoomJoinHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/** Leaving the room from its title bar's exit, or keeping it and coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomLeaveTest {

    /**
     * Only the keeping test builds a home activity; otherwise it stays null and leaveRoom skips
     * it.
     */
    private ActivityController<RaMainTabNewActivity> home;

    @After
    public void leaveRoom() {
        Rooms.close();
        if (home != null) {
            // The keeping test ends with home resumed, so it is paused and stopped before it is
            // destroyed.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void leavingFreesTheSeatAndStopsAskingForVisitors() throws Exception {
        BackendState.User owner = Rooms.user("965519000201", "Leave Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000202", "Leave Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Leave Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        // The seat is taken through the backend request rather than the UI, and the test expects
        // reply code 1.
        assertEquals(1L, Rooms.code(me, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "3", "invited", "0"));
        assertTrue("not seated", Backend.await(() -> screen.presenter.findMyMic(), 5));
        // the room's refresh loop asks for its visitors every 10 s (unless it asked less than 10 s ago)
        AppPreferences.setLastGetOnlineList(0);
        // A nonzero value afterwards shows a request went out; 11 s allows one full 10 s cycle
        // plus a second.
        assertTrue("the room does not ask for its visitors", Backend.await(() -> AppPreferences.getLastGetOnlineList() != 0, 11));

        screen.findViewById(R.id.iv_exit_room).performClick();
        Dialog exit = Rooms.dialog();
        exit.findViewById(R.id.iv_exit).performClick();
        // The exit finishes the activity at once, while the seat release reaches the backend
        // later, hence the wait below.
        assertTrue(screen.isFinishing());
        assertTrue("still on the seat", Backend.await(() -> room.seats[3] == 0 && !room.online.contains(me.ssId), 5));
        assertNull(me.currentRoom);
        // Zeroed again, then a 30 s wait whose condition is never true runs out in full. Three
        // refresh periods pass, and the value must still be 0.
        AppPreferences.setLastGetOnlineList(0);
        Backend.await(() -> false, 30);
        assertEquals("still asking for the visitors of the room left", 0, AppPreferences.getLastGetOnlineList());
    }

    /** The room bubble (FlowWindow's view) among the views the app put on the screen, or null. */
    private static View bubble() {
        // Robolectric's window-manager shadow lists every view added to the window manager, which
        // is where the bubble lives, outside any activity layout.
        WindowManager screen = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(screen)).getViews()) {
            if (v.findViewById(R.id.ly_flow_room_enter) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void keepingTheRoomStaysInItAndItsBubbleBringsItBack() throws Exception {
        BackendState.User owner = Rooms.user("965519000211", "Keep Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000212", "Keep Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Keep Room");
        // a new run of the app, whose home makes the bubble (the tests before this one made theirs)
        Field made = FlowWindow.class.getDeclaredField("instance");
        made.setAccessible(true);
        if (made.get(null) != null) {
            ((FlowWindow) made.get(null)).destroy();
        }
        made.set(null, null);
        home = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        // Reset before entering, so this test's join starts from RoomJoinHelper's initial state.
        RoomJoinHelper.reset();
        RoomJoinHelper.enterRoom(home.get(), String.valueOf(room.crId));
        RaGroupKRoomActivity screen = Rooms.started(home.get());
        // Home is stopped while the room is on top; restart and resume later bring it back so the
        // bubble can show.
        home.pause().stop();
        // Waits for the seats to load before taking seat 4.
        assertTrue("no seats", Backend.await(() -> screen.presenter.micPhoneList.size() > 0, 10));
        assertEquals(1L, Rooms.code(me, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "4", "invited", "0"));

        screen.findViewById(R.id.iv_exit_room).performClick();
        Rooms.dialog().findViewById(R.id.iv_keep).performClick();
        assertTrue(screen.isFinishing());
        // A 2 s wait that never succeeds gives any late seat release time to arrive before the
        // seat is checked.
        Backend.await(() -> false, 2);
        assertEquals(me.ssId, room.seats[4]);
        assertTrue(room.online.contains(me.ssId));
        // The voice channel, named from the room id, is still joined after the screen finishes.
        assertEquals("sigo" + room.crId, RoomSeatsTest.voiceChannel(screen));

        home.restart().resume();
        View bubble = bubble();
        assertTrue("no bubble", bubble != null && bubble.isShown());
        bubble.findViewById(R.id.ly_flow_room_enter).performClick();
        RaGroupKRoomActivity back = Rooms.started(home.get());
        assertTrue("the room did not open again", back != null);
        // The default of true makes a missing extra fail as well; the bubble must reopen the room
        // with is_reload_data false.
        assertFalse("the room was loaded again", back.getIntent().getBooleanExtra("is_reload_data", true));
        assertTrue("the seat is not shown", Backend.await(() -> back.presenter.findMyMic(), 5));
    }
}
