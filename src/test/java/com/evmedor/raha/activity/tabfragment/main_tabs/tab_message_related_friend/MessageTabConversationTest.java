package com.evmedor.raha.activity.tabfragment.main_tabs.tab_message_related_friend;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The messages tab lists a conversation under its peer's name, as the IM service has it from the app's server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageTabConversationTest {

    @Test
    public void aConversationShowsItsPeersName() throws Exception {
        BackendState state = Backend.start().getState();
        state.addUser("965516000011", "123456", "Tab Writer", 1, 0);
        BackendState.User peer = state.addUser("965516000012", "123456", "Tab Reader", 2, 0);
        Backend.signIn("965516000011", "123456");
        Intent intent = new Intent();
        intent.putExtra("private_msg_ssid", peer.ssId);
        intent.putExtra("private_msg_accid", peer.accId);
        ActivityController<RaSendPrivateMsgActivity> chat = Robolectric.buildActivity(RaSendPrivateMsgActivity.class, intent).setup();
        Backend.await(() -> false, 2);
        ((EditText) chat.get().findViewById(R.id.et_message_input)).setText("hello reader");
        chat.get().findViewById(R.id.iv_message_send).performClick();
        Backend.await(() -> false, 2);
        chat.pause().stop().destroy();

        ActivityController<RaMainTabNewActivity> tabs = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        Backend.await(() -> false, 2);
        tabs.get().findViewById(R.id.tv_main_tab_message).performClick();
        assertTrue("no conversation row named Tab Reader", Backend.await(() ->
                ViewTree.dump(tabs.get().getSupportFragmentManager().findFragmentByTag("main_tab_5").getView()).contains("Tab Reader"), 5));
        tabs.pause().stop().destroy();
    }
}
