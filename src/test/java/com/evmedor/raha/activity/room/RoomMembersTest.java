/*
 * Drives the room-management screens against backend state seeded through `RoomManagement`, which
 * makes an owned room for each test and retires it afterwards. The screens covered are the
 * blacklist, the member list, the member-place purchase, and the admin and blacklist search. Each
 * test seeds users or list entries on the room and opens a screen, either through the room's menu
 * and settings as the app reaches it or directly with the intent extras the screen reads. It then
 * taps and waits on the room's `banned`, `members`, `admins` and `memberLimit` and on the screen's
 * rows. `shows` is the common check that a list holds exactly the given texts, in order.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaVipMembersActivity;
import com.evmedor.raha.activity.RaWalletActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's blacklist, members and admins: the lists the settings open show what the stand-in keeps, and a
 * user taken off either list is off it; more member places are bought (too few coins open the wallet); users found by
 * name are appointed admins (up to the room's most) or blacklisted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMembersTest {

    /**
     * One helper per test instance; it records the room `ownRoom` makes so that `close` can retire
     * it.
     */
    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() throws InterruptedException {
        // The helper lets pending calls settle, then closes the screens, leaves the room and
        // retires the rooms it made.
        rooms.close();
    }

    private static BackendState.User user(String mobile, String name) throws Exception {
        // Users made here start with 0 coins and are not signed in; only the room's owner signs
        // in, through `ownRoom`.
        return Backend.start().getState().addUser(mobile, "123456", name, 2, 0);
    }

    /** The list's rows, each row's text of this view. */
    private static boolean shows(RecyclerView list, int textId, String... texts) throws InterruptedException {
        // Polls for up to 10 seconds until the adapter's count equals the number of texts and each
        // row's view matches its text by position. Extra or missing rows, or the same names in
        // another order, keep the result false. An interrupted row lookup fails only that poll,
        // not the whole wait.
        return Backend.await(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() != texts.length) {
                return false;
            }
            for (int i = 0; i < texts.length; i++) {
                try {
                    if (!texts[i].equals(((TextView) RoomManagement.row(list, i).findViewById(textId)).getText().toString())) {
                        return false;
                    }
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return true;
        }, 10);
    }

    @Test
    public void aBlacklistedUserIsTakenOffTheBlacklist() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000401", 0);
        // Both banned ids are seeded before entering the room, so the blacklist has to load them
        // when it opens.
        room.banned.add(user("965520000402", "Noisy Guest").ssId);
        room.banned.add(user("965520000403", "Rude Guest").ssId);
        RaGroupKRoomActivity screen = rooms.enter(room);
        // The settings are reached through the room's function menu, as in the app, and `next`
        // checks which screen was started.
        rooms.menu(screen).findViewById(R.id.llay_setting).performClick();
        RaRoomSettingActivity settings = rooms.next(screen, RaRoomSettingActivity.class);
        settings.findViewById(R.id.blackMembersLL).performClick();
        RaBlackMembersActivity blacklist = rooms.next(settings, RaBlackMembersActivity.class);
        RecyclerView list = blacklist.findViewById(R.id.recyclerView);
        assertTrue("the blacklist does not show", shows(list, R.id.nickTV, "Noisy Guest", "Rude Guest"));
        EditText search = blacklist.findViewById(R.id.inputET);
        search.setText("Rude");
        // Setting the text does not search by itself; the search editor action starts it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(list, R.id.nickTV, "Rude Guest"));
        // Row 0 of the filtered list is Rude Guest; removing it leaves one banned id, and the list
        // then shows only Noisy Guest.
        RoomManagement.row(list, 0).findViewById(R.id.cancelTV).performClick();
        assertTrue("still blacklisted", Backend.await(() -> room.banned.size() == 1, 10));
        assertTrue(shows(list, R.id.nickTV, "Noisy Guest"));
    }

    /** The owner's row has no remove button; a member removed leaves the list and the room's members. */
    @Test
    public void aMemberIsTakenOffTheRoomsMembers() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000411", 0);
        BackendState.User member = user("965520000412", "Loyal Member");
        room.members.add(member.ssId);
        RaGroupKRoomActivity screen = rooms.enter(room);
        rooms.menu(screen).findViewById(R.id.llay_member).performClick();
        RaVipMembersActivity members = rooms.next(screen, RaVipMembersActivity.class);
        RecyclerView list = members.findViewById(R.id.recyclerView);
        // The owner is listed first, followed by the added member.
        assertTrue("the members do not show", shows(list, R.id.nickTV, room.owner.nickname, "Loyal Member"));
        TextView count = members.findViewById(R.id.memberCountTV);
        // The count shows places, then members: 50 places and 2 members (the owner plus one).
        assertTrue(Backend.await(() -> "(50/2)".equals(count.getText().toString()), 10));
        // The owner's row hides its remove button, so the owner cannot be removed from the list.
        assertEquals(View.GONE, RoomManagement.row(list, 0).findViewById(R.id.removeTV).getVisibility());
        RoomManagement.row(list, 1).findViewById(R.id.removeTV).performClick();
        assertTrue("still a member", Backend.await(() -> !room.members.contains(member.ssId), 10));
        assertTrue(shows(list, R.id.nickTV, room.owner.nickname));
        // The toast comes after the row is gone, confirming the screen saw the removal succeed.
        assertEquals(members.getString(R.string.room_member_canceled), Screens.toast());
    }

    /** More member places cost coins: bought, the room takes more members; without the coins the wallet opens. */
    @Test
    public void morePlacesAreBoughtOrTheWalletOpens() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000421", 0);
        // The screen is opened directly with the `roomId` extra, without passing through the room
        // screen.
        RaVipMembersActivity members = rooms.open(RaVipMembersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaVipMembersActivity.class).putExtra("roomId", room.crId));
        members.findViewById(R.id.memberLimitTV).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(members.getString(R.string.expand_room_member_confirm), ((TextView) buy.findViewById(R.id.tv_content)).getText().toString());
        buy.findViewById(R.id.tv_ok).performClick();
        // One purchase raises the limit from 50 to 60 and costs 1000 coins: 5000 becomes 4000.
        assertTrue("no more places", Backend.await(() -> room.memberLimit == 60, 10));
        assertEquals(4000, room.owner.coin);
        TextView count = members.findViewById(R.id.memberCountTV);
        // The count now reads 60 places and 1 member (the owner alone).
        assertTrue(Backend.await(() -> "(60/1)".equals(count.getText().toString()), 10));
        // 10 coins is below the 1000 the purchase took, so the same confirm now leads to the
        // wallet and the limit stays at 60.
        room.owner.coin = 10;
        members.findViewById(R.id.memberLimitTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        RoomManagement.started(members, RaWalletActivity.class);
        assertEquals(60, room.memberLimit);
    }

    /** The admin search: the user found by name is appointed; past the room's most admins the screen says so. */
    @Test
    public void aUserFoundByNameIsAppointedAdminUpToTheMost() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000431", 0);
        BackendState.User first = user("965520000432", "Helper Amal");
        BackendState.User second = user("965520000433", "Helper Badr");
        BackendState.User third = user("965520000434", "Helper Caro");
        // `type` 1 puts the search screen in admin mode; the last test opens it with `type` 2 for
        // the blacklist.
        RaKRoomSearchAdminActivity search = rooms.open(RaKRoomSearchAdminActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaKRoomSearchAdminActivity.class)
                        .putExtra("chatroomid", String.valueOf(room.crId)).putExtra("type", 1));
        RecyclerView list = search.findViewById(R.id.rv_list);
        for (BackendState.User u : new BackendState.User[]{first, second, third}) {
            Backend.settle(); // the last appointment answered before the next search
            ((EditText) search.findViewById(R.id.et_search)).setText(u.nickname);
            // Typing alone starts the search here; no editor action is sent.
            assertTrue(shows(list, R.id.tv_nickname, u.nickname));
            RoomManagement.row(list, 0).findViewById(R.id.iv_setAdmin).performClick();
            // The result of this wait is not asserted, because the third user is expected to stay
            // out; it only gives each tap up to 5 seconds.
            Backend.await(() -> room.admins.contains(u.ssId), 5);
        }
        assertTrue(room.admins.contains(first.ssId) && room.admins.contains(second.ssId));
        // The first two are appointed and the third is refused, so two is this room's most.
        assertFalse("a third admin", room.admins.contains(third.ssId));
        String most = search.getString(R.string.maximum_number_of_administrators);
        // The refusal is shown only as a toast.
        assertTrue(Backend.await(() -> most.equals(Screens.toast()), 10));
    }

    /** The blacklist search: the user found is blacklisted once the screen's ask is confirmed. */
    @Test
    public void aUserFoundByNameIsBlacklisted() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000441", 0);
        BackendState.User guest = user("965520000442", "Loud Dana");
        RaKRoomSearchAdminActivity search = rooms.open(RaKRoomSearchAdminActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaKRoomSearchAdminActivity.class)
                        .putExtra("chatroomid", String.valueOf(room.crId)).putExtra("type", 2));
        ((EditText) search.findViewById(R.id.et_search)).setText("Loud Dana");
        RecyclerView list = search.findViewById(R.id.rv_list);
        assertTrue(shows(list, R.id.tv_nickname, "Loud Dana"));
        RoomManagement.row(list, 0).findViewById(R.id.iv_setAdmin).performClick();
        // Unlike an appointment, blacklisting asks first, and `btnOk` confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue("not blacklisted", Backend.await(() -> room.banned.contains(guest.ssId), 10));
        // The guest was never added as a member, and blacklisting did not put them among the
        // members.
        assertFalse(room.members.contains(guest.ssId));
    }
}
