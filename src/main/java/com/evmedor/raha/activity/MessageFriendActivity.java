/*
 * Shows the stored system messages of types 11 and 13 in one list and lets the user clear them.
 * loadFriendMessages reads type 11 from MessageRepository and, inside that callback, reads type
 * 13, appending both into the messages field; only after the second read is the adapter built and
 * the empty-state image shown or hidden. The clear button asks for confirmation, empties that
 * list, refreshes the adapter if one exists, and deletes both types from the repository.
 */
package com.evmedor.raha.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.SystemMessageAdapter;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.dao.listener.SystemMessageListener;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFriendActivity extends RaBaseActivity {
    private RecyclerView messageRecyclerView;
    /**
     * emptyView is the image shown when neither message type returns anything.
     */
    private ImageView backView, emptyView;
    private TextView clearText;
    private SystemMessageAdapter adapter;
    /**
     * Holds both types in load order: all type 11 messages first, then the type 13 ones.
     */
    private List<SystemMessageDomain> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new_friend);
        setFullScreenStyle(true);
        // initViews must run first because the load callbacks use messageRecyclerView and
        // emptyView.
        initViews();
        loadFriendMessages();
    }

    private void loadFriendMessages() {
        MessageRepository.getInstance().loadMessagesByType(11, new SystemMessageListener() {
            @Override
            public void onMessagesLoaded(List<SystemMessageDomain> mMessages) {
                if (mMessages.size() > 0) {
                    messages.addAll(mMessages);
                }
                // The second read is nested so that type 13 messages are always appended after
                // type 11 ones and the adapter is built once, with both sets present.
                MessageRepository.getInstance().loadMessagesByType(13, new SystemMessageListener() {
                    @Override
                    public void onMessagesLoaded(List<SystemMessageDomain> mMessages) {
                        if (mMessages.size() > 0) {
                            messages.addAll(mMessages);
                        }
                        setupRecyclerView(messages);
                        // With 2 messages of type 11 and none of type 13 the list holds 2 entries
                        // and the empty image is hidden; it is shown only when both reads return
                        // nothing.
                        if (messages.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        clearText = findViewById(R.id.clear_text);
        backView = findViewById(R.id.backIV);
        messageRecyclerView = findViewById(R.id.messageFriendFollowRecycle);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialog(MessageFriendActivity.this,getString(R.string.text_deleteall_chat), new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // The adapter was constructed with this same list, so clearing it here
                        // empties the list it was given.
                        messages.clear();
                        // adapter stays null until both loads finish, so a confirm before then
                        // only clears the list and starts the deletions.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Both types are deleted because the list combines both; each deletion is
                        // started on its own and neither waits for the other to finish.
                        MessageRepository.getInstance().deleteMessagesByType(11, new SystemMessageListener() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
                        MessageRepository.getInstance().deleteMessagesByType(13, new SystemMessageListener() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
                    }
                    @Override
                    public void onCancel() {
                        DialogUtils.DialogCallback.super.onCancel();
                    }
                });
            }
        });
        // Looked up before onCreate calls loadFriendMessages, so it is set by the time the load
        // callbacks change its visibility.
        emptyView = findViewById(R.id.noDataView);
    }

    private void setupRecyclerView(List<SystemMessageDomain> messages) {
        adapter = new SystemMessageAdapter(this, messages);
        messageRecyclerView.setAdapter(adapter);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row gets 15dp of bottom spacing, and the first row an extra 5dp at the top.
                outRect.bottom = DensityUtils.dpToPx(MessageFriendActivity.this, 15);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dpToPx(MessageFriendActivity.this, 5);
                }
            }
        });
    }
}
