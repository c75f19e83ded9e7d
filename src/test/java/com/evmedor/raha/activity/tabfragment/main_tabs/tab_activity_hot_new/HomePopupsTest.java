/*
 * Tests the popups that the home tab of RaMainTabNewActivity queues after review. The check-in,
 * honour, banner and invitation-code dialogs must come one after another, and the free prop offers
 * are checked too. Dialogs are found through ShadowDialog by simple class name, and popup waits
 * for one to show. invitation closes the queued popups in order to reach the code dialog. The
 * tests then check what the backend kept: a prop taken once, both sides rewarded for a good code,
 * and nothing for a wrong, own or empty code.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.host.Backend.passReview;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ProfileScreens;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.dialog.BannerDialog;
import com.evmedor.raha.activity.dialog.InvitationCodeDialog;
import com.evmedor.raha.activity.dialog.pops.integral.DailyCheckInDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's popups from the stand-in, one after another (the check-in, the honour cards, the banners,
 * the invitation code), and the free props; a prop is taken once, an invitation code binds the inviter once, and a
 * wrong or one's own code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomePopupsTest {

    /**
     * Set by home, so the tests can read string resources for the toasts they expect.
     */
    private RaMainTabNewActivity tabs;

    @After
    public void close() {
        ProfileScreens.closeAll();
    }

    private void home() throws Exception {
        // Review must pass before the home tab opens, or these popups would not be expected.
        passReview();
        tabs = open(RaMainTabNewActivity.class);
    }

    /** The showing dialogs of that kind, the first shown first. */
    private static List<Dialog> showing(String kind) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matching on the simple class name lets dialogs whose classes this file does not
            // import, such as HotHonorDialog, be found by a string.
            if (d.isShowing() && d.getClass().getSimpleName().equals(kind)) {
                out.add(d);
            }
        }
        return out;
    }

    private static Dialog popup(String kind) throws InterruptedException {
        assertTrue("no " + kind + " showing", Backend.await(() -> !showing(kind).isEmpty(), 5));
        // The list keeps the order of getShownDialogs, so this is the earliest one still showing.
        return showing(kind).get(0);
    }

    /** Closes the queued popups before the invitation, each as a user closes it. */
    private static InvitationCodeDialog invitation() throws Exception {
        tap(popup("DailyCheckInDialog").findViewById(R.id.closeRL));
        // The honour cards are dismissed directly rather than through a close button.
        popup("HotHonorDialog").dismiss();
        // Waits the full limit, because the banner only shows after the honours are gone.
        Backend.await(() -> false, 1);
        tap(popup("BannerDialog").findViewById(R.id.closeRL));
        return (InvitationCodeDialog) popup("InvitationCodeDialog");
    }

    private static String codeOf(BackendState.User u) {
        // The code is "RH" followed by the ssId in base 36, in upper case: ssId 1000 is 27 times
        // 36 plus 28, digits "rs", so the code is "RHRS".
        return "RH" + Long.toString(u.ssId, 36).toUpperCase();
    }

    @Test
    public void thePopupsComeOneAfterAnother() throws Exception {
        signUp("965525000901", "Popup Viewer", 1, 0);
        home();
        Dialog checkIn = popup("DailyCheckInDialog");
        assertTrue(checkIn instanceof DailyCheckInDialog);
        // The honour cards wait until the check-in closes; they are never shown together with it.
        assertTrue(showing("HotHonorDialog").isEmpty());
        tap(checkIn.findViewById(R.id.closeRL));
        assertFalse(checkIn.isShowing());
        Dialog honours = popup("HotHonorDialog");
        honours.dismiss();
        Backend.await(() -> false, 1);
        assertTrue(popup("BannerDialog") instanceof BannerDialog);
        tap(popup("BannerDialog").findViewById(R.id.closeRL));
        assertTrue(popup("InvitationCodeDialog").isShowing());
    }

    /** The free props offered whose description starts so. */
    private static List<Dialog> offers(String description) {
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : showing("VirtualPropDialog")) {
            // Offers are told apart by the start of their description text.
            if (text(d.getWindow().getDecorView(), R.id.tvDesc).startsWith(description)) {
                out.add(d);
            }
        }
        return out;
    }

    @Test
    public void aFreePropIsTakenOnce() throws Exception {
        signUp("965525000902", "Prop Taker", 1, 0);
        home();
        List<Dialog> bubble = offers("A chat bubble");
        assertFalse(bubble.isEmpty());
        tap(bubble.get(0).findViewById(R.id.confirmTV));
        assertTrue(Backend.await(() -> "receive success".equals(toast()), 5));
        assertFalse(bubble.get(0).isShowing());
        // taken: the home tab, opened again, offers only what is left
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        home();
        // The prefix "A" matches every offer; after the taken bubble only the frame-and-car offer
        // is left.
        List<Dialog> again = offers("A");
        again.removeAll(before);
        assertEquals(1, again.size());
        assertTrue(text(again.get(0).getWindow().getDecorView(), R.id.tvDesc).startsWith("A frame and a car"));
    }

    @Test
    public void anInvitationCodeBindsTheInviterOnce() throws Exception {
        BackendState.User inviter = state().addUser("965525000903", "123456", "The Inviter", 2, 0);
        BackendState.User me = signUp("965525000904", "Invited", 1, 0);
        home();
        InvitationCodeDialog dialog = invitation();
        ((EditText) dialog.findViewById(R.id.inputET)).setText(codeOf(inviter));
        tap(dialog.findViewById(R.id.confirmLL));
        assertTrue(Backend.await(() -> tabs.getString(R.string.bind_successfully_the_reward_has_been_sent).equals(toast()), 5));
        assertFalse(dialog.isShowing());
        // A good code gives 100 coins to both the invited user and the inviter.
        assertEquals(100, me.coin);
        assertEquals(100, inviter.coin);
    }

    @Test
    public void aWrongOrOwnOrEmptyCodeBindsNothing() throws Exception {
        BackendState.User me = signUp("965525000905", "Not Invited", 1, 0);
        home();
        InvitationCodeDialog dialog = invitation();
        EditText input = dialog.findViewById(R.id.inputET);
        input.setText("RHNOBODY");
        tap(dialog.findViewById(R.id.confirmLL));
        assertTrue(Backend.await(() -> tabs.getString(R.string.The_invitation_code_you_filled_in_is_wrong).equals(toast()), 5));
        Backend.await(() -> false, 1);
        input.setText(codeOf(me));
        tap(dialog.findViewById(R.id.confirmLL));
        // The user's own code is refused with the toast "error:2".
        assertTrue(Backend.await(() -> "error:2".equals(toast()), 5));
        Backend.await(() -> false, 1);
        input.setText("");
        tap(dialog.findViewById(R.id.confirmLL));
        // An empty code gets no success toast, and the dialog stays open.
        assertNotEquals(tabs.getString(R.string.bind_successfully_the_reward_has_been_sent), toast());
        assertTrue(dialog.isShowing());
        // After all three attempts, no coins have been given.
        assertEquals(0, me.coin);
    }
}
