/*
 * Plays a meeting room's mic queue through the `Rooms` helper, which makes the users, signs one in
 * and enters the room. The other users act by calling backend request codes directly (taking a
 * seat, applying for the mic), so the signed-in screen only hears about them. The signed-in user
 * then taps the bottom bar's apply or manage button. Each test checks the screen's toasts and
 * lists as well as the room's `micQueue`, `seats` and `speaking`. Order matters: a user must hold
 * a seat before applying, and the queue keeps applications in the order they were coded.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.GroupApplyDialog;
import com.evmedor.raha.activity.dialog.MeetingIntroDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The mic queue of a meeting room, from its bottom bar: a user on a seat applies for the mic and an
 * owner gives it or refuses; the meeting room's intro for its owner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMicQueueTest {

    @After
    public void leaveRoom() {
        // Closing through the helper after each test leaves the room before the next test enters
        // its own.
        Rooms.close();
    }

    private static BackendState.Room meetingRoom(BackendState.User owner, String title) throws Exception {
        BackendState.Room room = Rooms.state().addRoom(owner, title);
        // The tests below depend on the meeting show type for the mic queue's bottom-bar buttons
        // and intro.
        room.showType = "meeting";
        room.seats[0] = 0;
        return room;
    }

    /** The list of the dialog's page, once the page is in. */
    private static RecyclerView list(Dialog d, int id) throws Exception {
        // The dialog's page can fill in later, so the lookup waits up to 5 seconds for the list to
        // exist.
        assertTrue("no list", Backend.await(() -> d.findViewById(id) != null, 5));
        return d.findViewById(id);
    }

    /** The rows of a list in the dialog, laid out. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A height spec of 0 is the unspecified mode, so the list measures to its full content and
        // every row is laid out for `getChildAt`.
        list.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 700, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void aUserOnASeatAppliesForTheMicAndSeesTheQueue() throws Exception {
        BackendState.User owner = Rooms.user("965519000601", "Queue Owner", 100);
        BackendState.User first = Rooms.user("965519000602", "Queue First", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000603", "Queue Me", 100));
        BackendState.Room room = meetingRoom(owner, "Queue Room");
        // The first user takes seat 1 and applies before the screen opens, so the queue already
        // holds one entry.
        Rooms.code(first, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "1", "invited", "0");
        Rooms.code(first, "chat/on/microphone/request5/jform", "crId", "" + room.crId);
        RaGroupKRoomActivity screen = Rooms.enter(room.crId);

        // Without a seat, the tap only prompts, and nothing is queued.
        screen.findViewById(R.id.tv_request_mic).performClick();
        assertEquals(screen.getString(R.string.Please_click_Apply_for_mic), Screens.toast());
        assertFalse(room.micQueue.contains(me.ssId));

        Rooms.code(me, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "2", "invited", "0");
        // The seat is taken by a request code, so the wait is for the screen to hear of it and
        // allow applying.
        assertTrue("not seated", Backend.await(() -> screen.presenter.findMyMic() && screen.presenter.canApplyMic, 5));
        assertTrue("no intro of the meeting room", Backend.await(() -> Rooms.dialog(MeetingIntroDialog.class) != null, 5));
        screen.findViewById(R.id.tv_request_mic).performClick();
        assertTrue("not applied", Backend.await(() -> screen.getString(R.string.Application_successful).equals(Screens.toast()), 5));
        // Applying appends to the queue: the first user is at position 1, and this user is at
        // position 2.
        assertEquals(2, room.micQueue.indexOf(me.ssId) + 1);
        RecyclerView rows = list(Rooms.dialog(GroupApplyDialog.class), R.id.apply_mic_normal_recycle);
        assertTrue("the queue is not shown", Backend.await(() -> rows.getAdapter().getItemCount() == 2, 5));
        // Row 1 is the second applicant, matching the backend queue's order.
        assertEquals("Queue Me", ((TextView) laidOut(rows).getChildAt(1).findViewById(R.id.user_name)).getText().toString());

        screen.findViewById(R.id.tv_request_mic).performClick();
        // A second application is refused, and the queue stays at two.
        assertTrue("applied twice", Backend.await(() -> screen.getString(R.string.Frequent_in_application).equals(Screens.toast()), 5));
        assertEquals(2, room.micQueue.size());
    }

    @Test
    public void theOwnerGivesTheMicToOneAndRefusesAnother() throws Exception {
        BackendState.User me = Rooms.signIn(Rooms.user("965519000611", "Queue Host", 100));
        BackendState.User first = Rooms.user("965519000612", "Queue Singer", 100);
        BackendState.User second = Rooms.user("965519000613", "Queue Talker", 100);
        BackendState.Room room = meetingRoom(me, "Host Queue Room");
        RaGroupKRoomActivity screen = Rooms.enter(room.crId);
        for (BackendState.User u : new BackendState.User[]{first, second}) {
            // The first user takes seat 1 and the second takes seat 2, and each applies in turn,
            // so the queue order is first, then second.
            Rooms.code(u, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "" + (u == first ? 1 : 2), "invited", "0");
            Rooms.code(u, "chat/on/microphone/request5/jform", "crId", "" + room.crId);
        }

        screen.findViewById(R.id.tv_manager_request).performClick();
        RecyclerView rows = list(Rooms.dialog(GroupApplyDialog.class), R.id.apply_mic_recycle);
        assertTrue("no applications", Backend.await(() -> rows.getAdapter().getItemCount() == 2, 5));
        // Row 0 is the first applicant, on seat 1, so agreeing sets `speaking[1]`.
        laidOut(rows).getChildAt(0).findViewById(R.id.agree_mic).performClick();
        assertTrue("the mic not given", Backend.await(() -> room.speaking[1] && "success".equals(Screens.toast()), 5));
        // the queue reloads when the room hears the mic was given: the other applicant is now first
        assertTrue(Backend.await(() -> rows.getAdapter().getItemCount() == 1, 5));
        // After the reload, row 0 is the second applicant, and refusing clears the queue.
        laidOut(rows).getChildAt(0).findViewById(R.id.refuse_mic).performClick();
        assertTrue("not refused", Backend.await(() -> room.micQueue.isEmpty(), 5));
        // A refused applicant keeps the seat; only the queue entry goes.
        assertEquals(second.ssId, room.seats[2]);
    }

    @Test
    public void theMicIsNotGivenWhileSomeoneHasIt() throws Exception {
        BackendState.User me = Rooms.signIn(Rooms.user("965519000621", "Busy Host", 100));
        BackendState.User speaker = Rooms.user("965519000622", "Busy Speaker", 100);
        BackendState.User waiting = Rooms.user("965519000623", "Busy Waiting", 100);
        BackendState.Room room = meetingRoom(me, "Busy Queue Room");
        Rooms.code(speaker, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "1", "invited", "0");
        // Seat 1 is marked speaking directly, so someone already has the mic when the manager
        // agrees.
        room.speaking[1] = true;
        Rooms.code(waiting, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "3", "invited", "0");
        Rooms.code(waiting, "chat/on/microphone/request5/jform", "crId", "" + room.crId);
        RaGroupKRoomActivity screen = Rooms.enter(room.crId);

        screen.findViewById(R.id.tv_manager_request).performClick();
        RecyclerView rows = list(Rooms.dialog(GroupApplyDialog.class), R.id.apply_mic_recycle);
        assertTrue("no applications", Backend.await(() -> rows.getAdapter().getItemCount() == 1, 5));
        laidOut(rows).getChildAt(0).findViewById(R.id.agree_mic).performClick();
        // Agreeing fails while seat 1 speaks: seat 3 does not get the mic, and the applicant stays
        // queued.
        assertTrue("no refusal", Backend.await(() -> "failed".equals(Screens.toast()), 5));
        assertFalse(room.speaking[3]);
        assertTrue(room.micQueue.contains(waiting.ssId));
    }
}
