/*
 * Exercises sending a gift on a video moment through the page's gift dialog, checking both the
 * screen and the backend state that Backend.start returns. Each test seeds users and a moment into
 * that state and signs in. giftsOf then builds RaVideoHomePageActivity from a feed-style row,
 * waits for the author's name, and opens the gift dialog. The test taps send and reads back the
 * recorded gift, the coin and charm figures, the toast and the count. The controller field is
 * shared with close, which tears the page down after each test.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.MomentScreens.text;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.DynamicListDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A gift on a video moment, from its page's gift button (PrivateGiftDialog of type 1, SEND_GIFT_URL). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoMomentGiftTest {
    /**
     * Set by giftsOf so close can tear down the page a test built; it stays null when a test fails
     * before the page opens.
     */
    private ActivityController<RaVideoHomePageActivity> controller;

    @After
    public void close() throws Exception {
        if (controller != null) {
            // The backend is settled first, then the activity is walked down through pause, stop
            // and destroy in lifecycle order.
            Backend.settle();
            controller.pause().stop().destroy();
        }
    }

    /** The moment's page as the feed opens it, its gift dialog opened from the gift button once its gifts loaded. */
    private Dialog giftsOf(BackendState.Moment m) throws Exception {
        // Only the work id, author ssId and video path are filled in. The page loads the nickname
        // and other details from the backend, which is what the wait below checks.
        DynamicListDomain row = new DynamicListDomain();
        row.setWorkId(m.workId);
        row.setSsId(m.author.ssId);
        row.setWorkVideo(m.workVideo);
        controller = Robolectric.buildActivity(RaVideoHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaVideoHomePageActivity.class).putExtra("dynamicListDomain", row)).setup();
        RaVideoHomePageActivity a = controller.get();
        // Waiting for the author's nickname makes sure the page's data has arrived before the gift
        // button is pressed. After 5 seconds the await gives up and the assertion fails.
        assertTrue(Backend.await(() -> text(a.findViewById(android.R.id.content), R.id.tv_nickname).equals(m.author.nickname), 5));
        a.findViewById(R.id.ll_give_gift).performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, here the one the
        // gift button just opened.
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertTrue(gifts.isShowing());
        // Settling after the dialog shows lets its gift list load, so the send button acts on a
        // listed gift.
        Backend.settle();
        return gifts;
    }

    @Test
    public void aGiftOnAVideoGoesToItsAuthorAndCounts() throws Exception {
        // This is the same state the app's backend calls work on, so the test can seed it here and
        // later read back what the send changed.
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965521000951", "123456", "Video Giver", 1, 100);
        BackendState.User author = st.addUser("965521000952", "123456", "Video Maker", 2, 0);
        Backend.signIn("965521000951", "123456");
        BackendState.Moment m = st.addMoment(author, "Watch this", "", "moment/watch.mp4", 0, 8000);
        Dialog gifts = giftsOf(m);
        // the first gift of the list (a rose, 10 coins)
        gifts.findViewById(R.id.btn_sendGift).performClick();
        // m.gifts grows by one entry per gift, and element 0 of that entry is the giver's ssId,
        // checked next.
        assertTrue("not given", Backend.await(() -> m.gifts.size() == 1, 5));
        assertEquals(me.ssId, m.gifts.get(0)[0]);
        // The giver was added with 100 as the last figure. A 10-coin gift leaves 90 and adds the
        // same 10 to the author's charm.
        assertEquals(90, me.coin);
        assertEquals(10, author.charmNum);
        RaVideoHomePageActivity a = controller.get();
        // The success toast and a count of "1" show that the page acted on the backend's answer,
        // beyond the state changing.
        assertTrue(Backend.await(() -> a.getString(R.string.send_success).equals(toast()), 5));
        assertEquals("1", text(a.findViewById(android.R.id.content), R.id.tv_gift_count));
    }

    @Test
    public void aGiftOnOnesOwnVideoIsRefused() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965521000953", "123456", "Own Video", 1, 100);
        Backend.signIn("965521000953", "123456");
        // The moment's author is the signed-in user, so the send must be turned away.
        BackendState.Moment m = st.addMoment(me, "Mine", "", "moment/mine.mp4", 0, 8000);
        giftsOf(m).findViewById(R.id.btn_sendGift).performClick();
        RaVideoHomePageActivity a = controller.get();
        assertTrue(Backend.await(() -> a.getString(R.string.text_send_gift_to_myself).equals(toast()), 5));
        // No gift is recorded and the balance stays at 100, so a refused send takes no coins.
        assertEquals(0, m.gifts.size());
        assertEquals(100, me.coin);
    }
}
