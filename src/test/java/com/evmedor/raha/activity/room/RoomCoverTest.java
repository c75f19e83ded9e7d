package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.RoomCoverChangeDialog;
import com.evmedor.raha.activity.ipresenter.RoomBaseView;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's covers (D#49) in the cover dialog the room screen keeps (nothing in the app opens it; the room screen
 * hands it the pickers' results): pictures picked, cropped and uploaded are saved as the room's covers; confirming
 * without a cover is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomCoverTest {

    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() throws InterruptedException {
        rooms.close();
    }

    /** The room screen's own cover dialog (RoomBaseView.roomCoverChangeDialog), shown. */
    private static RoomCoverChangeDialog covers(RaGroupKRoomActivity screen) throws Exception {
        Field ui = RaGroupKRoomActivity.class.getDeclaredField("roomUI");
        ui.setAccessible(true);
        RoomCoverChangeDialog dialog = ((RoomBaseView) ui.get(screen)).getRoomCoverChangeDialog();
        dialog.show();
        return dialog;
    }

    @Test
    public void picturesPickedBecomeTheRoomsCovers() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000701", 0);
        RaGroupKRoomActivity screen = rooms.enter(room);
        RoomCoverChangeDialog dialog = covers(screen);
        RecyclerView grid = dialog.findViewById(R.id.imageRV);
        RoomManagement.row(grid, 0);
        dialog.findViewById(R.id.confirmTV).performClick();
        assertEquals(screen.getString(R.string.Please_upload_room_cover_image), RoomManagement.toast());
        RoomManagement.row(grid, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_album).performClick();
        rooms.pickFiles(screen, RoomManagement.picture("c1.png", 300, 300), RoomManagement.picture("c2.png", 300, 300));
        rooms.cropAll(screen, 2);
        assertTrue("not uploaded", Backend.await(() -> grid.getAdapter().getItemCount() == 3, 15));
        dialog.findViewById(R.id.confirmTV).performClick();
        assertTrue("not saved", Backend.await(() -> room.roomIcon2.split(",").length == 2, 10));
        assertTrue(Backend.await(() -> !dialog.isShowing(), 5));
    }
}
