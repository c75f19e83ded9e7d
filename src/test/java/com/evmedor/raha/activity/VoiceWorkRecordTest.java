/*
 * Signs in, lets the app record audio, opens the voice record screen and holds its record button
 * by sending a touch down, waiting, then a touch up. The test then waits for exactly one non-empty
 * file in the app's music/ktv folder and checks that its first two bytes begin an MPEG audio
 * frame.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A voice work recorded by holding the record button is kept as an MP3 file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceWorkRecordTest {

    @Test
    public void holdingTheRecordButtonRecordsAnMp3() throws Exception {
        Backend.signIn("966500000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<YYSWorkVoiceRecordActivity> screen = Robolectric.buildActivity(YYSWorkVoiceRecordActivity.class).setup();
        // The condition never holds, so this only lets the screen's start-up work run for the
        // whole wait.
        Backend.await(() -> false, 1);
        View record = screen.get().findViewById(R.id.btn_skill_cer_voice_record);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The button stays held for the whole wait, because no up event arrives until it ends.
        Backend.await(() -> false, 11);
        // The up event takes a fresh time, so the press lasts as long as the wait.
        t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + RuntimeEnvironment.getApplication().getPackageName() + "/music/ktv/");
        // The one-cell array lets the lambda keep the listing it reads.
        File[][] takes = new File[1][];
        // the encoder finishes the file on its own thread
        assertTrue("no take kept", Backend.await(() -> (takes[0] = dir.listFiles()) != null && takes[0].length == 1
                && takes[0][0].length() > 0, 10));
        byte[] head = new byte[2];
        try (InputStream in = new FileInputStream(takes[0][0])) {
            in.read(head);
        }
        // an MPEG audio frame starts with eleven set bits
        assertTrue("not an MP3", (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0);
        // Nothing else closes this screen, so the test tears it down itself.
        screen.pause().stop().destroy();
    }
}
