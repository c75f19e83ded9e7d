/*
 * Drives the private 1:1 karaoke room. Each test signs up an account with its own mobile number,
 * and openRoom opens a private chat with a new peer and taps its private-room button, landing in
 * the room with the user on the singer seat. Tests then act on the screen and check the backend's
 * user and room records, the presenter or the message adapter. Local accompaniments are one-byte
 * files whose title, artist and duration are registered with ShadowMediaMetadataRetriever by path.
 * Most tests end with Backend.settle so requests in flight are answered before closeAll tears the
 * screens down.
 */
package com.evmedor.raha.activity.room;

import static com.evmedor.raha.activity.BroadcastScreens.click;
import static com.evmedor.raha.activity.BroadcastScreens.closeAll;
import static com.evmedor.raha.activity.BroadcastScreens.dialog;
import static com.evmedor.raha.activity.BroadcastScreens.laidOut;
import static com.evmedor.raha.activity.BroadcastScreens.text;
import static com.evmedor.raha.activity.BroadcastScreens.withText;
import static com.evmedor.raha.activity.BroadcastScreens.follow;
import static com.evmedor.raha.activity.BroadcastScreens.open;
import static com.evmedor.raha.activity.BroadcastScreens.started;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.BroadcastScreens;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.activity.dialog.SearchAccompDialog;
import com.evmedor.raha.dao.cache.LocalKaraokeCache;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.LocalKaraokeDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

/**
 * The private 1:1 karaoke room, entered from a private chat: the user's own room, the user on its singer seat; its
 * song button lists the accompaniments on the phone and sings the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SingleKRoomTest {

    @After
    public void close() {
        // Runs after every test, failed ones included, so screens opened through BroadcastScreens
        // don't leak into the next test.
        closeAll();
    }

    /** The user's own 1:1 room, entered from a private chat's 'enter private room', the user on the singer seat. */
    private static RaSingleKRoomActivity openRoom(BackendState.User me, String peerMobile) throws Exception {
        // Each test passes its own peer number, so the peer account is new for that test.
        BackendState.User peer = state().addUser(peerMobile, "123456", "Single Boss", 2, 0);
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), RaSendPrivateMsgActivity.class);
        chat.putExtra("private_msg_ssid", peer.ssId);
        // The account id is "rh" plus the peer's ssId, the same form used as the sender when a
        // message is delivered later in this class.
        chat.putExtra("private_msg_accid", "rh" + peer.ssId);
        RaSendPrivateMsgActivity screen = open(RaSendPrivateMsgActivity.class, chat);
        screen.findViewById(R.id.enter_private_room).performClick();
        // follow picks up the room screen that the chat screen started and returns it ready for
        // use.
        RaSingleKRoomActivity room = follow(screen, RaSingleKRoomActivity.class);
        // The null check comes first because the presenter has no singer until the seats load;
        // only a singer with this user's ssId counts.
        assertTrue("the singer isn't seated", Backend.await(() -> room.singleKRoomPresenter.getSinger() != null
                && room.singleKRoomPresenter.getSinger().getSsId() == me.ssId, 10));
        return room;
    }

    @Test
    public void thePrivateChatOpensTheUsersOwnRoomWithTheUserSinging() throws Exception {
        BackendState.User me = signUp("966523000301", "Single Singer", 1, 100);
        RaSingleKRoomActivity room = openRoom(me, "966523000302");
        // Opening the room from the chat leaves exactly one room owned by the user.
        assertEquals(1, state().roomsOf(me).size());
        // The room cached as the current one is that same room.
        assertEquals(state().roomsOf(me).get(0).crId, Sheng.getRoomTempCache().getChatRoomInfoDomain().getCrId());
        Backend.settle();
    }

    @Test
    public void aGiftSentFromTheRoomReachesTheOtherPerson() throws Exception {
        BackendState.User me = signUp("966523000311", "Gift Singer", 1, 1000);
        Backend.passReview();
        RaSingleKRoomActivity room = openRoom(me, "966523000312");
        BackendState.User boss = state().find("966523000312");
        // The gift must land on the other person, so the panel is opened only once the presenter
        // has the boss seated.
        assertTrue("the boss isn't seated", Backend.await(() -> room.singleKRoomPresenter.bossUser != null, 10));
        click(room.findViewById(R.id.ibt_liwu));
        Dialog gifts = dialog();
        // the heart, the gift at 100 coins (the panel's gifts show their icon and price)
        View[] heart = {null};
        // Gifts load asynchronously, so the pager is searched repeatedly for a price text reading
        // "100".
        assertTrue("no gifts", Backend.await(() -> (heart[0] = withText(gifts.findViewById(R.id.vp_gift), R.id.tv_giftPrice, "100")) != null, 10));
        View item = heart[0];
        // Climbs from the price text to the cell that is the GridView's direct child, since
        // performItemClick needs that cell and its position.
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        click(gifts.findViewById(R.id.btn_sendGift));
        // Worked numbers: the sender signed up with 1000 coins, and the 100-coin gift leaves 900
        // while the boss's charm goes from 0 to 100. Both objects are the backend's own records,
        // so the wait reads their live fields.
        assertTrue("the gift wasn't given", Backend.await(() -> boss.charmNum == 100 && me.coin == 900, 10));
        Backend.settle();
    }

    /** A build older than the chat rooms' version asks for an update instead of opening the room. */
    @Test
    public void anOlderBuildAsksForAnUpdateInsteadOfOpeningTheRoom() throws Exception {
        signUp("966523000321", "Old Build", 1, 0);
        // The stored version is kept so the finally block can restore it even when an assertion
        // fails.
        float kept = com.evmedor.raha.utils.AppPreferences.getChatRoomVersion();
        // Float.MAX_VALUE puts the required version above any build's, so the screen takes its
        // update path.
        com.evmedor.raha.utils.AppPreferences.setChatRoomVersion(Float.MAX_VALUE);
        try {
            RaSingleKRoomActivity room = open(RaSingleKRoomActivity.class);
            Dialog ask = dialog();
            assertTrue(ask != null && ask.isShowing());
            // A null presenter shows that the room was never set up once the update dialog
            // appeared.
            assertTrue(room.singleKRoomPresenter == null);
        } finally {
            com.evmedor.raha.utils.AppPreferences.setChatRoomVersion(kept);
        }
    }

    /** An accompaniment the user put in the phone's Raha/localsongs folder, tagged with its title and singer. */
    private static File localSong(String file, String title, String artist) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Raha/localsongs");
        // mkdirs creates Raha/localsongs the first time; later calls find it already there.
        dir.mkdirs();
        File f = new File(dir, file);
        // Only the file's existence matters; its metadata comes from the shadow, keyed by this
        // path.
        Files.write(f.toPath(), new byte[]{1});
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        // The 200000 duration, in milliseconds as MediaMetadataRetriever reports it, is what the
        // mixer check later expects.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        return f;
    }

    /** The row of the song list (the one page of local songs) that shows this song. */
    private static View songRow(Dialog list, String title) throws Exception {
        View[] row = {null};
        // The dialog's tree is laid out before searching, and the search repeats until the row
        // appears.
        assertTrue("no row " + title, Backend.await(() -> (row[0] = withText(laidOut(list.getWindow().getDecorView()), R.id.song_name, title)) != null, 10));
        // The row is the song-name text's grandparent, which relies on the row layout nesting it
        // two levels deep.
        return (View) row[0].getParent().getParent();
    }

    @Test
    public void aLocalSongFromThePhoneIsSungInTheRoom() throws Exception {
        BackendState.User me = signUp("966523000303", "Local Singer", 1, 100);
        // The file is written before the room opens, so it is on the phone when the song list is
        // built.
        localSong("first.mp3", "Local First", "Singer One");
        RaSingleKRoomActivity room = openRoom(me, "966523000304");
        click(room.findViewById(R.id.selectMusic));
        Dialog list = dialog();
        assertTrue(list instanceof SearchAccompDialog);
        View row = songRow(list, "Local First");
        assertEquals("Singer One", text(row, R.id.artist_name));
        click(row.findViewById(R.id.select_button_du));
        // Choosing the row shows its title as the room's current song.
        assertEquals("Local First", text(room.getWindow().getDecorView(), R.id.tv_music_name));
        // The mixer's duration matching the registered metadata shows that this file was handed to
        // it.
        assertTrue("the mixer has no song", Backend.await(() -> RaBaseActivity.getAudioVideoPreProcessing().getMusicDuration() == 200000, 10));
        Backend.settle();
    }

    @Test
    public void aLocalSongWhoseFileIsGoneIsOfferedForDeletion() throws Exception {
        BackendState.User me = signUp("966523000305", "Lost Singer", 1, 100);
        File gone = localSong("gone.mp3", "Local Gone", "Singer Two");
        RaSingleKRoomActivity room = openRoom(me, "966523000306");
        click(room.findViewById(R.id.selectMusic));
        Dialog list = dialog();
        View row = songRow(list, "Local Gone");
        // Deleted after its row is listed, so the list still offers a song whose file is gone.
        gone.delete();
        click(row.findViewById(R.id.select_button_du));
        Dialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no question", ask != null && ask.isShowing());
        // Confirming the question should drop the song from both the dialog and LocalKaraokeCache,
        // which is looked up by title and artist alone.
        click(ask.findViewById(R.id.btnOk));
        assertTrue("still listed", Backend.await(() -> withText(laidOut(list.getWindow().getDecorView()), R.id.song_name, "Local Gone") == null, 10));
        assertTrue(LocalKaraokeCache.getInstance().queryBySongAndArtist(new LocalKaraokeDomain(null, "Local Gone", "Singer Two", null, 0)).isEmpty());
        Backend.settle();
    }

    @Test
    public void theOwnerSetsTheRoomsTopicAndOpensItsThemes() throws Exception {
        BackendState.User me = signUp("966523000307", "Topic Singer", 1, 100);
        RaSingleKRoomActivity room = openRoom(me, "966523000308");
        click(room.findViewById(R.id.ll_roomtitle));
        Dialog topic = dialog();
        ((EditText) topic.findViewById(R.id.modify_chatroom_topic_edit)).setText("  Duets tonight ");
        click(topic.findViewById(R.id.tv_done));
        assertTrue("the topic isn't shown", Backend.await(() -> "Duets tonight".equals(text(room.getWindow().getDecorView(), R.id.tv_roomtitle_content)), 10));
        assertEquals("Duets tonight", state().roomsOf(me).get(0).roomAffiche);

        click(room.findViewById(R.id.more));
        click(dialog().findViewById(R.id.llay_theme));
        // started returns the intent the room screen launched, which should name the theme
        // settings screen.
        Intent themes = started(room);
        assertEquals(RaRoomBgSettingActivity.class.getName(), themes.getComponent().getClassName());
        Backend.settle();
    }

    /** Whether a text of the tree reads so. */
    private static boolean shows(View v, String text) {
        // A depth-first search that stops at the first TextView whose whole text equals the given
        // string.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTypedMessageAnExpressionAndThePeersGiftShowInTheRoomsMessages() throws Exception {
        BackendState.User me = signUp("966523000309", "Chat Singer", 1, 100);
        RaSingleKRoomActivity room = openRoom(me, "966523000310");
        BackendState.User peer = state().find("966523000310");
        // In this room, this RecyclerView holds the chat messages.
        RecyclerView list = room.findViewById(R.id.mic_list_rv);
        click(room.findViewById(R.id.tv_new_msg));
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.private_msg_content)).setText("hello boss");
        click(edit.findViewById(R.id.tv_send));
        assertTrue("the message isn't listed", Backend.await(() -> shows(laidOut(list), "hello boss"), 10));

        // The adapter's private messages list is read by reflection; it is the live list, so
        // entries added later show up in the size checks below.
        java.lang.reflect.Field rows = list.getAdapter().getClass().getDeclaredField("messages");
        rows.setAccessible(true);
        java.util.List<?> listed = (java.util.List<?>) rows.get(list.getAdapter());

        click(room.findViewById(R.id.expression));
        Dialog expressions = dialog();
        View[] laugh = {null};
        assertTrue("no expressions", Backend.await(() -> (laugh[0] = withText(laidOut(expressions.getWindow().getDecorView()), R.id.tv_expression, "Laugh")) != null, 10));
        // The size before the tap is also the index where the expression's entry will be added.
        int before = listed.size();
        click((View) laugh[0].getParent());
        assertTrue("the expression isn't listed", Backend.await(() -> listed.size() > before, 10));
        // The entry at that index is the one the tap added.
        ChatRoomMsgDomain sent = (ChatRoomMsgDomain) listed.get(before);
        assertEquals(11, sent.getMsgType());
        assertEquals("Laugh", sent.getExpressionName());
        assertTrue(sent.getImgUrl(), sent.getImgUrl().endsWith("expression/laugh.gif"));

        // The message text "3" becomes the gift count shown in the row and returned by getGiftNum.
        ChatRoomMessage gift = ChatRoomMessageBuilder.createChatRoomTextMessage(Sheng.getRoomTempCache().getChatRoomInfoDomain().getCrId() + "", "3");
        gift.setRemoteExtension(BroadcastScreens.obj("type", 8, "ssId", peer.ssId, "nickName", peer.nickname, "giftName", "Rose",
                "imgurl", "", "toName", me.nickname, "toSsId", me.ssId, "vip", 2));
        // Delivered through the chat-room service as if it came from the peer's account.
        NimCore.post(() -> NIMClient.getService(ChatRoomService.class).receiveMessage(gift, "rh" + peer.ssId));
        assertTrue("the gift isn't listed", Backend.await(() -> withText(laidOut(list), R.id.tv_gift_num, "3") != null, 10));
        // The gift is the newest entry; its name, recipient and vip value are taken from the
        // extension fields set above.
        ChatRoomMsgDomain shown = (ChatRoomMsgDomain) listed.get(listed.size() - 1);
        assertEquals("Rose", shown.getGiftName());
        assertEquals(3, shown.getGiftNum());
        assertEquals(me.nickname, shown.getToName());
        assertEquals(2, shown.getVipId());
        Backend.settle();
    }
}
