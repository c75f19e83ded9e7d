package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    private static RaMainTabNewActivity open() throws InterruptedException {
        RaMainTabNewActivity a = Robolectric.buildActivity(RaMainTabNewActivity.class).setup().get();
        Backend.await(() -> false, 2);
        return a;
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
        // home lists the backend's two rooms; related lists the room of the followed friend
        a.findViewById(R.id.tv_main_tab_home).performClick();
        Backend.await(() -> false, 1);
        assertTrue(tab(a, 0).isVisible() && tab(a, 1).isHidden());
        RecyclerView hot = a.findViewById(R.id.roomRecycler1);
        assertEquals(2, hot.getAdapter().getItemCount());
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

    /** A room tile on the home tab enters that room through RoomJoinHelper: the voice room screen opens on it. */
    @Test
    public void roomTileOpensTheVoiceRoom() throws Exception {
        RaMainTabNewActivity a = open();
        RecyclerView hot = a.findViewById(R.id.roomRecycler1);
        hot.measure(0, 0);
        hot.layout(0, 0, 720, 1280);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] next = {null};
        Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 5);
        assertNotNull("no room opened", next[0]);
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(next[0].getStringExtra("chatroomid"));
    }
}

