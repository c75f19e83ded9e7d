/*
 * Checks the privacy screens reached from the settings against the in-process backend. Each test
 * signs in a fresh user through SettingsHubTest.signedInUser, opens a screen and waits for its
 * list to load. It then lays the list out at a fixed size so its rows have view holders, and reads
 * each row as a ViewTree text dump. Each saved choice is checked twice: in the user's
 * personalSwitches map, then in the row bound anew after a pause.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The privacy switches, opened from the settings: each choice is saved in the stand-in backend and read back
 * into the list; below the wealth level they need the list is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivacySwitchesTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** The privacy screen, from the settings' privacy row. */
    private RaPrivacyActivity openPrivacy() throws Exception {
        // The settings screen starts from a null intent; tapping its privacy row only records the
        // start, so the recorded intent is used to open the privacy screen.
        RaSettingNewActivity settings = screens.open(RaSettingNewActivity.class, null);
        settings.findViewById(R.id.ll_privacy).performClick();
        return screens.open(RaPrivacyActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // Measuring with 0 specs and laying out at 720x1200 px gives the list room to bind rows;
        // 720 px is the 360dp width of the configured xhdpi screen (360 × 2).
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        return list;
    }

    private static String row(RecyclerView list, int i) {
        // Assertions search this dump for fragments such as text="Everyone".
        return ViewTree.dump(list.findViewHolderForAdapterPosition(i).itemView);
    }

    @Test
    public void aChoiceIsSavedAndReadBack() throws Exception {
        BackendState.User u = SettingsHubTest.signedInUser("965529000201", 1);
        RaPrivacyActivity a = openPrivacy();
        RecyclerView list = a.findViewById(R.id.privacyList);
        // The list holds three rows once the user's switches have loaded.
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 3, 10));
        laidOut(a, R.id.privacyList);
        // The row dump is the assertion message, so a failure shows what the row held.
        assertTrue(row(list, 1), row(list, 1).contains("text=\"Who can follow me into rooms\"") && row(list, 1).contains("text=\"Everyone\""));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The choice dialog lists "Friends only" first; picking it and pressing OK saves value 1
        // under switch key 2.
        assertEquals("Friends only", choice.getListView().getAdapter().getItem(0));
        shadowOf(choice).clickOnItem(0);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.await(() -> Integer.valueOf(1).equals(u.personalSwitches.get(2)), 5));
        // The condition never holds, so this waits the full timeout for the reload after the save;
        // the layout then rebinds the row to show the new choice.
        Backend.await(() -> false, 1);
        laidOut(a, R.id.privacyList);
        assertTrue(row(list, 1), row(list, 1).contains("text=\"Friends only\""));
    }

    @Test
    public void belowTheWealthLevelTheListIsEmptyAndSaysWhy() throws Exception {
        SettingsHubTest.signedInUser("965529000202", 0);
        RaPrivacyActivity a = openPrivacy();
        // The wait is for any toast; the list stays empty and the toast gives the reason.
        assertTrue(Backend.await(() -> Screens.toast() != null, 10));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.privacyList)).getAdapter().getItemCount());
        assertEquals("Your wealth level is too low for the privacy settings", Screens.toast());
    }

    /** The older toggle screen (nothing opens it; it opens by its intent): a row's tap flips its switch. */
    @Test
    public void theToggleScreenFlipsTheOnlineSwitch() throws Exception {
        BackendState.User u = SettingsHubTest.signedInUser("965529000203", 1);
        RaPrivacySettingActivity a = screens.open(RaPrivacySettingActivity.class, null);
        RecyclerView list = a.findViewById(R.id.rv_privacy_switch);
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 3, 10));
        laidOut(a, R.id.rv_privacy_switch);
        // Row 2 is the online switch, saved under key 4 of personalSwitches: value 1 shows
        // checked, 2 unchecked.
        ToggleButton online = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tb_state);
        assertFalse(online.isChecked());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(Backend.await(() -> Integer.valueOf(1).equals(u.personalSwitches.get(4)), 5));
        Backend.await(() -> false, 1);
        laidOut(a, R.id.rv_privacy_switch);
        // The toggle is looked up again after the layout, as the row may have been rebound to
        // another view.
        online = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tb_state);
        assertTrue(online.isChecked());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(Backend.await(() -> Integer.valueOf(2).equals(u.personalSwitches.get(4)), 5));
        Backend.await(() -> false, 1);
        laidOut(a, R.id.rv_privacy_switch);
        online = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tb_state);
        assertFalse(online.isChecked());
    }
}
