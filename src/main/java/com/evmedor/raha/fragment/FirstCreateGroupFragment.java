/*
 * Runs the first step of group creation: a vertical list of group types, plus a button that leaves
 * the flow. When the fragment's data load runs, the views are wired first, then two asynchronous
 * requests fill the adapter and the chat room id. Tapping a type stores its group id on the Sheng
 * singleton and asks the hosting RaCreateGroupActivity to show page 1. The button either opens the
 * main tab screen or joins the stored room.
 */
package com.evmedor.raha.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaCreateGroupActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GroupTypeDomain;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.service.impl.GroupChatService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomJoinHelper;

import java.util.ArrayList;
import java.util.List;

public class FirstCreateGroupFragment extends LazyFragment {

    private RecyclerView recyclerView;
    private TextView nextButton;
    private BaseListAdapter<GroupTypeDomain> groupTypeAdapter;
    /**
     * Starts empty and is handed to the adapter; it only gains rows when loadGroupTypes succeeds
     * and calls setData.
     */
    private List<GroupTypeDomain> groupTypes = new ArrayList<>();
    private RaCreateGroupActivity createGroupActivity;
    /**
     * Holds 0 until the member lookup returns non-null data; the next button checks it against -1.
     */
    private long chatRoomId;

    @Override
    protected void loadData() {
        // initViews must run before the loaders, because the group-type success callback writes
        // into groupTypeAdapter, which initViews creates.
        initViews();
        loadGroupTypes();
        loadChatRoomId();
    }

    private void initViews() {
        // The cast needs the host to be RaCreateGroupActivity; any other host throws
        // ClassCastException here.
        createGroupActivity = (RaCreateGroupActivity) getContext();
        nextButton = rootView.findViewById(R.id.create_group_first_step);
        recyclerView = rootView.findViewById(R.id.first_recycleView);
        groupTypeAdapter = new BaseListAdapter<GroupTypeDomain>(getContext(), groupTypes) {
            @Override
            public void bindItem(BaseViewHolder holder, int position, GroupTypeDomain bean) {
                ImageView imageView = holder.getImageView(R.id.label_view);
                TextView labelName = holder.getTextView(R.id.label_name);
                ImageLoader.getInstance().loadCircle(FirstCreateGroupFragment.this.getContext(), bean.getUrl(), R.drawable.default_head_img, imageView);
                labelName.setText(bean.getGroupNameEn());
                // The tag lets the click listener get the bound bean straight from the item view
                // instead of indexing groupTypes.
                holder.itemView.setTag(bean);
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_group_kind;
            }
        };
        groupTypeAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                GroupTypeDomain bean = (GroupTypeDomain) itemView.getTag();
                // The chosen type's group id goes into Sheng's launchTime field before the
                // activity switches to page 1.
                Sheng.getInstance().launchTime = bean.getGroupId();
                createGroupActivity.goToPage(1);
            }
        });
        recyclerView.setAdapter(groupTypeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets 10dp below it, and only adapter position 0 also gets 5dp above.
                // So the first row is padded 5dp top and 10dp bottom, and later rows only 10dp
                // bottom.
                outRect.bottom = DensityUtils.dpToPx(activity, 10);
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.top = DensityUtils.dpToPx(activity, 5);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value -1 opens the main tab screen; any other id is turned into a
                // string and passed to RoomJoinHelper.
                if (chatRoomId == -1) {
                    Intent intent = new Intent(activity, RaMainTabNewActivity.class);
                    startActivity(intent);
                } else {
                    RoomJoinHelper.joinRoom(activity, String.valueOf(chatRoomId));
                }

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.first_create_group_fragment;
    }

    @Override
    protected void initView(View view) {

    }

    private void loadGroupTypes() {
        GroupChatService.getInstance().getGroupTypes(new ResultCallback<List<GroupTypeDomain>>() {
            @Override
            public void onSuccess(List<GroupTypeDomain> data) {
                // setData replaces the adapter's rows. On error nothing is shown, so the list
                // keeps its previous content.
                groupTypeAdapter.setData(data);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void loadChatRoomId() {
        // Looks up the room membership for the current user's ss id; a null current user would
        // throw here.
        GroupChatService.getInstance().getSsChatRoomMember(Sheng.getInstance().getCurrentUser().getSsId(),
                new ResultCallback<SSChatRoomMemberModel>() {
                    @Override
                    public void onSuccess(SSChatRoomMemberModel data) {
                        if (data != null) chatRoomId = data.getCrId();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }
}
