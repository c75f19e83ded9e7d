package com.evmedor.raha.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.ChatMsgListAdapter;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A picture sent in a private chat shows in the chat from its uploaded copy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateChatPictureTest {

    @Test
    public void aPickedPictureShowsInTheChat() throws Exception {
        BackendState state = Backend.start().getState();
        BackendState.User me = state.addUser("965516000021", "123456", "Picture Sender", 1, 0);
        BackendState.User peer = state.addUser("965516000022", "123456", "Picture Viewer", 2, 0);
        // friends, who write to each other without the letter limit
        me.follows.add(peer.ssId);
        peer.follows.add(me.ssId);
        Backend.signIn("965516000021", "123456");
        Intent intent = new Intent();
        intent.putExtra("private_msg_ssid", peer.ssId);
        intent.putExtra("private_msg_accid", peer.accId);
        ActivityController<RaSendPrivateMsgActivity> chat = Robolectric.buildActivity(RaSendPrivateMsgActivity.class, intent).setup();
        Backend.await(() -> false, 2);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // the album's answer, as the picker hands it back
        chat.get().onActivityResult(10035, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        RecyclerView list = chat.get().findViewById(R.id.rv_chat_msg);
        Backend.await(() -> false, 2);
        // the picture's row, as the list binds it
        ChatMsgListAdapter adapter = (ChatMsgListAdapter) list.getAdapter();
        int last = adapter.getItemCount() - 1;
        ChatMsgListAdapter.ChatItemViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(last));
        assertTrue("not a picture row", row instanceof ChatMsgListAdapter.ChatImageViewHolder);
        adapter.onBindViewHolder(row, last);
        ImageView image = ((ChatMsgListAdapter.ChatImageViewHolder) row).image;
        assertTrue("the picture's row shows the failure image", Backend.await(() -> image.getDrawable() != null
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.fail_default_img, 5));
        chat.pause().stop().destroy();
    }
}
