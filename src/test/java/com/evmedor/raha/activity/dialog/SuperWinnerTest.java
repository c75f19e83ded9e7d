/*
 * Robolectric tests of Super Winner. The backend state's roulettes map holds each open game by
 * room crId, and rouletteWins feeds the ranking. hostOpens signs in the seeded owner, enters their
 * room, waits for the mic and the menu, picks the first entry and starts the game, then lets
 * pending calls settle. Players join by a direct form POST carrying their login key, not through
 * the UI, while playerOpens puts a game into the map by hand before a second user enters and taps
 * join. After each test the room is left and roulettes is cleared under the state's lock, so no
 * game carries into the next test.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Super Winner from the room's games collection: the host (on the host's seat) opens a game with an entry, players
 * pay it to join, the host's turn puts one out and the last one wins the prize; a player joins from the room; a
 * player without the entry is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SuperWinnerTest {

    @After
    public void close() throws Exception {
        RoomGames.leave();
        BackendState st = Backend.start().getState();
        synchronized (st) {
            // Games live in the shared state keyed by room, so clearing them keeps one test's open
            // game from being found by the next.
            st.roulettes.clear();
        }
    }

    /** A player's app joining the room's game (the call the join button makes). */
    private static long join(BackendState.User as, long crId) throws Exception {
        BackendState st = Backend.start().getState();
        // The form carries the player's loginKey from a fresh sign-in and the room's crId.
        String form = "loginKey=" + st.signIn(as).loginKey + "&crId=" + crId;
        String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Backend.start().getBaseUrl() + "profit/get/account/withdraw/jform"))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // Returns the long in the reply's content field, which the tests expect to be 1 for a
        // successful join.
        return JSON.parseObject(body).getLongValue("content");
    }

    /** The seeded owner opens a game with the first entry (100 coins) from the start panel. */
    private RouletteDialog hostOpens() throws Exception {
        Backend.signIn("966500000001", "123456");
        BackendState st = Backend.start().getState();
        RaGroupKRoomActivity room = VoiceRoomJoinTest.enterRoom(String.valueOf(st.find("966500000001").crId));
        // Waits up to 15 units for the owner to be on the mic and for the room menu's first group
        // to have children, before the games are opened from it.
        assertTrue(Backend.await(() -> room.presenter.isOnMic && ((ViewGroup) room.roomMenuView.getChildAt(0)).getChildCount() > 0, 15));
        RoomGames.open(room, "Super Winner");
        RouletteDialog game = RoomGames.shown(RouletteDialog.class);
        RecyclerView chips = game.findViewById(R.id.recycler_view_chip);
        // Waits until all four entry chips are laid out; the first one is clicked.
        assertTrue("the entries did not load", Backend.await(() -> chips.getChildCount() == 4, 10));
        chips.getChildAt(0).performClick();
        game.findViewById(R.id.btn_start).performClick();
        // The game must exist in roulettes under the owner's crId, and the dialog must show its
        // turn view.
        assertTrue("the game did not open", Backend.await(() -> st.roulettes.containsKey(st.find("966500000001").crId)
                && game.findViewById(R.id.turn) != null, 10));
        // the open's own calls answer before players join: the panel they bring would otherwise come after the joins
        Backend.settle();
        return game;
    }

    @Test
    public void theHostsTurnsPutPlayersOutAndTheLastWinsThePrize() throws Exception {
        BackendState st = Backend.start().getState();
        long crId = st.find("966500000001").crId;
        RouletteDialog game = hostOpens();
        BackendState.User a = st.addUser("966522000601", "123456", "Winner A", 1, 1000);
        BackendState.User b = st.addUser("966522000602", "123456", "Winner B", 2, 1000);
        // Each player pays the 100 entry from their 1000 coins.
        assertEquals(1, join(a, crId));
        assertEquals(1, join(b, crId));
        // tv_total reads joined players over places: 2 of 8.
        assertTrue("the players are not on the wheel", Backend.await(() -> RoomGames.text(game, R.id.tv_total).equals("2/8"), 10));
        // The host's img_join tap takes the turn, which puts players out until one is left.
        game.findViewById(R.id.img_join).performClick();
        // The finished game is removed from roulettes, which marks that a winner was drawn.
        assertTrue("no winner", Backend.await(() -> !st.roulettes.containsKey(crId), 10));
        // The winner is whoever has more coins: 1000 minus the 100 entry plus the 200 prize from
        // both entries is 1100, while the other player keeps 900.
        BackendState.User winner = a.coin > b.coin ? a : b;
        assertEquals(1000 - 100 + 200, winner.coin);
        assertEquals(900, (winner == a ? b : a).coin);
        // Searches every shown dialog other than the game for one whose view texts include the
        // winner's nickname, for up to 20 units.
        assertTrue("the winner is not shown", Backend.await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d != game && d.isShowing() && RoomGames.texts(d.getWindow().getDecorView()).contains(winner.nickname)), 20));
    }

    @Test
    public void aTurnTheServerRefusesLeavesTheHostAbleToStartAgain() throws Exception {
        // the owner may still hold the host's seat from an earlier test: the room then asks for the microphone
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        BackendState st = Backend.start().getState();
        long crId = st.find("966500000001").crId;
        RouletteDialog game = hostOpens();
        BackendState.User a = st.addUser("966522000607", "123456", "Leaver A", 1, 1000);
        BackendState.User b = st.addUser("966522000608", "123456", "Stayer B", 2, 1000);
        assertEquals(1, join(a, crId));
        assertEquals(1, join(b, crId));
        assertTrue("the players are not on the wheel", Backend.await(() -> RoomGames.text(game, R.id.tv_total).equals("2/8"), 10));
        // a player is gone by the time the host's turn reaches the server, which answers fewer than two players
        synchronized (st) {
            // One of the two players is taken out under the state's lock just before the turn, so
            // the server sees fewer than two.
            st.roulettes.get(crId).players.remove(a);
        }
        game.findViewById(R.id.img_join).performClick();
        String refused = game.getContext().getString(R.string.text_game_cant_start);
        assertTrue(Backend.await(() -> refused.equals(Screens.toast()), 10));
        // After the refusal the host's turn button must still be clickable.
        assertTrue("the host can't take the turn again", game.findViewById(R.id.img_join).isClickable());
    }

    /** A player enters the room with the host's game open and taps Super Winner, then the join button. */
    private RouletteDialog playerOpens(String mobile, long coins) throws Exception {
        BackendState st = Backend.start().getState();
        long crId = st.find("966500000001").crId;
        synchronized (st) {
            // Builds an open game by hand: the seeded owner hosts it, and its chip asks 100 coins
            // to join.
            BackendState.Roulette g = new BackendState.Roulette();
            g.crId = crId;
            g.host = st.find("966500000001");
            g.chip = com.alibaba.fastjson.JSONObject.parseObject("{\"id\":1,\"coin\":\"100\",\"gameChipdesc\":\"100 coins to join\"}");
            st.roulettes.put(crId, g);
        }
        RaGroupKRoomActivity room = RoomGames.enter(mobile, coins);
        RoomGames.open(room, "Super Winner");
        RouletteDialog game = RoomGames.shown(RouletteDialog.class);
        // The player's tap on img_join pays the entry, which is checked by the callers.
        game.findViewById(R.id.img_join).performClick();
        return game;
    }

    @Test
    public void aPlayerJoinsTheOpenGamePayingTheEntry() throws Exception {
        RouletteDialog game = playerOpens("966522000603", 1000);
        BackendState st = Backend.start().getState();
        String joined = game.getContext().getString(R.string.text_game_join_success);
        assertTrue(Backend.await(() -> joined.equals(Screens.toast()), 5));
        // The entry moves 100 coins from the player into the game's prize: 1000 becomes 900, and
        // the prize becomes 100.
        assertEquals(900, st.find("966522000603").coin);
        assertEquals(100, st.roulettes.get(st.find("966500000001").crId).prize);
    }

    @Test
    public void aPlayerWithoutTheEntryIsRefused() throws Exception {
        RouletteDialog game = playerOpens("966522000604", 50);
        String refused = game.getContext().getString(R.string.not_sufficient_funds);
        assertTrue(Backend.await(() -> refused.equals(Screens.toast()), 5));
        // The refused player keeps all 50 coins.
        assertEquals(50, Backend.start().getState().find("966522000604").coin);
    }

    @Test
    public void aPlayerOffTheHostSeatWithNoGameSeesTheRankings() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User big = st.addUser("966522000605", "123456", "Big Winner", 1, 0);
        synchronized (st) {
            // Adds a win row of the owner's room, the big winner's ssId, 1000000 and the current
            // time.
            st.rouletteWins.add(new long[]{st.find("966500000001").crId, big.ssId, 1000000, System.currentTimeMillis()});
        }
        // No game is put into roulettes here, and the player enters with 0 coins off the host
        // seat, so Super Winner opens the rankings dialog instead of the game.
        RoomGames.open(RoomGames.enter("966522000606", 0), "Super Winner");
        SuperWinnerDialog ranks = RoomGames.shown(SuperWinnerDialog.class);
        assertTrue("the biggest winner is not first", Backend.await(() -> big.nickname.equals(RoomGames.text(ranks, R.id.top1NickTV)), 10));
        ranks.dismiss();
    }
}
