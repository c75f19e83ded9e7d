/*
 * Robolectric test on a 360×640dp xhdpi screen. It enters a room through RoomGames and expects
 * four children in the first child of the room's menu view. It then clicks the first of those
 * children and reads the game titles from the recycler view in the dialog that opens.
 */
package com.evmedor.raha.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.RoomGames;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The room's game menu: the side column's icons, and the games collection listing the games kept out of the column. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomGameMenuTest {

    @After
    public void close() throws Exception {
        // Runs after every test, including one whose assertion failed, so the room entered by the
        // test is always left.
        RoomGames.leave();
    }

    @Test
    public void theColumnHoldsTheCollectionAndPkAndTheCollectionListsTheGames() throws Exception {
        RaGroupKRoomActivity room = RoomGames.enter("966522000101", 0);
        assertEquals(4, ((ViewGroup) room.roomMenuView.getChildAt(0)).getChildCount());
        ((ViewGroup) room.roomMenuView.getChildAt(0)).getChildAt(0).performClick();
        // getLatestDialog gives the most recently shown dialog, so this line depends on the click
        // above having opened one.
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // The grid's rows are waited for instead of counted at once, because the titles are only
        // read after five children exist.
        assertTrue("the collection is empty", Backend.await(() -> grid.getChildCount() == 5, 5));
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.gameDes)).getText().toString());
        }
        // List equality compares element by element, so the same titles in another order also
        // fail.
        assertEquals(List.of("Fruit slot", "Diamond Storm", "Lucky Wheel", "Super Winner", "Capsule toys"), titles);
    }
}
