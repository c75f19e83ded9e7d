package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.robolectric.shadows.ShadowDialog;

/** The room games' tests start as a user does: a new account with coins enters a room and taps the game's opener. */
public final class RoomGames {

    private RoomGames() {}

    /** A new account (mobile 96652200xxxx) with these coins, signed in, in the seeded tester's room with its menu loaded. */
    public static RaGroupKRoomActivity enter(String mobile, long coins) throws Exception {
        return enter(mobile, coins, Backend.start().getState().find("966500000001").crId);
    }

    /** The same, in the room crId. */
    public static RaGroupKRoomActivity enter(String mobile, long coins, long crId) throws Exception {
        BackendState st = Backend.start().getState();
        st.addUser(mobile, "123456", "Player " + mobile.substring(mobile.length() - 4), 1, coins);
        Backend.signIn(mobile, "123456");
        RaGroupKRoomActivity room = VoiceRoomJoinTest.enterRoom(String.valueOf(crId));
        assertTrue("the room's game menu did not load",
                Backend.await(() -> ((ViewGroup) room.roomMenuView.getChildAt(0)).getChildCount() > 0, 15));
        return room;
    }

    /**
     * Leaves the room as its user does (the room's exit), so that its presenter stops hearing the room's messages in
     * later tests, then closes the screen.
     */
    public static void leave() throws Exception {
        for (android.app.Activity a : new java.util.ArrayList<>(com.evmedor.raha.Sheng.getInstance().getActivityList())) {
            if (a instanceof RaGroupKRoomActivity && !a.isDestroyed()) ((RaGroupKRoomActivity) a).exitRoomAndFinish();
        }
        Backend.settle();
        new VoiceRoomJoinTest().leaveRoom();
        Backend.settle();
    }

    /** Taps the games collection (the side column's first icon), then the game of this title in its grid. */
    public static void open(RaGroupKRoomActivity room, String title) throws Exception {
        ((ViewGroup) room.roomMenuView.getChildAt(0)).getChildAt(0).performClick();
        Dialog games = ShadowDialog.getLatestDialog();
        View[] cover = new View[1];
        assertTrue("no " + title + " in the games collection", Backend.await(() -> (cover[0] = cover(games.getWindow().getDecorView(), title)) != null, 5));
        cover[0].performClick();
    }

    private static View cover(View v, String title) {
        if (v instanceof TextView && v.getId() == R.id.gameDes && title.contentEquals(((TextView) v).getText())) {
            return ((ViewGroup) v.getParent()).findViewById(R.id.ivGameCover);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = cover(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The latest dialog of this class, once it shows (a game may show its daily banner over it). */
    public static <T extends Dialog> T shown(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        assertTrue(type.getSimpleName() + " did not show", Backend.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) found[0] = d;
            }
            return found[0] != null;
        }, 10));
        return type.cast(found[0]);
    }

    /** Every text shown under the view. */
    public static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    public static String text(Dialog d, int id) {
        TextView t = d.findViewById(id);
        assertNotNull(t);
        return t.getText().toString();
    }
}
