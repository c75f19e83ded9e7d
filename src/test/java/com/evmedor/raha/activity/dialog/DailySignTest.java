/*
 * Drives the daily sign-in dialog that the home tab opens by itself, under Robolectric. Each test
 * signs up a fresh account with 50 coins and gets the dialog through homeSignIn. It then taps the
 * check-in button and checks the screen, the account's coin balance and the signIns record in the
 * backend state. The record is a long array: index 0 is 1 after a first sign-in, and index 1 is
 * set to today's epoch day to mark today as already taken. The @After hook closes every screen, so
 * each test starts with no leftover activity or dialog.
 */
package com.evmedor.raha.activity.dialog;

import static com.evmedor.raha.activity.ProfileScreens.dialog;
import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.host.Backend.passReview;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ProfileScreens;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * The daily sign-in the home tab offers while today's is still to take: signing in gives the day's reward
 * (coins kept by the stand-in) and shows it; a second sign-in the same day is refused by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailySignTest {

    @After
    public void close() {
        ProfileScreens.closeAll();
    }

    /** The sign-in the home tab opened by itself. */
    private static DailySignDialog homeSignIn() throws Exception {
        // Called before the home tab is opened, so it is already in effect when the screen first
        // loads.
        passReview();
        open(RaMainTabNewActivity.class);
        // Earlier dialogs stay in the shown-dialogs list after they close, so only a
        // DailySignDialog that is still showing counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DailySignDialog && d.isShowing()) {
                return (DailySignDialog) d;
            }
        }
        // Failing here with a message keeps a missing dialog from turning into a null pointer
        // inside the test.
        throw new AssertionError("the home tab offered no sign-in");
    }

    @Test
    public void signingInGivesTheDaysReward() throws Exception {
        BackendState.User me = signUp("965525000801", "Signs In", 1, 50);
        DailySignDialog sign = homeSignIn();
        // The sign-in grid must hold exactly six day entries.
        assertEquals(6, ((GridView) sign.findViewById(R.id.gv_daily_sign)).getAdapter().getCount());
        assertEquals("Treasure chest: 200 coins", text(sign.getWindow().getDecorView(), R.id.tvChestName));
        tap(sign.findViewById(R.id.ivCheckIn));
        // The reward dialog replaces the sign-in one, so the wait needs both: the sign dialog gone
        // and a different dialog current.
        assertTrue(Backend.await(() -> !sign.isShowing() && dialog() != sign, 5));
        Dialog reward = dialog();
        assertNotNull(reward.findViewById(R.id.tvRewardName1));
        assertEquals("10 coins", text(reward.getWindow().getDecorView(), R.id.tvRewardName1));
        // 50 starting coins plus the 10-coin reward shown above gives 60.
        assertEquals(60, me.coin);
        // The first sign-in leaves index 0 of the record at 1.
        assertEquals(1, state().signIns.get(me.ssId)[0]);
        tap(reward.findViewById(R.id.tvConfirm));
        assertFalse(reward.isShowing());
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() throws Exception {
        BackendState.User me = signUp("965525000802", "Signed Elsewhere", 1, 50);
        DailySignDialog sign = homeSignIn();
        // today's sign-in is taken meanwhile (on another device): the stand-in refuses this one
        long[] signed = {3, LocalDate.now().toEpochDay()};
        state().signIns.put(me.ssId, signed);
        tap(sign.findViewById(R.id.ivCheckIn));
        // no reward: the sign-in stays, reloaded as taken
        android.widget.ImageView button = sign.findViewById(R.id.ivCheckIn);
        // Rather than a reward dialog, the check-in button reloads with the checked-today image,
        // found by the resource id its drawable was created from.
        assertTrue(Backend.await(() -> org.robolectric.Shadows.shadowOf(button.getDrawable()).getCreatedFromResId()
                == R.drawable.img_sign_today_checked_button, 5));
        assertTrue(sign.isShowing());
        // Coins stay at 50, and the planted record is still {3, today}, so the refused attempt
        // neither pays nor counts.
        assertEquals(50, me.coin);
        assertArrayEquals(new long[]{3, LocalDate.now().toEpochDay()}, state().signIns.get(me.ssId));
    }
}
