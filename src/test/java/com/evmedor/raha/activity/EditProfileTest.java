/*
 * Drives the profile editor end to end under Robolectric. Each test signs up its own user and
 * reaches the editor the way a user does, through the main tabs, the me drawer and the home page
 * (openEditor). It then works the editor's views and checks both the screen and the backend's user
 * and photo records. The tab activity and the drawer are kept in fields so the saving test can
 * open the drawer again after the editor has finished. Later results are waited for by passing
 * Backend.await a condition and a limit and asserting on its result; a condition that never holds
 * serves as a fixed pause before checking that nothing changed.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.ProfileScreens.dialog;
import static com.evmedor.raha.activity.ProfileScreens.follow;
import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing my profile from my home page (the "me" drawer's user row): nickname, note, birthday, and the avatar
 * and a photo picked from the album and uploaded, are saved by the stand-in and show in the drawer and on the profile
 * afterwards; my labels show, with the way to change them; the album's photos are listed and deleted; an empty
 * nickname, a sex already set and a full album are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditProfileTest {

    /**
     * Kept from openEditor so the saving test can tap the me tab again once the editor has
     * finished.
     */
    private RaMainTabNewActivity tabs;
    /**
     * The drawer dialog that openEditor opened; the saving test dismisses it before opening a new
     * one and reading the new nickname there.
     */
    private android.app.Dialog drawer;

    @After
    public void close() {
        // JUnit runs this after each test, whether it passes or fails, so the screens a test
        // opened are closed before the next test starts.
        ProfileScreens.closeAll();
    }

    /** The drawer's user row, then my home page's edit bar. */
    private RuEditUserInfoActivity openEditor() throws Exception {
        tabs = open(RaMainTabNewActivity.class);
        tap(tabs.findViewById(R.id.tv_main_tab_me));
        // The drawer exists only after the me tab is tapped, and the home page only after its user
        // row is tapped, so these steps must run in this order.
        drawer = dialog();
        tap(drawer.findViewById(R.id.userLL));
        // follow builds the activity that tabs just started; the home page's edit bar then starts
        // the editor, which is followed the same way.
        RaUserHomepageNewActivity home = follow(tabs, RaUserHomepageNewActivity.class);
        tap(home.findViewById(R.id.bottomEditInfoLL));
        return follow(home, RuEditUserInfoActivity.class);
    }

    private static RecyclerView album(RuEditUserInfoActivity editor) {
        RecyclerView album = editor.findViewById(R.id.mRecyclerView);
        // Measuring and laying out at 720 by 140 pixels (the 360dp width at xhdpi) makes the list
        // bind its rows, so getChildAt has views to tap.
        album.measure(0, 0);
        album.layout(0, 0, 720, 140);
        return album;
    }

    @Test
    public void savedChangesShowInTheDrawerAndOnTheProfile() throws Exception {
        BackendState.User me = signUp("965525000201", "Before Edit", 1, 0);
        // Label 2 is added before the editor opens, so the flow of labels should end up with
        // exactly one child.
        me.labels.add(2L);
        RuEditUserInfoActivity editor = openEditor();
        assertEquals("Before Edit", ((EditText) editor.findViewById(R.id.edit_username)).getText().toString());
        // my label from the stand-in, and the way to change them (the label choice, type 0)
        assertTrue(Backend.await(() -> ((android.view.ViewGroup) editor.findViewById(R.id.flowTag)).getChildCount() == 1, 5));
        tap(editor.findViewById(R.id.tvEditTag));
        // The intent the editor started is checked by class name and by its type extra, which
        // reads -1 when the extra is absent.
        android.content.Intent labels = ProfileScreens.next(editor);
        assertEquals(TagLabelSelectActivity.class.getName(), labels.getComponent().getClassName());
        assertEquals(0, labels.getIntExtra("type", -1));
        // the avatar, then a photo for the album: each picked from the album and uploaded to the stand-in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(editor.findViewById(R.id.img_head));
        tap(dialog().findViewById(R.id.btn_user_album));
        Uploads.pick(editor, 10035, Uploads.picture("avatar.png", 120, 120));
        // Waiting for this dialog to close means the next dialog() call returns the album's
        // chooser rather than the avatar's.
        assertTrue("the avatar's upload did not end", Backend.await(() -> !dialog().isShowing(), 10));
        // Read once here, then read again inside the await below, after the upload has had time to
        // change it.
        BackendState st = state();
        // Position 0 is the tile that adds a photo: the other tests show 2 photos as 3 items and 4
        // photos as 5 items.
        tap(album(editor).getChildAt(0));
        tap(dialog().findViewById(R.id.btn_user_album));
        Uploads.pick(editor, 10035, Uploads.picture("album.png", 200, 150));
        // A count of 2 is the add tile plus the new photo, and the backend must also hold a photo
        // list for this user.
        assertTrue("the photo was not added", Backend.await(() -> album(editor).getAdapter().getItemCount() == 2
                && st.photos.containsKey(me.ssId), 10));
        ((EditText) editor.findViewById(R.id.edit_username)).setText("After Edit");
        ((EditText) editor.findViewById(R.id.edit_personal_note)).setText("Singing every night");
        tap(editor.findViewById(R.id.layout_birthday));
        DatePickerDialog birth = (DatePickerDialog) dialog();
        // DatePicker months count from zero, so month 4 is May and the label below reads
        // 1995-05-20.
        birth.updateDate(1995, 4, 20);
        tap(birth.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1995-05-20", text(editor.getWindow().getDecorView(), R.id.tvEditBirth));
        tap(editor.findViewById(R.id.edit_match_info_save));
        // The editor finishes only once saving succeeds, so the user record's fields are read only
        // after this wait.
        assertTrue("not saved", Backend.await(editor::isFinishing, 5));
        assertEquals("After Edit", me.nickname);
        assertEquals("Singing every night", me.info);
        assertTrue(me.birthday > 0);
        // The saved avatar path and the first album path are both checked with Uploads.served
        // against "pic".
        Uploads.served(me.profilePath, "pic");
        Uploads.served(st.photos.get(me.ssId).get(0), "pic");
        // The app's current user is updated as well as the backend record.
        assertEquals("After Edit", Sheng.getInstance().getCurrentUser().getNickname());
        // the drawer, opened again, and my profile show what was saved
        drawer.dismiss();
        tap(tabs.findViewById(R.id.tv_main_tab_me));
        // The reopened drawer fills in its name later, so the test waits for it rather than
        // reading it at once.
        assertTrue(Backend.await(() -> text(dialog().getWindow().getDecorView(), R.id.userName).equals("After Edit"), 5));
        tap(dialog().findViewById(R.id.userLL));
        RaUserHomepageNewActivity home = follow(tabs, RaUserHomepageNewActivity.class);
        assertTrue(Backend.await(() -> text(home.getWindow().getDecorView(), R.id.bioTV).equals("Singing every night"), 5));
    }

    @Test
    public void anEmptyNicknameSavesNothing() throws Exception {
        BackendState.User me = signUp("965525000202", "Keeps Name", 1, 0);
        RuEditUserInfoActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.edit_username)).setText("");
        ((EditText) editor.findViewById(R.id.edit_personal_note)).setText("not saved");
        tap(editor.findViewById(R.id.edit_match_info_save));
        // A two-second pause gives any save call time to run before the checks that nothing
        // changed.
        Backend.await(() -> false, 2);
        assertFalse(editor.isFinishing());
        assertEquals("Keeps Name", me.nickname);
        // The note typed next to the empty nickname was not sent either, so the note is still
        // empty.
        assertEquals("", me.info);
    }

    @Test
    public void aSexAlreadySetCanNotBeChanged() throws Exception {
        signUp("965525000203", "Set Sex", 1, 0);
        RuEditUserInfoActivity editor = openEditor();
        tap(editor.findViewById(R.id.layout_gender));
        // Tapping the gender row shows the tips_gender text as a toast.
        assertEquals(editor.getString(R.string.tips_gender), toast());
    }

    @Test
    public void aPhotoIsDeletedAfterConfirming() throws Exception {
        BackendState.User me = signUp("965525000204", "Two Photos", 1, 0);
        // The two photos are put into the backend before the editor opens, so the album loads them
        // when it starts.
        state().photos.put(me.ssId, new ArrayList<>(List.of("photo/a.png", "photo/b.png")));
        RuEditUserInfoActivity editor = openEditor();
        RecyclerView album = album(editor);
        // 3 items: the add tile and the two photos.
        assertEquals(3, album.getAdapter().getItemCount());
        // Child 1 is the first photo, photo/a.png; btnOk confirms the dialog that the tap opens.
        tap(album.getChildAt(1));
        tap(dialog().findViewById(R.id.btnOk));
        assertTrue(Backend.await(() -> album.getAdapter().getItemCount() == 2, 5));
        // Only the photo that was not tapped remains, and the list is still in its old order.
        assertEquals(List.of("photo/b.png"), state().photos.get(me.ssId));
    }

    @Test
    public void aFullAlbumTakesNoMorePhotos() throws Exception {
        BackendState.User me = signUp("965525000205", "Full Album", 1, 0);
        state().photos.put(me.ssId, new ArrayList<>(List.of("photo/1.png", "photo/2.png", "photo/3.png", "photo/4.png")));
        RuEditUserInfoActivity editor = openEditor();
        RecyclerView album = album(editor);
        // 5 items: the add tile and four photos.
        assertEquals(5, album.getAdapter().getItemCount());
        // The add tile is refused at four photos with a toast instead of a chooser.
        tap(album.getChildAt(0));
        assertEquals("The photo has reached the upper limit, please delete others", toast());
        // The album stays on screen after the refused tap.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mRecyclerView).getVisibility());
    }
}
