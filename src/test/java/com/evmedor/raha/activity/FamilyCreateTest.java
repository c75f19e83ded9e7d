/*
 * Walks a signed-in user through family creation in Robolectric. The family list's create button
 * opens the create screen, the first create tap checks whether the user may create and reveals the
 * form, and a later tap sends the form. Robolectric does not deliver results from the city list or
 * the crop screen by itself. The tests therefore capture each started-for-result intent and hand
 * the result back to the form with receiveResult. The assertions then read backend state: the new
 * family's fields and the founder's role, or that no family was made when creation is refused.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.FamilyFixture.family;
import static com.evmedor.raha.activity.FamilyFixture.next;
import static com.evmedor.raha.activity.FamilyFixture.open;
import static com.evmedor.raha.activity.FamilyFixture.signIn;
import static com.evmedor.raha.activity.FamilyFixture.state;
import static com.evmedor.raha.activity.FamilyFixture.user;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Creating a family from the family list: the deposit and rule, the level and state gate, the form with its
 * country picked from the city list and its cover picked, cropped and uploaded to the stand-in, the form's checks,
 * and the create call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyCreateTest {

    @After
    public void close() {
        FamilyFixture.closeAll();
    }

    /**
     * Goes through the family list and asserts its create button is visible, so the create screen
     * opens from the intent a user's tap would start.
     */
    private static RaCreateFamilyActivity openFromFamilyList() throws Exception {
        RaFamilyRankActivity rank = open(RaFamilyRankActivity.class, new Intent());
        View create = rank.findViewById(R.id.createTV);
        assertEquals(View.VISIBLE, create.getVisibility());
        return next(rank, RaCreateFamilyActivity.class, create::performClick);
    }

    /** The cover: picked from the album and cropped on the crop screen, as the cover's control offers it. */
    private static void pickCover(RaCreateFamilyActivity screen) throws Exception {
        // The album path needs storage read permission, so it is granted on the application before
        // the cover control is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.tv_set_cover).performClick();
        // The cover control opens a dialog, and its album button starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_album).performClick();
        // Answers the album request with a 200 by 200 picture, after which the screen starts the
        // crop screen for a result.
        Uploads.pick(screen, 10035, Uploads.picture("cover.png", 200, 200));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        RaCropSquareActivity cropScreen = open(RaCropSquareActivity.class, crop.intent);
        cropScreen.findViewById(R.id.btn_crop_commit).performClick();
        assertTrue(Backend.await(cropScreen::isFinishing, 5));
        // Hands the crop screen's result code and intent back to the create screen; without this
        // the form never learns of the cropped cover.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    @Test
    public void theFormTakesACountryFromTheCityListAndTheFamilyIsMade() throws Exception {
        BackendState.User founder = user("965527000201", "Founder");
        signIn(founder);
        Uploads.token();
        RaCreateFamilyActivity screen = openFromFamilyList();
        // The deposit shows as 20000, and the rule text quotes the same amount.
        assertEquals("20000", ((TextView) screen.findViewById(R.id.tv_diamond)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_rule)).getText().toString().contains("20000"));

        // The first create tap checks the user and swaps the conditions panel for the form.
        screen.findViewById(R.id.tv_create_family).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_create_condition).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_create_fill_in).getVisibility());

        // the country: picked on the city list, which answers the form
        CityListActivity cities = next(screen, CityListActivity.class, () -> screen.findViewById(R.id.mapRL).performClick());
        // The request is captured so the city list's answer can be delivered under the same
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ListView list = cities.findViewById(R.id.city_list);
        int egypt = -1;
        // Finds Egypt's position by its country rather than by a fixed index; if there is no match
        // the position stays -1 and the next assertion fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Egypt".equals(((CityModel) list.getAdapter().getItem(i)).getCountry())) egypt = i;
        }
        assertTrue("Egypt is not listed", egypt >= 0);
        list.performItemClick(null, egypt, egypt);
        cities.findViewById(R.id.tv_save).performClick();
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // Delivers the city list's OK result to the form, which then shows the country.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("Egypt", ((TextView) screen.findViewById(R.id.countryNameTV)).getText().toString());

        // name and introduction typed, no cover yet: the form asks for all three
        ((EditText) screen.findViewById(R.id.edt_room_title)).setText("Nile Stars");
        ((EditText) screen.findViewById(R.id.edt_room_description)).setText("We sing");
        // The counter shows the title length over its limit: Nile Stars has 10 characters, giving
        // 10/30.
        assertEquals("10/30", ((TextView) screen.findViewById(R.id.tv_title_length)).getText().toString());
        screen.findViewById(R.id.tv_create_family).performClick();
        // Without a cover, the form refuses and toasts that all three fields are needed.
        assertEquals(screen.getString(R.string.create_family_fill_inform), toast());

        // the cover, uploaded when the family is created: the founder leads the new family, whose cover is the upload
        pickCover(screen);
        screen.findViewById(R.id.tv_create_family).performClick();
        // Creation covers both the cover upload and the create call, so this wait is longer than
        // the others.
        assertTrue("not created", Backend.await(screen::isFinishing, 10));
        BackendState.Family made = founder.family;
        assertEquals("Nile Stars", made.title);
        assertEquals("We sing", made.notice);
        // The Egypt pick must reach the backend as country code 20.
        assertEquals(20, made.countryCode);
        // The founder holds role 1 in the new family, while the fixture joins ordinary members
        // with role 2.
        assertEquals(1, made.members.get(founder.ssId).role);
        Uploads.served(made.cover, "pic");
    }

    @Test
    public void theLevelTheApplicationAndTheDepositStopCreating() throws Exception {
        // a level below the first: the screen refuses before the form
        BackendState.User low = user("965527000211", "Low Level");
        // The level is set in backend state before sign-in, so the signed-in user carries it.
        low.vip = -1;
        signIn(low);
        RaCreateFamilyActivity screen = openFromFamilyList();
        screen.findViewById(R.id.tv_create_family).performClick();
        assertEquals(screen.getString(R.string.not_enougth_level_to_create_family), toast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_create_fill_in).getVisibility());
        // Closes the first user's screens before the next user signs in.
        FamilyFixture.closeAll();

        // an application to another family waits: state 2 is shown as a failed creation
        BackendState.User applicant = user("965527000212", "Waiting Applicant");
        // Adds the applicant with 2 as the last argument, where the fixture's joined members get
        // 1; the 2 before it is the ordinary member role.
        state().addFamilyMember(family(user("965527000213", "Busy Head"), "Busy Family"), applicant, 2, 2);
        signIn(applicant);
        RaFamilyRankActivity rank = open(RaFamilyRankActivity.class, new Intent());
        // While the application waits, the list hides its create button, so the create screen is
        // opened directly.
        assertEquals(View.GONE, rank.findViewById(R.id.createTV).getVisibility());
        RaCreateFamilyActivity waiting = open(RaCreateFamilyActivity.class, new Intent());
        waiting.findViewById(R.id.tv_create_family).performClick();
        assertEquals(waiting.getString(R.string.create_family_failed), toast());
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_create_fill_in).getVisibility());

        // fewer coins than the deposit: the create call, once the cover is uploaded, is refused
        BackendState.User poor = state().addUser("965527000214", "123456", "Poor Founder", 1, 100);
        signIn(poor);
        Uploads.token();
        RaCreateFamilyActivity form = openFromFamilyList();
        // The level check passes, so the first tap shows the form.
        form.findViewById(R.id.tv_create_family).performClick();
        ((EditText) form.findViewById(R.id.edt_room_title)).setText("Poor Family");
        ((EditText) form.findViewById(R.id.edt_room_description)).setText("No coins");
        pickCover(form);
        form.findViewById(R.id.tv_create_family).performClick();
        // The refusal comes only after the cover upload and the create call, so the failure toast
        // is awaited instead of read at once.
        assertTrue(Backend.await(() -> form.getString(R.string.create_family_failed).equals(toast()), 10));
        // No family is recorded for the refused founder.
        assertNull(poor.family);
    }
}
