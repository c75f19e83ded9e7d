/*
 * Robolectric tests that reach the badge screens the way a user does, through the main tabs' me
 * drawer. They open screens, tap, follow started intents and read texts through the static helpers
 * of ProfileScreens. Each test but the last signs up a fresh user and adds 100002 to its follows,
 * after which the honour grid lists Socialite. The last test signs in a seeded account and only
 * reads. RecyclerViews are measured and laid out by hand so their rows exist, and adapter items
 * are read through reflection on EmptyAwareListAdapter.getItem.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.ProfileScreens.dialog;
import static com.evmedor.raha.activity.ProfileScreens.follow;
import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.BadgePagesFragment;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/**
 * My badges from the "me" drawer, a badge's stages, and wearing badges (one slot, one more a VIP level;
 * one badge of a kind), which then show on my profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BadgeTest {

    @After
    public void close() {
        // Closes the screens the ProfileScreens helpers opened, so the next test starts from none.
        ProfileScreens.closeAll();
    }

    private static RaBadgeActivity openBadges() throws Exception {
        // The me tab opens a drawer dialog, and its badge row starts RaBadgeActivity. follow
        // builds that activity from the intent the tabs started.
        RaMainTabNewActivity tabs = open(RaMainTabNewActivity.class);
        tap(tabs.findViewById(R.id.tv_main_tab_me));
        tap(dialog().findViewById(R.id.rl_badge));
        return follow(tabs, RaBadgeActivity.class);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Width is exactly 720. A height spec of 0 is UNSPECIFIED. Laying out to 720 by 2000 then
        // binds enough rows for getChildAt and findViewHolderForAdapterPosition to return views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /** The badge grid of the honour tab (the pager adds each page before those it added earlier). */
    private static RecyclerView honours(RaBadgeActivity badges) {
        ViewPager pager = badges.findViewById(R.id.viewPager);
        // With that order, the honour page, added first, is the last child.
        ViewGroup page = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        return laidOut(page.findViewById(R.id.recyclerView));
    }

    /** The wear screen's choice sheet, opened from a slot. */
    private static Dialog choiceSheet(RaBadgeWearActivity wear) throws Exception {
        // Tapping the first slot opens the sheet as a dialog. The pause lets its list load before
        // dialog() returns it.
        tap(laidOut(wear.findViewById(R.id.recyclerView)).getChildAt(0));
        Backend.await(() -> false, 1);
        return dialog();
    }

    /** Taps "wear" under the badge of that name in the choice sheet. */
    private static void wear(Dialog sheet, String name) throws Exception {
        RecyclerView choices = laidOut(sheet.findViewById(R.id.recyclerView));
        // Walks the adapter's items rather than the laid-out children, and taps child 1 of the
        // matching row. It fails with AssertionError if no item has that name.
        for (int i = 0; i < choices.getAdapter().getItemCount(); i++) {
            String badge = ((com.evmedor.raha.domain.BadgeBean) getBean(choices, i)).getName();
            if (badge.equals(name)) {
                tap(((ViewGroup) choices.findViewHolderForAdapterPosition(i).itemView).getChildAt(1));
                return;
            }
        }
        throw new AssertionError("no badge " + name + " to wear");
    }

    private static Object getBean(RecyclerView list, int position) throws Exception {
        // getItem is looked up as declared on EmptyAwareListAdapter and made accessible, so its
        // visibility does not matter. The list's adapter must be that class or a subclass, or
        // invoke throws IllegalArgumentException.
        java.lang.reflect.Method item = com.evmedor.raha.widget.adapter.EmptyAwareListAdapter.class.getDeclaredMethod("getItem", int.class);
        item.setAccessible(true);
        return item.invoke(list.getAdapter(), position);
    }

    @Test
    public void myBadgesShowWithTheStagesOfOne() throws Exception {
        BackendState.User me = signUp("965525000301", "Badge Holder", 1, 0);
        // After this follow, the honour grid holds three badges, with Socialite third at index 2.
        me.follows.add(100002L);
        RaBadgeActivity badges = openBadges();
        assertEquals("Badge Holder", text(badges.getWindow().getDecorView(), R.id.nickTV));
        assertEquals(View.VISIBLE, badges.findViewById(R.id.wearParentRL).getVisibility());
        RecyclerView grid = honours(badges);
        assertEquals(3, grid.getAdapter().getItemCount());
        View socialite = grid.getChildAt(2);
        // Child 1 of a grid cell is its name label.
        assertEquals("Socialite", ((TextView) ((ViewGroup) socialite).getChildAt(1)).getText().toString());
        tap(socialite);
        // Tapping the badge puts BadgePagesFragment in R.id.fragment. Its view fills in later, so
        // the wait checks the view exists before reading the title and the progress, here (1/1).
        BadgePagesFragment pages = (BadgePagesFragment) badges.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertNotNull(pages);
        assertTrue(Backend.await(() -> pages.getView() != null
                && text(pages.getView(), R.id.titleTV).equals("Socialite")
                && text(pages.getView(), R.id.progressTV).equals("(1/1)"), 5));
        assertTrue(text(pages.getView(), R.id.dateTV).startsWith("Awarded on"));
    }

    @Test
    public void aWornBadgeShowsOnMyProfile() throws Exception {
        BackendState.User me = signUp("965525000302", "Badge Wearer", 1, 0);
        me.follows.add(100002L);
        RaBadgeActivity badges = openBadges();
        tap(badges.findViewById(R.id.wearTV));
        RaBadgeWearActivity wear = follow(badges, RaBadgeWearActivity.class);
        Dialog sheet = choiceSheet(wear);
        wear(sheet, "Socialite");
        tap(sheet.findViewById(R.id.saveTV));
        // The sheet closes once the save is accepted.
        assertTrue(Backend.await(() -> !sheet.isShowing(), 5));
        // Wearing a badge leaves the follow list as it was, still one entry.
        assertEquals(1, me.follows.size());
        // the stand-in wears it: my badges row and my home page show it
        RaUserHomepageNewActivity home = open(RaUserHomepageNewActivity.class,
                new android.content.Intent(wear, RaUserHomepageNewActivity.class).putExtra("userzonessid", me.ssId));
        // The home page's badge row holds one child, the worn badge.
        assertTrue(Backend.await(() -> ((ViewGroup) home.findViewById(R.id.badgesLL)).getChildCount() == 1, 5));
        RecyclerView slots = laidOut(wear.findViewById(R.id.recyclerView));
        // In slot 0, the second child's second child is the badge name.
        assertEquals("Socialite", ((TextView) ((ViewGroup) ((ViewGroup) slots.getChildAt(0)).getChildAt(1)).getChildAt(1)).getText().toString());
    }

    @Test
    public void wearingMoreBadgesThanSlotsIsRefused() throws Exception {
        BackendState.User me = signUp("965525000303", "Two Badges", 1, 0);
        me.follows.add(100002L);
        // Records a sign-in for today for this user. After it the sheet also offers Early Bird, a
        // second badge to pick.
        state().signIns.put(me.ssId, new long[]{1, LocalDate.now().toEpochDay()});
        RaBadgeActivity badges = openBadges();
        tap(badges.findViewById(R.id.wearTV));
        Dialog sheet = choiceSheet(follow(badges, RaBadgeWearActivity.class));
        wear(sheet, "Socialite");
        wear(sheet, "Early Bird");
        tap(sheet.findViewById(R.id.saveTV));
        // Two badges are more than this user may wear. Saving shows the limit message, and the
        // sheet stays open.
        assertTrue(Backend.await(() -> sheet.getContext().getString(R.string.Have_reached_the_maximum_number_of_badges_worn).equals(toast()), 5));
        assertTrue(sheet.isShowing());
    }

    /** Read only: the seeded friend has earned two honour badges; the sheet lets one of them be worn, not both. */
    @Test
    public void onlyOneBadgeOfAKindCanBeWorn() throws Exception {
        // Signs in the seeded account itself instead of signing up a new user.
        com.evmedor.raha.host.Backend.signIn("966500000002", "654321");
        com.evmedor.raha.activity.dialog.UserProfileDialog.Companion.reset();
        RaBadgeActivity badges = openBadges();
        tap(badges.findViewById(R.id.wearTV));
        RaBadgeWearActivity wear = follow(badges, RaBadgeWearActivity.class);
        Dialog sheet = choiceSheet(wear);
        // the friend wears the Gift Giver: a second honour badge is refused
        wear(sheet, "Socialite");
        // Checked without waiting: the refusal toast shows at the tap itself, before any save.
        assertEquals(wear.getString(R.string.Only_one_medal_of_the_same_type_can_be_worn), toast());
    }
}
