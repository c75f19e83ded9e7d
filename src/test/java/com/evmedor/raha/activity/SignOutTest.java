/*
 * Checks signing out from the settings screen, driving real activities under Robolectric against
 * the test backend. signedIn adds a user to the backend state, signs it in, and writes the four
 * preferences of a kept phone sign-in. signOut then opens the main tabs and the "me" drawer,
 * builds the settings screen from the intent the drawer started, and taps and confirms sign-out.
 * The tests then await the outcome and check AppPreferences, Sheng's login state and the backend's
 * sessions. Each test uses its own mobile number.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.UserProfileDialog;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Signing out from the settings: back to the sign-in screen, the kept sign-in and the stand-in's session gone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignOutTest {

    /**
     * Holds the controllers passed to keep() so that close() can shut them after each test.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** A user of this test's own, signed in and kept as the phone sign-in keeps it. */
    private static BackendState.User signedIn(String mobile) throws Exception {
        // The user must exist in the backend state before Backend.signIn can sign it in; the
        // returned User gives the test its loginKey.
        BackendState.User u = Backend.start().getState().addUser(mobile, "pw1703", "Leaver", 1, 0);
        Backend.signIn(mobile, "pw1703");
        // These are the preferences sign-out must clear: the first test expects keepPassword false
        // and login method -1 afterwards, the second expects keepPassword to stay true.
        AppPreferences.setKeepPassword(true);
        AppPreferences.setLoginMethod(1);
        AppPreferences.setUserName(mobile);
        AppPreferences.setUserPassword("pw1703");
        return u;
    }

    /** The settings from the "me" drawer, its sign-out tapped and confirmed. */
    private RaSettingNewActivity signOut() throws Exception {
        ActivityController<RaMainTabNewActivity> tabs = screens.keep(Robolectric.buildActivity(RaMainTabNewActivity.class).setup());
        // The condition never holds, so this waits out the whole timeout and lets the tabs'
        // backend requests answer first.
        Backend.await(() -> false, 2);
        // Drops any drawer instance an earlier test left, so the tap below shows a new one.
        UserProfileDialog.Companion.reset();
        tabs.get().findViewById(R.id.tv_main_tab_me).performClick();
        Backend.await(() -> false, 1);
        // The drawer is taken as the latest dialog, so it must be read before any other dialog is
        // shown.
        Dialog drawer = ShadowDialog.getLatestDialog();
        drawer.findViewById(R.id.rl_setting_b).performClick();
        // Robolectric records but does not start the next activity; the intent is popped here and
        // the settings screen is built from it.
        Intent next = shadowOf(tabs.get()).getNextStartedActivity();
        drawer.dismiss();
        ActivityController<RaSettingNewActivity> settings = screens.keep(Robolectric.buildActivity(RaSettingNewActivity.class, next).setup());
        Backend.await(() -> false, 1);
        TextView exit = settings.get().findViewById(R.id.btn_setting_exit);
        assertEquals("Sign out", exit.getText().toString());
        exit.performClick();
        // The exit tap shows the confirmation, which is now the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Sign out", ((TextView) confirm.findViewById(R.id.tipTxt)).getText().toString());
        confirm.findViewById(R.id.btnOk).performClick();
        // The sign-out request may still be under way when this returns, so callers await its
        // outcome.
        return settings.get();
    }

    @Test
    public void signingOutReturnsToTheSignInScreenAndForgetsTheSignIn() throws Exception {
        BackendState.User u = signedIn("965517000701");
        String loginKey = u.loginKey;
        RaSettingNewActivity settings = signOut();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the popped intent; polling stops at the first
        // non-null one or after 10.
        assertTrue(Backend.await(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null, 10));
        assertEquals(RaLoginInputPhoneActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(AppPreferences.isKeepPassword());
        assertEquals(-1, AppPreferences.getLoginMethod());
        assertFalse(Sheng.getInstance().isLoggedIn());
        // No session remains on the backend for the key the app held before signing out.
        assertNull(Backend.start().getState().session(loginKey));

        // the next start asks to sign in again
        ActivityController<RaStartNewActivity> start = screens.keep(Robolectric.buildActivity(RaStartNewActivity.class).setup());
        assertTrue(Backend.await(() -> (next[0] = shadowOf(start.get()).getNextStartedActivity()) != null, 15));
        assertEquals(RaLoginInputPhoneActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** A session the stand-in has ended already (signed in elsewhere) can't sign out: the user stays signed in. */
    @Test
    public void anEndedSessionFailsToSignOut() throws Exception {
        BackendState.User u = signedIn("965517000702");
        // Signing the same user in again on the backend ends the app's session, so the app's
        // sign-out request fails.
        Backend.start().getState().signIn(u);
        RaSettingNewActivity settings = signOut();
        // The failure toast is awaited before checking that nothing was cleared and the settings
        // screen stays open.
        assertTrue(Backend.await(() -> "Logout failed".equals(toast()), 10));
        assertFalse(settings.isFinishing());
        assertTrue(AppPreferences.isKeepPassword());
        assertNotNull(Sheng.getInstance().getCurrentUser().getLoginKey());
    }
}
