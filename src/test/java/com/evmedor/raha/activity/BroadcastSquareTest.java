/*
 * Drives the broadcast square through its screens under Robolectric. Each test signs up a user
 * with a coin balance and opens the square, either through a room's menu or directly by intent.
 * The send dialog is then filled and published, and the result is checked both in the backend's
 * state (coins, broadcasts, headlines) and in the lists on screen. The helpers chain in order:
 * squareFromRoom or square opens the screen, compose opens and fills the dialog, and publish taps
 * publish and waits for one exact toast. The refusal tests reuse one dialog and edit the backend's
 * lists between publishes, so that each rule fires in turn.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.BroadcastScreens.click;
import static com.evmedor.raha.activity.BroadcastScreens.closeAll;
import static com.evmedor.raha.activity.BroadcastScreens.dialog;
import static com.evmedor.raha.activity.BroadcastScreens.enterRoom;
import static com.evmedor.raha.activity.BroadcastScreens.follow;
import static com.evmedor.raha.activity.BroadcastScreens.laidOut;
import static com.evmedor.raha.activity.BroadcastScreens.menu;
import static com.evmedor.raha.activity.BroadcastScreens.now;
import static com.evmedor.raha.activity.BroadcastScreens.obj;
import static com.evmedor.raha.activity.BroadcastScreens.open;
import static com.evmedor.raha.activity.BroadcastScreens.text;
import static com.evmedor.raha.activity.BroadcastScreens.toasted;
import static com.evmedor.raha.activity.BroadcastScreens.withText;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.host.Backend.passReview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.SendBroadcastDialog;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.HeadlinesView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The broadcast square from the room's menu: broadcasts sent and read, the headline bought and shown in the rooms, and
 * the stand-in's refusals (empty text, coins, the day's count, the gap between two, the room's cooling, the bid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BroadcastSquareTest {

    /**
     * After each test, every dialog is dismissed, every screen is closed and the room is left, so
     * no test sees another's screens.
     */
    @After
    public void close() {
        closeAll();
    }

    /**
     * Set only by squareFromRoom. The headline test reads it after finishing the square, so it
     * must have entered through the room's menu.
     */
    private RaGroupKRoomActivity room;

    /** The room's menu, its broadcast item, and the square it opens for that room. */
    private RaBroadcastSquareActivity squareFromRoom(long crId) throws Exception {
        // Entering waits up to 10 for the room's info. follow then waits up to 5 for the intent
        // the menu item started, asserts that it targets the square, and opens the square with
        // that intent.
        room = enterRoom(crId);
        menu(room, R.id.llay_broadcast);
        return follow(room, RaBroadcastSquareActivity.class);
    }

    /**
     * Opens the square by an intent carrying only "crId", without entering a room, so the room
     * field is left untouched.
     */
    private static RaBroadcastSquareActivity square(long crId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RaBroadcastSquareActivity.class).putExtra("crId", crId);
        return open(RaBroadcastSquareActivity.class, i);
    }

    /** The send dialog of the square, with the text typed and the kind chosen (broadcast or headline). */
    private static Dialog compose(RaBroadcastSquareActivity square, String text, int kind) throws Exception {
        // click asserts that the button is shown. dialog() returns the latest dialog, so the check
        // below proves that this tap opened the send dialog. The kind is a view id, broadcastTv or
        // headlinesTv, and it is tapped before the text is typed.
        click(square.findViewById(R.id.tv_send_broadcast));
        Dialog d = dialog();
        assertTrue(d instanceof SendBroadcastDialog);
        click(d.findViewById(kind));
        ((EditText) d.findViewById(R.id.contentEdt)).setText(text);
        return d;
    }

    /**
     * Fails only if that exact toast text is not seen within 10. The dialog is not reopened, so
     * successive publishes on it test successive rules.
     */
    private static void publish(Dialog d, String expectedToast) throws Exception {
        click(d.findViewById(R.id.publishTv));
        toasted(expectedToast);
    }

    /**
     * The list is laid out at 720 by 1280 before searching, so only the rows bound within that
     * size can match.
     */
    private static boolean listed(RaBroadcastSquareActivity square, String text) {
        return withText(laidOut(square.findViewById(R.id.rv_list)), R.id.tv_content_broad, text) != null;
    }

    @Test
    public void aBroadcastSentFromTheRoomMenuShowsInTheSquare() throws Exception {
        // Starts with 1000 coins, which the check for 900 below relies on after the 100-coin
        // price.
        BackendState.User me = signUp("966523000001", "Square Singer", 2, 1000);
        passReview();
        long crId = state().find("966500000002").crId;
        RaBroadcastSquareActivity square = squareFromRoom(crId);
        assertEquals(crId, square.getCrId2());
        assertTrue("the seeded broadcasts don't show", Backend.await(() -> listed(square, "Join my room, we are singing tonight"), 10));
        Dialog d = compose(square, "Karaoke night in my friend's room!", R.id.broadcastTv);
        // The dialog's rule line is the price string formatted with "100", the same amount taken
        // from the balance below.
        assertEquals(square.getString(R.string.each_broadcast_price, "100"), text(d.getWindow().getDecorView(), R.id.broadcastRuleTv));
        publish(d, square.getString(R.string.broadcast_sent_successfully));
        assertTrue("the broadcast isn't in the square", Backend.await(() -> listed(square, "Karaoke night in my friend's room!"), 10));
        assertEquals(900, me.coin);
        // The newest entry in the backend's broadcasts must be the one just sent, tagged with the
        // room it was sent from.
        JSONObject sent = state().broadcasts.get(state().broadcasts.size() - 1);
        assertEquals(crId, sent.getLongValue("crId"));
    }

    @Test
    public void theSquareRefusesWhatItsRulesDontAllow() throws Exception {
        // 50 coins is below the 100 price, so the second publish fails for funds rather than for
        // text.
        BackendState.User me = signUp("966523000002", "Square Talker", 1, 50);
        passReview();
        RaBroadcastSquareActivity square = square(state().find("966500000001").crId);
        // Text of only spaces is expected to be refused as empty, so the text is judged after it
        // is trimmed.
        Dialog d = compose(square, "  ", R.id.broadcastTv);
        publish(d, square.getString(R.string.broadcast_empty));
        ((EditText) d.findViewById(R.id.contentEdt)).setText("Hello square");
        publish(d, square.getString(R.string.not_sufficient_funds));
        // The balance is raised directly in the state so that the rules below are reached instead
        // of the funds refusal.
        me.coin = 1000;
        // Three earlier posts by this user within the last hour (3600000 ms), each 1 ms apart so
        // that their times differ, are expected to hit the day's maximum.
        for (int i = 0; i < 3; i++) {
            state().broadcasts.add(obj("ssId", me.ssId, "crId", 1L, "content", "earlier", "time", now() - 3600000 + i, "posted", true));
        }
        publish(d, square.getString(R.string.broadcast_maximum));
        // The day's posts are swapped for one made 1000 ms ago, which leaves only the minimum gap
        // between two posts to refuse.
        state().broadcasts.removeIf(b -> b.getLongValue("ssId") == me.ssId);
        state().broadcasts.add(obj("ssId", me.ssId, "crId", 1L, "content", "just now", "time", now() - 1000, "posted", true));
        publish(d, square.getString(R.string.frequent_operation));
        // The user's own post is removed, and a post from another user in the same room 1 s ago
        // triggers the room's cooling.
        state().broadcasts.removeIf(b -> b.getLongValue("ssId") == me.ssId);
        state().broadcasts.add(obj("ssId", state().find("966500000002").ssId, "crId", square.getCrId2(), "content",
                "from this room", "time", now() - 1000, "posted", true));
        publish(d, square.getString(R.string.broadcas_cooling));
        // After every refusal the dialog stays open and the balance stays at 1000, so none of them
        // charged coins.
        assertTrue(d.isShowing());
        assertEquals(1000, me.coin);
    }

    @Test
    public void aHeadlineBoughtInTheSquareShowsInTheRoom() throws Exception {
        // 10000 coins covers any opening bid plus one 500 raise.
        BackendState.User me = signUp("966523000003", "Headline Buyer", 2, 10000);
        passReview();
        long crId = state().find("966500000001").crId;
        RaBroadcastSquareActivity square = squareFromRoom(crId);
        Dialog d = compose(square, "Big party tonight", R.id.headlinesTv);
        // The last headline in the state is taken to be the one on show.
        JSONObject shown = state().headlines.get(state().headlines.size() - 1);
        // If that headline is still running (its time plus endTime seconds lies in the future),
        // the opening bid is its coin plus 500; otherwise it is 2000. For example, a running
        // headline at 3000 gives 3500.
        long bid = now() < shown.getLongValue("time") + shown.getLongValue("endTime") * 1000 ? shown.getLongValue("coin") + 500 : 2000;
        assertTrue(Backend.await(() -> String.valueOf(bid).equals(text(d.getWindow().getDecorView(), R.id.headlinesPriceTv)), 5));
        // One tap of the plus icon raises the bid by 500. Both the charge of 10000 - bid - 500 and
        // the room's price of bid + 500 follow from it.
        click(d.findViewById(R.id.priceAddIv));
        publish(d, square.getString(R.string.broadcast_sent_successfully));
        assertEquals(10000 - bid - 500, me.coin);
        // The square shows the new headline in its own HeadlinesView, which has to turn visible
        // with the content.
        HeadlinesView inSquare = square.findViewById(R.id.headlinesV);
        assertTrue("no headline in the square", Backend.await(() -> inSquare.getVisibility() == View.VISIBLE
                && "Big party tonight".equals(text(inSquare, R.id.contentTV)), 10));
        // Finishing the square returns to the room that squareFromRoom entered.
        square.finish();
        View chat = room.findViewById(R.id.room_chat_area);
        // The room's chat area is searched for the headline's text. The price is read from priceTV
        // in the same parent as that text and must be bid + 500.
        assertTrue("no headline in the room", Backend.await(() -> {
            View h = withText(chat, R.id.contentTV, "Big party tonight");
            return h != null && h.isShown() && String.valueOf(bid + 500).equals(text((View) h.getParent(), R.id.priceTV));
        }, 10));
    }

    @Test
    public void aHeadlineThatDoesntBeatTheOneOnShowOrCantBePaidIsRefused() throws Exception {
        // 100 coins is too few for any headline, which the second refusal relies on.
        BackendState.User me = signUp("966523000004", "Headline Bidder", 1, 100);
        passReview();
        RaBroadcastSquareActivity square = square(state().find("966500000002").crId);
        Dialog d = compose(square, "Me first", R.id.headlinesTv);
        BackendState.User rival = state().find("966500000002");
        // A rival headline posted now, running 30 s at 100000 coins, cannot be outbid, so the
        // publish is refused by the protection rule.
        state().headlines.add(obj("id", (long) state().headlines.size() + 1, "endTime", 30L, "coin", 100000L,
                "profilePath", "", "nickname", rival.nickname, "content", "Outbid", "crId", 0L, "ssId", rival.ssId, "time", now()));
        publish(d, square.getString(R.string.headlines_protection));
        // Once the rival's headline is removed, the only obstacle left is the balance of 100.
        state().headlines.remove(state().headlines.size() - 1);
        publish(d, square.getString(R.string.not_sufficient_funds));
        me.coin = 100000;
        // An already ended headline of the user's own, from 1 s ago, is expected to trigger the
        // frequent-operation refusal, the gap between one's own headlines.
        state().headlines.add(obj("id", (long) state().headlines.size() + 1, "endTime", 0L, "coin", 1L,
                "profilePath", "", "nickname", me.nickname, "content", "mine", "crId", 0L, "ssId", me.ssId, "time", now() - 1000));
        publish(d, square.getString(R.string.frequent_operation));
        // All three refusals leave the balance untouched.
        assertEquals(100000, me.coin);
    }
}
