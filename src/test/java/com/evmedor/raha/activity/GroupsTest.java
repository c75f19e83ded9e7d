/*
 * Exercises group creation and joining under Robolectric against the Backend test server. Users
 * and rooms are seeded directly into its state through Backend.start().getState() and
 * StandInRooms, and then a user signs in. Screens opens each activity by hand with the intent the
 * previous one started, and closes them after each test. Creation walks RaCreateGroupActivity's
 * three pager steps from the home tab's group page, feeding the camera and crop results back by
 * hand, then reads the group fields stored on the owner's room. A group's card,
 * RaGroupListActivity, is opened by crId to check its weekly figures and join outcomes, each read
 * from the latest toast.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new.TabGroupFragment;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.host.StandInRooms;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.UrlConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * Groups: my groups from the home tab; creating a group in three steps from the home tab's
 * "create group": its type, a picture cropped and uploaded and a name, its labels, each step's checks; a group's card
 * with its weekly givers, and joining it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupsTest {

    /**
     * Keeps every screen this test opened so close() can shut them all.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        // Both steps run after every test so screens and rooms don't carry into the next one.
        screens.close();
        StandInRooms.closeAll();
    }

    private static String text(int id) {
        // Resolves a string resource in the app context, so assertions compare against the same
        // text the toasts show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The home tab's group page, with the upload token the main tabs fetch. */
    private TabGroupFragment groupTab() throws InterruptedException {
        RaMainTabNewActivity main = screens.open(RaMainTabNewActivity.class, null);
        // Step 2 uploads the picture, so the token must be present before going on; the wait gives
        // up after 10 seconds.
        assertTrue("no upload token", Backend.await(() -> !Sheng.getInstance().getImageToken().isEmpty(), 10));
        // The home tab is tagged main_tab_0, and the group page is one of its child fragments, so
        // it is found by type rather than by tag.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof TabGroupFragment) {
                return (TabGroupFragment) f;
            }
        }
        throw new AssertionError("no group tab");
    }

    private static RecyclerView.ViewHolder row(View list, int position) {
        RecyclerView r = (RecyclerView) list;
        // Laying the list out at 720 by 1200 makes it bind its visible rows; without a layout,
        // findViewHolderForAdapterPosition returns null.
        r.measure(0, 0);
        r.layout(0, 0, 720, 1200);
        return r.findViewHolderForAdapterPosition(position);
    }

    /** A step's page loads once it is laid out on screen. */
    private static void laidOut(Activity a) throws InterruptedException {
        // Requests a layout, then waits out 2 seconds so the newly shown step's page can load.
        a.findViewById(R.id.myViewPager).requestLayout();
        Backend.await(() -> false, 2);
    }

    /** Step 2's picture: a photo taken with the camera, cropped square, then uploaded. */
    private void takeAPicture(RaCreateGroupActivity create) throws Exception {
        // The picker offers the camera only when these permissions are granted and the device
        // reports a camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        create.findViewById(R.id.create_group_headview).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_user_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's result carries no data, so the photo is written where the app reads it: a
        // 200 by 200 PNG made with javax.imageio, which runs on the JVM under Robolectric.
        File photo = new File(UrlConstants.cameraImagePath);
        photo.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        // A RESULT_OK for the camera intent makes the create screen start the square crop.
        shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(RaCropSquareActivity.class.getName(), Screens.next(create).getComponent().getClassName());
        // The cropper is opened with crop.intent, so it finds the photo just written.
        Activity cropper = screens.open(RaCropSquareActivity.class, crop.intent);
        cropper.findViewById(R.id.btn_crop_commit).performClick();
        // The cropper finishes itself after saving; its result code and intent are then fed back
        // to the create screen as the crop's activity result.
        assertTrue(Backend.await(cropper::isFinishing, 5));
        shadowOf(create).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Waits out 3 seconds for the picture's upload to settle.
        Backend.await(() -> false, 3);
    }

    /** Steps 1 and 2 from the home tab: the type (Friends) and, when given, a picture and a name. */
    private RaCreateGroupActivity toTheLabels(boolean picture, String name) throws Exception {
        TabGroupFragment tab = groupTab();
        tab.getView().findViewById(R.id.group).performClick();
        // The group button starts the create screen, and Screens.next's intent is used to open it
        // here.
        RaCreateGroupActivity create = screens.open(RaCreateGroupActivity.class, Screens.next(tab.getActivity()));
        laidOut(create);
        // Row 0 of step 1's type list is tapped to choose the type and move to step 2.
        row(create.findViewById(R.id.first_recycleView), 0).itemView.performClick();
        laidOut(create);
        // Without a picture, step 2 refuses to move on; the checks test relies on this.
        if (picture) {
            takeAPicture(create);
        }
        ((EditText) create.findViewById(R.id.room_title)).setText(name);
        // This button id both advances step 2 and, on step 3's page, creates, so the click either
        // moves on or trips step 2's checks.
        create.findViewById(R.id.create_group_second_step).performClick();
        laidOut(create);
        return create;
    }

    /** Step 3's labels, as shown in the flow, by name. */
    private static void chooseLabel(RaCreateGroupActivity create, String name) {
        ViewGroup flow = create.findViewById(R.id.flow);
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Labels are matched by their visible text, so the names must equal the label names
            // the backend serves.
            if (name.equals(((TextView) flow.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                flow.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no label " + name);
    }

    /** The step's "create" (step 3's button shares its id with step 2's, so it is found on step 3's page). */
    private static void create(RaCreateGroupActivity create) {
        ((View) create.findViewById(R.id.flow).getParent()).findViewById(R.id.create_group_second_step).performClick();
    }

    @Test
    public void createAGroupInThreeStepsThenEnterItAndFindItInMyGroups() throws Exception {
        BackendState.User me = Backend.start().getState().addUser("965518000601", "123456", "Group Maker", 1, 0);
        StandInRooms.make(me, "Group Maker's room", 3);
        Backend.signIn("965518000601", "123456");
        RaCreateGroupActivity create = toTheLabels(true, "Night readers");
        chooseLabel(create, "Travel");
        chooseLabel(create, "Poetry");
        // hasChooseLot becomes visible once labels are picked.
        assertEquals(View.VISIBLE, create.findViewById(R.id.hasChooseLot).getVisibility());
        create(create);
        // Creating opens the group's room screen directly.
        Intent room = Screens.next(create);
        assertEquals(RaGroupKRoomActivity.class.getName(), room.getComponent().getClassName());
        // The maker's first room is the one StandInRooms made; creation turned that room into the
        // group rather than adding a room.
        BackendState.Room group = Backend.start().getState().roomsOf(me).get(0);
        assertEquals(String.valueOf(group.crId), room.getStringExtra("chatroomid"));
        assertEquals(1, group.groupId);
        assertEquals("Night readers", group.roomTitle);
        // Travel and Poetry are stored as label ids 2 and 4, in that order.
        assertEquals(List.of(2L, 4L), group.groupLabelIds);
        // The icon must be a URL under the backend's files/pic/ path, which shows the cropped
        // picture was uploaded.
        assertTrue(group.groupIcon, group.groupIcon.startsWith(Backend.start().getBaseUrl() + "files/pic/"));

        // my groups, from the home tab, list it; a tap enters it
        TabGroupFragment tab = groupTab();
        tab.getView().findViewById(R.id.myGroups).performClick();
        RaMyGroupActivity mine = screens.open(RaMyGroupActivity.class, Screens.next(tab.getActivity()));
        assertTrue(ViewTree.dump(mine.findViewById(R.id.recycler)).contains("Night readers"));
        // Tapping the first row opens the group's room, its crId passed as chatroomid.
        row(mine.findViewById(R.id.recycler), 0).itemView.performClick();
        assertEquals(String.valueOf(group.crId), Screens.next(mine).getStringExtra("chatroomid"));
    }

    @Test
    public void theStepsCheckThePictureTheNameAndTheLabels() throws Exception {
        BackendState.User me = Backend.start().getState().addUser("965518000602", "123456", "Group Checker", 1, 0);
        StandInRooms.make(me, "Group Checker's room", 3);
        Backend.signIn("965518000602", "123456");
        // With no picture, a toast shows and the pager stays on step 2, item 1.
        RaCreateGroupActivity noPicture = toTheLabels(false, "No picture");
        assertEquals(text(R.string.the_group_picture_cant_be_empty), toast());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) noPicture.findViewById(R.id.myViewPager)).getCurrentItem());

        // The name is checked after the picture, so a picture is taken to reach the name check.
        RaCreateGroupActivity noName = toTheLabels(true, "");
        assertEquals(text(R.string.the_group_name_cant_be_empty), toast());

        RaCreateGroupActivity labels = toTheLabels(true, "Four labels");
        // No label is picked yet, so create toasts for one.
        create(labels);
        assertEquals(text(R.string.Please_select_a_label), toast());
        for (String name : new String[]{"Chat", "Travel", "Study", "Poetry"}) {
            chooseLabel(labels, name);
        }
        create(labels);
        // This toast only appears after a delay, so it is polled for up to 5 seconds.
        assertTrue(Backend.await(() -> text(R.string.Too_many_labels_selected).equals(toast()), 5));
        // groupId still 0 shows that none of the refused attempts turned the room into a group.
        assertEquals(0, Backend.start().getState().roomsOf(me).get(0).groupId);
    }

    @Test
    public void aGroupsCardShowsItsGiversAndJoiningIt() throws Exception {
        BackendState.User owner = Backend.start().getState().addUser("965518000603", "123456", "Card Owner", 1, 0);
        BackendState.User giver = Backend.start().getState().addUser("965518000604", "123456", "Card Giver", 1, 0);
        Backend.start().getState().addUser("965518000605", "123456", "Card Joiner", 1, 0);
        long crId = StandInRooms.make(owner, "Card room", 3);
        BackendState.Room group = Backend.start().getState().roomsOf(owner).get(0);
        // The room is made a group by hand: group id 2, label 5, and the owner and giver as
        // members, each keyed by ssId with a join time.
        group.groupId = 2;
        group.groupLabelIds.add(5L);
        group.groupMembers.put(owner.ssId, System.currentTimeMillis());
        group.groupMembers.put(giver.ssId, System.currentTimeMillis());
        // Four of gift 2 from the giver to the owner in this room feed the card's weekly figures.
        StandInRooms.giftSent(giver, owner, 2, 4, crId, System.currentTimeMillis());
        Backend.signIn("965518000605", "123456");

        RaGroupListActivity card = screens.open(RaGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaGroupListActivity.class).putExtra("crId", crId));
        assertEquals("Card room", ((TextView) card.findViewById(R.id.group_name)).getText().toString());
        // 2 weekly members: the owner and the giver.
        assertEquals("2", ((TextView) card.findViewById(R.id.week_member)).getText().toString());
        // 400 is four of gift 2 counted at 100 each, the same rate as 9999 hearts showing 999900
        // on the gift wall.
        assertEquals("400", ((TextView) card.findViewById(R.id.week_liushui)).getText().toString());
        String shown = ViewTree.dump(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Ludo") && shown.contains("Card Giver"));
        // The signed-in joiner is not yet a member, so the join control shows.
        assertEquals(View.VISIBLE, card.findViewById(R.id.join_lot).getVisibility());

        card.findViewById(R.id.join_group).performClick();
        Backend.await(() -> false, 2);
        assertEquals(text(R.string.success), toast());
        assertEquals(View.GONE, card.findViewById(R.id.join_lot).getVisibility());
        // The joiner is added as the third member.
        assertEquals(3, group.groupMembers.size());
        card.findViewById(R.id.enter_room).performClick();
        assertEquals(String.valueOf(crId), Screens.next(card).getStringExtra("chatroomid"));
    }

    @Test
    public void joiningAFullGroupOrARoomThatIsNoGroupIsRefused() throws Exception {
        BackendState.User owner = Backend.start().getState().addUser("965518000606", "123456", "Full Owner", 1, 0);
        Backend.start().getState().addUser("965518000607", "123456", "Late Joiner", 1, 0);
        long crId = StandInRooms.make(owner, "Full room", 3);
        BackendState.Room group = Backend.start().getState().roomsOf(owner).get(0);
        group.groupId = 3;
        // Fifty members, keyed -1 to -50, fill the group without creating users.
        for (long id = 1; id <= 50; id++) {
            group.groupMembers.put(-id, System.currentTimeMillis());
        }
        Backend.signIn("965518000607", "123456");
        RaGroupListActivity card = screens.open(RaGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaGroupListActivity.class).putExtra("crId", crId));
        card.findViewById(R.id.join_group).performClick();
        Backend.await(() -> false, 2);
        assertEquals(text(R.string.The_group_members_have_reached_the_limit), toast());

        RaGroupListActivity noGroup = screens.open(RaGroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RaGroupListActivity.class).putExtra("crId", 200001L));
        noGroup.findViewById(R.id.join_group).performClick();
        Backend.await(() -> false, 2);
        assertEquals(text(R.string.Room_does_not_exist), toast());
    }
}
