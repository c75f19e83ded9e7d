/*
 * Opens an event's page, opens its share sheet and taps that sheet's Instagram button. Two
 * outcomes are checked: the card's picture is uploaded, or a toast says it can't be read.
 * shareSheet signs up a new user, gets an upload token, opens the page through
 * RaActivitiesDetailActivity.start and returns the sheet. uploads() reads BackendState's private
 * uploads map by reflection, so the tests can count what reached the backend.
 * BroadcastScreens.closeAll shuts the screens after each test.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.BroadcastScreens.click;
import static com.evmedor.raha.activity.BroadcastScreens.closeAll;
import static com.evmedor.raha.activity.BroadcastScreens.dialog;
import static com.evmedor.raha.activity.BroadcastScreens.open;
import static com.evmedor.raha.activity.BroadcastScreens.started;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.ShareDialog2;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

/**
 * An event page shared from its share button: the sheet's Instagram button uploads the card's picture to the upload
 * stand-in; a picture that can't be read is said so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PageShareTest {

    @After
    public void close() {
        closeAll();
    }

    /**
     * Reads the private uploads field of the current BackendState by reflection. Any failure to
     * find or read that field becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> uploads() {
        try {
            java.lang.reflect.Field f = BackendState.class.getDeclaredField("uploads");
            f.setAccessible(true);
            return (Map<String, byte[]>) f.get(state());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The event's page, as RaActivitiesDetailActivity.start opens it, with its share sheet open. */
    private static Dialog shareSheet(String mobile, String nickname) throws Exception {
        // Every test passes a different mobile, so each one signs up a new user.
        signUp(mobile, nickname, 1, 0);
        Uploads.token();
        // A bare activity serves as the screen that start launches from; started(from) then
        // returns the intent it queued.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RaActivitiesDetailActivity.start(from, 2);
        RaActivitiesDetailActivity page = open(RaActivitiesDetailActivity.class, started(from));
        // The share button is shown only once the event has loaded, so waiting for it up to 10
        // means the page's data has arrived.
        assertTrue("the event didn't load", Backend.await(() -> page.findViewById(R.id.shareLL).isShown(), 10));
        click(page.findViewById(R.id.shareLL));
        assertTrue(dialog() instanceof ShareDialog2);
        return dialog();
    }

    @Test
    public void instagramUploadsTheEventsPicture() throws Exception {
        Dialog sheet = shareSheet("966523000401", "Page Sharer");
        // Counting before and after, instead of checking for a fixed size, keeps the check correct
        // when earlier tests have already uploaded.
        int before = uploads().size();
        click(sheet.findViewById(R.id.insLL));
        assertTrue("nothing uploaded", Backend.await(() -> uploads().size() == before + 1, 10));
        Backend.settle();
    }

    @Test
    public void aPictureThatCantBeReadIsSaidSo() throws Exception {
        Dialog sheet = shareSheet("966523000402", "Lost Sharer");
        // Opening the sheet has left exactly one file under rumiActivities in external storage.
        // Deleting it makes the Instagram tap find no picture to read.
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "rumiActivities").listFiles();
        assertEquals(1, saved.length);
        saved[0].delete();
        click(sheet.findViewById(R.id.insLL));
        assertTrue(Backend.await(() -> "local picture cannot read!".equals(Screens.toast()), 5));
        // The toast is checked again after settling, so no later toast has replaced the message.
        Backend.settle();
        assertEquals("local picture cannot read!", Screens.toast());
    }
}
