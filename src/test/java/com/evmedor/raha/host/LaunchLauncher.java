package com.evmedor.raha.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evmedor.raha.utils.AppPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the manifest's launcher as Android would, lets its timers and requests finish, follows the screens
 * it opens and prints each one: its class and its view tree with the texts. With -Dhost.phone and
 * -Dhost.password it first stores a kept phone-and-password sign-in, as an earlier sign-in leaves it.
 * Not matched by surefire's *Test pattern: AppHost runs it (scripts/run-app.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("backend: " + Backend.start().getBaseUrl());
        Context ctx = RuntimeEnvironment.getApplication();
        System.out.println("application: " + ctx.getClass().getName());
        String phone = System.getProperty("host.phone");
        if (phone != null) {
            AppPreferences.setKeepPassword(true);
            AppPreferences.setLoginMethod(1);
            AppPreferences.setUserName(phone);
            AppPreferences.setUserPassword(System.getProperty("host.password", ""));
        }
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        for (int screen = 0; launch != null && screen < 4; screen++) {
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== screen: " + cls.getName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup();
            settle(Duration.ofSeconds(12));
            System.out.print(ViewTree.dump(c.get().getWindow().getDecorView()));
            launch = shadowOf(c.get()).getNextStartedActivity();
            if (launch == null) {
                launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    /** Runs the main looper's clock forward while the app's requests come back from the stand-in. */
    static void settle(Duration d) throws InterruptedException {
        for (long t = 0; t < d.toMillis(); t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
