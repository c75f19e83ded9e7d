package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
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

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static Intent splashUntilItLeaves() throws InterruptedException {
        ActivityController<RaStartNewActivity> c = Robolectric.buildActivity(RaStartNewActivity.class).setup();
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(c.get()).getNextStartedActivity()) != null, 15);
        assertNotNull("the splash opened no screen", next[0]);
        return next[0];
    }

    @Test
    public void newUserReachesTheSignInScreen() throws Exception {
        Intent next = splashUntilItLeaves();
        assertEquals(RaLoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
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
        assertEquals(100001L, Sheng.getInstance().getCurrentUser().getSsId());
        assertTrue(RuntimeEnvironment.getApplication() instanceof Sheng);
    }
}
