package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog;
import com.evmedor.raha.activity.dialog.GiftBoxAwardDialog2;
import com.evmedor.raha.activity.dialog.RocketGiftBoxDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.GiftBoardDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The room's rocket from its side-column entry: a stage filled by the room's gifts, its launch's prize into the bag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomRocketTest {
    @Rule
    public final GiftRoom g = new GiftRoom();
    private BackendState st;

    @Before
    public void newRocket() throws Exception {
        st = Backend.start().getState();
        // a new rocket for the room
        st.rockets.remove(g.room.crId);
        st.rocketGivers.remove(g.room.crId);
    }

    @After
    public void noRocket() {
        st.rockets.remove(g.room.crId);
        st.rocketGivers.remove(g.room.crId);
    }

    /** The dialog of this class that shows now, or null. */
    static Dialog showing(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return d;
        }
        return null;
    }

    @Test
    public void aStageFilledByTheRoomsGiftsLaunchesTheRocketWithAPrizeForTheRoom() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000801", 1500, false);
        screen.findViewById(R.id.rocketEnt).performClick();
        Dialog[] shown = new Dialog[1];
        assertTrue("no rocket", Backend.await(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof RocketGiftBoxDialog, 5));
        Dialog rocket = shown[0];
        TextView limit = rocket.findViewById(R.id.cion_title);
        assertTrue("no stage", Backend.await(() -> String.format(screen.getString(R.string.gift_box_coin_title), 1000)
                .equals(limit.getText().toString()), 5));
        // its button opens the gift board; a crown fills stage 1
        rocket.findViewById(R.id.toGiftBox).performClick();
        GiftBoardDialog board = (GiftBoardDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        GiftRoom.pickSeat(board, 2);
        GiftRoom.pickGift(board, "Crown");
        board.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("not given", Backend.await(() -> g.seated.charmNum == 1000, 5));
        assertEquals(2, st.rocket(g.room.crId)[0]);
        // the launch told to the room: the prize to open, then to claim, in the bag
        // (the prompt opens the prize by itself after 10 s, which the room's own timers here may have let pass)
        assertTrue("no prize", Backend.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GiftBoxAwardDialog), 5));
        Dialog prompt = showing(GiftBoxAwardDialog.class);
        if (prompt != null) prompt.findViewById(R.id.tv_open_prize).performClick();
        assertTrue("not opened", Backend.await(() -> (shown[0] = showing(GiftBoxAwardDialog2.class)) != null, 5));
        Map<Long, Integer> bag = st.bags.get(g.me.ssId);
        assertTrue("not in the bag", bag != null && !bag.isEmpty());
        shown[0].findViewById(R.id.tv_open).performClick();
        assertTrue("no bag", Backend.await(() -> ShadowDialog.getLatestDialog() instanceof GiftBoardDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5));
        // stage 1 shows launched, its top giver this user
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.rocketEnt).performClick();
        assertTrue(Backend.await(() -> showing(RocketGiftBoxDialog.class) != null, 5));
        Dialog again = showing(RocketGiftBoxDialog.class);
        again.findViewById(R.id.giftLeve1).performClick();
        TextView king = again.findViewById(R.id.tv_box_gongxian_rank_king_name);
        assertTrue("no top giver", Backend.await(() -> g.me.nickname.equals(king.getText().toString()), 5));
    }
}
