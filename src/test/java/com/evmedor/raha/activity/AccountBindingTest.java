/*
 * Robolectric tests that drive the account-binding screens through their views, then read the
 * results back from BackendState. Each test makes its own user with addUser and signs in. It then
 * opens screens through open, which hands each controller to screens so close can end them after
 * the test. Phone binding goes: tap the phone row, follow the started intent to the phone screen,
 * send a code, read it from BackendServer.lastSmsCode, and submit. Google and Facebook binding
 * hand a built result to the account screen through receiveResult. Backend.await with a condition
 * that is always false serves as a plain pause.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendServer;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.PasswordEncoder;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.ProfileInformationCache;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * Binding a phone, Facebook or Google to the account, from the settings' account-binding screen: the stand-in
 * backend keeps what is bound, and the screen shows it. The sign-in providers' screens are played by the test, which
 * hands the app the result they return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountBindingTest {

    /**
     * Holds the controllers that open passes to keep, so close can end them after each test.
     */
    private final Screens screens = new Screens();
    /** The account-binding screen that openPhoneBinding opened. */
    private ActivityController<RaAccountBindingActivity> binding;

    /**
     * Runs after each test, pass or fail. Activities left open by one test are closed before the
     * next test builds its own.
     */
    @After
    public void close() {
        screens.close();
    }

    /** A signed-in user of this test's own, made without a phone (signed in by id). */
    private static BackendState.User userWithoutPhone(String name) throws Exception {
        // The null first argument leaves the user without a phone, so u.mobile is null until a
        // bind sets it. Sign-in therefore goes by u.username.
        BackendState.User u = Backend.start().getState().addUser(null, "pw2929", name, 1, 100);
        Backend.signIn(u.username, "pw2929");
        return u;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume, so its views exist. The
        // controller goes to screens so the After hook closes it.
        ActivityController<T> c = screens.keep(Robolectric.buildActivity(type, intent).setup());
        // A short pause after setup lets requests the screen starts on opening finish before the
        // caller taps anything.
        Backend.await(() -> false, 1);
        return c;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The account-binding screen, and the phone-binding screen that its phone row opens. */
    private RaPhoneBindingActivity openPhoneBinding() throws Exception {
        // Kept in the binding field so the first test can later pause and resume this same account
        // screen.
        binding = open(RaAccountBindingActivity.class, null);
        View phoneRow = binding.get().findViewById(R.id.phoneRL);
        // Enabled here because this user has no phone. After a bind, the first test finds it
        // disabled.
        assertTrue(phoneRow.isEnabled());
        phoneRow.performClick();
        // Under Robolectric the click only records the intent. The test checks its target and then
        // opens RaPhoneBindingActivity itself with that intent.
        Intent next = shadowOf(binding.get()).getNextStartedActivity();
        assertEquals(RaPhoneBindingActivity.class.getName(), next.getComponent().getClassName());
        RaPhoneBindingActivity a = open(RaPhoneBindingActivity.class, next).get();
        TextView areaCode = a.findViewById(R.id.countryCodeTV);
        // Waits up to five for the country field to read +966. sendCode looks the sent code up by
        // 966 plus the typed number.
        assertTrue(Backend.await(() -> "+966".equals(areaCode.getText().toString()), 5));
        return a;
    }

    /** Types the number, asks for the SMS code and returns the code the stand-in sent. */
    private static String sendCode(RaPhoneBindingActivity a, String number) throws InterruptedException {
        type(a, R.id.phoneNumET, number);
        a.findViewById(R.id.sendSmsTV).performClick();
        // The countdown shows at once when a send passes the screen's checks. With an empty number
        // it stays GONE, as emptyFieldsSendNothing checks.
        assertEquals(View.VISIBLE, a.findViewById(R.id.countDownTV).getVisibility());
        // The code is keyed by the country digits joined to the number. For example, 552900101 is
        // looked up as 966552900101.
        assertTrue(Backend.await(() -> BackendServer.lastSmsCode("966" + number) != null, 5));
        // An extra pause after the code arrives lets the screen handle the reply, so the toast the
        // caller checks is already shown.
        Backend.await(() -> false, 1);
        return BackendServer.lastSmsCode("966" + number);
    }

    @Test
    public void bindingAPhoneWithItsSmsCodeShowsItBound() throws Exception {
        BackendState.User u = userWithoutPhone("Binder One");
        RaPhoneBindingActivity a = openPhoneBinding();
        String code = sendCode(a, "552900101");
        assertEquals("Send successfully", toast());
        type(a, R.id.enterPwdET, "newpw1");
        type(a, R.id.verificationCodeET, code);
        a.findViewById(R.id.submitTV).performClick();
        // The screen finishing itself is the sign the bind went through. The toast and the user's
        // fields are checked only after it.
        assertTrue(Backend.await(a::isFinishing, 5));
        assertEquals("The account is bound", toast());
        // The backend keeps the number with its country digits, 966 followed by 552900101. It
        // keeps the new password in encoded form, compared through PasswordEncoder.encode.
        assertEquals("966552900101", u.mobile);
        assertEquals(PasswordEncoder.encode("newpw1"), u.passwordMd5);

        // back on the account-binding screen the phone row shows bound
        binding.pause().resume();
        Activity b = (Activity) binding.get();
        // The phone mark appears only after the screen's refresh reply lands, so the test waits
        // instead of checking at once.
        assertTrue(Backend.await(() -> b.findViewById(R.id.phoneIV).getVisibility() == View.VISIBLE, 5));
        // The phone row turns disabled once bound, while the Google row stays enabled. Binding one
        // kind leaves the others open.
        assertFalse(b.findViewById(R.id.phoneRL).isEnabled());
        assertTrue(b.findViewById(R.id.googleRL).isEnabled());
    }

    @Test
    public void aWrongSmsCodeOrAPhoneOfAnotherAccountIsRefused() throws Exception {
        BackendState.User u = userWithoutPhone("Binder Two");
        // A second user already owns 966552900103, so the later bind of that number must be
        // refused.
        Backend.start().getState().addUser("966552900103", "x", "Owner", 1, 0);
        RaPhoneBindingActivity a = openPhoneBinding();
        String code = sendCode(a, "552900102");
        type(a, R.id.enterPwdET, "newpw2");
        // Picks a code certain to differ from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(a, R.id.verificationCodeET, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.submitTV).performClick();
        assertTrue(Backend.await(() -> "SMS verification code error".equals(toast()), 5));
        // A refused code leaves the screen open for another try.
        assertFalse(a.isFinishing());

        // Opens a fresh account screen and phone screen. The first pair stays kept in screens
        // until the After hook.
        RaPhoneBindingActivity again = openPhoneBinding();
        String code3 = sendCode(again, "552900103");
        type(again, R.id.enterPwdET, "newpw2");
        type(again, R.id.verificationCodeET, code3);
        again.findViewById(R.id.submitTV).performClick();
        assertTrue(Backend.await(() -> "This phone number is already registered with Raha".equals(toast()), 5));
        // Neither refusal wrote a number to this user.
        assertNull(u.mobile);
    }

    /** An empty number, password or code: the taps send nothing. */
    @Test
    public void emptyFieldsSendNothing() throws Exception {
        BackendState.User u = userWithoutPhone("Binder Three");
        RaPhoneBindingActivity a = openPhoneBinding();
        // Tapped with the number field empty. The countdown staying GONE shows that no send was
        // made.
        a.findViewById(R.id.sendSmsTV).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.countDownTV).getVisibility());
        String code = sendCode(a, "552900104");
        Backend.await(() -> false, 1);
        // The code is typed but the password field is left empty, so submit must do nothing.
        type(a, R.id.verificationCodeET, code);
        a.findViewById(R.id.submitTV).performClick();
        // The pause gives any request that did go out time to land before the test checks that
        // nothing changed.
        Backend.await(() -> false, 2);
        assertFalse(a.isFinishing());
        assertNull(u.mobile);
    }

    /** Plays Google's sign-in screen: its answer for an account of the given id, or a cancelled sign-in. */
    private static Intent googleAnswer(String id) throws Exception {
        Intent data = new Intent();
        // The result carries googleSignInStatus and googleSignInAccount extras. A null id returns
        // only the cancelled status, with no account.
        if (id == null) {
            return data.putExtra("googleSignInStatus", Status.RESULT_CANCELED);
        }
        // Builds the account from JSON through GoogleSignInAccount.zab. The given id fills both
        // the id and the identifier field, and the one granted scope is profile.
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", id).put("expirationTime", "4102444800")
                .put("grantedScopes", new org.json.JSONArray().put("profile")).put("obfuscatedIdentifier", id).toString());
        return data.putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    private ActivityController<RaAccountBindingActivity> signInWithGoogle(String id) throws Exception {
        ActivityController<RaAccountBindingActivity> c = open(RaAccountBindingActivity.class, null);
        // Tapping the Google row starts the sign-in for result. Robolectric records it instead of
        // showing it.
        c.get().findViewById(R.id.googleRL).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(c.get()).getNextStartedActivityForResult();
        // Pins 1001 as the request code the account screen sends with the sign-in.
        assertEquals(1001, signIn.requestCode);
        // receiveResult hands RESULT_OK and the built answer to the screen as if the sign-in
        // screen had returned them.
        shadowOf(c.get()).receiveResult(signIn.intent, Activity.RESULT_OK, googleAnswer(id));
        return c;
    }

    @Test
    public void bindingGoogleShowsItBound() throws Exception {
        BackendState.User u = userWithoutPhone("Binder Four");
        ActivityController<RaAccountBindingActivity> c = signInWithGoogle("g-552900105");
        assertTrue(Backend.await(() -> "The account is bound".equals(toast()), 5));
        // The backend keeps the bound account as 6: followed by the Google id, here 6:g-552900105.
        // Facebook ids get 5: instead, as the Facebook test checks.
        assertEquals(Collections.singleton("6:g-552900105"), u.boundOpenIds);
        assertTrue(Backend.await(() -> c.get().findViewById(R.id.googleIV).getVisibility() == View.VISIBLE, 5));
        // The bound row turns disabled while Facebook stays enabled.
        assertFalse(c.get().findViewById(R.id.googleRL).isEnabled());
        assertTrue(c.get().findViewById(R.id.facebookRL).isEnabled());
    }

    /** A Google account that another user has, and a cancelled Google sign-in: nothing is bound. */
    @Test
    public void aGoogleAccountOfAnotherUserOrACancelledSignInBindsNothing() throws Exception {
        // Another user already holds 6:g-552900106, the id this user's sign-in returns, so the
        // bind must be refused.
        Backend.start().getState().addUser(null, "x", "Google Owner", 1, 0).openId = "6:g-552900106";
        BackendState.User u = userWithoutPhone("Binder Five");
        signInWithGoogle("g-552900106");
        assertTrue(Backend.await(() -> "This Google account is already registered with Raha".equals(toast()), 5));
        // A cancelled sign-in. The pause after it lets any reaction settle before the check that
        // nothing was bound.
        signInWithGoogle(null);
        Backend.await(() -> false, 1);
        // Neither the taken account nor the cancelled sign-in added to this user's bound ids.
        assertTrue(u.boundOpenIds.isEmpty());
    }

    @Test
    public void bindingFacebookShowsItBound() throws Exception {
        BackendState.User u = userWithoutPhone("Binder Six");
        ActivityController<RaAccountBindingActivity> c = open(RaAccountBindingActivity.class, null);
        c.get().findViewById(R.id.facebookRL).performClick();
        // The Facebook row starts the SDK's login screen for result, and its intent carries the
        // login request.
        ShadowActivity.IntentForResult login = shadowOf(c.get()).getNextStartedActivityForResult();
        assertNotNull(login);
        // Facebook's login screen: the request it was given, answered with a token for the public profile
        LoginClient.Request request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // A token for the SDK's application id and user id fb-552900107, with only public_profile
        // granted.
        AccessToken token = new AccessToken("token-552900107", FacebookSdk.getApplicationId(), "fb-552900107",
                Collections.singletonList("public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // Seeds the SDK's profile cache for this token with an id and a name.
        ProfileInformationCache.putProfileInformation(token.getToken(), new JSONObject().put("id", "fb-552900107").put("name", "Binder Six"));
        // Wraps the token in a successful login result, under the key the SDK's login screen
        // returns it with.
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        shadowOf(c.get()).receiveResult(login.intent, Activity.RESULT_OK, answer);
        assertTrue(Backend.await(() -> "The account is bound".equals(toast()), 5));
        // Kept as 5: followed by the Facebook user id.
        assertEquals(Collections.singleton("5:fb-552900107"), u.boundOpenIds);
        assertTrue(Backend.await(() -> c.get().findViewById(R.id.facebookIV).getVisibility() == View.VISIBLE, 5));
    }

    /** The older phone-binding screen (nothing opens it; it opens by its intent): code, then bind. */
    @Test
    public void theOlderPhoneScreenBindsWithTheSmsCode() throws Exception {
        BackendState.User u = userWithoutPhone("Binder Seven");
        RaPhoneBindActivity a = open(RaPhoneBindActivity.class, null).get();
        // This screen takes the whole number, country digits included, in one field. The code is
        // then looked up by exactly that text.
        type(a, R.id.et_phone, "965529000107");
        a.findViewById(R.id.bt_send).performClick();
        assertTrue(Backend.await(() -> BackendServer.lastSmsCode("965529000107") != null, 5));
        Backend.await(() -> false, 1);
        // a code of other than six digits is refused before anything is sent; a wrong one by the stand-in
        type(a, R.id.et_code, "12345");
        a.findViewById(R.id.bt_register).performClick();
        String code = BackendServer.lastSmsCode("965529000107");
        type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.bt_register).performClick();
        // After the short code and the wrong code, the screen stays open and no number is set.
        Backend.await(() -> false, 2);
        assertFalse(a.isFinishing());
        assertNull(u.mobile);

        type(a, R.id.et_code, code);
        a.findViewById(R.id.bt_register).performClick();
        assertTrue(Backend.await(a::isFinishing, 5));
        // Stored exactly as typed, with no country digits added.
        assertEquals("965529000107", u.mobile);
    }

    /** Moving the account to a new phone (nothing opens this screen either): a wrong password is refused. */
    @Test
    public void theBoundPhoneMovesToANewOneWithThePassword() throws Exception {
        // This user starts with phone 965529000108 and signs in with it.
        BackendState.User u = Backend.start().getState().addUser("965529000108", "pw2929", "Binder Eight", 1, 0);
        Backend.signIn("965529000108", "pw2929");
        RaPhoneBindResetActivity a = open(RaPhoneBindResetActivity.class, null).get();
        EditText old = a.findViewById(R.id.et_phone);
        // The current number is filled in and locked, so only the new-number field can be typed
        // into.
        assertEquals("965529000108", old.getText().toString());
        assertFalse(old.isEnabled());
        type(a, R.id.et_newPhone, "965529000109");
        a.findViewById(R.id.bt_send).performClick();
        assertTrue(Backend.await(() -> BackendServer.lastSmsCode("965529000109") != null, 5));
        // Uses the real code for the new number, so only the password decides the outcome below.
        type(a, R.id.et_code, BackendServer.lastSmsCode("965529000109"));
        type(a, R.id.et_password, "wrong99");
        a.findViewById(R.id.bt_bind).performClick();
        Backend.await(() -> false, 2);
        assertFalse(a.isFinishing());
        // A wrong password keeps the old number.
        assertEquals("965529000108", u.mobile);

        type(a, R.id.et_password, "pw2929");
        a.findViewById(R.id.bt_bind).performClick();
        assertTrue(Backend.await(a::isFinishing, 5));
        // The right password moves the account to the new number.
        assertEquals("965529000109", u.mobile);
    }
}
