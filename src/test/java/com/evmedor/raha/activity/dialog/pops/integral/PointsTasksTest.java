/*
 * Robolectric tests of the points flow: the home check-in popups, the points tasks dialog and its
 * reward boxes. home passes review and opens the main tab screen, which shows the daily check-in
 * popup, and keeps that activity in tabs. tasks builds IntegralTaskDialog on tabs directly and
 * waits for it to load. task lays out the dialog's list by hand and finds a task's claim view by
 * its name. popup polls Robolectric's shown dialogs for a showing dialog of a given class. The
 * point figures traced here are 5 for a check-in, and 15 after the "Check in today" task is
 * claimed as well.
 */
package com.evmedor.raha.activity.dialog.pops.integral;

import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.host.Backend.passReview;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ProfileScreens;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.dialog.RoomGames;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The daily check-in from the home popup (then the day's boxes), and the points tasks (the room's side menu opens
 * them): a finished task's points open a box with a prize drawn by the stand-in; too few points, a task no longer
 * finished and a second check-in the same day are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PointsTasksTest {

    /**
     * Set by home. tasks() builds its dialog on it, so home must run first.
     */
    private RaMainTabNewActivity tabs;

    @After
    public void close() {
        ProfileScreens.closeAll();
    }

    private static Dialog popup(Class<?> kind) throws InterruptedException {
        // A one-element array, so the polling lambda can hand back the dialog it finds.
        Dialog[] found = {null};
        assertTrue("no " + kind.getSimpleName(), Backend.await(() -> {
            // The loop doesn't stop at the first match, so when several showing dialogs are of
            // that class the later one in the list is returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && kind.isInstance(d)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 5));
        return found[0];
    }

    private void home() throws Exception {
        passReview();
        tabs = open(RaMainTabNewActivity.class);
    }

    /** The points tasks, as the room's menu opens them (its points item). */
    private IntegralTaskDialog tasks() throws Exception {
        IntegralTaskDialog dialog = new IntegralTaskDialog(tabs);
        dialog.show();
        // The condition is never true, so this simply waits the full second for the dialog's
        // requests to complete. The false result is ignored.
        Backend.await(() -> false, 1);
        return dialog;
    }

    /** The task row of that name in the points tasks. */
    private static View task(IntegralTaskDialog dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.treasureBoxRV);
        // RecyclerView creates no child rows until it is measured and laid out. The list gets a
        // fixed 720-pixel width and a height measured with no limit, then is laid out 1000 pixels
        // tall. Only rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Each row holds the task name in its second child and the tappable claim view in its
            // third.
            if (((android.widget.TextView) row.getChildAt(1)).getText().toString().equals(name)) {
                return row.getChildAt(2);
            }
        }
        throw new AssertionError("no task " + name);
    }

    @Test
    public void theRoomsSideMenuOpensThePointsTasks() throws Exception {
        RaGroupKRoomActivity room = RoomGames.enter("965525001005", 0);
        try {
            // The side menu's points item is the last child of its first column.
            ViewGroup column = (ViewGroup) room.roomMenuView.getChildAt(0);
            tap(column.getChildAt(column.getChildCount() - 1));
            Dialog dialog = popup(IntegralTaskDialog.class);
            RecyclerView tasks = dialog.findViewById(R.id.treasureBoxRV);
            // The dialog loads its task list asynchronously. The test waits for exactly three
            // tasks before checking in.
            assertTrue("no tasks", Backend.await(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 3, 5));
            tap(dialog.findViewById(R.id.checkedInTV));
            // A check-in brings the points from 0 to 5.
            assertTrue(Backend.await(() -> text(dialog.getWindow().getDecorView(), R.id.myIntegralVal1TV).equals("5"), 5));
        } finally {
            RoomGames.leave();
        }
    }

    @Test
    public void theHomeCheckInFallsShortOfTheFirstBox() throws Exception {
        BackendState.User me = signUp("965525001001", "Checks In", 1, 0);
        home();
        // Opening the main tab screen shows the daily check-in popup without any tap.
        Dialog checkIn = popup(DailyCheckInDialog.class);
        tap(checkIn.findViewById(R.id.confirmTV));
        Dialog after = popup(IntegralCheckInDialog.class);
        // The check-in's 5 points are also the user's whole total, which falls short of the first
        // box. Confirming gives the low-points toast and no coins.
        assertTrue(Backend.await(() -> text(after.getWindow().getDecorView(), R.id.integralValTV).equals("5"), 5));
        assertEquals("5", text(after.getWindow().getDecorView(), R.id.myIntegralValTV));
        tap(after.findViewById(R.id.confirmTV));
        assertTrue(Backend.await(() -> tabs.getString(R.string.low_integral_text).equals(toast()), 5));
        assertEquals(0, me.coin);
    }

    @Test
    public void aFinishedTasksPointsOpenABoxWithAPrize() throws Exception {
        BackendState.User me = signUp("965525001002", "Task Doer", 1, 0);
        home();
        IntegralTaskDialog dialog = tasks();
        tap(dialog.findViewById(R.id.checkedInTV));
        assertTrue(Backend.await(() -> text(dialog.getWindow().getDecorView(), R.id.myIntegralVal1TV).equals("5"), 5));
        tap(task(dialog, "Check in today"));
        // Claiming the task adds 10 points to the check-in's 5, so the total reads 15.
        assertTrue(Backend.await(() -> text(dialog.getWindow().getDecorView(), R.id.myIntegralVal1TV).equals("15"), 5));
        ViewGroup boxes = dialog.findViewById(R.id.tbpv);
        tap(boxes.getChildAt(0));
        Dialog prize = popup(TreasureBoxRewardDialog.class);
        String name = text(prize.getWindow().getDecorView(), R.id.giftNameTV);
        String value = text(prize.getWindow().getDecorView(), R.id.giftValTV);
        assertTrue(name, name.toLowerCase().endsWith("coin bag"));
        // The user started with 0 coins, so the prize value shown must equal the new balance.
        assertEquals(Long.parseLong(value), me.coin);
    }

    @Test
    public void aTaskNoLongerFinishedIsNotPaid() throws Exception {
        BackendState.User me = signUp("965525001003", "Unfollows", 1, 0);
        me.follows.add(100001L);
        home();
        IntegralTaskDialog dialog = tasks();
        // The claim view is found while the follow still exists. The follow is then removed before
        // the tap, so the claim is checked against the changed record and refused.
        View claim = task(dialog, "Follow someone");
        me.follows.clear();
        tap(claim);
        assertTrue(Backend.await(() -> tabs.getString(R.string.task_isnt_finished).equals(toast()), 5));
        // The refused claim leaves the points at 0.
        assertEquals("0", text(dialog.getWindow().getDecorView(), R.id.myIntegralVal1TV));
    }

    @Test
    public void aSecondCheckInTheSameDayIsRefused() throws Exception {
        signUp("965525001004", "Checks Twice", 1, 0);
        home();
        Dialog checkIn = popup(DailyCheckInDialog.class);
        IntegralTaskDialog dialog = tasks();
        // The check-in is made from the tasks dialog first. The button becomes disabled once the
        // check-in is recorded.
        tap(dialog.findViewById(R.id.checkedInTV));
        assertTrue(Backend.await(() -> !dialog.findViewById(R.id.checkedInTV).isEnabled(), 5));
        tap(checkIn.findViewById(R.id.confirmTV));
        // The home popup's later check-in is then refused, and its toast shows the error text
        // exactly as "error:3".
        assertTrue(Backend.await(() -> "error:3".equals(toast()), 5));
    }
}
