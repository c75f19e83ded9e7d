/*
 * Walks through the room event advert form and what its commit does. form() opens the form either
 * directly by intent with the room's crId or through the owner's room menu. fillIn sets every
 * field through the date, time and hour pickers and the text boxes, and pictures() uploads a
 * cropped banner and an uncropped screenshot. The tests then commit and check the toast, the
 * screens that follow, and the room's adverts list in the backend state.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaFamilyAdApplyActivity;
import com.evmedor.raha.activity.RaFamilyAdWaitActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Applying for a room event advert, from the room's function menu: the form filled in, the banner and a
 * screenshot uploaded, the application is kept by the stand-in and the waiting screen opens; an empty field, a
 * missing picture and a second application within three days are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomEventAdvertTest {

    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() throws InterruptedException {
        rooms.close();
    }

    /** The application form, as the room's menu opens it, of the user's own room. */
    private RaFamilyAdApplyActivity form(BackendState.Room room, boolean fromTheMenu) throws Exception {
        // The direct path skips the room screen and passes the room id in the crId extra; tests
        // that are not about the menu use it.
        if (!fromTheMenu) {
            return rooms.open(RaFamilyAdApplyActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RaFamilyAdApplyActivity.class).putExtra("crId", room.crId));
        }
        // The menu path enters the owner's room, taps the activity item, and takes the next
        // activity started from the room screen.
        RaGroupKRoomActivity screen = rooms.enter(room);
        rooms.menu(screen).findViewById(R.id.llay_activity).performClick();
        return rooms.next(screen, RaFamilyAdApplyActivity.class);
    }

    /** The start (the date and time pickers), the hours, the theme, the description and the room's number. */
    private static void fillIn(RaFamilyAdApplyActivity form, BackendState.Room room) throws InterruptedException {
        // Accepting the date opens a time picker; it is awaited because it appears only after the
        // date dialog closes. Both pickers keep their defaults.
        form.findViewById(R.id.ll_begin_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog, 5));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView begin = form.findViewById(R.id.tv_begin_date);
        // The start text fills in only once both pickers have been answered.
        assertTrue(Backend.await(() -> begin.getText().length() > 0, 5));
        form.findViewById(R.id.ll_duration).performClick();
        Dialog hours = ShadowDialog.getLatestDialog();
        ((NumberPicker) hours.findViewById(R.id.number_picker_view)).setValue(3);
        hours.findViewById(R.id.tv_done).performClick();
        assertEquals("3", ((TextView) form.findViewById(R.id.tv_duration)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_theme)).setText("Poetry night");
        ((EditText) form.findViewById(R.id.edt_des)).setText("Come and read your poems");
        // The counter shows the description's length against 300: "Come and read your poems" is 24
        // characters, hence "(24/300)".
        assertEquals("(24/300)", ((TextView) form.findViewById(R.id.tv_length)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_nickname)).setText(String.valueOf(room.showId));
    }

    /**
     * The banner, 680 by 300, goes through the crop step; the screenshot, 360 by 640, is picked
     * without cropping.
     */
    private void pictures(RaFamilyAdApplyActivity form) throws Exception {
        form.findViewById(R.id.iv_banner).performClick();
        rooms.pickAndCrop(form, Uploads.picture("banner.png", 680, 300));
        form.findViewById(R.id.iv_screen_shot).performClick();
        rooms.pickUncropped(form, Uploads.picture("shot.png", 360, 640));
    }

    @Test
    public void anAdvertAppliedForWaitsForReview() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000501", 0);
        RaFamilyAdApplyActivity form = form(room, true);
        fillIn(form, room);
        // With every field filled but no pictures, the commit is refused with this toast before
        // anything is uploaded.
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals("plz choose photo", Screens.toast());
        pictures(form);
        form.findViewById(R.id.tv_commit).performClick();
        // A successful commit finishes the form, opens the waiting screen, and adds exactly one
        // advert to the room.
        RaFamilyAdWaitActivity waiting = rooms.next(form, RaFamilyAdWaitActivity.class);
        assertTrue(form.isFinishing());
        assertEquals(1, room.adverts.size());
        // The waiting screen's confirm button only closes that screen.
        waiting.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000502", 0);
        RaFamilyAdApplyActivity form = form(room, false);
        fillIn(form, room);
        ((EditText) form.findViewById(R.id.edt_theme)).setText("");
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals(form.getString(R.string.text_ad_complete_alert), Screens.toast());
    }

    @Test
    public void aRoomAppliesOnceEveryThreeDays() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000503", 0);
        // An advert from one hour earlier (3600000 ms) falls inside the three-day window, so the
        // new application must be refused.
        room.adverts.add(System.currentTimeMillis() - 3600000);
        RaFamilyAdApplyActivity form = form(room, false);
        fillIn(form, room);
        pictures(form);
        form.findViewById(R.id.tv_commit).performClick();
        String once = form.getString(R.string.ad_apply_three_days_commit);
        // The refusal comes after the pictures upload and the server answers, hence the 15-second
        // wait.
        assertTrue(Backend.await(() -> once.equals(Screens.toast()), 15));
        // The refused application adds nothing: the list still holds only the earlier advert.
        assertEquals(1, room.adverts.size());
    }
}
