/*
 * Each test signs in a fresh pair of users and feeds two incoming text messages from the peer to
 * the NIM message service. It then opens the main activity through an ActivityController, which
 * close() takes down after the pending requests settle. The tab is reached by clicking its button,
 * and its list lives in the fragment tagged main_tab_5. conversations() lays that list out by hand
 * so its view holders exist to be read, and menu() opens the tab's option dialog and clicks one of
 * its items.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_message_related_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.RaOldSystemMessageActivity;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The messages tab (MainTabMRFFragment with TabMessageFragment): the private conversations under their peers' names
 * with their unread counts, a letter that arrives while it shows, a conversation opening its chat, read-all and
 * delete-all from its menu, and its system-messages page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTabTest {

    /**
     * This is set by messagesTab, which every test calls first, so close() always has an activity
     * to pause, stop and destroy.
     */
    private ActivityController<RaMainTabNewActivity> controller;

    @After
    public void close() throws InterruptedException {
        // Settling first lets any request still in flight answer while the activity is still
        // alive.
        Backend.settle();
        controller.pause().stop().destroy();
    }

    /** Signs in as a new user who has two letters from a new peer, and opens the messages tab. */
    private RaMainTabNewActivity messagesTab(String me, String peer) throws Exception {
        BackendState st = Backend.start().getState();
        // Each test passes two mobile numbers of its own, so no account is shared between tests.
        st.addUser(me, "123456", "Tab Me", 1, 100);
        BackendState.User from = st.addUser(peer, "123456", "Tab Peer", 2, 100);
        Backend.signIn(me, "123456");
        MsgService im = NIMClient.getService(MsgService.class);
        // Both letters go to the peer's P2P session, whose id is rh followed by the peer's ssId.
        // Two letters give the unread count of 2 asserted later.
        im.receiveMessage(MessageBuilder.createTextMessage("rh" + from.ssId, SessionTypeEnum.P2P, "hi"));
        im.receiveMessage(MessageBuilder.createTextMessage("rh" + from.ssId, SessionTypeEnum.P2P, "are you there?"));
        // setup() takes the activity through create, start and resume before the tab button is
        // clicked.
        controller = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        RaMainTabNewActivity tabs = controller.get();
        tabs.findViewById(R.id.tv_main_tab_message).performClick();
        // the conversation is listed under its peer's name, as the IM service has it from the app's server
        assertTrue("no conversation under its peer's name", Backend.await(() -> ViewTree.dump(conversations(tabs)).contains("Tab Peer"), 10));
        return tabs;
    }

    private static RecyclerView conversations(RaMainTabNewActivity tabs) {
        // At w360dp and xhdpi (2 px per dp), 720 px is the full screen width. A height spec of 0
        // is UNSPECIFIED, and the layout 1000 px tall then binds the rows that
        // findViewHolderForAdapterPosition returns.
        RecyclerView list = tabs.getSupportFragmentManager().findFragmentByTag("main_tab_5").getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 1000);
        return list;
    }

    private static void menu(RaMainTabNewActivity tabs, int item) throws InterruptedException {
        tabs.getSupportFragmentManager().findFragmentByTag("main_tab_5").getView().findViewById(R.id.iv_msg_cls).performClick();
        // The menu is taken as the latest dialog shown, so the click must have opened it at once.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.getWindow().findViewById(item).performClick();
        // This wait always returns false, so it runs the looper for one counted second while the
        // chosen action completes.
        Backend.await(() -> false, 1);
    }

    @Test
    public void conversationShowsItsUnreadCountAndOpensTheChat() throws Exception {
        RaMainTabNewActivity tabs = messagesTab("965524000201", "965524000202");
        RecyclerView list = conversations(tabs);
        // The two letters from one peer make a single conversation row.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView unread = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_hint);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The badge reads 2, one for each letter sent in messagesTab.
        assertEquals("2", unread.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts the chat at once, so the started intent is read without waiting.
        Intent chat = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RaSendPrivateMsgActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the peer's ssId, and 0 is returned if the extra is missing.
        assertEquals(Backend.start().getState().find("965524000202").ssId, chat.getLongExtra("private_msg_ssid", 0));
    }

    @Test
    public void aLetterThatArrivesShowsWithoutAPull() throws Exception {
        RaMainTabNewActivity tabs = messagesTab("965524000231", "965524000232");
        BackendState.User writer = Backend.start().getState().addUser("965524000233", "123456", "Tab Writer", 2, 100);
        // A third user writes after the tab is showing, and the list has to grow to two rows
        // without a pull.
        NIMClient.getService(MsgService.class).receiveMessage(MessageBuilder.createTextMessage("rh" + writer.ssId, SessionTypeEnum.P2P, "hello"));
        assertTrue("the letter isn't listed", Backend.await(() -> conversations(tabs).getAdapter().getItemCount() == 2, 5));
        RecyclerView list = conversations(tabs);
        java.util.List<String> names = new java.util.ArrayList<>();
        // The order of the two rows isn't asserted, only that the new writer's name is among them.
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.msg_user)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Tab Writer"));
    }

    @Test
    public void readAllClearsTheCountsAndDeleteAllEmptiesTheList() throws Exception {
        RaMainTabNewActivity tabs = messagesTab("965524000211", "965524000212");
        menu(tabs, R.id.iv_read_all);
        RecyclerView list = conversations(tabs);
        assertEquals(1, list.getAdapter().getItemCount());
        // After read-all, the row's badge is gone and the IM service's total unread count is zero.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_hint).getVisibility());
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());

        menu(tabs, R.id.iv_del);
        // After delete-all, the list has no conversation left.
        assertEquals(0, conversations(tabs).getAdapter().getItemCount());
    }

    @Test
    public void bellOpensTheSystemMessages() throws Exception {
        RaMainTabNewActivity tabs = messagesTab("965524000221", "965524000222");
        // The bell starts the system messages screen directly, so the intent is read without
        // waiting.
        tabs.findViewById(R.id.iv_system_message).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RaOldSystemMessageActivity.class.getName(), next.getComponent().getClassName());
    }
}
