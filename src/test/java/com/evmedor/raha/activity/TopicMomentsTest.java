/*
 * Checks the screens listing a topic's moments. Before each test, two users are added to the
 * backend state once, and the reader is signed in. travel() looks up the Travel topic's id by
 * name. Each test adds an author's moment tagged with that id. It then either taps the tag in the
 * moment feed or opens the topic tab, and checks the started RahaTopicMomentListActivity intent
 * and its content.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.MomentScreens.layout;
import static com.evmedor.raha.activity.MomentScreens.row;
import static com.evmedor.raha.activity.MomentScreens.text;
import static com.evmedor.raha.host.Backend.passReview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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

/** A topic's moments, opened from a moment's topic tag in the feed, and the topic tab that lists the used topics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicMomentsTest {
    /**
     * Opens and tracks each test's activities; close() shuts them after the test.
     */
    private final Screens screens = new Screens();
    private BackendState state;
    private BackendState.User author;

    @Before
    public void signIn() throws Exception {
        state = Backend.start().getState();
        // The users are added only when missing, since the state may already hold them from an
        // earlier test.
        if (state.find("965528000021") == null) {
            state.addUser("965528000021", "123456", "Topic Reader", 1, 100);
            state.addUser("965528000022", "123456", "Topic Author", 2, 100);
        }
        author = state.find("965528000022");
        Backend.signIn("965528000021", "123456");
        passReview();
    }

    @After
    public void close() {
        screens.close();
    }

    private long travel() {
        // Throws NoSuchElementException if no topic is named exactly Travel.
        return state.topics.entrySet().stream().filter(t -> t.getValue().equals("Travel")).findFirst().get().getKey();
    }

    @Test
    public void aMomentsTopicTagOpensTheTopicsMoments() throws Exception {
        long travel = travel();
        // The topic is attached after the moment is created, so the feed loads it tagged.
        state.addMoment(author, "Mountains", "moment/mountains.jpg", "", 0, 0).topicIds.add(travel);
        RaMainTabNewActivity tabs = screens.open(RaMainTabNewActivity.class, null, 1);
        tabs.findViewById(R.id.tv_main_tab_moment).performClick();
        // The feed view is awaited first, then its items, since both load after the tab is tapped.
        Backend.await(() -> tabs.findViewById(R.id.rvMoment) != null, 5);
        RecyclerView feed = tabs.findViewById(R.id.rvMoment);
        Backend.await(() -> feed.getAdapter().getItemCount() > 0, 5);
        // The list is laid out before row() reads a row from it.
        layout(feed);
        ViewGroup tags = row(feed, 0).findViewById(R.id.flow_layout);
        // The moment has one topic, so the first tag is Travel.
        tags.getChildAt(0).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RahaTopicMomentListActivity.class.getName(), next.getComponent().getClassName());

        RahaTopicMomentListActivity topic = screens.open(RahaTopicMomentListActivity.class, next, 1);
        assertEquals("Travel", text(topic.findViewById(android.R.id.content), R.id.tv_title));
        RecyclerView list = topic.findViewById(R.id.rvMoment);
        // The count covers every Travel moment in the state, including those added by other tests.
        // The list is expected to show at most 10, so 12 such moments would give 10 rows.
        long count = state.moments.stream().filter(m -> m.topicIds.contains(travel)).count();
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == Math.min(count, 10), 5));
        layout(list);
        assertEquals("Mountains", text(row(list, 0), R.id.tv_describe));
    }

    @Test
    public void theTopicTabListsTheUsedTopicsAndOpensOne() throws Exception {
        long travel = travel();
        state.addMoment(author, "Lake", "moment/lake.jpg", "", 0, 0).topicIds.add(travel);
        RahaTabTopicActivity tab = screens.open(RahaTabTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RahaTabTopicActivity.class), 1);
        RecyclerView list = tab.findViewById(R.id.topic_recycleView);
        assertTrue(Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5));
        layout(list);
        // Scans every row; travelRow keeps the last match and stays -1 if none is found.
        int travelRow = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.topicName).equals("#Travel")) {
                travelRow = i;
            }
        }
        assertTrue("no #Travel row", travelRow >= 0);
        RecyclerView photos = row(list, travelRow).findViewById(R.id.inner_recycleView);
        // The Travel row is expected to carry the tagged moments' photos.
        assertTrue(photos.getAdapter().getItemCount() > 0);
        row(list, travelRow).findViewById(R.id.topic_jump).performClick();
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(RahaTopicMomentListActivity.class.getName(), next.getComponent().getClassName());
        // param1 carries the topic id, and 0 is the default if it is missing.
        assertEquals(travel, next.getLongExtra("param1", 0));
    }
}
