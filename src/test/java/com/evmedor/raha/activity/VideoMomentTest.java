/*
 * Exercises the video moment page, RaVideoHomePageActivity, against the backend state: showing the
 * moment, likes, comments with replies, following the author, and the more menu's delete, report
 * and block entries. Before each test, signIn seeds the viewer and author only when the viewer is
 * not yet in the state, so every test reuses the same two users, and each test adds its own
 * moment. open builds the page from a feed-style row and waits for the author's name. shown reads
 * a text view under the content root, and close destroys whatever open built. Assertions check
 * both the screen and the state's moments, likes, comments, follows and blacklists.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.MomentScreens.text;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.DynamicListDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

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
 * A video moment's screen, opened as the feed opens it (RaVideoHomePageActivity.startVideoHome with the row's
 * moment): its details from the stand-in, a like, comments and a reply, the author's follow, delete and report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoMomentTest {
    /**
     * Set by open and read by close; it stays null if a test never opened a page.
     */
    private ActivityController<RaVideoHomePageActivity> controller;
    private BackendState state;
    private BackendState.User me;
    private BackendState.User author;

    @Before
    public void signIn() throws Exception {
        state = Backend.start().getState();
        // The lookup by phone keeps the two users from being added again when the backend state
        // outlives a single test.
        if (state.find("965528000011") == null) {
            state.addUser("965528000011", "123456", "Video Viewer", 1, 100);
            state.addUser("965528000012", "123456", "Video Author", 2, 100);
        }
        // The users are looked up rather than kept from addUser, so these fields point at the
        // stored user objects whichever test created them.
        me = state.find("965528000011");
        author = state.find("965528000012");
        Backend.signIn("965528000011", "123456");
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the page with a row holding the moment's id, author and video, passed in the
     * dynamicListDomain extra as the feed passes it.
     */
    private RaVideoHomePageActivity open(BackendState.Moment m) throws InterruptedException {
        DynamicListDomain row = new DynamicListDomain();
        row.setWorkId(m.workId);
        row.setSsId(m.author.ssId);
        row.setWorkVideo(m.workVideo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RaVideoHomePageActivity.class)
                .putExtra("dynamicListDomain", row);
        controller = Robolectric.buildActivity(RaVideoHomePageActivity.class, intent).setup();
        RaVideoHomePageActivity a = controller.get();
        // The wait's result is not asserted here. If the name never arrives, open still returns
        // after 5 seconds, and a test that depends on the name checks it itself.
        Backend.await(() -> text(a.findViewById(android.R.id.content), R.id.tv_nickname).equals(m.author.nickname), 5);
        return a;
    }

    /**
     * Reads the text of the view with that id under the activity's content root, through
     * MomentScreens.text.
     */
    private static String shown(RaVideoHomePageActivity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    @Test
    public void showsTheMomentAndALikeCounts() throws Exception {
        BackendState.Moment m = state.addMoment(author, "Dance", "", "moment/dance.mp4", 0, 8000);
        // The page's gift count is expected to read "3", the third figure of this seeded entry.
        m.gifts.add(new long[]{me.ssId, 2, 3, System.currentTimeMillis()});
        RaVideoHomePageActivity a = open(m);
        assertEquals("Video Author", shown(a, R.id.tv_nickname));
        // the moment's own details come with another call than the author's name
        assertTrue(Backend.await(() -> shown(a, R.id.tv_gift_count).equals("3"), 5));
        // No likes yet, and the viewer doesn't follow the author, so the heart reads "0" and the
        // label shows the follow string.
        assertEquals("0", shown(a, R.id.tv_heart));
        assertEquals(a.getString(R.string.follow), shown(a, R.id.tv_follow_state));

        // A tap on the praise area stores the viewer's like in m.likes. The heart count then goes
        // from "0" to "1" and the like icon becomes selected.
        a.findViewById(R.id.ll_praise).performClick();
        assertTrue("like not kept", Backend.await(() -> m.likes.contains(me.ssId), 5));
        assertTrue(Backend.await(() -> shown(a, R.id.tv_heart).equals("1"), 5));
        assertTrue(a.findViewById(R.id.im_isPraise).isSelected());
    }

    @Test
    public void aCommentAndAReplyShowInTheCommentsWithTheGifts() throws Exception {
        BackendState.Moment m = state.addMoment(author, "Sing", "", "moment/sing.mp4", 0, 8000);
        m.gifts.add(new long[]{author.ssId, 1, 1, System.currentTimeMillis()});
        RaVideoHomePageActivity a = open(m);
        // ll_home_pager opens the comments dialog. Its reward list shows the moment's gifts, and
        // the one seeded gift gives one row.
        a.findViewById(R.id.ll_home_pager).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        assertTrue(comments.isShowing());
        RecyclerView rewards = comments.findViewById(R.id.rv_reward_list);
        assertTrue(Backend.await(() -> rewards.getAdapter().getItemCount() == 1, 5));

        EditText input = comments.findViewById(R.id.edt_input);
        input.setText("Great voice");
        comments.findViewById(R.id.iv_send).performClick();
        // The state keeps comments in posting order, so index 0 is this first comment and index 1
        // the reply below.
        assertTrue("comment not kept", Backend.await(() -> m.comments.size() == 1, 5));
        RecyclerView list = comments.findViewById(R.id.rv_comment_list);
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 1, 5));
        // The list is laid out before a row is taken from it, since a RecyclerView creates its row
        // views only during layout.
        MomentScreens.layout(list);
        View row = MomentScreens.row(list, 0);
        assertEquals("Great voice", text(row, R.id.tv_comment_content));
        assertEquals("Video Viewer", text(row, R.id.tv_comment_nickname));

        // a tap on the comment answers it: the input starts with "@name:"
        row.performClick();
        assertTrue(input.getText().toString().startsWith("@Video"));
        // Appending keeps the prefix the tap put in, so the stored reply's info ends with
        // "thanks".
        input.append("thanks");
        comments.findViewById(R.id.iv_send).performClick();
        assertTrue("reply not kept", Backend.await(() -> m.comments.size() == 2, 5));
        // The reply is linked to the first comment by its replyTo field; both sit flat in
        // m.comments.
        assertEquals(m.comments.get(0).getLongValue("commentId"), m.comments.get(1).getLongValue("replyTo"));
        assertTrue(m.comments.get(1).getString("info").endsWith("thanks"));
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 2, 5));
    }

    @Test
    public void anEmptyCommentIsNotSentAndOneOnADeletedMomentFails() throws Exception {
        BackendState.Moment m = state.addMoment(author, "Gone soon", "", "moment/gone.mp4", 0, 8000);
        RaVideoHomePageActivity a = open(m);
        a.findViewById(R.id.ll_home_pager).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        EditText input = comments.findViewById(R.id.edt_input);
        // The empty text is sent, and the one-second wait gives any request time to arrive. The
        // list staying empty shows that nothing was posted.
        input.setText("");
        comments.findViewById(R.id.iv_send).performClick();
        Backend.await(() -> false, 1);
        assertTrue(m.comments.isEmpty());

        // Once the moment is gone from the state, the comment is refused, the page shows the
        // comment error toast, and still nothing is stored.
        state.moments.remove(m);
        input.setText("Still here?");
        comments.findViewById(R.id.iv_send).performClick();
        assertTrue(Backend.await(() -> "comment error".equals(toast()), 5));
        assertTrue(m.comments.isEmpty());
    }

    @Test
    public void theAuthorIsFollowedAndUnfollowed() throws Exception {
        BackendState.Moment m = state.addMoment(author, "Follow me", "", "moment/follow.mp4", 0, 8000);
        // The viewer and author persist across tests, so the follow is cleared first to keep an
        // earlier test's follow from leaking into this one.
        me.follows.remove(author.ssId);
        RaVideoHomePageActivity a = open(m);
        a.findViewById(R.id.ll_follow).performClick();
        assertTrue("not followed", Backend.await(() -> me.follows.contains(author.ssId), 5));
        // After a follow the label switches to the unfollow string, and the second tap reverses
        // both the state and the label.
        assertTrue(Backend.await(() -> shown(a, R.id.tv_follow_state).equals(a.getString(R.string.unFlollow)), 5));

        a.findViewById(R.id.ll_follow).performClick();
        assertTrue("still followed", Backend.await(() -> !me.follows.contains(author.ssId), 5));
        assertTrue(Backend.await(() -> shown(a, R.id.tv_follow_state).equals(a.getString(R.string.follow)), 5));
    }

    @Test
    public void ownMomentIsDeletedFromTheMoreMenu() throws Exception {
        // On the viewer's own moment, the more menu hides report (tv_jubao) and offers delete.
        BackendState.Moment mine = state.addMoment(me, "Delete me", "", "moment/mine.mp4", 0, 8000);
        RaVideoHomePageActivity a = open(mine);
        a.findViewById(R.id.iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_jubao).getVisibility());
        menu.findViewById(R.id.tv_delete).performClick();
        // Deleting removes the moment from state.moments and then closes the page.
        assertTrue("not deleted", Backend.await(() -> !state.moments.contains(mine), 5));
        assertTrue(Backend.await(a::isFinishing, 5));
    }

    @Test
    public void anothersMomentIsReportedFromTheMoreMenu() throws Exception {
        BackendState.Moment m = state.addMoment(author, "Report this", "", "moment/report.mp4", 0, 8000);
        RaVideoHomePageActivity a = open(m);
        a.findViewById(R.id.iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // For another user's moment the menu is reversed: delete is hidden and report is shown.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
        menu.findViewById(R.id.tv_jubao).performClick();
        // Report starts the feedback screen with the moment's workId in the userzonessid extra,
        // and the menu is dismissed.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RaFeedbackNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(m.workId, next.getLongExtra("userzonessid", 0));
        assertFalse(menu.isShowing());
    }

    @Test
    public void theMoreMenusBlockPutsTheAuthorOnTheBlacklist() throws Exception {
        BackendState.Moment m = state.addMoment(author, "Block him", "", "moment/block.mp4", 0, 8000);
        RaVideoHomePageActivity a = open(m);
        a.findViewById(R.id.iv_more).performClick();
        // the entry is hidden in the menu; its listener is what the test reaches
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pingbi).performClick();
        // Blocking closes the page and adds the author to the viewer's blacklist set.
        assertTrue(Backend.await(a::isFinishing, 5));
        java.util.Set<Long> blocked = state.blacklists.get(me.ssId);
        // remove both checks that the author is there and takes the author off the list, so later
        // tests sharing this state don't start with the author blocked.
        assertTrue("author not blocked", blocked != null && blocked.remove(author.ssId));
    }
}
