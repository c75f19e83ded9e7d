/*
 * Tests the seat picture flow. pickAPicture seeds a meeting room with the signed-in user on seat
 * 1, opens it and dismisses the meeting intro. It then goes menu, picture item, album, hands a
 * picked image back to the screen, builds the crop activity from the intent the screen started,
 * and commits the crop. The tests then poll the stub backend and the screen: one checks that the
 * stored path reaches the seats with a success toast, the other points the domain elsewhere and
 * expects a violation toast. Teardown settles the backend, destroys the crop activity and closes
 * the room.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.activity.dialog.MeetingIntroDialog;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A picture from the room menu: picked from the album, cropped, uploaded, then kept as the user's picture on a
 * meeting room's seat (SAVE_ROOM_PROFILE_BG_URL), which the seats show once they reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomSeatPictureTest {
    private ActivityController<RaCropMultipleSquareActivity> crop;

    @After
    public void close() throws Exception {
        Backend.settle();
        if (crop != null) {
            // The crop activity is pause, stop and destroy in that order, the reverse of the setup
            // that resumed it.
            crop.pause().stop().destroy();
        }
        Rooms.close();
    }

    /** My picture on my seat in a new meeting room: the menu's picture item, the album, the crop. */
    private RaGroupKRoomActivity pickAPicture(BackendState.User me, String domain) throws Exception {
        Uploads.token();
        // With null the current domain stays; the refusal test passes one under the backend's base
        // URL.
        if (domain != null) {
            Sheng.getInstance().setDomain(domain);
        }
        Rooms.signIn(me);
        BackendState.Room room = Rooms.state().addRoom(Rooms.user("965521000960", "Picture Owner", 0), "Picture Room");
        room.showType = "meeting";
        // Seat 0 holds 0 rather than a user id, and seat 1 the signed-in user, whose seat must
        // show the picture.
        room.seats[0] = 0;
        room.seats[1] = me.ssId;
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        // a seated user with no picture yet is told about the meeting room first
        assertTrue(Backend.await(() -> Rooms.dialog(MeetingIntroDialog.class) != null, 5));
        Rooms.dialog(MeetingIntroDialog.class).dismiss();
        screen.findViewById(R.id.ibt_more).performClick();
        Rooms.dialog().findViewById(R.id.llay_pic).performClick();
        Dialog picker = Rooms.dialog();
        picker.findViewById(R.id.btn_user_album).performClick();
        Uploads.pick(screen, 60001, Uploads.picture("seat.png", 400, 300));
        // setup creates, starts and resumes the crop activity from the started intent, so its
        // commit button can be clicked.
        crop = Robolectric.buildActivity(RaCropMultipleSquareActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        crop.get().findViewById(R.id.btn_crop_commit).performClick();
        return screen;
    }

    private static String seatPicture(RaGroupKRoomActivity screen, long ssId) {
        // The presenter's seat list is scanned; the result is the first matching seat's picture
        // path, or null when the user has no seat.
        for (ChatRoomMicPhoneDomain seat : screen.presenter.micPhoneList) {
            if (seat.getSsId() == ssId) {
                return seat.getRoomProfilePathBg();
            }
        }
        return null;
    }

    @Test
    public void aPictureFromTheMenuIsUploadedAndShowsOnMySeat() throws Exception {
        BackendState.User me = Rooms.user("965521000961", "Picture Me", 0);
        RaGroupKRoomActivity screen = pickAPicture(me, null);
        // The stored path starts empty, so a non-empty one shows the backend kept the upload; the
        // wait allows up to 10 seconds.
        assertTrue("not kept", Backend.await(() -> !me.roomProfilePathBg.isEmpty(), 10));
        Uploads.served(me.roomProfilePathBg, "pic");
        assertTrue(Backend.await(() -> screen.getString(R.string.success).equals(Screens.toast()), 5));
        assertTrue("the seats don't show it", Backend.await(() -> me.roomProfilePathBg.equals(seatPicture(screen, me.ssId)), 5));
    }

    @Test
    public void aPictureTheServerRefusesIsToldAsAViolation() throws Exception {
        BackendState.User me = Rooms.user("965521000962", "Picture Refused", 0);
        Uploads.token();
        // The domain lives on the Sheng singleton and outlasts the test, so it is saved here and
        // put back in the finally block.
        String domain = Sheng.getInstance().getDomain();
        try {
            // the upload's answer names a place the stand-in keeps no picture of, which it refuses (-1)
            RaGroupKRoomActivity screen = pickAPicture(me, Backend.start().getBaseUrl() + "elsewhere");
            assertTrue(Backend.await(() -> screen.getString(R.string.imageViolation).equals(Screens.toast()), 10));
            // After the refusal, no path has been stored, so the user's path is still the empty
            // string.
            assertEquals("", me.roomProfilePathBg);
        } finally {
            Sheng.getInstance().setDomain(domain);
        }
    }
}
