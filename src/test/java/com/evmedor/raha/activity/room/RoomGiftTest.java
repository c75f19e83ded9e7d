package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaWalletActivity;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.adapter.GiftListAdapter2;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.widget.GiftBoardDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The gift board from the room's gift button: to a seat, to all mics, to the whole room; a low balance's prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomGiftTest {
    final List<ChatRoomMessage> sent = new ArrayList<>();
    private final Observer<ChatRoomMessage> sentObserver = sent::add;
    BackendState.Room room;
    BackendState.User me;
    BackendState.User seated;

    @Before
    public void watchSentMessages() throws Exception {
        System.arraycopy(RoomChatTest.friendsRoom().seats, 0, seats, 0, seats.length);
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(sentObserver, true);
    }

    @After
    public void leaveRoom() throws Exception {
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(sentObserver, false);
        new VoiceRoomJoinTest().leaveRoom();
        System.arraycopy(seats, 0, RoomChatTest.friendsRoom().seats, 0, seats.length);
    }

    /** The friend's room's seats as they were before the test. */
    private final long[] seats = new long[9];

    /**
     * A new user of this test with these coins, in the friend's room, where another new user sits on seat 2; the app
     * past its review (as the splash leaves it), so that the board has all its tabs.
     */
    RaGroupKRoomActivity enter(String mobile, long coin) throws Exception {
        return enter(mobile, coin, false);
    }

    /** As above; alone, the room's own users (its host and the tester on seats 0 and 1) off their seats meanwhile. */
    RaGroupKRoomActivity enter(String mobile, long coin, boolean alone) throws Exception {
        BackendState st = Backend.start().getState();
        me = st.addUser(mobile, "123456", "Giver " + mobile.substring(8), 1, coin);
        seated = st.addUser(mobile.substring(0, 11) + "9", "123456", "Seated " + mobile.substring(8), 2, 0);
        room = RoomChatTest.friendsRoom();
        room.seats[2] = seated.ssId;
        if (alone) {
            room.seats[0] = 0;
            room.seats[1] = 0;
        }
        Backend.signIn(mobile, "123456");
        boolean[] reviewed = new boolean[1];
        ReviewGate.checkBeforeReview(() -> reviewed[0] = true, () -> reviewed[0] = true);
        assertTrue(Backend.await(() -> reviewed[0], 5));
        RaGroupKRoomActivity screen = VoiceRoomJoinTest.enterRoom(String.valueOf(room.crId));
        assertTrue("seats not loaded", Backend.await(() -> screen.presenter.roomInfo != null
                && screen.presenter.findMicrophoneId(seated.ssId) == 2, 10));
        return screen;
    }

    /** Opens the board with the bottom bar's gift button, once its gifts and balance have loaded. */
    static GiftBoardDialog openBoard(RaGroupKRoomActivity screen, String balance) throws Exception {
        screen.findViewById(R.id.ibt_gift_admin).performClick();
        GiftBoardDialog board = (GiftBoardDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        TextView coins = board.findViewById(R.id.tv_yuanbaoNum);
        assertTrue("balance not shown", Backend.await(() -> balance.equals(coins.getText().toString()), 5));
        return board;
    }

    /** Taps the gift of this name in the board's grids, once it is listed. */
    static void pickGift(Dialog board, String name) throws Exception {
        View[] cell = new View[1];
        Backend.await(() -> (cell[0] = giftCell(board.getWindow().getDecorView(), name)) != null, 5);
        assertNotNull("no gift " + name, cell[0]);
        cell[0].findViewById(R.id.ll_itemView).performClick();
    }

    private static View giftCell(View v, String name) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof GiftListAdapter2) {
            RecyclerView grid = (RecyclerView) v;
            GiftListAdapter2 gifts = (GiftListAdapter2) grid.getAdapter();
            for (int i = 0; i < gifts.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
                if (name.equals(gifts.getGift(i).getGiftName()) && holder != null) return holder.itemView;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = giftCell(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the seat of this number in the board's row (the host's is 0), which chooses only that seat. */
    static void pickSeat(Dialog board, int seat) {
        RecyclerView seats = board.findViewById(R.id.rv_user);
        for (int i = 0; i < seats.getChildCount(); i++) {
            TextView tag = seats.getChildAt(i).findViewById(R.id.tv_userTag);
            if (seat == 0 ? tag.getVisibility() != View.VISIBLE : String.valueOf(seat).equals(tag.getText().toString())) {
                seats.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no seat " + seat);
    }

    int gifts(long from, long to, long giftId) throws Exception {
        int n = 0;
        for (long[] g : Backend.start().getState().giftsSent) {
            if (g[0] == from && g[1] == to && g[2] == giftId && g[4] == room.crId) n += (int) g[3];
        }
        return n;
    }

    ChatRoomMsgDomain shownGift(RaGroupKRoomActivity screen, String toName) {
        for (ChatRoomMsgDomain d : screen.presenter.msgList) {
            if (d.getMsgType() == 8 && toName.equals(d.getToName())) return d;
        }
        return null;
    }

    @Test
    public void aGiftToASeatMovesTheCoinsToItsCharmAndShowsInTheChat() throws Exception {
        RaGroupKRoomActivity screen = enter("965521000201", 500);
        GiftBoardDialog board = openBoard(screen, "500");
        pickSeat(board, 2);
        pickGift(board, "Heart");
        board.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("the board stays", Backend.await(() -> !board.isShowing(), 5));
        assertEquals(100, seated.charmNum);
        assertEquals(400, me.coin);
        assertEquals(1, gifts(me.ssId, seated.ssId, 2));
        assertTrue("no gift in the chat", Backend.await(() -> shownGift(screen, seated.nickname) != null, 5));
        assertEquals("X1", shownGift(screen, seated.nickname).getMsg());
    }

    @Test
    public void aBigGiftFloatsAndTheServerBannersItInTheRoom() throws Exception {
        RaGroupKRoomActivity screen = enter("965521000202", 1500);
        GiftBoardDialog board = openBoard(screen, "1500");
        pickSeat(board, 2);
        pickGift(board, "Crown");
        board.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("not given", Backend.await(() -> seated.charmNum == 1000, 5));
        // the float of a gift worth 700 or more, to one user (type 0): the room's gift banner message
        ChatRoomMessage[] floated = new ChatRoomMessage[1];
        assertTrue("no float", Backend.await(() -> {
            for (ChatRoomMessage m : sent) {
                if (m.getRemoteExtension() != null && Integer.valueOf(13).equals(m.getRemoteExtension().get("type"))) floated[0] = m;
            }
            return floated[0] != null;
        }, 5));
        assertEquals(0, floated[0].getRemoteExtension().get("isAllUser"));
        assertEquals(seated.nickname, floated[0].getRemoteExtension().get("toName"));
        assertEquals("X1", floated[0].getRemoteExtension().get("numText"));
        // the server's banner of a gift worth 1000 or more: in the chat as the all-room gift
        assertTrue("no server banner", Backend.await(() -> {
            for (ChatRoomMsgDomain d : screen.presenter.msgList) {
                if (d.getMsgType() == 37) return true;
            }
            return false;
        }, 5));
    }

    @Test
    public void allMicsAndTheWholeRoomEachGetTheGift() throws Exception {
        // this test's own users alone in the room: on seat 2 another one, on seat 3 a third
        BackendState.User third = Backend.start().getState().addUser("965521000213", "123456", "Third", 1, 0);
        RoomChatTest.friendsRoom().seats[3] = third.ssId;
        RaGroupKRoomActivity screen = enter("965521000203", 1000, true);
        assertTrue(Backend.await(() -> screen.presenter.findMicrophoneId(third.ssId) == 3, 5));
        GiftBoardDialog board = openBoard(screen, "1000");
        // the board opens with all mics chosen
        pickGift(board, "Rose");
        board.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("the board stays", Backend.await(() -> !board.isShowing(), 5));
        assertTrue("not given to all mics", Backend.await(() -> seated.charmNum == 10 && third.charmNum == 10, 5));
        assertEquals(980, me.coin);
        // the batch choice: the whole room (everyone on a seat or in the chat room but me)
        GiftBoardDialog again = openBoard(screen, "980");
        again.findViewById(R.id.fl_allMic).performClick();
        latestPopup().findViewById(R.id.tv_all_user).performClick();
        pickGift(again, "Rose");
        again.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("not given to the room", Backend.await(() -> seated.charmNum == 20 && third.charmNum == 20, 5));
        assertEquals(960, me.coin);
    }

    static View latestPopup() {
        android.widget.PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    @Test
    public void aLowBalanceOffersTheRecharge() throws Exception {
        RaGroupKRoomActivity screen = enter("965521000204", 50);
        GiftBoardDialog board = openBoard(screen, "50");
        pickSeat(board, 2);
        pickGift(board, "Heart");
        board.findViewById(R.id.btn_sendGift).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.not_sufficient_funds),
                ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RaWalletActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50, me.coin);
        assertEquals(0, seated.charmNum);
    }
}
