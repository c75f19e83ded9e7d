/*
 * Lets the user pick a room background from a two-column grid. onCreate must set the layout before
 * bindViews, and bindViews must run before setupContent, which uses the bound views to build the
 * grid and start loading. Tapping a tile stores its id as a string in roomBg and highlights it,
 * and the commit button applies roomBg according to the host activity. loadBgList refills the
 * shared bgList in place, so the adapter created in setupContent keeps the same list. A caller can
 * register an OnSelectedListener through setCallBack.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.activity.room.RaSingleKRoomActivity;
import com.evmedor.raha.adapter.ChatRoomBgAdapter;
import com.evmedor.raha.cache.ChatRoomDataCache;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomBgDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.FixGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Background picker for a room. Group rooms load the room info first and save through saveRoom.
 * Single rooms load the "commom" list and pass the choice to RaSingleKRoomActivity.updateRoomBackground.
 */
public class RoomThemeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Called with the saved background only after a successful group-room save.
     */
    private OnSelectedListener selectedListener;

    // 房间主题列表
    private List<ChatRoomBgDomain> bgList = new ArrayList<ChatRoomBgDomain>();

    private ChatRoomBgAdapter adapter;
    private RecyclerView recyclerView;
    private TextView commitButton;
    private Activity activity;
    /**
     * Stays null until loadRoomInfo succeeds. saveRoom refuses to save without it, so a failed
     * load or a single room never reaches the save call.
     */
    private ChatRoomInfoDomain roomInfo;
    /**
     * Holds the chosen background id as a string. It starts empty, so a single-room commit with no
     * selection skips updateRoomBackground.
     */
    private String roomBg = "";
    private String roomId;
    private ImageView ivCancel;
    private TextView customThemeBtn;

    public RoomThemeDialog(Activity context, String roomId) {
        super(context, R.style.send_gift_dialog);
        activity = context;
        this.roomId = roomId;
    }

    private void loadRoomInfo() {
        // The closeRoom call is made with the room id, and its callback receives the room's info.
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain roomInfo) {
                if (roomInfo == null) {
                    return;
                }
                RoomThemeDialog.this.roomInfo = roomInfo;
                roomBg = roomInfo.getRoomBg();
                // The background list to load depends on the room's show type.
                loadBgList(roomInfo.getShowType());
                try {
                    // Selection is made by background id, the same as in onItemClick. A roomBg
                    // that is not numeric throws, the exception is swallowed, and no tile is
                    // preselected.
                    adapter.setSelectedPosition(Integer.parseInt(roomBg));
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void setupContent() {
        // With no room id, no adapter is made and no load starts, so the grid stays empty.
        if (roomId == null) {
            return;
        }
        // The button is hidden only when both checks hold. For example, noble 1 with vip 12 is
        // hidden, while noble 2 with vip 0, or noble 0 with vip 13, is shown.
        if (Sheng.getInstance().getCurrentUser().getNobleId() <= 1 && Sheng.getInstance().getCurrentUser().getVip() < 13) {
            customThemeBtn.setVisibility(View.GONE);
        } else {
            customThemeBtn.setVisibility(View.VISIBLE);
        }
        adapter = new ChatRoomBgAdapter(activity, bgList);
        FixGridLayoutManager manager = new FixGridLayoutManager(context, 2);
        recyclerView.setLayoutManager(manager);
        // Each tile gets 7.5dp on both sides, so neighbouring tiles are 15dp apart and the outer
        // edges 7.5dp.
        final int spacing = MyUtils.dip2px(activity, 7.5f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                outRect.left = spacing;
                outRect.right = spacing;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChatRoomBgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatRoomBgDomain bean, int position) {
                if (bean != null) {
                    // The id becomes a string, for example 7 becomes "7". This is the form
                    // loadRoomInfo parses back to preselect a tile.
                    roomBg = bean.getId() + "";
                    adapter.setSelectedPosition(bean.getId());
                }
            }
        });
        // Any other host activity loads no list.
        if (context instanceof RaGroupKRoomActivity) {
            loadRoomInfo();
        } else if (context instanceof RaSingleKRoomActivity) {
            loadBgList("commom");
        }

    }

    private void saveRoom() {
        if (roomInfo == null) {
            showToast(activity.getString(R.string.get_room_info_fail));
            return;
        }
        // The fetched roomInfo is changed before the request, so a failed save still leaves the
        // new background in this local copy.
        roomInfo.setRoomBg(roomBg);
        IChatRoomServiceImpl.getInstance().saveRoom(roomInfo, new ResultCallback<Long>() {

            @Override
            public void onSuccess(Long id) {
                // The progress dialog is hidden in both the success and the error path.
                DialogHelper.hideProgressDialog();
                // A null or non-positive id counts as failure: a toast is shown and the dialog
                // stays open.
                if (id != null && id.intValue() > 0) {
                    showToast(activity.getString(R.string.operation_success));
                    // Event 2002 carries the room's free-microphone value to EventBus subscribers.
                    MessageEvent messageEvent = new MessageEvent(2002);
                    messageEvent.setEventInt(roomInfo.getFreeMicrophone());
                    EventBus.getDefault().post(messageEvent);
                    if (selectedListener != null) {
                        selectedListener.onSelected(roomInfo.getRoomBg());
                    }
                    dismiss();
                } else {
                    showToast(activity.getString(R.string.operation_failed));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                showToast(activity.getString(R.string.operation_failed));
                DialogHelper.hideProgressDialog();
            }
        });
    }

    private void bindViews() {
        ivCancel = (ImageView) findView(R.id.iv_room_theme_cancel);
        commitButton = (TextView) findView(R.id.btn_commit_edit_room);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        customThemeBtn = (TextView) findView(R.id.tv_custom_theme_btn);
        ivCancel.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        customThemeBtn.setOnClickListener(this);
    }

    public void loadBgList(String showType) {
        // Maps a show type to a background type. For example, "pk_pattern" gives 10, while an
        // unknown or null type, including "commom", keeps -1.
        int bgType = -1;
        if ("radio_station".equals(showType)) {
            bgType = 5;
        } else if ("pia_pattern".equals(showType)) {
            bgType = 8;
        } else if ("hand_pattern".equals(showType)) {
            bgType = 9;
        } else if ("pk_pattern".equals(showType)) {
            bgType = 10;
        } else if ("good_voice".equals(showType)) {
            bgType = 11;
        } else if ("assign_order".equals(showType)) {
            bgType = 4;
        }
        // The muteUser call is made with the background type, and its callback receives the
        // background list.
        IChatRoomServiceImpl.getInstance().muteUser(bgType, new ResultCallback<List<ChatRoomBgDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomBgDomain> bgDomainList) {
                // A null or empty result keeps the current list. Otherwise the list is replaced in
                // place, because the adapter holds this same list object.
                if (bgDomainList != null && bgDomainList.size() > 0) {
                    bgList.clear();
                    bgList.addAll(bgDomainList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_room_theme_cancel:
                dismiss();
                break;
            case R.id.btn_commit_edit_room:
                // A group room saves through the server. A single room passes roomBg to its
                // activity with 1 and then dismisses, even with no selection. Other hosts do
                // nothing.
                if (context instanceof RaGroupKRoomActivity) {
                    saveRoom();
                } else if (context instanceof RaSingleKRoomActivity) {
                    if (StringUtils2.isNotEmpty(roomBg)) {
                        ((RaSingleKRoomActivity) context).updateRoomBackground(roomBg, 1);
                    }
                    dismiss();
                }
                break;
            case R.id.tv_custom_theme_btn:
                // The custom theme choice is handed to the host activity, whose method differs by
                // room type.
                if (context instanceof RaGroupKRoomActivity) {
                    ((RaGroupKRoomActivity) context).showCustomThemePicker();
                } else if (context instanceof RaSingleKRoomActivity) {
                    ((RaSingleKRoomActivity) context).showPhotoDialog();
                }
                break;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before bindViews, because findView looks views up inside it.
        setContentView(R.layout.activity_room_theme);
        getWindow().setWindowAnimations(R.style.AnimCenter);
        setGravityByPosition(2);
        setWidthRatio(0.0);
        setHeightDp(-1);
        updateLayout();
        bindViews();
        setupContent();
        ChatRoomDataCache.loadBgCovers();
    }

    public void setCallBack(OnSelectedListener callback) {
        this.selectedListener = callback;
    }

    public static interface OnSelectedListener {
        public void onSelected(String pictureUrl);
    }
}
