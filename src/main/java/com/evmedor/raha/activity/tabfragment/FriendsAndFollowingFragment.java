/*
 * Shows a pull-to-refresh, paged list of users in a RecyclerView and opens a recharge screen for
 * the user who is tapped. The type argument picks which SocialServiceImpl request fills the list,
 * and the clazz argument picks which recharge activity a tap starts. Refresh and load-more both go
 * through loadFriends, which sends the shared offset and the one shared callback. The callback
 * replaces the list when offset is 0, appends otherwise, and then advances offset by the rows
 * received, so a refresh must zero offset before it requests.
 */
package com.evmedor.raha.activity.tabfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaIncomeActivity;
import com.evmedor.raha.activity.RaRechargeCoinToDiaForOtherActivity;
import com.evmedor.raha.activity.RaRechargeForOthersActivity;
import com.evmedor.raha.activity.RaRechargeObjectListActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

/**
 * 好友和正在关注的
 */
public class FriendsAndFollowingFragment extends LazyNewFragment {

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyAwareListAdapter<UserFollowDomain> adapter;
    /**
     * Stays 1 only when the arguments bundle is null; a bundle without the key gives 0 from
     * getInt, and loadFriends sends no request for 0.
     */
    private int type = 1;
    /**
     * Count of rows received so far, used as the start index of the next page; only onRefresh
     * resets it to 0.
     */
    private int offset = 0;
    private ResultCallback<List<UserFollowDomain>> callback;
    /**
     * When this is RaIncomeActivity or WalletCoinsFragment, a tap starts
     * RaRechargeCoinToDiaForOtherActivity instead of RaRechargeForOthersActivity.
     */
    private Class clazz;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twink_recyler;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            type = bundle.getInt("type");
            clazz = (Class) bundle.getSerializable("clazz");
        }
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Zeroing first makes the callback replace the list rather than append to it.
                offset = 0;
                loadFriends();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more keeps offset, so the request starts right after the rows already
                // shown.
                loadFriends();
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        adapter = new EmptyAwareListAdapter<UserFollowDomain>(hostActivity) {
            @Override
            protected Object getItemLayout() {
                return R.layout.item_friends_and_following;
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected void bindItem(final ViewHolder holder, final UserFollowDomain user, int position) {
                CircleImageView civ = (CircleImageView) holder.findViewById(R.id.civ);
                TextView nickTV = (TextView) holder.findViewById(R.id.nickTV);
                AgeGenderView agv = (AgeGenderView) holder.findViewById(R.id.agv);
                ImageView vipChatIV = (ImageView) holder.findViewById(R.id.vipChatIV);
                ImageLoader.getInstance().loadCosCircleImage(context, 55, civ, user.getProfilePath());
                nickTV.setText(user.getNickname());
                agv.setAgeAndGender(user.getAge(), user.getSex());
                // The else branch clears the icon because holders are recycled and would otherwise
                // keep the previous user's badge.
                if (user.getVipIsValid() == 1){
                    ImageLoader.getInstance().loadCosImageDefault(context, 50, 16, user.getVipIcoUrl2(), vipChatIV);
                }else{
                    vipChatIV.setImageDrawable(null);
                }
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This branch casts the context to RaRechargeObjectListActivity to close
                        // it, so the list must be hosted by that activity or the cast throws.
                        if (clazz!=null && (clazz==RaIncomeActivity.class || clazz== WalletCoinsFragment.class)){
                            RaRechargeCoinToDiaForOtherActivity.start(context, user.getSsId(), user.getUsername(), user.getProfilePath());
                            ((RaRechargeObjectListActivity)context).finish();
                        }else{
                            RaRechargeForOthersActivity.start(context, user.getSsId(), user.getProfilePath());
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        callback = new ResultCallback<List<UserFollowDomain>>() {
            @Override
            public void onSuccess(List<UserFollowDomain> list) {
                // Example: the first load gets 30 rows and offset becomes 30; load-more then asks
                // from 30, gets 12, appends them, and offset becomes 42. A null list leaves offset
                // unchanged.
                if (offset == 0) {
                    adapter.setList(list);
                } else {
                    adapter.addList(list);
                }
                if (list != null) {
                    offset += list.size();
                }
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
            @Override
            public void onError(Exception e) {
                // Offset is left as it is, so the next load asks for the same page again.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        };

        // Runs after callback is assigned, so the service is never handed a null callback.
        loadFriends();
    }

    @Override
    protected void loadData() {

    }

    private void loadFriends() {
        // Page size is 30; type 1 calls getOnlineUsers, and type 2 calls reportUser with the
        // current user's ssId.
        Integer pagesize = 30;
        if (type == 1) {//好友
            SocialServiceImpl.getInstance().getOnlineUsers(offset, pagesize, callback);
        } else if (type == 2) {//关注
            SocialServiceImpl.getInstance().reportUser(Sheng.getInstance().getCurrentUser().getSsId(), offset, pagesize, callback);
        }
    }

}
