/*
 * Robolectric tests of the room screen's info panel, driven against a seeded backend state. Each
 * test adds users and a room to BackendState, signs one user in, opens the room through Rooms, and
 * clicks the title bar to get the RoomInfoDialog. It then checks the panel's texts and confirms
 * actions. Changes are read back from the state's fields, with Backend.await polling each
 * condition up to a limit. Rooms.close runs after every test.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.activity.room.Rooms;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The room info panel from the title bar: the room's level, admins and members, putting the room on top; and
 * the room's entry banners, once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomInfoPanelTest {

    /**
     * Runs after each test, pass or fail, so a room a test opened is closed before the next test
     * opens its own.
     */
    @After
    public void leaveRoom() {
        Rooms.close();
    }

    private static String text(Dialog d, int id) {
        // The view must be a TextView; any other view under that id makes the cast throw.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static Dialog panel(RaGroupKRoomActivity screen) {
        // The title bar's info area opens the panel, which is then taken from Rooms by its dialog
        // class.
        screen.findViewById(R.id.rl_info).performClick();
        return Rooms.dialog(RoomInfoDialog.class);
    }

    @Test
    public void theOwnerSeesTheRoomsInfoAndPutsItOnTopForFree() throws Exception {
        BackendState.User me = Rooms.signIn(Rooms.user("965519000901", "Panel Owner", 0));
        BackendState.User member = Rooms.user("965519000902", "Panel Member", 0);
        BackendState.Room room = Rooms.state().addRoom(me, "Panel Room");
        // out of review before the room opens: its gift board is built for the state it finds
        AppPreferences.setBeforeReview(false);
        room.members.add(member.ssId);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);

        Dialog panel = panel(screen);
        assertEquals("Panel Room", text(panel, R.id.tv_room_title));
        assertEquals("ID: " + room.showId, text(panel, R.id.tv_show_id));
        assertEquals("Level 1", text(panel, R.id.tv_level));
        // The owner is not counted: after one member is added, the count reads 1.
        assertEquals(screen.getString(R.string.text_room_member_num) + "1", text(panel, R.id.tv_member_count));
        // The owner starts with one free put-on-top, which the button shows in place of its price.
        assertEquals("free times 1", text(panel, R.id.tv_ranking_up));
        panel.findViewById(R.id.tv_ranking_up).performClick();
        // The put-on-top click asks for confirmation, and its tv_ok carries the request.
        Rooms.dialog().findViewById(R.id.tv_ok).performClick();
        // Success is a top time in the future and the panel's button shown as selected.
        assertTrue("not on top", Backend.await(() -> room.topUntil > System.currentTimeMillis()
                && panel.findViewById(R.id.tv_ranking_up).isSelected(), 5));
        // The free turn is used up (1 to 0) and the owner's 0 coins are untouched, so nothing was
        // charged.
        assertEquals(0, room.freeHotTimes);
        assertEquals(0, me.coin);
    }

    @Test
    public void puttingOnTopWithTooFewCoinsOrAgainIsRefused() throws Exception {
        BackendState.User owner = Rooms.user("965519000911", "Top Owner", 0);
        BackendState.User me = Rooms.signIn(Rooms.user("965519000912", "Top Visitor", 10));
        BackendState.Room room = Rooms.state().addRoom(owner, "Top Room");
        // out of review before the room opens: its gift board is built for the state it finds
        AppPreferences.setBeforeReview(false);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);

        Dialog panel = panel(screen);
        assertEquals(screen.getString(R.string.be_on_top), text(panel, R.id.tv_ranking_up));
        panel.findViewById(R.id.tv_ranking_up).performClick();
        Rooms.dialog().findViewById(R.id.tv_ok).performClick();
        assertTrue("no refusal", Backend.await(() -> screen.getString(R.string.not_sufficient_funds).equals(Screens.toast()), 5));
        // A visitor with 10 coins is refused for funds, and neither the top time nor the coins
        // change.
        assertEquals(0, room.topUntil);
        assertEquals(10, me.coin);

        // With 5000 coins funds can't be the reason, and a top time one hour ahead (3600000 ms)
        // makes the refusal the already-on-top one.
        me.coin = 5000;
        room.topUntil = System.currentTimeMillis() + 3600000L;
        panel.findViewById(R.id.tv_ranking_up).performClick();
        Rooms.dialog().findViewById(R.id.tv_ok).performClick();
        assertTrue("no refusal", Backend.await(() -> screen.getString(R.string.put_on_top_already).equals(Screens.toast()), 5));
        assertEquals(5000, me.coin);
    }

    @Test
    public void theRoomsBannersShowOnTheFirstEntryOfTheDay() throws Exception {
        BackendState.User owner = Rooms.user("965519000921", "Banner Owner", 0);
        Rooms.signIn(Rooms.user("965519000922", "Banner Visitor", 0));
        BackendState.Room room = Rooms.state().addRoom(owner, "Banner Room");
        Rooms.open(room.crId);
        // The first entry shows the room's banners without any click.
        assertTrue("no banners", Backend.await(() -> Rooms.dialog(BannerDialog.class) != null, 5));
        Rooms.dialog(BannerDialog.class).dismiss();
        // The room is closed and reopened on the same day, which should not show the banners
        // again.
        Rooms.close();

        Rooms.open(room.crId);
        // The condition is never true, so this just waits out the whole limit, giving a late
        // banner time to appear.
        Backend.await(() -> false, 2);
        // Passes whether the banner dialog was never made or exists but is hidden.
        assertTrue(Rooms.dialog(BannerDialog.class) == null || !Rooms.dialog(BannerDialog.class).isShowing());
    }
}
