/*
 * Topic-message screen: the locally stored list of InviteBean notices is shown in a vertical list,
 * reloaded from AppPreferences by pull-to-refresh, and wiped from both storage and screen through
 * a confirm dialog. onCreate reads the stored list first and only then builds the adapter from the
 * messages list, so later clear and addAll calls on that list change what is on screen. The
 * empty-state image is only ever made visible here: on an empty start or after clearing.
 */
package com.evmedor.raha.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.DynamicNoticeAdapter;
import com.evmedor.raha.domain.InviteBean;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class RahaDynamicTopicMessageActivity extends RaBaseActivity {

    private ImageView clearButton;
    private DynamicNoticeAdapter adapter;
    private List<InviteBean> messages = new ArrayList<>();
    private ImageView noDataView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView backButton;

    /**
     * Runs after onCreate has chosen the list, so the adapter is built from the stored messages
     * rather than the empty list from the field declaration.
     */
    private void initRecyclerView() {
        recyclerView =  findViewById(R.id.dynamic_topic_message_recycleview);
        adapter = new DynamicNoticeAdapter(this, messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_f0f0f0));
        recyclerView.addItemDecoration(dividerItemDecoration);

    }

    private void onBackClick(View view){
        finish();
    }
    /**
     * Nothing changes until the user confirms; then storage is cleared, pageIndex on the shared
     * Sheng instance goes back to 0, and the in-memory list is emptied in place so the adapter
     * redraws with no rows.
     */
    private void onClearClick(View view) {
        DialogHelper.showConfirmDialog(this, getString(R.string.text_deleteall_chat), new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                AppPreferences.clearMessageList();
                Sheng.getInstance().pageIndex = 0;
                noDataView.setVisibility(View.VISIBLE);
                messages.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                DialogUtils.DialogCallback.super.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_topic_message);
        setFullScreenStyle(false);
        // A null stored list leaves messages as the empty list from the field declaration, so the
        // size() check below still works.
        if (AppPreferences.getMessageList() != null) {
            messages = AppPreferences.getMessageList();
        }
        initRecyclerView();
        clearButton = findViewById(R.id.clear_buttton);
        noDataView = findViewById(R.id.message_no_data_view);
        backButton = findViewById(2131297527);
        refreshLayout = findViewById(R.id.refresh_list);
        if(messages.size()==0) {
            noDataView.setVisibility(View.VISIBLE);
        }
        clearButton.setOnClickListener((view) -> {
            onClearClick(view);
        });

        backButton.setOnClickListener((view)->{
           onBackClick(view);
        });

        // Load-more is switched off, so only a pull-down refresh reloads the list.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                super.onRefresh(layout);
                // The list is refilled in place with clear then addAll, keeping the object the
                // adapter was built with. If the stored list is null, neither finishRefreshing nor
                // finishLoadmore is called in this callback.
                if (AppPreferences.getMessageList() != null) {
                    messages.clear();
                    messages.addAll(AppPreferences.getMessageList());
                    adapter.notifyDataSetChanged();
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.finishRefreshing();
                    }
                }
            }
        });
    }
}
