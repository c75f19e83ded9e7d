package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.YYSKShareGroupDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Following the room from its prompt, inviting a friend from its share dialog, its contribution ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomFollowShareTest {
    private GiftRoom g;

    @Before
    public void takeTheRoom() throws Exception {
        g = new GiftRoom();
    }

    @After
    public void leaveRoom() {
        g.close();
    }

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
        assertTrue(Backend.await(() -> screen.getString(R.string.follow_room_successfully).equals(RoomChatTest.toast()), 5));
    }

    @Test
    public void aFriendIsInvitedFromTheShareDialogUntilTheDaysInvitesAreUsed() throws Exception {
        BackendState st = Backend.start().getState();
        RaGroupKRoomActivity screen = g.enter("965521000702", 0, false);
        BackendState.User friend = st.addUser("965521000712", "123456", "Invited Friend", 2, 0);
        BackendState.User other = st.addUser("965521000713", "123456", "Other Friend", 1, 0);
        for (BackendState.User u : new BackendState.User[]{friend, other}) {
            g.me.follows.add(u.ssId);
            u.follows.add(g.me.ssId);
        }
        int invitesADay = st.invitesADay;
        try {
            screen.findViewById(R.id.ibt_more).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.llay_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share instanceof YYSKShareGroupDialog);
            View[] row = new View[1];
            assertTrue("no friends", Backend.await(() -> (row[0] = withText(share.getWindow().getDecorView(), friend.nickname)) != null, 5));
            View friendRow = (View) row[0].getParent().getParent();
            friendRow.findViewById(R.id.tvInvite).performClick();
            assertTrue("not invited", Backend.await(() -> screen.getString(R.string.room_invite_success).equals(RoomChatTest.toast()), 5));
            long[] invite = st.roomInvites.get(st.roomInvites.size() - 1);
            assertEquals(g.me.ssId, invite[0]);
            assertEquals(friend.ssId, invite[1]);
            assertEquals(g.room.crId, invite[2]);
            // the day's invites used up
            st.invitesADay = 1;
            View otherRow = (View) withText(share.getWindow().getDecorView(), other.nickname).getParent().getParent();
            otherRow.findViewById(R.id.tvInvite).performClick();
            assertTrue(Backend.await(() -> screen.getString(R.string.room_invite_too_much).equals(RoomChatTest.toast()), 5));
        } finally {
            st.invitesADay = invitesADay;
        }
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
        Dialog ranking = ShadowDialog.getLatestDialog();
        RecyclerView[] list = new RecyclerView[1];
        ViewGroup pager = ranking.findViewById(R.id.vpager);
        ((View) pager.getChildAt(0).findViewById(R.id.rb_week)).performClick();
        list[0] = pager.getChildAt(0).findViewById(R.id.rv_rank);
        assertTrue("no givers", Backend.await(() -> list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0
                && withText(list[0], g.me.nickname) != null, 5));
    }
}
