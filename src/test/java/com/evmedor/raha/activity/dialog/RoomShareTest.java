/*
 * Robolectric tests of sharing a room from its invite icon, run against a seeded backend state.
 * shareSheet opens the tester's room, confirms the invite alert and returns the
 * YYSKShareGroupDialog. The tests then invite friends and follows from the sheet up to a daily
 * limit. They also hand WhatsApp and Facebook shares to the system, earning coins only on the
 * day's first share, and invite a friend from RaShareFriendActivity. Finally they call the room's
 * fans and check the cooldown shown afterwards. Results are read from the started intents, toasts,
 * and the state's invites, system messages, shares, coins and room fields.
 */
package com.evmedor.raha.activity.dialog;

import static com.evmedor.raha.activity.BroadcastScreens.click;
import static com.evmedor.raha.activity.BroadcastScreens.closeAll;
import static com.evmedor.raha.activity.BroadcastScreens.dialog;
import static com.evmedor.raha.activity.BroadcastScreens.enterRoom;
import static com.evmedor.raha.activity.BroadcastScreens.follow;
import static com.evmedor.raha.activity.BroadcastScreens.laidOut;
import static com.evmedor.raha.activity.BroadcastScreens.now;
import static com.evmedor.raha.activity.BroadcastScreens.started;
import static com.evmedor.raha.activity.BroadcastScreens.text;
import static com.evmedor.raha.activity.BroadcastScreens.toasted;
import static com.evmedor.raha.activity.BroadcastScreens.withText;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.host.Backend.passReview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaShareFriendActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sharing a room from its invite icon: friends and follows invited from the share sheet (the day's invitations
 * counted), the outside apps' share handed to the system with the day's share reward, friends invited from the
 * in-app share screen, and the room's fans and members called to it with its cooldown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomShareTest {

    @After
    public void close() {
        // Closes every screen opened by the test, whether it passed or not.
        closeAll();
    }

    /**
     * The room screen is set by shareSheet, and the state's room by the fans test.
     */
    private RaGroupKRoomActivity room;
    private BackendState.Room stateRoom;

    /** The signed-in user in the tester's room, with the room's share sheet open from its invite icon. */
    private Dialog shareSheet() throws Exception {
        passReview();
        // The tester's room is the room of the seeded user "966500000001".
        long crId = state().find("966500000001").crId;
        room = enterRoom(crId);
        // The invite icon first shows an alert, and its tvConfirmF opens the share sheet.
        click(room.findViewById(R.id.ivRoomOnlineUserInvite));
        assertTrue("no invite dialog", Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvConfirmF) != null, 10));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvConfirmF));
        assertTrue(dialog() instanceof YYSKShareGroupDialog);
        return dialog();
    }

    private static BackendState.User friendOf(BackendState.User me, String mobile, String nickname, boolean mutual) throws Exception {
        BackendState.User f = state().addUser(mobile, "123456", nickname, 2, 0);
        // The user always follows the new user; mutual makes the follow two-way, as for a friend.
        me.follows.add(f.ssId);
        if (mutual) {
            f.follows.add(me.ssId);
        }
        return f;
    }

    /**
     * Finds the nickname view, then climbs its ancestors to the first one holding an invite
     * button, which is the row.
     */
    private static View row(Dialog d, String nickname) throws Exception {
        View[] nick = {null};
        assertTrue("no row of " + nickname, Backend.await(() ->
                (nick[0] = withText(laidOut(d.getWindow().getDecorView()), R.id.tvNick, nickname)) != null, 10));
        View row = nick[0];
        while (row.findViewById(R.id.tvInvite) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void friendsAreInvitedFromTheShareSheetUntilTheDaysInvitationsAreUsed() throws Exception {
        BackendState.User me = signUp("966523000101", "Share Host", 1, 1000);
        BackendState.User friend = friendOf(me, "966523000102", "Share Friend", true);
        BackendState.User followed = friendOf(me, "966523000103", "Share Idol", false);
        Dialog sheet = shareSheet();
        click(row(sheet, "Share Friend").findViewById(R.id.tvInvite));
        toasted(room.getString(R.string.room_invite_success));
        // The last invitation is recorded as {sender, receiver, ...}.
        long[] sent = state().roomInvites.get(state().roomInvites.size() - 1);
        assertEquals(me.ssId, sent[0]);
        assertEquals(friend.ssId, sent[1]);
        JSONObject notice = friend.systemMessages.get(friend.systemMessages.size() - 1);
        // The friend is notified with a type-10 system message naming the room's crId.
        assertEquals(10, notice.getIntValue("type"));
        assertEquals((long) state().find("966500000001").crId, notice.getLongValue("crId"));
        // Nine more invitations dated now make ten for the day, so the next invitation is refused.
        for (int i = 0; i < 9; i++) {
            state().roomInvites.add(new long[]{me.ssId, friend.ssId, 1, now()});
        }
        View idolInvite = row(sheet, "Share Idol").findViewById(R.id.tvInvite);
        click(idolInvite);
        toasted(room.getString(R.string.room_invite_too_much));
        // A refused invite disables its button and sends no notice, so the follow keeps its one
        // message.
        assertFalse(idolInvite.isEnabled());
        assertEquals(1, followed.systemMessages.size());
    }

    @Test
    public void theOutsideAppsSharesGoToTheSystemAndTheDaysFirstShareEarnsCoins() throws Exception {
        // Registering an activity for WhatsApp's ACTION_SEND makes the app look installed to the
        // package manager.
        Intent whatsApp = new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("text/plain");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.whatsapp";
        app.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(whatsApp, app);
        BackendState.User me = signUp("966523000104", "Share Sender", 1, 1000);
        Sheng.getInstance().setMode(1);
        Dialog sheet = shareSheet();
        click(sheet.findViewById(R.id.ll_share_whatsapp));
        // The share reaches the system as the next intent started from the room screen.
        Intent sent = started(room);
        assertNotNull("nothing handed to the system", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared text ends with the room's share link, carrying the room id and the sharer's
        // ssId.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("/h5Share/roomShare.html?roomId=" + room.presenter.roomInfo.getCrId() + "&ssId=" + me.ssId));
        toasted("share success");
        // The day's first share earns 20 coins: 1000 becomes 1020.
        assertTrue(Backend.await(() -> me.coin == 1020, 5));
        click(sheet.findViewById(R.id.ll_share_whatsapp));
        BackendState st = state();
        // The second share is counted, making 2, but earns nothing, so the coins stay at 1020.
        assertTrue(Backend.await(() -> st.shares.get(me.ssId) == 2, 5));
        assertEquals(1020, me.coin);
        // The INTERNET permission is granted before the Facebook share is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        click(sheet.findViewById(R.id.ll_share_facebook));
        Intent facebook = started(room);
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The Facebook share carries the same room link in its extras.
        assertTrue(facebook.getExtras().toString(), facebook.getExtras().toString().contains("/h5Share/roomShare.html?roomId=" + room.presenter.roomInfo.getCrId() + "&ssId=" + me.ssId));
    }

    @Test
    public void friendsAreInvitedOneOrSeveralAtATimeFromTheInAppShare() throws Exception {
        BackendState.User me = signUp("966523000105", "Share Picker", 1, 1000);
        BackendState.User one = friendOf(me, "966523000106", "Pick One", false);
        friendOf(me, "966523000107", "Pick Two", false);
        Dialog sheet = shareSheet();
        click(sheet.findViewById(R.id.ll_share_ride));
        // The in-app share item starts RaShareFriendActivity, which the test picks up from the
        // room screen.
        RaShareFriendActivity share = follow(room, RaShareFriendActivity.class);
        View[] row = {null};
        assertTrue(Backend.await(() -> (row[0] = withText(laidOut(share.findViewById(R.id.rv_friend)), R.id.tv_room_title_user_room_list, "Pick One")) != null, 10));
        click((View) row[0].getParent());
        // Picking a friend asks for confirmation before inviting.
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk));
        toasted(share.getString(R.string.room_invite_success));
        assertEquals(one.ssId, state().roomInvites.get(state().roomInvites.size() - 1)[1]);
        // After the invitation, the share screen finishes.
        assertTrue("the screen stayed", Backend.await(share::isFinishing, 5));
    }

    @Test
    public void fansAreCalledOnceAndTheCallThenCoolsDown() throws Exception {
        signUp("966523000108", "Share Caller", 1, 1000);
        BackendState.User owner = state().find("966500000001");
        BackendState.User fan = state().addUser("966523000109", "123456", "Share Fan", 2, 0);
        // A user who follows the owner counts as one of the room's fans.
        fan.follows.add(owner.ssId);
        Dialog sheet = shareSheet();
        // Clearing fansCalledAt on every room of the owner keeps the call out of cooldown;
        // stateRoom ends up holding the last of them.
        for (BackendState.Room r : roomsOf(owner)) {
            r.fansCalledAt = 0;
            stateRoom = r;
        }
        click(sheet.findViewById(R.id.ll_share_fans));
        Dialog call = dialog();
        assertTrue(call instanceof ShareUserDialog);
        assertEquals(room.getString(R.string.gether_fans), text(call.getWindow().getDecorView(), R.id.shared_user_title));
        View button = call.findViewById(R.id.share_user_btn);
        // The call button is enabled only once the dialog finds that no cooldown is running.
        assertTrue("the call isn't offered", Backend.await(button::isEnabled, 10));
        int notices = fan.systemMessages.size();
        click(button);
        assertTrue("the dialog stayed", Backend.await(() -> !call.isShowing(), 10));
        assertTrue(stateRoom.fansCalledAt > 0);
        // The call sets the room's call time and sends the fan one more notice.
        assertEquals(notices + 1, fan.systemMessages.size());
        ((ShareUserDialog) call).showWithType(0);
        assertTrue("no cooldown shown", Backend.await(() -> text(call.getWindow().getDecorView(), R.id.resetTime)
                .startsWith(room.getString(R.string.shared_limit_time)), 10));
        assertFalse(button.isEnabled());
    }

    private static List<BackendState.Room> roomsOf(BackendState.User u) throws Exception {
        return state().roomsOf(u);
    }
}
