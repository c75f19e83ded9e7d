package com.evmedor.raha.activity.room;

import static com.evmedor.raha.activity.BroadcastScreens.closeAll;
import static com.evmedor.raha.activity.BroadcastScreens.follow;
import static com.evmedor.raha.activity.BroadcastScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The private 1:1 karaoke room, entered from a private chat: the user's own room, the user on its singer seat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SingleKRoomTest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void thePrivateChatOpensTheUsersOwnRoomWithTheUserSinging() throws Exception {
        BackendState.User me = signUp("966523000301", "Single Singer", 1, 100);
        BackendState.User peer = state().addUser("966523000302", "123456", "Single Boss", 2, 0);
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), RaSendPrivateMsgActivity.class);
        chat.putExtra("private_msg_ssid", peer.ssId);
        chat.putExtra("private_msg_accid", "rh" + peer.ssId);
        RaSendPrivateMsgActivity screen = open(RaSendPrivateMsgActivity.class, chat);
        screen.findViewById(R.id.enter_private_room).performClick();
        RaSingleKRoomActivity room = follow(screen, RaSingleKRoomActivity.class);
        assertEquals(1, state().roomsOf(me).size());
        assertEquals(state().roomsOf(me).get(0).crId, Sheng.getRoomTempCache().getChatRoomInfoDomain().getCrId());
        assertTrue("the singer isn't seated", Backend.await(() -> room.singleKRoomPresenter.getSinger() != null
                && room.singleKRoomPresenter.getSinger().getSsId() == me.ssId, 10));
        Backend.settle();
    }
}
