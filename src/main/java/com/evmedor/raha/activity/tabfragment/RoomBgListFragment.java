/*
 * Shows a two-column grid of room background thumbnails inside a RaRoomBgSettingActivity, listing
 * chat-room backgrounds when roomBgType is 1 and private-room backgrounds when it is 2.
 * parseArguments sets the mode, initView binds the views and casts the host, and initViews builds
 * the grid, adapter and shared result callback, then loads if the host already has a selection.
 * initData ties pull-to-refresh to loadData3, which picks a service call by mode and sends the
 * list to roomBgCallback; the callback fills the adapter and stops the refresh. The selected
 * background lives in the host activity: clicks write it there, and each bind reads it back to
 * place the checkmark.
 */
package com.evmedor.raha.activity.tabfragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.room.RaRoomBgSettingActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomBgDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.PrivateRoomBgBean;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class RoomBgListFragment extends LazyNewFragment {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private RaRoomBgSettingActivity settingActivity;
    /**
     * Any value other than 1 or 2 makes loadData3 do nothing and bindItem leave every cell
     * unfilled.
     */
    private int roomBgType = 1;//  1、聊天室背景，2、私人房间背景
    private EmptyAwareListAdapter roomBgAdapter;
    /**
     * One callback serves both service calls; it is null until initViews runs, so loadData3 called
     * earlier passes null.
     */
    private ResultCallback<List<Object>> roomBgCallback;//背景列表回调

    /**
     * Mode 1 needs the room info already cached in Sheng.getRoomTempCache(), because getShowType
     * is called on it without a null check; mode 2 takes the room id from the host.
     */
    public void loadData3() {
        if (roomBgType == 1) {
            long type = 3L;
            ChatRoomInfoDomain domain = Sheng.getRoomTempCache().getChatRoomInfoDomain();
            String showType = domain.getShowType();
            // "meeting".equals tolerates a null showType: "meeting" gives type 4, anything else,
            // null included, keeps 3.
            if ("meeting".equals(showType)) type = 4;
            IChatRoomServiceImpl.getInstance().favoriteRoom(-1L, type, roomBgCallback);
        } else if (roomBgType == 2) {
            IChatRoomServiceImpl.getInstance().dismissNotification(settingActivity.getRoomId3(), roomBgCallback);
        }
    }


    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twink_recyler;
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Triggers a reload; the spinner is stopped by roomBgCallback, not here.
                loadData3();
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dpToPx(hostActivity, 5f);
                int count = parent.getAdapter().getItemCount();
                int rest = count % 2; // 取结果为 0 1
                // Gives the last row extra bottom space: with 4 items rest is 0 and positions 2
                // and 3 get 98dp; with 5 items rest is 1 and only position 4, alone in its row,
                // does.
                if ((rest == 0 && parent.getChildAdapterPosition(view) >= count - 2) ||
                        (rest == 1 && parent.getChildAdapterPosition(view) == count - 1)) {
                    //应当是奇数 末尾元素(2)  或者偶数（1，2），倒数第二个、最后一个
                    outRect.bottom = DensityUtils.dpToPx(hostActivity, 98f);
                } else {
                    outRect.bottom = DensityUtils.dpToPx(hostActivity, 10f);
                }

                // Even positions map to 1 (left column) and odd to 2 (right): outer edges get 20dp
                // and inner edges 7.5dp, so the columns sit 15dp apart and each row uses 55dp of
                // margin in total.
                switch (parent.getChildAdapterPosition(view) % 2 + 1) {
                    case 1:
                        // 最左侧
                        outRect.left = DensityUtils.dpToPx(hostActivity, 20f);
                        outRect.right = DensityUtils.dpToPx(hostActivity, 7.5f);
                        break;
                    case 2:
                        outRect.left = DensityUtils.dpToPx(hostActivity, 7.5f);
                        outRect.right = DensityUtils.dpToPx(hostActivity, 20f);
                        break;
                }
            }
        });


        // Subtracts exactly the 55dp of row margins: on a 1080px screen where 55dp is 165px, width
        // is (1080 - 165) / 2 = 457, and itemHeight is 457 / 0.8648649, truncated to 528.
        int width = (MyUtils.getScreenWidth(hostActivity) - DensityUtils.dpToPx(hostActivity, 55f)) / 2;
        final float itemScale = 0.8648649F; // 宽高比
        final int itemWidth = width;
        final int itemHeight = (int) (width / itemScale);
        roomBgAdapter = new EmptyAwareListAdapter<Object>(hostActivity) {
            @Override
            protected void bindItem(final ViewHolder holder, final Object item, final int position) {
                RoundImageView roundImage = (RoundImageView) holder.findView(R.id.riv_small_img);
                ImageView chooseIcon = (ImageView) holder.findView(R.id.iv_choose);
                RaRoomBgSettingActivity.BgSelection selectedBg = settingActivity.getSelectedBg();
                if (roomBgType == 1 && item instanceof ChatRoomBgDomain) {
                    ChatRoomBgDomain domain = (ChatRoomBgDomain) item;
                    ImageLoader.getInstance().loadCosImageDefault(context, itemWidth, itemHeight, domain.getAndroidRadioStationUrl(), roundImage);
                    // Matches only when the host's selection is of type 1, comparing its stored
                    // roomBg string with this item's id turned to a string.
                    if (selectedBg.getType() == 1 && selectedBg.getRoomBg() != null && selectedBg.getRoomBg().equals(String.valueOf(domain.getId()))) {
                        chooseIcon.setVisibility(View.VISIBLE);
                    } else {
                        chooseIcon.setVisibility(View.INVISIBLE);
                    }
                } else if (roomBgType == 2 && item instanceof PrivateRoomBgBean) {
                    PrivateRoomBgBean bean = (PrivateRoomBgBean) item;
                    ImageLoader.getInstance().loadCosImageDefault(context, itemWidth, itemHeight, bean.getBgUrl(), roundImage);
                    // Private backgrounds match by URL; on a match the selection is written back
                    // with this bean's id, so a selection known only by URL gains its id while
                    // binding.
                    if (selectedBg.getType() == 2 && selectedBg.getBgUrl() != null && selectedBg.getBgUrl().equals(bean.getBgUrl())) {
                        chooseIcon.setVisibility(View.VISIBLE);
                        settingActivity.setSelectedBg(2, null, (int) bean.getId(), bean.getBgUrl());//选中私有房间背景
                    } else {
                        chooseIcon.setVisibility(View.INVISIBLE);
                    }
                }


                // The listener is set again on every bind so it captures the item now shown at
                // this holder.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (roomBgType == 1 && item instanceof ChatRoomBgDomain) {
                            ChatRoomBgDomain domain = (ChatRoomBgDomain) item;
                            settingActivity.setSelectedBg(roomBgType, String.valueOf(domain.getId()), 0, null);
                        } else if (roomBgType == 2 && item instanceof PrivateRoomBgBean) {
                            PrivateRoomBgBean bean = (PrivateRoomBgBean) item;
                            settingActivity.setSelectedBg(roomBgType, null, (int) bean.getId(), String.valueOf(bean.getBgUrl()));
                        }
                        // The adapter is not updated here; the host is asked to refresh its
                        // fragments after the selection changes.
                        settingActivity.refreshFragments();
                    }
                });
            }

            @Override
            protected Object getItemLayout() {
                // Inflated with no parent, so fixed layout params are set to keep every cell
                // itemWidth by itemHeight.
                View view = LayoutInflater.from(context).inflate(R.layout.item_room_bg, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
                return view;
            }

            @Override
            protected Object getEmptyLayout() {
                View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view_small, null);
                // The empty view starts in the left column, whose centre is 20dp + itemWidth / 2
                // from the screen edge; shifting by the difference from screen centre centres it,
                // e.g. 540 - (60 + 228) = 252px.
                view.setTranslationX(MyUtils.getScreenWidth(context) / 2 - (DensityUtils.dpToPx(context, 20f) + itemWidth / 2));
                return view;
            }
        };
        recyclerView.setAdapter(roomBgAdapter);
        roomBgCallback = new ResultCallback<List<Object>>() {
            @Override
            public void onSuccess(List<Object> objects) {
                roomBgAdapter.setList(objects);
                // Both success and error call finishRefreshing, so the refresh layout gets the call
                // whether the load succeeds or fails.
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onError(Exception e) {
                refreshLayout.finishRefreshing();
            }
        };
        // the host's room info may have come first and asked for the list before this callback was here
        if (settingActivity.getSelectedBg() != null) loadData3();
    }

    @Override
    protected void initView(View view) {
        // The host must be a RaRoomBgSettingActivity, or this cast throws ClassCastException.
        settingActivity = (RaRoomBgSettingActivity) hostActivity;
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is enabled; loadData3 takes no page arguments.
        refreshLayout.setEnableLoadmore(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }


    @Override
    protected void parseArguments(Bundle argumentsBundle) {
        if (argumentsBundle != null) {
            // getInt yields 0 when "type" is absent, which leaves the fragment in neither mode; a
            // null bundle keeps the default of 1.
            roomBgType = argumentsBundle.getInt("type");
        }
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        // The adapter exists only after initViews, so calls made earlier do nothing.
        if (roomBgAdapter != null) {
            roomBgAdapter.notifyDataSetChanged();
        }
    }

}
