/*
 * Drives the moment post screen end to end under Robolectric against the in-process backend, whose
 * BackendState the tests read and change directly. Each test signs in one fixed user and builds a
 * draft with compose. It adds pictures with uploaded or the album dialog, topics with pickTopic
 * and friends with pickFriends, then taps the send control and checks the new moment and the last
 * toast. Screens launched for a result are never run by the framework: the helpers take the
 * recorded intent, open that screen through screens, act on it, and pass its result code and
 * intent back with receiveResult.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.MomentScreens.layout;
import static com.evmedor.raha.activity.MomentScreens.row;
import static com.evmedor.raha.activity.MomentScreens.text;
import static com.evmedor.raha.host.Backend.passReview;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

/**
 * Posting a moment on RahaUserPushPhotoActivity: text, photos or a video picked in the album and uploaded to the
 * stand-in, a topic picked on the topic list; it then shows in the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostMomentTest {
    private final Screens screens = new Screens();
    /**
     * The backend's shared model, read and edited directly by the tests; moments and users persist
     * across the tests of one run.
     */
    private BackendState state;
    /**
     * The signed-in poster; myMoments compares authors against this exact object.
     */
    private BackendState.User me;

    @Before
    public void signIn() throws Exception {
        // The lookup comes before addUser because the user may already exist, left by an earlier
        // test in the same run.
        state = Backend.start().getState();
        me = state.find("965528000031");
        if (me == null) {
            // The password given here is the one signIn uses on the next line.
            me = state.addUser("965528000031", "123456", "Poster", 1, 100);
        }
        Backend.signIn("965528000031", "123456");
        Uploads.token();
        passReview();
        // Granted up front so the screens' permission checks for camera, storage and phone state
        // pass without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void close() {
        screens.close();
    }

    /** The post screen for photos (TAG_TYPE 1) or a video (0), with the text typed. */
    private RahaUserPushPhotoActivity compose(int tagType, String text) throws InterruptedException {
        // TAG_TYPE selects photo or video mode for the screen; the draft text is set on the
        // screen's own content field after the screen is open.
        RahaUserPushPhotoActivity a = screens.open(RahaUserPushPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RahaUserPushPhotoActivity.class).putExtra("TAG_TYPE", tagType), 1);
        ((EditText) a.findViewById(R.id.content)).setText(text);
        return a;
    }

    /** Pictures picked in the album (its control on the screen), which the screen uploads, each adding to the draft. */
    private static void uploaded(RahaUserPushPhotoActivity a, String... names) throws Exception {
        // Opening the album first puts the screen in the state that expects the picker's answer,
        // which Uploads.pick then delivers under request code 10035.
        a.findViewById(R.id.openAlbum).performClick();
        File[] picked = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            picked[i] = Uploads.picture(names[i], 40, 40);
        }
        // The toast count is taken before the pick so the wait below can demand one new toast per
        // picture: with two names it waits for count + 2, and the latest toast must be the
        // upload-success text.
        int toasts = ShadowToast.shownToastCount();
        Uploads.pick(a, 10035, picked);
        // each upload's success says so
        assertTrue("not uploaded", Backend.await(() -> ShadowToast.shownToastCount() == toasts + names.length
                && a.getString(R.string.edit_info_upload_success).equals(toast()), 10));
    }

    /** Picks the topic on the topic list the post screen opens, and hands its choice back. */
    private void pickTopic(RahaUserPushPhotoActivity a, String topic) throws InterruptedException {
        a.findViewById(R.id.openTopic).performClick();
        // The shadow records the start instead of launching, so the test checks the target and
        // opens the topic list itself with that same intent.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RahaTopicListActivity.class.getName(), asked.intent.getComponent().getClassName());
        RahaTopicListActivity list = screens.open(RahaTopicListActivity.class, asked.intent, 1);
        RecyclerView rows = list.findViewById(R.id.topic_recycleView);
        // The result of this wait is not asserted; layout then binds view holders so row(rows, i)
        // finds laid-out rows.
        Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 5);
        layout(rows);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Rows show the name with a leading '#', so asking for "Travel" matches the row
            // "#Travel"; tapping it finishes the list with its choice, as the next assert
            // requires.
            if (text(row(rows, i), R.id.topic_ac_name).equals("#" + topic)) {
                row(rows, i).performClick();
            }
        }
        assertTrue(list.isFinishing());
        // Delivers the list's result to the post screen as the framework would on return; the
        // screen then puts the topic into the text, as the first test checks.
        shadowOf(a).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private long myMoments() {
        // Counting by author identity leaves out moments of other users left in the shared state
        // by other tests.
        return state.moments.stream().filter(m -> m.author == me).count();
    }

    @Test
    public void aPhotoMomentWithATopicIsPostedAndShowsInTheFeed() throws Exception {
        RahaUserPushPhotoActivity a = compose(1, "Hello moments ");
        // the add tile opens the choice of camera or album; the album opens the picker
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        layout(photos);
        // Row 0 of the empty draft is the add tile, which opens the camera-or-album dialog.
        row(photos, 0).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        assertTrue(pick.isShowing());
        pick.findViewById(R.id.btn_user_album).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(10035, picker.requestCode);
        // The picker is answered by hand with a 60x40 picture; the screen uploads it, and the grid
        // grows from the add tile alone to two rows.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Uploads.picture("beach.png", 60, 40))));
        assertTrue("not uploaded", Backend.await(() -> photos.getAdapter().getItemCount() == 2, 10));

        pickTopic(a, "Travel");
        EditText content = a.findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("#Travel"));
        // The counter reads "length/300" over the whole field, so it must count the inserted
        // "#Travel" as well as the typed text.
        assertEquals(content.length() + "/300", text(a.findViewById(android.R.id.content), R.id.tv_word_count));

        long before = myMoments();
        // tv_user_photo_list is the send control in every test here.
        a.findViewById(R.id.tv_user_photo_list).performClick();
        assertTrue("not posted", Backend.await(() -> myMoments() == before + 1, 5));
        // The newest moment is the last in the list, since the count has just risen by one.
        BackendState.Moment posted = state.moments.get(state.moments.size() - 1);
        // startsWith rather than equals, because the topic text has been added to the description.
        assertTrue(posted.workDes.startsWith("Hello moments"));
        // served returns the uploaded bytes behind the posted URL; here it only has to succeed for
        // the "pic" kind.
        Uploads.served(posted.workUrl, "pic");
        // topicIds hold keys of the state.topics map, so the first id must map back to the name
        // picked on the list.
        assertEquals("Travel", state.topics.get(posted.topicIds.get(0)));
        // After a successful post the screen finishes itself, and the last toast is the success
        // text.
        assertTrue(Backend.await(a::isFinishing, 5));
        assertEquals(a.getString(R.string.post_success), toast());

        // the feed shows it first
        RaMainTabNewActivity tabs = screens.open(RaMainTabNewActivity.class, null, 1);
        tabs.findViewById(R.id.tv_main_tab_moment).performClick();
        // The moment tab's list is attached only after the tab switch takes effect, so the view is
        // waited for before its adapter.
        Backend.await(() -> tabs.findViewById(R.id.rvMoment) != null, 5);
        RecyclerView feed = tabs.findViewById(R.id.rvMoment);
        Backend.await(() -> feed.getAdapter().getItemCount() > 0, 5);
        layout(feed);
        // The newest moment is expected at the top of the feed, so row 0 must carry the posted
        // text and the poster's nickname.
        assertEquals(posted.workDes, text(row(feed, 0), R.id.tv_describe));
        assertEquals("Poster", text(row(feed, 0), R.id.tv_nickname));
    }

    @Test
    public void aPhotoOfTheDraftOpensItsDetail() throws Exception {
        RahaUserPushPhotoActivity a = compose(1, "Look");
        uploaded(a, "one.png", "two.png");
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        layout(photos);
        // The two photos fill rows 0 and 1, so row 1 is the second photo and its detail opens at
        // "2/2"; the previous button then steps back to "1/2".
        row(photos, 1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RaImageDetailActivity.class.getName(), next.getComponent().getClassName());
        RaImageDetailActivity detail = screens.open(RaImageDetailActivity.class, next, 1);
        assertEquals("2/2", text(detail.findViewById(android.R.id.content), R.id.tv_pageIndicator));
        detail.findViewById(R.id.ibt_pre).performClick();
        assertEquals("1/2", text(detail.findViewById(android.R.id.content), R.id.tv_pageIndicator));
    }

    /** A mutual follow of mine (the friends the @ list offers), made once. */
    private BackendState.User friend(String mobile, String nickname) {
        BackendState.User f = state.find(mobile);
        if (f == null) {
            f = state.addUser(mobile, "123456", nickname, 2, 0);
        }
        // Adding each side to the other's follows makes the follow mutual, which is what puts the
        // user on the @ list.
        f.follows.add(me.ssId);
        me.follows.add(f.ssId);
        return f;
    }

    /** Opens the friends list from the post screen; picks the rows with these names (all rows when none). */
    private RaMomentNotifyFriendsActivity pickFriends(RahaUserPushPhotoActivity a, ShadowActivity.IntentForResult[] asked,
                                                     String... names) throws InterruptedException {
        // The asked array is an out parameter: the caller needs the recorded intent later, after
        // tapping the list's confirm control, to feed the result back.
        a.findViewById(R.id.iv_at).performClick();
        asked[0] = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RaMomentNotifyFriendsActivity.class.getName(), asked[0].intent.getComponent().getClassName());
        RaMomentNotifyFriendsActivity list = screens.open(RaMomentNotifyFriendsActivity.class, asked[0].intent, 1);
        RecyclerView rows = list.findViewById(R.id.rv_friends);
        assertTrue(Backend.await(() -> rows.getAdapter() != null, 5));
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and laid out before it is read, because only laid-out
            // rows have view holders; with 11 friends not all rows fit at once.
            rows.scrollToPosition(i);
            layout(rows);
            String name = text(rows.findViewHolderForAdapterPosition(i).itemView, R.id.tv_nickname);
            // An empty names array picks every row.
            if (names.length == 0 || java.util.Arrays.asList(names).contains(name)) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        return list;
    }

    @Test
    public void aFriendPickedFromTheListIsNamedInThePost() throws Exception {
        BackendState.User pal = friend("965528000032", "Post Pal");
        RahaUserPushPhotoActivity a = compose(1, "With my pal ");
        uploaded(a, "pal.png");
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        RaMomentNotifyFriendsActivity list = pickFriends(a, asked, "Post Pal");
        // The confirm control finishes the list with the picked friends, whose names the screen
        // then writes into the text as "@name".
        list.findViewById(R.id.tv_notify_friends).performClick();
        shadowOf(a).receiveResult(asked[0].intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(((EditText) a.findViewById(R.id.content)).getText().toString().contains("@Post Pal"));

        long before = myMoments();
        a.findViewById(R.id.tv_user_photo_list).performClick();
        assertTrue("not posted", Backend.await(() -> myMoments() == before + 1, 5));
        // mentions must hold exactly the picked friend's ssId and nothing else.
        assertEquals(List.of(pal.ssId), state.moments.get(state.moments.size() - 1).mentions);
    }

    @Test
    public void atMostTenFriendsArePicked() throws Exception {
        // Eleven mutual friends, one more than the limit; the numbers run from 965528000500 to
        // 965528000510 through the %02d suffix.
        for (int i = 0; i < 11; i++) {
            friend("9655280005" + String.format("%02d", i), "Pal " + i);
        }
        RahaUserPushPhotoActivity a = compose(1, "Everyone ");
        // Picking every row reaches the eleventh, which is refused with the over-size toast.
        pickFriends(a, new ShadowActivity.IntentForResult[1]);
        assertEquals(a.getString(R.string.notify_over_size), toast());
    }

    @Test
    public void aDraftKeepsAtMostSixPhotos() throws Exception {
        RahaUserPushPhotoActivity a = compose(1, "Seven tries");
        // six at once, as many as the album lets be picked, then a seventh
        uploaded(a, "p1.png", "p2.png", "p3.png", "p4.png", "p5.png", "p6.png");
        // The seventh pick still passes uploaded's check of an upload-success toast, yet the grid
        // stays at six rows below.
        uploaded(a, "p7.png");
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        assertEquals(6, photos.getAdapter().getItemCount());
        layout(photos);
        // With six photos no add tile remains, so row 5 is the sixth photo and shows its delete
        // control.
        assertEquals(android.view.View.VISIBLE, row(photos, 5).findViewById(R.id.image_del).getVisibility());
    }

    @Test
    public void theTopicListFindsATopicOrOffersANewOne() throws Exception {
        RahaTopicListActivity list = screens.open(RahaTopicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RahaTopicListActivity.class), 1);
        EditText search = list.findViewById(R.id.topic_search);
        RecyclerView rows = list.findViewById(R.id.topic_recycleView);
        Backend.await(() -> rows.getAdapter() != null, 5);
        // "food" finds the row "#Food", so the search does not depend on letter case.
        search.setText("food");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Backend.await(() -> rows.getAdapter().getItemCount() == 1, 5));
        layout(rows);
        assertEquals("#Food", text(row(rows, 0), R.id.topic_ac_name));

        search.setText("Kites");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The layout runs inside the wait because the rows are bound anew when the search results
        // arrive.
        assertTrue(Backend.await(() -> {
            layout(rows);
            return text(row(rows, 0), R.id.topic_ac_name).equals("#Kites");
        }, 5));
        // An unknown name comes back as the first row with the offer to create it instead of a
        // join label.
        assertEquals(list.getString(R.string.You_can_create_a_new_topic), text(row(rows, 0), R.id.topic_ac_join));
    }

    @Test
    public void aPostWithoutTextOrWithoutAPhotoIsNotSent() throws Exception {
        long before = myMoments();
        RahaUserPushPhotoActivity a = compose(1, "Only words");
        // First try: text but no photo; the second try below has a photo but empty text.
        a.findViewById(R.id.tv_user_photo_list).performClick();
        ((EditText) a.findViewById(R.id.content)).setText("");
        uploaded(a, "alone.png");
        a.findViewById(R.id.tv_user_photo_list).performClick();
        // The condition never holds, so this waits the full timeout, giving any send that did
        // start time to reach the backend before the count is compared.
        Backend.await(() -> false, 1);
        assertEquals(before, myMoments());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aTopicTwiceIsRefusedAndMoreThanTenTopicsAreNotPosted() throws Exception {
        long before = myMoments();
        RahaUserPushPhotoActivity a = compose(1, "Many topics ");
        uploaded(a, "many.png");
        pickTopic(a, "Travel");
        // The same topic a second time is refused with its toast and not added again.
        pickTopic(a, "Travel");
        assertEquals(a.getString(R.string.Do_not_select_topics_repeatedly), toast());
        // ten more, new ones, handed back as the topic list hands back a topic it doesn't know yet
        for (int i = 1; i <= 10; i++) {
            Intent topic = new Intent().putExtra("topicName", "New topic " + i);
            // Each result uses code 100 with a topicName extra; with "Travel" these make eleven
            // topics in the draft.
            shadowOf(a).receiveResult(new Intent(a, RahaTopicListActivity.class), 100, topic);
        }
        a.findViewById(R.id.tv_user_photo_list).performClick();
        // The wait is for the send control to be clickable again, i.e. for the screen to finish
        // handling the tap before the toast is read.
        assertTrue(Backend.await(() -> a.findViewById(R.id.tv_user_photo_list).isClickable(), 5));
        assertEquals(a.getString(R.string.Topic_supports_up_to_10_choices), toast());
        assertEquals(before, myMoments());
        // Refusing the post also leaves the new topic names uncreated in the backend.
        assertFalse(state.topics.containsValue("New topic 1"));
    }

    @Test
    public void aVideoOutsideThreeToTwentySecondsIsRefused() throws Exception {
        RahaUserPushPhotoActivity a = compose(0, "My clip");
        a.findViewById(R.id.openVideo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10037, picker.requestCode);
        String clip = RuntimeEnvironment.getApplication().getCacheDir() + "/clip.mp4";
        // Registers a 2500 ms duration for the clip's path, so the screen's MediaMetadataRetriever
        // reads 2.5 s, under the 3 s minimum.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + clip)));
        assertEquals(a.getString(R.string.The_video_length_must_be_between_3s_20s), toast());
    }

    @Test
    public void aVideoIsUploadedAndPostedOnceTheLastIsNoLongerUnderReview() throws Exception {
        // A previous video of this user, whose review lasts a minute past now.
        BackendState.Moment last = state.addMoment(me, "Last clip", "", "moment/last.mp4", 0, 5000);
        last.reviewUntil = System.currentTimeMillis() + 60_000;
        long before = myMoments();
        RahaUserPushPhotoActivity a = compose(0, "Next clip");
        // a clip of 5 s (1.5 MiB, past the upload's form limit) picked in the album: the screen uploads it, and shows
        // its cover
        a.findViewById(R.id.openVideo).performClick();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "next.mp4");
        // 1536 * 1024 zero bytes make the 1.5 MiB file; its length is compared with the served
        // upload below.
        java.nio.file.Files.write(clip.toPath(), new byte[1536 * 1024]);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Uploads.pick(a, 10037, clip);
        assertTrue("not uploaded", Backend.await(() -> a.findViewById(R.id.videoCoverFL).getVisibility() == android.view.View.VISIBLE, 10));
        a.findViewById(R.id.tv_user_photo_list).performClick();
        // While the previous video is under review the send is refused and nothing is posted.
        assertTrue(Backend.await(() -> a.getString(R.string.The_previous_video_is_under_review).equals(toast()), 5));
        assertEquals(before, myMoments());

        // Ending the review lets the same draft post on the next tap without a new upload.
        last.reviewUntil = 0;
        a.findViewById(R.id.tv_user_photo_list).performClick();
        assertTrue("not posted", Backend.await(() -> myMoments() == before + 1, 5));
        BackendState.Moment posted = state.moments.get(state.moments.size() - 1);
        assertEquals(1536 * 1024, Uploads.served(posted.workVideo, "video").length);
        // The duration stored comes from the 5000 ms metadata registered for the clip.
        assertEquals(5000, posted.workDuration);
        // Ends the new video's review so a later video post by this user in the same run is not
        // refused.
        posted.reviewUntil = 0;
    }

    @Test
    public void backWithADraftAsksBeforeLeaving() throws Exception {
        RahaUserPushPhotoActivity a = compose(1, "Draft");
        a.findViewById(R.id.back).performClick();
        // With a draft, back keeps the screen open and shows a confirmation dialog instead.
        assertFalse(a.isFinishing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
    }
}
