package com.evmedor.raha.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.activity.dialog.UserProfileDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the profile area's tests share: an account of the test's own, signed in; the screen a tap opens; the dialog
 * shown; closing what a test opened.
 */
public final class ProfileScreens {
    private static final Screens screens = new Screens();

    private ProfileScreens() {}

    public static BackendState state() throws Exception {
        return Backend.start().getState();
    }

    /** A new account (mobile 96552500xxxx), signed in through the app; a new user's drawer opens afresh. */
    public static BackendState.User signUp(String mobile, String nickname, int sex, long coin) throws Exception {
        BackendState.User u = state().addUser(mobile, "123456", nickname, sex, coin);
        Backend.signIn(mobile, "123456");
        UserProfileDialog.Companion.reset();
        return u;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        return screens.open(screen, intent);
    }

    public static <T extends Activity> T open(Class<T> screen) throws Exception {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen the last tap started (from the activity or the application), waiting for the stand-in. */
    public static Intent next(Activity from) throws Exception {
        Intent[] next = {null};
        Backend.await(() -> (next[0] = started(from)) != null, 5);
        assertNotNull("no screen opened", next[0]);
        return next[0];
    }

    private static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the last tap started, and checks it is the one expected. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        Intent i = next(from);
        org.junit.Assert.assertEquals(screen.getName(), i.getComponent().getClassName());
        return open(screen, i);
    }

    public static void tap(View v) throws Exception {
        assertNotNull(v);
        v.performClick();
        Backend.await(() -> false, 1);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Closes every screen and dialog the test opened. */
    public static void closeAll() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        screens.close();
        UserProfileDialog.Companion.reset();
    }
}
