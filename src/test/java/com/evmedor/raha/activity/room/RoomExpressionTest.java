/*
 * Seats a new user on seat 2 of RoomChatTest's friend room, enters through VoiceRoomJoinTest, taps
 * the expression, game and more buttons, and inspects the chat room messages that the NIM SDK
 * reports. The sent list is filled by an observer registered in @Before and removed in @After. The
 * @After hook also leaves the room and frees seat 2 so the next test can take it. item and find
 * locate a grid cell by its ExpressionDomain tag, and lastSent and sentOfType pick sent messages
 * by the "type" key of their remote extension.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Expressions, expression games and the room dice, from the room's buttons, by a user on a seat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomExpressionTest {
    private final List<ChatRoomMessage> sent = new ArrayList<>();
    private final Observer<ChatRoomMessage> sentObserver = sent::add;
    private BackendState.Room room;

    @Before
    public void watchSentMessages() {
        // Registered before each test starts, so the first message sent is already caught.
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(sentObserver, true);
    }

    @After
    public void leaveRoom() throws Exception {
        // The same observer instance is unregistered, so later tests do not add to this list.
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(sentObserver, false);
        new VoiceRoomJoinTest().leaveRoom();
        // The room is still null when enterOnSeat never ran or failed before assigning it.
        if (room != null) room.seats[2] = 0;
    }

    /** A new user of this test, seated on the friend's room's seat 2, in that room. */
    private RaGroupKRoomActivity enterOnSeat(String mobile) throws Exception {
        BackendState st = Backend.start().getState();
        // The nickname takes the number's digits from index 8 on, for example "965521000101" gives
        // "Seated 0101".
        BackendState.User me = st.addUser(mobile, "123456", "Seated " + mobile.substring(8), 1, 0);
        room = RoomChatTest.friendsRoom();
        // The seat is set in the backend before entering, so the room loads with the user already
        // on seat 2.
        room.seats[2] = me.ssId;
        Backend.signIn(mobile, "123456");
        RaGroupKRoomActivity screen = VoiceRoomJoinTest.enterRoom(String.valueOf(room.crId));
        // The user counts as seated once the presenter has the room info and finds them on
        // microphone 2, within 10 seconds.
        assertTrue("not seated", Backend.await(() -> screen.presenter.roomInfo != null
                && screen.presenter.findMicrophoneId(me.ssId) == 2, 10));
        return screen;
    }

    /** The item of the dialog's grids that shows this expression (its tag), after the list has loaded. */
    static View item(Dialog dialog, String name) throws Exception {
        // The one-element array lets the lambda hand back the view it found; if nothing matches
        // within 5 seconds, null is returned for the caller to check.
        View[] found = new View[1];
        Backend.await(() -> (found[0] = find(dialog.getWindow().getDecorView(), name)) != null, 5);
        return found[0];
    }

    private static View find(View v, String name) {
        // Depth-first search: a view whose tag names the expression is returned before its
        // children are searched, and the first match wins.
        if (v.getTag() instanceof ExpressionDomain && name.equals(((ExpressionDomain) v.getTag()).getName())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    private ChatRoomMessage lastSent(int type) throws Exception {
        ChatRoomMessage[] m = new ChatRoomMessage[1];
        Backend.await(() -> {
            // The whole list is rescanned on each poll and the last match is kept, so the most
            // recent message of the type is returned. Integer.valueOf(type).equals matches only an
            // Integer value, not a Long.
            for (ChatRoomMessage s : sent) {
                if (s.getRemoteExtension() != null && Integer.valueOf(type).equals(s.getRemoteExtension().get("type"))) m[0] = s;
            }
            return m[0] != null;
        }, 5);
        return m[0];
    }

    @Test
    public void anExpressionFromTheEmojiButtonGoesToTheRoomWithItsDrawnFrame() throws Exception {
        RaGroupKRoomActivity screen = enterOnSeat("965521000101");
        screen.findViewById(R.id.ibt_expression).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View number = item(dialog, "Lucky number");
        assertTrue("no expression listed", number != null);
        number.performClick();
        assertTrue(!dialog.isShowing());
        ChatRoomMessage m = lastSent(11);
        assertTrue("no expression sent", m != null);
        String frame = (String) m.getRemoteExtension().get("imgurl");
        String result = (String) m.getRemoteExtension().get("result");
        // The frame name is built from the result, for example a result of "4" gives
        // "expression/number_4.gif".
        assertEquals("expression/number_" + result + ".gif", frame);
        assertTrue(Arrays.asList("1", "2", "3", "4", "5", "6").contains(result));
        // The value is read as a Number and turned into a long, so the comparison does not depend
        // on which numeric type the map holds.
        assertEquals(Sheng.getInstance().getCurrentUser().getSsId(), ((Number) m.getRemoteExtension().get("toSsId")).longValue());
    }

    @Test
    public void anExpressionGameFromTheGameButtonDrawsItsOutcome() throws Exception {
        RaGroupKRoomActivity screen = enterOnSeat("965521000102");
        screen.findViewById(R.id.image_game).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        item(dialog, "Rock paper scissors").performClick();
        ChatRoomMessage m = lastSent(11);
        assertTrue("no game sent", m != null);
        String result = (String) m.getRemoteExtension().get("result");
        // The result maps to a 1-based index, for example "Paper" gives 1 + 1 = 2 and so
        // "game/rps_2.gif"; an unknown result gives -1 + 1 = 0, which fails the next check.
        int drawn = Arrays.asList("Rock", "Paper", "Scissors").indexOf(result) + 1;
        assertTrue(drawn > 0);
        assertEquals("game/rps_" + drawn + ".gif", m.getRemoteExtension().get("imgurl"));
    }

    @Test
    public void theRoomDiceRollsFacesFromTheServerAndCoolsDown() throws Exception {
        RaGroupKRoomActivity screen = enterOnSeat("965521000103");
        screen.findViewById(R.id.ibt_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.llay_roll_dice).performClick();
        ChatRoomMessage m = lastSent(50);
        assertTrue("no dice result", m != null);
        @SuppressWarnings("unchecked")
        List<String> faces = (List<String>) m.getRemoteExtension().get("result");
        // A single face is rolled, and it must be one of the backend state's diceFaces.
        assertEquals(1, faces.size());
        assertTrue(Backend.start().getState().diceFaces.contains(faces.get(0)));
        // at once again: the menu's own wait
        screen.findViewById(R.id.ibt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llay_roll_dice).performClick();
        // The second roll, made at once, is refused with dice_cooling before any message goes out.
        assertEquals(screen.getString(R.string.dice_cooling), Screens.toast());
        // past the menu's wait but within the server's: its cooling code
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Resetting the toasts makes sure the toast awaited next comes from this third roll and
        // not from the refusal before it.
        ShadowToast.reset();
        screen.findViewById(R.id.ibt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llay_roll_dice).performClick();
        assertTrue("no cooling code", Backend.await(() -> Screens.toast() != null, 5));
        assertEquals(screen.getString(R.string.dice_cooling), Screens.toast());
        // Of the three tries, only the first sent a type-50 message.
        assertEquals("rolled again", 1, sentOfType(50));
    }

    /**
     * Counts every match instead of finding one, so a message sent by either refused roll would
     * show up.
     */
    private int sentOfType(int type) {
        int n = 0;
        for (ChatRoomMessage s : sent) {
            if (s.getRemoteExtension() != null && Integer.valueOf(type).equals(s.getRemoteExtension().get("type"))) n++;
        }
        return n;
    }
}
