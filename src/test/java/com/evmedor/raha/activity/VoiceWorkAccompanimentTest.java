/*
 * Registers a fake phone song through Robolectric's media shadows and a MediaStore content
 * provider, picks it as background music on the voice recording screen, and records a take over
 * it. The song file, its duration metadata, an extractor track and a pass-through decoder are all
 * set up before the screen opens and the music dialog lists songs. The screen decodes the chosen
 * song to the WAV file at WavFileHelper.getWavPath. The test then waits for the seek bar's
 * secondary progress to reach 100, starts playback, holds record past the minimum, and checks that
 * a take file appears in the app's ktv music folder.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.BroadcastScreens.click;
import static com.evmedor.raha.activity.BroadcastScreens.dialog;
import static com.evmedor.raha.activity.BroadcastScreens.laidOut;
import static com.evmedor.raha.activity.BroadcastScreens.text;
import static com.evmedor.raha.activity.BroadcastScreens.withText;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.BgMusicDialog;
import com.evmedor.raha.activity.dialog.RoomMusicTest;
import com.evmedor.raha.callback.impl.WavFileHelper;
import com.evmedor.raha.host.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * Singing a voice work over an accompaniment: a song of the phone chosen as its music is decoded for the recorder,
 * played, and the take recorded while it plays is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceWorkAccompanimentTest {
    /**
     * Kept for close, which destroys the activity the test built.
     */
    private ActivityController<YYSWorkVoiceRecordActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aTakeIsSungOverTheChosenAccompaniment() throws Exception {
        signUp("966523000501", "Work Singer", 1, 0);
        // Frames are held so the screen's animations don't run ahead, and time moves only while
        // the test awaits.
        ShadowChoreographer.setPaused(true);
        // Storage permissions are granted along with the microphone, since the song is read from
        // storage and the decoded WAV and the take are written there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a song of the phone: its samples pass through the phone's decoder as they are
        File song = File.createTempFile("accomp", ".mp3");
        song.deleteOnExit();
        // One byte is enough for the file to exist; the audio samples come from the extractor
        // track registered below.
        Files.write(song.toPath(), new byte[]{1});
        // Registers a 2000 ms duration as what MediaMetadataRetriever reports for the song's path.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        // The track holds 44100 * 4 zero bytes, and the decoder passes them through unchanged, so
        // the WAV checked below is 44 header bytes plus that same count.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), format, new byte[44100 * 4]);
        // The decoder copies each input buffer straight to its output, so the decoded audio equals
        // the track's bytes.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // The provider class from RoomMusicTest serves this one row of path, title and artist when
        // the MediaStore authority is queried.
        RoomMusicTest.PhoneSongs.songs = new String[][]{{song.getPath(), "Backing Track", "Band"}};
        Robolectric.setupContentProvider(RoomMusicTest.PhoneSongs.class, MediaStore.AUTHORITY);

        controller = Robolectric.buildActivity(YYSWorkVoiceRecordActivity.class).setup();
        YYSWorkVoiceRecordActivity a = controller.get();
        Backend.await(() -> false, 1);
        click(a.findViewById(R.id.tv_add_bgMusic));
        Dialog music = dialog();
        assertTrue(music instanceof BgMusicDialog);
        // A one-element array lets the lambda store the row it finds, since a lambda can only
        // capture effectively final locals.
        View[] row = {null};
        assertTrue("no song", Backend.await(() -> (row[0] = withText(laidOut(music.getWindow().getDecorView()), R.id.tv_local_music_name, "Backing Track")) != null, 5));
        // The click goes to the name view's parent, the row container, rather than to the text
        // itself.
        click((View) row[0].getParent());
        assertEquals("Backing Track", text(a.findViewById(android.R.id.content), R.id.tv_musicName));
        File wav = new File(WavFileHelper.getWavPath());
        // A secondary progress of 100 marks decoding as done; by then the WAV should hold the
        // header plus every sample.
        assertTrue("not decoded", Backend.await(() -> ((SeekBar) a.findViewById(R.id.sb_music)).getSecondaryProgress() == 100, 10));
        assertEquals(44 + 44100 * 4, wav.length());

        click(a.findViewById(R.id.iv_play));
        // Progress above 0 shows that playback is moving before recording starts, so the take is
        // sung over it.
        assertTrue("the accompaniment doesn't play", Backend.await(() -> ((SeekBar) a.findViewById(R.id.sb_music)).getProgress() > 0, 5));
        View record = a.findViewById(R.id.btn_skill_cer_voice_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The hold lasts eleven seconds, past the ten-second minimum, so the complete bar shows
        // after release.
        Backend.await(() -> false, 11);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Backend.await(() -> false, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_complete_work_voice_record).getVisibility());
        // The take goes under the app's external data directory in music/ktv, and the await
        // retries until a non-empty file appears there.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + a.getPackageName() + "/music/ktv/");
        assertTrue("no take kept", Backend.await(() -> dir.listFiles() != null && dir.listFiles().length > 0 && dir.listFiles()[0].length() > 0, 10));
    }
}
