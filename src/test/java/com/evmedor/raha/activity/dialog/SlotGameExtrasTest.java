/*
 * Robolectric tests that enter a room with a chosen coin balance, open the fruit slot dialog and
 * drive its task, ranking and records dialogs. They check the balance kept in the backend state
 * and the toasts shown. Rounds are written straight into the state's slotRecords under the
 * player's ssId, so the tasks and lists have something to count. The slot field is set by open;
 * after each test it is dismissed if set, and then the room is left.
 */
package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The slot game's extras from its dialog: the tasks (the help fund below 100 coins, the compensation for a day's
 * loss), the winners' ranking and the player's records; a claim with nothing to claim.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlotGameExtrasTest {

    /**
     * Stays null if a test fails before the dialog shows, which the after hook checks before
     * dismissing.
     */
    private SlotGameDialog slot;

    @After
    public void close() throws Exception {
        if (slot != null) slot.dismiss();
        RoomGames.leave();
    }

    private BackendState.User open(String mobile, long coins) throws Exception {
        RoomGames.open(RoomGames.enter(mobile, coins), "Fruit slot");
        slot = RoomGames.shown(SlotGameDialog.class);
        // Returns the state's own user object, whose coin field the tests watch change as the
        // backend pays out.
        return Backend.start().getState().find(mobile);
    }

    /** A round the player lost today (its bet and result as the stand-in keeps them). */
    private static void lostToday(BackendState.User u, long bet) throws Exception {
        BackendState st = Backend.start().getState();
        JSONObject round = new JSONObject();
        round.put("roundId", 1L);
        // addDate is the current time, which places the round within today.
        round.put("addDate", System.currentTimeMillis());
        round.put("icon", "slot/cherry.png");
        round.put("configIconV2", "slot/cherry.png");
        round.put("betList", new ArrayList<>());
        round.put("bet", bet);
        // A result of 0 means nothing came back, so the whole bet counts as the day's loss.
        round.put("result", 0L);
        // The state is locked while its record list changes. Inserting at index 0 makes this the
        // newest round.
        synchronized (st) {
            st.slotRecords.computeIfAbsent(u.ssId, k -> new ArrayList<>()).add(0, round);
        }
    }

    /** The task's GO button, once shown: the row whose title is this text. */
    private static View go(Dialog tasks, String title) throws Exception {
        View[] found = new View[1];
        assertTrue("no GO for " + title, Backend.await(() -> {
            // Each row of taskParentLL is scanned, with the row's last child taken as its GO
            // button. A later matching row overwrites an earlier one, and the wait ends only once
            // a visible button is found.
            ViewGroup list = tasks.findViewById(R.id.taskParentLL);
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                View button = row.getChildAt(row.getChildCount() - 1);
                if (RoomGames.texts(row).contains(title) && button.getVisibility() == View.VISIBLE) found[0] = button;
            }
            return found[0] != null;
        }, 10));
        return found[0];
    }

    @Test
    public void theTasksPayTheHelpFundAndTheCompensation() throws Exception {
        // The player starts with 50 coins, below the 100 that the help fund asks for, and with a
        // 6000 loss recorded for today.
        BackendState.User me = open("966522000701", 50);
        lostToday(me, 6000);
        slot.findViewById(R.id.ll_task).performClick();
        SlotGameTasksDialog tasks = RoomGames.shown(SlotGameTasksDialog.class);
        go(tasks, tasks.getContext().getString(R.string.dialog_title_help_diamonds)).performClick();
        // The help fund pays 200 here, taking the balance from 50 to 250.
        assertTrue(Backend.await(() -> me.coin == 250, 5));
        assertTrue(Backend.await(() -> "success".equals(Screens.toast()), 5));
        go(tasks, tasks.getContext().getString(R.string.dialog_title_Compensation_diamonds)).performClick();
        // Compensation for the 6000 lost pays 600 here, taking the balance from 250 to 850.
        assertTrue(Backend.await(() -> me.coin == 850, 5));
    }

    @Test
    public void aClaimWithNothingToClaimFails() throws Exception {
        BackendState.User me = open("966522000702", 50);
        slot.findViewById(R.id.ll_task).performClick();
        SlotGameTasksDialog tasks = RoomGames.shown(SlotGameTasksDialog.class);
        View help = go(tasks, tasks.getContext().getString(R.string.dialog_title_help_diamonds));
        help.performClick();
        assertTrue(Backend.await(() -> me.coin == 250, 5));
        assertTrue(Backend.await(() -> "success".equals(Screens.toast()), 5));
        help.performClick(); // the button stays until the list refreshes; the fund is paid once a day
        // The second claim must answer with the fail2 toast and leave the balance at 250.
        assertTrue(Backend.await(() -> "fail2".equals(Screens.toast()), 5));
        assertEquals(250, me.coin);
    }

    @Test
    public void theRankingAndTheRecordsListThePlayersRounds() throws Exception {
        // A zero balance keeps the help fund and the bets out of this test; only the inserted
        // round matters.
        BackendState.User me = open("966522000703", 0);
        BackendState st = Backend.start().getState();
        JSONObject won = new JSONObject();
        won.put("roundId", 2L);
        won.put("addDate", System.currentTimeMillis());
        won.put("icon", "slot/star.png");
        won.put("configIconV2", "slot/star.png");
        won.put("betList", new ArrayList<>());
        won.put("bet", 100L);
        // A 4000000 win on a 100 bet, which the ranking is expected to put first and the records
        // to show in their first row.
        won.put("result", 4000000L);
        synchronized (st) {
            st.slotRecords.computeIfAbsent(me.ssId, k -> new ArrayList<>()).add(0, won);
        }
        slot.findViewById(R.id.ll_rank).performClick();
        SlotGameRanksDialog ranks = RoomGames.shown(SlotGameRanksDialog.class);
        RecyclerView rankList = ranks.findViewById(R.id.rankList);
        // Polls until the ranking list has rows and its first row's texts include the player's
        // nickname.
        assertTrue("not first in the ranking", Backend.await(() -> rankList.getChildCount() > 0
                && RoomGames.texts(rankList.getChildAt(0)).contains(me.nickname), 10));
        ranks.dismiss();
        slot.findViewById(R.id.tv_record).performClick();
        SlotDataDialog records = RoomGames.shown(SlotDataDialog.class);
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        // The records list must show the inserted round in its first row, found by the 4000000 in
        // its texts.
        assertTrue("the round is not in the records", Backend.await(() -> rows.getChildCount() > 0
                && RoomGames.texts(rows.getChildAt(0)).contains("4000000"), 10));
        records.dismiss();
    }
}
