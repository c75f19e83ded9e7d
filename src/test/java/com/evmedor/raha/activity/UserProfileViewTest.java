package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.ProfileScreens.dialog;
import static com.evmedor.raha.activity.ProfileScreens.follow;
import static com.evmedor.raha.activity.ProfileScreens.next;
import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.state;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A user's profile, from a list row (the gift wall's avatars open the zone and the home page) and from the
 * "me" drawer (my own home page): the stand-in's figures, photos, worn badges, gift wall and current room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserProfileViewTest {

    @After
    public void close() {
        ProfileScreens.closeAll();
    }

    /** The row of the gift the seeded friend gave, on the gift wall's "new" tab (the pager adds pages at the front). */
    private static View friendsGiftRow(RaGiftWallActivity wall) {
        androidx.viewpager.widget.ViewPager pager = wall.findViewById(R.id.find_pager);
        ViewGroup page = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.senderNickTV).equals("Raha Friend")) {
                return row;
            }
        }
        throw new AssertionError("the friend's gift is not on the wall");
    }

    @Test
    public void aGiftWallRowOpensTheSendersZoneWithTheRoomTheyAreIn() throws Exception {
        signUp("965525000101", "Zone Viewer", 1, 0);
        RaGiftWallActivity wall = open(RaGiftWallActivity.class);
        tap(friendsGiftRow(wall).findViewById(R.id.senderCIV));
        RaUserZoneActivity zone = follow(wall, RaUserZoneActivity.class);
        assertTrue(Backend.await(() -> text(zone.getWindow().getDecorView(), R.id.nickTV).equals("Raha Friend"), 5));
        assertEquals(View.VISIBLE, zone.findViewById(R.id.operationsLL).getVisibility());
        assertEquals(View.GONE, zone.findViewById(R.id.bottomEditInfoLL).getVisibility());
        // the friend sits in their own room: the zone offers it, and a tap enters it
        assertEquals(View.VISIBLE, zone.findViewById(R.id.inRoom).getVisibility());
        assertEquals("Raha Friend's room", text(zone.getWindow().getDecorView(), R.id.inRoomRoomNameTV));
        tap(zone.findViewById(R.id.inRoomLL));
        Intent room = next(zone);
        assertEquals(RaGroupKRoomActivity.class.getName(), room.getComponent().getClassName());
        // chat goes to the private chat with that user
        tap(zone.findViewById(R.id.chatIV));
        Intent chat = next(zone);
        assertEquals(RaSendPrivateMsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(100002L, chat.getLongExtra("private_msg_ssid", 0));
    }

    /** A pull down on the gift wall's "new" list reloads its first page and lets go once the stand-in answers. */
    @Test
    public void aPullDownOnTheGiftWallReloadsTheListAndEnds() throws Exception {
        signUp("965525000106", "Wall Puller", 1, 0);
        RaGiftWallActivity wall = open(RaGiftWallActivity.class);
        androidx.viewpager.widget.ViewPager pager = wall.findViewById(R.id.find_pager);
        ViewGroup page = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        TwinklingRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        int shown = list.getAdapter().getItemCount();
        assertTrue(shown > 0);
        refresh.startRefresh();
        assertTrue("the pull down never ends", Backend.await(() -> !refresh.isRefreshing(), 5));
        assertEquals(shown, list.getAdapter().getItemCount());
        friendsGiftRow(wall);
    }

    @Test
    public void theRankWallOpensAHomePageWithPhotosBadgesGiftsAndRoom() throws Exception {
        signUp("965525000102", "Page Viewer", 2, 0);
        RaNewGiftWallActivity wall = open(RaNewGiftWallActivity.class);
        androidx.viewpager.widget.ViewPager pager = wall.findViewById(R.id.viewPager);
        // each page is added in front of those before it, so the first tab's page is the last child
        ViewGroup page = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.senderNickTV).equals("Raha Friend")) {
                row = list.getChildAt(i);
            }
        }
        tap(row.findViewById(R.id.senderCIV));
        RaUserHomepageNewActivity home = follow(wall, RaUserHomepageNewActivity.class);
        View root = home.getWindow().getDecorView();
        assertTrue(Backend.await(() -> text(root, R.id.nickTV).equals("Raha Friend"), 5));
        // the friend's figures, photos, worn badge and room, from the stand-in
        assertTrue(Integer.parseInt(text(root, R.id.roomsTV)) >= 2);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.photosPriviewLL)).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.badgesParentLL).getVisibility());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.badgesLL)).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.inRoomLL).getVisibility());
        // the gifts sent: the three hearts light the heart's cell, and its detail names the receiver
        RecyclerView sent = home.findViewById(R.id.gift2Recycler);
        sent.measure(0, 0);
        sent.layout(0, 0, 660, 1000);
        View heart = sent.getChildAt(1);
        tap(heart);
        assertTrue(dialog().isShowing());
        assertEquals("X3", text(dialog().getWindow().getDecorView(), R.id.numTV));
        assertEquals("Raha Tester", text(dialog().getWindow().getDecorView(), R.id.sendUserNickTV));
    }

    @Test
    public void theMeDrawerOpensMyOwnHomePageWithItsEditBar() throws Exception {
        BackendState.User me = signUp("965525000103", "Page Owner", 1, 0);
        state().photos.put(me.ssId, new java.util.ArrayList<>(List.of("photo/mine.png")));
        RaMainTabNewActivity tabs = open(RaMainTabNewActivity.class);
        tap(tabs.findViewById(R.id.tv_main_tab_me));
        tap(dialog().findViewById(R.id.userLL));
        RaUserHomepageNewActivity home = follow(tabs, RaUserHomepageNewActivity.class);
        View root = home.getWindow().getDecorView();
        assertTrue(Backend.await(() -> text(root, R.id.nickTV).equals("Page Owner"), 5));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomEditInfoLL).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.operationsLL).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.inRoomLL).getVisibility());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.photosPriviewLL)).getChildCount());
        // no badge earned yet: the badge section stays hidden
        assertEquals(View.GONE, home.findViewById(R.id.badgesParentLL).getVisibility());
    }

    /** Another user's zone and home page show their bio and leave my own as it was. */
    @Test
    public void anotherUsersPagesLeaveMyOwnBio() throws Exception {
        BackendState.User other = state().addUser("965525000106", "123456", "Bio Owner", 2, 0);
        other.info = "Their bio";
        signUp("965525000107", "Bio Keeper", 1, 0);
        String mine = com.evmedor.raha.Sheng.getInstance().getCurrentUser().getInfo();
        for (Class<? extends android.app.Activity> screen : List.of(RaUserZoneActivity.class, RaUserHomepageNewActivity.class)) {
            Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
            i.putExtra("userzonessid", other.ssId);
            android.app.Activity page = open(screen, i);
            assertTrue(Backend.await(() -> text(page.getWindow().getDecorView(), R.id.nickTV).equals("Bio Owner"), 5));
            Backend.await(() -> false, 1);
            assertEquals(mine, com.evmedor.raha.Sheng.getInstance().getCurrentUser().getInfo());
        }
    }

    /** A user in no room: the zone shows no room to join. */
    @Test
    public void aUserInNoRoomShowsNoRoomToJoin() throws Exception {
        BackendState.User other = state().addUser("965525000104", "123456", "Roomless", 2, 0);
        signUp("965525000105", "Zone Viewer Two", 1, 0);
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RaUserZoneActivity.class);
        i.putExtra("userzonessid", other.ssId);
        RaUserZoneActivity zone = open(RaUserZoneActivity.class, i);
        assertTrue(Backend.await(() -> text(zone.getWindow().getDecorView(), R.id.nickTV).equals("Roomless"), 5));
        assertEquals(View.GONE, zone.findViewById(R.id.inRoom).getVisibility());
    }
}
