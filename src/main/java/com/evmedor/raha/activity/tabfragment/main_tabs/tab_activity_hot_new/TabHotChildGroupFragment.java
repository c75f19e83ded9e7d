/*
 * Shows a paged two-column grid of chat rooms, optionally led by the user's own room, inside a
 * parent TabGroupFragment that owns the pull-to-refresh layout. A refresh from offset zero first
 * settles myRoom through refreshMyRoom. Then loadRooms fetches a page of ten through one of two
 * service queries chosen by ReviewGate, and both queries report to the shared roomListCallback.
 * That callback replaces the grid when offset is zero and appends otherwise, advances offset,
 * closes the parent's spinners and clears the loading flag. Tapping the my-room row sends the user
 * to login, or runs enterMyRoom, which opens room setup or updates and joins the room.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.room.RaRoomModeSettingActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.PopularRoomAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ChatMessageSender;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

//群组
public class TabHotChildGroupFragment extends LazyNewFragment{
    private LinearLayout myRoomLayout;
    private RecyclerView recyclerView;
    private PopularRoomAdapter hotAdapter;
    /**
     * The user's own room, set by refreshMyRoom before each first-page load; when non-null it is
     * put at index 0 of a fresh grid, so it takes the first column.
     */
    private ChatRoomInfoDomain myRoom;
    private final String className = TabHotChildGroupFragment.class.getName();

    /**
     * Number of server rows received so far and the start index of the next page; zero means the
     * next result replaces the grid instead of extending it.
     */
    private int offset=0;
    /**
     * Set by loadRooms and cleared only in roomListCallback, so a loadRooms call made while a
     * request is out returns without fetching.
     */
    private boolean loading=false;
    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected void loadData() {
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_child_group;
    }

    /**
     * Shared by both loaders, so paging works the same whichever query ran. Example: a first page
     * of 10 with myRoom set gives an 11-item grid and offset 10; the next page is appended and
     * offset becomes 20.
     */
    ResultCallback<List<ChatRoomInfoDomain>> roomListCallback = new ResultCallback<List<ChatRoomInfoDomain>>() {
        @Override
        public void onSuccess(List<ChatRoomInfoDomain> data) {
            if(offset==0){
                List<ChatRoomInfoDomain> newList=new ArrayList<>();
                // myRoom is not counted in offset, which tracks only rows returned by the server.
                if(myRoom!=null){
                    newList.add(myRoom);
                }
                if(data!=null){
                    newList.addAll(data);
                }
                hotAdapter.setList(newList);
            }else{
                hotAdapter.addList(data);
            }

            if(data!=null) {
                offset += data.size();
            }
            // Refresh and load-more spinners belong to the parent and both are closed here; with
            // no parent, only the loading flag is cleared.
            TabGroupFragment parentFragment = (TabGroupFragment) getParentFragment();
            if(parentFragment!=null){
            parentFragment.refreshLayout.finishRefreshing();
            if(parentFragment.refreshLayout.isLoadingMore())parentFragment.refreshLayout.finishLoadmore();
            }
            loading=false;
        }

        @Override
        public void onError(Exception e) {
            // A failed first page still shows the own room alone; offset is left unchanged, so a
            // retry asks for the same page.
            if(offset==0&&myRoom!=null){
                List<ChatRoomInfoDomain> newList=new ArrayList<>();
                newList.add(myRoom);
                hotAdapter.setList(newList);
            }
            TabGroupFragment parentFragment = (TabGroupFragment) getParentFragment();
            if(parentFragment!=null){
            parentFragment.refreshLayout.finishRefreshing();
            if(parentFragment.refreshLayout.isLoadingMore())parentFragment.refreshLayout.finishLoadmore();
            }
            loading=false;
        }
    };



    private void loadRoomList(){

        // Pages of 10 starting at offset, for the current mode from Sheng.
        IChatRoomServiceImpl.getInstance().setRoomSeats(offset, 10, Sheng.getInstance().getMode(), roomListCallback);
    }

    private void loadRecommendRooms(){
        IChatRoomServiceImpl.getInstance().searchRooms(3L, "rh_1.02", offset, 10, roomListCallback);
    }
    private void loadRooms(){
        String logMessage = "--获取房间列表," + offset;
        if(loading)return;
        loading=true;
        // Both loaders go to ReviewGate, which decides by review state which one runs; whichever
        // runs reports to roomListCallback.
        ReviewGate.runByReviewState(this::loadRecommendRooms, this::loadRoomList);
    }
// --------------------------------我的房间--------------------------------------------------------
    private void enterMyRoom() {
        // Fetches the user's room first. When getFirst() is 1, the user goes to
        // RaRoomModeSettingActivity in common mode instead, and the list restarts from offset 0 so
        // the my-room entry is reloaded.
        IChatRoomServiceImpl.getInstance().fetchHomeData(new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain data) {
                if (data.getFirst() == 1) {
                    RaRoomModeSettingActivity.start(hostActivity, "common");
                    refresh(true);//让我的房间状态修改
                    return;
                }
                // The loading dialog is hidden in both outcomes of updateRoomInfo.
                DialogHelper.showLoading(hostActivity, "Loading....");
                IChatRoomServiceImpl.getInstance().updateRoomInfo(data, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        DialogHelper.hideProgressDialog();
                        // The Long result is matched as text: 1 is success, listed codes show a
                        // toast, and any other code shows nothing, with the dialog already closed.
                        switch ("" + aLong) {
                            case "1":
                                // The room text is sent only for a positive chat id, and before
                                // joining.
                                if (data.getNeteaseChatId() > 0L) {
                                    ChatMessageSender.sendChatRoomText(String.valueOf(data.getNeteaseChatId()));
                                }
                                RoomJoinHelper.joinRoom(hostActivity);
                                break;
                            case "2":
                                showToastResId(R.string.login_again);
                                break;
                            case "3":
                                showToastResId(R.string.Insufficient_permissions);
                                break;
                            case "5":
                                showToastResId(R.string.Image_detection_failed);
                                break;
                            case "0":
                            case "6":
                                showToast("error:$aLong");
                                break;
                            case "7":
                                showToast(hostActivity.getString(R.string.you_can_change_country_setting_every_30_days));
                                break;
                            case "12":
                                showToast(hostActivity.getString(R.string.video_posted_is_still_under_review));
                                break;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        DialogHelper.hideProgressDialog();
                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    /**
     * Logged-out users go to phone login; otherwise the room flow starts and the tapped view is
     * disabled for a while through MyUtils.
     */
    private void onMyRoomLayoutClick(View view) {
        if (Sheng.getInstance().isLoggedIn()) {
            enterMyRoom();
            MyUtils.disableViewTemporarily(view);
        } else {
            RaLoginInputPhoneActivity.launch(hostActivity);
        }
    }
    //刷新我的房间
     private void refreshMyRoom(){
         // When getBeforeReview() is true, the own room is dropped and hidden and only the other
         // rooms are loaded.
         if (AppPreferences.getBeforeReview()) {
             myRoom = null;
             myRoomLayout.setVisibility(View.GONE);
             loadRooms();//刷新其他房间
             return;
         }
         // Every branch below ends in one loadRooms call after myRoom has its final value, so the
         // first-page callback can place it. myRoom is cleared first, so the previous room is not
         // reused.
         IChatRoomServiceImpl.getInstance().logout(new ResultCallback<Boolean>() {
             @Override
             public void onSuccess(Boolean aBoolean) {
                 myRoom=null;
                 // A true result hides myRoomLayout and shows the own room as a grid item instead;
                 // false keeps myRoom null and shows the layout.
                 if(aBoolean){
                     myRoomLayout.setVisibility(View.GONE);
                     IChatRoomServiceImpl.getInstance().fetchHomeData(new ResultCallback<ChatRoomInfoDomain>() {
                         @Override
                         public void onSuccess(ChatRoomInfoDomain room) {
                             // 更新当前房间
                             myRoom=room;
                             // The room is flagged with setMyRoomCheck(true) before
                             // roomListCallback puts it at the front.
                             myRoom.setMyRoomCheck(true);
                             loadRooms();//刷新其他房间
                         }

                         @Override
                         public void onError(Exception e) {
                             // If the own room can't be fetched, the other rooms still load.
                             loadRooms();//刷新其他房间
                         }
                     });

                 }else{
                     myRoomLayout.setVisibility(View.VISIBLE);
                     loadRooms();//刷新其他房间
                 }
             }

             @Override
             public void onError(Exception e) {
                 myRoom=null;
                 myRoomLayout.setVisibility(View.GONE);
                 loadRooms();//刷新其他房间
             }
         });

    }

    @Override
    protected void initViews() {
        offset=0;
        myRoomLayout.setVisibility(View.GONE);
        // Two columns, with vertical scrolling turned off on the grid itself.
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        RecyclerView.ItemDecoration itemDecoration =   new RecyclerView.ItemDecoration() {
            private final int spacing = DensityUtils.dpToPx(hostActivity, 15.0F); // 15dp 转 px

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Adapter positions 0, 2, 4 map to 1 (first column), and positions 1, 3, 5 map to
                // 0 (second column).
                int position = (parent.getChildAdapterPosition(view) + 1) % 2;

                // Outer edges get the full spacing and inner edges get half, so the gap between
                // columns equals one spacing. With a spacing of 30px, the first column gets left
                // 30 and right 15 and the second gets left 15 and right 30, for a 30px gutter; RTL
                // swaps the sides.
                switch (position) {
                    case 0:
                        //第二列
                        if (Sheng.getInstance().isRtl()){
                            outRect.left = spacing;
                            outRect.right = spacing / 2;
                        }else {
                            outRect.left = spacing / 2;
                            outRect.right = spacing;
                        }
                        break;
                    case 1: // 第一列
                        if (Sheng.getInstance().isRtl()){
                            outRect.right = spacing;
                            outRect.left = spacing / 2;
                        }else {
                            outRect.right = spacing / 2;
                            outRect.left = spacing;
                        }
                        break;
                }

                // Every item also gets 10dp below it, which forms the row gap.
                outRect.bottom = DensityUtils.dpToPx(hostActivity, 10.0F);
            }
        };


        recyclerView.addItemDecoration(itemDecoration);

        hotAdapter = new PopularRoomAdapter(hostActivity);
        recyclerView.setAdapter(hotAdapter);
        // offset is reset just before the first refresh, so the first page replaces the grid.
        offset=0;
        refreshMyRoom();
        String logMessage = "--初始化," + offset;
    }

    @Override
    protected void initView(View view) {
        myRoomLayout=view.findViewById(R.id.my_room_layout);
        recyclerView= view.findViewById(R.id.hot_item_recycler);

    }

    @Override
    protected void initData() {
      myRoomLayout.setOnClickListener(this::onMyRoomLayoutClick);
    }


    /**
     * With true, the list restarts from offset 0 and the own room is checked again before loading.
     * With false, the page after offset is fetched and appended; for example, with offset 10,
     * rooms from 10 onward are requested.
     */
    public void refresh(boolean resetArr){//初始化和刷新列表
        if (resetArr){
            offset=0;
        }
        String logMessage = "--刷新," + offset;
        if(offset==0){
            refreshMyRoom();
        }else{
            loadRooms();
        }
    }


}
