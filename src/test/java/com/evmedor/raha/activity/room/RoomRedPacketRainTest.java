package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.RedPacketDialog;
import com.evmedor.raha.activity.dialog.RedPacketRainRecordsDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.widget.rain.RainOverlayController;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server's red packet rain in a room: its countdown and words on the room screen, its end told in the chat, and
 * the records of who caught what; a rain begun while the user is in the room, a packet caught and the coins won.
 * (The falling packets themselves are drawn on a TextureView, which doesn't render under Robolectric.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomRedPacketRainTest {
    @Rule
    public final GiftRoom g = new GiftRoom();
    private BackendState.RedPacket rain;

    @After
    public void endTheRain() {
        if (rain != null) rain.over = true;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aRainIsCountedDownToldAndEndsWithTheRecordsOfItsCatchers() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User catcher = st.addUser("965521000611", "123456", "Rain Catcher", 2, 0);
        rain = st.startRain(g.room.crId, 1000, 10);
        RaGroupKRoomActivity screen = g.enter("965521000601", 0, false);
        // the countdown to the rain, and its words on a tap
        View countdown = screen.findViewById(R.id.fl_hb_rain_show);
        TextView time = screen.findViewById(R.id.tv_hb_rain_time);
        assertTrue("no countdown", Backend.await(() -> countdown.isShown() && time.getText().toString().matches("00:[0-5]\\d"), 5));
        countdown.performClick();
        Dialog[] words = new Dialog[1];
        assertTrue("no words", Backend.await(() -> (words[0] = ShadowDialog.getLatestDialog()) != null
                && words[0].findViewById(R.id.tv_hb_text) != null, 5));
        assertEquals("A red packet rain of 1000 coins falls here: catch a packet to share it",
                ((TextView) words[0].findViewById(R.id.tv_hb_text)).getText().toString());
        words[0].dismiss();
        // a member caught a packet; the rain ends and the room is told: the round's card in the chat
        rain.enrolled.add(catcher.ssId);
        st.endRain(rain);
        assertEquals(1000, catcher.coin);
        RecyclerView chat = screen.findViewById(R.id.message_list);
        View[] card = new View[1];
        assertTrue("no end of the round", Backend.await(() -> {
            for (int i = 0; i < chat.getChildCount(); i++) {
                View row = chat.getChildAt(i).findViewById(R.id.ll_hb_rain);
                if (row != null && row.getVisibility() == View.VISIBLE) card[0] = row;
            }
            return card[0] != null;
        }, 5));
        assertEquals(screen.getString(R.string.this_round_ended), ((TextView) card[0].findViewById(R.id.tv_hb_rain)).getText().toString());
        card[0].performClick();
        Dialog[] records = new Dialog[1];
        assertTrue("no records", Backend.await(() -> (records[0] = ShadowDialog.getLatestDialog()) instanceof RedPacketRainRecordsDialog
                && hasText(records[0].getWindow().getDecorView(), catcher.nickname), 5));
    }

    @Test
    public void aRainBegunWhileInTheRoomIsCaughtAndItsCoinsShown() throws Exception {
        BackendState st = Backend.start().getState();
        RaGroupKRoomActivity screen = g.enter("965521000621", 0, false);
        Backend.settle();
        rain = st.startRain(g.room.crId, 1000, 10);
        // begun 50 s ago (the app counts 60 s from its start): 10 s of the countdown left
        rain.addTime -= 50_000;
        View countdown = screen.findViewById(R.id.fl_hb_rain_show);
        TextView time = screen.findViewById(R.id.tv_hb_rain_time);
        assertTrue("no countdown", Backend.await(() -> countdown.isShown() && time.getText().toString().matches("00:[01]\\d"), 5));
        TextView tenSeconds = screen.findViewById(R.id.tv_hb_rain_ten_second);
        assertTrue("no rain", Backend.await(() -> tenSeconds.getText().toString().matches("\\d+s"), 15));
        // a packet caught: the tap the rain's view hands its controller (its drops are not drawn here)
        java.lang.reflect.Field controller = RaGroupKRoomActivity.class.getDeclaredField("hbRainController");
        controller.setAccessible(true);
        java.lang.reflect.Method touched = RainOverlayController.class.getDeclaredMethod("onRainDropTouched", int.class);
        touched.setAccessible(true);
        touched.invoke(controller.get(screen), 0);
        assertTrue("not caught", Backend.await(() -> rain.enrolled.contains(g.me.ssId), 5));
        // the rain ends: its coins go to the one who caught a packet, and the app shows them
        Dialog[] won = new Dialog[1];
        assertTrue("no coins shown", Backend.await(() -> (won[0] = ShadowDialog.getLatestDialog()) instanceof RedPacketDialog
                && hasText(won[0].getWindow().getDecorView(), "1000"), 15));
        assertEquals(1000, g.me.coin);
    }
}
