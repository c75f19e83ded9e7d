/*
 * Checks the private chat screen against the in-process backend and the IM SDK's MsgService. Each
 * test creates its users in BackendState (friends makes a mutual pair), signs in as the sender and
 * opens the chat with openChat. It then sends through send or the voice, picture and gift
 * controls. Results are read from the adapter's message list through shown and from the users'
 * coin, charm and follow fields. Private fields of the recorder are read by reflection.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.ChatMsgListAdapter;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The private chat (RaSendPrivateMsgActivity with PrivateMsgPresenter), opened from the contacts of the messages tab:
 * letters both ways through the IM stand-in, the CP score, the limit of 3 letters until the two follow each other,
 * following from the chat, voice, pictures and gifts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateChatTest {

    /**
     * Opens the activities of one test; closeScreens shuts them after every test.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    /** The chat with the peer as the contacts open it. */
    private RaSendPrivateMsgActivity openChat(BackendState.User peer) throws InterruptedException {
        Intent intent = new Intent();
        intent.putExtra("private_msg_ssid", peer.ssId);
        // The IM account is "rh" followed by the ssId; the reply in the first test is addressed to
        // the same form.
        intent.putExtra("private_msg_accid", "rh" + peer.ssId);
        return screens.open(RaSendPrivateMsgActivity.class, intent);
    }

    private static List<IMMessage> shown(RaSendPrivateMsgActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rv_chat_msg);
        // The adapter's list is the model of what the chat shows, so messages are counted there
        // rather than in views.
        return ((ChatMsgListAdapter) list.getAdapter()).getList();
    }

    private static void send(RaSendPrivateMsgActivity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.et_message_input)).setText(text);
        chat.findViewById(R.id.iv_message_send).performClick();
        // The condition never holds, so this waits the full timeout to let the send and any
        // backend check finish before the caller asserts.
        Backend.await(() -> false, 1);
    }

    private static boolean hasText(List<IMMessage> messages, String text) {
        for (IMMessage m : messages) {
            if (text.equals(m.getContent())) {
                return true;
            }
        }
        return false;
    }

    /** Two users who follow each other, signed in as the first. */
    private static BackendState.User[] friends(String me, String peer) throws Exception {
        BackendState st = Backend.start().getState();
        // Nicknames end with the number from index 8 on, e.g. "965524000101" gives "Chat Me 0101";
        // the sender starts with 5000 coins, the count the gift test subtracts from.
        BackendState.User a = st.addUser(me, "123456", "Chat Me " + me.substring(8), 1, 5000);
        BackendState.User b = st.addUser(peer, "123456", "Chat Peer " + peer.substring(8), 2, 100);
        // The follows are edited while holding the state's monitor, as every direct edit of st in
        // this file does.
        synchronized (st) {
            a.follows.add(b.ssId);
            b.follows.add(a.ssId);
        }
        Backend.signIn(me, "123456");
        return new BackendState.User[]{a, b};
    }

    @Test
    public void chatFromTheContactsSendsALetterAndShowsTheReply() throws Exception {
        BackendState.User[] u = friends("965524000101", "965524000102");
        BackendState st = Backend.start().getState();
        synchronized (st) {
            // The CP key is "smaller:larger" ssId, so both directions of the pair share one entry;
            // it starts at 7 so one letter must make it 8.
            st.cpScores.put(Math.min(u[0].ssId, u[1].ssId) + ":" + Math.max(u[0].ssId, u[1].ssId), 7L);
        }
        // the messages tab's friends control opens the contacts; the friend's row opens the chat
        RaMainTabNewActivity tabs = screens.open(RaMainTabNewActivity.class, new Intent());
        tabs.findViewById(R.id.tv_main_tab_message).performClick();
        // The condition never holds, so this waits the full timeout for the messages tab to load
        // before its friends control is tapped.
        Backend.await(() -> false, 1);
        tabs.findViewById(R.id.iv_friend).performClick();
        Intent contactsIntent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RaLlinkManActivity.class.getName(), contactsIntent.getComponent().getClassName());
        RaLlinkManActivity contacts = screens.open(RaLlinkManActivity.class, contactsIntent);
        RecyclerView friendsList = contacts.findViewById(R.id.rv_friend_contact_fragment);
        // The mutual friend made above is the only contact.
        assertEquals(1, friendsList.getAdapter().getItemCount());
        friendsList.measure(0, 0);
        friendsList.layout(0, 0, 720, 1000);
        friendsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chatIntent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(u[1].ssId, chatIntent.getLongExtra("private_msg_ssid", 0));
        RaSendPrivateMsgActivity chat = screens.open(RaSendPrivateMsgActivity.class, chatIntent);

        send(chat, "hello peer");
        assertTrue(hasText(shown(chat), "hello peer"));
        assertEquals("a letter adds to the CP score", 8L, (long) st.cpScores.get(Math.min(u[0].ssId, u[1].ssId) + ":" + Math.max(u[0].ssId, u[1].ssId)));

        // the peer answers from another device: the IM stand-in delivers it to this chat
        IMMessage reply = MessageBuilder.createTextMessage("rh" + u[1].ssId, SessionTypeEnum.P2P, "hello back");
        // receiveMessage hands the reply to the SDK as an incoming message, which the open chat
        // must pick up and show.
        NIMClient.getService(MsgService.class).receiveMessage(reply);
        assertTrue("the reply isn't shown", Backend.await(() -> hasText(shown(chat), "hello back"), 5));
        IMMessage last = shown(chat).get(shown(chat).size() - 1);
        assertEquals(MsgDirectionEnum.In, last.getDirect());
        // The chat holds two messages, the letter sent and the reply.
        assertEquals(2, shown(chat).size());
    }

    @Test
    public void threeLettersUntilTheTwoFollowEachOtherThenFollowingFromTheChatUnlocksIt() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965524000111", "123456", "Limit Me", 1, 100);
        BackendState.User peer = st.addUser("965524000112", "123456", "Limit Peer", 2, 100);
        synchronized (st) {
            // Only the peer follows: the follow is one-way, so the letter limit applies.
            peer.follows.add(me.ssId);
        }
        Backend.signIn("965524000111", "123456");
        RaSendPrivateMsgActivity chat = openChat(peer);
        // not following: the card shows its follow bar
        assertTrue(chat.findViewById(R.id.message_card).isShown());
        assertTrue(chat.findViewById(R.id.private_msg_follow).isShown());
        for (int i = 1; i <= 3; i++) {
            send(chat, "letter " + i);
        }
        // The fourth letter is refused with the toast and never joins the shown list.
        send(chat, "letter 4");
        assertEquals(chat.getString(R.string.both_follow_needed), toast());
        assertFalse(hasText(shown(chat), "letter 4"));

        chat.findViewById(R.id.private_msg_follow).performClick();
        Backend.await(() -> false, 2);
        // The follow bar's tap must store the follow, making it mutual, after which the fourth
        // letter goes through.
        assertTrue("the follow isn't kept", me.follows.contains(peer.ssId));
        send(chat, "letter 4");
        assertTrue(hasText(shown(chat), "letter 4"));
    }

    @Test
    public void blankLetterIsRefused() throws Exception {
        BackendState.User[] u = friends("965524000121", "965524000122");
        RaSendPrivateMsgActivity chat = openChat(u[1]);
        // Spaces alone count as a blank letter, so nothing is added to the chat.
        send(chat, "   ");
        assertEquals(chat.getString(R.string.toast_private_message_no_message), toast());
        assertEquals(0, shown(chat).size());
    }

    @Test
    public void aUserWhoBlockedMeGetsNoLetters() throws Exception {
        BackendState.User[] u = friends("965524000131", "965524000132");
        BackendState st = Backend.start().getState();
        synchronized (st) {
            // blacklists maps a blocker's ssId to the ssIds they block, so here the peer blocks
            // the sender.
            st.blacklists.computeIfAbsent(u[1].ssId, k -> new java.util.LinkedHashSet<>()).add(u[0].ssId);
        }
        RaSendPrivateMsgActivity chat = openChat(u[1]);
        send(chat, "are you there");
        assertFalse(hasText(shown(chat), "are you there"));
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        // The refusal is shown as a dialog, whose dumped views must contain the tip text.
        assertTrue(ViewTree.dump(tip.getWindow().getDecorView()).contains(chat.getString(R.string.text_send_message_tip)));
    }

    private static int ofType(List<IMMessage> messages, MsgTypeEnum type) {
        int n = 0;
        for (IMMessage m : messages) {
            n += m.getMsgType() == type ? 1 : 0;
        }
        return n;
    }

    private static void touch(View v, int action, float y) {
        // Down time 0, position x 10 and the given y, with no modifier state; the event is
        // recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void voiceLetterIsRecordedSentAndPlayedBack() throws Exception {
        BackendState.User[] u = friends("965524000141", "965524000142");
        RaSendPrivateMsgActivity chat = openChat(u[1]);
        chat.findViewById(R.id.iv_message_voice).performClick();
        View hold = chat.findViewById(R.id.tv_hold_speak);
        assertTrue(hold.isShown());
        touch(hold, MotionEvent.ACTION_DOWN, 10);
        // The condition never holds, so the button is held for the full two-second timeout and the
        // recording has some length before release.
        Backend.await(() -> false, 2);
        touch(hold, MotionEvent.ACTION_UP, 10);
        assertTrue("no voice letter", Backend.await(() -> ofType(shown(chat), MsgTypeEnum.audio) == 1, 5));

        // a tap on the voice letter plays it through the app's player
        RecyclerView list = chat.findViewById(R.id.rv_chat_msg);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        ChatMsgListAdapter adapter = (ChatMsgListAdapter) list.getAdapter();
        IMMessage voice = shown(chat).get(shown(chat).size() - 1);
        list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.findViewById(R.id.voice_layout).performClick();
        // While a clip plays, the listener's current id is that message's uuid; the string "-1L"
        // marks that nothing plays.
        assertEquals("not playing", voice.getUuid(), adapter.getChatActionListener().getCurPlayMsgId());
        // the stand-in's player has no speaker: the clip ends at once
        assertTrue(Backend.await(() -> "-1L".equals(adapter.getChatActionListener().getCurPlayMsgId()), 5));
    }

    @Test
    public void voiceDialogClosedWithBackStopsItsVolumeTicksAndShowsAgain() throws Exception {
        BackendState.User[] u = friends("965524000181", "965524000182");
        RaSendPrivateMsgActivity chat = openChat(u[1]);
        chat.findViewById(R.id.iv_message_voice).performClick();
        View hold = chat.findViewById(R.id.tv_hold_speak);
        touch(hold, MotionEvent.ACTION_DOWN, 10);
        Backend.await(() -> false, 1);
        android.app.Dialog recording = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(recording.isShowing());
        // Back closes the recording dialog while the finger is still down; the release follows,
        // and the recorder's handler must then hold no pending tick.
        recording.onBackPressed();
        touch(hold, MotionEvent.ACTION_UP, 10);
        Object recorder = field(chat, RaSendPrivateMsgActivity.class, "voiceRecordView");
        // The handler and the tick runnable are private to the recorder view, hence the
        // reflection.
        android.os.Handler ticks = (android.os.Handler) field(recorder, recorder.getClass(), "handler");
        Runnable tick = (Runnable) field(recorder, recorder.getClass(), "tickRunnable");
        assertFalse("the volume ticks run on", ticks.hasCallbacks(tick));
        // the next hold shows the dialog and its ticks again
        touch(hold, MotionEvent.ACTION_DOWN, 10);
        Backend.await(() -> false, 1);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ticks.hasCallbacks(tick));
        touch(hold, MotionEvent.ACTION_UP, 10);
    }

    private static Object field(Object o, Class<?> of, String name) throws Exception {
        // getDeclaredField finds only fields declared on the given class itself, not on its
        // superclasses.
        java.lang.reflect.Field f = of.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void pictureFromTheAlbumIsSentAndShown() throws Exception {
        BackendState.User[] u = friends("965524000151", "965524000152");
        RaSendPrivateMsgActivity chat = openChat(u[1]);
        chat.findViewById(R.id.iv_send_more).performClick();
        chat.findViewById(R.id.tv_send_photo).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_user_album).performClick();
        // An 8x8 picture answers the album request code 10035, as on the post screen.
        Uploads.pick(chat, 10035, Uploads.picture("photo.png", 8, 8));
        assertTrue("no picture letter", Backend.await(() -> ofType(shown(chat), MsgTypeEnum.image) == 1, 5));
        // the IM SDK uploads the picture with the letter (its stand-in into the SDK's storage), and the row shows
        // the uploaded copy
        ImageAttachment sent = (ImageAttachment) shown(chat).get(shown(chat).size() - 1).getAttachment();
        // The attachment URL is a local file path here, so its file length proves the upload wrote
        // bytes; the URL is the assertion message.
        assertTrue(sent.getUrl(), new java.io.File(sent.getUrl()).length() > 0);
        RecyclerView list = chat.findViewById(R.id.rv_chat_msg);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        android.widget.ImageView image = ((ChatMsgListAdapter.ChatImageViewHolder)
                list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1)).image;
        // The row's image must be set from something other than the fail_default_img drawable.
        assertTrue("the picture's row shows the failure image", Backend.await(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.fail_default_img, 5));
    }

    @Test
    public void giftIsPaidForAndShownInTheChat() throws Exception {
        BackendState.User[] u = friends("965524000161", "965524000162");
        RaSendPrivateMsgActivity chat = openChat(u[1]);
        chat.findViewById(R.id.llay_chat_room_gift).performClick();
        android.app.Dialog gifts = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(gifts.isShowing());
        Backend.await(() -> false, 1);
        // Sends with the gift selected when the panel opened.
        gifts.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("no gift letter", Backend.await(() -> ofType(shown(chat), MsgTypeEnum.custom) == 1, 5));
        // the first gift (10 coins) went from the sender's coins to the receiver's charm
        assertEquals(4990, u[0].coin);
        assertEquals(10, u[1].charmNum);
    }

    @Test
    public void giftBeyondTheBalanceAsksToRecharge() throws Exception {
        BackendState st = Backend.start().getState();
        // Only 5 coins, fewer than the first gift's 10.
        BackendState.User me = st.addUser("965524000171", "123456", "Poor Me", 1, 5);
        BackendState.User peer = st.addUser("965524000172", "123456", "Rich Peer", 2, 100);
        Backend.signIn("965524000171", "123456");
        RaSendPrivateMsgActivity chat = openChat(peer);
        chat.findViewById(R.id.llay_chat_room_gift).performClick();
        android.app.Dialog gifts = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Backend.await(() -> false, 1);
        gifts.findViewById(R.id.btn_sendGift).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The recharge prompt is a new dialog on top of the gift panel, and the coins stay at 5
        // with no gift letter shown.
        assertTrue(ask != gifts && ask.isShowing());
        assertTrue(ViewTree.dump(ask.getWindow().getDecorView()).contains(chat.getString(R.string.send_headwear_no_coin)));
        assertEquals(5, me.coin);
        assertEquals(0, ofType(shown(chat), MsgTypeEnum.custom));
    }
}
