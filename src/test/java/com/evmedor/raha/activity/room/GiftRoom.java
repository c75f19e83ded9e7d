package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.BannerDialog;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.adapter.GiftListAdapter2;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.GiftBoardDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gift tests' room (a test's rule): the friend's room with a test's own users, the messages the app sends to it,
 * and the gift board's controls as a user reaches them. After the test the room's seats, red packets and gifts sent
 * are put back as they were.
 */
final class GiftRoom extends ExternalResource {
    final List<ChatRoomMessage> sent = new ArrayList<>();
    private final Observer<ChatRoomMessage> sentObserver = sent::add;
    private final long[] seats = new long[9];
    private java.util.Set<Long> packets;
    private int giftsSent;
    BackendState.Room room;
    BackendState.User me;
    BackendState.User seated;

    @Override
    protected void before() throws Exception {
        room = RoomChatTest.friendsRoom();
        System.arraycopy(room.seats, 0, seats, 0, seats.length);
        packets = new java.util.HashSet<>(Backend.start().getState().redPackets.keySet());
        giftsSent = Backend.start().getState().giftsSent.size();
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(sentObserver, true);
    }

    @Override
    protected void after() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(sentObserver, false);
        new VoiceRoomJoinTest().leaveRoom();
        System.arraycopy(seats, 0, room.seats, 0, seats.length);
        try {
            BackendState st = Backend.start().getState();
            st.redPackets.keySet().retainAll(packets);
            // the gifts given here leave the wall of the gifts sent lately, which other tests read from its start
            st.giftsSent.subList(Math.min(giftsSent, st.giftsSent.size()), st.giftsSent.size()).clear();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new user of the test with these coins enters, where another new user sits on seat 2; alone, the room's own
     * users (its host and the tester on seats 0 and 1) are off their seats meanwhile. The app is past its review (as the
     * splash leaves it), so that the board has all its tabs; the user closes the banners of the room's first entry.
     */
    RaGroupKRoomActivity enter(String mobile, long coin, boolean alone) throws Exception {
        BackendState st = Backend.start().getState();
        me = st.addUser(mobile, "123456", "Giver " + mobile.substring(8), 1, coin);
        seated = st.addUser(mobile.substring(0, 11) + "9", "123456", "Seated " + mobile.substring(8), 2, 0);
        room.seats[2] = seated.ssId;
        if (alone) {
            room.seats[0] = 0;
            room.seats[1] = 0;
        }
        Backend.signIn(mobile, "123456");
        Backend.passReview();
        RaGroupKRoomActivity screen = VoiceRoomJoinTest.enterRoom(String.valueOf(room.crId));
        assertTrue("seats not loaded", Backend.await(() -> screen.presenter.roomInfo != null
                && screen.presenter.findMicrophoneId(seated.ssId) == 2, 10));
        assertTrue("no banners", Backend.await(() -> Rooms.dialog(BannerDialog.class) != null, 10));
        Rooms.dialog(BannerDialog.class).findViewById(R.id.closeRL).performClick();
        return screen;
    }

    /** Opens the board with the bottom bar's gift button, once its gifts and this balance have loaded. */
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

    /** Taps the seat of this number in the board's row, once it is laid out, which chooses only that seat. */
    static void pickSeat(Dialog board, int seat) throws Exception {
        RecyclerView seats = board.findViewById(R.id.rv_user);
        View[] found = new View[1];
        Backend.await(() -> {
            for (int i = 0; i < seats.getChildCount(); i++) {
                TextView tag = seats.getChildAt(i).findViewById(R.id.tv_userTag);
                if (String.valueOf(seat).equals(tag.getText().toString())) found[0] = seats.getChildAt(i);
            }
            return found[0] != null;
        }, 5);
        assertNotNull("no seat " + seat, found[0]);
        found[0].performClick();
    }

    /** The content of the popup shown last (the board's batch and funds choices). */
    static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** How many of this gift the giver gave the receiver in this room. */
    int gifts(long from, long to, long giftId) throws Exception {
        int n = 0;
        for (long[] g : Backend.start().getState().giftsSent) {
            if (g[0] == from && g[1] == to && g[2] == giftId && g[4] == room.crId) n += (int) g[3];
        }
        return n;
    }

    /** The last message the app sent to the room with this type in its extension. */
    ChatRoomMessage sent(int type) throws Exception {
        ChatRoomMessage[] found = new ChatRoomMessage[1];
        Backend.await(() -> {
            for (ChatRoomMessage m : sent) {
                if (m.getRemoteExtension() != null && Integer.valueOf(type).equals(m.getRemoteExtension().get("type"))) found[0] = m;
            }
            return found[0] != null;
        }, 5);
        return found[0];
    }
}
