/*
 * Shows the type 1 system messages in a list, with a back button and a clear-all action. onCreate
 * creates an empty list and binds the views, then setupList attaches an adapter built over that
 * list and asks MessageRepository to load the messages. The load callback reverses the result,
 * appends it, refreshes the adapter and scrolls to the last row. Opening the page also posts a
 * 1007 MessageEvent with the number that countUnreadMessages reports, and marks type 1 messages
 * read. Clear-all asks for confirmation, clears through the repository and reloads, and a state
 * 2001 system event also reloads.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.SystemMessageAdapter2;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.dao.listener.SystemMessageListener;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Old style system notification page.
 */

public class RaOldSystemMessageActivity extends RaBaseActivity implements View.OnClickListener, SystemMessageAdapter2.OnDeleteClickListener {

    private ImageView backButton;
    private TextView clearAllButton;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView titleView;

    private SystemMessageAdapter2 adapter;
    /**
     * Passed to the adapter when it is created. loadMessages clears and refills this same object
     * rather than reassigning it, then notifies the adapter.
     */
    private List<SystemMessageDomain> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ru_old_system_message);
        setFullScreenStyle(true);
        // Order matters: initData must create messages before initTitle, through setupList, hands
        // the list to the adapter and starts loading into it.
        initData();
        initViews();
        initTitle();
    }

    private void initData() {
        messages = new ArrayList<>();
    }

    private void initViews() {
        backButton = findViewOf(R.id.iv_top_back);
        clearAllButton = findViewOf(R.id.tv_system_message_clear_all);
        recyclerView = findViewOf(R.id.recyclerview);
        noDataLayout = findViewOf(R.id.no_data_layout);
        titleView = findViewOf(R.id.tv_top_title);

        backButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
    }

    private void initTitle() {
        // Needs the views bound by initViews, so it can only run after them.
        setupList();
        titleView.setText(getString(R.string.fragment_message_layout_system));
        clearAllButton.setVisibility(View.VISIBLE);
    }

    private void setupList() {
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        adapter = new SystemMessageAdapter2(this, messages);
        adapter.setOnDeleteClickListener(this);
        recyclerView.setAdapter(adapter);
        loadMessages();
        markSystemMessagesRead();
    }

    private void loadMessages() {
        // Cleared first so that a reload, after clear-all or event 2001, does not append the new
        // rows after the old ones.
        messages.clear();
        DialogHelper.showLoading(activity, getString(R.string.waitting_text));
        SystemMessageListener listener = new SystemMessageListener() {
            @Override
            public void onMessagesLoaded(List<SystemMessageDomain> domains) {
                // Reverses the repository's order in place before appending. For example, [A, B,
                // C] is shown as C, B, A, so the scroll below lands on A, the row the repository
                // returned first.
                Collections.reverse(domains);
                messages.addAll(domains);
                adapter.notifyDataSetChanged();
                // The scroll is best effort. If the layout manager is absent or is not a
                // LinearLayoutManager, the exception is dropped and the list stays where it was.
                try {
                    ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
                } catch (Exception ignored) {
                }
                DialogHelper.hideProgressDialog();
                // An empty result leaves the no-data layout visible, and any rows hide it.
                if (messages.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {
                DialogHelper.hideProgressDialog();
                noDataLayout.setVisibility(View.VISIBLE);
            }
        };
        // Type 1 selects the system messages. The listener above receives the result.
        MessageRepository.getInstance().loadMessagesByType(1, listener);
    }

    @Override
    public void onDeleteClick() {
    }

    @Override
    public void onItemClick(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, RaWebViewActivity.class);
        intent.putExtra("weburltag", url);
        startActivity(intent);
    }

    private void showClearAllDialog() {
        DialogHelper.showMsgDialogWithCancel(this, getString(R.string.text_sure_clear_system_message), new DialogHelper.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                // With nothing shown there is nothing to clear, so no loading dialog appears and
                // the repository is not called.
                if (messages.size() == 0) {
                    return;
                }
                SystemMessageListener listener = new SystemMessageListener() {
                    @Override
                    public void onFinish() {
                        DialogHelper.hideProgressDialog();
                        // Once the clear finishes, the list is reloaded so it matches the
                        // repository. loadMessages shows its own loading dialog again.
                        loadMessages();
                    }
                };
                DialogHelper.showLoading(activity, getString(R.string.waitting_text));
                MessageRepository.getInstance().clearMessages(listener);
            }

            @Override
            public void onCancel2() {
            }
        });
    }

    private void markSystemMessagesRead(){
        SystemMessageListener listener = new SystemMessageListener() {
            @Override
            public void onDeleted(long deleteNum) {
                // Carries the number reported to onDeleted, cast to int, to EventBus subscribers.
                MessageEvent event = new MessageEvent(1007);
                event.setEventInt((int) deleteNum);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onStart() {
            }
        };
        MessageRepository.getInstance().countUnreadMessages(listener);
        // Called without a listener, so this page does not observe when marking read completes.
        MessageRepository.getInstance().markMessagesReadByType(1, null);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_top_back) {
            finish();
        } else if (i == R.id.tv_system_message_clear_all) {
            showClearAllDialog();
        }
    }

    @Override
    public void onSystemEvent(MessageEvent event) {
        int state = event.getState();
        // Only state 2001 triggers a reload, and every other state is ignored.
        if (state == 2001) {
            loadMessages();
        }
    }

}
