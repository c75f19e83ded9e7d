/*
 * Drives Google and Facebook sign-in from the sign-in screen with no provider screens running: the
 * test catches the launch the app starts for a result, builds the answer the provider would give
 * and delivers it back with receiveResult. The app then signs in against the backend, and each
 * test checks the screen started next, the account found by its open id in BackendState, the
 * current user and the saved login method. signInScreen and signInWithGoogle do the shared steps,
 * and each controller goes through screens.keep so close can release it after the test.
 */
package com.evmedor.raha.activity.login;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.ProfileInformationCache;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Signing in with Google or Facebook from the sign-in screen. The providers' screens are played by the test,
 * which hands the app what they return; the app then signs in against the stand-in: a new account goes on to fill in
 * its profile, a known one to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThirdPartySignInTest {

    /**
     * Collects the controllers built through keep, so that close after each test can release them.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /**
     * Starts the backend and sets the login privacy preference to 0 before the screen is built, so
     * the screen reads it when it is created; setup takes the activity through to resumed.
     */
    private ActivityController<RaLoginInputPhoneActivity> signInScreen() throws Exception {
        Backend.start();
        AppPreferences.setLoginPrivacy(0);
        ActivityController<RaLoginInputPhoneActivity> c = screens.keep(Robolectric.buildActivity(RaLoginInputPhoneActivity.class).setup());
        return c;
    }

    /** Google's sign-in screen: its answer for an account of this id, or a cancelled sign-in (null). */
    private ActivityController<RaLoginInputPhoneActivity> signInWithGoogle(String id) throws Exception {
        ActivityController<RaLoginInputPhoneActivity> c = signInScreen();
        c.get().findViewById(R.id.lLayoutLoginWithGoogle).performClick();
        // The Google button has to start a screen for a result, and the answer is delivered
        // against this launch, so the request code is checked to be 1001.
        ShadowActivity.IntentForResult signIn = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(1001, signIn.requestCode);
        // The same launch is also queued among the started activities, so it is drained here; the
        // queue is then left to the screens the app starts after the answer, which Screens.next
        // and the null checks read.
        shadowOf(c.get()).getNextStartedActivity();
        Intent answer = new Intent();
        // A null id plays a cancelled sign-in, so only a cancelled status is returned and no
        // account.
        if (id == null) {
            answer.putExtra("googleSignInStatus", Status.RESULT_CANCELED);
        } else {
            // The account carries the given id, and the backend files it under open id "6:" plus
            // that id, as the findByOpenId calls below expect.
            GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", id).put("expirationTime", "4102444800")
                    .put("grantedScopes", new org.json.JSONArray().put("profile")).put("obfuscatedIdentifier", id).toString());
            answer.putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        }
        // Handing the answer to the sign-in screen as the launched screen's result is what sets
        // off the app's sign-in against the backend.
        shadowOf(c.get()).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        return c;
    }

    @Test
    public void aNewGoogleAccountGoesOnToFillInItsProfile() throws Exception {
        ActivityController<RaLoginInputPhoneActivity> c = signInWithGoogle("g-965517000201");
        assertEquals(LoginSuccessFillInfoActivity.class.getName(), Screens.next(c.get()).getComponent().getClassName());
        // An unknown open id makes a new account; its prefix 6 is the same number the login method
        // is saved as below.
        BackendState.User u = Backend.start().getState().findByOpenId("6:g-965517000201");
        assertNotNull("no account was made", u);
        assertEquals(1, u.registerUser);
        assertEquals(u.ssId, Sheng.getInstance().getCurrentUser().getSsId());
        assertEquals(6, AppPreferences.getLoginMethod());
        // The sign-in screen closes once it has handed on to the profile screen.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void aKnownGoogleAccountReachesTheMainTabs() throws Exception {
        // Made beforehand with no phone, no password and no coins; its open id matches the Google
        // id answered below, so sign-in finds this account instead of making one.
        BackendState.User known = Backend.start().getState().addUser(null, null, "Google Known", 2, 0);
        known.openId = "6:g-965517000202";
        ActivityController<RaLoginInputPhoneActivity> c = signInWithGoogle("g-965517000202");
        assertEquals(RaMainTabNewActivity.class.getName(), Screens.next(c.get()).getComponent().getClassName());
        assertEquals(known.ssId, Sheng.getInstance().getCurrentUser().getSsId());
    }

    /** A cancelled Google sign-in stays on the sign-in screen; a frozen account is refused with its reason. */
    @Test
    public void aCancelledOrFrozenGoogleSignInStays() throws Exception {
        ActivityController<RaLoginInputPhoneActivity> cancelled = signInWithGoogle(null);
        // The condition never holds, so this only waits out the timeout of 1, which leaves the app
        // time to start a screen before the check below.
        Backend.await(() -> false, 1);
        assertNull(shadowOf(cancelled.get()).getNextStartedActivity());

        // The account is marked frozen before sign-in, so the backend refuses it and the toast
        // shows its reason.
        BackendState.User frozen = Backend.start().getState().addUser(null, null, "Google Frozen", 2, 0);
        frozen.openId = "6:g-965517000203";
        frozen.frozen = 1;
        ActivityController<RaLoginInputPhoneActivity> c = signInWithGoogle("g-965517000203");
        assertTrue(Backend.await(() -> "Account is frozen".equals(toast()), 10));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    /** Facebook's login screen answers with a token; the new account's profile screen takes its name from Facebook. */
    @Test
    public void aNewFacebookAccountFillsInItsProfileWithItsFacebookName() throws Exception {
        ActivityController<RaLoginInputPhoneActivity> c = signInScreen();
        c.get().findViewById(R.id.lLayoutLoginWithFacebook).performClick();
        ShadowActivity.IntentForResult login = shadowOf(c.get()).getNextStartedActivityForResult();
        // As with Google, the queued copy of the launch is drained so it is not taken for the next
        // screen.
        shadowOf(c.get()).getNextStartedActivity();
        // The library's request is read back from the launch intent because the token result has
        // to be built for that same request.
        LoginClient.Request request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token uses the SDK's configured application id, and its user id is the one the
        // account's open id is built from.
        AccessToken token = new AccessToken("token-965517000204", FacebookSdk.getApplicationId(), "fb-965517000204",
                Collections.singletonList("public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // Seeds the SDK's profile cache for this token, so that looking up the profile finds the
        // name "Face Book" there.
        ProfileInformationCache.putProfileInformation(token.getToken(), new JSONObject().put("id", "fb-965517000204").put("name", "Face Book"));
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        shadowOf(c.get()).receiveResult(login.intent, Activity.RESULT_OK, answer);

        Intent fillIn = Screens.next(c.get());
        assertEquals(LoginSuccessFillInfoActivity.class.getName(), fillIn.getComponent().getClassName());
        // Facebook accounts are filed under open id prefix 5, which matches login method 5.
        BackendState.User u = Backend.start().getState().findByOpenId("5:fb-965517000204");
        assertEquals("Face Book", u.nickname);
        assertEquals(5, AppPreferences.getLoginMethod());
        // The profile screen is built from the exact intent the sign-in started, so whatever it
        // carries reaches the screen, and its name field must show the Facebook name.
        ActivityController<LoginSuccessFillInfoActivity> profile = screens.keep(Robolectric.buildActivity(LoginSuccessFillInfoActivity.class, fillIn).setup());
        assertEquals("Face Book", ((EditText) profile.get().findViewById(R.id.edit_username)).getText().toString());
    }
}
