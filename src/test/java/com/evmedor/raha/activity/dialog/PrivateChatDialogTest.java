/*
 * Tests PrivateChatDialog built over a main-tab activity. show() adds two users and signs in the
 * first. It delivers one text letter from the peer through the NIM MsgService and turns the recent
 * contacts into RecentMsgDomain entries. It puts those in the room cache, then builds the dialog,
 * shows it and shows its recent list. The tests open the only conversation, type and send through
 * the input, and check rows by laying the lists out. stored() counts the letters the message
 * service keeps with the peer. The host and dialog fields are shared with the @After hook, which
 * dismisses the dialog and then destroys the host.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.domain.RecentMsgDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The room's private-chat dialog (PrivateChatDialog, built over a screen as RaGroupKRoomActivity builds it; the room's
 * control that shows it is not in the app): the recent conversations, one conversation's letters, sending one, and its
 * refusals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateChatDialogTest {

    private ActivityController<RaMainTabNewActivity> host;
    private PrivateChatDialog dialog;

    @After
    public void close() {
        // Every test calls show(), so the dialog is set by the time this runs.
        dialog.dismiss();
        host.pause().stop().destroy();
    }

    /**
     * Signs in as a new user with a letter from a new peer, puts the recent conversations in the room cache as the
     * messages tab leaves them, and shows the dialog over a screen.
     */
    private BackendState.User[] show(String me, String peer) throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User a = st.addUser(me, "123456", "Dialog Me", 1, 100);
        BackendState.User b = st.addUser(peer, "123456", "Dialog Peer", 2, 100);
        Backend.signIn(me, "123456");
        MsgService im = NIMClient.getService(MsgService.class);
        // Accounts are addressed as rh followed by the ssId; the same prefix is stripped again
        // below.
        im.receiveMessage(MessageBuilder.createTextMessage("rh" + b.ssId, SessionTypeEnum.P2P, "see you in the room"));
        List<RecentMsgDomain> recent = new ArrayList<>();
        // The callback fills recent; only onSuccess adds entries, and failures leave the list
        // empty.
        im.queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override public void onSuccess(List<RecentContact> contacts) {
                for (RecentContact c : contacts) {
                    RecentMsgDomain d = new RecentMsgDomain();
                    d.setRecentContact(c);
                    d.setFromeAccount(c.getContactId());
                    // Removing rh from a contact id such as rh42 leaves 42, which is parsed as the
                    // ssId.
                    d.setSsId(Long.parseLong(c.getContactId().replace("rh", "")));
                    recent.add(d);
                }
            }
            @Override public void onFailed(int code) {}
            @Override public void onException(Throwable e) {}
        });
        // The wait's result is not asserted; an empty list only shows up later, when
        // openConversation expects one conversation.
        Backend.await(() -> !recent.isEmpty(), 5);
        // The cache is filled before the dialog is built and shown.
        Sheng.getRoomTempCache().setRecentMsgDomains(recent, EventBus.getDefault());
        host = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        dialog = new PrivateChatDialog(host.get());
        dialog.show();
        dialog.showRecentList();
        return new BackendState.User[]{a, b};
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // The width is exact at 720 while a spec of 0 leaves the height unspecified. The layout to
        // 720 × 880 makes view holders exist, since findViewHolderForAdapterPosition finds none
        // for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 880);
        return list;
    }

    private RecyclerView openConversation() throws InterruptedException {
        RecyclerView recent = laidOut(dialog.findViewById(R.id.rv_private_list));
        // The peer's letter is the only recent conversation.
        assertEquals(1, recent.getAdapter().getItemCount());
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The condition is never true, so this just waits two units for the conversation to load.
        Backend.await(() -> false, 2);
        return dialog.findViewById(R.id.rv_private);
    }

    /**
     * Compares the full text of each row's content view with the expected letter.
     */
    private static boolean has(RecyclerView chat, String text) {
        laidOut(chat);
        for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
            TextView content = chat.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_chatcontent);
            if (text.equals(content.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private void send(String text) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(text);
        dialog.findViewById(R.id.send_button).performClick();
        // One unit of waiting lets the send go through before anything is checked.
        Backend.await(() -> false, 1);
    }

    /**
     * Counts up to 100 older letters in the P2P session with the peer, starting from an empty
     * anchor message with time 0.
     */
    private static int stored(BackendState.User peer) {
        // The one-slot array lets the callback write the count.
        int[] n = {0};
        NIMClient.getService(MsgService.class).queryMessageListEx(
                MessageBuilder.createEmptyMessage("rh" + peer.ssId, SessionTypeEnum.P2P, 0),
                com.netease.nimlib.sdk.msg.model.QueryDirectionEnum.QUERY_OLD, 100, true).setCallback(
                new RequestCallback<List<IMMessage>>() {
                    @Override public void onSuccess(List<IMMessage> list) { n[0] = list.size(); }
                    @Override public void onFailed(int code) {}
                    @Override public void onException(Throwable e) {}
                });
        // Idling the main looper runs pending main-thread work before n[0] is read, since
        // onSuccess only writes it when it runs.
        shadowIdle();
        return n[0];
    }

    private static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void conversationFromTheRecentListShowsItsLettersAndSendsOne() throws Exception {
        BackendState.User[] u = show("965524000301", "965524000302");
        RecyclerView chat = openConversation();
        assertTrue(dialog.findViewById(R.id.ll_msg).isShown());
        assertTrue(has(chat, "see you in the room"));
        send("on my way");
        assertTrue(has(chat, "on my way"));
        // The received letter plus the one just sent make 2.
        assertEquals(2, stored(u[1]));
        // back to the conversations
        dialog.findViewById(R.id.back_img).performClick();
        assertTrue(dialog.findViewById(R.id.rv_private_list).isShown());
    }

    @Test
    public void aSentLetterShowsItsState() throws Exception {
        show("965524000321", "965524000322");
        RecyclerView chat = openConversation();
        send("almost there");
        assertTrue(has(chat, "almost there"));
        // The last adapter position holds the letter just sent.
        TextView state = chat.findViewHolderForAdapterPosition(chat.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.tv_msg_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        String shown = state.getText().toString();
        // Either the unread or the read label is accepted.
        assertTrue(shown, shown.equals(dialog.getContext().getString(R.string.msg_unread)) || shown.equals(dialog.getContext().getString(R.string.msg_read)));
    }

    @Test
    public void emptyLetterAndALetterToSomeoneWhoBlockedMeAreNotSent() throws Exception {
        BackendState.User[] u = show("965524000311", "965524000312");
        openConversation();
        send("");
        // An empty letter is not stored, so only the received one remains.
        assertEquals(1, stored(u[1]));
        // the peer blocks the user; opening the conversation again reads it
        BackendState st = Backend.start().getState();
        // The state object is the lock while its blacklist map is changed. The entry is keyed by
        // the blocker (the peer) and holds the blocked user (me).
        synchronized (st) {
            st.blacklists.computeIfAbsent(u[1].ssId, k -> new LinkedHashSet<>()).add(u[0].ssId);
        }
        // Going back and reopening the conversation makes it read the blacklist again, as the
        // comment above says.
        dialog.findViewById(R.id.back_img).performClick();
        openConversation();
        send("let me in");
        // The count stays at 1, so the letter to the peer who blocked the user was not stored.
        assertEquals(1, stored(u[1]));
    }
}
