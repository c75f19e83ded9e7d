/*
 * Checks the voice recording screen, YYSWorkVoiceRecordActivity: its microphone permission gate,
 * the press-and-hold recording with its minimum length, reset, and posting a confirmed take as a
 * voice moment. Before each test, signIn seeds the poster once, signs in and pauses the
 * choreographer. open builds the activity and waits a second, and record presses the record
 * button, waits and releases it. A posted take is read back as the last entry of the backend
 * state's moments.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.MomentScreens.text;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Uploads;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recording a voice moment on YYSWorkVoiceRecordActivity: the microphone permission, a press-and-hold take, the ten
 * seconds it needs; the take, once confirmed, is uploaded to the stand-in and posted as a voice moment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceMomentTest {
    private ActivityController<YYSWorkVoiceRecordActivity> controller;

    @Before
    public void signIn() throws Exception {
        // The poster is added only when missing, so repeated runs against the same state don't add
        // it twice.
        if (Backend.start().getState().find("965528000041") == null) {
            Backend.start().getState().addUser("965528000041", "123456", "Voice Poster", 1, 100);
        }
        Backend.signIn("965528000041", "123456");
        // The disc spins endlessly while recording; the host plays such an animation through at the first idle (a
        // minute at once), so frames are held and the clock moves only as the test waits.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private YYSWorkVoiceRecordActivity open() throws InterruptedException {
        // The screen is built with no extras, and the one-second wait lets its startup work
        // settle, including the permission check that the no-microphone test relies on.
        controller = Robolectric.buildActivity(YYSWorkVoiceRecordActivity.class).setup();
        Backend.await(() -> false, 1);
        return controller.get();
    }

    /** Holds the record button for the seconds given, then lets go. */
    private static void record(YYSWorkVoiceRecordActivity a, int seconds) throws InterruptedException {
        View button = a.findViewById(R.id.btn_skill_cer_voice_record);
        // A hold is a down event, an await for the given seconds, and an up event. The final
        // one-second wait lets the release's handling finish before the caller checks the screen.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Backend.await(() -> false, seconds);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Backend.await(() -> false, 1);
    }

    @Test
    public void aTakeOfTenSecondsOrMoreIsUploadedAndPosted() throws Exception {
        // The permission is granted before open, so the screen finds it at startup and hides its
        // no-permission view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Uploads.token();
        YYSWorkVoiceRecordActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.view_no_permission).getVisibility());
        // Eleven seconds clears the ten-second minimum, so the timer reads "00:11" and both the
        // complete and reset bars appear.
        record(a, 11);
        assertEquals("00:11", text(a.findViewById(android.R.id.content), R.id.tv_skill_cer_voice_second));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_complete_work_voice_record).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_reset_work_voice_record).getVisibility());

        // Reset hides the complete bar as INVISIBLE rather than GONE and sets the timer back to
        // "00:00".
        a.findViewById(R.id.btn_skill_cer_voice_reset).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_complete_work_voice_record).getVisibility());
        assertEquals("00:00", text(a.findViewById(android.R.id.content), R.id.tv_skill_cer_voice_second));

        // a new take, confirmed: uploaded, then posted as a voice moment
        record(a, 12);
        a.findViewById(R.id.btn_skill_cer_complete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        assertTrue("not posted", Backend.await(a::isFinishing, 10));
        BackendState st = Backend.start().getState();
        // The new moment is taken as the last in the state's list, since the post adds it at the
        // end.
        BackendState.Moment posted = st.moments.get(st.moments.size() - 1);
        assertEquals("Voice Poster", posted.author.nickname);
        assertEquals(2, posted.workType);
        // The duration is that of the second take, 12 seconds; the 11-second take was reset and
        // never posted.
        assertEquals(12, posted.workDuration);
        // The recording's path is kept in workVideo, the same field that video moments use.
        Uploads.served(posted.workVideo, "voice");
    }

    @Test
    public void aTakeUnderTenSecondsIsDropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        YYSWorkVoiceRecordActivity a = open();
        // Three seconds falls short of the minimum: the more_10s toast appears and the screen
        // returns to its empty state.
        record(a, 3);
        assertEquals(a.getString(R.string.more_10s), toast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_complete_work_voice_record).getVisibility());
        assertEquals("00:00", text(a.findViewById(android.R.id.content), R.id.tv_skill_cer_voice_second));
    }

    @Test
    public void withoutTheMicrophoneNothingRecords() throws Exception {
        // No permission is granted here, so the screen shows its no-permission view, disables the
        // record button and asks for RECORD_AUDIO.
        YYSWorkVoiceRecordActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_no_permission).getVisibility());
        assertFalse(a.findViewById(R.id.btn_skill_cer_voice_record).isEnabled());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
    }
}
