package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Following the room from its prompt, its contribution ranking (its invites: RoomShareTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomFollowShareTest {
    @Rule
    public final GiftRoom g = new GiftRoom();

    /** The first view under this one that shows the text. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void aVisitorFollowsTheRoomFromItsPrompt() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000701", 0, false);
        // half a minute in, the room asks a visitor who doesn't follow its owner to follow it
        // (once the first check of the owner's follow has answered)
        Backend.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        RecyclerView chat = screen.findViewById(R.id.message_list);
        View[] prompt = new View[1];
        assertTrue("no prompt", Backend.await(() -> (prompt[0] = withText(chat, screen.getString(R.string.prompt_follow))) != null, 5));
        ((View) prompt[0].getParent()).performClick();
        assertTrue("not followed", Backend.await(() -> g.me.follows.contains(g.room.owner.ssId), 5));
        assertTrue(Backend.await(() -> screen.getString(R.string.follow_room_successfully).equals(Screens.toast()), 5));
    }

    @Test
    public void theContributionRankingListsTheRoomsGivers() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000703", 1000, false);
        GiftRoom.openBoard(screen, "1000");
        GiftRoom.pickSeat(ShadowDialog.getLatestDialog(), 2);
        GiftRoom.pickGift(ShadowDialog.getLatestDialog(), "Heart");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendGift).performClick();
        assertTrue(Backend.await(() -> g.seated.charmNum == 100, 5));
        // the room's heat beside the ranking, and the givers of the week first in it
        screen.findViewById(R.id.tv_gongxian).performClick();
        TextView heat = screen.findViewById(R.id.tv_gxNum);
        assertTrue("no heat", Backend.await(() -> heat.getText().toString().matches("[1-9]\\d{2,3}|\\d+K"), 5));
        // the ranking's first lists answer before the week is picked, so that the week's answer comes last
        Backend.settle();
        Dialog ranking = ShadowDialog.getLatestDialog();
        RecyclerView[] list = new RecyclerView[1];
        ViewGroup pager = ranking.findViewById(R.id.vpager);
        ((View) pager.getChildAt(0).findViewById(R.id.rb_week)).performClick();
        list[0] = pager.getChildAt(0).findViewById(R.id.rv_rank);
        assertTrue("no givers", Backend.await(() -> list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0
                && withText(list[0], g.me.nickname) != null, 5));
    }
}
