/*
 * Checks the guide that follows account creation. guide adds a user with the given country code,
 * signs in, calls RaRegisterGuideActivity.launch from a bare Activity that Robolectric sets up,
 * and opens the intent recorded on that activity's shadow. The first test waits until both lists
 * fill, reads nicknames from the people rows, checks the rooms shown, and taps a person, which
 * must start the main tabs for that user and finish the guide. The second checks that with no one
 * to show, back neither is passed on nor finishes the guide, and skip leads on.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.ChatRoomAdapter;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide a new account sees after its labels: people and rooms of its country; a person or skip leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterGuideTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** The guide as the labels screen opens it, for a new account of this country. */
    private RaRegisterGuideActivity guide(String mobile, String countryCode) throws Exception {
        // The nickname uses the mobile from index 9, so "965517000901" becomes "Guided 901", the
        // name the first test expects to be missing.
        BackendState.User u = Backend.start().getState().addUser(mobile, "pw1703", "Guided " + mobile.substring(9), 1, 0);
        u.countryCode = countryCode;
        Backend.signIn(mobile, "pw1703");
        // A plain set-up Activity is enough for launch; the intent it starts is recorded on its
        // shadow and read on the next line.
        Activity labels = Robolectric.buildActivity(Activity.class).setup().get();
        RaRegisterGuideActivity.launch(labels);
        return screens.open(RaRegisterGuideActivity.class, shadowOf(labels).getNextStartedActivity(), 0);
    }

    @Test
    public void itsCountrysPeopleAndRoomsShowAndAPersonOpensTheirZone() throws Exception {
        RaRegisterGuideActivity a = guide("965517000901", "966");
        RecyclerView people = a.findViewById(R.id.recycler1);
        RecyclerView rooms = a.findViewById(R.id.recycler2);
        // Waits up to ten seconds. People must have laid-out child rows, because the names are
        // read from those children; rooms need only adapter items.
        assertTrue(Backend.await(() -> people.getChildCount() > 0 && rooms.getAdapter().getItemCount() > 0, 10));
        // the seeded accounts of Saudi Arabia that have a profile (not the new one itself), and their rooms
        List<String> names = new ArrayList<>();
        for (int i = 0; i < people.getChildCount(); i++) {
            // Child 1 of each row is taken as the nickname TextView, so a change to the row layout
            // breaks this cast.
            names.add(((TextView) ((ViewGroup) people.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Raha Tester") && names.contains("Raha Friend"));
        assertTrue(names.toString(), !names.contains("Guided 901"));
        List<ChatRoomInfoDomain> shown = ((ChatRoomAdapter) rooms.getAdapter()).getList();
        // Room order is checked at both ends: the first by id, the last by the guide user's own
        // country code, 966.
        assertEquals(200001L, shown.get(0).getCrId());
        assertEquals(966L, shown.get(shown.size() - 1).getCountryCode());

        // indexOf gives the right child because names were collected in child order.
        people.getChildAt(names.indexOf("Raha Friend")).performClick();
        Intent zone = Screens.next(a);
        assertEquals(RaMainTabNewActivity.class.getName(), zone.getComponent().getClassName());
        // The zone's user id is read as a long extra; 0 would mean the extra is missing.
        assertEquals(100002L, zone.getLongExtra("userzonessid", 0));
        // The guide finishes itself once it has started the zone, so the user does not come back
        // to it.
        assertTrue(a.isFinishing());
    }

    /** A country without rooms or people shows none; back does nothing; skip goes on to the main tabs. */
    @Test
    public void skipIsTheOnlyWayOnWhereTheCountryHasNoOne() throws Exception {
        RaRegisterGuideActivity a = guide("965517000902", "86");
        Backend.await(() -> false, 2);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler1)).getChildCount());
        // onKeyDown returning true means the back key was consumed; onBackPressed below must not
        // finish the screen either.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        a.onBackPressed();
        assertTrue(!a.isFinishing());
        TextView skip = a.findViewById(R.id.skipTV);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        // Skip is the only way on here; it starts the main tabs and finishes the guide.
        assertEquals(RaMainTabNewActivity.class.getName(), Screens.next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
