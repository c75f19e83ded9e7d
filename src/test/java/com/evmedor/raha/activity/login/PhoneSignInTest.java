package com.evmedor.raha.activity.login;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Phone sign-in's first step: the calling code (the stand-in's guess, or one picked from the list) and the
 * number; a registered number goes on to its password, a new one to the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneSignInTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** The phone screen from the sign-in screen's phone way, once it shows its calling code. */
    private RaPhoneNumberLoginActivity phoneScreen() throws Exception {
        Backend.start();
        AppPreferences.setLoginPrivacy(0);
        RaLoginInputPhoneActivity signIn = screens.open(RaLoginInputPhoneActivity.class, null, 0);
        signIn.findViewById(R.id.toPhoneNumLoginCL).performClick();
        RaPhoneNumberLoginActivity a = screens.open(RaPhoneNumberLoginActivity.class, shadowOf(signIn).getNextStartedActivity(), 0);
        TextView code = a.findViewById(R.id.areaCodeTV);
        assertTrue(Backend.await(() -> code.getText().length() > 1, 5));
        return a;
    }

    private static Intent next(RaPhoneNumberLoginActivity a, String number) throws InterruptedException {
        ((EditText) a.findViewById(R.id.phoneNumET)).setText(number);
        a.findViewById(R.id.nextTV).performClick();
        Intent[] next = new Intent[1];
        assertTrue("no screen was opened", Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10));
        return next[0];
    }

    /** A registered number, with the calling code the stand-in takes for this user (the most accounts' country). */
    @Test
    public void aRegisteredNumberGoesOnToItsPassword() throws Exception {
        Backend.start().getState().addUser("9665517000401", "pw1703", "Phone User", 1, 0);
        RaPhoneNumberLoginActivity a = phoneScreen();
        assertEquals("+966", ((TextView) a.findViewById(R.id.areaCodeTV)).getText().toString());
        Intent password = next(a, "5517000401");
        assertEquals(RaPhonePwdLoginActivity.class.getName(), password.getComponent().getClassName());
        assertEquals("966", ((CountryCodeBean) password.getSerializableExtra("bean")).getAreaCode());
        assertEquals("5517000401", password.getStringExtra("phoneNum"));
    }

    /** The calling code picked from the list (the hot countries, then all), and a new number: the SMS code next. */
    @Test
    public void aPickedCallingCodeAndANewNumberGoOnToTheSmsCode() throws Exception {
        RaPhoneNumberLoginActivity a = phoneScreen();
        a.findViewById(R.id.areaCodeLL).performClick();
        RaSelectAreaCodeActivity codes = screens.open(RaSelectAreaCodeActivity.class, shadowOf(a).getNextStartedActivity(), 0);
        RecyclerView list = codes.findViewById(R.id.countryListRV);
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 3 + 6 && list.getChildCount() > 0, 5));
        View uae = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if ("United Arab Emirates".equals(((TextView) row.getChildAt(1)).getText().toString())) {
                uae = row;
            }
        }
        uae.performClick();
        assertTrue(codes.isFinishing());
        assertEquals("+971", ((TextView) a.findViewById(R.id.areaCodeTV)).getText().toString());

        Intent sms = next(a, "5517000402");
        assertEquals(RaVerificationCodeLoginActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("971", ((CountryCodeBean) sms.getSerializableExtra("bean")).getAreaCode());
        assertTrue(sms.getBooleanExtra("isNewUser", false));
    }

    /** No number asks for one; a new number while signing up by SMS is closed asks for a third-party sign-in. */
    @Test
    public void noNumberOrClosedSigningUpStays() throws Exception {
        RaPhoneNumberLoginActivity a = phoneScreen();
        a.findViewById(R.id.nextTV).performClick();
        assertEquals("Please enter phone number", toast());

        BackendState st = Backend.start().getState();
        st.functionSwitches.put(58, false);
        try {
            ((EditText) a.findViewById(R.id.phoneNumET)).setText("5517000403");
            a.findViewById(R.id.nextTV).performClick();
            assertTrue(Backend.await(() -> "Sign in with Google or Facebook".equals(toast()), 10));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            st.functionSwitches.put(58, true);
        }
    }
}
