/*
 * Checks the event detail screen and the background picker. Each screen is opened by letting a
 * plain Robolectric activity start it, then handing the intent it started to Screens.open. The
 * subscribe test goes in through a room: RoomJoinHelper.enterRoom starts the room screen, the test
 * searches the room's view tree for a visible poster cover, and clicking that cover gives the
 * detail's intent. Counts, subscriber names and toasts are read after each click, either after a
 * fixed pause or after awaiting a condition. The shared Screens holds what each test opens and is
 * closed after each test.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.ViewTree;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * An event's detail, opened from the event's card in its room's chat: its card and subscribers, subscribing
 * and cancelling, going to its room; an event that is over (opened as its system message opens it) can't be
 * subscribed to; an event's preset background, picked, goes back to whoever opened the picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventDetailTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own Screens,
     * and close() closes it.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** The room screen, entered through the app's own join path as a room tile does. */
    private RaGroupKRoomActivity enterRoom(String crId) throws Exception {
        // A plain activity set up only to act as the caller whose started intents are captured.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.evmedor.raha.utils.RoomJoinHelper.enterRoom(from, crId);
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] next = {null};
        // Joining starts the room later, so the test waits up to 15 for a started intent.
        assertTrue(Backend.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 15));
        return screens.open(RaGroupKRoomActivity.class, next[0], 0);
    }

    /** The first visible view of that id under the root. */
    private static android.view.View shown(android.view.View root, int id) {
        // Depth-first, children in index order: returns the root if it has the id and is shown,
        // else the first such view below it, else null.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // isShown is false if the view or any of its ancestors is not visible, so hidden views
        // that share the id are skipped.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View v = shown(((android.view.ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The event's screen, as RaActivitiesDetailActivity.start(context, posterId) opens it. */
    private RaActivitiesDetailActivity event(long posterId) throws InterruptedException {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RaActivitiesDetailActivity.start(from, posterId);
        // The intent is read from the caller's shadow, so the test uses exactly the extras that
        // start put in.
        Intent next = shadowOf(from).getNextStartedActivity();
        return screens.open(RaActivitiesDetailActivity.class, next);
    }

    private static String text(RaActivitiesDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void subscribeCancelAndGoToTheEventsRoom() throws Exception {
        // Each test adds its own user and signs in before any screen opens.
        Backend.start().getState().addUser("965518000801", "123456", "Event Fan", 1, 0);
        Backend.signIn("965518000801", "123456");
        RaGroupKRoomActivity room = enterRoom("200001");
        android.view.View[] card = {null};
        // The chat fills in after the room opens, so the test waits up to 10 for a visible poster
        // cover.
        assertTrue("no event card in the room's chat",
                Backend.await(() -> (card[0] = shown(room.getWindow().getDecorView(), R.id.iv_poster_cover)) != null, 10));
        card[0].performClick();
        // The intent is read right after the click with no wait, so the card starts the detail
        // directly.
        Intent detail = shadowOf(room).getNextStartedActivity();
        assertEquals(RaActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
        RaActivitiesDetailActivity a = screens.open(RaActivitiesDetailActivity.class, detail);
        assertEquals("Poetry night", text(a, R.id.cardTitleTV));
        assertEquals("Room ID:200001", text(a, R.id.cardRoomTV));
        // One subscriber before this user subscribes.
        assertEquals("1", text(a, R.id.subscribeTimesTV));

        a.findViewById(R.id.subscribeLL).performClick();
        // A fixed two-second pause for the subscribe call, then the toast, the count rising from 1
        // to 2 and this user's name in the list.
        Backend.await(() -> false, 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.subscribed_activity_successfully), toast());
        assertEquals("2", text(a, R.id.subscribeTimesTV));
        assertTrue(ViewTree.dump(a.findViewById(R.id.subscriberList)).contains("Event Fan"));

        // The same button, clicked again while subscribed, cancels and brings the count back to 1.
        a.findViewById(R.id.subscribeLL).performClick();
        Backend.await(() -> false, 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.succeeded_in_cancel_subscription), toast());
        assertEquals("1", text(a, R.id.subscribeTimesTV));

        a.findViewById(R.id.enterRoomLL).performClick();
        Intent[] next = {null};
        // Going to the room is awaited, since the intent is not read straight after the click.
        assertTrue(Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10));
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // The room screen is told which room through the chatroomid extra.
        assertEquals("200001", next[0].getStringExtra("chatroomid"));
    }

    @Test
    public void anEventThatIsOverCantBeSubscribedTo() throws Exception {
        Backend.start().getState().addUser("965518000802", "123456", "Event Latecomer", 1, 0);
        Backend.signIn("965518000802", "123456");
        // Poster 2 is the event that is over in the backend's data; it is opened directly, as its
        // system message opens it.
        RaActivitiesDetailActivity a = event(2);
        assertEquals("Ludo cup", text(a, R.id.cardTitleTV));
        a.findViewById(R.id.subscribeLL).performClick();
        Backend.await(() -> false, 2);
        // No toast at all and a count still at 0 show that the click did nothing.
        assertEquals(null, ShadowToast.getLatestToast());
        assertEquals("0", text(a, R.id.subscribeTimesTV));
    }

    @Test
    public void aPresetBackgroundGoesBackToWhoOpenedThePicker() throws Exception {
        Backend.start().getState().addUser("965518000803", "123456", "Event Maker", 1, 0);
        Backend.signIn("965518000803", "123456");
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String[] chosen = {null};
        // The picked image's url comes back through this callback, not through an activity result.
        RaActivitiesSelectBgActivity.start(from, imgUrl -> chosen[0] = imgUrl);
        RaActivitiesSelectBgActivity a = screens.open(RaActivitiesSelectBgActivity.class, Screens.next(from));
        androidx.recyclerview.widget.RecyclerView bgs = a.findViewById(R.id.bgList);
        bgs.measure(0, 0);
        // Laid out at full screen size so that a view holder exists for position 0.
        bgs.layout(0, 0, 720, 1280);
        bgs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("poster/bg1.png", chosen[0]);
        // Picking also finishes the picker.
        assertTrue(a.isFinishing());
    }
}
