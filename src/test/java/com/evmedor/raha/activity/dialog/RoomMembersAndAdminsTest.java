/*
 * Robolectric tests of room membership and admin places, run against a seeded backend state. A
 * visitor joins through the fee popup reached from the info panel's join button, and is refused
 * for too few coins or a full room. The owner makes a seated guest a member from the seat card,
 * and that member later leaves from the panel. The owner appoints and removes admins and buys an
 * extra admin place from the room menu. Each step is checked both on screen and in the state's
 * members, admins, limits and coins.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.activity.room.Rooms;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.widget.RippleViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * Becoming a room member (the fee popup from the room info panel, an admin's card) or leaving,
 * and appointing admins and buying admin places (the room menu's admins).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMembersAndAdminsTest {

    @After
    public void leaveRoom() {
        // Closes the room after every test, even a failing one.
        Rooms.close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The fee popup is a PopupWindow rather than a Dialog, so it is found through Robolectric's
     * record of popups shown in the application.
     */
    private static ShadowApplication popups() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The fee popup, as the room info panel's join button opens it for a visitor. */
    private static View feePopup(RaGroupKRoomActivity screen) throws Exception {
        screen.findViewById(R.id.rl_info).performClick();
        Dialog panel = Rooms.dialog();
        // The join button appears only once the panel has its room data, so the test waits for it.
        assertTrue("no join button", Backend.await(() -> panel.findViewById(R.id.flay_join).getVisibility() == View.VISIBLE, 5));
        // Keeping the earlier popup makes the wait below accept only a newly shown one. This
        // matters for tests that open the fee popup twice.
        PopupWindow before = popups().getLatestPopupWindow();
        panel.findViewById(R.id.tv_join).performClick();
        assertTrue("no fee popup", Backend.await(() -> popups().getLatestPopupWindow() != before
                && popups().getLatestPopupWindow().isShowing(), 5));
        return popups().getLatestPopupWindow().getContentView();
    }

    @Test
    public void aVisitorJoinsFromTheFeePopupAndPaysTheFee() throws Exception {
        BackendState.User owner = Rooms.user("965519000501", "Fee Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000502", "Fee Visitor", 500));
        BackendState.Room room = Rooms.state().addRoom(owner, "Fee Room");
        AppPreferences.setBeforeReview(false);
        View pop = feePopup(Rooms.open(room.crId));
        assertEquals("Fee Room", text(pop, R.id.roomNameTV));
        // The confirm button shows the room's fee, 100 here.
        assertEquals(pop.getContext().getString(R.string.join_dialog_member_fee, "100"), text(pop, R.id.confirmTV));
        pop.findViewById(R.id.confirmTV).performClick();
        assertTrue("not a member", Backend.await(() -> room.members.contains(me.ssId), 5));
        // The fee moves from visitor to owner: 500 - 100 = 400 for the visitor, 100 + 100 = 200
        // for the owner.
        assertEquals(400, me.coin);
        assertEquals(200, owner.coin);
    }

    @Test
    public void joiningWithTooFewCoinsOrAFullRoomIsRefused() throws Exception {
        BackendState.User owner = Rooms.user("965519000511", "Poor Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000512", "Poor Visitor", 50));
        BackendState.Room room = Rooms.state().addRoom(owner, "Poor Room");
        AppPreferences.setBeforeReview(false);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        // With 50 coins against a fee of 100, the join is refused for funds.
        feePopup(screen).findViewById(R.id.confirmTV).performClick();
        assertTrue("no refusal", Backend.await(() -> screen.getString(R.string.not_sufficient_funds).equals(Screens.toast()), 5));

        me.coin = 500;
        // With 500 coins the funds pass, and setting the limit to the current member count makes
        // the room full, so the refusal must be the member limit.
        room.memberLimit = room.members.size();
        feePopup(screen).findViewById(R.id.confirmTV).performClick();
        assertTrue("no refusal", Backend.await(() -> screen.getString(R.string.room_member_limit_max).equals(Screens.toast()), 5));
        assertFalse(room.members.contains(me.ssId));
        // Neither refusal adds the visitor or takes coins.
        assertEquals(500, me.coin);
    }

    @Test
    public void theOwnerMakesAUserAMemberFromTheCardAndAMemberLeavesFromTheInfoPanel() throws Exception {
        BackendState.User me = Rooms.signIn(Rooms.user("965519000521", "Member Owner", 100));
        BackendState.User guest = Rooms.user("965519000522", "Member Guest", 100);
        BackendState.Room room = Rooms.state().addRoom(me, "Member Room");
        // Puts the guest on seat 1 through the seat request made as the guest, so seat sit_1 holds
        // a user whose card the owner can open.
        Rooms.code(guest, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "1", "invited", "0");
        RaGroupKRoomActivity screen = Rooms.open(room.crId);
        assertTrue("the host is not on the host seat", Backend.await(() -> screen.presenter.isOnMic, 5));

        ((RippleViewLayout) screen.findViewById(R.id.sit_1)).findViewById(R.id.iv_imgUpMai).performClick();
        // The card is ready once it shows the guest as a visitor, the label that the admin button
        // changes.
        assertTrue("no card", Backend.await(() -> Rooms.dialog() instanceof RoomClickHeadDialog && Rooms.dialog().isShowing()
                && screen.getString(R.string.title_is_visitor).equals(text(Rooms.dialog().getWindow().getDecorView(), R.id.iv_isadmin)), 5));
        // A fixed one-second pause before using the card, since a condition that is never true
        // waits out its whole limit.
        Backend.await(() -> false, 1);
        // On a visitor's card, rl_admin makes the user a member. The label flips to member once
        // the state holds the guest.
        Rooms.dialog().findViewById(R.id.rl_admin).performClick();
        assertTrue("not a member", Backend.await(() -> room.members.contains(guest.ssId)
                && screen.getString(R.string.title_is_member).equals(text(Rooms.dialog().getWindow().getDecorView(), R.id.iv_isadmin)), 10));
        Rooms.dialog().dismiss();
        // Leaves through the exit icon and its confirmation before closing, so the guest can sign
        // in and open the same room.
        screen.findViewById(R.id.iv_exit_room).performClick();
        Rooms.dialog().findViewById(R.id.iv_exit).performClick();
        Rooms.close();

        BackendState.User member = Rooms.signIn(guest);
        AppPreferences.setBeforeReview(false);
        RaGroupKRoomActivity other = Rooms.open(room.crId);
        other.findViewById(R.id.rl_info).performClick();
        Dialog panel = Rooms.dialog();
        assertTrue("no leave button", Backend.await(() -> other.getString(R.string.text_unjoin).equals(text(panel.getWindow().getDecorView(), R.id.tv_join))
                && panel.findViewById(R.id.flay_join).getVisibility() == View.VISIBLE, 5));
        // The count of 1 is the guest alone, the owner not being counted.
        assertEquals(other.getString(R.string.text_room_member_num) + "1", text(panel.getWindow().getDecorView(), R.id.tv_member_count));
        panel.findViewById(R.id.tv_join).performClick();
        // Leaving removes the member from the state and turns the button back to join.
        assertTrue("still a member", Backend.await(() -> !room.members.contains(member.ssId)
                && other.getString(R.string.text_join).equals(text(panel.getWindow().getDecorView(), R.id.tv_join)), 5));
    }

    @Test
    public void theOwnerAppointsAndRemovesAdminsAndBuysAdminPlaces() throws Exception {
        BackendState.User me = Rooms.signIn(Rooms.user("965519000531", "Admin Owner", 2000));
        BackendState.User first = Rooms.user("965519000532", "Admin First", 100);
        BackendState.User second = Rooms.user("965519000533", "Admin Second", 100);
        BackendState.Room room = Rooms.state().addRoom(me, "Admin Room");
        // One admin place, so the second appointment below hits the limit.
        room.adminLimit = 1;
        // Only users in the room's online set are listed in the admins dialog.
        room.online.add(first.ssId);
        room.online.add(second.ssId);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);

        screen.findViewById(R.id.ibt_more).performClick();
        Rooms.dialog().findViewById(R.id.llay_admin).performClick();
        Dialog admins = Rooms.dialog();
        RecyclerView online = admins.findViewById(R.id.rl_online_dialog_list);
        assertTrue("no one listed", Backend.await(() -> online.getAdapter().getItemCount() == room.online.size(), 5));
        // the dialog asks for its online list (twice) and its admins' count on opening, and again after each change: its
        // first answers are in before the change, so that the change's answers are the last shown
        Backend.settle();
        // The count reads admins over places: 0 of 1 before any appointment.
        assertTrue(text(admins.getWindow().getDecorView(), R.id.tv_online_count).endsWith("0/1"));
        View firstRow = row(online, "Admin First");
        assertEquals(screen.getString(R.string.set_admin), text(firstRow, R.id.tv_tag));
        firstRow.findViewById(R.id.tv_tag).performClick();
        // Appointing also makes the user a member of the room.
        assertTrue("not appointed", Backend.await(() -> room.admins.contains(first.ssId) && room.members.contains(first.ssId), 5));
        assertTrue(Backend.await(() -> screen.getString(R.string.room_member_successfully).equals(Screens.toast()), 5));
        assertTrue("the count is not shown", Backend.await(() -> text(admins.getWindow().getDecorView(), R.id.tv_online_count).endsWith("1/1"), 5));

        row(online, "Admin Second").findViewById(R.id.tv_tag).performClick();
        // This refusal is matched as a literal string, not a string resource.
        assertTrue("no refusal", Backend.await(() -> "maximum number of admin".equals(Screens.toast()), 5));
        assertFalse(room.admins.contains(second.ssId));

        admins.findViewById(R.id.tv_expand_size).performClick();
        Rooms.dialog().findViewById(R.id.tv_ok).performClick();
        // Confirming the expand buys one place: the limit goes from 1 to 2 and the owner pays
        // adminSlotPrice out of 2000.
        assertTrue("no more places", Backend.await(() -> room.adminLimit == 2 && me.coin == 2000 - room.adminSlotPrice, 5));

        // The row is looked up again after the list reloads, and the appointed user's tag now
        // offers cancel_admin.
        assertTrue(Backend.await(() -> screen.getString(R.string.cancel_admin).equals(text(row(online, "Admin First"), R.id.tv_tag)), 5));
        row(online, "Admin First").findViewById(R.id.tv_tag).performClick();
        assertTrue("still an admin", Backend.await(() -> !room.admins.contains(first.ssId), 5));
    }

    /** The list's row of the user, laid out. */
    private static View row(RecyclerView list, String nickname) {
        // A RecyclerView creates its rows only when measured and laid out. Here it gets an exact
        // 700-pixel width and an unspecified height, then is laid out at the height it measured.
        list.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 700, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (nickname.equals(text(list.getChildAt(i), R.id.tv_item_nick))) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no laid-out row shows that nickname.
        throw new AssertionError("no row of " + nickname);
    }
}
