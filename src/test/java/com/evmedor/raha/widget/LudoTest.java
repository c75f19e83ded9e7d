/*
 * Drives a voice room's ludo game end to end against the Backend server. Most tests make a fresh
 * owner and room, have the owner create a game through direct form posts, and enter the room as a
 * visitor whose screen must then offer to join. The visitor acts through the room screen's views,
 * while the owner's side goes straight to the server, and each test checks both the screen and
 * BackendState (coins, status, dice, pieces). The host field is shared: owner() works only after
 * visitorSeesTheGame or the test has set it. After each test every game is ended and the room
 * left.
 */
package com.evmedor.raha.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.DiceDialog;
import com.evmedor.raha.activity.dialog.RoomGames;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.ludo.LudoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Random;

/**
 * Ludo in a room: the room's owner creates a game, a visitor entering the room sees it and joins paying the entry,
 * the owner starts it; on the visitor's turn the dice is thrown, its face shows the roll, and a 6 takes a piece out;
 * joining without the entry is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LudoTest {

    /**
     * Marks every game as ended (status 3, the status the quit test waits for) under the state's
     * lock, so that later tests in the same JVM find no open game; then the room is left.
     */
    @After
    public void close() throws Exception {
        BackendState st = Backend.start().getState();
        synchronized (st) {
            for (BackendState.Ludo g : st.ludos) g.status = 3;
        }
        RoomGames.leave();
    }

    /** The owner of the room the test plays in, a room of its own (no room screen of an earlier test hears it). */
    private BackendState.User host;

    /** A call the owner's app makes (the owner signed in there), its answer's content. */
    private Object owner(String path, Object... kv) throws Exception {
        // Signs the host in on each call to get a fresh loginKey for the form.
        BackendState st = Backend.start().getState();
        StringBuilder form = new StringBuilder("loginKey=" + st.signIn(host).loginKey);
        // Pairs are appended as key=value without URL encoding, so the values passed here are
        // plain numbers.
        for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(kv[i + 1]);
        String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Backend.start().getBaseUrl() + path))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // The answer's "content" is what the callers use: the new game's id for create, 1 for
        // start, the roll for a move.
        return JSON.parseObject(body).get("content");
    }

    /** The owner creates a two-player game with a 100-coin entry; a new visitor enters the room and sees it. */
    private LudoMainView visitorSeesTheGame(String mobile, long coins) throws Exception {
        BackendState st = Backend.start().getState();
        // The owner's phone ends with the visitor's last digit, e.g. visitor 966522000801 gives
        // owner 966522000811, so each test has its own owner and room.
        host = st.addUser("96652200081" + mobile.charAt(mobile.length() - 1), "123456", "Ludo Host", 1, 1000);
        // For 966522000801 the title is "Ludo 0801".
        long crId = st.addRoom(host, "Ludo " + mobile.substring(8)).crId;
        int gameId = (Integer) owner("flight/chess/create/game/jform", "crId", crId, "coin", 100, "players", 2);
        assertTrue(gameId > 0);
        RaGroupKRoomActivity room = RoomGames.enter(mobile, coins, crId);
        LudoMainView ludo = room.findViewById(R.id.layout_ludo);
        String join = room.getString(R.string.join);
        // A waiting game shows to a visitor as a visible ludo layout whose create button reads the
        // join text; up to 15 s are allowed for the room to load it.
        assertTrue("the waiting game is not shown", Backend.await(() -> ludo.getVisibility() == View.VISIBLE
                && join.contentEquals(((TextView) ludo.findViewById(R.id.tv_create)).getText()), 15));
        return ludo;
    }

    @Test
    public void aVisitorJoinsThrowsTheDiceAndASixTakesAPieceOut() throws Exception {
        BackendState st = Backend.start().getState();
        LudoMainView ludo = visitorSeesTheGame("966522000801", 1000);
        BackendState.User me = st.find("966522000801");
        ludo.findViewById(R.id.iv_sound).performClick(); // sound off: the test machine plays no media
        ludo.findViewById(R.id.tv_create).performClick();
        // Joining is confirmed by the ludo_join toast and costs the 100-coin entry: 1000 − 100 =
        // 900.
        assertTrue(Backend.await(() -> ludo.getContext().getString(R.string.ludo_join).equals(Screens.toast()), 5));
        assertEquals(900, me.coin);
        // The game just joined is the last one in the server's list.
        BackendState.Ludo game = st.ludos.get(st.ludos.size() - 1);
        // the dice: the owner's first roll takes no piece out, this player's first roll is a 6
        long seed = 0;
        // Tries seeds 0, 1, 2… with a fresh Random each and stops at the first whose first
        // nextInt(6) is not 5 and whose second is 5, the order in which the owner's roll and then
        // the visitor's are drawn.
        for (Random r = new Random(seed); r.nextInt(6) == 5 || r.nextInt(6) != 5; r = new Random(++seed)) { }
        synchronized (st) {
            // Seeding under the state's lock makes the server's next draws follow the sequence
            // found above.
            st.gameRandom.setSeed(seed);
        }
        assertEquals(1, owner("flight/chess/start/game/jform", "gameId", game.gameId));
        assertTrue("the board is not shown", Backend.await(() -> ludo.findViewById(R.id.rl_ludo).getVisibility() == View.VISIBLE, 10));
        int ownerRoll = (Integer) owner("flight/chess/move/the/chess/jform", "gameId", game.gameId);
        // With that seed the owner's roll comes out below 6.
        assertTrue(ownerRoll < 6);
        DiceDialog dice = RoomGames.shown(DiceDialog.class);
        ImageView face = dice.findViewById(R.id.iconIV);
        View throwButton = dice.findViewById(R.id.throwLL);
        boolean[] thrown = new boolean[1];
        // Taps the throw button at most once, when it shows, then waits until the dice face is the
        // dice_6 drawable.
        assertTrue("the dice shows no six", Backend.await(() -> {
            if (!thrown[0] && throwButton.getVisibility() == View.VISIBLE) {
                thrown[0] = throwButton.performClick(); // (unless its countdown threw it already)
            }
            return face.getDrawable() != null && shadowOf(face.getDrawable()).getCreatedFromResId() == R.drawable.dice_6;
        }, 15));
        assertEquals(6, (int) game.dice.get(0));
        LudoView board = ludo.findViewById(R.id.ludo);
        // Child 4 of the board is taken as the visitor's first piece; it grows above scale 1 when
        // it may be moved.
        View myFirstPiece = board.getChildAt(4);
        assertTrue("the piece may not move", Backend.await(() -> myFirstPiece.getScaleX() > 1f, 10));
        myFirstPiece.performClick();
        // Progress 1 for piece 0 means it has left the start.
        assertTrue("the piece did not take off", Backend.await(() -> game.progress.get(me.ssId)[0] == 1, 10));
        assertEquals(me, game.joined.get(game.turn)); // a six throws again
        assertTrue(game.rolling || !game.dice.isEmpty());
    }

    @Test
    public void aPlayerQuittingARunningGameLeavesTheOtherTheWinner() throws Exception {
        BackendState st = Backend.start().getState();
        LudoMainView ludo = visitorSeesTheGame("966522000803", 1000);
        BackendState.User me = st.find("966522000803");
        ludo.findViewById(R.id.iv_sound).performClick(); // sound off: the test machine plays no media
        ludo.findViewById(R.id.tv_create).performClick();
        assertTrue(Backend.await(() -> me.coin == 900, 5));
        BackendState.Ludo game = st.ludos.get(st.ludos.size() - 1);
        // Read after both entries were paid, so the winner's share below is measured from here.
        long ownerCoins = host.coin;
        assertEquals(1, owner("flight/chess/start/game/jform", "gameId", game.gameId));
        assertTrue("the board is not shown", Backend.await(() -> ludo.findViewById(R.id.rl_ludo).getVisibility() == View.VISIBLE, 10));
        ludo.findViewById(R.id.iv_quit).performClick();
        // The quit button opens a confirm dialog, the latest one shown, and its OK button
        // confirms.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue("the game did not end", Backend.await(() -> game.status == 3 && ludo.getVisibility() == View.GONE, 10));
        // The remaining player wins the pot of both entries, 2 × 100 = 200, while the quitter's
        // coins stay at 900.
        assertEquals(ownerCoins + 200, host.coin);
        assertEquals(900, me.coin);
    }

    @Test
    public void aPlayerWhoseRoomScreenClosedFindsTheRunningGameOnReturning() throws Exception {
        BackendState st = Backend.start().getState();
        LudoMainView ludo = visitorSeesTheGame("966522000804", 1000);
        BackendState.User me = st.find("966522000804");
        ludo.findViewById(R.id.iv_sound).performClick(); // sound off: the test machine plays no media
        ludo.findViewById(R.id.tv_create).performClick();
        assertTrue(Backend.await(() -> me.coin == 900, 5));
        BackendState.Ludo game = st.ludos.get(st.ludos.size() - 1);
        assertEquals(1, owner("flight/chess/start/game/jform", "gameId", game.gameId));
        assertTrue("the board is not shown", Backend.await(() -> ludo.findViewById(R.id.rl_ludo).getVisibility() == View.VISIBLE, 10));
        // the screen goes without the room's exit (the app was closed), then the player enters the room again
        ((RaGroupKRoomActivity) ludo.getContext()).releaseRoom();
        Backend.settle();
        new VoiceRoomJoinTest().leaveRoom();
        // Enters the same room again by the owner's room id, as a player reopening the app would.
        RaGroupKRoomActivity again = VoiceRoomJoinTest.enterRoom(String.valueOf(host.crId));
        LudoMainView back = again.findViewById(R.id.layout_ludo);
        assertTrue("the running game is not shown again", Backend.await(() -> back.getVisibility() == View.VISIBLE
                && back.findViewById(R.id.rl_ludo).getVisibility() == View.VISIBLE, 15));
        // Status 2: the game is still running, and the visitor is still one of its players.
        assertEquals(2, game.status);
        assertTrue(game.joined.contains(me));
    }

    @Test
    public void theOwnerCreatesAGameForFourPlayers() throws Exception {
        BackendState st = Backend.start().getState();
        host = st.addUser("966522000805", "123456", "Ludo Four", 1, 1000);
        long crId = st.addRoom(host, "Ludo four").crId;
        // Here the owner is the one signed in on the screen, so the room offers to create a game
        // rather than join one.
        Backend.signIn("966522000805", "123456");
        LudoMainView ludo = VoiceRoomJoinTest.enterRoom(String.valueOf(crId)).findViewById(R.id.layout_ludo);
        ((RaGroupKRoomActivity) ludo.getContext()).getRoomUI().showLudoView(); // as the room's gaming icon does
        TextView bet = ludo.findViewById(R.id.tv_set_bet);
        // The game settings are ready once the player settings are on screen and the bet text is
        // filled in.
        assertTrue("no game to create", Backend.await(() -> ludo.findViewById(R.id.ll_player_set).isShown() && bet.length() > 0, 10));
        // Picks four players before creating the game.
        ludo.findViewById(R.id.cb_four).performClick();
        ludo.findViewById(R.id.tv_create).performClick();
        assertTrue("no game was created", Backend.await(() -> !st.ludos.isEmpty() && st.ludos.get(st.ludos.size() - 1).crId == crId, 5));
        assertEquals(4, st.ludos.get(st.ludos.size() - 1).players);
    }

    @Test
    public void joiningWithoutTheEntryIsRefused() throws Exception {
        // 50 coins are fewer than the 100-coin entry.
        LudoMainView ludo = visitorSeesTheGame("966522000802", 50);
        ludo.findViewById(R.id.tv_create).performClick();
        String refused = ludo.getContext().getString(R.string.not_sufficient_funds);
        assertTrue(Backend.await(() -> refused.equals(Screens.toast()), 5));
        // The refused join takes no coins: the balance stays at 50.
        assertEquals(50, Backend.start().getState().find("966522000802").coin);
    }
}
