/*
 * Checks that a visitor who taps the seat control in another account's group room gets the
 * permission-denied toast. The test adds and signs in a visitor, enters the owner's room through
 * VoiceRoomJoinTest's steps, waits for the room's info and then taps.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The room screen's own toasts show their text (RaBaseActivity.showToast), not a rocket icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomToastTest {

    @After
    public void leaveRoom() {
        // Closes the room a test entered, so the next test starts outside any room.
        new VoiceRoomJoinTest().leaveRoom();
    }

    @Test
    public void visitorTappingTheOwnersSeatIsToldPermissionDenied() throws Exception {
        Backend.start().getState().addUser("965516000001", "123456", "Toast Visitor", 1, 0);
        // The password must match the one given to addUser just above.
        Backend.signIn("965516000001", "123456");
        // The owner's room id is read from the backend's state rather than written into the test.
        long ownersRoom = Backend.start().getState().find("966500000001").crId;
        RaGroupKRoomActivity room = VoiceRoomJoinTest.enterRoom(String.valueOf(ownersRoom));
        // The tap is made only after the room's info has loaded, which is waited for here for up
        // to 10 seconds.
        assertTrue("room info not loaded", Backend.await(() -> room.presenter.roomInfo != null, 10));
        room.findViewById(R.id.control_img).performClick();
        // Compared with the string resource, so the check follows whatever text the app's
        // resources resolve to.
        assertEquals(room.getString(R.string.room_permission_denied), Screens.toast());
    }
}
