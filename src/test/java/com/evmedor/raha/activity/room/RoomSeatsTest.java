/*
 * Robolectric tests that drive the room screen's seat views and bottom-bar buttons, then check the
 * shared BackendState alongside the screen's presenter and voice engine. Each test creates users
 * and a room in BackendState and signs one user in. It then opens the room through Rooms, taps
 * seats by view id and waits with Backend.await until the backend and the screen agree. Seat index
 * N in room.seats and room.lockedSeats lines up with view id sit_N. Mic state is read from the
 * voice engine's role and, by reflection, from two of its private fields.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.RippleViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.agora.rtc.Constants;

/**
 * The room's seats (take one, leave it, the mic on and off, bring a user onto one, lock one and lock the room's
 * chat), from the seat taps and the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomSeatsTest {

    @After
    public void leaveRoom() {
        // JUnit calls this after every test, including a failed one, so Rooms.close always runs
        // before the next test opens its own room.
        Rooms.close();
    }

    /**
     * Each seat is a RippleViewLayout, and the click goes to its inner iv_imgUpMai image, so the
     * seat's own tap handling runs rather than a click on the layout.
     */
    private static void tapSeat(RaGroupKRoomActivity screen, int id) {
        ((RippleViewLayout) screen.findViewById(id)).findViewById(R.id.iv_imgUpMai).performClick();
    }

    /**
     * The seat label holds the seated user's nickname, or the seat number when the seat is empty
     * ("4" for sit_4, as the leave-seat test shows).
     */
    private static String seatName(RaGroupKRoomActivity screen, int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.tv_upMai)).getText().toString();
    }

    @Test
    public void aTappedEmptySeatIsTakenAndTheMicOpensAndCloses() throws Exception {
        // The owner is a different user from the one signed in, so the screen treats the signed-in
        // user as an ordinary listener.
        BackendState.User owner = Rooms.user("965519000301", "Seat Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000302", "Seat Taker", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Seat Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        // The microphone permission is granted before the first tap, so taking the seat is not
        // held up by a permission request.
        Rooms.allowMicrophone();

        tapSeat(screen, R.id.sit_5);
        // Both the backend seat and the label have to match, because the backend can update before
        // the screen redraws.
        assertTrue("not seated", Backend.await(() -> room.seats[5] == me.ssId && "Seat Taker".equals(seatName(screen, R.id.sit_5)), 5));
        // Taking a seat alone leaves the engine in the audience role; only the mic button below
        // switches it to broadcaster.
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, Rooms.voiceRole(screen));
        screen.findViewById(R.id.ibt_mic).performClick();
        // Opening the mic is awaited, but closing it on the next click is asserted at once, so the
        // switch back to audience is expected to happen synchronously.
        assertTrue("the mic did not open", Backend.await(() -> Rooms.voiceRole(screen) == Constants.CLIENT_ROLE_BROADCASTER, 3));
        screen.findViewById(R.id.ibt_mic).performClick();
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, Rooms.voiceRole(screen));
    }

    @Test
    public void aSeatTakenLockedOrGivenFromTheQueueIsNotTaken() throws Exception {
        BackendState.User owner = Rooms.user("965519000311", "Busy Owner", 100);
        BackendState.User other = Rooms.user("965519000312", "Busy Other", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000313", "Busy Taker", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Busy Room");
        // The other user takes seat 1 through a direct backend call before the screen opens, and
        // the call is expected to return code 1.
        assertEquals(1L, Rooms.code(other, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "1", "invited", "0"));
        // Seat 2 is locked in the state before opening, so the screen loads it as already locked.
        room.lockedSeats[2] = true;
        RaGroupKRoomActivity screen = Rooms.open(room.crId);

        // Pressing the mic button while holding no seat only shows the room_not_on_seat toast.
        screen.findViewById(R.id.ibt_mic).performClick();
        assertEquals(screen.getString(R.string.room_not_on_seat), Screens.toast());
        // Seat 1 is occupied and seat 2 is locked; neither tap may seat the user.
        tapSeat(screen, R.id.sit_1);
        tapSeat(screen, R.id.sit_2);
        // Free-mic mode is switched off both in the backend and in the presenter's cached
        // roomInfo, so the screen and the server agree that an empty seat cannot be taken
        // directly.
        room.freeMicrophone = 0;
        screen.presenter.roomInfo.setFreeMicrophone(0);
        tapSeat(screen, R.id.sit_3);
        // The condition is never true, so this call only waits out its limit, which gives any seat
        // request from the three taps time to reach the backend before the checks.
        Backend.await(() -> false, 3);
        assertEquals(other.ssId, room.seats[1]);
        assertEquals(0, room.seats[2]);
        assertEquals(0, room.seats[3]);
        // The presenter must also find no seat of its own; the backend check alone would miss a
        // seat the screen assumed it holds.
        assertFalse(screen.presenter.findMyMic());
    }

    /** The voice channel the engine is in, or null. */
    static String voiceChannel(RaGroupKRoomActivity screen) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on RtcEngine itself, and setAccessible allows
        // a private one to be read.
        java.lang.reflect.Field channel = io.agora.rtc.RtcEngine.class.getDeclaredField("channel");
        channel.setAccessible(true);
        return (String) channel.get(screen.getRtcEngine());
    }

    @Test
    public void leavingMySeatAfterConfirmingFreesItAndTheUserListensOnToSpeakFromTheNext() throws Exception {
        BackendState.User owner = Rooms.user("965519000321", "Leave Seat Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000322", "Seat Leaver", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Leave Seat Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        Rooms.allowMicrophone();
        tapSeat(screen, R.id.sit_4);
        // findMyMic becoming true is the signal that the screen knows its own seat, which the
        // second tap relies on.
        assertTrue("not seated", Backend.await(() -> screen.presenter.findMyMic(), 5));

        // Tapping the seat the user already holds opens a confirmation dialog instead of leaving
        // straight away.
        tapSeat(screen, R.id.sit_4);
        Dialog asked = Rooms.dialog();
        assertEquals(screen.getString(R.string.are_you_leave_this_seat), ((TextView) asked.findViewById(R.id.content)).getText().toString());
        asked.findViewById(R.id.btnOk).performClick();
        // The seat is freed in the backend, and the presenter no longer finds a seat of its own.
        assertTrue("still seated", Backend.await(() -> room.seats[4] == 0 && !screen.presenter.findMyMic(), 5));
        // With no one seated, the label falls back to the seat number.
        assertEquals("4", seatName(screen, R.id.sit_4));
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, Rooms.voiceRole(screen));
        // Leaving the seat keeps the engine in the same channel, "sigo" followed by the room id,
        // so the user stays a listener.
        assertEquals("sigo" + room.crId, voiceChannel(screen));

        tapSeat(screen, R.id.sit_6);
        // The wait also covers presenter.canApplyMic, so the mic press below runs only once the
        // presenter reports it can apply.
        assertTrue("not seated again", Backend.await(() -> room.seats[6] == me.ssId && screen.presenter.canApplyMic, 5));
        screen.findViewById(R.id.ibt_mic).performClick();
        assertTrue("the mic did not open", Backend.await(() -> Rooms.voiceRole(screen) == Constants.CLIENT_ROLE_BROADCASTER, 3));
        // The reopened mic is also unmuted in the shared room cache.
        assertFalse(Sheng.getRoomTempCache().isMicMuted());
        assertEquals("sigo" + room.crId, voiceChannel(screen));
    }

    @Test
    public void theMuteButtonMutesTheOpenMicAndUnmutesIt() throws Exception {
        BackendState.User owner = Rooms.user("965519000361", "Mute Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000362", "Mute Taker", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Mute Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        Rooms.allowMicrophone();
        tapSeat(screen, R.id.sit_5);
        assertTrue("not seated", Backend.await(() -> room.seats[5] == me.ssId && "Mute Taker".equals(seatName(screen, R.id.sit_5)), 5));
        screen.findViewById(R.id.ibt_mic).performClick();
        assertTrue("the mic did not open", Backend.await(() -> Rooms.voiceRole(screen) == Constants.CLIENT_ROLE_BROADCASTER, 3));

        screen.findViewById(R.id.ibt_mute).performClick();
        // One press has to set both the cached mute flag and the engine's localAudioMuted field.
        assertTrue("the mic was not muted", Backend.await(() -> Sheng.getRoomTempCache().isMicMuted() && voiceMuted(screen), 3));
        screen.findViewById(R.id.ibt_mute).performClick();
        assertTrue("the mic was not unmuted", Backend.await(() -> !Sheng.getRoomTempCache().isMicMuted() && !voiceMuted(screen), 3));
    }

    /**
     * Unlike voiceChannel, this method declares no checked exception, so it can be called directly
     * inside the await conditions.
     */
    private static boolean voiceMuted(RaGroupKRoomActivity screen) {
        try {
            java.lang.reflect.Field muted = io.agora.rtc.RtcEngine.class.getDeclaredField("localAudioMuted");
            muted.setAccessible(true);
            return muted.getBoolean(screen.getRtcEngine());
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field surfaces as an IllegalStateException carrying the
            // reflection error.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theHostBringsAnOnlineUserOntoAnEmptySeat() throws Exception {
        // The signed-in user owns the room, so the screen treats them as host.
        BackendState.User me = Rooms.signIn(Rooms.user("965519000331", "Hug Owner", 100));
        BackendState.User guest = Rooms.user("965519000332", "Hug Guest", 100);
        BackendState.Room room = Rooms.state().addRoom(me, "Hug Room");
        // The guest is only marked online in the backend state and never opens the room.
        room.online.add(guest.ssId);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        // The host is seated on the host seat automatically; tapping an empty seat before that
        // would not open the host's menu.
        assertTrue("the host is not on the host seat", Backend.await(() -> screen.presenter.isOnMic, 5));

        tapSeat(screen, R.id.sit_6);
        // An empty seat tapped by the host opens a menu, and this entry opens the list of online
        // users.
        Rooms.dialog().findViewById(R.id.tv_hug_online_user_hug_dialog).performClick();
        Dialog hug = Rooms.dialog();
        RecyclerView online = hug.findViewById(R.id.rv_kroom_hug_user);
        // Only the guest is expected, because the host is excluded or seated.
        assertTrue("no one to bring", Backend.await(() -> online.getAdapter().getItemCount() == 1, 5));
        // A RecyclerView has no child views under Robolectric until it is measured and laid out. A
        // width of 720 pixels matches the 360dp configured width at xhdpi, which is 2 pixels per
        // dp.
        online.measure(0, 0);
        online.layout(0, 0, 720, 1000);
        assertEquals("Hug Guest", ((TextView) online.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        // Clicking the guest's row brings the guest onto the seat tapped earlier, seat 6.
        online.getChildAt(0).performClick();
        assertTrue("the guest was not seated", Backend.await(() -> room.seats[6] == guest.ssId && "Hug Guest".equals(seatName(screen, R.id.sit_6)), 5));
    }

    @Test
    public void theHostLocksAndOpensASeatAndLocksTheChat() throws Exception {
        BackendState.User me = Rooms.signIn(Rooms.user("965519000341", "Lock Owner", 100));
        BackendState.Room room = Rooms.state().addRoom(me, "Lock Room");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        assertTrue("the host is not on the host seat", Backend.await(() -> screen.presenter.isOnMic, 5));

        // An open seat's menu offers closing it, so the label is checked before the click.
        tapSeat(screen, R.id.sit_7);
        TextView lock = Rooms.dialog().findViewById(R.id.tv_lock_online_user_hug_dialog);
        assertEquals(screen.getString(R.string.room_close_the_seat), lock.getText().toString());
        lock.performClick();
        // The backend lock and the seat view's lock state must both change; this test expects
        // getLockSate to read 0 once the seat is locked.
        assertTrue("not locked", Backend.await(() -> room.lockedSeats[7]
                && ((RippleViewLayout) screen.findViewById(R.id.sit_7)).getChatRoomMicPhoneDomain().getLockSate() == 0, 10));
        assertTrue(Backend.await(() -> screen.getString(R.string.operation_success).equals(Screens.toast()), 10));
        // A second tap on the now locked seat opens the same menu, whose entry now offers to open
        // the seat.
        tapSeat(screen, R.id.sit_7);
        lock = Rooms.dialog().findViewById(R.id.tv_lock_online_user_hug_dialog);
        assertEquals(screen.getString(R.string.room_open_the_seat), lock.getText().toString());
        lock.performClick();
        assertTrue("not opened", Backend.await(() -> !room.lockedSeats[7], 10));

        // The more button opens a dialog whose llay_msg_on entry locks the room's chat.
        screen.findViewById(R.id.ibt_more).performClick();
        Rooms.dialog().findViewById(R.id.llay_msg_on).performClick();
        // Both the backend's muted flag and the presenter's room info must show the chat as
        // locked.
        assertTrue("the chat is not locked", Backend.await(() -> room.muted && screen.presenter.getRoomInfo().isMuted(), 10));
    }

    @Test
    public void anAdminNoLongerAdminIsRefusedTheLock() throws Exception {
        BackendState.User owner = Rooms.user("965519000351", "Demote Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000352", "Demoted Admin", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Demote Room");
        // The user is made an admin and placed on seat 0, the host seat, before opening, so the
        // screen loads them with admin rights.
        room.admins.add(me.ssId);
        room.seats[0] = me.ssId;
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        assertTrue("the admin is not on the host seat", Backend.await(() -> screen.presenter.isOnMic, 5));

        // The admin right is removed only after the screen has loaded. The screen still offers the
        // lock, and the refusal has to come from the backend.
        room.admins.remove(me.ssId);
        tapSeat(screen, R.id.sit_8);
        Rooms.dialog().findViewById(R.id.tv_lock_online_user_hug_dialog).performClick();
        assertTrue("no refusal shown", Backend.await(() -> screen.getString(R.string.room_permission_denied).equals(Screens.toast()), 5));
        // The refused lock leaves seat 8 open in the backend.
        assertFalse(room.lockedSeats[8]);
    }
}
