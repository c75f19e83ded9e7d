/*
 * Robolectric tests that seed the stub backend with a room, its visitors and its online users,
 * sign in a third user, open the room screen and check the visitor strip and the online-list
 * dialog. Each test creates users through Rooms, adds the room to the shared BackendState, then
 * opens the screen and polls with Backend.await until the views reflect that state. The
 * RecyclerViews are measured and laid out by hand, because a RecyclerView creates no child rows
 * until it has been laid out. The @After hook closes the room after every test.
 */
package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.RoomClickHeadDialog;
import com.evmedor.raha.activity.dialog.RoomOnlineDialog;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Who is in the room and who visited it: the top bar's visitors, and a topic room's online list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomOnlineListTest {

    @After
    public void leaveRoom() {
        // Runs after each test, pass or fail, so the screen a test opened is closed before the
        // next test seeds its own room.
        Rooms.close();
    }

    @Test
    public void theTopBarShowsTheLatestVisitorsAndOpensTheirCards() throws Exception {
        BackendState.User owner = Rooms.user("965519000701", "Online Owner", 100);
        BackendState.User guest = Rooms.user("965519000702", "Online Guest", 100);
        Rooms.signIn(Rooms.user("965519000703", "Online Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Online Room");
        room.visitors.add(owner.ssId);
        room.visitors.add(guest.ssId);
        RaGroupKRoomActivity screen = Rooms.open(room.crId);

        RecyclerView visitors = screen.findViewById(R.id.rvRoomOnlineUser);
        // Three entries are expected though only two visitors were seeded, so one more entry comes
        // from the signed-in user opening the room; the wait allows up to 10 seconds.
        assertTrue("no visitors shown", Backend.await(() -> visitors.getAdapter() != null && visitors.getAdapter().getItemCount() == 3, 10));
        // A width spec of 0 is UNSPECIFIED, so the horizontal strip takes whatever width its
        // avatars need, at an exact height of 60 px.
        visitors.measure(0, View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        // The layout pass is what creates the child rows that getChildAt reads below.
        visitors.layout(0, 0, visitors.getMeasuredWidth(), 60);
        // The second child must be the guest's avatar, because the card its click opens has to
        // carry the guest's name.
        visitors.getChildAt(1).findViewById(R.id.ivUserAvatar).performClick();
        assertTrue("no card", Backend.await(() -> Rooms.dialog(RoomClickHeadDialog.class) != null && "Online Guest"
                .equals(((TextView) Rooms.dialog(RoomClickHeadDialog.class).findViewById(R.id.userName)).getText().toString()), 5));
    }

    @Test
    public void aTopicRoomListsWhoIsOnlineAndItsVisitors() throws Exception {
        BackendState.User owner = Rooms.user("965519000711", "Topic Owner", 100);
        BackendState.User guest = Rooms.user("965519000712", "Topic Guest", 100);
        Rooms.signIn(Rooms.user("965519000713", "Topic Visitor", 100));
        BackendState.Room room = Rooms.state().addRoom(owner, "Topic Room");
        // The "topic" show type is what gives this room the online list that opens from
        // tvRoomOnlineUser.
        room.showType = "topic";
        room.online.add(guest.ssId);
        // The guest is both online and a visitor, yet only two rows are expected below, so the
        // guest has to be listed once.
        room.visitors.add(guest.ssId);
        RaGroupKRoomActivity screen = Rooms.enter(room.crId);

        // The test clicks only after the listener is attached, because a click before that would
        // open nothing.
        assertTrue(Backend.await(() -> screen.findViewById(R.id.tvRoomOnlineUser).hasOnClickListeners(), 5));
        screen.findViewById(R.id.tvRoomOnlineUser).performClick();
        RoomOnlineDialog online = Rooms.dialog(RoomOnlineDialog.class);
        assertTrue("no online list", Backend.await(() -> online.findViewById(R.id.rl_online_dialog_list) != null, 5));
        RecyclerView rows = online.findViewById(R.id.rl_online_dialog_list);
        assertTrue("not everyone listed", Backend.await(() -> rows.getAdapter().getItemCount() == 2, 5));
        // The width is exact at 700 px and the height is unspecified, so every row is laid out and
        // can be read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 700, rows.getMeasuredHeight());
        StringBuilder names = new StringBuilder();
        // The nicknames are joined with commas into one string, which also serves as the failure
        // message if a name is missing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_item_nick)).getText()).append(',');
        }
        assertTrue(names.toString(), names.toString().contains("Topic Guest") && names.toString().contains("Topic Visitor"));
    }
}
