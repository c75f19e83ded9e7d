/*
 * Checks the "me" drawer's four counts and the list screens its entries open. drawer() opens the
 * main tabs and taps "me". fromDrawer taps an entry, pops the intent the tabs started, checks its
 * target class and opens that screen. The drawer stays open across entries, so one drawer opens
 * several lists in turn. Fields keep the tabs, needed to read started intents, and the drawer,
 * which is dismissed after each test.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.UserProfileDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The "me" drawer's counts and the lists it opens: fans, following and friends (RaUserFansActivity) and the profile's
 * visitors (RaVisitorActivity); a row opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialListsTest {

    /**
     * Opens and tracks the activities of each test; closeScreens shuts them.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        // The drawer is null when a test fails before drawer() runs.
        if (drawer != null) {
            drawer.dismiss();
        }
        screens.close();
    }

    /**
     * Set by drawer(); fromDrawer reads the intents these tabs started, so entries must come from
     * this drawer.
     */
    private RaMainTabNewActivity tabs;
    private Dialog drawer;

    private Dialog drawer() throws InterruptedException {
        // the drawer is one instance until it is closed: drop one an earlier test left open
        UserProfileDialog.Companion.reset();
        tabs = screens.open(RaMainTabNewActivity.class, new Intent());
        tabs.findViewById(R.id.tv_main_tab_me).performClick();
        // The condition never holds, so this waits the full timeout for the drawer and its counts
        // to load.
        Backend.await(() -> false, 2);
        drawer = ShadowDialog.getLatestDialog();
        return drawer;
    }

    /** The list the drawer's entry opens. */
    private <T extends android.app.Activity> T fromDrawer(Dialog drawer, int entry, Class<T> cls) throws InterruptedException {
        // The entry starts its screen from the tabs, not from the dialog, which is why the tabs'
        // next started intent is read.
        drawer.findViewById(entry).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        // Fails before opening anything if the entry started a different screen.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return screens.open(cls, next);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerCountsAndItsListsOfFansFollowingFriendsAndVisitors() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965524000501", "123456", "Lists Me", 1, 100);
        BackendState.User followed = st.addUser("965524000502", "123456", "Followed Two", 2, 100);
        BackendState.User fan = st.addUser("965524000503", "123456", "Fan Two", 2, 100);
        BackendState.User friend = st.addUser("965524000504", "123456", "Friend Two", 1, 100);
        // Holding st's lock keeps these edits from interleaving with other code that synchronizes
        // on the state.
        synchronized (st) {
            me.follows.add(followed.ssId);
            me.follows.add(friend.ssId);
            fan.follows.add(me.ssId);
            friend.follows.add(me.ssId);
            // A visit row: the visited user, the visitor and the time.
            st.visits.add(new long[]{me.ssId, fan.ssId, System.currentTimeMillis()});
        }
        Backend.signIn("965524000501", "123456");
        Dialog drawer = drawer();
        // Fans are the users who follow me: Fan Two and Friend Two, so 2. Following is Followed
        // Two and Friend Two, so 2. Friends are the mutual follows, only Friend Two, so 1. The one
        // visit gives 1 visitor.
        assertEquals("2", text(drawer, R.id.fansCountTV));
        assertEquals("2", text(drawer, R.id.followingCountTV));
        assertEquals("1", text(drawer, R.id.buddyCountTV));
        assertEquals("1", text(drawer, R.id.visitorCountTV));

        RaUserFansActivity fans = fromDrawer(drawer, R.id.fansLL, RaUserFansActivity.class);
        assertEquals(fans.getString(R.string.user_zone_Fans), ((TextView) fans.findViewById(R.id.title_no_online)).getText().toString());
        // The fans list is expected in this order; the following list below is expected as Friend
        // Two, then Followed Two.
        assertEquals(List.of("Fan Two", "Friend Two"), ContactsTest.names(fans.findViewById(R.id.rv_fans_contact_fragment)));
        assertEquals(List.of("Friend Two", "Followed Two"),
                ContactsTest.names(fromDrawer(drawer, R.id.followingLL, RaUserFansActivity.class).findViewById(R.id.rv_fans_contact_fragment)));
        assertEquals(List.of("Friend Two"),
                ContactsTest.names(fromDrawer(drawer, R.id.buddyLL, RaUserFansActivity.class).findViewById(R.id.rv_fans_contact_fragment)));
        RaVisitorActivity visitors = fromDrawer(drawer, R.id.visitorRL, RaVisitorActivity.class);
        RecyclerView visitorList = visitors.findViewById(R.id.rv_fans_contact_fragment);
        assertEquals(List.of("Fan Two"), ContactsTest.names(visitorList));

        // a visitor's row opens the chat with them
        visitorList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(visitors).getNextStartedActivity();
        assertEquals(RaSendPrivateMsgActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed by the visitor's ssId; 0 is the default when the extra is missing.
        assertEquals(fan.ssId, chat.getLongExtra("private_msg_ssid", 0));
    }

    @Test
    public void emptyListsShowTheirNotice() throws Exception {
        // A user with no follows or visits, so the count is 0 and each list shows its no-data
        // view.
        Backend.start().getState().addUser("965524000511", "123456", "Nobody Me", 1, 100);
        Backend.signIn("965524000511", "123456");
        Dialog drawer = drawer();
        assertEquals("0", text(drawer, R.id.fansCountTV));
        RaUserFansActivity fans = fromDrawer(drawer, R.id.fansLL, RaUserFansActivity.class);
        // isShown needs the view and all its ancestors visible, not only the view itself.
        assertTrue(fans.findViewById(R.id.ll_no_data_fans_contact_fragment).isShown());
        RaVisitorActivity visitors = fromDrawer(drawer, R.id.visitorRL, RaVisitorActivity.class);
        assertTrue(visitors.findViewById(R.id.ll_no_data_fans_contact_fragment).isShown());
    }
}
