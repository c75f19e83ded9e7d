package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.ProfileScreens.follow;
import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.host.Backend.passReview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.TabLoveFragment;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The gift wall from the rankings' love tab: the tab lists the gifts the stand-in recorded, the richest first;
 * "see all" opens the wall's own screen with the same gifts (its second tab the richest); a row's receiver
 * opens that user's home page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftWallTest {

    /** The test's own gift, taken back afterwards so that the rankings of later tests don't count it. */
    private long[] gift;

    @After
    public void close() throws Exception {
        ProfileScreens.closeAll();
        state().giftsSent.remove(gift);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /** The pager's page at a position: its pages are added in front of one another, so they are told by place. */
    private static View page(ViewPager pager, int position) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 2000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * 720) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static View rowOf(RecyclerView list, String sender) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.senderNickTV).equals(sender)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no gift from " + sender);
    }

    @Test
    public void theLoveTabListsTheGiftsAndItsWallOpensTheReceiversPage() throws Exception {
        BackendState.User me = signUp("965525000401", "Wall Viewer", 1, 0);
        BackendState.User giver = state().addUser("965525000402", "123456", "Wall Giver", 1, 0);
        // the newest gift the stand-in recorded, and the richest: the heart (gift 2), 9999 of them
        gift = new long[]{giver.ssId, me.ssId, 2, 9999, 0, System.currentTimeMillis()};
        state().giftsSent.add(gift);
        passReview();
        RaNewRankActivity ranks = open(RaNewRankActivity.class);
        TabLoveFragment love = null;
        for (androidx.fragment.app.Fragment f : ranks.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabLoveFragment) {
                love = (TabLoveFragment) f;
            }
        }
        View tab = love.getView();
        RecyclerView richest = laidOut(tab.findViewById(R.id.richRecycle));
        View row = rowOf(richest, "Wall Giver");
        assertEquals("Wall Viewer", text(row, R.id.receiverNickTV));
        assertEquals("999900", text(row, R.id.diaCountTV));
        tap(tab.findViewById(R.id.seeAll));
        RaNewGiftWallActivity wall = follow(ranks, RaNewGiftWallActivity.class);
        ViewPager pager = wall.findViewById(R.id.viewPager);
        RecyclerView all = laidOut(page(pager, 0).findViewById(R.id.recyclerView));
        assertTrue(all.getAdapter().getItemCount() >= 1);
        tap(rowOf(all, "Wall Giver").findViewById(R.id.receiverCIV));
        RaUserHomepageNewActivity home = follow(wall, RaUserHomepageNewActivity.class);
        assertTrue(Backend.await(() -> text(home.getWindow().getDecorView(), R.id.nickTV).equals("Wall Viewer"), 5));
        // the receiver's wall lights the heart, with the number received
        RecyclerView received = laidOut(home.findViewById(R.id.gift1Recycler));
        ViewGroup heart = (ViewGroup) ((ViewGroup) received.getChildAt(1)).getChildAt(0);
        assertTrue(((android.widget.TextView) heart.getChildAt(1)).getText().toString().startsWith("X"));
    }

    @Test
    public void theWallsSecondTabListsTheRichestGifts() throws Exception {
        BackendState.User me = signUp("965525000403", "Tab Viewer", 1, 0);
        BackendState.User giver = state().addUser("965525000404", "123456", "Tab Giver", 1, 0);
        gift = new long[]{giver.ssId, me.ssId, 2, 9999, 0, System.currentTimeMillis()};
        state().giftsSent.add(gift);
        RaNewGiftWallActivity wall = open(RaNewGiftWallActivity.class);
        ViewPager pager = wall.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView richest = laidOut(page(pager, 1).findViewById(R.id.recyclerView));
        assertTrue(Backend.await(() -> richest.getAdapter().getItemCount() >= 1, 5));
        assertEquals("Tab Viewer", text(rowOf(laidOut(richest), "Tab Giver"), R.id.receiverNickTV));
    }
}
