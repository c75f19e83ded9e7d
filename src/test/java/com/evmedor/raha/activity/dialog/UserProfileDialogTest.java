/*
 * Robolectric tests that open the "me" drawer from the main tab screen, read its figures and tap
 * its rows. openDrawer passes review, opens RaMainTabNewActivity, taps the "me" tab and keeps that
 * activity in tabs. shortcut then reads from tabs the intent each row starts. Each test first sets
 * up the user's backend record (follows, VIP level, coins) and only then opens the drawer, so the
 * drawer loads figures that already include those changes.
 */
package com.evmedor.raha.activity.dialog;

import static com.evmedor.raha.activity.ProfileScreens.dialog;
import static com.evmedor.raha.activity.ProfileScreens.next;
import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.host.Backend.passReview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ProfileScreens;
import com.evmedor.raha.activity.RaBadgeActivity;
import com.evmedor.raha.activity.RaFragmentBoxActivity;
import com.evmedor.raha.activity.RaIncomeActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.RaStoreActivity;
import com.evmedor.raha.activity.RaUserFansActivity;
import com.evmedor.raha.activity.RaUserHomepageNewActivity;
import com.evmedor.raha.activity.RaViewInviteCodeActivity;
import com.evmedor.raha.activity.RaVipCenterActivity;
import com.evmedor.raha.activity.RaVisitorActivity;
import com.evmedor.raha.activity.RaWalletActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "me" drawer shows my figures from the stand-in (fans, following, friends, coins, badges) and its
 * shortcuts open their screens; the daily VIP reward is taken once a day by a VIP, and refused to others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserProfileDialogTest {

    /**
     * Set only by openDrawer, and read by shortcut and the string lookups, so a test must open the
     * drawer before calling either of them.
     */
    private RaMainTabNewActivity tabs;

    @After
    public void close() {
        ProfileScreens.closeAll();
    }

    private Dialog openDrawer() throws Exception {
        // Review is passed before the main tab screen is built, ahead of any screen being opened.
        passReview();
        tabs = open(RaMainTabNewActivity.class);
        tap(tabs.findViewById(R.id.tv_main_tab_me));
        Dialog drawer = dialog();
        // dialog() must return the drawer itself, so any other dialog shown by the tap fails the
        // test here.
        assertTrue(drawer instanceof UserProfileDialog);
        return drawer;
    }

    /** Taps a shortcut, shown in the drawer with its size, and checks the screen it starts. */
    private Intent shortcut(Dialog drawer, int id, Class<?> screen) throws Exception {
        android.view.View row = drawer.findViewById(id);
        // Besides being shown, the row needs a laid-out width and height, so a row that is in the
        // layout but collapsed to zero size fails with the target screen's name.
        assertTrue(screen.getSimpleName() + "'s row isn't shown", row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        tap(row);
        // The drawer's rows start their screens from the main tab activity, so the started intent
        // is read from tabs and not from the dialog.
        Intent i = next(tabs);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void theDrawerShowsMyFiguresAndItsShortcutsOpenTheirScreens() throws Exception {
        // The last argument shows up as the drawer's coin figure, 777 on tv_diamond.
        BackendState.User me = signUp("965525000501", "Drawer Owner", 1, 777);
        me.follows.add(100001L);
        me.follows.add(100002L);
        // The fan and me follow each other, so the fan counts on both sides. Fans are 1 (the fan).
        // Following is 3 (100001, 100002 and the fan). Friends are 1 (only the fan follows back).
        BackendState.User fan = ProfileScreens.state().addUser("965525000502", "123456", "A Fan", 2, 0);
        fan.follows.add(me.ssId);
        me.follows.add(fan.ssId);
        Dialog drawer = openDrawer();
        android.view.View root = drawer.getWindow().getDecorView();
        // The drawer fills in asynchronously, so the test waits up to 5 seconds for the name. The
        // other figures are then read without waiting.
        assertTrue(Backend.await(() -> text(root, R.id.userName).equals("Drawer Owner"), 5));
        assertEquals("1", text(root, R.id.fansCountTV));
        assertEquals("3", text(root, R.id.followingCountTV));
        assertEquals("1", text(root, R.id.buddyCountTV));
        assertEquals("777", text(root, R.id.tv_diamond));
        // following earns the Socialite badge: the drawer shows it
        assertEquals(1, ((ViewGroup) drawer.findViewById(R.id.badgesLL)).getChildCount());
        shortcut(drawer, R.id.userLL, RaUserHomepageNewActivity.class);
        shortcut(drawer, R.id.rl_badge, RaBadgeActivity.class);
        // The room row carries the extra "type" with value 4. A missing extra would read as 0 and
        // fail.
        assertEquals(4, shortcut(drawer, R.id.rl_room, RaFragmentBoxActivity.class).getIntExtra("type", 0));
        shortcut(drawer, R.id.rl_invite_code, RaViewInviteCodeActivity.class);
        shortcut(drawer, R.id.rl_shop, RaStoreActivity.class);
        // Fans, following and friends all open RaUserFansActivity and differ only by data_type: 0,
        // 1 and 2. The default of -1 makes a missing extra fail instead of matching 0.
        assertEquals(0, shortcut(drawer, R.id.fansLL, RaUserFansActivity.class).getIntExtra("data_type", -1));
        assertEquals(1, shortcut(drawer, R.id.followingLL, RaUserFansActivity.class).getIntExtra("data_type", -1));
        assertEquals(2, shortcut(drawer, R.id.buddyLL, RaUserFansActivity.class).getIntExtra("data_type", -1));
        shortcut(drawer, R.id.visitorRL, RaVisitorActivity.class);
        shortcut(drawer, R.id.walletLL, RaWalletActivity.class);
        // The wallet row and the coins row both lead to the wallet screen.
        shortcut(drawer, R.id.coinsLL, RaWalletActivity.class);
        shortcut(drawer, R.id.rl_income, RaIncomeActivity.class);
        shortcut(drawer, R.id.vipCenterRL, RaVipCenterActivity.class);
        shortcut(drawer, R.id.rl_help_b, com.evmedor.raha.activity.RaWebViewActivity.class);
        shortcut(drawer, R.id.rl_about_b, com.evmedor.raha.activity.RaAboutUsNewActivity.class);
        shortcut(drawer, R.id.rl_setting_b, com.evmedor.raha.activity.RaSettingNewActivity.class);
        // my sign-in: the drawer gives way to today's sign-in
        tap(drawer.findViewById(R.id.rl_my_sign_b));
        assertTrue(dialog() instanceof DailySignDialog);
        assertTrue(dialog().isShowing());
        // The drawer must be dismissed when the sign-in dialog takes over.
        assertFalse(drawer.isShowing());
    }

    @Test
    public void aVipTakesTheDailyRewardOnce() throws Exception {
        BackendState.User me = signUp("965525000503", "Vip Member", 1, 0);
        // The VIP level is set on the backend record before the drawer is opened.
        me.vip = 2;
        Dialog drawer = openDrawer();
        assertTrue(drawer.findViewById(R.id.receiveRewardTV).isEnabled());
        tap(drawer.findViewById(R.id.receiveRewardTV));
        // The outcome of the claim comes back as a separate dialog, so the test waits for it
        // instead of reading it at once.
        assertTrue(Backend.await(() -> dialog() instanceof ReceiveVipRewardDialog, 5));
        assertEquals(tabs.getString(R.string.Receive_success), text(dialog().getWindow().getDecorView(), R.id.titleTV));
        // The user starts with 0 coins, so 200 is the whole reward credited.
        assertEquals(200, me.coin);
        // The button is disabled after the claim, so the reward can't be requested a second time
        // from this drawer.
        assertFalse(drawer.findViewById(R.id.receiveRewardTV).isEnabled());
    }

    @Test
    public void theDailyRewardIsRefusedWithoutVipAndPointsToTheVipCentre() throws Exception {
        // No VIP level is set, so the record keeps whatever default signUp gives.
        BackendState.User me = signUp("965525000504", "Not Vip", 1, 0);
        Dialog drawer = openDrawer();
        tap(drawer.findViewById(R.id.receiveRewardTV));
        assertTrue(Backend.await(() -> dialog() instanceof ReceiveVipRewardDialog, 5));
        Dialog result = dialog();
        assertEquals(tabs.getString(R.string.Receive_no_permission), text(result.getWindow().getDecorView(), R.id.contentTV));
        // A refused claim leaves the balance at its starting 0.
        assertEquals(0, me.coin);
        tap(result.findViewById(R.id.confirmTV));
        assertEquals(RaVipCenterActivity.class.getName(), next(tabs).getComponent().getClassName());
    }
}
