package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.RoomCoverChangeDialog;
import com.evmedor.raha.activity.ipresenter.RoomBaseView;
import com.evmedor.raha.host.Screens;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cover dialog the room screen keeps (nothing in the app opens it; the room screen hands it the pickers' results;
 * the covers' pick and upload are RoomSettingsTest's): confirming without a cover is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomCoverTest {

    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() throws InterruptedException {
        rooms.close();
    }

    @Test
    public void confirmingWithoutACoverIsRefused() throws Exception {
        RaGroupKRoomActivity screen = rooms.enter(rooms.ownRoom("965520000701", 0));
        Field ui = RaGroupKRoomActivity.class.getDeclaredField("roomUI");
        ui.setAccessible(true);
        RoomCoverChangeDialog dialog = ((RoomBaseView) ui.get(screen)).getRoomCoverChangeDialog();
        dialog.show();
        RoomManagement.row((RecyclerView) dialog.findViewById(R.id.imageRV), 0);
        dialog.findViewById(R.id.confirmTV).performClick();
        assertEquals(screen.getString(R.string.Please_upload_room_cover_image), Screens.toast());
        assertTrue(dialog.isShowing());
    }
}
