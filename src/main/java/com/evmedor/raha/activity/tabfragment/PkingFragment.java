/*
 * Lists running PKs with offset paging. Pull-to-refresh sets the offset back to 0 and reloads;
 * load-more continues from the offset that earlier successful pages have built up. Both paths go
 * through loadPkList, which shares pkList and offset with the adapter. Its callback clears the
 * list only for an answer to an offset-0 request, appends the page, moves the offset on and closes
 * both refresh indicators. Tapping a row enters the room whose crid the adapter hands back.
 */
package com.evmedor.raha.activity.tabfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.PkIngAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.PKListInfoBean;
import com.evmedor.raha.service.impl.PKServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.RoomJoinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * pk中列表: the PKs under way (state 2), a page of 20 at a time; a tap enters that room.
 */
public class PkingFragment extends BaseFragment {
    private TwinklingRefreshLayout refreshLayout;
    private final List<PKListInfoBean> pkList = new ArrayList<>();
    private PkIngAdapter pkAdapter;
    /**
     * Number of rows loaded so far, used as the start index of the next page; only a refresh sets
     * it back to 0.
     */
    private int offset = 0;
    private final int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_refresh_recycler_view, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        pkAdapter = new PkIngAdapter(getActivity(), pkList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(pkAdapter);
        pkAdapter.setOnItemClickListener(new PkIngAdapter.OnPkItemClickListener() {
            @Override
            public void onPkItemClick(View view, int position, long crid) {
                RoomJoinHelper.enterRoom(getContext(), String.valueOf(crid));
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                // Resetting before the load makes the answer replace the list instead of extending
                // it: with 40 rows shown, a refresh leaves just the new first 20.
                offset = 0;
                loadPkList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout layout) {
                loadPkList();
            }
        });
        loadPkList();
        return rootView;
    }

    private void loadPkList() {
        // The callback uses this snapshot, not the field, to decide whether to clear, and it
        // advances from it. For example, a request sent at 20 that returns 13 rows sets offset to
        // 33.
        final int currentOffset = offset;
        PKServiceImpl.Companion.getInstance().getPkList(2, currentOffset, pageSize, new ResultCallback<List<PKListInfoBean>>() {
            @Override
            public void onSuccess(List<PKListInfoBean> list) {
                if (currentOffset == 0) {
                    pkList.clear();
                }
                if (list != null) {
                    pkList.addAll(list);
                    // A null list leaves the offset unchanged, so the next load-more asks for the
                    // same page again.
                    offset = currentOffset + list.size();
                }
                pkAdapter.notifyDataSetChanged();
                // One callback serves both gestures, so it ends both indicators whichever one
                // started the load.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Exception e) {
                // On error the rows and the offset stay as they were, so the next load-more
                // retries the same page.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }
}
