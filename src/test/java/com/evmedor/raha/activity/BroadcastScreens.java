package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;

/**
 * What the music, broadcast and sharing tests share: the room entered and its menu's items, screens opened and
 * closed, taps that wait only for what they need (a room's visitor is shown a guide after 30 s of the host's clock).
 */
public final class BroadcastScreens {
    private static final Screens screens = new Screens();

    private BroadcastScreens() {}

    /** The room, entered through the app's own join path; its info loaded. */
    public static RaGroupKRoomActivity enterRoom(long crId) throws Exception {
        quietFrames();
        RaGroupKRoomActivity room = VoiceRoomJoinTest.enterRoom(String.valueOf(crId));
        assertTrue("room info not loaded", Backend.await(() -> room.presenter.roomInfo != null, 10));
        return room;
    }

    /**
     * Animation frames run only as the tests' waits move the clock on: by default each frame moves the host's clock,
     * so that a banner's 30 s on show would pass in one step (and bring the room's 30 s guides with it).
     */
    public static void quietFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Taps the room's menu button and the item of the menu dialog. */
    public static void menu(RaGroupKRoomActivity room, int item) throws Exception {
        click(room.findViewById(R.id.ibt_more));
        click(dialog().findViewById(item));
    }

    public static void click(View v) throws Exception {
        assertNotNull(v);
        assertTrue("not shown: " + v, v.isShown());
        v.performClick();
        Backend.await(() -> false, 0);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        quietFrames();
        return screens.keep(Robolectric.buildActivity(screen, intent).setup()).get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen the last tap started from the given one, and checks it is the one expected. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        Intent[] next = {null};
        assertTrue("no screen opened", Backend.await(() -> (next[0] = started(from)) != null, 5));
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return open(screen, next[0]);
    }

    public static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the toast with this text shows. */
    public static void toasted(String text) throws Exception {
        assertTrue("no toast " + text, Backend.await(() -> text.equals(Screens.toast()), 10));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the tree with this id whose text is the given one, or null. */
    public static View withText(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays out a list at a phone's size, so that its rows are bound. */
    public static <V extends View> V laidOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        return v;
    }

    /** The stand-in's clock for broadcasts, headlines and invitations (wall-clock ms). */
    public static long now() {
        return Clock.systemUTC().millis();
    }

    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Closes every dialog, screen and room the test opened. */
    public static void closeAll() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        screens.close();
        new VoiceRoomJoinTest().leaveRoom();
    }
}
