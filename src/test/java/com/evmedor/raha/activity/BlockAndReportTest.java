/*
 * Robolectric tests that open the user menu, the blacklist and the report screen through Screens
 * with hand-made intents. They tap the screens' views and check both the toasts and what
 * BackendState keeps. Each test creates two users with signedInWith and acts as the first.
 * Blacklists are read from the state's map keyed by ssId, follows from the user record, and
 * reports from the state's list, newest last. The report test also plays the device's gallery:
 * inTheGallery registers a picking activity and a media provider, so the screen's album pick
 * resolves to a real file that then gets uploaded.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A user's menu (PersonPopDialogActivity, with the extras the profile's "more" gives it): block, follow and unfollow,
 * report; the blocked users (RaUserBlackActivity, from the settings) and the report screen (RaFeedbackNewActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockAndReportTest {

    /**
     * Keeps the opened screens so closeScreens can end them after each test.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    private PersonPopDialogActivity menu(BackendState.User of, Boolean followed) throws InterruptedException {
        // ssId says whose menu it is. isFollowed is put only when given, so null opens the menu
        // without it.
        Intent intent = new Intent().putExtra("ssId", of.ssId);
        if (followed != null) {
            intent.putExtra("isFollowed", followed.booleanValue());
        }
        return screens.open(PersonPopDialogActivity.class, intent);
    }

    private static BackendState.User[] signedInWith(String me, String other) throws Exception {
        BackendState st = Backend.start().getState();
        // Both users share the password used by the sign-in below, and the first one is signed in.
        BackendState.User a = st.addUser(me, "123456", "Menu Me", 1, 100);
        BackendState.User b = st.addUser(other, "123456", "Menu Other", 2, 100);
        Backend.signIn(me, "123456");
        return new BackendState.User[]{a, b};
    }

    /** The blocked users as the settings' entry opens them. */
    private RaUserBlackActivity blacklistFromSettings() throws InterruptedException {
        RaSettingNewActivity settings = screens.open(RaSettingNewActivity.class, new Intent());
        // The row's click only records the RaUserBlackActivity intent. The test checks its target
        // and opens it.
        settings.findViewById(R.id.ll_userBlack).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(RaUserBlackActivity.class.getName(), next.getComponent().getClassName());
        return screens.open(RaUserBlackActivity.class, next);
    }

    private static BackendState state() {
        // Wraps the IOException from start, so the helper can be called inside lambdas and helpers
        // that have no throws clause.
        try {
            return Backend.start().getState();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.util.Set<Long> blacklist(BackendState.User of) {
        // A user with no blacklist yet gets an empty immutable set rather than null.
        return state().blacklists.getOrDefault(of.ssId, Collections.emptySet());
    }

    @Test
    public void blockFromTheMenuIsKeptAndTheBlacklistUnblocks() throws Exception {
        BackendState.User[] u = signedInWith("965524000601", "965524000602");
        PersonPopDialogActivity menu = menu(u[1], null);
        // Blocking writes the other user into the signed-in user's blacklist.
        menu.findViewById(R.id.layout_block).performClick();
        Backend.await(() -> false, 2);
        assertEquals(menu.getString(R.string.tips_block_success), Screens.toast());
        assertTrue(blacklist(u[0]).contains(u[1].ssId));

        RaUserBlackActivity blocked = blacklistFromSettings();
        RecyclerView list = blocked.findViewById(R.id.recyle_black);
        // Both specs 0 mean UNSPECIFIED. The layout to 720 by 1000 makes the row's view holder
        // exist.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Menu Other", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        // Unblocking row 0 empties the list, and the no-data layout shows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_unlock).performClick();
        Backend.await(() -> false, 2);
        assertEquals(blocked.getString(R.string.tips_remove_block), Screens.toast());
        assertFalse(blacklist(u[0]).contains(u[1].ssId));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(blocked.findViewById(R.id.no_data_layout).isShown());
    }

    @Test
    public void unblockingSomeoneNoLongerBlockedFails() throws Exception {
        BackendState.User[] u = signedInWith("965524000611", "965524000612");
        // Puts the block straight into the state while holding its monitor, so the blacklist
        // screen loads a row for it.
        synchronized (state()) {
            state().blacklists.computeIfAbsent(u[0].ssId, k -> new java.util.LinkedHashSet<>()).add(u[1].ssId);
        }
        RaUserBlackActivity blocked = blacklistFromSettings();
        RecyclerView list = blocked.findViewById(R.id.recyle_black);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        // unblocked meanwhile on another device
        synchronized (state()) {
            // Clearing after the list has loaded leaves a row on screen that the backend no longer
            // has, so unblocking it fails.
            blacklist(u[0]).clear();
        }
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_unlock).performClick();
        Backend.await(() -> false, 2);
        assertEquals(blocked.getString(R.string.tips_remove_block_failure), Screens.toast());
    }

    @Test
    public void followAndUnfollowFromTheMenuAreKeptAndReturned() throws Exception {
        BackendState.User[] u = signedInWith("965524000621", "965524000622");
        // With false, the label reads follow, and the same row, layout_unfollow, then follows.
        PersonPopDialogActivity menu = menu(u[1], false);
        assertEquals(menu.getString(R.string.follow), ((TextView) menu.findViewById(R.id.followTV)).getText().toString());
        menu.findViewById(R.id.layout_unfollow).performClick();
        Backend.await(() -> menu.isFinishing(), 5);
        assertTrue(u[0].follows.contains(u[1].ssId));
        // The menu reports the new follow state back through its result intent.
        assertTrue(shadowOf(menu).getResultIntent().getBooleanExtra("isFollowed", false));

        PersonPopDialogActivity again = menu(u[1], true);
        // With true, the label reads the unFlollow string, and the same row unfollows.
        assertEquals(again.getString(R.string.unFlollow), ((TextView) again.findViewById(R.id.followTV)).getText().toString());
        again.findViewById(R.id.layout_unfollow).performClick();
        Backend.await(() -> again.isFinishing(), 5);
        assertFalse(u[0].follows.contains(u[1].ssId));
        assertFalse(shadowOf(again).getResultIntent().getBooleanExtra("isFollowed", true));
    }

    @Test
    public void reportFromTheMenuIsKeptWithItsReasonTextAndUploadedPhoto() throws Exception {
        BackendState.User[] u = signedInWith("965524000631", "965524000632");
        Uploads.token();
        PersonPopDialogActivity menu = menu(u[1], null);
        // Report starts RaFeedbackNewActivity as a recorded intent, which the test then opens.
        menu.findViewById(R.id.layout_report).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(RaFeedbackNewActivity.class.getName(), next.getComponent().getClassName());
        RaFeedbackNewActivity report = screens.open(RaFeedbackNewActivity.class, next);

        ListView reasons = report.findViewById(R.id.list_feeback);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 720, 1000);
        // Picks the reason in row index 2, and the kept report below has type 2.
        reasons.getChildAt(2).findViewById(R.id.rb_radio_button).performClick();
        EditText details = report.findViewById(R.id.edt_feedback);
        // 310 characters are typed and only 300 are kept. The field caps its length, and the
        // counter reads 300/300.
        details.setText("x".repeat(310));
        assertEquals(300, details.getText().length());
        assertEquals("300/300", ((TextView) report.findViewById(R.id.tv_feedback_length)).getText().toString());
        // a photo: the grid's add cell, the album, the picture picked in the gallery, uploaded to the stand-in
        GridView photos = report.findViewById(R.id.mGridView);
        photos.measure(0, 0);
        photos.layout(0, 0, 720, 200);
        // A 64 by 64 picture file made available through the gallery set up by inTheGallery,
        // before any taps.
        Uri picked = inTheGallery(Uploads.picture("proof.png", 64, 64));
        // Grid child 0 is the add cell. It opens a dialog whose album button starts ACTION_PICK
        // for result.
        photos.getChildAt(0).findViewById(R.id.child_iv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_album).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Hands back the picked content URI as if the gallery had returned it.
        shadowOf(report).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // uploadedUrls is read by reflection. The test waits up to 10 for the upload to add a URL
        // there before submitting.
        java.lang.reflect.Field uploaded = RaFeedbackNewActivity.class.getDeclaredField("uploadedUrls");
        uploaded.setAccessible(true);
        assertTrue("the photo was not uploaded", Backend.await(() -> !((List<?>) get(uploaded, report)).isEmpty(), 10));
        report.findViewById(R.id.btn_submit).performClick();
        assertTrue("the report screen stays open", Backend.await(report::isFinishing, 5));

        List<JSONObject> reports = state().reports;
        // The newest report, last in the list.
        JSONObject kept = reports.get(reports.size() - 1);
        // reporter is the signed-in user, and objectId is the reported one.
        assertEquals(u[0].ssId, kept.getLongValue("reporter"));
        assertEquals(u[1].ssId, kept.getLongValue("objectId"));
        assertEquals(2, kept.getIntValue("type"));
        assertEquals(300, kept.getString("description").length());
        Uploads.served(kept.getString("imgUrl"), "pic");
    }

    /**
     * Wraps the checked IllegalAccessException, so get can be called inside the await lambda.
     */
    private static Object get(java.lang.reflect.Field field, Object of) {
        try {
            return field.get(of);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A gallery on the device, and the picture as it hands it back: a media item whose file the media store names. */
    private static Uri inTheGallery(File picture) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // A placeholder activity that answers ACTION_PICK on content URIs of the media store
        // authority, so a pick intent has something to resolve to.
        ComponentName galleryApp = new ComponentName("gallery", "gallery.Pick");
        IntentFilter picks = new IntentFilter(Intent.ACTION_PICK);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataScheme("content");
        picks.addDataAuthority(MediaStore.AUTHORITY, null);
        shadowOf(pm).addActivityIfNotPresent(galleryApp);
        shadowOf(pm).addIntentFilterForActivity(galleryApp, picks);
        // Stands in for the media store: any query, whatever its URI or selection, returns one row
        // whose DATA column is the picture's path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{picture.getPath()});
                return c;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // Item id 1 is arbitrary, since the query above ignores the URI.
        return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    }

    @Test
    public void reportOfNothingIsRefusedAndTheScreenStays() throws Exception {
        signedInWith("965524000641", "965524000642");
        // Counts the reports first, so the check below compares against whatever the state already
        // holds.
        int before = state().reports.size();
        RaFeedbackNewActivity report = screens.open(RaFeedbackNewActivity.class, new Intent());
        // Submits with no reason, text or photo chosen.
        report.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> false, 2);
        // The screen stays open, and no report is added.
        assertFalse(report.isFinishing());
        assertEquals(before, state().reports.size());
    }
}
