/*
 * Drives the moments tab of RaMainTabNewActivity under Robolectric against the BackendState that
 * Backend.start() returns, whose data the app's requests read and change. signIn makes sure two
 * users exist and signs in as the first. Each test adds its moments, calls passReview unless it
 * checks the before-review feed, opens the feed through openFeed, taps row views, and then checks
 * both the state (likes, pins, deletions) and what the rows and toasts show. close stops playback,
 * clears the room id and tears down the activity, because the next test reuses the same
 * singletons.
 */
package com.evmedor.raha.activity.tabfragment;

import static com.evmedor.raha.host.Backend.passReview;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evmedor.raha.activity.MomentScreens.layout;
import static com.evmedor.raha.activity.MomentScreens.row;
import static com.evmedor.raha.activity.MomentScreens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaFeedbackNewActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.RaVideoHomePageActivity;
import com.evmedor.raha.domain.DynamicListDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The moments tab's feed, as the app shows it after its start has asked whether this version passed review: the
 * stand-in's moments newest first, a like, one's own moment's menu (pin, delete), another's (report), a voice
 * moment's play and a video moment's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentFeedTest {
    /**
     * Set only by openFeed, so close tears down an activity only in tests that built one.
     */
    private ActivityController<RaMainTabNewActivity> controller;
    private BackendState state;
    private BackendState.User me;
    private BackendState.User other;

    @Before
    public void signIn() throws Exception {
        state = Backend.start().getState();
        // The users are added only while their mobile is unknown, so tests that share this state
        // do not add them twice.
        me = state.find("965528000001");
        if (me == null) {
            me = state.addUser("965528000001", "123456", "Feed Tester", 1, 100);
            other = state.addUser("965528000002", "123456", "Feed Author", 2, 100);
        }
        other = state.find("965528000002");
        // Signing in comes after the users exist, so it has an account to match.
        Backend.signIn("965528000001", "123456");
    }

    @After
    public void close() {
        // A voice moment left playing, or the room id that the video test sets, would otherwise
        // carry into the next test.
        MediaUtils.getInstance().stop();
        Sheng.getRoomTempCache().setRoomId(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private RecyclerView openFeed() throws InterruptedException {
        controller = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        // The condition is never true, so this waits out the whole limit and lets the start's
        // requests settle before the tab is tapped.
        Backend.await(() -> false, 1);
        controller.get().findViewById(R.id.tv_main_tab_moment).performClick();
        // The moments list only exists once the tab's fragment is shown, so it is polled for
        // rather than looked up at once.
        Backend.await(() -> controller.get().findViewById(R.id.rvMoment) != null, 5);
        RecyclerView list = controller.get().findViewById(R.id.rvMoment);
        Backend.await(() -> list.getAdapter().getItemCount() > 0, 5);
        // Rows become child views only after a layout, and row() reads them from there.
        layout(list);
        return list;
    }

    @Test
    public void feedListsTheMomentsNewestFirstAndALikeCounts() throws Exception {
        // Without this, the feed hides moments still under review (see the last test).
        passReview();
        BackendState.Moment m = state.addMoment(other, "Sunset at the beach", "moment/sunset.jpg", "", 0, 0);
        RecyclerView list = openFeed();
        // The row count matches every moment in the state only while they all fit in the feed's
        // first page of 10.
        assertEquals(state.moments.size(), list.getAdapter().getItemCount());
        // Row 0 is the moment just added, because the feed is newest first.
        View row = row(list, 0);
        assertEquals("Sunset at the beach", text(row, R.id.tv_describe));
        assertEquals("Feed Author", text(row, R.id.tv_nickname));
        assertEquals("0", text(row, R.id.tv_like_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_video).getVisibility());

        row.findViewById(R.id.ll_like).performClick();
        // The like is recorded in the moment's likes under the signed-in user's ssId.
        assertTrue("like not kept", Backend.await(() -> m.likes.contains(me.ssId), 5));
        // The rows rebind after the like, so the test waits and lays out again before it reads the
        // count.
        Backend.await(() -> false, 1);
        layout(list);
        assertEquals("1", text(row(list, 0), R.id.tv_like_count));
        assertEquals("Done", toast());
    }

    @Test
    public void aLikeOfAMomentDeletedMeanwhileFails() throws Exception {
        passReview();
        BackendState.Moment m = state.addMoment(other, "Soon gone", "moment/gone.jpg", "", 0, 0);
        RecyclerView list = openFeed();
        // The row is still on screen, but the backend no longer has the moment, so the like must
        // fail and add nothing.
        state.moments.remove(m);
        row(list, 0).findViewById(R.id.ll_like).performClick();
        assertTrue(Backend.await(() -> "Failed, try again".equals(toast()), 5));
        assertTrue(m.likes.isEmpty());
    }

    @Test
    public void ownMomentsMenuPinsAndDeletesIt() throws Exception {
        passReview();
        // Because the moment is the signed-in user's own, its menu is a dialog with pin and delete
        // rather than the report screen.
        BackendState.Moment mine = state.addMoment(me, "My own moment", "moment/mine.jpg", "", 0, 0);
        RecyclerView list = openFeed();
        // Kept so the check after deleting can expect exactly one row fewer.
        int count = list.getAdapter().getItemCount();
        row(list, 0).findViewById(R.id.iv_room_setting).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.top).performClick();
        assertTrue("not pinned", Backend.await(() -> mine.top, 5));
        Backend.await(() -> false, 1); // the feed reloads after a pin
        layout(list);

        // The pinned moment is still row 0 after the reload, so the same row's menu now deletes
        // it.
        row(list, 0).findViewById(R.id.iv_room_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        assertTrue("not deleted", Backend.await(() -> !state.moments.contains(mine), 5));
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == count - 1, 5));
        assertEquals("Operation success", toast());
    }

    @Test
    public void anothersMomentsMenuOpensTheReport() throws Exception {
        passReview();
        state.addMoment(other, "Report me", "moment/report.jpg", "", 0, 0);
        RecyclerView list = openFeed();
        row(list, 0).findViewById(R.id.iv_room_setting).performClick();
        // For another user's moment the menu button opens no dialog: it starts the feedback
        // screen, passing the author's ssId as "userzonessid".
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RaFeedbackNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.ssId, next.getLongExtra("userzonessid", 0));
    }

    @Test
    public void aVoiceMomentPlaysAndStops() throws Exception {
        passReview();
        BackendState.Moment voice = state.addMoment(other, "", "", "http://127.0.0.1/voice/hello.mp3", 2, 15);
        // Robolectric's media player can only prepare a source that has been registered, here with
        // 15000 ms of length and no preparation delay, which matches the "15s" shown below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.workVideo), new ShadowMediaPlayer.MediaInfo(15000, 0));
        RecyclerView list = openFeed();
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_play).getVisibility());
        assertEquals("15s", text(row, R.id.tv_duration));

        row.findViewById(R.id.iv_play).performClick();
        assertTrue("not playing", Backend.await(() -> MediaUtils.getInstance().isPlaying(voice.workVideo), 5));
        // Progress is shown as elapsed time over the total, so a running player makes the text end
        // in "/15s".
        assertTrue("no progress", Backend.await(() -> text(row, R.id.tvMomentVideoTime).endsWith("/15s"), 5));

        // A second tap on the same button stops playback rather than restarting it.
        row.findViewById(R.id.iv_play).performClick();
        assertFalse(MediaUtils.getInstance().isPlaying(voice.workVideo));
    }

    @Test
    public void aVideoMomentOpensItsScreenUnlessInARoom() throws Exception {
        passReview();
        BackendState.Moment video = state.addMoment(other, "Watch this", "", "moment/clip.mp4", 0, 5000);
        RecyclerView list = openFeed();
        // Tapping a video moment's row starts the video screen and passes the whole
        // DynamicListDomain, whose work id must match the moment's.
        row(list, 0).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RaVideoHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.workId, ((DynamicListDomain) next.getSerializableExtra("dynamicListDomain")).getWorkId());

        // in a room (as entering one keeps its id) a video can't be watched: a message instead
        Sheng.getRoomTempCache().setRoomId("200001");
        // With a room id kept, the same tap starts nothing and shows a dialog instead.
        row(list, 0).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertNotNull(message);
    }

    /** A pull up at the foot of the feed adds the next page; a pull down starts again from the first. */
    @Test
    public void aPullUpAddsTheNextPageAndAPullDownStartsAgain() throws Exception {
        passReview();
        // The added moments are collected so that finally removes them even when an assertion
        // fails, keeping the shared state's feed small for other tests.
        java.util.List<BackendState.Moment> paged = new java.util.ArrayList<>();
        try {
            // Eleven moments is one more than the page of 10, so a second page is sure to exist.
            for (int i = 1; i <= 11; i++) {
                paged.add(state.addMoment(other, "Paged " + i, "moment/paged" + i + ".jpg", "", 0, 0));
            }
            RecyclerView list = openFeed();
            assertEquals(10, list.getAdapter().getItemCount());
            com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout refresh = controller.get().findViewById(R.id.refreshMoment);
            Screens.pullUp(refresh);
            // The second page brings the count to 20, or to every moment if there are fewer: with
            // only these 11 moments, that is 11.
            int both = Math.min(20, state.moments.size());
            assertTrue("no next page", Backend.await(() -> list.getAdapter().getItemCount() == both, 5));

            // A refresh reloads only the first page, so the count drops back to 10.
            refresh.startRefresh();
            assertTrue(Backend.await(() -> !refresh.isRefreshing(), 5));
            assertEquals(10, list.getAdapter().getItemCount());
        } finally {
            state.moments.removeAll(paged);
        }
    }

    @Test
    public void beforeReviewTheFeedListsOnlyReviewedMoments() throws Exception {
        // passReview is not called here, so the app stays in its before-review mode.
        state.addMoment(other, "Reviewed", "moment/ok.jpg", "", 0, 0);
        BackendState.Moment pending = state.addMoment(other, "In review", "", "moment/new.mp4", 0, 5000);
        // Review ends a minute from now, so this newer moment must be left out of the feed.
        pending.reviewUntil = System.currentTimeMillis() + 60_000;
        RecyclerView list = openFeed();
        long now = System.currentTimeMillis();
        // The expected count is the number of moments whose review ended before now.
        assertEquals(state.moments.stream().filter(m -> m.reviewUntil < now).count(), list.getAdapter().getItemCount());
        assertEquals("Reviewed", text(row(list, 0), R.id.tv_describe));
        // In this mode the row's bottom bar is invisible.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.ll_bottom).getVisibility());
    }
}
