package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.UserProfileDialog;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.widget.CircleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * After a password sign-in against the stand-in backend, the main tabs open on the real layouts, each tab shows its
 * fragment with the backend's data, and the "me" drawer opens on the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {

    private static final int[] TABS = {R.id.tv_main_tab_home, R.id.tv_main_tab_related, R.id.tv_main_tab_moment,
            R.id.tv_main_tab_games, R.id.tv_main_tab_bonus, R.id.tv_main_tab_message};

    /** Signs in with a seeded account and sets the user, as the password sign-in screen does on success. */
    @Before
    public void signIn() throws Exception {
        UserDomain me = Backend.signIn("966500000001", "123456");
        assertEquals(100001, me.getSsId());
    }

    private ActivityController<RaMainTabNewActivity> tabs;

    private RaMainTabNewActivity open() throws InterruptedException {
        tabs = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        Backend.await(() -> false, 2);
        return tabs.get();
    }

    /** Closes the main tabs a test opened, so that their timers don't run on in later tests. */
    @After
    public void close() {
        if (tabs != null) {
            tabs.pause().stop().destroy();
        }
    }

    private static Fragment tab(RaMainTabNewActivity a, int i) {
        return a.getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
    }

    @Test
    public void eachTabShowsItsFragmentAndTheMeDrawerOpens() throws Exception {
        RaMainTabNewActivity a = open();
        for (int i = 0; i < TABS.length; i++) {
            a.findViewById(TABS[i]).performClick();
            Backend.await(() -> false, 1);
            Fragment f = tab(a, i);
            assertNotNull("tab " + i, f);
            assertTrue("tab " + i + " not shown", f.isVisible());
            assertNotNull("tab " + i + " has no view", f.getView());
            assertTrue(a.findViewById(TABS[i]).isSelected());
            for (int j = 0; j < i; j++) {
                assertTrue("tab " + j + " still shown", tab(a, j).isHidden());
            }
        }
        // home lists the backend's rooms; related lists the room of the followed friend
        a.findViewById(R.id.tv_main_tab_home).performClick();
        Backend.await(() -> false, 1);
        assertTrue(tab(a, 0).isVisible() && tab(a, 1).isHidden());
        RecyclerView hot = a.findViewById(R.id.roomRecycler1);
        // (at least: tests before this one in the same run may have opened rooms of their own)
        assertTrue(hot.getAdapter().getItemCount() >= 2);
        assertTrue(ViewTree.dump(tab(a, 1).getView()).contains("Raha Friend's room"));

        a.findViewById(R.id.tv_main_tab_me).performClick();
        Backend.await(() -> false, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UserProfileDialog);
        assertTrue(d.isShowing());
        assertEquals("Raha Tester", ((TextView) d.findViewById(R.id.userName)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.roomTV)).getText().toString().contains("200001"));
    }

    /** The related tab's list sits in a TwinklingRefreshLayout: a pull-down reloads it and the refresh ends. */
    @Test
    public void relatedTabPullDownReloadsAndEnds() throws Exception {
        RaMainTabNewActivity a = open();
        a.findViewById(R.id.tv_main_tab_related).performClick();
        Backend.await(() -> false, 1);
        TwinklingRefreshLayout refresh = tab(a, 1).getView().findViewById(R.id.refreshLayout);
        refresh.startRefresh();
        assertTrue(refresh.isRefreshing());
        assertTrue("refresh never ended", Backend.await(() -> !refresh.isRefreshing(), 5));
        Backend.await(() -> false, 1);
        RecyclerView list = tab(a, 1).getView().findViewById(R.id.rl_relate_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.headCIV) instanceof CircleImageView);
    }

    /** Where a view is on the screen. */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** The tab bar holds its seven words in one row at the foot of the screen; the home tab's rooms are above it. */
    @Test
    public void tabBarIsOneRowOfWordsAndHomeRoomsAreOnScreen() throws Exception {
        RaMainTabNewActivity a = open();
        View screen = a.getWindow().getDecorView();
        int[] ids = {R.id.tv_main_tab_home, R.id.tv_main_tab_related, R.id.tv_main_tab_moment, R.id.tv_main_tab_games,
                R.id.tv_main_tab_bonus, R.id.tv_main_tab_message, R.id.tv_main_tab_me};
        String[] words = {"Home", "Related", "Moments", "Games", "Bonus", "Messages", "Me"};
        Rect first = onScreen(a.findViewById(ids[0]));
        int right = 0;
        for (int i = 0; i < ids.length; i++) {
            TextView tab = a.findViewById(ids[i]);
            Rect r = onScreen(tab);
            assertEquals(words[i], tab.getText().toString());
            assertEquals(words[i] + " is not in the row", first.top, r.top);
            assertTrue(words[i] + " overlaps the tab before it", r.left >= right && r.width() > 0);
            right = r.right;
        }
        assertTrue("the tab bar leaves the screen", right <= screen.getWidth() && first.bottom <= screen.getHeight());
        RecyclerView hot = a.findViewById(R.id.roomRecycler1);
        Rect tile = onScreen(hot.findViewHolderForAdapterPosition(0).itemView);
        assertTrue("the first room is not on the screen above the tab bar: " + tile,
                tile.height() > 0 && tile.top >= 0 && tile.bottom <= first.top);
    }

    /**
     * A room tile on the home tab enters that room through RoomJoinHelper: the voice room screen opens on it, with
     * the room's id and tag in its title, the stand-in's seated users on their seats, the chat and the bottom bar.
     */
    @Test
    public void roomTileOpensTheVoiceRoom() throws Exception {
        // the tester owns the room and takes its host seat: the user has let the app use the microphone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        RaMainTabNewActivity a = open();
        RecyclerView hot = a.findViewById(R.id.roomRecycler1);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] next = {null};
        Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 5);
        assertNotNull("no room opened", next[0]);
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("200001", next[0].getStringExtra("chatroomid"));
        ActivityController<RaGroupKRoomActivity> room = Robolectric.buildActivity(RaGroupKRoomActivity.class, next[0]).setup();
        try {
            RaGroupKRoomActivity r = room.get();
            TextView host = r.findViewById(R.id.control_img).findViewById(R.id.tv_upMai);
            TextView seat1 = r.findViewById(R.id.sit_1).findViewById(R.id.tv_upMai);
            assertTrue("no one on the seats", Backend.await(() -> "Raha Friend".equals(seat1.getText().toString())
                    && "Raha Tester".equals(host.getText().toString()), 10));
            assertEquals("2", ((TextView) r.findViewById(R.id.sit_2).findViewById(R.id.tv_upMai)).getText().toString());
            assertEquals("ID:200001", ((TextView) r.findViewById(R.id.tv_room_id_new)).getText().toString());
            assertEquals("#Chat", ((TextView) r.findViewById(R.id.tv_room_tag)).getText().toString());
            RecyclerView chat = r.findViewById(R.id.message_list);
            assertTrue("no message in the chat", chat.getAdapter().getItemCount() > 0);
            View screen = r.getWindow().getDecorView();
            Rect seats = onScreen(r.findViewById(R.id.sit_8));
            Rect chatArea = onScreen(chat);
            Rect mic = onScreen(r.findViewById(R.id.ibt_mic));
            assertTrue("the seats leave the screen: " + seats, seats.right <= screen.getWidth() && seats.bottom <= chatArea.top);
            for (int id : new int[]{R.id.tv_liaotian, R.id.ibt_mute, R.id.ibt_expression, R.id.ib_room_chat, R.id.ibt_more,
                    R.id.ibt_gift_admin}) {
                Rect b = onScreen(r.findViewById(id));
                assertEquals("the bottom bar is not one row", mic.centerY(), b.centerY());
                assertTrue("the bottom bar leaves the screen", b.width() > 0 && b.right <= screen.getWidth()
                        && b.bottom <= screen.getHeight() && b.top >= chatArea.bottom);
            }
        } finally {
            room.pause().stop().destroy();
        }
    }
}
