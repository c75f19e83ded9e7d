package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.KRoomMultifunctionDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's function menu (D#46), opened from the room screen's "more" button: the owner's items reach their jobs
 * (the charm on the seats, the lite mode, the gift effects, the settings screen); a visitor's menu has none of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomFunctionMenuTest {

    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() {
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
        assertTrue(Backend.await(() -> screen.getString(R.string.lite_mode_on).equals(RoomManagement.toast()), 5));
    }
}
