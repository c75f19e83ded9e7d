/*
 * Drives the app's notice screens against the test backend and checks their rows, taps and
 * clearing. Most tests build users and notices in the shared BackendState, sign in, and let a
 * main-tab screen pull the system messages into the app's message store. Each then opens one
 * notice screen and checks its rows and what a tap does. Some notices come from backend actions (a
 * follow through SocialServiceImpl, RoutesSocial.notify); others are saved straight into
 * MessageRepository. Lists are measured and laid out by hand before rows are read, and the one
 * Screens instance that opens every screen is closed after each test.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.dao.listener.SystemMessageListener;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.stub.backend.RoutesSocial;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The notice lists, which nothing in the app opens (they open by their intents): friend notices
 * (MessageFriendActivity) and follow notices (RaFollowMessageActivity) with follow-back, system messages
 * (RaOldSystemMessageActivity, the bell's page) with clear-all, room invites (RaInviteListActivity) and family notices
 * (MessageFamilyActivity). The system messages reach the app's store as the sign-in screens fetch them
 * (RaBaseActivity.refreshSystemMessageUnread).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationListsTest {

    /**
     * Opens every screen in this class, so that closeScreens can shut all of them after each test.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        // Runs after every test, so no screen opened by one test is still alive when the next one
        // starts.
        screens.close();
    }

    /**
     * Returns the same list after measuring and laying it out, so that rows within the first 1200
     * px have view holders. Without this, findViewHolderForAdapterPosition(0) returns null on a
     * list that has never been laid out.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        // The width is exactly 720 px; the height spec of 0 is UNSPECIFIED, which lets the list
        // measure itself to its content.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 1200);
        return list;
    }

    /** A new user whom another new user followed (through the app's follow, signed in as the follower). */
    private static BackendState.User[] followedBy(String me, String fan) throws Exception {
        // Returns the two users as {followed, follower}; the callers read index 0 as the signed-in
        // user and index 1 as the fan.
        BackendState st = Backend.start().getState();
        BackendState.User a = st.addUser(me, "123456", "Notice Me", 1, 100);
        BackendState.User b = st.addUser(fan, "123456", "Notice Fan", 2, 100);
        // The follow is made while signed in as the fan, so the backend records it as the fan
        // following the other user.
        Backend.signIn(fan, "123456");
        // A one-slot array lets the anonymous callback hand its result back to this method;
        // onError leaves the slot null, so a failed follow only shows up as the await below timing
        // out.
        Long[] result = {null};
        SocialServiceImpl.getInstance().followUser(a.ssId, new ResultCallback<Long>() {
            @Override public void onSuccess(Long r) { result[0] = r; }
            @Override public void onError(Exception e) {}
        });
        assertTrue(Backend.await(() -> result[0] != null, 5));
        // Signs back in as the followed user, so the screens opened afterwards show that user's
        // notices.
        Backend.signIn(me, "123456");
        return new BackendState.User[]{a, b};
    }

    /** Fetches the system messages into the app's store, as the sign-in screens do. */
    private void fetchNotices() throws InterruptedException {
        // Only refreshSystemMessageUnread matters here; the main-tab screen is opened just so that
        // it can run that refresh.
        screens.open(RaMainTabNewActivity.class, new Intent()).refreshSystemMessageUnread();
        // The condition never holds, so this call always uses its full timeout and its result is
        // ignored; it only gives the fetch time to reach the store.
        Backend.await(() -> false, 2);
    }

    @Test
    public void followNoticeShowsInTheFriendAndFollowListsAndIsFollowedBack() throws Exception {
        BackendState.User[] u = followedBy("965524000701", "965524000702");
        fetchNotices();
        MessageFriendActivity friends = screens.open(MessageFriendActivity.class, new Intent());
        RecyclerView list = laidOut(friends.findViewById(R.id.messageFriendFollowRecycle));
        // One follow made in followedBy gives exactly one friend-notice row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.accept_familying)).getText().toString().startsWith("Notice Fan"));
        // Tapping the row's follow button follows the fan back; the next lines check both the
        // backend record and the button's new label.
        row.findViewById(R.id.friend_is_follow).performClick();
        Backend.await(() -> false, 2);
        // u[0] is the followed user and u[1] the fan, so the fan's ssId in u[0].follows means the
        // follow-back reached the backend.
        assertTrue("the follow-back isn't kept", u[0].follows.contains(u[1].ssId));
        assertEquals(friends.getString(R.string.user_zone_following), ((TextView) row.findViewById(R.id.friend_is_follow)).getText().toString());

        // the follow notices ask the backend: following again is refused as done already
        RaFollowMessageActivity follows = screens.open(RaFollowMessageActivity.class, new Intent());
        RecyclerView followList = laidOut(follows.findViewById(R.id.rv_system_message));
        View followRow = followList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notice Fan followed you", ((TextView) followRow.findViewById(R.id.content)).getText().toString());
        // This user already follows the fan back after the tap above, so a second follow from this
        // row must be refused.
        followRow.findViewById(R.id.followTV).performClick();
        Backend.await(() -> false, 2);
        assertEquals(follows.getString(R.string.recommend_already_follow), Screens.toast());
    }

    /** Clearing the friend notices clears both kinds the screen lists (11 and 13): opened again, it shows none. */
    @Test
    public void clearedFriendNoticesStayCleared() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965524000731", "123456", "Clearing Me", 1, 100);
        // The fan is a user already seeded in the state and found by its mobile, so no second
        // account has to be created.
        BackendState.User fan = st.find("966500000002");
        // Notices are added while holding the state's lock, as every direct edit of the shared
        // state in these tests does.
        synchronized (st) {
            RoutesSocial.notify(st, me, 11, fan, "New fan", fan.nickname + " followed you", 0);
            RoutesSocial.notify(st, me, 13, fan, "New friend", fan.nickname + " followed you back", 0);
        }
        Backend.signIn("965524000731", "123456");
        fetchNotices();
        MessageFriendActivity friends = screens.open(MessageFriendActivity.class, new Intent());
        RecyclerView list = laidOut(friends.findViewById(R.id.messageFriendFollowRecycle));
        // Two rows: one for each of the two notices just added.
        assertEquals(2, list.getAdapter().getItemCount());
        friends.findViewById(R.id.clear_text).performClick();
        // The clear button opens a confirmation dialog, and the list is cleared only after its
        // tv_ok button is tapped.
        Dialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getWindow().findViewById(R.id.tv_ok).performClick();
        // The adapter is already empty right after the confirm tap, before the wait below.
        assertEquals(0, list.getAdapter().getItemCount());
        Backend.await(() -> false, 2);

        // Opening a new instance of the screen checks that the clearing reached the store, and not
        // just this screen's adapter.
        MessageFriendActivity again = screens.open(MessageFriendActivity.class, new Intent());
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.messageFriendFollowRecycle)).getAdapter().getItemCount());
    }

    @Test
    public void systemMessagesShowAndAreCleared() throws Exception {
        // This user gets no notices from the test itself; the single row checked below comes from
        // the backend.
        Backend.start().getState().addUser("965524000711", "123456", "System Me", 1, 100);
        Backend.signIn("965524000711", "123456");
        fetchNotices();
        RaOldSystemMessageActivity system = screens.open(RaOldSystemMessageActivity.class, new Intent());
        RecyclerView list = laidOut(system.findViewById(R.id.recyclerview));
        // A new user has exactly one system message, and it contains "Welcome to Raha".
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(ViewTree.dump(list).contains("Welcome to Raha"));

        // Clear-all asks first: the dialog must be showing and must carry the confirmation text
        // before btnOk is tapped.
        system.findViewById(R.id.tv_system_message_clear_all).performClick();
        Dialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertTrue(ViewTree.dump(confirm.getWindow().getDecorView()).contains(system.getString(R.string.text_sure_clear_system_message)));
        confirm.getWindow().findViewById(R.id.btnOk).performClick();
        // the list empties at once and the empty view shows when the reload comes back
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 0
                && system.findViewById(R.id.no_data_layout).isShown(), 5));
    }

    @Test
    public void roomInviteOpensItsRoom() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User me = st.addUser("965524000721", "123456", "Invited Me", 1, 100);
        // The inviting host is a seeded user who owns a room, and host.crId is that room's id.
        BackendState.User host = st.find("966500000002");
        synchronized (st) {
            // The invite carries host.crId, which the row shows in its id text and which the tap
            // later uses to open the room.
            RoutesSocial.notify(st, me, 10, host, host.nickname + "'s room", host.nickname + " invites you", host.crId);
        }
        Backend.signIn("965524000721", "123456");
        fetchNotices();
        RaInviteListActivity invites = screens.open(RaInviteListActivity.class, new Intent());
        RecyclerView list = laidOut(invites.findViewById(R.id.recyclerView));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The id text ends with the room's id: for example, a crId of 5 gives a text ending in
        // "5".
        assertTrue(((TextView) row.findViewById(R.id.idTV)).getText().toString().endsWith(String.valueOf(host.crId)));
        row.performClick();
        // A one-slot array holds the started intent that the polling lambda finds. Each
        // getNextStartedActivity call takes the intent out of the queue, so it has to be kept on
        // the call that returns it.
        Intent[] next = {null};
        assertTrue("no room opened", Backend.await(() -> (next[0] = shadowOf(invites).getNextStartedActivity()) != null, 10));
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /**
     * The family notices (MessageFamilyActivity), kept as type 12 with the answer given: a join request the leader
     * accepted two days ago still shows as passed to the leader, and so does the member's own accepted application.
     */
    @Test
    public void answeredFamilyRequestsKeepTheirAnswerAfterADay() throws Exception {
        BackendState st = Backend.start().getState();
        BackendState.User leader = st.addUser("965524000741", "123456", "Answer Leader", 1, 100);
        BackendState.User member = st.addUser("965524000742", "123456", "Answer Member", 1, 100);
        st.addFamilyMember(st.addFamily(leader, "Answer Family", "", "", 966), member, 2, 1);
        // Each case holds {signed-in user, flag, isChecked, id of the view whose text is checked}:
        // the leader's case reads family_message_biaoshi and the member's reads checkStatus. Both
        // are expected to show the "passed" text.
        Object[][] cases = {{leader, 20, 1, R.id.family_message_biaoshi}, {member, 22, 0, R.id.checkStatus}};
        for (Object[] k : cases) {
            BackendState.User u = (BackendState.User) k[0];
            Backend.signIn(u.mobile, "123456");
            SystemMessageDomain answered = new SystemMessageDomain();
            // The id is 948000010 plus the flag, giving 948000030 for the leader's case and
            // 948000032 for the member's, so the two saved notices never share an id.
            answered.setId(948000010L + (Integer) k[1]);
            answered.setType(12);
            answered.setFlag((Integer) k[1]);
            answered.setIsChecked((Integer) k[2]);
            answered.setIsRead(true);
            // The notice names the other side of the request: the member when the leader is signed
            // in, and the leader when the member is.
            answered.setFromNickname(u == leader ? member.nickname : leader.nickname);
            // Two days is 2 × 24 × 3600 × 1000 = 172,800,000 ms before now; the 1000L makes the
            // product a long.
            answered.setPublishDate(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
            boolean[] saved = {false};
            // The listener's only callback marks the save as done, and the test waits for it
            // before opening the screen.
            MessageRepository.getInstance().saveMessage(answered, new SystemMessageListener() {
                @Override public void onLoadFailed() { saved[0] = true; }
            });
            assertTrue(Backend.await(() -> saved[0], 5));
            MessageFamilyActivity notices = screens.open(MessageFamilyActivity.class, new Intent());
            RecyclerView list = laidOut(notices.findViewById(R.id.messageFamilyRecycle));
            // The signed-in user's nickname is the assertion's message, so a failure names which
            // of the two cases broke.
            assertEquals(u.nickname, notices.getString(R.string.passed),
                    ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById((Integer) k[3])).getText().toString());
        }
    }

    /** Signed out, the invite list shows the invites (type 10) kept for no user, and none of the other notices. */
    @Test
    public void signedOutInviteListShowsOnlyInvites() throws Exception {
        Backend.start();
        // ids of their own, as the server gives each notice one, far from those the stand-in hands out; read
        // already, so that no signed-out badge of a later test counts them
        SystemMessageDomain invite = new SystemMessageDomain();
        invite.setId(948000001L);
        invite.setType(10);
        invite.setTitle("Signed-out invite");
        invite.setIsRead(true);
        SystemMessageDomain fanNotice = new SystemMessageDomain();
        fanNotice.setId(948000002L);
        fanNotice.setType(11);
        fanNotice.setTitle("Signed-out fan notice");
        fanNotice.setIsRead(true);
        boolean[] saved = {false};
        // Both notices are saved in one call while no one is signed in.
        MessageRepository.getInstance().saveMessages(Arrays.asList(invite, fanNotice), new SystemMessageListener() {
            @Override public void onLoadFailed() { saved[0] = true; }
        });
        assertTrue(Backend.await(() -> saved[0], 5));
        RaInviteListActivity invites = screens.open(RaInviteListActivity.class, new Intent());
        List<String> titles = new ArrayList<>();
        // Reads the adapter's backing list instead of laid-out rows, so the check does not depend
        // on how many rows fit on the screen.
        for (SystemMessageDomain m : ((EmptyAwareListAdapter<SystemMessageDomain>) ((RecyclerView)
                invites.findViewById(R.id.recyclerView)).getAdapter()).getList()) {
            titles.add(m.getTitle());
        }
        assertTrue(titles.contains("Signed-out invite"));
        assertFalse("a fan notice shows among the invites", titles.contains("Signed-out fan notice"));
    }
}
