/*
 * Robolectric tests that sign a user into a room, open the room menu's tuning and sound-effect
 * entries, and check what the dialogs change in the engine's pre-processing, the preferences and
 * the engine's effect manager. The room helper seats the user only when asked: it makes them the
 * owner, calls the room control endpoint and waits on the presenter. The unseated case expects a
 * toast instead of the tuning dialog. closeAll runs after every test.
 */
package com.evmedor.raha.activity.dialog;

import static com.evmedor.raha.activity.BroadcastScreens.click;
import static com.evmedor.raha.activity.BroadcastScreens.closeAll;
import static com.evmedor.raha.activity.BroadcastScreens.dialog;
import static com.evmedor.raha.activity.BroadcastScreens.enterRoom;
import static com.evmedor.raha.activity.BroadcastScreens.laidOut;
import static com.evmedor.raha.activity.BroadcastScreens.menu;
import static com.evmedor.raha.activity.BroadcastScreens.toasted;
import static com.evmedor.raha.activity.BroadcastScreens.withText;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.host.Backend.passReview;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.activity.room.Rooms;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.widget.AudioToneDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.sheng.agora.AudioVideoPreProcessing;
import sound.effect.SoundEffectDialog;

/**
 * The room menu's tuning (voice changer, accompaniment and microphone volumes, applied through the engine's
 * pre-processing and kept in the preferences) and sound effects (played into the room by the engine's effect
 * manager), for a user on a seat; "not on a seat" otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomVoiceEffectsTest {

    @After
    public void close() {
        closeAll();
    }

    /** The room entered by a visitor, or by its owner who then takes the host seat. */
    private static RaGroupKRoomActivity room(String mobile, boolean seated) throws Exception {
        passReview();
        // The two users' numbers are the given prefix with 1 and 2 appended, so each test's prefix
        // keeps its users apart from other tests' users.
        BackendState.User owner = Rooms.user(mobile + "1", "Tuning Owner", 100);
        BackendState.User me = Rooms.signIn(Rooms.user(mobile + "2", "Tuning Singer", 100));
        // When seated is true, the signed-in user owns the room; otherwise they enter another
        // user's room as a visitor.
        BackendState.Room room = state().addRoom(seated ? me : owner, "Tuning Room");
        RaGroupKRoomActivity screen = enterRoom(room.crId);
        if (seated) {
            // The owner's room control call is what seats them. The wait then needs both
            // canApplyMic and isOnMic on the presenter, for up to 10 units.
            Rooms.code(me, "chat/on/room/control/jform", "crId", "" + room.crId);
            assertTrue("not seated", Backend.await(() -> screen.presenter.canApplyMic && screen.presenter.isOnMic, 10));
        }
        return screen;
    }

    private static View tile(Dialog d, int list, int id, String name) throws Exception {
        // A one-element array carries the found view out of the lambda, which can only capture
        // effectively final locals.
        View[] found = {null};
        // Each poll lays out the list and searches it for a view with the given id and text. The
        // assignment inside the condition keeps the latest match, and null keeps the wait going.
        assertTrue("no tile " + name, Backend.await(() -> (found[0] = withText(laidOut(d.findViewById(list)), id, name)) != null, 10));
        return found[0];
    }

    @Test
    public void aSeatedUserChangesTheVoiceAndVolumesAndPlaysASoundEffect() throws Exception {
        RaGroupKRoomActivity screen = room("96652300031", true);
        menu(screen, R.id.llay_tuning);
        Dialog tone = dialog();
        assertTrue(tone instanceof AudioToneDialog);
        AudioVideoPreProcessing processing = RaBaseActivity.getAudioVideoPreProcessing();
        // The click goes to the tile's parent row, not to its label. Choosing the radio tile sets
        // the audio effect to 5 and stores 5 as the effect volume.
        click((View) tile(tone, R.id.toneListView, R.id.filterName, screen.getString(R.string.sound_effect_radio)).getParent());
        assertEquals(5, processing.getAudioEffect());
        assertEquals(5, AppPreferences.getEffectVolume());
        click((View) tile(tone, R.id.toneListView, R.id.filterName, screen.getString(R.string.sound_effect_man)).getParent());
        assertEquals(AudioVideoPreProcessing.MC_VOICE_BOY, processing.getEffect());
        ((SeekBar) tone.findViewById(R.id.microbar)).setProgress(25);
        assertEquals(0.5f, processing.getMicVolValue(), 0.001f);
        assertEquals(0.5f, AppPreferences.getMicroVolume(), 0.001f);
        tone.dismiss();

        menu(screen, R.id.llay_sound_effect);
        Dialog effects = dialog();
        assertTrue(effects instanceof SoundEffectDialog);
        click((View) tile(effects, R.id.effectList, R.id.name, screen.getString(R.string.whistle)).getParent());
        // The effect manager is reached through the application's worker thread and its engine.
        // Its private soundId field is read by reflection and must hold 1001 after the whistle
        // tile is tapped.
        Object manager = ((Sheng) RuntimeEnvironment.getApplication()).getWorkerThread().getRtcEngine().getAudioEffectManager();
        java.lang.reflect.Field played = manager.getClass().getDeclaredField("soundId");
        played.setAccessible(true);
        assertEquals(1001, played.getInt(manager));
        Backend.settle();
    }

    @Test
    public void tuningOffASeatSaysNotOnASeat() throws Exception {
        RaGroupKRoomActivity screen = room("96652300032", false);
        menu(screen, R.id.llay_tuning);
        // The test first requires the not-on-seat toast. Then any current dialog passes as long as
        // it is not a showing AudioToneDialog.
        toasted(screen.getString(R.string.room_not_on_seat));
        assertTrue(!(dialog() instanceof AudioToneDialog) || !dialog().isShowing());
        Backend.settle();
    }
}
