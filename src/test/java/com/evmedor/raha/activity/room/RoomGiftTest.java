package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaWalletActivity;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.GiftBoardDialog;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The gift board from the room's gift button: to a seat, to all mics, to the whole room; a low balance's prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomGiftTest {
    @Rule
    public final GiftRoom g = new GiftRoom();

    ChatRoomMsgDomain shownGift(RaGroupKRoomActivity screen, String toName) {
        for (ChatRoomMsgDomain d : screen.presenter.msgList) {
            if (d.getMsgType() == 8 && toName.equals(d.getToName())) return d;
        }
        return null;
    }

    @Test
    public void aGiftToASeatMovesTheCoinsToItsCharmAndShowsInTheChat() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000201", 500, false);
        GiftBoardDialog board = GiftRoom.openBoard(screen, "500");
        GiftRoom.pickSeat(board, 2);
        GiftRoom.pickGift(board, "Heart");
        board.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("the board stays", Backend.await(() -> !board.isShowing(), 5));
        assertEquals(100, g.seated.charmNum);
        assertEquals(400, g.me.coin);
        assertEquals(1, g.gifts(g.me.ssId, g.seated.ssId, 2));
        assertTrue("no gift in the chat", Backend.await(() -> shownGift(screen, g.seated.nickname) != null, 5));
        assertEquals("X1", shownGift(screen, g.seated.nickname).getMsg());
    }

    @Test
    public void aBigGiftFloatsAndTheServerBannersItInTheRoom() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000202", 1500, false);
        GiftBoardDialog board = GiftRoom.openBoard(screen, "1500");
        GiftRoom.pickSeat(board, 2);
        GiftRoom.pickGift(board, "Crown");
        board.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("not given", Backend.await(() -> g.seated.charmNum == 1000, 5));
        // the float of a gift worth 700 or more, to one user (type 0): the room's gift banner message
        ChatRoomMessage floated = g.sent(13);
        assertNotNull("no float", floated);
        assertEquals(0, floated.getRemoteExtension().get("isAllUser"));
        assertEquals(g.seated.nickname, floated.getRemoteExtension().get("toName"));
        assertEquals("X1", floated.getRemoteExtension().get("numText"));
        // the server's banner of a gift worth 1000 or more: in the chat as the all-room gift
        assertTrue("no server banner", Backend.await(() -> {
            for (ChatRoomMsgDomain d : screen.presenter.msgList) {
                if (d.getMsgType() == 37) return true;
            }
            return false;
        }, 5));
    }

    @Test
    public void aBigGiftTheServerRefusesDoesNotFloat() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000206", 1500, false);
        GiftBoardDialog board = GiftRoom.openBoard(screen, "1500");
        GiftRoom.pickSeat(board, 2);
        GiftRoom.pickGift(board, "Crown");
        g.me.coin = 500; // spent elsewhere since the board showed the balance: the server answers too few coins
        board.findViewById(R.id.btn_sendGift).performClick();
        assertNull("a float of a gift not given", g.sent(13));
        assertEquals(0, g.seated.charmNum);
    }

    @Test
    public void allMicsAndTheWholeRoomEachGetTheGift() throws Exception {
        // this test's own users alone in the room: on seat 2 another one, on seat 3 a third
        BackendState.User third = Backend.start().getState().addUser("965521000213", "123456", "Third", 1, 0);
        RoomChatTest.friendsRoom().seats[3] = third.ssId;
        RaGroupKRoomActivity screen = g.enter("965521000203", 1000, true);
        assertTrue(Backend.await(() -> screen.presenter.findMicrophoneId(third.ssId) == 3, 5));
        GiftBoardDialog board = GiftRoom.openBoard(screen, "1000");
        // the board opens with all mics chosen
        GiftRoom.pickGift(board, "Rose");
        board.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("the board stays", Backend.await(() -> !board.isShowing(), 5));
        assertTrue("not given to all mics", Backend.await(() -> g.seated.charmNum == 10 && third.charmNum == 10, 5));
        assertEquals(980, g.me.coin);
        // the batch choice: the whole room (everyone on a seat or in the chat room but me)
        java.util.List<long[]> given = Backend.start().getState().giftsSent;
        int before = given.size();
        GiftBoardDialog again = GiftRoom.openBoard(screen, "980");
        again.findViewById(R.id.fl_allMic).performClick();
        GiftRoom.latestPopup().findViewById(R.id.tv_all_user).performClick();
        GiftRoom.pickGift(again, "Rose");
        again.findViewById(R.id.btn_sendGift).performClick();
        assertTrue("not given to the room", Backend.await(() -> g.seated.charmNum == 20 && third.charmNum == 20, 5));
        int receivers = given.size() - before;
        assertTrue(receivers >= 2);
        for (long[] gift : given.subList(before, given.size())) assertTrue(gift[1] != g.me.ssId);
        assertEquals(980 - 10 * receivers, g.me.coin);
    }

    @Test
    public void aLowBalanceOffersTheRecharge() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000204", 50, false);
        GiftBoardDialog board = GiftRoom.openBoard(screen, "50");
        GiftRoom.pickSeat(board, 2);
        GiftRoom.pickGift(board, "Heart");
        board.findViewById(R.id.btn_sendGift).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.not_sufficient_funds),
                ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RaWalletActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(50, g.me.coin);
        assertEquals(0, g.seated.charmNum);
    }

    @Test
    public void theComboButtonSendsTheSameGiftAgainUntilItsCountdownEnds() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521000205", 500, false);
        GiftBoardDialog board = GiftRoom.openBoard(screen, "500");
        GiftRoom.pickSeat(board, 2);
        GiftRoom.pickGift(board, "Heart");
        // unpaused, Robolectric's frames each move the clock on by one frame, so the button's 10 s countdown would run
        // out within the very idle that shows it: paused, the frames follow the clock as the test moves it on
        ShadowChoreographer.setPaused(true);
        try {
            board.findViewById(R.id.btn_sendGift).performClick();
            assertTrue("no combo", Backend.await(() -> screen.getComboButton().getVisibility() == View.VISIBLE, 5));
            assertEquals(100, g.seated.charmNum);
            screen.getComboButton().findViewById(R.id.iv_combo).performClick();
            assertTrue("not given again", Backend.await(() -> g.seated.charmNum == 200, 5));
            assertEquals(300, g.me.coin);
            assertEquals(2, g.gifts(g.me.ssId, g.seated.ssId, 2));
            assertEquals(View.VISIBLE, screen.getComboButton().getVisibility());
            Backend.settle();
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        // the countdown runs out and the button goes
        assertTrue(Backend.await(() -> screen.getComboButton().getVisibility() == View.GONE, 5));
    }
}
