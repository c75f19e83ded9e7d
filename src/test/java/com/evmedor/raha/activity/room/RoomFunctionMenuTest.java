package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.KRoomMultifunctionDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's function menu, opened from the room screen's "more" button: the owner's items reach their jobs (the
 * charm on the seats, the lite mode, the gift effects, a meeting room's background); a visitor's menu has none of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomFunctionMenuTest {

    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() throws InterruptedException {
        rooms.close();
    }

    @Test
    public void theOwnerHidesTheCharmAndTurnsOnTheLiteMode() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000001", 0);
        RaGroupKRoomActivity screen = rooms.enter(room);
        KRoomMultifunctionDialog menu = rooms.menu(screen);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llay_setting).getVisibility());
        menu.findViewById(R.id.llay_charm_switch).performClick();
        assertTrue("the charm was not switched", Backend.await(() -> room.switchCharm == 1, 10));
        assertTrue(Backend.await(() -> screen.presenter.roomInfo.getSwitchCharm() == 1, 10));

        menu = rooms.menu(screen);
        menu.findViewById(R.id.llay_lite_mode).performClick();
        assertTrue("the lite mode was not set", Backend.await(() -> room.messageMode == 2, 10));
        assertTrue(Backend.await(() -> screen.getString(R.string.lite_mode_on).equals(Screens.toast()), 5));
    }

    /** A visitor's menu has none of the owner's items. */
    @Test
    public void aVisitorsMenuHasNoneOfTheOwnersItems() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000011", 0);
        Backend.start().getState().addUser("965520000012", "123456", "Visitor", 2, 0);
        rooms.signIn("965520000012");
        KRoomMultifunctionDialog menu = rooms.menu(rooms.enter(room));
        for (int item : new int[]{R.id.llay_setting, R.id.llay_member, R.id.llay_charm_switch, R.id.llay_admin,
                R.id.llay_lite_mode, R.id.llay_activity}) {
            assertEquals(View.GONE, menu.findViewById(item).getVisibility());
        }
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llay_gift_effect).getVisibility());
    }

    /** The gift effects are turned off and on for this device alone. */
    @Test
    public void theGiftEffectsAreTurnedOff() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000021", 0);
        RaGroupKRoomActivity screen = rooms.enter(room);
        Sheng.getRoomTempCache().giftEffectClosed = false;
        rooms.menu(screen).findViewById(R.id.llay_gift_effect).performClick();
        assertTrue(Sheng.getRoomTempCache().giftEffectClosed);
        assertEquals("special effect off", Screens.toast());
    }

    /** A meeting room's background: a picture picked from the menu, cropped and uploaded, is the room's background. */
    @Test
    public void aMeetingRoomsBackgroundIsPickedFromTheMenu() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000031", 0);
        room.showType = "meeting";
        room.seats[0] = 0; // a meeting room has no host seat (as RoomMicQueueTest's)
        RaGroupKRoomActivity screen = rooms.enter(room);
        KRoomMultifunctionDialog menu = rooms.menu(screen);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llay_metting_bg).getVisibility());
        menu.findViewById(R.id.llay_metting_bg).performClick();
        rooms.pickAndCrop(screen, Uploads.picture("meeting.png", 600, 600));
        String files = Backend.start().getBaseUrl() + "files/";
        assertTrue("not the background", Backend.await(() -> room.customBackground.startsWith(files), 15));
    }
}
