package com.evmedor.raha.activity.login;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendServer;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in and up with an SMS code, as the phone screen opens it for a new number: the stand-in makes the
 * code and keeps it for the number; the right code signs the new account in, which then sets its password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmsCodeSignInTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** The SMS screen for this number of Saudi Arabia, opened as the phone screen opens it. */
    private RaVerificationCodeLoginActivity smsScreen(String number, boolean isNewUser) throws Exception {
        Backend.start();
        // the user lets the app read the phone's state, which the SMS and password screens ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
        RaVerificationCodeLoginActivity.start2(phone, new CountryCodeBean("966"), number, isNewUser);
        return screens.open(RaVerificationCodeLoginActivity.class, shadowOf(phone).getNextStartedActivity(), 0);
    }

    private static void enter(RaVerificationCodeLoginActivity a, String code) {
        ((EditText) a.findViewById(R.id.codeCCET)).setText(code);
        a.findViewById(R.id.nextTV).performClick();
    }

    @Test
    public void theRightCodeSignsUpTheNewNumberWhichThenSetsItsPassword() throws Exception {
        RaVerificationCodeLoginActivity a = smsScreen("5517000501", true);
        assertTrue(Backend.await(() -> "Send successfully".equals(toast()), 5));
        assertEquals("Enter the code we sent to 5517000501", ((TextView) a.findViewById(R.id.phoneNumTV)).getText().toString());
        enter(a, BackendServer.lastSmsCode("9665517000501"));
        Intent[] next = new Intent[1];
        assertTrue(Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10));
        assertEquals(RaResetPasswordActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("isNewUser", false));
        BackendState.User u = Backend.start().getState().find("9665517000501");
        assertNotNull("no account was made", u);
        assertEquals(1, u.isFirst);
        assertEquals(u.ssId, Sheng.getInstance().getCurrentUser().getSsId());
        assertEquals(7, AppPreferences.getLoginMethod());
    }

    /** A wrong code is refused and makes no account. */
    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RaVerificationCodeLoginActivity a = smsScreen("5517000502", true);
        assertTrue(Backend.await(() -> "Send successfully".equals(toast()), 5));
        enter(a, BackendServer.lastSmsCode("9665517000502").equals("000000") ? "111111" : "000000");
        assertTrue(Backend.await(() -> "SMS verification code error".equals(toast()), 5));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(Backend.start().getState().find("9665517000502"));
    }

    /** A number that is no phone number closes the screen; a number past its day's codes gets none. */
    @Test
    public void aWrongNumberOrTooManyCodesSendNone() throws Exception {
        RaVerificationCodeLoginActivity wrong = smsScreen("55", true);
        assertTrue(Backend.await(() -> "This phone number is not valid".equals(toast()), 5));
        assertTrue(wrong.isFinishing());

        for (int i = 0; i < 5; i++) {
            ShadowToast.reset();
            smsScreen("5517000503", true);
            assertTrue(Backend.await(() -> "Send successfully".equals(toast()), 5));
        }
        ShadowToast.reset();
        smsScreen("5517000503", true);
        assertTrue(Backend.await(() -> "This phone number has as many accounts as it may have".equals(toast()), 5));
    }
}
