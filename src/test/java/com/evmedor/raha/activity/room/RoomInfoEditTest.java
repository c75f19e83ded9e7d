/*
 * Drives the room-info edit dialog through the room screen and checks the room record in the
 * backend state afterwards. Each test makes an owned room through RoomManagement, raises the
 * temp-cache flag so the screen opens the edit dialog on entry, then clicks through the title,
 * announcement, country, language, theme or custom cover views. Backend.await then waits for the
 * room's fields to change, or checks after Backend.settle that they did not. The screen field is
 * shared so the upload test can hand picked files and crops to the activity, and the After method
 * closes the RoomManagement helper after every test.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.CoverBgCustomDialog;
import com.evmedor.raha.activity.dialog.EditRoomInfoDialog;
import com.evmedor.raha.activity.dialog.RoomThemeDialog;
import com.evmedor.raha.activity.dialog.SelectCountryLanguageDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Editing the room's info in the dialog the room screen opens on entry when asked to: the title, the
 * announcement, the country and the language (their lists), and the theme (its own dialog) are saved by the stand-in;
 * a country changed again within 30 days is refused and the dialog stays; leaving asks first. A topic room's own
 * cover and background are uploaded from the theme's custom button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomInfoEditTest {

    /**
     * JUnit makes a new instance for each test method, so this helper and the screen field never
     * carry over from one test to the next.
     */
    private final RoomManagement rooms = new RoomManagement();
    /**
     * Set by edit; the topic upload test needs it to deliver picked files and crops to the
     * activity.
     */
    private RaGroupKRoomActivity screen;

    /**
     * Runs after each test, including one whose assertion failed, so whatever rooms.close releases
     * is released every time.
     */
    @After
    public void close() throws InterruptedException {
        rooms.close();
    }

    /** The edit dialog the room screen opens on entry, once it shows the room's title. */
    private EditRoomInfoDialog edit(BackendState.Room room) throws Exception {
        // Set before entering, because the screen opens the edit dialog on entry only when this
        // flag asks for it.
        Sheng.getRoomTempCache().setNeedShowEditRoom(true);
        screen = rooms.enter(room);
        EditRoomInfoDialog[] d = new EditRoomInfoDialog[1];
        // Scans every dialog shown so far and keeps the last EditRoomInfoDialog that is still
        // showing. The wait also needs the title field to equal the room's title, which shows the
        // dialog has been filled from the room and not just created.
        assertTrue("no edit dialog", Backend.await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof EditRoomInfoDialog && shown.isShowing()) {
                    d[0] = (EditRoomInfoDialog) shown;
                }
            }
            return d[0] != null && room.roomTitle.equals(((EditText) d[0].findViewById(R.id.edt_title)).getText().toString());
        }, 10));
        return d[0];
    }

    /** Picks the row with this name in the country or language dialog the row opens, and commits it. */
    private static void choose(Dialog edit, int row, String name) throws Exception {
        // The row opens a SelectCountryLanguageDialog, which is then the latest dialog shown.
        edit.findViewById(row).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof SelectCountryLanguageDialog);
        RecyclerView items = list.findViewById(R.id.recycler_view);
        // The list may fill later, so the loop reruns under Backend.await until the adapter exists
        // and a row's name matches. The matching row is clicked and true ends the wait. An
        // InterruptedException from RoomManagement.row is caught and counts as no match on that
        // pass.
        assertTrue("no " + name, Backend.await(() -> {
            for (int i = 0; items.getAdapter() != null && i < items.getAdapter().getItemCount(); i++) {
                try {
                    TextView t = RoomManagement.row(items, i).findViewById(R.id.tv_item_name);
                    if (name.equals(t.getText().toString())) {
                        RoomManagement.row(items, i).performClick();
                        return true;
                    }
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return false;
        }, 10));
        // The pick reaches the edit dialog only through this commit; the test reads tv_country
        // right after choosing.
        list.findViewById(R.id.btn_commit_edit_room).performClick();
    }

    @Test
    public void theRoomsInfoIsEditedAndSaved() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000601", 0);
        EditRoomInfoDialog edit = edit(room);
        ((EditText) edit.findViewById(R.id.edt_title)).setText("Cairo nights");
        ((EditText) edit.findViewById(R.id.edt_announcement)).setText("Songs every evening");
        choose(edit, R.id.ll_country, "Egypt");
        assertEquals("Egypt", ((TextView) edit.findViewById(R.id.tv_country)).getText().toString());
        // The language row is matched by its name as displayed, written in its own script.
        choose(edit, R.id.ll_language, "العربية");
        edit.findViewById(R.id.ll_room_bg).performClick();
        Dialog theme = ShadowDialog.getLatestDialog();
        assertTrue(theme instanceof RoomThemeDialog);
        // Index 2 is the third theme row; after its commit the room's roomBg is expected to read
        // "3".
        RoomManagement.row(theme.findViewById(R.id.recycler_view), 2).performClick();
        theme.findViewById(R.id.btn_commit_edit_room).performClick();
        // The theme is saved by its own commit, before Done is pressed on the edit dialog.
        assertTrue("no theme", Backend.await(() -> "3".equals(room.roomBg), 10));
        assertTrue(Backend.await(() -> !theme.isShowing(), 5));
        // Done saves title, announcement, country and language together. The test waits only on
        // the title, then reads the other fields at once.
        edit.findViewById(R.id.tv_done).performClick();
        assertTrue("not saved", Backend.await(() -> "Cairo nights".equals(room.roomTitle), 10));
        assertEquals("Songs every evening", room.roomAffiche);
        // The stored values are numeric codes, not the names shown in the rows picked above.
        assertEquals(20, room.countryCode);
        assertEquals(2, room.language);
        assertTrue(Backend.await(() -> !edit.isShowing(), 5));
    }

    /** The room's country changed within 30 days: the stand-in refuses, nothing is saved and the dialog stays. */
    @Test
    public void aCountryChangedAgainWithinThirtyDaysIsRefused() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000602", 0);
        // One day ago: 24 * 3600 * 1000 = 86,400,000 ms, well inside 30 days, so a new country
        // must be refused.
        room.countryChangedAt = System.currentTimeMillis() - 24L * 3600 * 1000;
        EditRoomInfoDialog edit = edit(room);
        ((EditText) edit.findViewById(R.id.edt_title)).setText("Too soon");
        choose(edit, R.id.ll_country, "China");
        edit.findViewById(R.id.tv_done).performClick();
        // Lets the refused request finish, so the unchanged fields below are read after the reply
        // and not before it.
        Backend.settle();
        assertTrue(edit.isShowing());
        // Both the country and the title keep their starting values, so the refusal drops the
        // whole save and not only the country.
        assertEquals(966, room.countryCode);
        assertEquals("Room 0602", room.roomTitle);
    }

    /** A topic room's cover and background of its own: picked from the theme's custom button, cropped, uploaded, kept. */
    @Test
    public void aTopicRoomsOwnCoverAndBackgroundAreUploaded() throws Exception {
        // 13 is passed where the other tests pass 0; the fields below then make it a topic room
        // with a preset background id of 3.
        BackendState.Room room = rooms.ownRoom("965520000604", 13);
        room.showType = "topic";
        room.topicTagId = 1;
        room.topicBgId = 3;
        EditRoomInfoDialog edit = edit(room);
        edit.findViewById(R.id.ll_room_bg).performClick();
        // The custom button on the theme dialog opens CoverBgCustomDialog on top of it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_theme_btn).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom instanceof CoverBgCustomDialog);
        custom.findViewById(R.id.coverRL).performClick();
        // Delivers a 690 by 320 picture to the screen as the picked file; cropAll then finishes
        // one pending crop.
        rooms.pickFiles(screen, Uploads.picture("topic-cover.png", 690, 320));
        rooms.cropAll(screen, 1);
        // The placeholder icon hides once the cropped cover is in place; 15 s covers the pick, the
        // crop and the upload.
        assertTrue("no cover", Backend.await(() -> custom.findViewById(R.id.coverIcoIV).getVisibility() == View.GONE, 15));
        custom.findViewById(R.id.bgRL).performClick();
        rooms.pickFiles(screen, Uploads.picture("topic-bg.png", 360, 640));
        rooms.cropAll(screen, 1);
        assertTrue("no background", Backend.await(() -> custom.findViewById(R.id.bgIcoIV).getVisibility() == View.GONE, 15));
        custom.findViewById(R.id.confirmTV).performClick();
        // Uploaded files are served under the backend's files/ path, so both saved URLs must start
        // with it.
        String files = Backend.start().getBaseUrl() + "files/";
        assertTrue("not saved", Backend.await(() -> room.topicCustomBackground.startsWith(files), 10));
        assertTrue(room.topicCustomUrl.startsWith(files));
        // The custom images replace the preset, so the preset id 3 set above is expected to become
        // 0.
        assertEquals(0, room.topicBgId);
        assertTrue(Backend.await(() -> !custom.isShowing(), 5));
    }

    /** Leaving asks first; confirmed, the dialog closes and nothing is saved. */
    @Test
    public void leavingAsksFirst() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000603", 0);
        EditRoomInfoDialog edit = edit(room);
        ((EditText) edit.findViewById(R.id.edt_title)).setText("Not saved");
        edit.findViewById(R.id.iv_back).performClick();
        // RoomManagement.asking finds the prompt by its text; its OK button confirms leaving
        // without saving the typed title.
        RoomManagement.asking(edit.getContext().getString(R.string.text_room_edit_tip)).findViewById(R.id.btnOk).performClick();
        assertTrue(Backend.await(() -> !edit.isShowing(), 5));
        assertEquals("Room 0603", room.roomTitle);
    }
}
