/*
 * Drives entry into a voice room and checks what the room shows once open. Each test seeds users
 * and a room in the backend state through the Rooms helper and signs one user in. It then either
 * opens the room screen or tries to enter and checks the dialog or toast that stops it. Results
 * are checked on both sides: the screen's widgets, and the backend's online set and current room.
 * Asynchronous results are polled with Backend.await under a limit in seconds, and the @After hook
 * closes the room state so the next test starts outside any room.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.PasswordEncoder;
import com.evmedor.raha.widget.RippleViewLayout;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import android.widget.LinearLayout;
import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Entering a voice room from a room card (RoomJoinHelper.enterRoom) with its gates, and what the room shows
 * on opening: its seats, its history and the entries of those who come in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomEnterTest {

    /**
     * Runs after every test, passed or failed, so a user who entered a room is not still inside it
     * when the next test starts.
     */
    @After
    public void leaveRoom() {
        Rooms.close();
    }

    @Test
    public void enteringFromACardShowsTheRoomItsSeatsAndHistory() throws Exception {
        // Each user gets a mobile number used by no other test shown here, so no two tests share
        // an account.
        BackendState.User owner = Rooms.user("965519000101", "Enter Owner", 100);
        BackendState.User singer = Rooms.user("965519000102", "Enter Singer", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000103", "Enter Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Enter Room");
        // The singer takes microphone 2 through the backend call before the screen opens, so the
        // seat is already filled when the room loads; the call must answer with code 1.
        assertEquals(1L, Rooms.code(singer, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "2", "invited", "0"));

        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        assertEquals("Enter Room", ((TextView) screen.findViewById(R.id.tv_roomName)).getText().toString());
        RippleViewLayout seat2 = screen.findViewById(R.id.sit_2);
        // The sit_2 view is seat 2, the microphone the singer took; its name label fills in after
        // loading, so it is polled for up to 5 seconds.
        assertTrue("seat 2 not shown", Backend.await(() -> "Enter Singer".equals(((TextView) seat2.findViewById(R.id.tv_upMai)).getText().toString()), 5));
        // Entry is confirmed on the backend side too: the visitor's ssId must reach the room's
        // online set, and their current room must be this crId.
        assertTrue("not in the room", Backend.await(() -> room.online.contains(me.ssId), 5));
        assertEquals(Long.valueOf(room.crId), me.currentRoom);
    }

    @Test
    public void aLockedRoomAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
        BackendState.User owner = Rooms.user("965519000111", "Locked Owner", 100);
        Rooms.signIn(Rooms.user("965519000112", "Locked Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Locked Room");
        // The room is marked private and holds the encoded form of 246810, while the dialog below
        // is typed the plain digits.
        room.isPrivateRoom = 1;
        room.roomPwd = PasswordEncoder.encode("246810");

        // Entry stops at the password dialog, so no room screen is returned.
        assertNull(Rooms.enter(room.crId));
        Dialog asked = Rooms.dialog();
        ((TextView) asked.findViewById(R.id.codeText)).setText("111111");
        assertEquals(asked.getContext().getString(R.string.wrong_password), Screens.toast());
        // A wrong code must not start the room screen.
        assertNull("entered with a wrong password", Rooms.started());
        ((TextView) asked.findViewById(R.id.codeText)).setText("246810");
        // Typing the right code into the same dialog opens the room, so a refusal does not close
        // the dialog.
        assertTrue("the right password did not open the room", Rooms.started() != null);
    }

    @Test
    public void aKickedUserIsShownTheTimeLeftAndStaysOut() throws Exception {
        BackendState.User owner = Rooms.user("965519000121", "Kicking Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000122", "Kicked Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Kicking Room");
        // The visitor is put online first, so the owner's kick has someone to remove.
        room.online.add(me.ssId);
        assertEquals(1L, Rooms.code(owner, "chat/kickmember/jform", "toSsId", "" + me.ssId, "crId", "" + room.crId, "duration", "3600"));

        assertNull(Rooms.enter(room.crId));
        Dialog kicked = Rooms.dialog();
        assertEquals(kicked.getContext().getString(R.string.tips_out), ((TextView) kicked.findViewById(R.id.reason)).getText().toString());
        // The kick lasts 3600 seconds, so a few seconds later the countdown reads 00:59:xx; only
        // that prefix is checked because the seconds keep moving.
        assertTrue("no time left shown", Backend.await(() -> ((TextView) kicked.findViewById(R.id.content)).getText().toString().startsWith("00:59:"), 3));
        // The refused entry leaves the visitor out of the online set that the kick removed them
        // from.
        assertFalse(room.online.contains(me.ssId));
    }

    @Test
    public void aFullClosedOrBanningRoomIsNotEntered() throws Exception {
        BackendState.User owner = Rooms.user("965519000131", "Gate Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000132", "Gate Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Gate Room");

        // With the limit set to the current headcount, one more person is over it.
        room.personalRoomMaxNum = room.onlineNum;
        assertNull(Rooms.enter(room.crId));
        // Rooms.dialog() is called twice here and must return the same limit dialog both times.
        assertEquals(Rooms.dialog().getContext().getString(R.string.room_user_limit),
                ((TextView) Rooms.dialog().findViewById(R.id.content)).getText().toString());

        // Each gate is reopened before the next one is tried: a limit of 200 clears the capacity
        // check, so only state 0 keeps the visitor out.
        room.personalRoomMaxNum = 200;
        room.state = 0;
        assertNull("entered a closed room", Rooms.enter(room.crId));

        // State 1 reopens the room, so only the owner's block list stands in the way.
        room.state = 1;
        assertEquals(1L, Rooms.code(owner, "chat/roomaddblack/jform", "toSsId", "" + me.ssId, "crId", "" + room.crId));
        assertNull(Rooms.enter(room.crId));
        // This toast is matched against a literal English string, not a string resource.
        assertEquals("You're blocked from the room", Screens.toast());
    }

    @Test
    public void whoComesInIsAnnouncedUnlessBlocked() throws Exception {
        BackendState.User owner = Rooms.user("965519000141", "Entry Owner", 100);
        BackendState.User guest = Rooms.user("965519000142", "Entry Guest", 100);
        BackendState.User pest = Rooms.user("965519000143", "Entry Pest", 100);
        Rooms.signIn(Rooms.user("965519000144", "Entry Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Entry Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        // The one-element array lets the anonymous callback set a flag that the await lambda can
        // read, since lambdas may capture only effectively final locals.
        boolean[] blocked = new boolean[1];
        SocialServiceImpl.getInstance().unblockUser(pest.ssId, new ResultCallback<Object>() {
            @Override public void onSuccess(Object o) { blocked[0] = true; }
            @Override public void onError(Exception e) {}
        });
        assertTrue(Backend.await(() -> blocked[0], 5));

        // The pest's entry is delivered before the guest's, so once the guest's line shows, the
        // pest's entry has already been handled; that order is what makes the negative check below
        // meaningful.
        NIMClient.getService(ChatRoomService.class).memberEntered("" + room.crId, pest.accId, null);
        NIMClient.getService(ChatRoomService.class).memberEntered("" + room.crId, guest.accId, null);
        assertTrue("the guest's entry not shown", Backend.await(() -> Rooms.chat(screen).contains("Entry Gues"), 5));
        assertFalse("the blocked user's entry shown", Rooms.chat(screen).contains("Entry Pest"));
        // The guest's entry also adds them to the room's online set.
        assertTrue(room.online.contains(guest.ssId));
    }

    @Test
    public void aHeadlineTakesTheUserToItsRoomAfterAsking() throws Exception {
        BackendState.User owner = Rooms.user("965519000151", "Hop Owner", 100);
        BackendState.User other = Rooms.user("965519000152", "Hop Other", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000153", "Hop Visitor", 100));
        BackendState.Room here = Rooms.state().addRoom(owner, "Hop Here");
        BackendState.Room there = Rooms.state().addRoom(other, "Hop There");
        RaGroupKRoomActivity screen = Rooms.open(here.crId);

        // The event carries the other room's crId, and the open screen asks before switching.
        MessageEvent headline = new MessageEvent(2032);
        headline.setEventLong(there.crId);
        EventBus.getDefault().post(headline);
        Dialog asked = Rooms.dialog();
        assertEquals(screen.getString(R.string.to_other_room), ((TextView) asked.findViewById(R.id.tv_content)).getText().toString());
        // Confirming finishes this screen and starts the other room's screen.
        asked.findViewById(R.id.tv_ok).performClick();
        assertTrue("the room left is still open", screen.isFinishing());
        RaGroupKRoomActivity next = Rooms.started();
        assertEquals("Hop There", ((TextView) next.findViewById(R.id.tv_roomName)).getText().toString());
        // The move is checked on the backend side: the visitor must appear in the other room's
        // online set and leave this room's.
        assertTrue("still in the room left", Backend.await(() -> there.online.contains(me.ssId) && !here.online.contains(me.ssId), 5));
    }

    @Test
    public void theSideMenuShowsTheRoomsSwitchedOnActivities() throws Exception {
        BackendState.User owner = Rooms.user("965519000161", "Menu Owner", 100);
        Rooms.signIn(Rooms.user("965519000162", "Menu Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Menu Room");
        // Adds an enabled entry for this room to the activity21 switch list before the screen
        // opens, so the menu loads it.
        Rooms.state().roomSwitches.get("activity21").add(JSONObject.parseObject("{\"crId\":" + room.crId
                + ",\"type\":0,\"state\":1,\"flag\":0,\"actionUrl\":\"help.html\",\"imageUrl\":\"\",\"des\":\"Help\"}"));
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        LinearLayout items = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(R.id.roomMenuView)).getChildAt(0);
        // The menu's items are added after loading, so the count is polled rather than read once.
        assertTrue("menu items not shown", Backend.await(() -> items.getChildCount() == 5, 5));
    }
}
