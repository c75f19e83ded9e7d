/*
 * Robolectric tests that create users and a room in the backend state, seat users through a
 * backend call and open the room screen. Each test then taps a seat to bring up that user's card
 * dialog and checks the card's views and the backend state its buttons change. The card helper
 * returns a card only once it shows the tapped user's nickname, so tests never act on a card still
 * bound to someone else. Moderation tests first wait for the signed-in owner or admin to be on the
 * mic. Every test ends with Rooms.close, whether it passed or failed.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.activity.room.Rooms;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.RippleViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A user's card in the room, opened from the user's seat: its buttons by role, following, and the
 * moderation an owner or admin does from it (the user's mic off and on, off the seat, kicked out or banned).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomUserCardTest {

    @After
    public void leaveRoom() {
        // Runs after each test, passing or failing, so whatever Rooms still holds open is closed
        // before the next test starts.
        Rooms.close();
    }

    /** Taps the seat and waits for the card of its user. */
    private static RoomClickHeadDialog card(RaGroupKRoomActivity screen, int seat, String nickname) throws Exception {
        ((RippleViewLayout) screen.findViewById(seat)).findViewById(R.id.iv_imgUpMai).performClick();
        // Polls for up to 5 units of Backend.await for three things: the current dialog is a
        // showing card, and its userName text equals the nickname. Checking the name rejects a
        // card that is still empty or belongs to an earlier user.
        assertTrue("no card", Backend.await(() -> Rooms.dialog() instanceof RoomClickHeadDialog && Rooms.dialog().isShowing()
                && nickname.equals(text(Rooms.dialog(), R.id.userName)), 5));
        RoomClickHeadDialog card = (RoomClickHeadDialog) Rooms.dialog();
        // The condition is never true, so this always waits the full 1 unit and its result is
        // ignored. It gives the card's own loads, such as the role and follow state, time to land.
        Backend.await(() -> false, 1);
        return card;
    }

    private static String text(Dialog d, int id) {
        // Expects id to be a TextView in d; any other view fails with a cast or null error rather
        // than returning a value.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static boolean shown(Dialog d, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as false.
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static RaGroupKRoomActivity seated(BackendState.Room room, BackendState.User u, int seat) throws Exception {
        // Puts u on microphone seat number seat of the room through the freemicrophone2 call with
        // invited set to 0, and fails the test unless the backend answers code 1. Callers open the
        // screen themselves afterwards with Rooms.open.
        assertEquals(1L, Rooms.code(u, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "" + seat, "invited", "0"));
        return null;
    }

    @Test
    public void aVisitorSeesWhoSitsThereAndNoModeration() throws Exception {
        BackendState.User owner = Rooms.user("965519000401", "Card Owner", 100);
        BackendState.User member = Rooms.user("965519000402", "Card Member", 100);
        Rooms.signIn(Rooms.user("965519000403", "Card Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Card Room");
        // Making the user a member is what lets the card show the member role asserted below.
        room.members.add(member.ssId);
        seated(room, member, 2);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);

        RoomClickHeadDialog card = card(screen, R.id.sit_2, "Card Member");
        assertEquals(screen.getString(R.string.id, member.username), text(card, R.id.tv_user_id));
        assertTrue("no role shown", Backend.await(() -> screen.getString(R.string.title_is_member).equals(text(card, R.id.text_user_state)), 5));
        assertEquals(screen.getString(R.string.dialog_click_head_follow), text(card, R.id.tv_follow_state));
        assertTrue(shown(card, R.id.ll_give_gift));
        // The visitor is neither owner nor admin, so the kick, mute, off-mic and admin controls
        // must all be hidden; any single one visible fails the test.
        assertFalse(shown(card, R.id.kickRoom) || shown(card, R.id.mute) || shown(card, R.id.kickMic) || shown(card, R.id.rl_admin));
    }

    @Test
    public void followingFromTheCardAndUnfollowingAfterAsking() throws Exception {
        BackendState.User owner = Rooms.user("965519000411", "Follow Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000412", "Follow Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Follow Room");
        // Seats hold user ssIds, with 0 meaning empty. Emptying seat 0 here means the owner is
        // found only on seat 1, where the card is opened.
        room.seats[0] = 0;
        seated(room, owner, 1);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);

        RoomClickHeadDialog card = card(screen, R.id.sit_1, "Follow Owner");
        card.findViewById(R.id.ll_follow).performClick();
        // The first tap follows: the label turns to unFlollow and the signed-in user's follows
        // gain the owner's ssId.
        assertTrue("not followed", Backend.await(() -> screen.getString(R.string.unFlollow).equals(text(card, R.id.tv_follow_state)), 5));
        assertTrue(me.follows.contains(owner.ssId));
        // A second tap while already following does not unfollow at once. It opens a dialog naming
        // the user, and only its tv_done button confirms the unfollow.
        card.findViewById(R.id.ll_follow).performClick();
        Dialog asked = Rooms.dialog();
        assertEquals("Follow Owner", text(asked, R.id.tv_user_name));
        asked.findViewById(R.id.tv_done).performClick();
        assertTrue("still followed", Backend.await(() -> screen.getString(R.string.dialog_click_head_follow).equals(text(card, R.id.tv_follow_state)), 5));
        assertFalse(me.follows.contains(owner.ssId));
    }

    @Test
    public void followingBeyondTheLimitOpensItsDialog() throws Exception {
        BackendState.User owner = Rooms.user("965519000421", "Limit Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000422", "Limit Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Limit Room");
        room.seats[0] = 0;
        seated(room, owner, 1);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        RoomClickHeadDialog card = card(screen, R.id.sit_1, "Limit Owner");

        // The limit is saved and set to the count already followed, so one more follow goes over
        // it. The finally block restores it, because the limit lives in the state that other tests
        // share.
        int limit = Rooms.state().followLimit;
        Rooms.state().followLimit = me.follows.size();
        try {
            card.findViewById(R.id.ll_follow).performClick();
            assertTrue("no limit dialog", Backend.await(() -> Rooms.dialog() instanceof FollowUpLimitDialog, 5));
        } finally {
            Rooms.state().followLimit = limit;
        }
        // After the limit dialog nothing was followed, and the card still offers follow.
        assertFalse(me.follows.contains(owner.ssId));
        assertEquals(screen.getString(R.string.dialog_click_head_follow), text(card, R.id.tv_follow_state));
    }

    @Test
    public void theOwnerTurnsAUsersMicOffAndOnAndTakesThemOffTheSeat() throws Exception {
        BackendState.User me = Rooms.signIn(Rooms.user("965519000431", "Mod Owner", 100));
        BackendState.User singer = Rooms.user("965519000432", "Mod Singer", 100);
        BackendState.Room room = Rooms.state().addRoom(me, "Mod Room");
        seated(room, singer, 3);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        // The signed-in owner must be on the mic before the card is opened.
        assertTrue("the host is not on the host seat", Backend.await(() -> screen.presenter.isOnMic, 5));
        // The seat's mute marker is fetched once, and the same view is checked after each tap.
        View muted = screen.findViewById(R.id.sit_3).findViewById(R.id.mutestate);

        RoomClickHeadDialog card = card(screen, R.id.sit_3, "Mod Singer");
        assertTrue(shown(card, R.id.mute) && shown(card, R.id.kickMic) && shown(card, R.id.kickRoom));
        card.findViewById(R.id.mute).performClick();
        // silentSeats is indexed by seat number, like seats, so index 3 is the seat tapped.
        assertTrue("the mic is not off", Backend.await(() -> room.silentSeats[3] && muted.getVisibility() == View.VISIBLE, 5));
        // Each later action taps the seat again and waits for a fresh card of the same user before
        // pressing its button.
        card(screen, R.id.sit_3, "Mod Singer").findViewById(R.id.mute).performClick();
        assertTrue("the mic is not on", Backend.await(() -> !room.silentSeats[3] && muted.getVisibility() != View.VISIBLE, 5));

        card(screen, R.id.sit_3, "Mod Singer").findViewById(R.id.kickMic).performClick();
        // Taking the user off the mic empties seat 3 in the state, and the seat's tv_upMai label
        // falls back to the seat number "3".
        assertTrue("still on the seat", Backend.await(() -> room.seats[3] == 0 && "3".equals(((TextView) screen.findViewById(R.id.sit_3)
                .findViewById(R.id.tv_upMai)).getText().toString()), 5));
        // Taking the user off the seat does not put them out of the room.
        assertTrue(room.online.contains(singer.ssId));
    }

    @Test
    public void theOwnerKicksOutForAWhileOrBansForGood() throws Exception {
        BackendState.User me = Rooms.signIn(Rooms.user("965519000441", "Kick Owner", 100));
        BackendState.User pest = Rooms.user("965519000442", "Kick Pest", 100);
        BackendState.User spammer = Rooms.user("965519000443", "Kick Spammer", 100);
        BackendState.Room room = Rooms.state().addRoom(me, "Kick Room");
        seated(room, pest, 1);
        seated(room, spammer, 2);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        assertTrue("the host is not on the host seat", Backend.await(() -> screen.presenter.isOnMic, 5));

        card(screen, R.id.sit_1, "Kick Pest").findViewById(R.id.kickRoom).performClick();
        Dialog kick = Rooms.dialog();
        assertEquals(screen.getString(R.string.kick_out_of_the_room), text(kick, R.id.titleTV));
        // The kick dialog is confirmed with its default choice; no option row is picked for this
        // user.
        kick.findViewById(R.id.okTV).performClick();
        assertTrue("not kicked out", Backend.await(() -> room.kickedUntil.containsKey(pest.ssId) && !room.online.contains(pest.ssId)
                && room.seats[1] == 0, 5));
        // kickedUntil holds a millisecond deadline. A remaining 290000 to 300000 ms means a
        // five-minute kick, allowing up to 10 s to have passed since it was set.
        long left = room.kickedUntil.get(pest.ssId) - System.currentTimeMillis();
        assertTrue("not for 5 minutes: " + left, left > 290000 && left <= 300000);
        // The room chat must hold the nickname followed directly by the kick_room_msg text.
        assertTrue("the room is not told", Backend.await(() -> Rooms.chat(screen).contains("Kick Pest" + screen.getString(R.string.kick_room_msg)), 5));

        card(screen, R.id.sit_2, "Kick Spammer").findViewById(R.id.kickRoom).performClick();
        kick = Rooms.dialog();
        RecyclerView options = kick.findViewById(R.id.recyclerView);
        // The option list is measured at exactly 600 px wide with an unspecified height (a spec of
        // 0) and then laid out, so its rows exist as children before one is clicked.
        options.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        options.layout(0, 0, 600, options.getMeasuredHeight());
        ((ViewGroup) options).getChildAt(3).performClick();
        kick.findViewById(R.id.okTV).performClick();
        assertTrue("not banned", Backend.await(() -> room.banned.contains(spammer.ssId) && room.seats[2] == 0, 5));
    }

    @Test
    public void anAdminCannotKickOneWhoBecameAnAdminToo() throws Exception {
        BackendState.User owner = Rooms.user("965519000451", "Rank Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000452", "Rank Admin", 100));
        BackendState.User other = Rooms.user("965519000453", "Rank Other", 100);
        BackendState.Room room = Rooms.state().addRoom(owner, "Rank Room");
        // The signed-in user is made an admin and put straight on seat 0, the host seat, while
        // someone else owns the room.
        room.admins.add(me.ssId);
        room.seats[0] = me.ssId;
        seated(room, other, 5);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        assertTrue("the admin is not on the host seat", Backend.await(() -> screen.presenter.isOnMic, 5));

        card(screen, R.id.sit_5, "Rank Other").findViewById(R.id.kickRoom).performClick();
        // The target is promoted only after the kick dialog is open and before it is confirmed, so
        // the request is made against a user who is now an admin.
        room.admins.add(other.ssId);
        Rooms.dialog().findViewById(R.id.okTV).performClick();
        // Gives any kick 3 units to land before checking that none did and that the user is still
        // online.
        Backend.await(() -> false, 3);
        assertFalse(room.kickedUntil.containsKey(other.ssId));
        assertTrue(room.online.contains(other.ssId));
    }
}
