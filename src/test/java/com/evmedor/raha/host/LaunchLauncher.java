package com.evmedor.raha.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.utils.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the manifest's launcher as Android would, lets its timers and requests finish, follows the screens
 * it opens and prints each one: its class and its view tree with the texts. With -Dhost.phone and
 * -Dhost.password it first stores a kept phone-and-password sign-in, as an earlier sign-in leaves it.
 * A dialog showing on a screen is printed after it. -Dhost.tap=ID,ID… taps, once the screens stop opening
 * others, the first view of each id on the dialog or screen shown, and prints what it then shows; ID=TEXT types
 * TEXT into that field instead. -Dhost.draw=DIR also writes each printed screen as a PNG
 * into DIR (run with -Drobolectric.graphicsMode=NATIVE, which run-app.sh sets for --draw).
 * Not matched by surefire's *Test pattern: AppHost runs it (scripts/run-app.sh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchLauncher {
    private int printed;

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
        String tap = System.getProperty("host.tap", "");
        Deque<String> taps = new ArrayDeque<>(tap.isEmpty() ? Arrays.asList() : Arrays.asList(tap.split(",")));
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        for (int screen = 0; launch != null && screen < 4 + taps.size(); screen++) {
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup();
            settle(Duration.ofSeconds(12));
            View decor = c.get().getWindow().getDecorView();
            View shown = print(cls.getName(), decor);
            if (showing() != null) {
                shown = print(showing().getClass().getName(), showing().getWindow().getDecorView());
            }
            launch = next(c.get());
            while (launch == null && !taps.isEmpty()) {
                String[] step = taps.poll().split("=", 2);
                int resId = ctx.getResources().getIdentifier(step[0], "id", ctx.getPackageName());
                View v = shown.findViewById(resId) != null ? shown.findViewById(resId) : decor.findViewById(resId);
                assertNotNull("no view " + step[0] + " on the screen", v);
                if (step.length == 2) {
                    System.out.println("== type: " + step[0] + " " + step[1]);
                    ((TextView) v).setText(step[1]);
                    continue;
                }
                System.out.println("== tap: " + step[0]);
                v.performClick();
                settle(Duration.ofSeconds(4));
                launch = next(c.get());
                if (launch == null) {
                    Dialog d = showing();
                    shown = d != null ? print(d.getClass().getName(), d.getWindow().getDecorView()) : print(cls.getName(), decor);
                }
            }
        }
    }

    /** The dialog on top of the screen, if one is showing. */
    private static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static Intent next(Activity a) {
        Intent launch = shadowOf(a).getNextStartedActivity();
        return launch != null ? launch : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Prints a screen's view tree and, with host.draw, writes it as NN-Name.png. */
    private View print(String name, View root) throws java.io.IOException {
        System.out.println("== screen: " + name);
        System.out.print(ViewTree.dump(root));
        String dir = System.getProperty("host.draw");
        if (dir != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File(dir, String.format("%02d-%s.png", ++printed, name.substring(name.lastIndexOf('.') + 1)));
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("drawn: " + out.getAbsolutePath());
        }
        return root;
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
