/*
 * Drives the room's PK games: setting one up from a seat, joining a waiting one from another room,
 * listing and paging waiting PKs, live scores and the end result. Users are added straight into
 * the shared BackendState, and seats are written into the two seeded owners' rooms. Other users'
 * actions are sent as HTTP form posts to the backend through call(). The app user signs in, enters
 * a room and reaches RaPkActivity through the room menu's PK icon; the PK choices then open
 * dialogs looked up through RoomGames. close() destroys the PK screen, leaves the room, frees each
 * seat this test took and sets every PK's state to 5 before the next test.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.GiftChooseDialog;
import com.evmedor.raha.activity.dialog.PkInfoDialog;
import com.evmedor.raha.activity.dialog.PkValueCompareDialog;
import com.evmedor.raha.activity.dialog.PkWinDialog;
import com.evmedor.raha.activity.dialog.RoomGames;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * PK from the room's menu: set one up from a seat (personal or room, any gift), join a waiting one from another
 * room's seat and follow the scores that gifts bring, see the result and play again; the refusals of each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PkTest {

    /**
     * Set by enterAndOpenPk or by a test that builds the PK screen directly; close() destroys it
     * when it is set.
     */
    private ActivityController<RaPkActivity> pkScreen;
    /**
     * Each entry is {room id, seat index} for a seat user() filled, so that close() can set that
     * seat back to 0.
     */
    private final java.util.List<long[]> seated = new java.util.ArrayList<>();

    @After
    public void close() throws Exception {
        if (pkScreen != null) pkScreen.pause().stop().destroy();
        RoomGames.leave();
        BackendState st = Backend.start().getState();
        synchronized (st) {
            for (long[] s : seated) room(st, s[0]).seats[(int) s[1]] = 0;
            // Sets each PK in the state to 5, so that none of them is left in a state (1 waiting,
            // 2 joined, 4 ended) that a later test's checks look for.
            for (BackendState.Pk pk : st.pks) pk.state = 5;
        }
    }

    /**
     * Only the two seeded owners' rooms are searched. The owner whose crId matches gives the first
     * room of roomsOf; any other id fails the test with an AssertionError.
     */
    private static BackendState.Room room(BackendState st, long crId) {
        for (String owner : new String[]{"966500000001", "966500000002"}) {
            if (st.find(owner).crId == crId) return st.roomsOf(st.find(owner)).get(0);
        }
        throw new AssertionError("no room " + crId);
    }

    /** A new user, seated (seat > 0) or not in the room of the seeded user with that mobile. */
    private BackendState.User user(String mobile, String owner, int seat) throws Exception {
        BackendState st = Backend.start().getState();
        // The nickname takes the mobile's digits from index 8 on: "966522000401" gives "Pk 0401".
        BackendState.User u = st.addUser(mobile, "123456", "Pk " + mobile.substring(8), 1, 1000);
        // A seat of 0 leaves the user off the seats, so 0 is never used as a seat index here.
        if (seat > 0) {
            long crId = st.find(owner).crId;
            synchronized (st) {
                room(st, crId).seats[seat] = u.ssId;
            }
            // Recorded after the write, so close() frees exactly the seats filled here.
            seated.add(new long[]{crId, seat});
        }
        return u;
    }

    /** A call another user's app makes to the stand-in (that user signed in there), its answer's content. */
    private static Object call(BackendState.User as, String path, Object... kv) throws Exception {
        // The loginKey comes from signing in on the state directly, so the call acts as that user
        // without changing who is signed in to the app.
        StringBuilder form = new StringBuilder("loginKey=" + Backend.start().getState().signIn(as).loginKey);
        // kv holds alternating keys and values, so it must have an even length. Only values are
        // URL-encoded: ("crId", 5, "type", 2) adds "&crId=5&type=2".
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8));
        }
        HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Backend.start().getBaseUrl() + path))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
                HttpResponse.BodyHandlers.ofString());
        // Only the "content" member of the JSON answer is returned. The callers read a code from
        // it, or ignore it.
        return JSON.parseObject(answer.body()).get("content");
    }

    /** Signs in and enters the seeded user's room, then taps the PK icon of the room's side column and opens the PK screen. */
    private RaGroupKRoomActivity enterAndOpenPk(BackendState.User me, String owner) throws Exception {
        Backend.signIn(me.mobile, "123456");
        RaGroupKRoomActivity room = VoiceRoomJoinTest.enterRoom(String.valueOf(Backend.start().getState().find(owner).crId));
        // Waits up to 15 for the room's info and for the side column's first group to hold 4
        // icons. Child 1 of that group is the PK icon tapped next.
        assertTrue(Backend.await(() -> room.presenter.roomInfo != null && ((ViewGroup) room.roomMenuView.getChildAt(0)).getChildCount() == 4, 15));
        ((ViewGroup) room.roomMenuView.getChildAt(0)).getChildAt(1).performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(RaPkActivity.class.getName(), next.getComponent().getClassName());
        // The PK screen is built from the intent the room queued, so it gets the same extras the
        // room sent.
        pkScreen = Robolectric.buildActivity(RaPkActivity.class, next).setup();
        return room;
    }

    /** Taps "Personal PK" on the PK screen and starts a PK in which any gift counts. */
    private void startPersonalPk() throws Exception {
        pkScreen.get().findViewById(R.id.pkPersonalRL).performClick();
        // Choosing personal PK finishes the PK screen at once and leaves the gift choice open in
        // the room.
        assertTrue(pkScreen.get().isFinishing());
        GiftChooseDialog choose = RoomGames.shown(GiftChooseDialog.class);
        choose.findViewById(R.id.start_pk).performClick();
    }

    @Test
    public void aSeatedPlayerSetsUpAPersonalPkThatWaitsInTheRoom() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = user("966522000401", "966500000001", 7);
        enterAndOpenPk(me, "966500000001");
        // The PK screen lists the signed-in player's nickname only after its data loads, hence the
        // wait.
        assertTrue(Backend.await(() -> RoomGames.texts(pkScreen.get().getWindow().getDecorView()).contains(me.nickname), 5));
        startPersonalPk();
        PkInfoDialog waiting = RoomGames.shown(PkInfoDialog.class);
        assertEquals(me.nickname, RoomGames.text(waiting, R.id.left_pk_name));
        // The newest PK in the state is the one just made: this user hosts it, it waits with state
        // 1, and personal PKs have type 2.
        BackendState.Pk pk = st.pks.get(st.pks.size() - 1);
        assertEquals(me, pk.host);
        assertEquals(1, pk.state);
        assertEquals(2, pk.type);
    }

    @Test
    public void aRoomPkSetUpFromASeatShowsTheRoomsSeatsAndScores() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = user("966522000412", "966500000001", 7);
        enterAndOpenPk(me, "966500000001");
        pkScreen.get().findViewById(R.id.pkRoomRL).performClick();
        RoomGames.shown(GiftChooseDialog.class).findViewById(R.id.start_pk).performClick();
        PkValueCompareDialog scores = RoomGames.shown(PkValueCompareDialog.class);
        assertTrue(Backend.await(() -> me.nickname.equals(RoomGames.text(scores, R.id.left_first_pk_name)), 5));
        assertEquals(pkScreen.get().getString(R.string.teammate), RoomGames.text(scores, R.id.leftPowerTV));
        // A room PK is stored with type 4, where a personal one has type 2.
        assertEquals(4, st.pks.get(st.pks.size() - 1).type);
    }

    @Test
    public void aPlayerOffTheSeatsIsToldToTakeOne() throws Exception {
        // Seat 0 leaves this player off the seats, so the backend refuses the setup with the
        // not_in_seat toast.
        BackendState.User me = user("966522000402", "966500000001", 0);
        enterAndOpenPk(me, "966500000001");
        startPersonalPk();
        String refused = pkScreen.get().getString(R.string.not_in_seat);
        assertTrue(Backend.await(() -> refused.equals(Screens.toast()), 5));
    }

    @Test
    public void aPkSetUpMeanwhileInTheRoomRefusesASecond() throws Exception {
        BackendState.User me = user("966522000404", "966500000001", 7);
        enterAndOpenPk(me, "966500000001");
        // The PK screen is already open when this second seated user sets up a PK through call, so
        // the app's try is refused only by the backend.
        BackendState.User host = user("966522000403", "966500000001", 6);
        // A code of 1 means the other user's setup was accepted; after it the room holds a PK.
        assertEquals(1, ((JSONObject) call(host, "pk/save/game/config/jform", "crId", Backend.start().getState().find("966500000001").crId,
                "type", 2, "giftId", 0, "timeType", 1)).getIntValue("code"));
        startPersonalPk();
        String refused = pkScreen.get().getString(R.string.room_has_pk);
        assertTrue(Backend.await(() -> refused.equals(Screens.toast()), 5));
    }

    /** The waiting list in pages of 20: pulling up at the end adds the next page, pulling down loads the first again. */
    @Test
    public void theWaitingListPagesOnAndRefreshesFromTheStart() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = user("966522000413", "966500000001", 0);
        synchronized (st) {
            // Twenty-one waiting PKs, ids 966522000 to 966522020: one page of 20 and a second page
            // of 1.
            for (int i = 0; i < 21; i++) {
                BackendState.Pk pk = new BackendState.Pk();
                pk.gameId = 966522000 + i;
                pk.host = me;
                pk.type = 2;
                pk.minutes = 5;
                st.pks.add(pk);
            }
        }
        Backend.signIn(me.mobile, "123456");
        // The PK screen is opened directly with the room's crId extra, without entering the room.
        pkScreen = Robolectric.buildActivity(RaPkActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RaPkActivity.class)
                .putExtra("crId", st.find("966500000001").crId)).setup();
        RecyclerView list = pkScreen.get().findViewById(R.id.wait_pk_recycle);
        // The list's parent is its pull-to-refresh layout; pulling it up loads the next page and
        // startRefresh reloads page one.
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) list.getParent();
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 20, 5));
        Screens.pullUp(refresh);
        assertTrue("no next page", Backend.await(() -> list.getAdapter().getItemCount() > 20, 5));
        refresh.startRefresh();
        assertTrue(Backend.await(() -> !refresh.isRefreshing(), 5));
        // Refreshing loads the first page again, so 21 rows go back to 20.
        assertEquals(20, list.getAdapter().getItemCount());
    }

    /** Another room's seated player sets up a PK; this player, seated in the tester's room, joins it from the list. */
    private PkInfoDialog joinFromTheList(BackendState.User me, BackendState.User other) throws Exception {
        BackendState st = Backend.start().getState();
        // The other user's PK is set up before this player opens the PK screen, so it is already
        // waiting when the list loads.
        call(other, "pk/save/game/config/jform", "crId", st.find("966500000002").crId, "type", 2, "giftId", 0, "timeType", 1);
        enterAndOpenPk(me, "966500000001");
        RecyclerView list = pkScreen.get().findViewById(R.id.wait_pk_recycle);
        // The check requires the first row to show the other user's nickname, and the join tap
        // below uses that row.
        assertTrue("the waiting PK is not listed", Backend.await(() -> list.getChildCount() > 0
                && RoomGames.texts(list.getChildAt(0)).contains(other.nickname), 5));
        list.getChildAt(0).findViewById(R.id.joinButton).performClick();
        // Joining finishes the PK screen; the PK then shows in the room with this player on the
        // right side.
        assertTrue("the PK screen stayed", Backend.await(() -> pkScreen.get().isFinishing(), 5));
        PkInfoDialog on = RoomGames.shown(PkInfoDialog.class);
        assertTrue(Backend.await(() -> me.nickname.equals(RoomGames.text(on, R.id.right_pk_name)), 5));
        return on;
    }

    @Test
    public void joiningAWaitingPkStartsItAndGiftsScoreLive() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User other = user("966522000405", "966500000002", 7);
        BackendState.User me = user("966522000406", "966500000001", 7);
        PkInfoDialog on = joinFromTheList(me, other);
        assertEquals(other.nickname, RoomGames.text(on, R.id.left_pk_name));
        BackendState.Pk pk = st.pks.get(st.pks.size() - 1);
        // After the join the PK's state is 2, and this player is its guest.
        assertEquals(2, pk.state);
        assertEquals(me, pk.guest);
        // a Heart (100 coins) for this player: the scores reach the room
        assertEquals(1L, ((JSONObject) call(other, "gift/send/gift/new/jform", "toSsId", me.ssId, "giftId", 2,
                "roomId", st.find("966500000001").crId, "number", 1, "type", 0, "timeStamp", 1)).getLongValue("giftCode"));
        // Waits up to 40 for the score of 100 to reach the room's PK dialog.
        assertTrue("the score did not reach the room", Backend.await(() -> "100".equals(RoomGames.text(on, R.id.tv_power2)), 40));
    }

    @Test
    public void aPkTakenMeanwhileCannotBeJoined() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User other = user("966522000407", "966500000002", 6);
        call(other, "pk/save/game/config/jform", "crId", st.find("966500000002").crId, "type", 2, "giftId", 0, "timeType", 1);
        BackendState.User me = user("966522000408", "966500000001", 7);
        enterAndOpenPk(me, "966500000001");
        RecyclerView list = pkScreen.get().findViewById(R.id.wait_pk_recycle);
        assertTrue(Backend.await(() -> list.getChildCount() > 0, 5));
        BackendState.User quicker = user("966522000411", "966500000002", 5);
        // A third user joins the same PK, identified by the newest gameId, after the list has
        // loaded. This player's row therefore still shows a PK that is already taken.
        call(quicker, "pk/join/pk/jform", "gameId", st.pks.get(st.pks.size() - 1).gameId, "crId", st.find("966500000002").crId,
                "gameType", 1, "microphoneId", 0, "flag", 2);
        list.getChildAt(0).findViewById(R.id.joinButton).performClick();
        String refused = pkScreen.get().getString(R.string.pk_is_full);
        assertTrue(Backend.await(() -> refused.equals(Screens.toast()), 5));
    }

    @Test
    public void anEndedPkShowsItsWinnerAndPlaysAgain() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User other = user("966522000409", "966500000002", 7);
        BackendState.User me = user("966522000410", "966500000001", 7);
        joinFromTheList(me, other);
        // The gift makes this player's score 100, so the test expects the PK to end with winner 2
        // and this player's coins to rise by 100.
        call(other, "gift/send/gift/new/jform", "toSsId", me.ssId, "giftId", 2, "roomId", st.find("966500000001").crId, "number", 1, "type", 0, "timeStamp", 1);
        BackendState.Pk pk = st.pks.get(st.pks.size() - 1);
        // Read after the gift, so the expected coins are exactly this value plus 100.
        long before = me.coin;
        synchronized (st) {
            // Setting endsAt to now makes the PK's time run out without waiting for its minutes.
            pk.endsAt = System.currentTimeMillis(); // the PK's time is up
        }
        assertTrue("the PK did not end", Backend.await(() -> pk.state == 4, 10));
        assertEquals(2, pk.winner);
        assertEquals(before + 100, me.coin);
        // the room shows the result when it is entered again
        RoomGames.leave();
        VoiceRoomJoinTest.enterRoom(String.valueOf(st.find("966500000001").crId));
        PkWinDialog result = RoomGames.shown(PkWinDialog.class);
        assertNotNull(RoomGames.text(result, R.id.pk_reward_name_1));
        result.findViewById(R.id.btnOK).performClick();
        // Tapping OK on the result starts a new PK whose rematchOf is the ended PK's gameId. That
        // new PK waits with state 1.
        assertTrue("no new PK waits", Backend.await(() -> st.pks.get(st.pks.size() - 1).rematchOf == pk.gameId
                && st.pks.get(st.pks.size() - 1).state == 1, 10));
    }
}
