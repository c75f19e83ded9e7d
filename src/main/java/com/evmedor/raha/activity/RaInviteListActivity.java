/*
 * Shows invitations, stored as system messages of type 10, as a vertical list of cards, and lets
 * the user join a room by tapping one. setupList first clears the unread count for one fixed P2P
 * session. It then builds the list with spacing and an adapter that has an empty layout, and loads
 * the messages from MessageRepository. Tapping a card passes the item's room id, as a string, to
 * RoomJoinHelper. onCreate calls initViews first because setupList and setupBackButton both use
 * the views it looks up.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.evmedor.raha.R;
import com.evmedor.raha.dao.listener.SystemMessageListener;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class RaInviteListActivity extends RaBaseActivity {


    private RecyclerView listRV;

    private EmptyAwareListAdapter<SystemMessageDomain> adapter;
    private ImageView noDataIV;
    private android.widget.ImageView backIV;

    public static void start(Context context) {
        Intent intent = new Intent(context, RaInviteListActivity.class);
        context.startActivity(intent);
    }

    private void setupList() {
        // Clears the unread count of the P2P session "rh100000000" each time setupList runs, which
        // is once per onCreate.
        NIMClient.getService(MsgService.class).clearUnreadCount("rh100000000", SessionTypeEnum.P2P);

        this.listRV.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Every item gets a 15dp top margin and 12.5dp side margins. Only the last adapter
        // position also gets a 15dp bottom margin, so the list ends with the same gap it starts
        // with.
        this.listRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(activity, 15.0f);
                outRect.left = DensityUtils.dp2px(activity, 12.5f);
                outRect.right = DensityUtils.dp2px(activity, 12.5f);
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dp2px(activity, 15.0f);
                }
            }
        });
        // The anonymous adapter provides the card binding, the item layout and the layout shown
        // when the list has no items.
        adapter = new EmptyAwareListAdapter<SystemMessageDomain>(activity) {

            @Override
            protected void bindItem(ViewHolder holder, final SystemMessageDomain item, int position) {
                // Each bind creates a new white background with 6dp rounded corners for the card.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.WHITE);
                drawable.setCornerRadius(DensityUtils.dp2px(activity, 6.0f));
                holder.getView(R.id.inviteFL).setBackground(drawable);
                TextView timeTv = (TextView) holder.getView(R.id.timeTV);
                RoundImageView iv = (RoundImageView) holder.getView(R.id.riv);
                TextView nameTv = (TextView) holder.getView(R.id.nameTV);
                TextView intoTv = (TextView) holder.getView(R.id.noticeTV);
                TextView idTv = (TextView) holder.getView(R.id.idTV);
                // The publish time is shown as month-day hour:minute, with no year.
                timeTv.setText(MyUtils.formatTime(item.getPublishDate(), "MM-dd HH:mm"));
                ImageLoader.getInstance().loadCosPxImage(context, 75, 75, item.getImage(), iv);
                nameTv.setText(item.getTitle());
                intoTv.setText(item.getContent());
                // The label joins the Room_ID string and crId directly, with no separator added
                // between them.
                idTv.setText(RaInviteListActivity.this.getString(R.string.Room_ID) + item.getCrId());
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The whole card is the tap target, and the numeric crId is turned into a
                        // string for the join call.
                        RoomJoinHelper.enterRoom(context, String.valueOf(item.getCrId()));
                    }
                });

            }

            @Override
            protected Object getItemLayout() {
                return R.layout.item_invite;
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }
        };
        this.listRV.setAdapter(adapter);
        loadMessages();
    }



    private void initViews() {
        this.backIV = (ImageView) findViewById(R.id.backIV);
        this.listRV = (RecyclerView) findViewById(R.id.recyclerView);
        this.noDataIV = (ImageView) findViewById(R.id.noDataView);
    }

    /**
     * 加载邀请信息
     */
    private void loadMessages() {
        // A non-empty result is added to the adapter, and noDataIV is shown only when the result
        // is empty. Because addList appends rather than replaces, each call adds to what is
        // already shown; here it is called once from setupList.
        MessageRepository.getInstance().loadMessagesByType(10, new SystemMessageListener() {
            @Override
            public void onMessagesLoaded(List<SystemMessageDomain> tempList) {
                if (tempList.size() > 0) {
                    adapter.addList(tempList);
                }
                if (tempList.size() == 0) {
                    noDataIV.setVisibility(View.VISIBLE);
                } else {
                    noDataIV.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Back only finishes this activity and starts no other screen.
     */
    private void setupBackButton() {
        this.backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysinvite_list);
        setFullScreenStyle(true);
        initViews();
        setupList();
        setupBackButton();
    }
}
