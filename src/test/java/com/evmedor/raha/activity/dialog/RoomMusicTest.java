/*
 * Robolectric tests of the room's shared music, started from the room menu's music item. A
 * ContentProvider registered under the media store's authority stands in for the phone's songs,
 * each one a temporary file with a three-minute duration registered for metadata. songList seats
 * the signed-in user and opens the player dialog and then its song list, keeping both in fields
 * the tests use. The tests check the play state kept in Sheng's room cache, the ShareSongDialog
 * player's duration and position, and the MusicCache entries. After each test, screens are closed
 * and the cache is emptied.
 */
package com.evmedor.raha.activity.dialog;

import static com.evmedor.raha.activity.BroadcastScreens.click;
import static com.evmedor.raha.activity.BroadcastScreens.closeAll;
import static com.evmedor.raha.activity.BroadcastScreens.dialog;
import static com.evmedor.raha.activity.BroadcastScreens.enterRoom;
import static com.evmedor.raha.activity.BroadcastScreens.laidOut;
import static com.evmedor.raha.activity.BroadcastScreens.menu;
import static com.evmedor.raha.activity.BroadcastScreens.text;
import static com.evmedor.raha.activity.BroadcastScreens.toasted;
import static com.evmedor.raha.activity.BroadcastScreens.withText;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.host.Backend.passReview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.activity.room.Rooms;
import com.evmedor.raha.dao.cache.MusicCache;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

/**
 * The room's shared music, from the room menu's music item: songs on the phone added to the list, played into the
 * room through the engine's music mixer, paused and resumed; a song whose file is gone is offered for deletion, and
 * the song playing can't be deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMusicTest {

    /** The phone's media store: the songs its music list shows. */
    public static class PhoneSongs extends ContentProvider {
        /**
         * Each row is {file path, title, artist}. Tests set the rows before songList registers the
         * provider.
         */
        public static String[][] songs = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Values fill the caller's columns by position: path, title, artist, then a duration
            // of 180000 ms. MatrixCursor rejects a row whose length differs from the column count.
            MatrixCursor c = new MatrixCursor(columns);
            for (String[] s : songs) {
                c.addRow(new Object[]{s[0], s[1], s[2], 180000L});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void close() {
        // Empties the music cache too, so songs added in one test are not listed in the next.
        closeAll();
        MusicCache.getInstance().deleteAll();
    }

    private static String song(String name) throws Exception {
        // A real file is needed because one test deletes it to make the song's file gone.
        File f = File.createTempFile(name, ".mp3");
        f.deleteOnExit();
        // Robolectric's metadata retriever then reports 180000 ms (03:00) for this path.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        return f.getPath();
    }

    /** Seated in a room of its own owner, with the song list open from the menu's music item and the player's list button. */
    private Dialog songList(String mobile) throws Exception {
        passReview();
        // Two numbers are built from the prefix, e.g. "96652300011" gives "966523000111" for the
        // owner and "966523000112" for the player.
        BackendState.User owner = Rooms.user(mobile + "1", "Music Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user(mobile + "2", "Music Player", 100));
        BackendState.Room room = state().addRoom(owner, "Music Room");
        screen = enterRoom(room.crId);
        // The signed-in user takes seat 2 through the seat request, and is seated once the
        // presenter lets them apply for the mic.
        Rooms.code(me, "chat/on/freemicrophone2/jform", "crId", "" + room.crId, "microphoneId", "2", "invited", "0");
        assertTrue("not seated", Backend.await(() -> screen.presenter.canApplyMic, 10));
        // Storage permissions are granted before the song lists query the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Media store queries now reach PhoneSongs and its rows.
        Robolectric.setupContentProvider(PhoneSongs.class, MediaStore.AUTHORITY);
        menu(screen, R.id.llay_music);
        // The player dialog is kept in a field for the duration check, since the song list opens
        // over it.
        player = dialog();
        assertTrue(player instanceof MusicControlDialog);
        click(player.findViewById(R.id.to_musiclist));
        assertTrue(dialog() instanceof ShareSongDialog);
        return dialog();
    }

    /**
     * Both fields are set by songList.
     */
    private RaGroupKRoomActivity screen;
    private Dialog player;

    private static View row(Dialog d, int id, String name) throws Exception {
        // A one-element array lets the polling lambda hand back the view it found.
        View[] found = {null};
        assertTrue("no row " + name, Backend.await(() -> (found[0] = withText(laidOut(d.getWindow().getDecorView()), id, name)) != null, 10));
        return found[0];
    }

    @Test
    public void aSongFromThePhoneIsAddedPlayedIntoTheRoomPausedAndResumed() throws Exception {
        PhoneSongs.songs = new String[][]{{song("first"), "First Song", "A Singer"}, {song("second"), "Second Song", "B Singer"}};
        Dialog list = songList("96652300011");
        click(list.findViewById(R.id.btn_share_song_add));
        Dialog local = dialog();
        assertTrue(local instanceof LocalMusicDialog);
        click((View) row(local, R.id.tv_local_music_name, "Second Song").getParent());
        View added = row(list, R.id.tv_name_share_song_item, "Second Song");
        // One song added gives a count of 1.
        assertEquals(list.getContext().getString(R.string.share_music_num, 1), text(list.getWindow().getDecorView(), R.id.tv_share_song_count));

        // The play icon sits two levels above the name view's parent, in the song's row.
        click(((View) added.getParent().getParent()).findViewById(R.id.iv_playing_share_song_item));
        // 1 is the state after playing starts, and 2 after a pause.
        assertTrue("not playing", Backend.await(() -> Sheng.getRoomTempCache().getShareSongState() == 1, 5));
        assertEquals("Second Song", Sheng.getRoomTempCache().getShareSongCurrentDomain().getMusicName());
        // The mixer's duration comes from the metadata registered in song, 180000 ms.
        assertTrue("the mixer has no song", Backend.await(() -> ((ShareSongDialog) list).getPlayer().getDuration() == 180000, 10));
        // 180000 ms = 3 min 0 s, shown as "03:00".
        assertEquals("03:00", text(player.getWindow().getDecorView(), R.id.duration));

        ((ShareSongDialog) list).show();
        click(list.findViewById(R.id.iv_share_song_play));
        assertEquals(2, Sheng.getRoomTempCache().getShareSongState());
        // While paused, the position stays the same after a one-second wait.
        int at = ((ShareSongDialog) list).getPlayer().getCurrentPosition();
        Backend.await(() -> false, 1);
        assertEquals(at, ((ShareSongDialog) list).getPlayer().getCurrentPosition());
        click(list.findViewById(R.id.iv_share_song_play));
        assertEquals(1, Sheng.getRoomTempCache().getShareSongState());
    }

    @Test
    public void aSongWhoseFileIsGoneIsOfferedForDeletionAndThePlayingOneIsKept() throws Exception {
        String gone = song("gone");
        PhoneSongs.songs = new String[][]{{song("kept"), "Kept Song", "C Singer"}, {gone, "Gone Song", "D Singer"}};
        Dialog list = songList("96652300012");
        for (String name : new String[]{"Kept Song", "Gone Song"}) {
            // Uses the add button while it is shown, and ll_share_song_clear otherwise, to reopen
            // the phone's songs for each of the two songs.
            click(list.findViewById(R.id.btn_share_song_add).isShown() ? list.findViewById(R.id.btn_share_song_add) : list.findViewById(R.id.ll_share_song_clear));
            click((View) row(dialog(), R.id.tv_local_music_name, name).getParent());
            row(list, R.id.tv_name_share_song_item, name);
        }
        // The file is deleted only after the song is listed, so playing it finds it missing.
        new File(gone).delete();
        click(((View) row(list, R.id.tv_name_share_song_item, "Gone Song").getParent().getParent()).findViewById(R.id.iv_playing_share_song_item));
        // Playing a song whose file is gone opens an alert asking to delete it.
        Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getContext().getString(R.string.share_song_file_not_exist), text(ask.getWindow().getDecorView(), R.id.content));
        click(ask.findViewById(R.id.btnOk));
        // Confirming removes the song from the list.
        assertTrue("still listed", Backend.await(() -> withText(laidOut(list.getWindow().getDecorView()), R.id.tv_name_share_song_item, "Gone Song") == null, 10));

        View kept = (View) row(list, R.id.tv_name_share_song_item, "Kept Song").getParent().getParent();
        click(kept.findViewById(R.id.iv_playing_share_song_item));
        assertTrue("not playing", Backend.await(() -> Sheng.getRoomTempCache().getShareSongState() == 1, 5));
        ((ShareSongDialog) list).show();
        kept = (View) row(list, R.id.tv_name_share_song_item, "Kept Song").getParent().getParent();
        click(kept.findViewById(R.id.ll_more));
        // btn_left of the song's more menu is the delete action, refused for the song now playing.
        click(dialog().findViewById(R.id.btn_left));
        toasted(list.getContext().getString(R.string.share_song_delete_play_music));
        // The playing song is still cached once after the refused deletion.
        assertEquals(1, MusicCache.getInstance().queryByUrl(Sheng.getRoomTempCache().getShareSongCurrentDomain()).size());
    }
}
