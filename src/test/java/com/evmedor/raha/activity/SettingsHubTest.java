/*
 * Checks the settings hub. openSettings opens the main tabs, opens the "me" drawer, taps its
 * settings row, checks the intent that row started and builds the settings activity from it,
 * keeping the controller in a field so a test can pause and resume it. signedInUser adds a user
 * with a chosen vip level and signs in. The tests cover the cache size before and after clearing,
 * the online toggle that writes a value into the user's personalSwitches and is read back, a user
 * whose vip is too low to save it, and each row's target screen.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.UserProfileDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings hub, opened from the "me" drawer of the main tabs: clearing the cache, the online-status
 * switch saved in and read back from the stand-in backend, and the sub-screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsHubTest {

    private final Screens screens = new Screens();
    /**
     * Set by openSettings, so it is only valid after that call; the cache test pauses and resumes
     * it to make the size be read again.
     */
    private ActivityController<RaSettingNewActivity> settings;

    @After
    public void close() {
        screens.close();
    }

    /** A user of this test's own, signed in; vip is the wealth level the switches need. */
    static BackendState.User signedInUser(String mobile, int vip) throws Exception {
        // The nickname uses the mobile from index 8, so "965529000001" becomes "Settings 0001";
        // the account starts with 100 coin.
        BackendState.User u = Backend.start().getState().addUser(mobile, "pw2929", "Settings " + mobile.substring(8), 1, 100);
        u.vip = vip;
        Backend.signIn(mobile, "pw2929");
        return u;
    }

    /** Opens the settings the way a user does: the main tabs, the "me" drawer, its settings row. */
    private RaSettingNewActivity openSettings() throws Exception {
        // keep registers the controller with screens, so close also tears down the main tabs.
        ActivityController<RaMainTabNewActivity> tabs = screens.keep(Robolectric.buildActivity(RaMainTabNewActivity.class).setup());
        Backend.await(() -> false, 2);
        // the drawer is one instance until dismissed: one that an earlier test left open is bound to its closed screen
        UserProfileDialog.Companion.reset();
        tabs.get().findViewById(R.id.tv_main_tab_me).performClick();
        Backend.await(() -> false, 1);
        Dialog drawer = ShadowDialog.getLatestDialog();
        drawer.findViewById(R.id.rl_setting_b).performClick();
        Intent next = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(RaSettingNewActivity.class.getName(), next.getComponent().getClassName());
        // The drawer is dismissed before settings is built, so it does not stay showing over the
        // next screen.
        drawer.dismiss();
        settings = screens.keep(Robolectric.buildActivity(RaSettingNewActivity.class, next).setup());
        Backend.await(() -> false, 2);
        return settings.get();
    }

    /**
     * Writes that many zero bytes to a file with a fixed name, creating the folder first; a second
     * call for the same folder replaces the file instead of adding one.
     */
    private static void write(File dir, int bytes) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.bin"))) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void clearingTheCacheEmptiesItAndTheSizeShownDrops() throws Exception {
        signedInUser("965529000001", 0);
        // With storage reported as mounted, the external cache directory is available and counted
        // in the size.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RaSettingNewActivity a = openSettings();
        write(a.getCacheDir(), 3 * 1024);
        write(a.getExternalCacheDir(), 2 * 1024);
        // 3 KB internal plus 2 KB external is 5 KB; the size is only read again when the screen
        // resumes, hence the pause and resume.
        settings.pause().resume();
        Backend.await(() -> false, 1);
        TextView size = a.findViewById(R.id.tv_setting_cache_size);
        assertEquals("Cache（5KB）", size.getText().toString());

        a.findViewById(R.id.layout_setting_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Clear cache", ((TextView) confirm.findViewById(R.id.tipTxt)).getText().toString());
        confirm.findViewById(R.id.btnOk).performClick();
        // The label is updated at once on confirming, before any resume.
        assertEquals("Cache（0KB）", size.getText().toString());
        assertEquals(0, a.getCacheDir().listFiles().length);
        assertEquals(0, a.getExternalCacheDir().listFiles().length);
        // read again when the screen comes back: still nothing
        settings.pause().resume();
        Backend.await(() -> false, 1);
        assertEquals("Cache（0KB）", size.getText().toString());
    }

    @Test
    public void onlineStatusSwitchIsSavedAndReadBack() throws Exception {
        BackendState.User u = signedInUser("965529000002", 1);
        RaSettingNewActivity a = openSettings();
        ToggleButton online = a.findViewById(R.id.tb_state);
        // The toggle starts off for a new user.
        assertFalse(online.isChecked());

        online.performClick();
        // Waits up to five seconds until the user's switch entry 4 holds 1; the second tap below
        // must make it 2.
        assertTrue(Backend.await(() -> Integer.valueOf(1).equals(u.personalSwitches.get(4)), 5));
        // The extra second lets the read-back bind the toggle again before its state is checked.
        Backend.await(() -> false, 1);
        assertTrue(online.isChecked());

        online.performClick();
        assertTrue(Backend.await(() -> Integer.valueOf(2).equals(u.personalSwitches.get(4)), 5));
        Backend.await(() -> false, 1);
        assertFalse(online.isChecked());
    }

    /** Below the wealth level the stand-in lists no personal switches: the toggle has nothing to save. */
    @Test
    public void belowTheWealthLevelTheOnlineSwitchSavesNothing() throws Exception {
        BackendState.User u = signedInUser("965529000003", 0);
        RaSettingNewActivity a = openSettings();
        a.findViewById(R.id.tb_state).performClick();
        Backend.await(() -> false, 2);
        // The toggle was tapped, but a vip 0 user still has no switch saved.
        assertTrue(u.personalSwitches.isEmpty());
    }

    @Test
    public void rowsOpenTheSubScreens() throws Exception {
        signedInUser("965529000004", 0);
        RaSettingNewActivity a = openSettings();
        int[] rows = {R.id.accountLL, R.id.ll_privacy, R.id.llMsgSwitch, R.id.ll_userBlack};
        // Parallel to rows: the i-th row must start the i-th screen. This local array hides the
        // screens field inside the test.
        Class<?>[] screens = {RaAccountBindingActivity.class, RaPrivacyActivity.class, RaMessageSwitchActivity.class,
                RaUserBlackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            // The message names the expected screen if the row started nothing.
            assertNotNull(screens[i].getSimpleName(), next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        assertEquals("Sign out", ((TextView) a.findViewById(R.id.btn_setting_exit)).getText().toString());
    }
}
