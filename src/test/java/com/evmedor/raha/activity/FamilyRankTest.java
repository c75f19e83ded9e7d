/*
 * Drives the family rank screen under Robolectric through FamilyFixture. Each test seeds users and
 * a family, signs one user in, opens the main tab and clicks its family entrance to reach
 * RaFamilyRankActivity. It then checks the family list and the Ranking tab's pages. Whether the
 * create and enter controls show depends on whether the signed-in user belongs to a family.
 * rankPage taps tabs on a screen that is already open, so it can only follow openFromHotTab.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.FamilyFixture.family;
import static com.evmedor.raha.activity.FamilyFixture.next;
import static com.evmedor.raha.activity.FamilyFixture.open;
import static com.evmedor.raha.activity.FamilyFixture.signIn;
import static com.evmedor.raha.activity.FamilyFixture.started;
import static com.evmedor.raha.activity.FamilyFixture.tap;
import static com.evmedor.raha.activity.FamilyFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hot tab's family entrance opens the families (newest first, "create" for a user in none) and their ranks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyRankTest {

    /**
     * Runs after every test, pass or fail, so activities the fixture opened are closed before the
     * next test seeds its state.
     */
    @After
    public void close() {
        FamilyFixture.closeAll();
    }

    /**
     * Needs a signed-in user first. The main tab is opened fresh, and next is handed the entrance
     * click as a lambda and yields the rank activity that click started.
     */
    private static RaFamilyRankActivity openFromHotTab() throws Exception {
        RaMainTabNewActivity main = open(RaMainTabNewActivity.class, new Intent());
        return next(main, RaFamilyRankActivity.class, () -> main.findViewById(R.id.familyEntranceIV).performClick());
    }

    /** The rank page of the Ranking tab (0 a day, 1 a week, 2 a month), once the user has tapped that tab. */
    private static View rankPage(RaFamilyRankActivity rank, int page) throws Exception {
        tap(rank.findViewById(R.id.tabFL), rank.getString(R.string.Ranking));
        // Awaiting a condition that never holds waits out the whole one-second timeout, giving the
        // tab switch time to settle.
        Backend.await(() -> false, 1);
        ViewPager pages = rank.findViewById(R.id.viewPagerFragment);
        // The array maps the page to its tab label: 0 to Day, 1 to weekly, 2 to monthly. Any other
        // page throws ArrayIndexOutOfBoundsException.
        tap(rank.findViewById(R.id.viewPager), rank.getString(new int[]{R.string.Day, R.string.weekly, R.string.monthly}[page]));
        Backend.await(() -> false, 1);
        // The fragment is read from the adapter at the same index as the tab, so tab order and
        // adapter order must match.
        Fragment f = ((FragmentPageAdapter) pages.getAdapter()).getItem(page);
        return f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hotTabListsTheFamiliesNewestFirstAndRanksThemByWhatTheyGave() throws Exception {
        BackendState.User visitor = user("965527000101", "Rank Visitor");
        BackendState.Family newest = family(user("965527000102", "Rank Leader"), "Rank Newest");
        signIn(visitor);
        RaFamilyRankActivity rank = openFromHotTab();

        RecyclerView list = rank.findViewById(R.id.recyclerView);
        // Position 0 must be the family created just above, because the list is newest first.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(ViewTree.dump(first), ViewTree.dump(first).contains("text=\"Rank Newest\""));
        // The first number is the member count: a family with only its leader shows 1 of 50.
        assertTrue(ViewTree.dump(first).contains("text=\"1/50\""));
        // This is a lower bound rather than an exact count, so families seeded elsewhere in the
        // backend state don't break it.
        assertTrue(list.getAdapter().getItemCount() >= 4);
        // The visitor is in no family, so create shows and enter is gone; the member test checks
        // the opposite.
        assertEquals(View.VISIBLE, rank.findViewById(R.id.createTV).getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.enterFamilyIV).getVisibility());
        // started returns the Intent the click launched. family_id reads 0 if the extra is
        // missing, which would fail the comparison.
        Intent center = started(rank, RaFamilyCenterActivity.class, first::performClick);
        assertEquals(newest.familyId, center.getLongExtra("family_id", 0));

        // a day: Night Owls gave 900 today, Desert Stars 800; a week: Desert Stars 2000 (1200 three days ago)
        View day = rankPage(rank, 0);
        assertEquals("Night Owls", text(day, R.id.top1NickTV));
        assertEquals("900", text(day, R.id.top1ValTV));
        assertEquals("Desert Stars", text(day, R.id.top2NickTV));
        assertEquals("800", text(day, R.id.top2ValTV));
        // With no family of its own, the visitor gets no own-family row under the day ranking.
        assertEquals(View.GONE, day.findViewById(R.id.myFamilyParentLL).getVisibility());
        View week = rankPage(rank, 1);
        assertEquals("Desert Stars", text(week, R.id.top1NickTV));
        // 800 given today plus 1200 three days ago makes 2000, so a gift from outside today counts
        // toward the week and puts Desert Stars first.
        assertEquals("2000", text(week, R.id.top1ValTV));
    }

    @Test
    public void aMemberHasNoCreateButtonAndEntersItsOwnFamily() throws Exception {
        BackendState.User member = user("965527000111", "Rank Member");
        // The extra argument adds member to the family beside its head, which makes the signed-in
        // user a member.
        BackendState.Family mine = family(user("965527000112", "Rank Head"), "Rank Mine", member);
        signIn(member);
        RaFamilyRankActivity rank = openFromHotTab();

        assertEquals(View.GONE, rank.findViewById(R.id.createTV).getVisibility());
        View enter = rank.findViewById(R.id.enterFamilyIV);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals(mine.familyId, started(rank, RaFamilyCenterActivity.class, enter::performClick).getLongExtra("family_id", 0));

        View day = rankPage(rank, 0);
        assertEquals(View.VISIBLE, day.findViewById(R.id.myFamilyParentLL).getVisibility());
        assertEquals("Rank Mine", text(day, R.id.myFamilyTitleTV));
        // 2 members, the head and the member, out of 50.
        assertEquals("2/50", text(day, R.id.myFamilyPeopleNumTV));
    }
}
