/*
 * Exercises the room background screens through a RoomManagement helper: a test either walks from
 * the room menu to settings and then to the background screen, or opens the custom upload screen
 * directly with the room id and the room screen's class as extras. After picking a row or
 * uploading a cropped picture, each test taps confirm and polls the backend room's roomBg,
 * customBackground, customBackgrounds and owner coins with Backend.await until the app's requests
 * have landed. Each test sets up a room of its own through ownRoom, with its own phone number, and
 * rooms.close tears down after every test.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaWalletActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The room's background, from the room settings' background row: a preset chosen, or a picture of one's own
 * uploaded (the first free, later ones bought), becomes the room's background and shows on the room screen; a picture
 * whose days ran out is bought again; the level, the coins and a missing picture are checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomBackgroundTest {

    /**
     * Owns the rooms, screens and users a test sets up, and is closed after each test.
     */
    private final RoomManagement rooms = new RoomManagement();

    @After
    public void close() throws InterruptedException {
        rooms.close();
    }

    /** The background screen, as the room settings' background row opens it, in the user's own room. */
    private RaRoomBgSettingActivity backgrounds(BackendState.Room room) throws Exception {
        // Enters the room as its owner, opens settings from the room menu and then the background
        // row, and returns the screen that row starts.
        RaGroupKRoomActivity screen = rooms.enter(room);
        rooms.menu(screen).findViewById(R.id.llay_setting).performClick();
        RaRoomSettingActivity settings = rooms.next(screen, RaRoomSettingActivity.class);
        // Waits for the settings screen to show the room's title, meaning its room data has loaded
        // before the background row is tapped.
        Backend.await(() -> room.roomTitle.equals(((TextView) settings.findViewById(R.id.titleTV)).getText().toString()), 10);
        settings.findViewById(R.id.themeLL).performClick();
        return rooms.next(settings, RaRoomBgSettingActivity.class);
    }

    /** The list of the background screen's tab of this type (1 the presets, 2 the room's own pictures). */
    private static RecyclerView list(RaRoomBgSettingActivity screen, int type) {
        // Tabs are told apart by the "type" argument of their fragments rather than by their order
        // in the fragment manager.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == type) {
                ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(type - 1);
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // No fragment carries that type, so the tab never loaded and the test fails here.
        throw new AssertionError("no tab " + type);
    }

    /** Waits until the custom background screen holds the uploaded picture's URL. */
    private static void uploaded(RaCustomRoomBgUploadActivity upload) throws Exception {
        // The screen keeps the uploaded URL in a private field, so it is read by reflection.
        Field picUrl = RaCustomRoomBgUploadActivity.class.getDeclaredField("picUrl");
        picUrl.setAccessible(true);
        assertTrue("not uploaded", Backend.await(() -> {
            try {
                return picUrl.get(upload) != null && !((String) picUrl.get(upload)).isEmpty();
            } catch (IllegalAccessException e) {
                // A failed read counts as not uploaded yet, so polling goes on until the timeout
                // of 15.
                return false;
            }
        }, 15));
    }

    @Test
    public void aPresetChosenBecomesTheBackground() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000301", 0);
        RaRoomBgSettingActivity screen = backgrounds(room);
        // Row 1 is the second preset; the test expects it to be saved as roomBg "2".
        RoomManagement.row(list(screen, 1), 1).performClick();
        screen.findViewById(R.id.confirmTV).performClick();
        assertTrue("not chosen", Backend.await(() -> "2".equals(room.roomBg), 10));
        // The screen closes by itself once the choice is saved.
        assertTrue(Backend.await(screen::isFinishing, 5));
    }

    /** The first picture of one's own is free; it becomes the background and is listed among the room's pictures. */
    @Test
    public void anOwnPictureUploadedBecomesTheBackground() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000302", 1);
        RaRoomBgSettingActivity screen = backgrounds(room);
        screen.findViewById(R.id.diyTV).performClick();
        RaCustomRoomBgUploadActivity upload = rooms.next(screen, RaCustomRoomBgUploadActivity.class);
        TextView confirm = upload.findViewById(R.id.confirmTV);
        // The button's text shows "use for free" only once the screen has learned that the room
        // has no pictures of its own yet.
        assertTrue(Backend.await(() -> upload.getString(R.string.use_for_free).equals(confirm.getText().toString()), 10));
        confirm.performClick();
        // Confirming before a picture is picked only toasts and sends nothing.
        assertEquals("please select A picture first", Screens.toast());
        upload.findViewById(R.id.addPicRL).performClick();
        rooms.pickAndCrop(upload, Uploads.picture("own.png", 540, 960));
        // Pictures are uploaded to the backend's own file store, so the saved background must
        // start with its files URL.
        String files = Backend.start().getBaseUrl() + "files/";
        uploaded(upload);
        confirm.performClick();
        assertTrue("not made", Backend.await(() -> room.customBackground.startsWith(files), 15));
        assertEquals(1, room.customBackgrounds.size());
        assertTrue(Backend.await(upload::isFinishing, 5));
        // The upload screen finishes with result code 1, which the background screen receives
        // back.
        assertEquals(1, shadowOf(upload).getResultCode());
    }

    /** Below the VIP level a picture of one's own needs, the room keeps its background. */
    @Test
    public void anOwnPictureNeedsAVipLevel() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000303", 0);
        // Opened straight away, without the settings path, with the extras the background screen
        // would pass.
        RaCustomRoomBgUploadActivity upload = rooms.open(RaCustomRoomBgUploadActivity.class,
                new Intent().putExtra("roomId", room.crId).putExtra("aclass", RaGroupKRoomActivity.class));
        TextView confirm = upload.findViewById(R.id.confirmTV);
        assertTrue(Backend.await(() -> confirm.getVisibility() == android.view.View.VISIBLE, 10));
        upload.findViewById(R.id.addPicRL).performClick();
        rooms.pickAndCrop(upload, Uploads.picture("low.png", 540, 960));
        uploaded(upload);
        confirm.performClick();
        String level = upload.getString(R.string.upload_custom_bg_level_tips);
        assertTrue(Backend.await(() -> level.equals(Screens.toast()), 10));
        // The level is refused, so the room's custom background stays the empty string it started
        // with.
        assertEquals("", room.customBackground);
    }

    /** A picture whose days ran out asks to be bought again; without the coins the recharge prompt opens the wallet. */
    @Test
    public void anExpiredPictureIsBoughtAgainOrOpensTheWallet() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000304", 1);
        // The second value is the picture's expiry time in milliseconds; 0 has long passed, so the
        // picture counts as expired.
        room.customBackgrounds.put(9001L, new Object[]{Backend.start().getBaseUrl() + "files/roombg/1.png", 0L});
        RaRoomBgSettingActivity screen = backgrounds(room);
        RoomManagement.row(list(screen, 2), 0).performClick();
        // Coins are lowered after the row is chosen and before confirm, so the first purchase
        // attempt fails for lack of funds.
        room.owner.coin = 10;
        screen.findViewById(R.id.confirmTV).performClick();
        PopupWindow[] ask = new PopupWindow[1];
        assertTrue("no ask", Backend.await(() -> (ask[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && ask[0].isShowing(), 10));
        ask[0].getContentView().findViewById(R.id.okTV).performClick();
        // The not-sufficient-funds prompt stays open while the test retries, and it is used only
        // at the end to reach the wallet.
        Dialog prompt = RoomManagement.asking(screen.getString(R.string.not_sufficient_funds));
        room.owner.coin = 5000;
        // The same confirm popup is tapped again once the owner has 5000 coins, and this time the
        // purchase goes through.
        ask[0].getContentView().findViewById(R.id.okTV).performClick();
        assertTrue("not bought again", Backend.await(() -> room.customBackground.endsWith("roombg/1.png"), 10));
        // 5000 coins less the 4500 left means a re-purchase costs 500.
        assertEquals(4500, room.owner.coin);
        // Buying again moves the expiry into the future.
        assertTrue((long) room.customBackgrounds.get(9001L)[1] > System.currentTimeMillis());
        prompt.findViewById(R.id.btnOk).performClick();
        RoomManagement.started(screen, RaWalletActivity.class);
    }

    /** After the free one, a picture of one's own is bought: the screen asks first, then the coins come off. */
    @Test
    public void aSecondOwnPictureIsBought() throws Exception {
        BackendState.Room room = rooms.ownRoom("965520000305", 1);
        RaCustomRoomBgUploadActivity upload = rooms.open(RaCustomRoomBgUploadActivity.class,
                new Intent().putExtra("roomId", room.crId).putExtra("aclass", RaGroupKRoomActivity.class));
        TextView confirm = upload.findViewById(R.id.confirmTV);
        // The free label confirms that this first picture will not be charged.
        assertTrue(Backend.await(() -> upload.getString(R.string.use_for_free).equals(confirm.getText().toString()), 10));
        upload.findViewById(R.id.addPicRL).performClick();
        rooms.pickAndCrop(upload, Uploads.picture("first.png", 540, 960));
        uploaded(upload);
        confirm.performClick();
        // The first picture has to be stored before the second screen opens, or that screen would
        // offer it free too.
        assertTrue(Backend.await(() -> room.customBackgrounds.size() == 1, 15));
        RaCustomRoomBgUploadActivity again = rooms.open(RaCustomRoomBgUploadActivity.class,
                new Intent().putExtra("roomId", room.crId).putExtra("aclass", RaGroupKRoomActivity.class));
        TextView buy = again.findViewById(R.id.confirmTV);
        // With one picture already owned, the button offers to buy.
        assertTrue(Backend.await(() -> again.getString(R.string.room_bg_buy_text).equals(buy.getText().toString()), 10));
        again.findViewById(R.id.addPicRL).performClick();
        rooms.pickAndCrop(again, Uploads.picture("second.png", 540, 960));
        uploaded(again);
        buy.performClick();
        // The confirm popup is read without waiting, because the tap on buy shows it at once.
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no ask", ask != null && ask.isShowing());
        ask.getContentView().findViewById(R.id.okTV).performClick();
        assertTrue("not bought", Backend.await(() -> room.customBackgrounds.size() == 2, 15));
        // The coins left after the second picture match those left after the expired picture was
        // bought again.
        assertEquals(4500, room.owner.coin);
    }
}
