/*
 * Drives the SMS-code path to the password screen, then checks what setting a password stores and
 * where it leads. smsCodeEntered grants the phone-state permission and starts the SMS screen from
 * a bare activity through start2. codeEntered reads the code the backend kept for the number,
 * submits it and returns the next screen's intent. newPassword fills and sends a password; the
 * tests then read the account from the backend state and, after a reset, sign in again through the
 * phone screens.
 */
package com.evmedor.raha.activity.login;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendServer;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.PasswordEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Setting or resetting the password with the SMS code: a new account sets its first one and goes on to its
 * profile; a forgotten one is reset from the password screen, and then the new password signs in, the old not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordSetAndResetTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** The SMS screen for this number, its code entered: the screen it goes on to. */
    private Intent smsCodeEntered(String number, boolean isNewUser) throws Exception {
        Backend.start();
        // the user lets the app read the phone's state, which the SMS and password screens ask for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A plain Activity is only the caller start2 needs; the SMS screen's intent is then taken
        // from its started-activity queue.
        Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
        RaVerificationCodeLoginActivity.start2(phone, new CountryCodeBean("966"), number, isNewUser);
        return codeEntered(screens.open(RaVerificationCodeLoginActivity.class, shadowOf(phone).getNextStartedActivity(), 0), number);
    }

    private static Intent codeEntered(RaVerificationCodeLoginActivity sms, String number) throws InterruptedException {
        // The code is there only once the SMS screen's send has reached the backend, so it is
        // polled for up to 5 under calling code and number joined, e.g. 966 and 5517000601 give
        // 9665517000601.
        assertTrue(Backend.await(() -> BackendServer.lastSmsCode("966" + number) != null, 5));
        ((EditText) sms.findViewById(R.id.codeCCET)).setText(BackendServer.lastSmsCode("966" + number));
        sms.findViewById(R.id.nextTV).performClick();
        return Screens.next(sms);
    }

    private static void newPassword(RaResetPasswordActivity a, String password) {
        ((EditText) a.findViewById(R.id.enterPwdET)).setText(password);
        a.findViewById(R.id.nextTV).performClick();
    }

    @Test
    public void aNewAccountSetsItsPasswordAndGoesOnToItsProfile() throws Exception {
        RaResetPasswordActivity set = screens.open(RaResetPasswordActivity.class, smsCodeEntered("5517000601", true), 0);
        // For a new user this screen is titled Set password; the reset test checks Reset password
        // on the same screen.
        assertEquals("Set password", ((TextView) set.findViewById(R.id.lTitleBigTV)).getText().toString());
        newPassword(set, "newpw1703");
        assertEquals(LoginSuccessFillInfoActivity.class.getName(), Screens.next(set).getComponent().getClassName());
        BackendState.User u = Backend.start().getState().find("9665517000601");
        // The stored value is compared with PasswordEncoder's form of the typed password, and
        // isFirst reads 0 once it is set.
        assertEquals(PasswordEncoder.encode("newpw1703"), u.passwordMd5);
        assertEquals(0, u.isFirst);
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneSignsIn() throws Exception {
        // The account exists with the old password before any screen opens.
        BackendState.User u = Backend.start().getState().addUser("9665517000602", "oldpw1703", "Forgetful", 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
        // The password screen is started with isNewUser false, and its forgetPwdTV opens the SMS
        // screen for the same number.
        RaPhonePwdLoginActivity.start(phone, new CountryCodeBean("966"), "5517000602", false);
        RaPhonePwdLoginActivity password = screens.open(RaPhonePwdLoginActivity.class, shadowOf(phone).getNextStartedActivity(), 0);
        password.findViewById(R.id.forgetPwdTV).performClick();
        RaVerificationCodeLoginActivity sms = screens.open(RaVerificationCodeLoginActivity.class, Screens.next(password), 0);
        RaResetPasswordActivity reset = screens.open(RaResetPasswordActivity.class, codeEntered(sms, "5517000602"), 0);
        assertEquals("Reset password", ((TextView) reset.findViewById(R.id.lTitleBigTV)).getText().toString());
        newPassword(reset, "newpw1703");

        // back on the phone screen with the number, then its password screen
        Intent back = Screens.next(reset);
        // A reset leads back to the phone-number screen with the number filled in, not straight to
        // the main tabs.
        assertEquals(RaPhoneNumberLoginActivity.class.getName(), back.getComponent().getClassName());
        RaPhoneNumberLoginActivity number = screens.open(RaPhoneNumberLoginActivity.class, back, 0);
        assertEquals("5517000602", ((EditText) number.findViewById(R.id.phoneNumET)).getText().toString());
        number.findViewById(R.id.nextTV).performClick();
        RaPhonePwdLoginActivity again = screens.open(RaPhonePwdLoginActivity.class, Screens.next(number), 0);
        ((EditText) again.findViewById(R.id.enterPwdET)).setText("oldpw1703");
        again.findViewById(R.id.nextTV).performClick();
        // The backend refuses the old password asynchronously, so its toast is polled for up to
        // 10.
        assertTrue(Backend.await(() -> "Password error~".equals(toast()), 10));
        ((EditText) again.findViewById(R.id.enterPwdET)).setText("newpw1703");
        again.findViewById(R.id.nextTV).performClick();
        assertEquals(RaMainTabNewActivity.class.getName(), Screens.next(again).getComponent().getClassName());
        assertEquals(u.ssId, Sheng.getInstance().getCurrentUser().getSsId());
        // AppPreferences keeps the password as typed, not in PasswordEncoder's form.
        assertEquals("newpw1703", AppPreferences.getUserPassword());
    }

    /** A password under six characters can't be sent. */
    @Test
    public void aShortPasswordCannotBeSent() throws Exception {
        RaResetPasswordActivity set = screens.open(RaResetPasswordActivity.class, smsCodeEntered("5517000603", true), 0);
        ((EditText) set.findViewById(R.id.enterPwdET)).setText("12345");
        assertFalse(set.findViewById(R.id.nextTV).isEnabled());
        ((EditText) set.findViewById(R.id.enterPwdET)).setText("123456");
        assertTrue(set.findViewById(R.id.nextTV).isEnabled());
    }
}
