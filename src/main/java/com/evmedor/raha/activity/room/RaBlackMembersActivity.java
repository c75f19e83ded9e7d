/*
 * Shows a chat room's user list in a vertical list that can be filtered locally with a search box.
 * The list is fetched from the chat room service for the room id passed in the launching intent.
 * onCreate sizes a status bar spacer, then binds views, builds the list and starts the first
 * fetch, and only then attaches listeners. The members field keeps the full fetched list, while
 * the adapter shows either that list or a filtered copy. Tapping a row opens that user's zone, and
 * its cancel button sends a service request and reloads the list when the request succeeds.
 */
package com.evmedor.raha.activity.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RaBlackMembersActivity extends RaBaseActivity {
    /**
     * Launches the screen with the room id stored under the "roomId" extra, which initRecyclerView
     * reads back with a default of 0.
     */
    public static void start(Context context, long roomId) {
        Intent intent = new Intent(context, RaBlackMembersActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private EditText inputEditText;
    private ImageView backImageView;

    private long roomId;
    private EmptyAwareListAdapter<ChatRoomUserInfoDomain> adapter;
    /**
     * Full list from the last successful fetch; null until the first onSuccess, and the source
     * both for search filtering and for restoring the list when the search box is cleared.
     */
    private List<ChatRoomUserInfoDomain> members;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_black_members);

        /** 沉浸式状态栏 */
        setStatusBarTransparent(false);
        View statusView = findViewById(R.id.statusView);
        // On KitKat and later the spacer takes the status bar height so content starts below the
        // transparent bar; on older versions it collapses to zero height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }

        initViews();

        initRecyclerView();

        initListeners();
    }

    private void initViews() {
        backImageView = findViewById(R.id.backIV);
        inputEditText = findViewById(R.id.inputET);
        recyclerView = findViewById(R.id.recyclerView);

        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setColor(Color.parseColor("#FF111125"));
        builder.setCornerRadius(DensityUtils.dp2px(activity, 25f));
        builder.applyTo(inputEditText);
    }

    private void initRecyclerView() {
        // Read here because loadMembers at the end of this method needs it; a missing extra yields
        // 0, which is still sent to the service as "0".
        roomId = getIntent().getLongExtra("roomId", 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 10dp gap below every row, including the last one.
                outRect.bottom = DensityUtils.dp2px(activity, 10f);
            }
        });
        // Rows are bound from the list given to setList, with getItemLayout and getEmptyLayout
        // supplying the row and empty-view layouts.
        adapter = new EmptyAwareListAdapter<ChatRoomUserInfoDomain>(activity) {
            @Override protected void bindItem(ViewHolder holder, ChatRoomUserInfoDomain member, int position) {
                CircleImageView headCIV = holder.getView(R.id.headCIV);
                TextView nickTV = holder.getView(R.id.nickTV);
                TextView idTV = holder.getView(R.id.idTV);
                TextView cancelTV = holder.getView(R.id.cancelTV);

                ImageLoader.getInstance().loadErrorImage(activity, member.getProfilePath(), R.drawable.chat_avatar_default_ss, headCIV);
                nickTV.setText(member.getNickname());
                idTV.setText("ID:" + member.getUsername());

                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setColor(0xFFF8E71C);
                builder.setCornerRadius(DensityUtils.dp2px(context, 15f));
                builder.applyTo(cancelTV);

                // Listeners are reassigned on every bind, so a recycled row acts on the member it
                // currently shows rather than an earlier one.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        MyUtils.openUserZone(context, member.getSsId());
                    }
                });
                // Passes the member's ssId, not its username, to removeBlackMember.
                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        removeBlackMember(member.getSsId());
                    }
                });
            }
            @Override protected Object getItemLayout() {
                return R.layout.item_black_member;
            }
            @Override protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }
        };
        recyclerView.setAdapter(adapter);

        // The first load passes false because no dialog was opened for it, so neither the dialog
        // nor the search text is touched.
        loadMembers(false);
    }

    private void loadMembers(final boolean showProgress) {
        IChatRoomServiceImpl.getInstance().searchRoomUsers(String.valueOf(roomId), new ResultCallback<List<ChatRoomUserInfoDomain>>() {
            @Override public void onSuccess(List<ChatRoomUserInfoDomain> data) {
                members = data;
                adapter.setList(data);
                // True only after a successful cancel, where removeBlackMember opened the loading
                // dialog; the search text is cleared so the refreshed full list is not left under
                // a stale filter.
                if (showProgress) {
                    inputEditText.setText(null);
                    DialogHelper.hideProgressDialog();
                }
            }

            // An error keeps the previous list and members unchanged; only the dialog opened by
            // the cancel flow is closed.
            @Override public void onError(Exception error) {
                if (showProgress) {
                    DialogHelper.hideProgressDialog();
                }
            }
        });
    }

    private void initListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // There is nothing to filter yet; returning true still consumes the search
                    // action.
                    if (adapter == null || members == null || members.isEmpty()) {
                        return true;
                    }
                    // Emptiness is checked before trimming, so text made only of spaces reaches
                    // the loop as "" and, since every nickname contains "", shows every member.
                    if (TextUtils.isEmpty(inputEditText.getText())) {
                        adapter.setList(members);
                        return true;
                    }
                    String word = inputEditText.getText().toString().trim();
                    List<ChatRoomUserInfoDomain> temp = new ArrayList<>();
                    for (ChatRoomUserInfoDomain member : members) {
                        // The username must match exactly while the nickname matches on any
                        // substring: for the word "12", username "12" or nickname "Ann12" matches,
                        // but username "123" with nickname "Ann" does not. Both checks are
                        // case-sensitive.
                        if (word.equals(member.getUsername()) || member.getNickname().contains(word)) {
                            temp.add(member);
                        }
                    }
                    adapter.setList(temp);
                }
                // Returns true for every action id, so no editor action falls through to default
                // handling.
                return true;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Deleting the text restores the full list without pressing search; typing alone never
            // filters.
            @Override public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(inputEditText.getText())) {
                    adapter.setList(members);
                }
            }
        });
    }

    /** 移除黑名单 */
    private void removeBlackMember(long userId) {
        // The dialog stays open through a successful result until the reload in loadMembers(true)
        // closes it.
        DialogHelper.showLoading(activity, "Loading...");
        IChatRoomServiceImpl.getInstance().updateNickname(userId, String.valueOf(roomId), new ResultCallback<Long>() {
            @Override public void onSuccess(Long data) {
                // Only a returned value of 1 counts as success; any other value, for example 0,
                // closes the dialog and shows "fail:0" without reloading.
                if (data.longValue() == 1L) {
                    loadMembers(true);
                    showShortToast("success");
                } else {
                    DialogHelper.hideProgressDialog();
                    showShortToast("fail:" + data);
                }
            }

            // A failure closes the dialog silently, with no toast and no reload.
            @Override public void onError(Exception error) {
                DialogHelper.hideProgressDialog();
            }
        });
    }
}
