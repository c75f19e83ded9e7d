/*
 * Tests the contacts screens under Robolectric. Each test starts the backend, adds users and the
 * follow links between them, and signs in as the first user. The contacts screen is reached
 * through the main tabs: the messages tab, then the friends icon, whose started intent, read
 * through shadowOf, opens the contacts. Screens keeps every opened activity, so that they are all
 * closed after each test. names() reads the displayed names from any of these lists by laying the
 * list out and checking three possible name views per row.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts (RaLlinkManActivity, from the messages tab's friends control): friends, following and fans tabs, the
 * new friends (RaNewFriendActivity), who can be followed back from their row, and the friend search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactsTest {

    /**
     * Owns every activity the tests open; the method after each test closes them.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    /** The contacts as the messages tab's friends control opens them. */
    private RaLlinkManActivity contacts() throws InterruptedException {
        // The await's condition is never true, so the call returns only at its limit of 1, leaving
        // time for the messages tab to load before its friends icon is tapped.
        RaMainTabNewActivity tabs = screens.open(RaMainTabNewActivity.class, new Intent());
        tabs.findViewById(R.id.tv_main_tab_message).performClick();
        Backend.await(() -> false, 1);
        tabs.findViewById(R.id.iv_friend).performClick();
        return screens.open(RaLlinkManActivity.class, shadowOf(tabs).getNextStartedActivity());
    }

    /**
     * Width is exactly 720 and height unspecified (spec 0), then the list is laid out 2000 tall.
     * Every adapter position's holder is read, so every row must be bound within that height.
     */
    static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.tv_name_message_item);
            // Rows differ between screens. An empty or absent tv_name_message_item falls back to
            // tv_title, and only an absent tv_title falls back to the new-friend nickname view.
            if (name == null || name.getText().length() == 0) {
                name = row.findViewById(R.id.tv_title);
            }
            if (name == null) {
                name = row.findViewById(R.id.tv_item_new_friend_nick);
            }
            names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void tabsListFriendsFollowingAndFans() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965524000401", "123456", "Contacts Me", 1, 100);
        BackendState.User followed = st.addUser("965524000402", "123456", "Followed One", 2, 100);
        BackendState.User fan = st.addUser("965524000403", "123456", "A Fan", 2, 100);
        BackendState.User friend = st.addUser("965524000404", "123456", "A Friend", 1, 100);
        // Friend and me follow each other, followed is followed by me only, and fan only follows
        // me. This gives one entry for each kind of contact.
        synchronized (st) {
            me.follows.add(followed.ssId);
            me.follows.add(friend.ssId);
            fan.follows.add(me.ssId);
            friend.follows.add(me.ssId);
        }
        Backend.signIn("965524000401", "123456");
        RaLlinkManActivity contacts = contacts();
        // The friends tab is selected first and lists only the mutual follow.
        assertTrue(contacts.findViewById(R.id.tv_friend_contact_tab_fragment).isSelected());
        assertEquals(List.of("A Friend"), names(contacts.findViewById(R.id.rv_friend_contact_fragment)));

        // following: the users followed, then the new friends (fans not followed back)
        contacts.findViewById(R.id.fl_attention_contact_tab_fragment).performClick();
        assertTrue(contacts.findViewById(R.id.rv_attention_contact_fragment).isShown());
        assertEquals(List.of("A Friend", "Followed One", "A Fan"), names(contacts.findViewById(R.id.rv_attention_contact_fragment)));

        contacts.findViewById(R.id.fl_cp_contact_tab_fragment).performClick();
        assertTrue(contacts.findViewById(R.id.rv_fans_contact_fragment).isShown());
        // The fans tab lists everyone who follows me, mutual or not: fan and friend.
        assertEquals(List.of("A Fan", "A Friend"), names(contacts.findViewById(R.id.rv_fans_contact_fragment)));
    }

    @Test
    public void newFriendIsFollowedBackFromItsRow() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965524000411", "123456", "New Me", 1, 100);
        BackendState.User fan = st.addUser("965524000412", "123456", "New Fan", 2, 100);
        synchronized (st) {
            // A one-way follow toward me makes fan a new friend.
            fan.follows.add(me.ssId);
        }
        Backend.signIn("965524000411", "123456");
        RaLlinkManActivity contacts = contacts();
        contacts.findViewById(R.id.ll_new_friend_contact_friend).performClick();
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(RaNewFriendActivity.class.getName(), next.getComponent().getClassName());
        RaNewFriendActivity newFriends = screens.open(RaNewFriendActivity.class, next);
        RecyclerView list = newFriends.findViewById(R.id.rv_new_friend);
        assertEquals(List.of("New Fan"), names(list));

        // Tapping the row's agree control follows the fan back. After a 2 wait the follow is in my
        // list and the row leaves the new friends.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_is_agree).performClick();
        Backend.await(() -> false, 2);
        assertTrue("the follow isn't kept", me.follows.contains(fan.ssId));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyTabsShowTheirNotice() throws Exception {
        // A user with no follows at all, so every tab is empty.
        Backend.start().getState().addUser("965524000421", "123456", "Lonely Me", 1, 100);
        Backend.signIn("965524000421", "123456");
        RaLlinkManActivity contacts = contacts();
        // An empty friends list shows its no-data notice, and the fans tab shows its own notice
        // once selected.
        assertEquals(0, contacts.<RecyclerView>findViewById(R.id.rv_friend_contact_fragment).getAdapter().getItemCount());
        assertTrue(contacts.findViewById(R.id.ll_no_data_friend_contact_fragment).isShown());
        contacts.findViewById(R.id.fl_cp_contact_tab_fragment).performClick();
        assertTrue(contacts.findViewById(R.id.ll_no_data_fans_contact_fragment).isShown());
    }

    /** The friend search, which nothing in the app opens (it opens by its intent): the users one follows, to chat with. */
    @Test
    public void friendSearchListsTheFollowedUsersAndOpensTheChat() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965524000431", "123456", "Search Me", 1, 100);
        BackendState.User followed = st.addUser("965524000432", "123456", "Searched One", 2, 100);
        synchronized (st) {
            me.follows.add(followed.ssId);
        }
        Backend.signIn("965524000431", "123456");
        RaMessageFriendActivity search = screens.open(RaMessageFriendActivity.class, new Intent());
        RecyclerView list = search.findViewById(R.id.list);
        assertEquals(List.of("Searched One"), names(list));
        // A tap on a row starts the private chat, carrying the user's ssId as "private_msg_ssid"
        // (0 would mean the extra was absent).
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(RaSendPrivateMsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(followed.ssId, chat.getLongExtra("private_msg_ssid", 0));
    }
}
