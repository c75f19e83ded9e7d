package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.UserProfileDialog;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.service.callback.LoginCallback;
import com.evmedor.raha.service.login.LoginManager2;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** After a sign-in against the stand-in backend, the main tabs open, each tab shows its fragment, and the "me" drawer opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {

    /** Signs in with a seeded account as the password sign-in screen does, and sets the user as it does. */
    private static UserDomain signIn() throws Exception {
        Backend.start();
        final UserDomain[] user = {null};
        new LoginManager2(new LoginCallback() {
            @Override public void onUserInfo(UserDomain u, int type) {}
            @Override public void onLoginError(int code) {}
            @Override public void onRequestFailed(Exception e) {}
            @Override public void onLoginFailed(Exception e) {}
            @Override public void onLoginSuccess(LoginInfo info, UserDomain u, int type) {
                Sheng.getInstance().setCurrentUser(u);
                user[0] = u;
            }
            @Override public void onLogout() {}
        }).loginWithAccount(false, RuntimeEnvironment.getApplication(), "966500000001", "123456");
        assertTrue("sign-in did not complete", Backend.await(() -> user[0] != null, 10));
        return user[0];
    }

    @Test
    public void tabsShowTheirFragmentsAndTheMeDrawerOpens() throws Exception {
        UserDomain user = signIn();
        assertEquals(100001, user.getSsId());
        assertTrue(Sheng.getInstance().isLoggedIn());
        ActivityController<RaMainTabNewActivity> c = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        RaMainTabNewActivity a = c.get();
        Backend.await(() -> false, 2);
        int[] tabs = {R.id.tv_main_tab_home, R.id.tv_main_tab_related, R.id.tv_main_tab_moment,
                R.id.tv_main_tab_games, R.id.tv_main_tab_bonus, R.id.tv_main_tab_message};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            Backend.await(() -> false, 1);
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
            assertNotNull("tab " + i, f);
            assertTrue("tab " + i + " not shown", f.isVisible());
            assertNotNull("tab " + i + " has no view", f.getView());
            assertTrue(a.findViewById(tabs[i]).isSelected());
            for (int j = 0; j < i; j++) {
                Fragment other = a.getSupportFragmentManager().findFragmentByTag("main_tab_" + j);
                assertTrue("tab " + j + " still shown", other.isHidden());
            }
        }
        a.findViewById(R.id.tv_main_tab_home).performClick();
        Backend.await(() -> false, 1);
        RecyclerView hot = a.findViewById(R.id.roomRecycler1);
        System.out.println("HOT " + hot.getAdapter().getItemCount() + " " + hot.getAdapter().getClass());
        // the related tab lists the room of the followed friend, as the backend has it
        assertTrue(ViewTree.dump(a.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView()).contains("Raha Friend's room"));
        a.findViewById(R.id.tv_main_tab_me).performClick();
        Backend.await(() -> false, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UserProfileDialog);
        assertTrue(d.isShowing());
        System.out.println(ViewTree.dump(d.getWindow().getDecorView()));
    }
}
