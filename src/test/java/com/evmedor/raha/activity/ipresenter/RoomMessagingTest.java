/*
 * Robolectric tests that feed messages into the room and private chat screens through the IM SDK's
 * services and the room presenter. Room tests sign in as the room owner and enter their own room
 * through VoiceRoomJoinTest.enterRoom. They then deliver messages either through
 * ChatRoomService.receiveMessage or by calling the presenter's MsgObserve directly, and read the
 * presenter's msgList. The private chat test sends from one RaSendPrivateMsgActivity and reads the
 * history in a second one. After each test, leaveRoom settles the backend and reuses
 * VoiceRoomJoinTest's cleanup to close the room screen kept in that class's static field.
 */
package com.evmedor.raha.activity.ipresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.adapter.ChatMsgListAdapter;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.host.Backend;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room message from another member and a private message read back, through the app's own presenters as its screens
 * wire them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMessagingTest {

    @org.junit.After
    public void leaveRoom() throws InterruptedException {
        // The backend settles before the room is closed. A new VoiceRoomJoinTest instance works
        // for the cleanup because the room it closes is held in a static field.
        Backend.settle();
        new VoiceRoomJoinTest().leaveRoom();
    }


    /**
     * Counts exact text matches, so the tests can tell a message shown once from one missing or
     * added twice.
     */
    private static int count(java.util.List<ChatRoomMsgDomain> list, String text) {
        int n = 0;
        for (ChatRoomMsgDomain d : list) {
            if (text.equals(d.getMsg())) n++;
        }
        return n;
    }

    /** Another member's message reaches the presenter's receive observer (MsgObserve) and the room's list. */
    @Test
    public void anotherMembersMessageShowsInTheRoomList() throws Exception {
        // This account's crId is its own room, which is the room entered next.
        UserDomain me = Backend.signIn("966500000001", "123456");
        RaGroupKRoomActivity room = VoiceRoomJoinTest.enterRoom(String.valueOf(me.getCrId()));
        GroupKRoomPresenter presenter = room.presenter;
        // The condition never holds, so this is a fixed one-second wait for the room screen to
        // finish setting up before the message is injected.
        Backend.await(() -> false, 1);
        ChatRoomMessage other = ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(me.getCrId()), "hello from a friend");
        java.util.Map<String, Object> ext = new java.util.HashMap<>();
        // The remote extension carries the message type and sender nickname that the presenter
        // copies into the list item, here type 0 and "Raha Friend".
        ext.put("type", 0);
        ext.put("nickName", "Raha Friend");
        other.setRemoteExtension(ext);
        // The sender account "rh100002" follows the "rh" + ssId form that openChat also uses.
        NIMClient.getService(ChatRoomService.class).receiveMessage(other, "rh100002");
        assertTrue("not delivered to the room's observer",
                Backend.await(() -> count(presenter.msgList, "hello from a friend") == 1, 5));
        ChatRoomMsgDomain shown = presenter.msgList.get(presenter.msgList.size() - 1);
        assertEquals("hello from a friend", shown.getMsg());
        assertEquals(0, shown.getMsgType());
        assertEquals("Raha Friend", shown.getNickName());
        RecyclerView list = room.findViewById(R.id.message_list);
        // The room's message list must show every entry of the presenter's list.
        assertEquals(presenter.msgList.size(), list.getAdapter().getItemCount());
    }

    /** In a room's lite chat (message mode 2) a blocked all-user gift notice in a batch leaves the batch's texts shown. */
    @Test
    public void inLiteChatABlockedNoticeKeepsTheTextsOfItsBatch() throws Exception {
        UserDomain me = Backend.signIn("966500000001", "123456");
        com.evmedor.raha.stub.backend.BackendState st = Backend.start().getState();
        // Mode 2 is set on the user's first room before entering, so the presenter loads it with
        // its room info. It is reset to 1 in the finally block because later tests share this
        // backend state.
        com.evmedor.raha.stub.backend.BackendState.Room mine = st.roomsOf(st.find("966500000001")).get(0);
        mine.messageMode = 2;
        try {
            RaGroupKRoomActivity room = VoiceRoomJoinTest.enterRoom(String.valueOf(me.getCrId()));
            GroupKRoomPresenter presenter = room.presenter;
            // Room info arrives asynchronously, so the test waits up to 10 seconds for mode 2
            // before sending the batch.
            assertTrue(Backend.await(() -> presenter.roomInfo != null && presenter.roomInfo.getMessageMode() == 2, 10));
            ChatRoomMessage text = ChatRoomMessageBuilder.createChatRoomTextMessage(String.valueOf(me.getCrId()), "before the notice");
            java.util.Map<String, Object> ext = new java.util.HashMap<>();
            ext.put("type", 0);
            ext.put("nickName", "Raha Friend");
            text.setRemoteExtension(ext);
            // markReceived sets the sender account on each message, as a delivery from another
            // member would.
            text.markReceived("rh100002");
            ChatRoomMessage notice = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(me.getCrId()), null);
            java.util.Map<String, Object> flag = new java.util.HashMap<>();
            flag.put("typeFlag", com.evmedor.raha.domain.MsgTextDomian.ControlMsgType.ALL_USER_GIFT.getValue());
            notice.setRemoteExtension(flag);
            notice.markReceived("rh100002");
            // Calling the observer directly hands both messages over in one batch and in this
            // order, which a delivery through the SDK may not.
            presenter.messagePresenter.new MsgObserve().onEvent(java.util.Arrays.asList(text, notice));
            // The text that came before the blocked notice must still be in the list exactly once.
            assertEquals(1, count(presenter.msgList, "before the notice"));
        } finally {
            mine.messageMode = 1;
        }
    }

    /**
     * The chat screen takes the peer's ssId and its "rh" + ssId account as extras. setup() takes
     * the activity through create, start and resume.
     */
    private static RaSendPrivateMsgActivity openChat(long ssId) {
        Intent intent = new Intent();
        intent.putExtra("private_msg_ssid", ssId);
        intent.putExtra("private_msg_accid", "rh" + ssId);
        return Robolectric.buildActivity(RaSendPrivateMsgActivity.class, intent).setup().get();
    }

    @Test
    public void privateMessageIsStoredAndReadBackWhenTheChatOpensAgain() throws Exception {
        Backend.signIn("966500000001", "123456");
        RaSendPrivateMsgActivity chat = openChat(100002);
        // Fixed two-second waits let the screen load, and later let the sent message be stored
        // before the chat is opened again.
        Backend.await(() -> false, 2);
        ((EditText) chat.findViewById(R.id.et_message_input)).setText("hi friend");
        chat.findViewById(R.id.iv_message_send).performClick();
        Backend.await(() -> false, 2);

        // A new screen instance shows only what it reads back from storage, not what the first
        // screen kept in memory.
        RaSendPrivateMsgActivity again = openChat(100002);
        RecyclerView list = again.findViewById(R.id.rv_chat_msg);
        assertTrue("history not read back", Backend.await(() -> list.getAdapter() != null
                && ((ChatMsgListAdapter) list.getAdapter()).getList().size() > 0, 5));
        // The last item is taken as the message just sent. It must carry the text and the peer's
        // session account.
        IMMessage last = (IMMessage) ((ChatMsgListAdapter) list.getAdapter()).getList().get(((ChatMsgListAdapter) list.getAdapter()).getList().size() - 1);
        assertEquals("hi friend", last.getContent());
        assertEquals("rh100002", last.getSessionId());
    }
}
