/*
 * Drives the ranking screens under Robolectric. Each test adds users to the backend state, records
 * gifts through StandInRooms, signs one user in, then opens RaNewRankActivity, RaRankActivity or
 * RaCountryRankActivity the way a tap would and reads the text the pages bind. hotTab and openFrom
 * walk from the main tabs' hot tab to a ranking screen, page brings one fragment's page forward in
 * the ranking pager, and text reads a TextView by id. Activities opened through screens are closed
 * after each test, together with the rooms, and fixed waits on Backend.await give the asynchronous
 * loads time to bind before anything is asserted.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.TabCharmFragment;
import com.evmedor.raha.activity.tabfragment.TabDiamondFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new.TabHotFragment;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.StandInRooms;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;

/**
 * The leaderboards, computed from the gifts the stand-in recorded: the charm ranking of the week with
 * its podium, my place and what I need to move up, last week's first; the diamonds ranking where I am not (50+); the
 * weekly, monthly and glory rankings of the hot tab's rankings button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankingsTest {

    /**
     * The one gift id that every giftSent call in this class passes, so the rankings differ only
     * by receiver, amount and time.
     */
    private static final long CROWN = 3;
    private final Screens screens = new Screens();

    /**
     * Runs after every test, so the activities and rooms one test made are not still open in the
     * next.
     */
    @After
    public void close() {
        screens.close();
        StandInRooms.closeAll();
    }

    /**
     * Adds an account with password "123456", sex 1 and no coin, without signing it in; a test
     * signs in afterwards with the same password.
     */
    private static BackendState.User user(String mobile, String nickname) throws Exception {
        return Backend.start().getState().addUser(mobile, "123456", nickname, 1, 0);
    }

    /** The hot tab of the main tabs, where the rankings' buttons are. */
    private TabHotFragment hotTab() throws InterruptedException {
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        // The home page is found by its fragment tag, and the hot tab is one of its child
        // fragments, so the search walks the child fragment manager rather than the activity's
        // own.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof TabHotFragment) {
                return (TabHotFragment) f;
            }
        }
        // Reached only when no child fragment is a TabHotFragment; the test fails here instead of
        // going on with null.
        throw new AssertionError("no hot tab");
    }

    /**
     * Clicks the button, takes the intent the hosting activity recorded as started, checks its
     * target class and opens that screen with the same intent, so its extras reach the new screen.
     * The click must start the activity at once; if it does not, next is null and getComponent
     * throws.
     */
    private <T extends Activity> T openFrom(TabHotFragment hot, int button, Class<T> screen) throws InterruptedException {
        hot.getView().findViewById(button).performClick();
        Intent next = shadowOf(hot.getActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return screens.open(screen, next);
    }

    /**
     * Takes the first fragment of the given type and moves the ViewPager to that fragment's index
     * in the fragment manager's list, which is right only while that list's order matches the
     * pager's page order.
     */
    private static <T extends Fragment> View page(RaNewRankActivity ranks, Class<T> type) {
        for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ((ViewPager) ranks.findViewById(R.id.viewPager)).setCurrentItem(
                        ranks.getSupportFragmentManager().getFragments().indexOf(f));
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Throws if the id is not in the page's tree, because findViewById then returns null.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCharmRankingShowsTheWeeksReceiversMyPlaceTheGapAndTodaysStars() throws Exception {
        BackendState.User sender = user("965518000401", "Rank Sender");
        BackendState.User star = user("965518000402", "Rank Star");
        BackendState.User me = user("965518000403", "Rank Climber");
        long crId = StandInRooms.make(sender, "Rank Sender's room", 3);
        long now = System.currentTimeMillis();
        // Monday of the current UTC week minus three days is the Friday before it at 00:00 UTC.
        // For example, on a Wednesday this goes back to Monday and then to the previous Friday, so
        // the time always lies in last week whatever today's weekday is.
        long lastWeek = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusDays(3)
                .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        // amounts no other account comes near, so that these lead whatever else was given
        StandInRooms.giftSent(sender, star, CROWN, 900_000_000, crId, now);
        StandInRooms.giftSent(sender, me, CROWN, 800_000_000, crId, now);
        // Only last week's gift is larger, so the star is also last week's first, read from
        // bestName and bestGoal below.
        StandInRooms.giftSent(sender, star, CROWN, 950_000_000, crId, lastWeek);
        // Signing in as the climber makes "my place" and the gap refer to that account.
        Backend.signIn("965518000403", "123456");

        TabHotFragment hot = hotTab();
        RaNewRankActivity ranks = openFrom(hot, R.id.rank, RaNewRankActivity.class);
        View charm = page(ranks, TabCharmFragment.class);
        // The condition never holds, so await runs its whole two seconds and the ranking has time
        // to load.
        Backend.await(() -> false, 2);
        assertEquals("Rank Star", text(charm, R.id.tv_rank_first_name));
        assertEquals("900000000000", text(charm, R.id.tv_got_first));
        assertEquals("Rank Climber", text(charm, R.id.tv_rank_second_name));
        assertEquals("2", text(charm, R.id.myRankingTV));
        assertEquals("Rank Star", text(charm, R.id.bestName));
        assertEquals("950000000000", text(charm, R.id.bestGoal));
        // The gap is the first's shown total minus mine plus one: 900000000000 − 800000000000 + 1
        // = 100000000001.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.is_needed_to_improve_ranking, "100000000001"),
                text(charm, R.id.gapGoal));
        // the month's ranking shows no amounts on the podium
        charm.findViewById(R.id.monthList).performClick();
        // The star leads the month whether or not last week's gift falls inside it, since
        // 900,000,000 alone is more than the climber's 800,000,000.
        Backend.await(() -> false, 2);
        assertEquals("Rank Star", text(charm, R.id.tv_rank_first_name));
        assertEquals(View.GONE, charm.findViewById(R.id.tv_got_first).getVisibility());

        // glory: today's first sender and receiver
        RaRankActivity glory = openFrom(hot, R.id.rankingEntranceIV, RaRankActivity.class);
        ((ViewPager) glory.findViewById(R.id.vp_rank)).setCurrentItem(2);
        // Page 2 of the glory pager is its third page; the wait lasts up to five seconds, until
        // the dumped view text holds the sender's name.
        assertTrue(Backend.await(() -> ViewTree.dump(glory.findViewById(R.id.vp_rank)).contains("Rank Sender"), 5));
        assertTrue(ViewTree.dump(glory.findViewById(R.id.vp_rank)).contains("Rank Star"));
    }

    @Test
    public void withoutGiftsMyPlaceIsFiftyPlus() throws Exception {
        user("965518000404", "Rank Newcomer");
        Backend.signIn("965518000404", "123456");
        RaNewRankActivity ranks = openFrom(hotTab(), R.id.rank, RaNewRankActivity.class);
        View diamonds = page(ranks, TabDiamondFragment.class);
        Backend.await(() -> false, 2);
        assertEquals("Rank Newcomer", text(diamonds, R.id.myNickNameTV));
        // The newcomer has received no gifts, so the place shown is the fallback "50+".
        assertEquals("50+", text(diamonds, R.id.myRankingTV));
    }

    @Test
    public void aCountrysWeeklyAndMonthlyRankings() throws Exception {
        BackendState.User giver = user("965518000405", "China Giver");
        BackendState.User taker = user("965518000406", "China Taker");
        giver.countryCode = "CN";
        // Both users get the same country code, so the giver and the receiver fall into one
        // country's rankings.
        taker.countryCode = "CN";
        long crId = StandInRooms.make(taker, "China hall", 3);
        StandInRooms.giftSent(giver, taker, CROWN, 5, crId, System.currentTimeMillis());
        Backend.signIn("965518000405", "123456");

        // the country's page, its ranking behind the top people's band
        RaCountryRankActivity country = screens.open(RaCountryRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RaCountryRankActivity.class).putExtra("countryCode", 86).putExtra("countryName", "China"));
        country.findViewById(R.id.rankRL).performClick();
        Intent next = shadowOf(country).getNextStartedActivity();
        // getLongExtra finds the value only if the country screen stored it as a long, so this
        // checks that the code 86 is forwarded with that type.
        assertEquals(86, next.getLongExtra("countryCode", -1));
        RaRankActivity ranks = screens.open(RaRankActivity.class, next);
        // The pager's first attached child is the weekly page, and its first tab lists givers.
        View weekly = ((ViewPager) ranks.findViewById(R.id.vp_rank)).getChildAt(0);
        assertEquals("China Giver", text(weekly, R.id.tv_rank_first_name));
        // Only one account gave anything, so the second place on the podium stays empty.
        assertEquals("", text(weekly, R.id.tv_rank_second_name));
        weekly.findViewById(R.id.tv_rank_tab_charm).performClick();
        Backend.await(() -> false, 2);
        // The charm tab ranks receivers, so the one receiver, the room's owner, is first.
        assertEquals("China Taker", text(weekly, R.id.tv_rank_first_name));
        weekly.findViewById(R.id.tv_rank_tab_room).performClick();
        Backend.await(() -> false, 2);
        assertEquals("China hall", text(weekly, R.id.tv_rank_first_name));

        // the monthly title: its page loads once it is laid out on screen
        ViewGroup titles = (ViewGroup) ((ViewGroup) ranks.findViewById(R.id.rank_title)).getChildAt(0);
        titles.getChildAt(1).performClick();
        // Per the comment above, the monthly page loads only once it is laid out, so the pager is
        // asked to lay out again before the wait.
        ranks.findViewById(R.id.vp_rank).requestLayout();
        Backend.await(() -> false, 2);
        // The second fragment in the manager's list is taken as the monthly page.
        View monthly = ranks.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("China Giver", text(monthly, R.id.tv_rank_first_name));
    }
}
