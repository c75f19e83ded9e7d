package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.FamilyFixture.family;
import static com.evmedor.raha.activity.FamilyFixture.next;
import static com.evmedor.raha.activity.FamilyFixture.open;
import static com.evmedor.raha.activity.FamilyFixture.signIn;
import static com.evmedor.raha.activity.FamilyFixture.state;
import static com.evmedor.raha.activity.FamilyFixture.toast;
import static com.evmedor.raha.activity.FamilyFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A#62: creating a family from the family list: the deposit and rule, the level and state gate, the form with its
 * country picked from the city list, the form's checks, and the create call. The cover goes through the upload
 * stand-in that issue 17 makes: until then the create call is made as the screen makes it once the upload is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyCreateTest {

    @After
    public void close() {
        FamilyFixture.closeAll();
    }

    private static RaCreateFamilyActivity openFromFamilyList() throws Exception {
        RaFamilyRankActivity rank = open(RaFamilyRankActivity.class, new Intent());
        View create = rank.findViewById(R.id.createTV);
        assertEquals(View.VISIBLE, create.getVisibility());
        return next(rank, RaCreateFamilyActivity.class, create::performClick);
    }

    /** The create call as the screen makes it after the cover's upload; its result code. */
    private static Integer create(String title, long countryCode) throws Exception {
        Integer[] code = {null};
        FamilyServiceImpl.getInstance().createFamily(title, "About " + title, "family/cover.png", countryCode, new ResultCallback<Integer>() {
            @Override public void onSuccess(Integer c) {
                code[0] = c;
            }

            @Override public void onError(Exception e) {
                code[0] = -1;
            }
        });
        Backend.await(() -> code[0] != null, 5);
        return code[0];
    }

    @Test
    public void theFormTakesACountryFromTheCityListAndTheFamilyIsMade() throws Exception {
        BackendState.User founder = user("965527000201", "Founder");
        signIn(founder);
        RaCreateFamilyActivity screen = openFromFamilyList();
        assertEquals("20000", ((TextView) screen.findViewById(R.id.tv_diamond)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_rule)).getText().toString().contains("20000"));

        screen.findViewById(R.id.tv_create_family).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_create_condition).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_create_fill_in).getVisibility());

        // the country: picked on the city list, which answers the form
        CityListActivity cities = next(screen, CityListActivity.class, () -> screen.findViewById(R.id.mapRL).performClick());
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ListView list = cities.findViewById(R.id.city_list);
        int egypt = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Egypt".equals(((CityModel) list.getAdapter().getItem(i)).getCountry())) egypt = i;
        }
        assertTrue("Egypt is not listed", egypt >= 0);
        list.performItemClick(null, egypt, egypt);
        cities.findViewById(R.id.tv_save).performClick();
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("Egypt", ((TextView) screen.findViewById(R.id.countryNameTV)).getText().toString());

        // name and introduction typed, no cover yet: the form asks for all three
        ((EditText) screen.findViewById(R.id.edt_room_title)).setText("Nile Stars");
        ((EditText) screen.findViewById(R.id.edt_room_description)).setText("We sing");
        assertEquals("10/30", ((TextView) screen.findViewById(R.id.tv_title_length)).getText().toString());
        screen.findViewById(R.id.tv_create_family).performClick();
        assertEquals(screen.getString(R.string.create_family_fill_inform), toast());

        // the create call with the uploaded cover's path: the founder leads the new family; a second one is refused
        assertEquals(Integer.valueOf(1), create("Nile Stars", 20));
        BackendState.Family made = founder.family;
        assertEquals("Nile Stars", made.title);
        assertEquals(20, made.countryCode);
        assertEquals(1, made.members.get(founder.ssId).role);
        assertEquals(Integer.valueOf(3), create("Nile Moons", 20));
    }

    @Test
    public void theLevelTheApplicationAndTheDepositStopCreating() throws Exception {
        // a level below the first: the screen refuses before the form
        BackendState.User low = user("965527000211", "Low Level");
        low.vip = -1;
        signIn(low);
        RaCreateFamilyActivity screen = openFromFamilyList();
        screen.findViewById(R.id.tv_create_family).performClick();
        assertEquals(screen.getString(R.string.not_enougth_level_to_create_family), toast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_create_fill_in).getVisibility());
        FamilyFixture.closeAll();

        // an application to another family waits: state 2 is shown as a failed creation
        BackendState.User applicant = user("965527000212", "Waiting Applicant");
        state().addFamilyMember(family(user("965527000213", "Busy Head"), "Busy Family"), applicant, 2, 2);
        signIn(applicant);
        RaFamilyRankActivity rank = open(RaFamilyRankActivity.class, new Intent());
        assertEquals(View.GONE, rank.findViewById(R.id.createTV).getVisibility());
        RaCreateFamilyActivity waiting = open(RaCreateFamilyActivity.class, new Intent());
        waiting.findViewById(R.id.tv_create_family).performClick();
        assertEquals(waiting.getString(R.string.create_family_failed), toast());
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_create_fill_in).getVisibility());

        // fewer coins than the deposit: the create call is refused
        BackendState.User poor = state().addUser("965527000214", "123456", "Poor Founder", 1, 100);
        signIn(poor);
        assertEquals(Integer.valueOf(3), create("Poor Family", 966));
        assertNull(poor.family);
    }
}
