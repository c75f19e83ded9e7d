/*
 * Shows a paged, pull-to-refresh list of pending PK games. onCreateView wires a single pkList into
 * WaitPkAdapter and then calls loadPkList, and the refresh and load-more callbacks call loadPkList
 * again. loadPkList asks PKServiceImpl for pageSize items starting at offset. A success at offset
 * 0 replaces the list, a success at a later offset appends to it, and either way offset then moves
 * forward. Two header buttons close the host activity and post MessageEvent 2029, with eventInt 1
 * or 2 to tell them apart.
 */
package com.evmedor.raha.activity.tabfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaPkActivity;
import com.evmedor.raha.adapter.WaitPkAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.PKListInfoBean;
import com.evmedor.raha.service.impl.PKServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 待pk列表
 */
public class WaitPkFragment extends BaseFragment {

    private View rootView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so it is always cleared or extended in place and
     * never reassigned.
     */
    private List<PKListInfoBean> pkList;
    private WaitPkAdapter pkAdapter;

    /**
     * This stays 1 in this class; paging is done through offset.
     */
    private int pageIndex=1;
    /**
     * The start position of the next request. After the first page it is 20 and after the second
     * it is 40.
     */
    private int offset = 0;
    private int pageSize = 20;
    public WaitPkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_wait_pk, container, false);
        refreshLayout= rootView.findViewById(R.id.tk_refresh_layout);
        recyclerView= rootView.findViewById(R.id.wait_pk_recycle);
        pkList=new ArrayList<>();
        pkAdapter=new WaitPkAdapter(getActivity(),pkList);
        recyclerView.setAdapter(pkAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        pkAdapter.setListener(new WaitPkAdapter.PkJoinListener() {
            @Override
            public void joinGame(long gameId) {
                // Join taps are ignored unless the host is an RaPkActivity.
                if(activity instanceof RaPkActivity){
                    ((RaPkActivity)activity).joinPk(gameId);
                }
            }
        });
        rootView.findViewById(R.id.pkPersonalRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may already be detached, so getActivity() is checked before
                // finishing.
                if(getActivity()!=null){
                    getActivity().finish();
                }
                // The listeners tell the two buttons apart by eventInt: 1 here and 2 for pkRoomRL.
                MessageEvent event = new MessageEvent(2029);
                event.setEventInt(1);
                EventBus.getDefault().post(event);
            }
        });
        rootView.findViewById(R.id.pkRoomRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null){
                    getActivity().finish();
                }
                MessageEvent event = new MessageEvent(2029);
                event.setEventInt(2);
                EventBus.getDefault().post(event);
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
               super.onRefresh(refreshLayout);
               // Resetting offset to 0 makes the next success clear the list instead of appending
               // to it.
               offset=0;
               loadPkList();
      }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
               loadPkList();

            }
   });
        loadPkList();
        return rootView;
    }

    private void loadPkList(){
        // The callback decides between clearing and appending by the offset at request time, not
        // by the field's value when the response arrives.
        final int currentOffset=offset;
        PKServiceImpl.Companion.getInstance().getPkList(pageIndex, currentOffset, pageSize, new ResultCallback<List<PKListInfoBean>>() {
            @Override
            public void onSuccess(List<PKListInfoBean> list) {
                if (currentOffset == 0){
                    pkList.clear();
                }
                pkList.addAll(list);
                pkAdapter.notifyDataSetChanged();
                // The same callback serves both refresh and load-more, so it stops whichever
                // indicator is running.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                // The offset grows by pageSize even when fewer items come back.
                offset += pageSize;
            }

            @Override
            public void onError(Exception e) {
                // On error the offset is not advanced, so the next load-more asks for the same
                // page again.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }
}
