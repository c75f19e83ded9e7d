package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.activity.RaCropSquareActivity;
import com.evmedor.raha.activity.RaPickPicBaseActivity;
import com.evmedor.raha.activity.dialog.KRoomMultifunctionDialog;
import com.evmedor.raha.activity.ipresenter.VoiceRoomJoinTest;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the room settings and management tests share: a user of the test's own with a room of its own, the room
 * screen and its function menu, screens opened as their openers open them (closed after the test), and a picture or
 * a video picked and uploaded to the stand-in.
 */
final class RoomManagement {

    private final Screens screens = new Screens();
    /** The rooms the test made: closed after it, so that they don't crowd the other tests' room lists. */
    private final List<BackendState.Room> made = new ArrayList<>();

    /** A new user of the test (its own mobile), with a room and the given VIP level, signed in with an upload token. */
    BackendState.Room ownRoom(String mobile, int vip) throws Exception {
        BackendState state = Backend.start().getState();
        BackendState.User owner = state.addUser(mobile, "123456", "Owner " + mobile.substring(8), 1, 5000);
        owner.vip = vip;
        BackendState.Room room = state.addRoom(owner, "Room " + mobile.substring(8));
        made.add(room);
        signIn(mobile);
        return room;
    }

    /** Signs in as the program does after the sign-in screen, which fetches the upload token first. */
    void signIn(String mobile) throws Exception {
        Uploads.token();
        Backend.signIn(mobile, "123456");
    }

    /** The room screen of the room, once its info is loaded. */
    RaGroupKRoomActivity enter(BackendState.Room room) throws Exception {
        RaGroupKRoomActivity screen = VoiceRoomJoinTest.enterRoom(String.valueOf(room.crId));
        assertTrue("room info not loaded", Backend.await(() -> screen.presenter.roomInfo != null, 10));
        return screen;
    }

    /** The room's function menu, opened from the room screen's "more" button. */
    KRoomMultifunctionDialog menu(RaGroupKRoomActivity screen) {
        screen.findViewById(R.id.ibt_more).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("the menu did not open", d instanceof KRoomMultifunctionDialog && d.isShowing());
        return (KRoomMultifunctionDialog) d;
    }

    /** Opens the screen the intent names, as the program starts it; closed after the test. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        return screens.keep(Robolectric.buildActivity(type, intent).setup()).get();
    }

    /** The screen the activity started next, opened; its class checked. */
    <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return open(type, started(from, type));
    }

    /** The intent of the screen the activity started next; its class checked. */
    static Intent started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // (the pickers and crop screens the screen asked results of before are passed over)
        assertTrue(type.getSimpleName() + " was not opened", Backend.await(() -> {
            do {
                next[0] = shadowOf(from).getNextStartedActivity();
            } while (next[0] != null && (next[0].getComponent() == null
                    || next[0].getComponent().getClassName().contains("Crop") && !type.getSimpleName().contains("Crop")));
            return next[0] != null;
        }, 10));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The list's row at the position, once the list has it, laid out as the screen lays it out. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        View[] row = new View[1];
        assertTrue("no row " + position, Backend.await(() -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 720, Math.max(list.getMeasuredHeight(), 200));
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            return (row[0] = h == null ? null : h.itemView) != null;
        }, 10));
        return row[0];
    }

    void close() throws InterruptedException {
        Backend.settle();
        screens.close();
        new VoiceRoomJoinTest().leaveRoom();
        for (BackendState.Room room : made) {
            room.state = 0;
        }
    }

    /** The app's ask (DialogHelper's message dialog) once it shows this text. */
    static Dialog asking(String text) throws InterruptedException {
        Dialog[] d = new Dialog[1];
        assertTrue("nothing asks: " + text, Backend.await(() -> {
            d[0] = ShadowDialog.getLatestDialog();
            View content = d[0] == null ? null : d[0].findViewById(R.id.content);
            return d[0] != null && d[0].isShowing() && content instanceof TextView && text.equals(((TextView) content).getText().toString());
        }, 10));
        return d[0];
    }

    /** The picker screen's own pick: its dialog's album button, the gallery's file, the crop screen, cropped. */
    void pickAndCrop(RaPickPicBaseActivity screen, File picked) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10035, album.requestCode);
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RaCropSquareActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = open(RaCropSquareActivity.class, crop.intent);
        cropper.findViewById(R.id.btn_crop_commit).performClick();
        assertTrue(Backend.await(cropper::isFinishing, 5));
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The picker screen's own pick without a crop: its dialog's album button and the gallery's file. */
    void pickUncropped(RaPickPicBaseActivity screen, File picked) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10035, album.requestCode);
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Files picked in the gallery (Matisse) for the request, handed back to the screen that asked. */
    void pickFiles(Activity screen, File... files) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the gallery was not opened", pick);
        ClipData chosen = ClipData.newRawUri("picked", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            chosen.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(chosen);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    /** The multiple-picture crop screen the last pick opened, each picture cropped. */
    void cropAll(Activity from, int count) throws Exception {
        Activity cropper = next(from, RaCropMultipleSquareActivity.class);
        for (int i = 0; i < count; i++) {
            cropper.findViewById(R.id.btn_crop_commit).performClick();
            Backend.await(() -> false, 1);
        }
        assertTrue(Backend.await(cropper::isFinishing, 5));
    }
}
