/*
 * Shows a vertical column of chat-room menu icons with no scroll bar or overscroll glow, and opens
 * a web page, game, task or notice panel when one is tapped. set() must run first: it stores the
 * presenter and room id and creates or clears the dialog cache. It also moves items with flag 2
 * into pinnedItems and adds one icon per item in state 1. bindItemAction picks each icon's click
 * behaviour by item type. Dialogs created on click are cached by type until the next set().
 * Gift-box (type 6) data arrives asynchronously through getRocketData into giftBoxDomain, which
 * the public gift-box methods then read together with the cached dialog.
 */
package com.evmedor.raha.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaPkActivity;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.dialog.BottomFilletH5Dialog;
import com.evmedor.raha.activity.dialog.DiamondStormDialog;
import com.evmedor.raha.activity.dialog.LuckyWheelDialog;
import com.evmedor.raha.activity.dialog.RocketGiftBoxDialog;
import com.evmedor.raha.activity.dialog.SlotGameDialog;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.activity.dialog.pops.integral.IntegralTaskDialog;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GiftBoxSwitchDomain;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.service.impl.ForestServiceImpl;
import com.evmedor.raha.service.impl.ChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RoomMenuView extends ScrollView {

    /**
     * Items with flag 2, shown only inside the games dialog rather than in the column; filled by
     * set() regardless of their state.
     */
    private List<SSResSwitchInfoDomain> pinnedItems;
    private Context context;
    private LinearLayout itemContainer;
    private final int itemWidth;
    private final int itemHeight;
    private GroupKRoomPresenter presenter;
    /**
     * Dialogs keyed by item type (6, 15 and 17 are stored). It is null until the first accepted
     * set() call, and each later set() empties it.
     */
    private HashMap<Integer, Dialog> dialogs;

    /**
     * ImageView of the most recently bound type 6 item. This may be a cell in the games grid,
     * because grid cells also go through bindItemAction; the fetched rocket icon is loaded into
     * it.
     */
    private ImageView rocketIcon;
    private long roomId;
    private GiftBoxSwitchDomain giftBoxDomain;

    public RoomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 抑制滚动条
        setVerticalScrollBarEnabled(false);
        // 抑制过度滚动效果
        setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        // 初始化内部LinearLayout
        itemContainer = new LinearLayout(context);
        itemContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(itemContainer);
        // Every column icon gets a fixed 54 x 65 dp slot.
        itemWidth = DensityUtils.dp2px(context, 54.0F);
        itemHeight = DensityUtils.dp2px(context, 65.0F);

    }

    /**
     * Attaches the click behaviour for one item's type to iconView, for both column icons and
     * games-grid cells. Types not listed in the switch get an icon but no listener.
     */
    private void bindItemAction(SSResSwitchInfoDomain item, ImageView iconView) {
        int type = item.getType();

        // Looked up once when the listener is bound, not at click time. For icons bound inside
        // set() the map has just been cleared, so this is null there.
        RoomGamesDialog roomGamesDialog = (RoomGamesDialog) dialogs.get(17);
        switch (type) {
            case 0: //网页
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RaWebViewActivity.class);
                        intent.putExtra("weburltag", item.getActionUrl());
                        intent.putExtra("websharetag", 0);
                        context.startActivity(intent);
                        MyUtils.disableViewTemporarily(v);
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;
            case 6: //礼物盒
                // Fetches gift-box data as soon as the icon is bound, so the fetched rocket image
                // can replace the item image on this icon.
                getRocketData();
                this.rocketIcon = iconView;
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Until a fetch has succeeded, a tap only starts another fetch and shows
                        // nothing.
                        if (giftBoxDomain == null) {
                            getRocketData();
                            return;
                        }
                        RocketGiftBoxDialog dialog = (RocketGiftBoxDialog) dialogs.get(type);
                        if (dialog == null) {
                            dialog = new RocketGiftBoxDialog(context,String.valueOf(roomId));
                            dialog.setCallback(new RocketGiftBoxDialog.OnGiftBoxOpenListener() {
                                @Override
                                public void onGiftBoxOpen() {
                                    presenter.setMicControl(true, false, 0, 0);
                                }
                            });
                            dialogs.put(type, dialog);
                        }
                        // Opens at the stage from the latest fetch or from setGiftBoxStage.
                        dialog.showAtLevel((int) giftBoxDomain.getStage());
                        MyUtils.disableViewTemporarily(v);
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;
            case 7:
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.resetPanel();
                        MyUtils.disableViewTemporarily(v);
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;

            case 10:    //老虎机
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.disableViewTemporarily(v);
                        // The slot dialog is built only after the asynchronous flag arrives, and
                        // only if room info is still present then. Errors are ignored, so the tap
                        // then shows nothing.
                        ForestServiceImpl.getInstance().getFlag(new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                if (presenter.getRoomInfo() != null) {
                                    SlotGameDialog slotGameDialog = new SlotGameDialog(context, data, "" + presenter.getRoomInfo().getPublicChatRoomNeteaseId());
                                    slotGameDialog.show();
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                            }
                        });
                        MyUtils.disableViewTemporarily(v);
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;
            case 11://积分任务
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntegralTaskDialog dialog = new IntegralTaskDialog(context);
                        dialog.show();
                        MyUtils.disableViewTemporarily(v);
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;
            case 13:
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.disableViewTemporarily(v);
                        presenter.getkRoomView().showNotice(item.getActionUrl());
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;
            case 15://幸运大转盘
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.disableViewTemporarily(v);
                        // Reused across taps; the bag callback passes 1 as the last setMicControl
                        // argument, where the gift box passes 0.
                        LuckyWheelDialog dialog = (LuckyWheelDialog) dialogs.get(type);
                        if (dialog == null) {
                            dialog = new LuckyWheelDialog(context, presenter.getRoomInfo().getCrId()+"");
                            dialog.setCallback(new LuckyWheelDialog.OnBagClickListener() {
                                @Override
                                public void onBagClicked() {
                                    presenter.setMicControl(true, false, 0, 1);
                                }
                            });
                            dialogs.put(type, dialog);
                        }
                        dialog.show();
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;
            case 17: //游戏合集按钮
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.disableViewTemporarily(v);
                        RoomGamesDialog dialog = (RoomGamesDialog) dialogs.get(type);
                        if (dialog == null) {
                            // The dialog keeps a reference to pinnedItems as it was when first
                            // tapped; set() assigns a new list, so it is not shared with later
                            // calls.
                            dialog = new RoomGamesDialog(context, pinnedItems);
                            dialogs.put(type, dialog);
                        }
                        dialog.show();
                        // Refreshes gift-box data each time the games grid opens, since a type 6
                        // cell inside it shares rocketIcon and giftBoxDomain.
                        getRocketData();
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;
            case 18://PK
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.disableViewTemporarily(v);

                        if (presenter != null && presenter.getRoomInfo() != null) {
                            // With a PK already running, the current PK info is refreshed instead
                            // of opening the PK screen.
                            if (presenter.isPkActive()) {
                                presenter.refreshPkInfo(true);
                            } else {
                                RaPkActivity.start(context, presenter.getRoomInfo().getCrId(),
                                        presenter.canApplyMic, presenter.isUserInPk());
                            }
                        }
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;
            case 20:
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiamondStormDialog dialog = new DiamondStormDialog(context);
                        dialog.show();
                        MyUtils.disableViewTemporarily(v);
                        if (roomGamesDialog != null && roomGamesDialog.isShowing()) {
                            roomGamesDialog.dismiss();
                        }
                    }
                });
                break;




            case 19:
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.disableViewTemporarily(v);
                        // For example, on a 2400 px tall screen the sheet is 1680 px high. A new
                        // sheet is built on every tap, and this case does not dismiss the games
                        // dialog.
                        int height = (int) (MyUtils.getScreenHeight(context) * 0.7f); // 高度为屏幕高度的70%
                        int cornerRadius = MyUtils.dpToPx(15.0F); // 转换圆角值
                        BottomFilletH5Dialog bottomDialog = new BottomFilletH5Dialog(context, height, cornerRadius);
                        bottomDialog.showUrlWithCrId(item.getActionUrl(),presenter.getRoomInfo().getCrId());
                    }
                });

                break;
        }
    }


    /**
     * Asynchronous: on success it replaces giftBoxDomain and reloads the rocket image. On error
     * the previous value stays, so a null value keeps the gift-box tap in fetch-only mode.
     */
    private void getRocketData() {
        ChatRoomServiceImpl.getInstance().fetchGiftBoxSwitch(String.valueOf(roomId), new ResultCallback<GiftBoxSwitchDomain>() {
            @Override
            public void onSuccess(GiftBoxSwitchDomain data) {
                giftBoxDomain = data;
                loadRocketIcon(giftBoxDomain.getRocketIcon());
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    /**
     * No-op when no enabled type 6 icon is bound; trancolor is shown if loading fails.
     */
    public void loadRocketIcon(String iconUrl) {
        if (rocketIcon != null) {
            ImageLoader.getInstance().loadErrorImage(context, iconUrl, R.drawable.trancolor, rocketIcon);
        }
    }

    /**
     * 刷新已创建的 {@link RocketGiftBoxDialog}
     */
    public void refreshGiftDialog() {
        // Acts only if a gift-box dialog was created by a tap since the last set().
        if (dialogs != null && dialogs.get(6) != null) {
            RocketGiftBoxDialog giftBoxDialog = (RocketGiftBoxDialog) dialogs.get(6);
            giftBoxDialog.refreshIfSelected();
        }
    }

    /**
     * 关闭正在显示的礼物盒弹窗
     */
    public void dismissGiftDialog() {
        if (dialogs != null && dialogs.get(6) != null) {
            RocketGiftBoxDialog giftBoxDialog = (RocketGiftBoxDialog) dialogs.get(6);
            if (giftBoxDialog.isShowing()) {
                giftBoxDialog.dismiss();
            }
        }
    }

    /**
     * Rejects a null presenter, a zero room id, or a null or empty list; in that case the previous
     * views, presenter and dialogs stay untouched. Example: items [A flag 2, B state 1, C state 0]
     * leave pinnedItems [A] and show only B in the column.
     */
    public void set(long roomId, GroupKRoomPresenter presenter, List<SSResSwitchInfoDomain> items) {
        if (presenter == null || roomId == 0 || items == null || items.size() == 0)
            return;
        this.presenter = presenter;
        // Old cached dialogs are dropped so that they are rebuilt for the new room and presenter
        // on the next tap.
        if (dialogs != null) {
            dialogs.clear();
        } else {
            dialogs = new HashMap<>();
        }
        itemContainer.removeAllViews();
        this.roomId = roomId;
        pinnedItems = new ArrayList<>(); // 存储固定项
        Iterator<SSResSwitchInfoDomain> iterator = items.iterator();
        while (iterator.hasNext()) {
            SSResSwitchInfoDomain item = iterator.next();
            if (item.getFlag() == 2) {
                pinnedItems.add(item);
                // Removes the item from the caller's list itself, so the caller no longer holds
                // pinned items after this call.
                iterator.remove(); // 移除固定项
            }
        }

        for (SSResSwitchInfoDomain item : items) {

            if (item.getState() != 1) { //1-开启
                if (item.getType() == 6) {
                    // A disabled gift box must not receive the rocket image, so any earlier icon
                    // reference is released.
                    rocketIcon = null;
                }
                continue;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);

            ImageView icon = new ImageView(context);
            icon.setLayoutParams(layoutParams);

            ImageLoader.getInstance().loadErrorImage(context, item.getImageUrl(), R.drawable.trancolor, icon);
            bindItemAction(item, icon);
            itemContainer.addView(icon);
        }
    }

    /**
     * Updates both the stored stage, used the next time the dialog opens, and any cached dialog.
     * It does nothing before gift-box data has been fetched.
     */
    public void setGiftBoxStage(int stage) {
        if (giftBoxDomain != null) {
            giftBoxDomain.setStage(stage);
            if (dialogs != null && dialogs.get(6) != null) {
                RocketGiftBoxDialog giftBoxDialog = (RocketGiftBoxDialog) dialogs.get(6);
                giftBoxDialog.setLevel(stage);
            }
        }
    }


    /**
     * Bottom sheet listing the pinned items in a grid; tapping a cell triggers the same type-based
     * action as a column icon.
     */
    private class RoomGamesDialog extends BaseDialog {

        private List<SSResSwitchInfoDomain> games;

        public RoomGamesDialog(Context context, List<SSResSwitchInfoDomain> games) {
            super(context);
            this.games = games;
        }

        @Override
        protected void onInitView(View view) {
            MyUtils.getScreenWidth(context);

            GradientDrawableBuilder gb = new GradientDrawableBuilder();
            gb.setColor(0xFF17162B);
            gb.setCornerRadius(MyUtils.dpToPx(15.0F));
            // Paints the sheet's root a dark colour with 15 dp rounded corners.
            gb.applyTo(view.findViewById(R.id.llRoot));

            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            // 设置 LayoutManager，这里使用 GridLayoutManager 设置为 4 列
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(layoutManager);
            // No empty layout is supplied, so an empty pinned list shows an empty grid.
            EmptyAwareListAdapter<SSResSwitchInfoDomain> adapter = new EmptyAwareListAdapter<SSResSwitchInfoDomain>(context) {
                @Override
                protected Object getItemLayout() {
                    return R.layout.item_room_game_list;
                }

                @Override
                protected Object getEmptyLayout() {
                    return null;
                }

                @Override
                protected void bindItem(ViewHolder holder, SSResSwitchInfoDomain item, int position) {

                    ImageView ivGameCover = (ImageView) holder.findView(R.id.ivGameCover);
                    TextView gameDes = (TextView) holder.findView(R.id.gameDes);

                    ImageLoader.getInstance().loadCosImageDefault(context,50,50,item.getImageUrl(), ivGameCover);
                    gameDes.setText(item.getDes());
                    // Cells reuse the column actions, so a type 6 cell fetches gift-box data and
                    // becomes rocketIcon.
                    bindItemAction(item, ivGameCover);
                }
            };
            recyclerView.setAdapter(adapter);
            adapter.setList(games);

        }

        @Override
        protected void applyConfig(DialogConfig config) {
            config.width = ViewGroup.LayoutParams.MATCH_PARENT;
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.gravity = Gravity.BOTTOM;
            config.animationStyle = R.style.AnimBottom;
        }

        @Override
        protected Object createContent() {
            return R.layout.dialog_room_menu_games;
        }

        @Override
        public void show() {
            super.show();
        }
    }
}
