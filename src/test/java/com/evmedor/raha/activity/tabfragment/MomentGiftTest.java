/*
 * Checks a gift sent from a row's gift button on the moments feed. The test makes a giver with 100
 * coins and an author, signs in, passes review and adds the author's moment. It then opens the tab
 * as the feed tests do and sends the gift dialog's first gift. Afterwards it checks the moment's
 * gift list, the giver's coins, the author's charm and the success toast.
 */
package com.evmedor.raha.activity.tabfragment;

import static com.evmedor.raha.activity.MomentScreens.layout;
import static com.evmedor.raha.activity.MomentScreens.row;
import static com.evmedor.raha.host.Backend.passReview;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.MediaUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A gift on a moment, from the moments feed's gift button: the coins to its author's charm, the moment keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MomentGiftTest {
    /**
     * Kept in a field so close can tear the activity down even when the test fails.
     */
    private ActivityController<RaMainTabNewActivity> controller;

    @After
    public void close() {
        MediaUtils.getInstance().stop();
        Sheng.getRoomTempCache().setRoomId(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aGiftOnAMomentGoesToItsAuthor() throws Exception {
        BackendState st = Backend.start().getState();
        // Starting from 100 coins, a gift of 10 leaves exactly 90.
        BackendState.User me = st.addUser("965521000901", "123456", "Moment Giver", 1, 100);
        BackendState.User author = st.addUser("965521000902", "123456", "Moment Author", 2, 0);
        Backend.signIn("965521000901", "123456");
        passReview();
        BackendState.Moment m = st.addMoment(author, "A gift for this one", "moment/gift.jpg", "", 0, 0);
        controller = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        // The condition is never true, so this waits the full limit and lets the start's requests
        // settle before the tab is tapped.
        Backend.await(() -> false, 1);
        controller.get().findViewById(R.id.tv_main_tab_moment).performClick();
        assertTrue(Backend.await(() -> controller.get().findViewById(R.id.rvMoment) != null, 5));
        RecyclerView list = controller.get().findViewById(R.id.rvMoment);
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() > 0, 5));
        // The row views exist only after this layout, so row() can find the gift button.
        layout(list);
        row(list, 0).findViewById(R.id.ll_gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        assertTrue(gifts.isShowing());
        // Waits the full limit so the dialog's gift list can load before sending.
        Backend.await(() -> false, 1);
        // the first gift of the list (a rose, 10 coins)
        gifts.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("not given", Backend.await(() -> m.gifts.size() == 1, 5));
        // Each gift entry is an array whose first element is the giver's ssId.
        assertEquals(me.ssId, m.gifts.get(0)[0]);
        assertEquals(90, me.coin);
        // The author's charm grows by the gift's 10 coins.
        assertEquals(10, author.charmNum);
        assertTrue(Backend.await(() -> controller.get().getString(R.string.send_success).equals(toast()), 5));
    }
}
