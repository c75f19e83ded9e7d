package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Leaving the room from its title bar's exit, or keeping it and coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomLeaveTest {

    @After
    public void leaveRoom() {
        Rooms.close();
    }

    @Test
    public void leavingFreesTheSeatAndStopsAskingForVisitors() throws Exception {
        BackendState.User owner = Rooms.user("965519000201", "Leave Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000202", "Leave Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Leave Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        assertEquals(1L, Rooms.code(me, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "3", "invited", "0"));
        assertTrue("not seated", Backend.await(() -> screen.presenter.findMyMic(), 5));
        // the room's refresh loop asks for its visitors every 10 s (unless it asked less than 10 s ago)
        AppPreferences.setLastGetOnlineList(0);
        assertTrue("the room does not ask for its visitors", Backend.await(() -> AppPreferences.getLastGetOnlineList() != 0, 11));

        screen.findViewById(R.id.iv_exit_room).performClick();
        Dialog exit = Rooms.dialog();
        exit.findViewById(R.id.iv_exit).performClick();
        assertTrue(screen.isFinishing());
        assertTrue("still on the seat", Backend.await(() -> room.seats[3] == 0 && !room.online.contains(me.ssId), 5));
        assertNull(me.currentRoom);
        AppPreferences.setLastGetOnlineList(0);
        Backend.await(() -> false, 30);
        assertEquals("still asking for the visitors of the room left", 0, AppPreferences.getLastGetOnlineList());
    }

    @Test
    public void keepingTheRoomStaysInItAndComingBackShowsIt() throws Exception {
        BackendState.User owner = Rooms.user("965519000211", "Keep Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000212", "Keep Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Keep Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        assertEquals(1L, Rooms.code(me, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "4", "invited", "0"));

        screen.findViewById(R.id.iv_exit_room).performClick();
        Rooms.dialog().findViewById(R.id.iv_keep).performClick();
        assertTrue(screen.isFinishing());
        Backend.await(() -> false, 2);
        assertEquals(me.ssId, room.seats[4]);
        assertTrue(room.online.contains(me.ssId));

        RaGroupKRoomActivity back = Rooms.open(room.crId);
        assertFalse("the room was loaded again", back.getIntent().getBooleanExtra("is_reload_data", true));
        assertTrue("the seat is not shown", Backend.await(() -> back.presenter.findMyMic(), 5));
    }
}
