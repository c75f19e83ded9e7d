/*
 * Robolectric tests drive the invite-code entry screen against backend state that they seed and
 * then read back. Each test adds two users to BackendState and reads the inviter's code from the
 * inviter's own code screen through codeOf. It then signs in as the invited account and opens the
 * entry screen with the intent that openForChatroom starts for room 200001. enter types a code and
 * taps commit. Results are checked through the toast, the latest dialog, the coin fields on the
 * User records and the intent the screen starts next.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new account enters the invite code of whoever invited it, as its filled-in profile opens the screen on its
 * way into a room; then the main tabs take it into that room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteCodeTest {

    /**
     * The helpers open screens through this instance, and close() shuts it after each test.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** The inviter's code, as the inviter's own invite-code screen shows it. */
    private String codeOf(String mobile) throws Exception {
        Backend.signIn(mobile, "pw1703");
        TextView code = screens.open(RaViewInviteCodeActivity.class, null, 1).findViewById(R.id.my_invite_code);
        // The code arrives from the backend after the screen opens, so this waits until at least 6
        // characters show. Six is also the minimum length the entry screen accepts.
        assertTrue(Backend.await(() -> code.getText().length() >= 6, 5));
        return code.getText().toString();
    }

    /** The invite-code screen of this signed-in account, opened as the profile fill-in opens it for room 200001. */
    private RaInputInviteCodeActivity inviteCode(String mobile) throws Exception {
        Backend.signIn(mobile, "pw1703");
        // A bare activity plays the profile screen. The invite screen is then opened with the very
        // intent openForChatroom started from it, so it receives the same extras, room 200001
        // among them.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        RaInputInviteCodeActivity.openForChatroom(profile, 200001L);
        return screens.open(RaInputInviteCodeActivity.class, shadowOf(profile).getNextStartedActivity(), 1);
    }

    private static void enter(RaInputInviteCodeActivity a, String code) {
        ((EditText) a.findViewById(R.id.input_invite_code)).setText(code);
        a.findViewById(R.id.commit_invite_code).performClick();
    }

    @Test
    public void aFriendsCodeIsBoundAndTheAccountGoesIntoItsRoom() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User inviter = st.addUser("965517001101", "pw1703", "Inviter", 1, 0);
        BackendState.User invited = st.addUser("965517001102", "pw1703", "Invited", 2, 0);
        // Each helper signs in again, so the inviter's code must be read before the invited
        // account signs in for good.
        String code = codeOf("965517001101");
        RaInputInviteCodeActivity a = inviteCode("965517001102");
        enter(a, code);
        // Binding goes through the backend, so the toast is awaited rather than read at once.
        assertTrue(Backend.await(() -> "Invite code bound".equals(toast()), 5));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("The invite code is bound: you and your friend each get 100 coins",
                ((TextView) result.findViewById(R.id.message)).getText().toString());
        // Both User records reaching 100 coins matches the dialog's promise that each side gets
        // 100.
        assertEquals(100, inviter.coin);
        assertEquals(100, invited.coin);
        TextView done = result.findViewById(R.id.tv_ok);
        assertEquals("Done", done.getText().toString());
        // Tapping Done starts the main tabs on room 200001, the room given to openForChatroom, and
        // finishes the invite screen.
        done.performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(RaMainTabNewActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(200001L, main.getLongExtra("chatroomid", 0));
        assertTrue(a.isFinishing());
    }

    /** A short code, no one's code, one's own code, a second code: refused, with each reason; skip goes on. */
    @Test
    public void wrongCodesAreRefusedAndSkipGoesOn() throws Exception {
        BackendState st = Backend.start().getState();
        st.addUser("965517001103", "pw1703", "Inviter Two", 1, 0);
        st.addUser("965517001104", "pw1703", "Invited Two", 2, 0);
        String code = codeOf("965517001103");
        String own = codeOf("965517001104");
        RaInputInviteCodeActivity a = inviteCode("965517001104");
        // "RH1" has 3 characters, under the minimum of 6. The toast is read without waiting, so
        // this refusal comes before any backend call.
        enter(a, "RH1");
        assertEquals("An invite code has at least 6 characters", toast());
        enter(a, "NOBODY1");
        assertTrue(Backend.await(() -> "No one has this invite code".equals(toast()), 5));
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertEquals("This invite code is not valid", ((TextView) invalid.findViewById(R.id.message)).getText().toString());
        // Closing the invalid-code dialog empties the input, which the next assertion checks.
        invalid.findViewById(R.id.tv_ok).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.input_invite_code)).getText().toString());
        enter(a, own);
        assertTrue(Backend.await(() -> "That is your own invite code".equals(toast()), 5));
        // The first valid code binds. Entering it again is refused, because one account can bind
        // only one code.
        enter(a, code);
        assertTrue(Backend.await(() -> "Invite code bound".equals(toast()), 5));
        enter(a, code);
        assertTrue(Backend.await(() -> "You have already entered an invite code".equals(toast()), 5));
        // Binding without tapping Done in the dialog leaves the screen open.
        assertFalse(a.isFinishing());

        // Skip still starts an activity on room 200001, even after a code is bound.
        a.findViewById(R.id.skip).performClick();
        assertEquals(200001L, shadowOf(a).getNextStartedActivity().getLongExtra("chatroomid", 0));
    }
}
