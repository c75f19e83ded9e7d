/*
 * Robolectric tests of setting up a room. One flow starts from the home tab's create button on
 * RaRoomModeSettingActivity, opened with roomShowType "common"; the other starts on the topic
 * rooms' tab through RaFragmentBoxActivity with type 5. Robolectric does not start the next
 * activity itself, so each started intent is captured with Screens.next and opened by
 * screens.open. Each activity result is handed back with shadowOf(...).receiveResult. After
 * confirming, the tests check the created room in BackendState, then find it through the search
 * screen or the topic tab. The validation tests check which confirm attempt is refused with which
 * toast, in the order the screens check.
 */
package com.evmedor.raha.activity.room;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.CityListActivity;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.activity.RaFragmentBoxActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.RaSearchActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.StandInRooms;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Setting up my room from the home tab, with its mode, name, a cropped and uploaded cover, tag and country,
 * then entering it; and a topic room from the topic rooms' tab. The room made shows in the search afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomSetupTest {

    /**
     * JUnit builds a new instance for every test, so each test has its own Screens.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        // The screens are closed before StandInRooms.closeAll runs.
        screens.close();
        StandInRooms.closeAll();
    }

    private static String text(int id) {
        // Turns a string resource into text to compare with toasts.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static BackendState.User user(String mobile, String nickname) throws Exception {
        // The user is added with password "123456" and signed in with it at once, so the screens
        // opened next belong to this user.
        BackendState.User u = Backend.start().getState().addUser(mobile, "123456", nickname, 1, 1000);
        Backend.signIn(mobile, "123456");
        return u;
    }

    /** The setup screen as the home tab's "create room" button opens it for a user with no room yet. */
    private RaRoomModeSettingActivity fromTheHomeTab() throws Exception {
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        // The test waits until an image upload token is held, before the cover upload later in the
        // flow.
        assertTrue("no upload token", Backend.await(() -> !Sheng.getInstance().getImageToken().isEmpty(), 10));
        main.findViewById(R.id.iv_create_room).performClick();
        Intent setup = Screens.next(main);
        assertEquals(RaRoomModeSettingActivity.class.getName(), setup.getComponent().getClassName());
        // The home tab opens setup as a "common" room, which is what the new room's showType shows
        // later.
        assertEquals("common", setup.getStringExtra("roomShowType"));
        return screens.open(RaRoomModeSettingActivity.class, setup);
    }

    private static RecyclerView.ViewHolder tile(Activity a, int list, int position) {
        RecyclerView r = a.findViewById(list);
        // Measuring and laying out the list to 720 by 2000 pixels creates its holders;
        // findViewHolderForAdapterPosition returns null for a position that was never laid out.
        r.measure(0, 0);
        r.layout(0, 0, 720, 2000);
        return r.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void setUpMyRoomFromTheHomeTabThenEnterItAndFindIt() throws Exception {
        BackendState.User me = user("965518000101", "Setup Owner");
        RaRoomModeSettingActivity setup = fromTheHomeTab();
        // The title field is prefilled with the user's nickname.
        assertEquals("Setup Owner", ((EditText) setup.findViewById(R.id.roomTitleET)).getText().toString());
        ((EditText) setup.findViewById(R.id.roomTitleET)).setText("Sunset lounge");

        // a cover: the add tile, the album, the picked picture cropped square, then uploaded
        tile(setup, R.id.coverRecycler, 0).itemView.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_user_album).performClick();
        // The album is started for a result; capturing it gives the intent to answer.
        ShadowActivity.IntentForResult album = shadowOf(setup).getNextStartedActivityForResult();
        File picked = new File(setup.getCacheDir(), "cover.png");
        // A 300 by 300 PNG is written with javax.imageio on the host JVM, so the picked file is a
        // real image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
        // Returning the file's URI as the album's result makes the setup screen start the square
        // crop.
        shadowOf(setup).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Activity crop = screens.open(RaCropMultipleSquareActivity.class, Screens.next(setup));
        crop.findViewById(R.id.btn_crop_commit).performClick();
        // One cover plus the adding tile gives 2 items.
        assertTrue("the cover was not uploaded", Backend.await(
                () -> ((RecyclerView) setup.findViewById(R.id.coverRecycler)).getAdapter().getItemCount() == 2, 10));

        // the tag "Music" and, through the country list, Egypt
        tile(setup, R.id.labelRecycler, 1).itemView.performClick();
        setup.findViewById(R.id.countryLayout).performClick();
        // The country list is started for a result, and its request intent is kept so the reply
        // can be sent back to setup.
        ShadowActivity.IntentForResult countries = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(CityListActivity.class.getName(), Screens.next(setup).getComponent().getClassName());
        CityListActivity list = screens.open(CityListActivity.class, countries.intent);
        android.widget.ListView rows = list.findViewById(R.id.city_list);
        // The index stays -1 if no row is Egypt. If several rows match, the last one is kept.
        int egypt = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("Egypt".equals(((com.evmedor.raha.activity.CityModel) rows.getAdapter().getItem(i)).getCountry())) {
                egypt = i;
            }
        }
        // performItemClick with a null view still runs the list's item click for that position.
        rows.performItemClick(null, egypt, egypt);
        list.findViewById(R.id.tv_save).performClick();
        // The list's own result code and intent are passed back to the setup screen unchanged.
        shadowOf(setup).receiveResult(countries.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Egypt", ((TextView) setup.findViewById(R.id.countryTV)).getText().toString());

        setup.findViewById(R.id.confirmTV).performClick();
        // Confirming starts the room screen, with the new room's crId as the chatroomid extra.
        Intent room = Screens.next(setup);
        assertEquals(RaGroupKRoomActivity.class.getName(), room.getComponent().getClassName());
        // StandInRooms.track registers the new room, so closeAll in close handles it too.
        BackendState.Room made = StandInRooms.track(Backend.start().getState().roomsOf(me).get(0));
        assertEquals(String.valueOf(made.crId), room.getStringExtra("chatroomid"));
        assertEquals("Sunset lounge", made.roomTitle);
        // the screen starts on the type its opener asks
        assertEquals("common", made.showType);
        // The tag at list position 1 is saved as roomTagId 2.
        assertEquals(2, made.roomTagId);
        assertEquals(20, made.countryCode);
        // The cover is stored as a URL under the backend's files/pic/ path.
        assertTrue(made.roomIcon2, made.roomIcon2.startsWith(Backend.start().getBaseUrl() + "files/pic/"));

        // the search finds the new room by its name
        RaSearchActivity search = screens.open(RaSearchActivity.class, null);
        EditText field = search.findViewById(R.id.et_search);
        // The lower-case query "sunset" finds "Sunset lounge", so the search ignores case.
        field.setText("sunset");
        // The search runs on the keyboard's search action, not on each typed letter.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.viewPager).findViewById(R.id.rv_recommend);
        assertTrue(Backend.await(() -> results.getAdapter().getItemCount() == 1, 5));
    }

    @Test
    public void setupChecksTheCoverTagCountryAndVideo() throws Exception {
        BackendState.User me = user("965518000102", "Setup Checker");
        // no cover yet
        RaRoomModeSettingActivity setup = fromTheHomeTab();
        setup.findViewById(R.id.confirmTV).performClick();
        // Confirming with no cover is refused before anything else is checked.
        assertEquals(text(R.string.Please_upload_room_cover_image), toast());
        // a video of no length (its duration can't be read) is refused
        setup.onActivityResult(10002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(setup.getCacheDir(), "clip.mp4"))));
        assertEquals(text(R.string.The_video_length_must_be_between_2s_5s), toast());

        // a room with a cover but no tag, whose country changed lately
        StandInRooms.make(me, "Checked room", 1);
        BackendState.Room room = Backend.start().getState().roomsOf(me).get(0);
        room.roomIcon2 = "cover.png";
        room.roomTagId = 0;
        // A country change just now makes the country row refuse with the 30-day toast.
        room.countryChangedAt = System.currentTimeMillis();
        // The user signs in again after the backend state has been changed, so the screen opened
        // next loads the room as it now is.
        Backend.signIn("965518000102", "123456");
        RaRoomModeSettingActivity again = screens.open(RaRoomModeSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaRoomModeSettingActivity.class).putExtra("roomShowType", "group"));
        again.findViewById(R.id.countryLayout).performClick();
        assertEquals(text(R.string.you_can_change_country_setting_every_30_days), toast());
        // With a cover present but no tag, confirming asks for a tag and leaves roomTagId at 0.
        again.findViewById(R.id.confirmTV).performClick();
        assertEquals(text(R.string.Please_select_a_room_label), toast());
        assertEquals(0, room.roomTagId);
    }

    /** The topic room's screen as the topic rooms' tab opens it. */
    private RaTopicRoomModeSettingActivity topicSetup() throws Exception {
        RaFragmentBoxActivity tab = screens.open(RaFragmentBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaFragmentBoxActivity.class).putExtra("type", 5));
        tab.findViewById(R.id.toTopicModeSettingLL).performClick();
        Intent next = Screens.next(tab);
        assertEquals(RaTopicRoomModeSettingActivity.class.getName(), next.getComponent().getClassName());
        return screens.open(RaTopicRoomModeSettingActivity.class, next);
    }

    @Test
    public void createATopicRoomThenItListsUnderItsTopic() throws Exception {
        BackendState.User me = user("965518000103", "Topic Host");
        // The user already owns a room; the topic setup turns that room, roomsOf(me).get(0), into
        // a topic room instead of adding another.
        StandInRooms.make(me, "Topic Host's room", 4);
        Backend.signIn("965518000103", "123456");
        RaTopicRoomModeSettingActivity setup = topicSetup();
        ((EditText) setup.findViewById(R.id.topicRoomNameET)).setText("Poems at night");
        // Topic position 1, tag position 2 and background position 0 are picked; the backend then
        // holds topicTagId 3.
        tile(setup, R.id.topicRecycler, 1).itemView.performClick();
        tile(setup, R.id.tagRecycler, 2).itemView.performClick();
        tile(setup, R.id.topicBgRecycler, 0).itemView.performClick();
        setup.findViewById(R.id.confirmTV).performClick();
        Intent room = Screens.next(setup);
        assertEquals(RaGroupKRoomActivity.class.getName(), room.getComponent().getClassName());
        BackendState.Room made = Backend.start().getState().roomsOf(me).get(0);
        assertEquals("topic", made.showType);
        assertEquals("Poems at night", made.topicRoomTitle);
        assertEquals(3, made.topicTagId);

        // the topic rooms' tab lists it under its topic, "Poetry"
        RaFragmentBoxActivity tab = screens.open(RaFragmentBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaFragmentBoxActivity.class).putExtra("type", 5));
        android.widget.LinearLayout topics = tab.findViewById(R.id.classifyLL);
        // The topics row's third child is "Poetry", where the new room should list.
        assertEquals("Poetry", ((TextView) topics.getChildAt(2)).getText().toString());
        topics.getChildAt(2).performClick();
        // The condition is never true, so this only waits out its limit while the topic's rooms
        // load.
        Backend.await(() -> false, 2);
        // The whole view tree is dumped as text and searched for the room's name.
        assertTrue(com.evmedor.raha.host.ViewTree.dump(tab.getWindow().getDecorView()).contains("Poems at night"));
    }

    @Test
    public void topicRoomChecksItsBackgroundNameAndTopic() throws Exception {
        BackendState.User me = user("965518000104", "Topic Checker");
        StandInRooms.make(me, "Topic Checker's room", 4);
        Backend.signIn("965518000104", "123456");
        RaTopicRoomModeSettingActivity setup = topicSetup();
        setup.findViewById(R.id.confirmTV).performClick();
        // The checks run in a fixed order: the background first, then the name.
        assertEquals("topic room's background can't be empty !!", toast());
        tile(setup, R.id.topicBgRecycler, 0).itemView.performClick();
        setup.findViewById(R.id.confirmTV).performClick();
        assertEquals("topic room's name can't be empty !!", toast());
        // no topic chosen: the stand-in refuses with 4, which the screen shows as it is
        ((EditText) setup.findViewById(R.id.topicRoomNameET)).setText("No topic");
        setup.findViewById(R.id.confirmTV).performClick();
        // With no topic picked, the backend refuses with code 4, and the screen shows it as
        // "error:4".
        assertTrue(Backend.await(() -> "error:4".equals(toast()), 5));
        // The refused setup leaves the user's existing room as a "common" room.
        assertEquals("common", Backend.start().getState().roomsOf(me).get(0).showType);
    }
}
