/*
 * Plays other users' actions, as backend requests or as NIM notifications and chat-room events fed
 * to the services, and waits for the open room screen to show them. The first test takes one seat
 * through taken, muted and left, and locks a second seat, reading each seat view's name label,
 * mute icon and domain lock state. The second seats the signed-in user and opens the mic. The
 * owner's app then turns it off by a custom notification, the owner appoints the user admin, and a
 * member enters and is removed, with the chat text and the room's online set checked.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.RippleViewLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.agora.rtc.Constants;

/**
 * What others do in the room reaches the screen: seats taken, silenced, left and locked by other users' apps,
 * an admin turning the user's own mic off, an admin appointed, a user removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomLiveEventsTest {

    /**
     * Closes the room after each test, even one whose assertion failed.
     */
    @After
    public void leaveRoom() {
        Rooms.close();
    }

    /**
     * Reads a seat's tv_upMai label, which the checks below expect to show the occupant's
     * nickname, or the seat number once the seat is empty.
     */
    private static String seatName(RaGroupKRoomActivity screen, int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.tv_upMai)).getText().toString();
    }

    @Test
    public void othersTakingSilencingLeavingAndLockingSeatsShowAtOnce() throws Exception {
        BackendState.User owner = Rooms.user("965519000801", "Live Owner", 100);
        BackendState.User singer = Rooms.user("965519000802", "Live Singer", 100);
        Rooms.signIn(Rooms.user("965519000803", "Live Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Live Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        String crId = "" + room.crId;

        // Sent as the other user through the backend state, so only a live update can bring it
        // onto this screen.
        Rooms.code(singer, "chat/on/freemicrophone2/jform", "crId", crId, "microphoneId", "3", "invited", "0");
        assertTrue("the seat taken is not shown", Backend.await(() -> "Live Singer".equals(seatName(screen, R.id.sit_3)), 5));
        View muted = screen.findViewById(R.id.sit_3).findViewById(R.id.mutestate);
        Rooms.code(owner, "chat/mute/user/jform", "crId", crId, "toSsId", "" + singer.ssId, "microphoneId", "3", "type", "0");
        assertTrue("the silenced seat is not shown", Backend.await(() -> muted.getVisibility() == View.VISIBLE, 5));
        Rooms.code(singer, "chat/off/microphone/jform", "crId", crId, "microphoneId", "3");
        // An emptied seat shows its number again, here "3".
        assertTrue("the seat left is not shown", Backend.await(() -> "3".equals(seatName(screen, R.id.sit_3)), 5));
        // Seat 6 is locked with lockSate 0, and the wait reads the same value back from the seat
        // view's domain object.
        Rooms.code(owner, "chat/lock/microphone/id/jform", "crId", crId, "microphoneId", "6", "lockSate", "0");
        assertTrue("the locked seat is not shown", Backend.await(() ->
                ((RippleViewLayout) screen.findViewById(R.id.sit_6)).getChatRoomMicPhoneDomain().getLockSate() == 0, 5));
    }

    @Test
    public void anAdminTurnsMyMicOffAndTheRoomHearsOfAdminsAndRemovals() throws Exception {
        BackendState.User owner = Rooms.user("965519000811", "Live Admin Owner", 100);
        BackendState.User pest = Rooms.user("965519000812", "Live Pest", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000813", "Live Speaker", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Live Admin Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        // Granted before the seat and mic clicks below.
        Rooms.allowMicrophone();
        ((RippleViewLayout) screen.findViewById(R.id.sit_2)).findViewById(R.id.iv_imgUpMai).performClick();
        assertTrue("not seated", Backend.await(() -> room.seats[2] == me.ssId && screen.presenter.findMyMic(), 5));
        screen.findViewById(R.id.ibt_mic).performClick();
        // The mic counts as open once the voice role is broadcaster.
        assertTrue("the mic did not open", Backend.await(() -> Rooms.voiceRole(screen) == Constants.CLIENT_ROLE_BROADCASTER, 3));

        // the owner's app asks this user's app to turn the mic off (the seat's voice was on)
        CustomNotification off = new CustomNotification();
        // Addressed to the signed-in user and sent from the owner; the content carries command 6,
        // seat 2, muteInfo 1 and the owner's login key.
        off.setSessionId(me.accId);
        off.setFromAccount(owner.accId);
        off.setContent(new JSONObject().fluentPut("roomid", "" + room.crId).fluentPut("command", 6).fluentPut("seatNum", 2)
                .fluentPut("muteInfo", 1).fluentPut("loginKey", Rooms.loginKey(owner)).toJSONString());
        // Delivered through the NIM message service; the screen must drop to the audience role and
        // the backend must mark seat 2 silent.
        NIMClient.getService(MsgService.class).receiveCustomNotification(off);
        assertTrue("the mic is still on", Backend.await(() -> Rooms.voiceRole(screen) == Constants.CLIENT_ROLE_AUDIENCE && room.silentSeats[2], 5));

        // Type 1 with the user's ssId appoints them; the screen tells it in the chat as the
        // appointed_administrator text.
        Rooms.code(owner, "chat/set/room/admin/jform", "crId", "" + room.crId, "type", "1", "adminUserId", "" + me.ssId);
        assertTrue("the appointment is not told", Backend.await(() -> Rooms.chat(screen).contains(screen.getString(R.string.appointed_administrator)), 5));
        // The member enters first; memberLeft then names the owner as the second account, and the
        // chat is expected to show the name followed by kick_room_msg.
        NIMClient.getService(ChatRoomService.class).memberEntered("" + room.crId, pest.accId, null);
        NIMClient.getService(ChatRoomService.class).memberLeft("" + room.crId, owner.accId, pest.accId);
        assertTrue("the removal is not told", Backend.await(() -> Rooms.chat(screen).contains("Live Pest" + screen.getString(R.string.kick_room_msg)), 5));
        // The removed user must also be gone from the room's online set.
        assertEquals(false, room.online.contains(pest.ssId));
    }
}
