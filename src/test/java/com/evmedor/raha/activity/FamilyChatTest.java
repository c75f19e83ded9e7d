/*
 * Drives the family chat screens through Robolectric against the backend state that FamilyFixture
 * seeds and signs into. Each test checks what the screens show and what the backend or IM session
 * holds afterwards. A test signs in, opens a screen from an intent with open, moves to the screens
 * it starts with next or started, and waits on asynchronous work with Backend.await before
 * asserting. Screens opened this way are destroyed after each test by close, and toasts are reset,
 * so one test's activities and toasts do not reach the next.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.FamilyFixture.family;
import static com.evmedor.raha.activity.FamilyFixture.find;
import static com.evmedor.raha.activity.FamilyFixture.imSession;
import static com.evmedor.raha.activity.FamilyFixture.next;
import static com.evmedor.raha.activity.FamilyFixture.open;
import static com.evmedor.raha.activity.FamilyFixture.signIn;
import static com.evmedor.raha.activity.FamilyFixture.started;
import static com.evmedor.raha.activity.FamilyFixture.state;
import static com.evmedor.raha.activity.FamilyFixture.user;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The family group chat (the IM team named by the family's id), its notice, rooms and member list, and the
 * family contribution rank. Nothing in the app opens these screens: they open by their intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyChatTest {

    /**
     * JUnit runs this after every test, even a failing one, so screens left open by a failed
     * assertion are still destroyed.
     */
    @After
    public void close() {
        FamilyFixture.closeAll();
    }

    private static RaFamilyChatActivity chat(BackendState.Family f) throws Exception {
        // Both extras carry the same family id, and the first test later reads the IM team session
        // under that id's string form.
        return open(RaFamilyChatActivity.class, new Intent().putExtra("group_id_tag", f.familyId).putExtra("family_id_tag", f.familyId));
    }

    /**
     * Reads the text of the TextView with this id under root; a missing id gives a
     * NullPointerException and a non-TextView a ClassCastException, and either one fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Works like the View overload, but searches the whole activity's layout.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the list's direct child row holding a shown TextView with exactly this text, or
     * null. Only rows the RecyclerView has laid out are children, so a row that is not yet bound
     * is not found.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aMemberTalksToTheFamilyAndFindsItsRoomsAndMembers() throws Exception {
        // the seeded Raha Friend, a member of Desert Stars, whose room is the family's one room
        BackendState.User friend = state().find("966500000002");
        // The seeded user's family is read from backend state rather than created, so its title,
        // notice and member count are the seeded ones.
        BackendState.Family stars = friend.family;
        Backend.signIn("966500000002", "654321");
        RaFamilyChatActivity c = chat(stars);
        // The title is the family name followed by members over the limit; this family has 3
        // members, so it reads Desert Stars(3/50).
        assertEquals("Desert Stars(3/50)", text(c, R.id.tv_chat_title));
        assertEquals(stars.notice, text(c, R.id.familtGroupTitle));
        // The notice edit control is hidden for a plain member, while the leader test expects it
        // visible.
        assertEquals(View.GONE, c.findViewById(R.id.groupChatEdit).getVisibility());

        EditText input = c.findViewById(R.id.et_message_input);
        input.setText("Hello family");
        View send = c.findViewById(R.id.iv_message_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        RecyclerView messages = c.findViewById(R.id.rv_chat_msg);
        // Sending is asynchronous, so the message may take up to the await limit to appear as a
        // row, and the assertion waits for it instead of checking at once.
        assertTrue(Backend.await(() -> find(messages, "Hello family") != null, 5));
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        int sent = 0;
        // Counts the matching text messages the IM service keeps for the team session named by the
        // family id. Exactly one shows the click sent once and no duplicate was sent.
        for (IMMessage m : imSession(String.valueOf(stars.familyId), SessionTypeEnum.Team)) {
            if (m.getMsgType() == MsgTypeEnum.text && "Hello family".equals(m.getContent())) sent++;
        }
        assertEquals(1, sent);

        // the family's rooms: those its members own, listed on a pull
        View rooms = c.findViewById(R.id.family_group_rooms);
        // The rooms entry is visible for this family, and its single room shows as a count of 1
        // followed by the playing label.
        assertEquals(View.VISIBLE, rooms.getVisibility());
        assertEquals("1 " + c.getString(R.string.family_room_playing), text(c, R.id.roomPlayingNum));
        // next fails unless tapping rooms starts exactly this activity, then opens it from the
        // started intent.
        RaActivitiesCountryActivity roomList = next(c, RaActivitiesCountryActivity.class, rooms::performClick);
        assertEquals(c.getString(R.string.rank_activity_Rooms), text(roomList, R.id.country_name));
        ((TwinklingRefreshLayout) roomList.findViewById(R.id.refreshLayout)).startRefresh();
        RecyclerView roomRows = roomList.findViewById(R.id.room_recyclerView);
        assertTrue(Backend.await(() -> roomRows.getAdapter().getItemCount() == 1, 5));

        // the members: no message button on one's own row; a member's long press removes no one
        FamilyChatMemberListActivity list = next(c, FamilyChatMemberListActivity.class,
                () -> c.findViewById(R.id.ibt_chat_user_zone).performClick());
        RecyclerView rows = list.findViewById(R.id.rl_member_list);
        // The member list loads asynchronously, and its 3 rows match the count in the chat title.
        assertTrue(Backend.await(() -> rows.getAdapter().getItemCount() == 3, 5));
        // The condition never holds, so this waits out the whole period, giving the RecyclerView
        // time to lay out rows before row() searches its children.
        Backend.await(() -> false, 1);
        // The signed-in user's own row hides its message button.
        assertEquals(View.GONE, row(rows, "Raha Friend").findViewById(R.id.privateBtn).getVisibility());
        // The latest dialog is captured before the long press. A new dialog would replace the
        // reference, so an unchanged one means a plain member got no removal prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(rows, "Omar").performLongClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
        // Tapping another member's message button must start the private-message screen.
        Intent dm = started(list, RaSendPrivateMsgActivity.class, () -> row(rows, "Layla").findViewById(R.id.privateBtn).performClick());
        // The expected account id is rh followed by the ssId of the first member in the family's
        // members map; the test relies on that member being the row tapped.
        assertEquals("rh" + stars.members.values().iterator().next().user.ssId, dm.getStringExtra("private_msg_accid"));
    }

    /** The family's rooms (as the chat's rooms button opens them) are listed as the screen opens, before any pull. */
    @Test
    public void theFamilyRoomsAreListedWithoutAPull() throws Exception {
        BackendState.User friend = state().find("966500000002");
        Backend.signIn("966500000002", "654321");
        // Opens the room list directly with the family id and the rooms title, without calling
        // startRefresh, so a count of 1 shows the list loads on opening.
        RaActivitiesCountryActivity roomList = open(RaActivitiesCountryActivity.class, new Intent()
                .putExtra("family_id", friend.family.familyId).putExtra("countryName", "Rooms"));
        RecyclerView roomRows = roomList.findViewById(R.id.room_recyclerView);
        assertTrue("the family's room isn't listed", Backend.await(() -> roomRows.getAdapter().getItemCount() == 1, 5));
    }

    @Test
    public void theLeaderEditsTheNoticeAndRemovesAMember() throws Exception {
        BackendState.User leader = user("965527000501", "Chat Leader");
        BackendState.User gone = user("965527000502", "Chat Leaver");
        // The fixture gives the leader's family these two as joined members and a notice of
        // Welcome to plus the title, which the edit screen below must show.
        BackendState.Family f = family(leader, "Chat Family", gone, user("965527000503", "Chat Stayer"));
        signIn(leader);
        RaFamilyChatActivity c = chat(f);
        View edit = c.findViewById(R.id.groupChatEdit);
        // The leader, unlike a plain member, sees the notice edit control.
        assertEquals(View.VISIBLE, edit.getVisibility());

        EditFamilyGroupBoradActivity notice = next(c, EditFamilyGroupBoradActivity.class, edit::performClick);
        EditText field = notice.findViewById(R.id.tv_context);
        assertEquals("Welcome to Chat Family", field.getText().toString());
        // An empty notice is refused with a toast and the screen stays open, so the same field can
        // be retyped.
        field.setText("");
        notice.findViewById(R.id.commit_edit).performClick();
        assertEquals(notice.getString(R.string.family_notice_edit), toast());
        field.setText("Chat at eight");
        // The counter shows typed characters over the limit: Chat at eight has 13 characters,
        // giving 13/100.
        assertEquals("13/100", text(notice, R.id.limit_char));
        notice.findViewById(R.id.commit_edit).performClick();
        // A successful save finishes the edit screen, and the wait covers the backend call.
        assertTrue(Backend.await(notice::isFinishing, 5));
        assertEquals(notice.getString(R.string.edit_info_success), toast());
        // The backend family record holds the new notice, showing the save reached it.
        assertEquals("Chat at eight", f.notice);

        FamilyChatMemberListActivity list = next(c, FamilyChatMemberListActivity.class,
                () -> c.findViewById(R.id.ibt_chat_user_zone).performClick());
        RecyclerView rows = list.findViewById(R.id.rl_member_list);
        assertTrue(Backend.await(() -> rows.getAdapter().getItemCount() == 3, 5));
        // Lets the rows lay out before row() looks for the member to remove.
        Backend.await(() -> false, 1);
        // The leader's long press on a member opens a confirmation dialog, unlike a plain
        // member's.
        row(rows, "Chat Leaver").performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.btnOk).performClick();
        // Confirming removes the member: the list drops from 3 to 2 rows and the backend no longer
        // maps that ssId.
        assertTrue(Backend.await(() -> rows.getAdapter().getItemCount() == 2, 5));
        assertNull(f.members.get(gone.ssId));
    }

    /** A family with no notice still shows its title and member count. */
    @Test
    public void aFamilyWithoutANoticeShowsItsTitle() throws Exception {
        BackendState.User leader = user("965527000531", "Quiet Leader");
        BackendState.Family f = family(leader, "Quiet Family", user("965527000532", "Quiet Member"));
        // The notice is cleared in backend state before the screen opens, so the screen reads the
        // empty value.
        f.notice = "";
        signIn(leader);
        RaFamilyChatActivity c = chat(f);
        // The leader plus one member gives 2 of 50 in the title, even without a notice.
        assertEquals("Quiet Family(2/50)", text(c, R.id.tv_chat_title));
        assertEquals("", text(c, R.id.familtGroupTitle));
    }

    /** One's own letter shows its state under it: sent, and not yet read. */
    @Test
    public void anOwnLetterShowsItsState() throws Exception {
        BackendState.User leader = user("965527000521", "State Leader");
        BackendState.Family f = family(leader, "State Family", user("965527000522", "State Reader"));
        signIn(leader);
        RaFamilyChatActivity c = chat(f);
        ((EditText) c.findViewById(R.id.et_message_input)).setText("Who is in");
        c.findViewById(R.id.iv_message_send).performClick();
        RecyclerView messages = c.findViewById(R.id.rv_chat_msg);
        assertTrue(Backend.await(() -> row(messages, "Who is in") != null, 5));
        // The state line is looked up inside the sent message's own row, found by its text.
        TextView state = row(messages, "Who is in").findViewById(R.id.tv_msg_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        // Right after sending, with no one having read it, the state shows the unread text.
        assertEquals(c.getString(R.string.msg_unread), state.getText().toString());
    }

    @Test
    public void theContributionRankListsTheFamiliesByWhatTheyGave() throws Exception {
        // A freshly created user with no family views the rank.
        signIn(user("965527000511", "Rank Reader"));
        RaFamilyContributionRankActivity rank = open(RaFamilyContributionRankActivity.class, new Intent());
        RecyclerView list = rank.findViewById(R.id.familyRankRV);
        // At least 3 families are required rather than exactly 3, so more families in backend
        // state do not fail it.
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() >= 3, 5));
        // Lets the rows lay out before their children are read by position.
        Backend.await(() -> false, 1);
        // The rows follow contribution order, with Falcons first and Desert Stars second.
        assertEquals("Falcons", text(list.getChildAt(0), R.id.familyTitleTV));
        assertEquals("Desert Stars", text(list.getChildAt(1), R.id.familyTitleTV));
        // The create area is shown for this signed-in user.
        assertEquals(View.VISIBLE, rank.findViewById(R.id.operateRL).getVisibility());
        // Tapping the first row opens that family's centre with its id as a long family_id extra.
        // It must equal the family of the seeded user found by that number; a missing extra would
        // read as 0 and fail.
        assertEquals(state().find("966527000004").family.familyId,
                started(rank, RaFamilyCenterActivity.class, list.getChildAt(0)::performClick).getLongExtra("family_id", 0));
        started(rank, RaCreateFamilyActivity.class, () -> rank.findViewById(R.id.operateTV).performClick());
        // Closes the signed-in screens before the session is broken, so only the screen opened
        // below sees the bad key.
        FamilyFixture.closeAll();

        // a signed-out session: neither the list nor the create button
        Sheng.getInstance().getCurrentUser().setLoginKey("expired");
        // With the login key replaced, the rank screen hides both its list and its create area.
        RaFamilyContributionRankActivity out = open(RaFamilyContributionRankActivity.class, new Intent());
        assertEquals(View.GONE, out.findViewById(R.id.operateRL).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.familyRankRV).getVisibility());
    }
}
