/*
 * Drives the family members screen, opened from the family centre's see-all control, as the leader
 * and as a plain member. The leader searches the admin dialog through its input's search action
 * and promotes a member. In managing mode the leader then chooses a member and removes them after
 * a confirmation. Fixed waits after taps let dialogs and rows appear before they are read, since
 * row() looks only at laid-out children. Each change is checked both on screen and in backend
 * state, where admins carry role 3 and plain members role 2.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.FamilyFixture.family;
import static com.evmedor.raha.activity.FamilyFixture.find;
import static com.evmedor.raha.activity.FamilyFixture.next;
import static com.evmedor.raha.activity.FamilyFixture.open;
import static com.evmedor.raha.activity.FamilyFixture.signIn;
import static com.evmedor.raha.activity.FamilyFixture.state;
import static com.evmedor.raha.activity.FamilyFixture.user;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The family's members from the centre: the leader searches, makes admins and removes members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyMembersTest {

    @After
    public void close() {
        FamilyFixture.closeAll();
    }

    /** The members screen as the centre's "see all" opens it. */
    private static RaFamilyMembersActivity members(BackendState.Family f) throws Exception {
        // Opens the centre for this family, then requires its see-all control to start the members
        // screen.
        RaFamilyCenterActivity c = open(RaFamilyCenterActivity.class, new Intent().putExtra("family_id", f.familyId));
        return next(c, RaFamilyMembersActivity.class, () -> c.findViewById(R.id.seeAllFamilyMembersIV).performClick());
    }

    /** The list row that shows this name, or null. */
    private static View row(RecyclerView list, String name) {
        // Matches only laid-out children holding a shown TextView of exactly this name, and
        // returns null when none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static Dialog adminDialog(RaFamilyMembersActivity screen) throws Exception {
        // The dialog appears after the tap, so the fixed wait lets it show before the latest
        // dialog is read; otherwise an earlier dialog could be taken.
        screen.findViewById(R.id.setAdminTV).performClick();
        Backend.await(() -> false, 1);
        return ShadowDialog.getLatestDialog();
    }

    private static void search(Dialog d, String name) throws Exception {
        EditText input = d.findViewById(R.id.inputET);
        input.setText(name);
        // The search runs on the keyboard's search action, not on typing alone.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> false, 1);
    }

    @Test
    public void theLeaderMakesAnAdminAndRemovesAMember() throws Exception {
        BackendState.User leader = user("965527000401", "Members Leader");
        BackendState.User amal = user("965527000402", "Amal");
        BackendState.User basim = user("965527000403", "Basim");
        BackendState.Family f = family(leader, "Members Family", amal, basim, user("965527000404", "Carim"));
        signIn(leader);
        RaFamilyMembersActivity screen = members(f);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Four rows: the leader and the three members.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.controlTV).getVisibility());

        // admins: the dialog counts them; a search by name finds Basim, who is made an admin
        Dialog d = adminDialog(screen);
        // No admins yet, out of four allowed; the second test shows that 4/4 blocks another.
        assertEquals("Admin: 0/4", ((TextView) d.findViewById(R.id.adminNumTV)).getText().toString());
        // A lowercase fragment matches exactly one member, so the search matches part of a name
        // regardless of case.
        search(d, "bas");
        RecyclerView found = d.findViewById(R.id.recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        View set = row(found, "Basim").findViewById(R.id.setTV);
        assertEquals(View.VISIBLE, set.getVisibility());
        set.performClick();
        // Promotion is asynchronous, and the count rising to 1/4 shows it was applied.
        assertTrue(Backend.await(() -> "Admin: 1/4".contentEquals(((TextView) d.findViewById(R.id.adminNumTV)).getText()), 5));
        assertEquals("success", toast());
        // Role 3 marks the promoted member as an admin in backend state.
        assertEquals(3, f.members.get(basim.ssId).role);
        View remove = row(found, "Basim").findViewById(R.id.removeTV);
        // Once promoted, the row shows its remove control.
        assertEquals(View.VISIBLE, remove.getVisibility());
        d.dismiss();

        // managing: Amal is chosen and removed after the confirmation
        screen.findViewById(R.id.controlTV).performClick();
        View removeChosen = screen.findViewById(R.id.removeTV);
        assertEquals(View.VISIBLE, removeChosen.getVisibility());
        Backend.await(() -> false, 1);
        // In managing mode, tapping a row chooses that member for removal.
        row(list, "Amal").performClick();
        Backend.await(() -> false, 1);
        removeChosen.performClick();
        // The remove control asks for confirmation before anything is removed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        // After confirming, the list drops from 4 to 3 rows.
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 3, 5));
        assertNull(f.members.get(amal.ssId));
        // The removed user's own family link is cleared too, not only the family's member map.
        assertNull(amal.family);
        assertNull(row(list, "Amal"));
    }

    @Test
    public void onlyTheLeaderManagesAndAdminsAreLimited() throws Exception {
        // a member sees the list only
        BackendState.User member = user("965527000411", "Plain Member");
        BackendState.User leader = user("965527000412", "Limit Leader");
        BackendState.Family f = family(leader, "Limit Family", member);
        signIn(member);
        RaFamilyMembersActivity mine = members(f);
        // A plain member sees 2 rows: the leader and themself.
        assertEquals(2, ((RecyclerView) mine.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, mine.findViewById(R.id.controlTV).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.setAdminTV).getVisibility());
        FamilyFixture.closeAll();

        // four admins: no one more can be made one
        for (int i = 0; i < 4; i++) {
            // Adds four admins with role 3, each a new user whose mobile ends in the loop index 0
            // to 3.
            state().addFamilyMember(f, user("96552700042" + i, "Admin " + i), 3, 1);
        }
        signIn(leader);
        RaFamilyMembersActivity screen = members(f);
        Dialog d = adminDialog(screen);
        // With four admins the count is full at 4/4.
        assertEquals("Admin: 4/4", ((TextView) d.findViewById(R.id.adminNumTV)).getText().toString());
        search(d, "plain");
        View found = row(d.findViewById(R.id.recyclerView), "Plain Member");
        assertNotNull(found);
        // At the limit, the promote control is hidden even for a found plain member.
        assertEquals(View.GONE, found.findViewById(R.id.setTV).getVisibility());
        d.dismiss();

        // removing with no one chosen asks nothing
        screen.findViewById(R.id.controlTV).performClick();
        // Captures the latest dialog; the same reference after the tap means no confirmation was
        // shown with no one chosen.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.removeTV).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
        // The member is untouched and still has role 2.
        assertEquals(2, f.members.get(member.ssId).role);
    }
}
