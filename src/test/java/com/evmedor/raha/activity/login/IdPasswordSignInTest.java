/*
 * Drives the id-and-password sign-in in Robolectric against the backend that Backend.start()
 * brings up. idSignIn opens the sign-in screen with consent already given, follows its login-type
 * button and opens the screen that button starts. signInWith fills both fields and presses next.
 * Accounts are added to the backend state before the screen opens. Results are read back from
 * started intents, toasts, the current Sheng user and AppPreferences.
 */
package com.evmedor.raha.activity.login;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaMainTabNewActivity;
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

/** Signing in with the account's id and password, from the sign-in screen's "ID and password" way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IdPasswordSignInTest {

    private final Screens screens = new Screens();

    /**
     * JUnit runs this after every test, failed ones included.
     */
    @After
    public void close() {
        screens.close();
    }

    private RaIdPasswordLoginActivity idSignIn() throws Exception {
        Backend.start();
        // A stored privacy value of 0 is the agreed state PrivacyConsentTest checks, so the
        // sign-in screen opens without its consent dialog.
        AppPreferences.setLoginPrivacy(0);
        ActivityController<RaLoginInputPhoneActivity> signIn = screens.keep(Robolectric.buildActivity(RaLoginInputPhoneActivity.class).setup());
        signIn.get().findViewById(R.id.login_type).performClick();
        // The click only records a start in Robolectric, so the recorded intent is taken here and
        // opened by hand.
        Intent next = shadowOf(signIn.get()).getNextStartedActivity();
        return screens.open(RaIdPasswordLoginActivity.class, next, 0);
    }

    private static void signInWith(RaIdPasswordLoginActivity a, String id, String password) {
        ((EditText) a.findViewById(R.id.edtLoginShengAccount)).setText(id);
        ((EditText) a.findViewById(R.id.edtLoginShengPwd)).setText(password);
        a.findViewById(R.id.btnLoginShengNext).performClick();
    }

    @Test
    public void theAccountsIdAndPasswordReachTheMainTabs() throws Exception {
        // The account is added before idSignIn calls Backend.start() again; the sign-in below
        // finds it and its ssId comes back, so both calls reach the same state.
        BackendState.User u = Backend.start().getState().addUser("965517000301", "pw1703", "Id User", 1, 0);
        RaIdPasswordLoginActivity a = idSignIn();
        signInWith(a, u.username, "pw1703");
        // A lambda can't assign a local, so this one-slot array carries the intent caught inside
        // the polling condition back out.
        Intent[] next = new Intent[1];
        // The sign-in answers asynchronously, so the next started activity is polled until one
        // appears or the limit of 10 runs out.
        assertTrue(Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10));
        assertEquals(RaMainTabNewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(u.ssId, Sheng.getInstance().getCurrentUser().getSsId());
        // kept for the next start
        assertEquals(u.username, AppPreferences.getUserName());
        assertTrue(AppPreferences.isKeepPassword());
    }

    /** An empty id or password asks for it; a wrong password is refused by the stand-in. */
    @Test
    public void anEmptyFieldOrAWrongPasswordStays() throws Exception {
        BackendState.User u = Backend.start().getState().addUser("965517000302", "pw1703", "Id User Two", 1, 0);
        RaIdPasswordLoginActivity a = idSignIn();
        // Empty fields are refused on the spot, so their toasts are read at once, while the wrong
        // password below needs the backend's answer and is polled for.
        signInWith(a, "", "pw1703");
        assertEquals("ID is Empty", toast());
        signInWith(a, u.username, "");
        assertEquals("Password is Empty", toast());
        signInWith(a, u.username, "wrong1703");
        assertTrue(Backend.await(() -> "Password error~".equals(toast()), 10));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
