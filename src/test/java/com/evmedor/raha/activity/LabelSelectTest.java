/*
 * Robolectric tests cover the label picker as the profile fill-in opens it, with the guide flag on
 * or off. labels() adds and signs in a new account, turns the before-review preference off, starts
 * the picker from a bare activity and waits until two label groups load. tap() walks every group's
 * chips and clicks each chip whose name matches. Results are checked through the count in the
 * title, the next started intent and the labels set stored on the backend user.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new account picks its labels, as its filled-in profile opens the labels; then the guide or the invite code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LabelSelectTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** The labels screen of a new account, opened as the profile fill-in opens it (guide or not). */
    private TagLabelSelectActivity labels(String mobile, boolean guide) throws Exception {
        // substring(9) keeps the last three digits of these 12-digit numbers, so "965517001001"
        // gives "Labeller 001".
        Backend.start().getState().addUser(mobile, "pw1703", "Labeller " + mobile.substring(9), 1, 0);
        Backend.signIn(mobile, "pw1703");
        // With this flag off, skipping outside the guide leads to the invite-code screen, which
        // the second test checks.
        AppPreferences.setBeforeReview(false);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        TagLabelSelectActivity.Companion.startWithGuide(profile, 1, guide);
        TagLabelSelectActivity a = screens.open(TagLabelSelectActivity.class, shadowOf(profile).getNextStartedActivity(), 0);
        LinearLayout groups = a.findViewById(R.id.labels);
        // The labels load from the backend after the screen opens, and exactly two groups are
        // expected.
        assertTrue(Backend.await(() -> groups.getChildCount() == 2, 5));
        return a;
    }

    /** Taps the label of this name. */
    private static void tap(TagLabelSelectActivity a, String name) {
        LinearLayout groups = a.findViewById(R.id.labels);
        for (int g = 0; g < groups.getChildCount(); g++) {
            // The chip row inside each group uses the same id as the outer list, R.id.labels, so
            // the lookup starts from the group view.
            ViewGroup chips = groups.getChildAt(g).findViewById(R.id.labels);
            for (int i = 0; i < chips.getChildCount(); i++) {
                View chip = chips.getChildAt(i);
                // Every chip with a matching name is clicked, not only the first one.
                if (name.equals(((TextView) chip.findViewById(R.id.name)).getText().toString())) {
                    chip.performClick();
                }
            }
        }
    }

    @Test
    public void pickedLabelsAreSavedAndTheGuideFollows() throws Exception {
        TagLabelSelectActivity a = labels("965517001001", true);
        TextView count = a.findViewById(R.id.label_title);
        assertEquals("Choose what you like (0/12)", count.getText().toString());
        tap(a, "Music");
        tap(a, "Calm");
        tap(a, "Travel");
        // Music, Calm and Travel raise the count to 3. The second tap on Travel takes it back off,
        // which leaves 2/12.
        tap(a, "Travel");
        assertEquals("Choose what you like (2/12)", count.getText().toString());
        a.findViewById(R.id.next).performClick();
        assertEquals(RaRegisterGuideActivity.class.getName(), Screens.next(a).getComponent().getClassName());
        BackendState.User u = Backend.start().getState().find("965517001001");
        // LinkedHashSet equality ignores order, so only the two remaining picks, ids 2 and 7,
        // matter.
        assertEquals(new LinkedHashSet<>(Arrays.asList(2L, 7L)), u.labels);
    }

    /** Outside the guide, skipping leads on to the invite code (review passed); with none picked, next asks for one. */
    @Test
    public void noLabelAsksForOneAndSkipLeadsToTheInviteCode() throws Exception {
        TagLabelSelectActivity a = labels("965517001002", false);
        a.findViewById(R.id.next).performClick();
        assertEquals("Select at least one label", toast());
        // With no label picked, next shows only the toast and starts no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.jump_over).performClick();
        Intent invite = Screens.next(a);
        assertEquals(RaInputInviteCodeActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(-2, invite.getIntExtra("jumpType", 0));
        // Skipping saves no labels.
        assertTrue(Backend.start().getState().find("965517001002").labels.isEmpty());
    }
}
