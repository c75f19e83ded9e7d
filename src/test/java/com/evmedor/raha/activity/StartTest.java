/*
 * Checks where the splash leads and the sign-in screen's controls. The backend is started once for
 * the class. Activities are built directly with Robolectric rather than tracked, so the sign-in
 * screen test tears its activity down itself. splashUntilItLeaves builds a splash and polls up to
 * 15 for the screen it starts. A new user lands on the sign-in screen, and kept phone sign-in
 * preferences lead to the main tabs signed in as the seeded account.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.login.RaPhoneNumberLoginActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the splash leads a new user to the sign-in screen, and a kept sign-in to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs once before any test, so each splash finds the backend already started.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static Intent splashUntilItLeaves() throws InterruptedException {
        ActivityController<RaStartNewActivity> c = Robolectric.buildActivity(RaStartNewActivity.class).setup();
        Intent[] next = new Intent[1];
        // The await result is not checked here; the assertNotNull below fails with a clearer
        // message.
        Backend.await(() -> (next[0] = shadowOf(c.get()).getNextStartedActivity()) != null, 15);
        assertNotNull("the splash opened no screen", next[0]);
        return next[0];
    }

    @Test
    public void newUserReachesTheSignInScreen() throws Exception {
        Intent next = splashUntilItLeaves();
        assertEquals(RaLoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The sign-in screen offers each way of signing in as a control with its word; phone opens its screen. */
    @Test
    public void signInScreenShowsEachWayWithItsWord() throws Exception {
        ActivityController<RaLoginInputPhoneActivity> c = Robolectric.buildActivity(RaLoginInputPhoneActivity.class).setup();
        try {
            // The ways and words arrays are paired by index; each way is a ViewGroup whose first
            // child is its label.
            int[] ways = {R.id.lLayoutLoginWithGoogle, R.id.lLayoutLoginWithFacebook, R.id.toPhoneNumLoginCL, R.id.login_type};
            String[] words = {"Sign in with Google", "Sign in with Facebook", "Sign in with phone number",
                    "Sign in with ID and password"};
            for (int i = 0; i < ways.length; i++) {
                ViewGroup way = c.get().findViewById(ways[i]);
                assertTrue(words[i] + " is not shown", way.isShown());
                assertEquals(words[i], ((TextView) way.getChildAt(0)).getText().toString());
            }
            // Tapping the phone control should start the phone-number sign-in screen.
            c.get().findViewById(R.id.toPhoneNumLoginCL).performClick();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(RaPhoneNumberLoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // In finally, so the activity is torn down even when an assertion fails.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void keptPhoneSignInReachesTheMainTabsWithTheStandInsUser() throws Exception {
        // what RaPhonePwdLoginActivity keeps after a sign-in with the stand-in's seeded account
        AppPreferences.setKeepPassword(true);
        AppPreferences.setLoginMethod(1);
        AppPreferences.setUserName("966500000001");
        AppPreferences.setUserPassword("123456");
        Intent next = splashUntilItLeaves();
        assertEquals(RaMainTabNewActivity.class.getName(), next.getComponent().getClassName());
        // 100001 is the ssId the test expects for the seeded account 966500000001.
        assertEquals(100001L, Sheng.getInstance().getCurrentUser().getSsId());
        // Sheng.getInstance only describes this run if the application object is a Sheng.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Sheng);
    }
}
