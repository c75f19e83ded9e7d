/*
 * Robolectric tests cover the moment detail screen against backend state seeded with a reader and
 * an author. Before each test, signIn adds the two users if they are missing, signs in as the
 * reader and calls passReview. Each test adds its own moment with addMoment. It opens the detail
 * either from the moments tab of the main screen or directly by an intent carrying the moment's
 * workId. Comments, replies, follows and reports are checked on screen through the MomentScreens
 * helpers and in the Moment and User records the backend keeps.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.MomentScreens.layout;
import static com.evmedor.raha.activity.MomentScreens.row;
import static com.evmedor.raha.activity.MomentScreens.text;
import static com.evmedor.raha.host.Backend.passReview;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A photo moment's screen, opened from its row in the feed: the moment, its comments, a comment, a reply, a follow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentDetailTest {
    private final Screens screens = new Screens();
    private BackendState state;
    private BackendState.User me;
    private BackendState.User author;

    @Before
    public void signIn() throws Exception {
        state = Backend.start().getState();
        // The state can already hold these users from an earlier test in the run. They are added
        // only when the reader is missing, and both are then looked up again.
        if (state.find("965528000061") == null) {
            state.addUser("965528000061", "123456", "Detail Reader", 1, 100);
            state.addUser("965528000062", "123456", "Detail Author", 2, 100);
        }
        me = state.find("965528000061");
        author = state.find("965528000062");
        Backend.signIn("965528000061", "123456");
        passReview();
    }

    @After
    public void close() {
        screens.close();
    }

    private RahaDynamicDetailActivity openDetail(BackendState.Moment m) throws InterruptedException {
        // This bypasses the feed and names the moment only by its workId in the work_id extra.
        return screens.open(RahaDynamicDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RahaDynamicDetailActivity.class).putExtra("work_id", m.workId), 1);
    }

    @Test
    public void aPhotoMomentOpensFromTheFeedAndTakesACommentAndAReply() throws Exception {
        // The two comma-separated image paths become the 2 images the detail's image list shows
        // below.
        BackendState.Moment m = state.addMoment(author, "Garden in bloom", "moment/garden.jpg,moment/rose.jpg", "", 0, 0);
        RaMainTabNewActivity tabs = screens.open(RaMainTabNewActivity.class, null, 1);
        tabs.findViewById(R.id.tv_main_tab_moment).performClick();
        // The moments list appears only after the tab click, so the test waits for the view first
        // and then for its items.
        Backend.await(() -> tabs.findViewById(R.id.rvMoment) != null, 5);
        RecyclerView feed = tabs.findViewById(R.id.rvMoment);
        Backend.await(() -> feed.getAdapter().getItemCount() > 0, 5);
        layout(feed);
        // Row 0 is taken to be the moment just added; the description check on the detail screen
        // depends on that.
        row(feed, 0).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RahaDynamicDetailActivity.class.getName(), next.getComponent().getClassName());

        RahaDynamicDetailActivity detail = screens.open(RahaDynamicDetailActivity.class, next, 1);
        RecyclerView moment = detail.findViewById(R.id.rv_moment);
        assertTrue(Backend.await(() -> moment.getAdapter().getItemCount() == 1, 5));
        layout(moment);
        assertEquals("Garden in bloom", text(row(moment, 0), R.id.tv_describe));
        assertEquals(2, ((RecyclerView) row(moment, 0).findViewById(R.id.rv_img)).getAdapter().getItemCount());

        EditText input = detail.findViewById(R.id.edt_input);
        input.setText("Beautiful");
        detail.findViewById(R.id.iv_send).performClick();
        // The comment is first awaited in the Moment record and then in the screen's comment list.
        assertTrue("comment not kept", Backend.await(() -> m.comments.size() == 1, 5));
        RecyclerView comments = detail.findViewById(R.id.rv_comment_list);
        assertTrue(Backend.await(() -> comments.getAdapter().getItemCount() == 1, 5));
        layout(comments);
        // Tapping a comment prefills the input with "@" and the commenter's nickname, here the
        // reader's own, "Detail Reader".
        row(comments, 0).performClick();
        assertEquals("@Detail Reader:", input.getText().toString());
        // append keeps the "@" prefix. The reply's replyTo must equal the first comment's
        // commentId.
        input.append("thanks");
        detail.findViewById(R.id.iv_send).performClick();
        assertTrue("reply not kept", Backend.await(() -> m.comments.size() == 2, 5));
        assertEquals(m.comments.get(0).getLongValue("commentId"), m.comments.get(1).getLongValue("replyTo"));
        assertTrue(Backend.await(() -> comments.getAdapter().getItemCount() == 2, 5));
    }

    @Test
    public void theAuthorIsFollowedFromTheMoment() throws Exception {
        BackendState.Moment m = state.addMoment(author, "Follow from here", "moment/here.jpg", "", 0, 0);
        // Removing any earlier follow makes the button start on the follow text.
        me.follows.remove(author.ssId);
        RahaDynamicDetailActivity detail = openDetail(m);
        assertEquals(detail.getString(R.string.follow), text(detail.findViewById(android.R.id.content), R.id.tv_follow));
        detail.findViewById(R.id.tv_follow).performClick();
        assertTrue("not followed", Backend.await(() -> me.follows.contains(author.ssId), 5));
        // unFlollow is the string resource's name as the app spells it.
        assertTrue(Backend.await(() -> text(detail.findViewById(android.R.id.content), R.id.tv_follow)
                .equals(detail.getString(R.string.unFlollow)), 5));
    }

    @Test
    public void aCommentsReportNamesItsAuthor() throws Exception {
        // The reader owns this moment, but the comment is the author's, so the report must name
        // the comment's author, not the moment's owner.
        BackendState.Moment m = state.addMoment(me, "Report a comment", "moment/report.jpg", "", 0, 0);
        // The comment is built by hand with the fields the records use. replyTo is 0 rather than
        // another comment's id.
        JSONObject c = new JSONObject();
        c.put("commentId", 880061L);
        c.put("ssId", author.ssId);
        c.put("nickNameCut", author.nickname);
        c.put("info", "Rude words");
        c.put("replyTo", 0L);
        m.comments.add(c);
        RahaDynamicDetailActivity detail = openDetail(m);
        RecyclerView comments = detail.findViewById(R.id.rv_comment_list);
        assertTrue(Backend.await(() -> comments.getAdapter().getItemCount() == 1, 5));
        layout(comments);
        row(comments, 0).findViewById(R.id.iv_comment_report).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RaFeedbackNewActivity.class.getName(), next.getComponent().getClassName());
        // The feedback screen receives the comment author's ssId in the userzonessid extra.
        assertEquals(author.ssId, next.getLongExtra("userzonessid", 0));
    }

    @Test
    public void aCommentOnAMomentDeletedMeanwhileFails() throws Exception {
        BackendState.Moment m = state.addMoment(author, "Going away", "moment/away.jpg", "", 0, 0);
        RahaDynamicDetailActivity detail = openDetail(m);
        // The moment is removed after the screen has loaded it, so the comment request fails with
        // "comment error" and nothing is added to the record.
        state.moments.remove(m);
        ((EditText) detail.findViewById(R.id.edt_input)).setText("Hello?");
        detail.findViewById(R.id.iv_send).performClick();
        assertTrue(Backend.await(() -> "comment error".equals(toast()), 5));
        assertTrue(m.comments.isEmpty());
    }
}
