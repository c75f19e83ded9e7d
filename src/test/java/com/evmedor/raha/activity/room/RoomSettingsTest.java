/*
 * Robolectric tests of the room settings screen, opened from the room's function menu through a
 * RoomManagement helper. Each test makes its own room with rooms.ownRoom, enters it and opens the
 * settings. It then waits until the loaded title matches room.roomTitle, so later reads do not
 * race the first load. A setting is changed through a text editor, an option dialog, the lock
 * dialogs or a file picker. The test then awaits the changed BackendState field and the text shown
 * on the settings and room screens.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.PhotoPickerDialog;
import com.evmedor.raha.activity.dialog.pops.RoomLockTipPop;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.PasswordEncoder;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * The room's settings, opened from the room's function menu: each text, the member fee, the mic mode, the
 * dice, the password lock, the covers and the cover video are saved by the stand-in, come back in the room's info and
 * show on the screens; each check the settings make refuses what it should.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomSettingsTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets its own helper.
     */
    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() throws InterruptedException {
        // Called after every test, including a failed one, so what the helper opened is closed
        // before the next test starts.
        rooms.close();
    }

    /** The settings screen of the user's own room, as the room's menu opens it, once it shows the room. */
    private RaRoomSettingActivity settings(RaGroupKRoomActivity screen, BackendState.Room room) throws Exception {
        // rooms.menu opens the room's function menu; the llay_setting entry starts the settings
        // screen, which rooms.next then picks up.
        rooms.menu(screen).findViewById(R.id.llay_setting).performClick();
        RaRoomSettingActivity settings = rooms.next(screen, RaRoomSettingActivity.class);
        TextView title = settings.findViewById(R.id.titleTV);
        // The title row is filled from the backend, so its matching room.roomTitle shows that the
        // settings have finished loading.
        assertTrue("the settings did not load", Backend.await(() -> room.roomTitle.equals(title.getText().toString()), 10));
        return settings;
    }

    /** Types the text on the text screen a settings row opens, and saves it. */
    private void typeText(RaRoomSettingActivity settings, int row, String text) throws Exception {
        // Each text row opens the same editor screen, which writes into one inputET field.
        settings.findViewById(row).performClick();
        RaRoomTextContentSettingActivity editor = rooms.next(settings, RaRoomTextContentSettingActivity.class);
        ((EditText) editor.findViewById(R.id.inputET)).setText(text);
        editor.findViewById(R.id.saveTV).performClick();
        // The editor finishes on save even for a value the settings then refuse, such as the fee
        // of 30 below, so the refusal shows on the settings screen.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theRoomsNewNameIsSavedAndShownOnTheRoomScreen() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000101", 0);
        RaGroupKRoomActivity screen = rooms.enter(room);
        RaRoomSettingActivity settings = settings(screen, room);
        typeText(settings, R.id.titleLL, "Evening talks");
        // The name is checked in three places in turn: the backend, the settings row, then the
        // room screen's title.
        assertTrue("the name was not saved", Backend.await(() -> "Evening talks".equals(room.roomTitle), 10));
        TextView title = settings.findViewById(R.id.titleTV);
        assertTrue(Backend.await(() -> "Evening talks".equals(title.getText().toString()), 5));
        TextView shown = screen.findViewById(R.id.tv_roomName);
        assertTrue("the room screen shows " + shown.getText(), Backend.await(() -> "Evening talks".equals(shown.getText().toString()), 10));
    }

    @Test
    public void theAnnouncementAndTheWelcomeWordsAreSaved() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000102", 0);
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        typeText(settings, R.id.noticeLL, "Be kind");
        // Each text is saved on its own, so the announcement is checked before the welcome words
        // are edited.
        assertTrue(Backend.await(() -> "Be kind".equals(room.roomAffiche), 10));
        typeText(settings, R.id.welcomeWordLL, "Welcome, friends");
        assertTrue(Backend.await(() -> "Welcome, friends".equals(room.welcomeMsg), 10));
        TextView notice = settings.findViewById(R.id.noticeTV);
        TextView welcome = settings.findViewById(R.id.welcomeWordTV);
        assertTrue(Backend.await(() -> "Be kind".equals(notice.getText().toString())
                && "Welcome, friends".equals(welcome.getText().toString()), 5));
    }

    /** A fee of 1 to 49 coins is refused on the screen; 0 or 50 and more is set. */
    @Test
    public void theMemberFeeIsZeroOrAtLeastFifty() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000103", 0);
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        // A fee of 30 falls in the refused range of 1 to 49. The toast is asserted without
        // waiting, so the refusal comes from the screen itself.
        typeText(settings, R.id.vipCostLL, "30");
        assertEquals(settings.getString(R.string.membership_fee_out_size), Screens.toast());
        typeText(settings, R.id.vipCostLL, "120");
        // A fee of 120 is at least 50, so it reaches the backend unchanged.
        assertTrue(Backend.await(() -> room.memberFee == 120, 10));
        TextView fee = settings.findViewById(R.id.vipCostTV);
        assertTrue(Backend.await(() -> "120".equals(fee.getText().toString()), 5));
    }

    /** The option of a settings choice (the mic mode, the dice) with this text, then OK. */
    private static void choose(String option) throws Exception {
        // The option dialog is taken as the most recently shown dialog, so choose must run right
        // after the row that opens it is clicked.
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView options = d.findViewById(R.id.optionList);
        // On the first poll the list has no children yet, because nothing has laid it out.
        assertTrue("no option " + option, Backend.await(() -> {
            for (int i = 0; i < options.getChildCount(); i++) {
                ViewGroup item = (ViewGroup) options.getChildAt(i);
                // An option's text is the first child of its row.
                if (option.equals(((TextView) item.getChildAt(0)).getText().toString())) {
                    item.performClick();
                    return true;
                }
            }
            // When no match is found, the list is measured and laid out, and the poll returns
            // false; the next poll then sees the laid-out rows.
            options.measure(0, 0);
            options.layout(0, 0, 600, 1000);
            return false;
        }, 10));
        // Picking an option only selects it; okTV applies the choice.
        d.findViewById(R.id.okTV).performClick();
    }

    @Test
    public void theMicModeChangesTheRoomsLayoutAndTheDiceTheirCount() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000104", 0);
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        settings.findViewById(R.id.diceCountLL).performClick();
        choose("3");
        // The option "3" is stored in the backend's sieveNumber field as 3.
        assertTrue(Backend.await(() -> room.sieveNumber == 3, 10));
        TextView dice = settings.findViewById(R.id.diceCountTV);
        assertTrue(Backend.await(() -> "3".equals(dice.getText().toString()), 5));
        settings.findViewById(R.id.micCountLL).performClick();
        choose("5");
        // Choosing "5" in the mic mode makes the room's showType "group".
        assertTrue(Backend.await(() -> "group".equals(room.showType), 10));
        // Changing the mic mode also closes the settings screen.
        assertTrue("the settings stayed open", Backend.await(settings::isFinishing, 5));
    }

    /** Without a lock bought the lock row offers one: its confirm opens the lock's purchase screen. */
    @Test
    public void lockingWithoutALockOffersToBuyOne() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000105", 0);
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        settings.findViewById(R.id.passwordLL).performClick();
        // A one-element array lets the await lambda store the dialog it found, because a lambda
        // can only capture effectively final locals.
        Dialog[] tip = new Dialog[1];
        assertTrue(Backend.await(() -> (tip[0] = ShadowDialog.getLatestDialog()) instanceof RoomLockTipPop, 10));
        // In the tip's view tree, the third child of the content root holds the texts. Its first
        // text is the tip and its second is the confirm.
        ViewGroup content = (ViewGroup) ((ViewGroup) tip[0].findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout texts = (LinearLayout) content.getChildAt(2);
        assertEquals(settings.getString(R.string.room_lock_buy_tip), ((TextView) texts.getChildAt(0)).getText().toString());
        texts.getChildAt(1).performClick();
        // rooms.next fails unless the confirm started the lock's purchase screen.
        rooms.next(settings, RaRoomLockPurchaseActivity.class);
        // Offering a purchase leaves the room unlocked.
        assertEquals(0, room.isPrivateRoom);
    }

    /** A free lock (the owner's VIP level): a password of six digits locks the room, anything else is refused. */
    @Test
    public void aSixDigitPasswordLocksTheRoom() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000106", 5);
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        settings.findViewById(R.id.passwordLL).performClick();
        Dialog[] tip = new Dialog[1];
        assertTrue(Backend.await(() -> (tip[0] = ShadowDialog.getLatestDialog()) instanceof RoomLockTipPop, 10));
        ViewGroup content = (ViewGroup) ((ViewGroup) tip[0].findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) content.getChildAt(2)).getChildAt(1).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        EditText field = password.findViewById(R.id.inputET);
        field.setText("1234");
        password.findViewById(R.id.okTV).performClick();
        // Four digits are refused on the screen straight away, without a backend call.
        assertEquals(settings.getString(R.string.must_6_digit_pwd), Screens.toast());
        field.setText("246810");
        password.findViewById(R.id.okTV).performClick();
        assertTrue("not locked", Backend.await(() -> room.isPrivateRoom == 1, 10));
        // The backend stores PasswordEncoder.encode of the typed password, not the password
        // itself.
        assertEquals(PasswordEncoder.encode("246810"), room.roomPwd);
        assertTrue(Backend.await(() -> settings.getString(R.string.locked_successfully).equals(Screens.toast()), 5));
    }

    /** Two pictures picked on the cover's tile, cropped and uploaded, become the room's covers. */
    @Test
    public void picturesPickedOnTheCoverTileBecomeTheCovers() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000107", 0);
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        // RoomManagement.row picks the cover list's first row, the tile that starts picking.
        RoomManagement.row(settings.findViewById(R.id.coverRecycler), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_album).performClick();
        // Two 300 by 300 pictures are picked, and rooms.cropAll is told to confirm both crops.
        rooms.pickFiles(settings, Uploads.picture("cover1.png", 300, 300), Uploads.picture("cover2.png", 300, 300));
        rooms.cropAll(settings, 2);
        // roomIcon2 holds the covers as one comma-separated string, so two covers split into 2
        // parts.
        assertTrue("no covers", Backend.await(() -> room.roomIcon2.split(",").length == 2, 15));
        for (String cover : room.roomIcon2.split(",")) {
            // Each cover URL lies under the backend's files/ path, so each one was uploaded rather
            // than kept as a local path.
            assertTrue(cover, cover.startsWith(Backend.start().getBaseUrl() + "files/"));
        }
        RecyclerView covers = settings.findViewById(R.id.coverRecycler);
        // The list shows one tile per cover plus the adding tile: 2 covers give 3 items.
        assertTrue(Backend.await(() -> covers.getAdapter().getItemCount() == 3, 5));
    }

    /** A cover video of 2 to 5 seconds is uploaded and kept (in review); a longer one is refused on the screen. */
    @Test
    public void aCoverVideoLastsTwoToFiveSeconds() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000108", 1);
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        // The files are made with Uploads.picture; only their paths matter, since their durations
        // come from the metadata registered below.
        File longVideo = Uploads.picture("long.mp4", 8, 8);
        File shortVideo = Uploads.picture("short.mp4", 8, 8);
        // Durations are in milliseconds and keyed by path. 9000 is 9 seconds, over the 5-second
        // limit; 3500 is 3.5 seconds, inside 2 to 5.
        ShadowMediaMetadataRetriever.addMetadata(longVideo.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        ShadowMediaMetadataRetriever.addMetadata(shortVideo.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3500");
        View tile = RoomManagement.row(settings.findViewById(R.id.coverRecycler), 0);
        tile.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The video button is awaited, because its visibility is set only after the picker has
        // shown.
        assertTrue(Backend.await(() -> picker.findViewById(R.id.btn_user_video).getVisibility() == View.VISIBLE, 10));
        picker.findViewById(R.id.btn_user_video).performClick();
        rooms.pickFiles(settings, longVideo);
        // The long video is refused on the screen at once, with no upload.
        assertEquals(settings.getString(R.string.The_video_length_must_be_between_2s_5s), Screens.toast());
        // The same picker dialog is reused for the second pick.
        tile.performClick();
        picker.findViewById(R.id.btn_user_video).performClick();
        rooms.pickFiles(settings, shortVideo);
        String files = Backend.start().getBaseUrl() + "files/";
        assertTrue("no video", Backend.await(() -> room.roomVideo.startsWith(files), 15));
        // A new cover video gets a review deadline later than now.
        assertTrue(room.videoReviewUntil > System.currentTimeMillis());
    }

    /** The cover video asks for a VIP level (the switch's): a tier whose days ran out leaves the picker without it. */
    @Test
    public void aCoverVideoWantsAVipTierStillRunning() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000111", 0);
        // the first tier, bought and run out
        Backend.start().getState().noblesHeld.put(room.owner.ssId, new java.util.HashMap<>(java.util.Map.of(1L, System.currentTimeMillis() - 1000)));
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        // Backend.settle runs before the tile is clicked and again after, so that the picker's
        // video button has been updated before it is read.
        Backend.settle();
        RoomManagement.row(settings.findViewById(R.id.coverRecycler), 0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Backend.settle();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_user_album).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.btn_user_video).getVisibility());
    }

    /** A picker built with the switch check off offers the video without the server's gate, whatever the VIP level. */
    @Test
    public void aPickerWithoutTheSwitchCheckOffersTheVideo() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000112", 0);
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        // Built directly rather than from the cover tile, with a room whose owner has no running
        // tier.
        PhotoPickerDialog picker = new PhotoPickerDialog(settings, 1, 2, false, false);
        picker.show();
        Backend.settle();
        // The video button is visible right after settling, with no need to wait.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_user_video).getVisibility());
    }

    /** A topic room's settings show its cover: a picture picked there, cropped and uploaded, becomes the cover. */
    @Test
    public void aTopicRoomsCoverIsPickedInItsSettings() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000110", 0);
        // showType is set before entering, so the settings load as a topic room's and show
        // topicLL.
        room.showType = "topic";
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.topicLL).getVisibility());
        settings.findViewById(R.id.topicPhotoIV).performClick();
        // The topic picture is 690 by 320, wider than the square covers.
        rooms.pickAndCrop(settings, Uploads.picture("topic.png", 690, 320));
        String files = Backend.start().getBaseUrl() + "files/";
        // topicCustomUrl has to point under the backend's files/ path, which shows the picture was
        // uploaded.
        assertTrue("not the cover", Backend.await(() -> room.topicCustomUrl.startsWith(files), 15));
    }

    /** A locked room's lock row offers to change or remove the password: removed, the room is open again. */
    @Test
    public void aLockedRoomIsUnlocked() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000109", 0);
        // The room is locked directly in the backend state, with the password stored in encoded
        // form as the lock flow stores it.
        room.isPrivateRoom = 1;
        room.roomPwd = PasswordEncoder.encode("135790");
        RaRoomSettingActivity settings = settings(rooms.enter(room), room);
        settings.findViewById(R.id.passwordLL).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // The lock row now opens a list: child 0 is the locked-room text and child 2 removes the
        // password.
        LinearLayout content = (LinearLayout) ((ViewGroup) options.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(settings.getString(R.string.room_locked_input_password_to_enter), ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(settings.getString(R.string.cancel_password), ((TextView) content.getChildAt(2)).getText().toString());
        content.getChildAt(2).performClick();
        assertTrue("still locked", Backend.await(() -> room.isPrivateRoom == 0, 10));
        // Removing the lock sets roomPwd to the encoding of an empty password, not to null.
        assertEquals(PasswordEncoder.encode(""), room.roomPwd);
    }
}
