/*
 * Takes a fresh Google account from the sign-in screen to its profile screen, then checks what the
 * profile sends and which screen comes next. newAccountsProfile feeds a built Google result into
 * the sign-in screen and opens the screen it starts. pickCountry and avatarFromTheAlbum drive the
 * country and crop screens and hand their results back through receiveResult, as a real return
 * would. Each test reads the account the backend made, looked up by open id, and compares its
 * fields and the next screen's intent.
 */
package com.evmedor.raha.activity.login;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.CountrySelectActivity;
import com.evmedor.raha.activity.RaCropSquareActivity;
import com.evmedor.raha.activity.RaInputInviteCodeActivity;
import com.evmedor.raha.activity.TagLabelSelectActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new account fills in its profile: nickname, avatar (a default one, or a picture from the album, cropped
 * and uploaded), country and sex; then it is taken into its country's busiest room, or, where its country has none,
 * on to pick labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewAccountProfileTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** A new Google account signed in from the sign-in screen (review passed, as the splash keeps it): its profile screen. */
    private LoginSuccessFillInfoActivity newAccountsProfile(String googleId) throws Exception {
        Backend.start();
        // 0 is the agreed consent value, so no consent dialog covers the sign-in screen.
        AppPreferences.setLoginPrivacy(0);
        AppPreferences.setBeforeReview(false);
        RaLoginInputPhoneActivity signIn = screens.open(RaLoginInputPhoneActivity.class, null, 0);
        signIn.findViewById(R.id.lLayoutLoginWithGoogle).performClick();
        ShadowActivity.IntentForResult google = shadowOf(signIn).getNextStartedActivityForResult();
        // Draining the plain started-activity queue as well leaves it holding only starts made
        // after the Google result below.
        shadowOf(signIn).getNextStartedActivity();
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", googleId).put("expirationTime", "4102444800")
                .put("grantedScopes", new org.json.JSONArray().put("profile")).put("obfuscatedIdentifier", googleId).toString());
        // An OK result delivered to the intent started for result runs the sign-in screen's result
        // handling as if the Google screen had returned with this account and a success status.
        shadowOf(signIn).receiveResult(google.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        LoginSuccessFillInfoActivity a = screens.open(LoginSuccessFillInfoActivity.class, Screens.next(signIn), 0);
        // The condition is never true, so this waits out its full limit of 1 before the screen is
        // handed back; its return value is ignored.
        Backend.await(() -> false, 1);
        return a;
    }

    /** Picks the country on the country screen that the profile's country row opens. */
    private void pickCountry(LoginSuccessFillInfoActivity a, String name) throws Exception {
        a.findViewById(R.id.tv_country).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        // The country row must start its screen with request code 1000.
        assertEquals(1000, pick.requestCode);
        CountrySelectActivity countries = screens.open(CountrySelectActivity.class, pick.intent, 0);
        RecyclerView list = countries.findViewById(R.id.recycler);
        // The list fills after the backend answers, so at least 4 bound rows are polled for before
        // the scan.
        assertTrue(Backend.await(() -> list.getChildCount() >= 4, 5));
        // Only rows that currently have views are scanned; if name is not among them nothing is
        // clicked, and the check on mTVCountry fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.performClick();
            }
        }
        countries.findViewById(R.id.confirm).performClick();
        assertTrue(countries.isFinishing());
        // The country screen's own result code and intent go back to the profile screen under the
        // original request, which then shows the picked name.
        shadowOf(a).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals(name, ((TextView) a.findViewById(R.id.mTVCountry)).getText().toString());
    }

    /** The avatar from the album: the picture picked, cropped on the crop screen and uploaded to the stand-in. */
    private void avatarFromTheAlbum(LoginSuccessFillInfoActivity a) throws Exception {
        // a gallery is installed, and the user lets the app read pictures
        ComponentName galleryApp = new ComponentName("gallery", "gallery.Pick");
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataType("image/*");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(galleryApp);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(galleryApp, picks);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        // A 300 by 200 all-black PNG is written with ImageIO into the app's files dir and returned
        // below as the picked picture.
        ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);

        a.findViewById(R.id.iv_set_head_img).performClick();
        Dialog head = ShadowDialog.getLatestDialog();
        head.findViewById(R.id.btn_user_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        assertEquals(3001, album.requestCode);
        // Answering the album pick with the file's Uri makes the profile screen start the crop
        // screen for result, taken on the next line.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        RaCropSquareActivity cropScreen = screens.open(RaCropSquareActivity.class, crop.intent, 0);
        cropScreen.findViewById(R.id.btn_crop_commit).performClick();
        // The crop screen finishes asynchronously after its commit, so up to 5 is waited before
        // its result is read.
        assertTrue(Backend.await(cropScreen::isFinishing, 5));
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    @Test
    public void aFilledInProfileWithAnUploadedAvatarIsTakenIntoItsCountrysRoom() throws Exception {
        LoginSuccessFillInfoActivity a = newAccountsProfile("g-965517000801");
        // u is fetched before the profile is sent, yet the checks at the end see the nickname,
        // sex, country and avatar the backend stored for it.
        BackendState.User u = Backend.start().getState().findByOpenId("6:g-965517000801");
        ((EditText) a.findViewById(R.id.edit_username)).setText("New Face 801");
        avatarFromTheAlbum(a);
        // The latest dialog after the crop result is taken as the upload's; the test goes on only
        // once it has closed, within 10.
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue("the upload did not end", Backend.await(() -> !uploading.isShowing(), 10));
        pickCountry(a, "Saudi Arabia");
        a.findViewById(R.id.rlSex1).performClick();
        a.findViewById(R.id.next).performClick();

        // A complete profile for a country with a room opens the invite-code screen, here for room
        // 200001 as the chatroomid extra says.
        Intent invite = Screens.next(a);
        assertEquals(RaInputInviteCodeActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(200001L, invite.getLongExtra("chatroomid", 0));
        assertEquals("New Face 801", u.nickname);
        assertEquals(1, u.sex);
        assertEquals("966", u.countryCode);
        assertEquals(2, u.registerUser);
        // The avatar is stored under the backend's files/pic/ path and is read through
        // java.net.URL to show the file is not empty.
        assertTrue(u.profilePath, u.profilePath.startsWith(Backend.start().getBaseUrl() + "files/pic/"));
        try (InputStream in = new URL(u.profilePath).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** The first default avatar is chosen already; a country without rooms goes on to pick labels (then the guide). */
    @Test
    public void aDefaultAvatarAndACountryWithoutRoomsGoOnToTheLabels() throws Exception {
        LoginSuccessFillInfoActivity a = newAccountsProfile("g-965517000802");
        BackendState.User u = Backend.start().getState().findByOpenId("6:g-965517000802");
        ((EditText) a.findViewById(R.id.edit_username)).setText("New Face 802");
        pickCountry(a, "United Arab Emirates");
        a.findViewById(R.id.rlSex0).performClick();
        a.findViewById(R.id.next).performClick();
        Intent labels = Screens.next(a);
        assertEquals(TagLabelSelectActivity.class.getName(), labels.getComponent().getClassName());
        assertEquals(1, labels.getIntExtra("type", 0));
        assertTrue(labels.getBooleanExtra("guide", false));
        // No avatar was picked, so the account keeps the first default one, default1.png under
        // files/avatar/.
        assertEquals(Backend.start().getBaseUrl() + "files/avatar/default1.png", u.profilePath);
        assertEquals("971", u.countryCode);
    }

    /** No nickname, no country, no sex, or a nickname another user has: the profile is not sent; skipping needs a name. */
    @Test
    public void missingOrTakenDetailsAreAskedFor() throws Exception {
        LoginSuccessFillInfoActivity a = newAccountsProfile("g-965517000803");
        BackendState.User u = Backend.start().getState().findByOpenId("6:g-965517000803");
        // an account without a name can't skip its profile
        a.findViewById(R.id.jump_over).performClick();
        // With no nickname on the account the skip starts nothing; waiting out 2 gives a late
        // start the chance to show before the null check.
        Backend.await(() -> false, 2);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The checks run in order: the nickname first, then avatar, country and sex together; each
        // failing press only shows a toast.
        a.findViewById(R.id.next).performClick();
        assertEquals("Please enter a nickname", toast());
        ((EditText) a.findViewById(R.id.edit_username)).setText("New Face 803");
        a.findViewById(R.id.next).performClick();
        assertEquals("Please choose an avatar, a country and a sex", toast());
        pickCountry(a, "Egypt");
        a.findViewById(R.id.next).performClick();
        // A country alone is not enough; with the sex still missing the same toast comes back.
        assertEquals("Please choose an avatar, a country and a sex", toast());
        a.findViewById(R.id.rlSex1).performClick();
        ((EditText) a.findViewById(R.id.edit_username)).setText("Raha Friend");
        // The backend refuses this nickname as taken, and the refusal arrives asynchronously, so
        // its toast is polled for up to 10.
        a.findViewById(R.id.next).performClick();
        assertTrue(Backend.await(() -> "This nickname is taken".equals(toast()), 10));
        assertNull(shadowOf(a).getNextStartedActivity());
        // registerUser stays 1 after the refusal, where a sent profile makes it 2 as the first
        // test shows, and next is enabled again for another try.
        assertEquals(1, u.registerUser);
        assertTrue(a.findViewById(R.id.next).isEnabled());

        // one with a name (as a Facebook account brings it) may skip on to the labels
        u.nickname = "New Face 803";
        // Only the backend record was given the name, and that is enough for the skip to go
        // through to the labels screen with type 1.
        a.findViewById(R.id.jump_over).performClick();
        Intent labels = Screens.next(a);
        assertEquals(TagLabelSelectActivity.class.getName(), labels.getComponent().getClassName());
        assertEquals(1, labels.getIntExtra("type", 0));
    }
}
