/*
 * Tests chat in the friend's room: each signs in a fresh user, enters the room with
 * enterFriendsRoom and opens the editor dialog with the bottom bar's chat button. Results are read
 * from the presenter's message list, the backend's roomTexts and the toasts. The muted flag and
 * the bad word list are shared, so tests that change them put them back in finally, and leaveRoom
 * runs after every test so that the next one enters the room afresh.
 */
package com.evmedor.raha.activity.room;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Room chat from the bottom bar's chat button: the editor sends a text once; a muted room and bad words refuse it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomChatTest {

    @After
    public void leaveRoom() {
        new VoiceRoomJoinTest().leaveRoom();
    }

    /** Signs in a new user of this test and enters the friend's room, its info loaded. */
    static RaGroupKRoomActivity enterFriendsRoom(String mobile, long coin) throws Exception {
        // Each test passes its own phone number so that its user is new; the nickname uses the
        // characters from index 8 of the number.
        Backend.start().getState().addUser(mobile, "123456", "Guest " + mobile.substring(8), 1, coin);
        Backend.signIn(mobile, "123456");
        BackendState.Room friends = friendsRoom();
        RaGroupKRoomActivity room = VoiceRoomJoinTest.enterRoom(String.valueOf(friends.crId));
        // Room info has to be loaded before the chat button is used, since the tests rely on the
        // room's state.
        assertTrue("room info not loaded", Backend.await(() -> room.presenter.roomInfo != null, 10));
        return room;
    }

    static BackendState.Room friendsRoom() throws Exception {
        BackendState st = Backend.start().getState();
        // The friend's room is the first room belonging to the account with this phone number in
        // the backend state.
        return st.roomsOf(st.find("966500000002")).get(0);
    }

    static int count(RaGroupKRoomActivity room, String text) {
        int n = 0;
        // Only exact text matches count, so the total shows whether one message was shown twice.
        for (ChatRoomMsgDomain d : room.presenter.msgList) {
            if (text.equals(d.getMsg())) n++;
        }
        return n;
    }

    private static Dialog openEditor(RaGroupKRoomActivity room) {
        room.findViewById(R.id.ibt_liaotian).performClick();
        // The editor is taken as the latest dialog, so it is read right after the tap, before
        // anything else can open a dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aTextFromTheChatButtonShowsOnceAndIsCounted() throws Exception {
        RaGroupKRoomActivity room = enterFriendsRoom("965521000001", 0);
        Dialog editor = openEditor(room);
        assertTrue(editor.isShowing());
        ((EditText) editor.findViewById(R.id.private_msg_content)).setText("hello everyone");
        editor.findViewById(R.id.tv_send).performClick();
        assertFalse(editor.isShowing());
        // The sent text shows at once on this side, before the backend has recorded it.
        assertEquals(1, count(room, "hello everyone"));
        long me = Sheng.getInstance().getCurrentUser().getSsId();
        // The backend counts texts per sender and room under the key "sender id:room id".
        String key = me + ":" + friendsRoom().crId;
        BackendState st = Backend.start().getState();
        assertTrue("not counted", Backend.await(() -> st.roomTexts.containsKey(key), 5));
        // Checked again after the backend has seen the text, so its copy coming back does not add
        // a second line.
        assertEquals("my own message came back", 1, count(room, "hello everyone"));
    }

    @Test
    public void theCardsMentionPutsTheNameInTheOpenEditor() throws Exception {
        RaGroupKRoomActivity room = enterFriendsRoom("965521000004", 0);
        Dialog editor = openEditor(room);
        EditText input = editor.findViewById(R.id.private_msg_content);
        input.setText("hi ");
        // The cursor goes to the end of "hi ", where the mention is inserted.
        input.setSelection(3);
        // the user card's @ button (the card opens from a seat, the room's seats and members' part)
        room.presenter.openMessageEditor("Raha Friend");
        // The name goes in as "@" plus the name plus a space at the cursor, so "hi " becomes "hi
        // @Raha Friend ".
        assertEquals("hi @Raha Friend ", input.getText().toString());
        editor.findViewById(R.id.tv_send).performClick();
        assertEquals(1, count(room, "hi @Raha Friend "));
    }

    @Test
    public void aMutedRoomRefusesTheEditorToAVisitor() throws Exception {
        // Muting is set before entering so the room loads as muted, and it is cleared in finally
        // because other tests share this room.
        friendsRoom().muted = true;
        try {
            RaGroupKRoomActivity room = enterFriendsRoom("965521000002", 0);
            Dialog before = ShadowDialog.getLatestDialog();
            room.findViewById(R.id.ibt_liaotian).performClick();
            assertEquals("the room be banned chat", toast());
            // The latest dialog is unchanged, so no editor was opened.
            assertTrue(ShadowDialog.getLatestDialog() == before);
        } finally {
            friendsRoom().muted = false;
        }
    }

    @Test
    public void aBadWordKeepsTheTextInTheEditor() throws Exception {
        RaGroupKRoomActivity room = enterFriendsRoom("965521000003", 0);
        // The word is added after entering and removed in finally, because the list is shared by
        // every test in this run.
        Sheng.getInstance().getBadWordLists().add("rudeword");
        try {
            Dialog editor = openEditor(room);
            ((EditText) editor.findViewById(R.id.private_msg_content)).setText("you rudeword");
            editor.findViewById(R.id.tv_send).performClick();
            assertEquals(room.getString(R.string.bad_word_match), toast());
            // A refused text leaves the editor open with the text as typed, and nothing is added
            // to the room's messages.
            assertTrue(editor.isShowing());
            assertEquals("you rudeword", ((EditText) editor.findViewById(R.id.private_msg_content)).getText().toString());
            assertEquals(0, count(room, "you rudeword"));
        } finally {
            Sheng.getInstance().getBadWordLists().remove("rudeword");
        }
    }
}
