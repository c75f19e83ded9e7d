package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.SendHeadwearDialog;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.host.Backend;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A headwear given to a user of the room, from the user card's headwear button (its call to the room screen; the card
 * itself opens from a seat, the room's seats and members' part): the frame bought for the user, told in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomHeadwearGiftTest {
    @Rule
    public final GiftRoom g = new GiftRoom();

    /** The card's headwear button for the seated user: the dialog, once its frames and my coins have loaded. */
    private SendHeadwearDialog openFor(RaGroupKRoomActivity screen, String coins) throws Exception {
        screen.showHeadWearDialog(g.seated.nickname, g.seated.ssId, g.seated.profilePath);
        SendHeadwearDialog dialog = (SendHeadwearDialog) ShadowDialog.getLatestDialog();
        TextView balance = dialog.findViewById(R.id.tv_yuanbao);
        assertTrue("no coins", Backend.await(() -> coins.equals(balance.getText().toString()), 5));
        GridView[] grid = new GridView[1];
        assertTrue("no frames", Backend.await(() -> (grid[0] = dialog.findViewById(R.id.gridview)) != null
                && grid[0].getAdapter().getCount() > 0, 5));
        // the first frame (a rose frame, 200 coins for 7 days)
        assertEquals("Rose Frame", ((ShoppingCommodityDomain) grid[0].getAdapter().getItem(0)).getCommodityName());
        grid[0].performItemClick(null, 0, 0);
        return dialog;
    }

    @Test
    public void aFrameIsBoughtForTheUserAndToldInTheRoom() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521001001", 500, false);
        openFor(screen, "500").findViewById(R.id.sendBtn).performClick();
        assertTrue("not bought", Backend.await(() -> g.me.coin == 300, 5));
        ChatRoomMessage told = g.sent(16);
        assertNotNull("not told in the room", told);
        assertEquals("Rose Frame", told.getRemoteExtension().get("commodityName"));
        assertEquals(g.seated.nickname, told.getRemoteExtension().get("toName"));
        assertEquals((int) g.seated.ssId, told.getRemoteExtension().get("toSsId"));
    }

    @Test
    public void tooFewCoinsOfferTheRecharge() throws Exception {
        RaGroupKRoomActivity screen = g.enter("965521001002", 100, false);
        SendHeadwearDialog dialog = openFor(screen, "100");
        dialog.findViewById(R.id.sendBtn).performClick();
        Dialog[] prompt = new Dialog[1];
        assertTrue("no prompt", Backend.await(() -> (prompt[0] = ShadowDialog.getLatestDialog()) != dialog
                && prompt[0].findViewById(R.id.content) != null, 5));
        assertEquals(screen.getString(R.string.send_headwear_no_coin),
                ((TextView) prompt[0].findViewById(R.id.content)).getText().toString());
        assertEquals(100, g.me.coin);
    }
}
