package com.evmedor.raha.activity.ipresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.rtc.VoiceEventListener;
import com.evmedor.raha.utils.RoomJoinHelper;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Entering a voice room through the app's own join path joins the engine's channel for that room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceRoomJoinTest {

    /** The room's own join path (RoomJoinHelper.enterRoom) and the screen it opens, as the room list does. */
    public static RaGroupKRoomActivity enterRoom(String crId) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RoomJoinHelper.enterRoom(from, crId);
        Intent[] next = new Intent[1];
        assertTrue("the room screen was not opened",
                Backend.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 15));
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        room = Robolectric.buildActivity(RaGroupKRoomActivity.class, next[0]).setup();
        return room.get();
    }

    private static org.robolectric.android.controller.ActivityController<RaGroupKRoomActivity> room;

    /** Closes the room screen a test opened, so that its frames don't run on in later tests. */
    @org.junit.After
    public void leaveRoom() {
        if (room != null) {
            // its IM observers and chat room first, as leaving the room drops them, so that later tests' rooms don't
            // hear them nor count this user in
            room.get().presenter.messagePresenter.release();
            com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.chatroom.ChatRoomService.class)
                    .exitChatRooms(com.netease.nimlib.sdk.chatroom.constant.ChatRoomModeEnum.ALL);
            room.pause().stop().destroy();
            room = null;
        }
    }

    @Test
    public void enteringOwnRoomJoinsItsVoiceChannel() throws Exception {
        UserDomain me = Backend.signIn("966500000001", "123456");
        List<String> joined = new ArrayList<>();
        List<Integer> ownVolume = new ArrayList<>();
        Sheng.getInstance().getWorkerThread().eventHandler().addEventHandler(new VoiceEventListener() {
            @Override public void onChannelJoined(String channelId) {
                joined.add(channelId);
            }

            @Override public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
                for (IRtcEngineEventHandler.AudioVolumeInfo s : speakers) {
                    if (s.uid == 0 && !joined.isEmpty()) ownVolume.add(s.volume);
                }
            }
        });
        RaGroupKRoomActivity room = enterRoom(String.valueOf(me.getCrId()));
        assertTrue("no join callback", Backend.await(() -> !joined.isEmpty(), 10));
        assertEquals("sigo" + me.getCrId(), joined.get(0));
        assertTrue(RoomVoiceManager.getInstance().isInChannelById(me.getCrId()));
        // still in the channel after the room's own check of the join: the engine keeps reporting the user's voice
        ownVolume.clear();
        assertTrue("left the channel after joining", Backend.await(() -> !ownVolume.isEmpty(), 3));
        assertTrue("the room screen closed", !room.isFinishing());
    }
}
