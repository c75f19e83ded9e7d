/*
 * Shows the stored system messages of type 12 in a list and lets the user clear them. onCreate
 * binds the views and asks the family service for the current member info; only when that succeeds
 * with a non-null bean is the role stored and the messages loaded from MessageRepository, and the
 * adapter is built with both the list and that role. The clear button asks for confirmation,
 * empties the in-memory list, refreshes the adapter if it exists and deletes the stored messages
 * of the same type.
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
import com.evmedor.raha.adapter.FamilyMessageAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.dao.listener.SystemMessageListener;
import com.evmedor.raha.domain.FamilyMemberInfoBean;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFamilyActivity extends RaBaseActivity {
    private RecyclerView messageRecyclerView;
    private ImageView backView;
    private TextView clearText;
    private FamilyMessageAdapter adapter;
    /**
     * Set from the member info before loadMessages runs, so the adapter receives the loaded role
     * rather than the default 0.
     */
    private int role;
    /**
     * Replaced by the repository's list in loadMessages; until then it is an empty list, so
     * clearing it early changes nothing on screen.
     */
    private List<SystemMessageDomain> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_family);
        setFullScreenStyle(true);
        initViews();
        loadFamilyRole();
    }

    private void loadFamilyRole() {
        FamilyServiceImpl.getInstance().getMyFamilyMemberInfo(new ResultCallback<FamilyMemberInfoBean>() {
            @Override
            public void onSuccess(FamilyMemberInfoBean  bean) {
                // A null bean or an error stops the chain here: no messages are loaded and no
                // adapter is ever attached.
                if (bean == null) {
                    return;
                }
                role = bean.getRole();
                loadMessages();
            }
            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initViews() {
        clearText = findViewById(R.id.clear_text);
        backView = findViewById(R.id.backIV);
        messageRecyclerView = findViewById(R.id.messageFamilyRecycle);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialog(MessageFamilyActivity.this,getString(R.string.text_deleteall_chat), new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // This is the same list object handed to FamilyMessageAdapter, because
                        // loadMessages assigns the loaded list to this field before building the
                        // adapter.
                        messages.clear();
                        // the adapter only exists once the messages have been loaded
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Uses the same type as loadMessages, so the deletion covers exactly the
                        // messages this screen reads.
                        MessageRepository.getInstance().deleteMessagesByType(12, new SystemMessageListener() {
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
    }
    private void setupRecyclerView(List<SystemMessageDomain> messages, int role) {
        adapter = new FamilyMessageAdapter(this, messages,role);
        messageRecyclerView.setAdapter(adapter);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets 15dp of space below it, and the first row also gets 5dp above it.
                outRect.bottom = DensityUtils.dpToPx(MessageFamilyActivity.this, 15);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dpToPx(MessageFamilyActivity.this, 5);
                }
            }
        });
    }

    private void loadMessages() {
        MessageRepository.getInstance().loadMessagesByType(12, new SystemMessageListener() {
            @Override
            public void onMessagesLoaded(List<SystemMessageDomain> mMessages) {
                // The loaded list replaces the field so the clear action works on the list the
                // adapter was given.
                messages = mMessages;
                setupRecyclerView(messages,role);
            }
        });
    }
}
