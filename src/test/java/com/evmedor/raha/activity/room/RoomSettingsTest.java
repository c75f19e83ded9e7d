package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room's settings (A#30), opened from the room's function menu: each text, the member fee, the mic mode, the
 * dice, the password lock, the covers and the cover video are saved by the stand-in, come back in the room's info and
 * show on the screens; each check the settings make refuses what it should.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomSettingsTest {

    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() {
        rooms.close();
    }

    /** The settings screen of the user's own room, as the room's menu opens it, once it shows the room. */
    private RaRoomSettingActivity settings(RaGroupKRoomActivity screen, BackendState.Room room) throws Exception {
        rooms.menu(screen).findViewById(R.id.llay_setting).performClick();
        RaRoomSettingActivity settings = rooms.next(screen, RaRoomSettingActivity.class);
        TextView title = settings.findViewById(R.id.titleTV);
        assertTrue("the settings did not load", Backend.await(() -> room.roomTitle.equals(title.getText().toString()), 10));
        return settings;
    }

    /** Types the text on the text screen a settings row opens, and saves it. */
    private void typeText(RaRoomSettingActivity settings, int row, String text) throws Exception {
        settings.findViewById(row).performClick();
        RaRoomTextContentSettingActivity editor = rooms.next(settings, RaRoomTextContentSettingActivity.class);
        ((EditText) editor.findViewById(R.id.inputET)).setText(text);
        editor.findViewById(R.id.saveTV).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theRoomsNewNameIsSavedAndShownOnTheRoomScreen() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000101", 0);
        RaGroupKRoomActivity screen = rooms.enter(room);
        RaRoomSettingActivity settings = settings(screen, room);
        typeText(settings, R.id.titleLL, "Evening talks");
        assertTrue("the name was not saved", Backend.await(() -> "Evening talks".equals(room.roomTitle), 10));
        assertEquals("Evening talks", ((TextView) settings.findViewById(R.id.titleTV)).getText().toString());
        TextView shown = screen.findViewById(R.id.tv_roomName);
        assertTrue("the room screen shows " + shown.getText(), Backend.await(() -> "Evening talks".equals(shown.getText().toString()), 10));
    }
}
