/*
 * Checks the consent dialog the sign-in screen shows on a first run, and what agreeing or
 * disagreeing stores. Each test builds the screen with its own ActivityController, checks the
 * dialog through consentOnTheSignInScreen, presses one button and then tears the screen down
 * itself.
 */
package com.evmedor.raha.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.widget.Button;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.utils.AppPreferences;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The first run's privacy consent on the sign-in screen: agreeing starts the SDKs, disagreeing leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivacyConsentTest {

    private static Dialog consentOnTheSignInScreen(ActivityController<RaLoginInputPhoneActivity> c) {
        // The latest dialog Robolectric recorded is taken as the consent, and its two buttons are
        // told apart by their texts.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no consent shown", d != null && d.isShowing());
        assertEquals("Agree", ((Button) d.findViewById(R.id.btnOk)).getText().toString());
        assertEquals("Disagree", ((Button) d.findViewById(R.id.btnCancle)).getText().toString());
        return d;
    }

    @Test
    public void agreeingIsKeptAndNotAskedAgain() throws Exception {
        Backend.start();
        ActivityController<RaLoginInputPhoneActivity> c = Robolectric.buildActivity(RaLoginInputPhoneActivity.class).setup();
        Dialog d = consentOnTheSignInScreen(c);
        d.findViewById(R.id.btnOk).performClick();
        assertFalse(d.isShowing());
        // Agreeing stores 0, the value the other sign-in tests set beforehand to skip this dialog.
        assertEquals(0, AppPreferences.getLoginPrivacy());
        c.pause().stop().destroy();

        // With Robolectric's dialog record cleared, a null latest dialog proves the second screen
        // showed none.
        ShadowDialog.reset();
        ActivityController<RaLoginInputPhoneActivity> again = Robolectric.buildActivity(RaLoginInputPhoneActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        again.pause().stop().destroy();
    }

    /** Disagreeing ends the app (its process exits), and the consent is asked again on the next start. */
    @Test
    public void disagreeingLeavesTheApp() throws Exception {
        Backend.start();
        ActivityController<RaLoginInputPhoneActivity> c = Robolectric.buildActivity(RaLoginInputPhoneActivity.class).setup();
        Dialog d = consentOnTheSignInScreen(c);
        SecurityManager before = System.getSecurityManager();
        // Disagreeing calls System.exit; this manager lets every permission check pass but turns
        // the exit into a SecurityException naming the status, so the test run survives and the
        // status can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkPermission(Permission perm, Object context) {}
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            d.findViewById(R.id.btnCancle).performClick();
            // fail throws an AssertionError, which the catch below does not take, so a click that
            // returns without exiting fails the test.
            fail("the app did not leave");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Putting the old manager back even on failure keeps the blocking manager from
            // outlasting this test.
            System.setSecurityManager(before);
        }
        // Disagreeing stores -1, so the consent is asked again on the next start.
        assertEquals(-1, AppPreferences.getLoginPrivacy());
        c.pause().stop().destroy();
    }
}
