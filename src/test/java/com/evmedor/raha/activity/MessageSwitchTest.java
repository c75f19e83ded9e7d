/*
 * Robolectric tests open the message switch screen from the settings screen. They check that
 * toggling its float and room-notice controls writes to the signed-in user's backend record and
 * shows back on the controls. SettingsHubTest.signedInUser supplies that user. openSwitches opens
 * settings, clicks the switch row and opens the screen with the intent that click started. The
 * wealth test changes the user's vip field between clicks to put it below or at the level each
 * switch needs.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The message-float and room-notice switches, opened from the settings: each is saved in the stand-in backend
 * and read back; each needs its wealth level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageSwitchTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    private RaMessageSwitchActivity openSwitches() throws Exception {
        RaSettingNewActivity settings = screens.open(RaSettingNewActivity.class, null);
        settings.findViewById(R.id.llMsgSwitch).performClick();
        return screens.open(RaMessageSwitchActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void theFloatSwitchIsSavedAndReadBack() throws Exception {
        BackendState.User u = SettingsHubTest.signedInUser("965529000301", 1);
        RaMessageSwitchActivity a = openSwitches();
        // A selected control stands for a stored value of 0. After a click floatSwitch becomes 1
        // and the control loses its selection, and the second click reverses both.
        assertTrue(a.findViewById(R.id.tb_float).isSelected());
        a.findViewById(R.id.tb_float).performClick();
        // The save is asynchronous, so the record is awaited first and then the control.
        assertTrue(Backend.await(() -> u.floatSwitch == 1, 5));
        assertTrue(Backend.await(() -> !a.findViewById(R.id.tb_float).isSelected(), 5));
        // the screen opened again shows what was saved
        RaMessageSwitchActivity again = openSwitches();
        assertFalse(again.findViewById(R.id.tb_float).isSelected());
        again.findViewById(R.id.tb_float).performClick();
        assertTrue(Backend.await(() -> u.floatSwitch == 0, 5));
        assertTrue(Backend.await(() -> again.findViewById(R.id.tb_float).isSelected(), 5));
    }

    /** Room notices need wealth level 3, message floats 1: below it the screen says so and nothing is saved. */
    @Test
    public void eachSwitchNeedsItsWealthLevel() throws Exception {
        BackendState.User u = SettingsHubTest.signedInUser("965529000302", 1);
        RaMessageSwitchActivity a = openSwitches();
        a.findViewById(R.id.iv_room_notify).performClick();
        assertTrue(Backend.await(() -> "Your wealth level is below 3".equals(toast()), 5));
        // The refusal changes nothing: screenNotice stays 0 and the control stays selected.
        assertEquals(0, u.screenNotice);
        assertTrue(a.findViewById(R.id.iv_room_notify).isSelected());

        // vip is changed on the record directly between clicks. At 0 it falls below the level 1
        // that floats need, so the toggle is refused.
        u.vip = 0;
        a.findViewById(R.id.tb_float).performClick();
        assertTrue(Backend.await(() -> "Your wealth level is too low to change message floats".equals(toast()), 5));
        assertEquals(0, u.floatSwitch);

        // At vip 3 the room-notice level is met, so the same click now saves 1.
        u.vip = 3;
        a.findViewById(R.id.iv_room_notify).performClick();
        assertTrue(Backend.await(() -> u.screenNotice == 1, 5));
        assertTrue(Backend.await(() -> !a.findViewById(R.id.iv_room_notify).isSelected(), 5));
    }
}
