/*
 * Shows the VIP members of one room, identified by the long "roomId" extra that start() puts in
 * the launching intent. onCreate sizes the status-bar spacer, styles the views, sets up the list
 * and then wires listeners. Setting up the list reads roomId and calls loadMembers; when that
 * succeeds it stores the full list in members, hands it to the adapter and calls
 * refreshMemberCount to show the room's member limit beside the adapter's item count. Searching
 * builds a filtered copy for the adapter and leaves members as it is. The nested adapter binds
 * each row, and its listeners remove a member from both the adapter and members, guarded by the
 * shared isRemoving flag.
 */
package com.evmedor.raha.activity;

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
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.SSFamilyModel;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RaVipMembersActivity extends RaBaseActivity {
    private ImageView backView;
    TextView memberCountTV;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    /**
     * Package-visible so the nested removal callback can reach it; it shows either members or a
     * filtered copy of it.
     */
    EmptyAwareListAdapter<SSFamilyModel> adapter;
    /**
     * Full list from the last successful load, and null until then, which the search handler
     * checks before filtering. Removals delete from here too, so clearing the search does not
     * bring removed members back.
     */
    private List<SSFamilyModel> members;
    private TextView memberLimitText;
    /**
     * Stays 0 until refreshMemberCount receives room info; the removal callback also reads it when
     * it rewrites the count text.
     */
    int memberLimit;
    long roomId;
    /**
     * Set by a remove tap and cleared when that request answers, whether it succeeds or fails, so
     * only one removal runs at a time across all rows.
     */
    boolean isRemoving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_vip_members);
        setStatusBarTransparent(false);
        View statusView = findViewById(R.id.statusView);
        // On KITKAT and later the spacer takes the system status bar height so the content starts
        // below the bar; on older versions the spacer has zero height and is gone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 获取系统的状态栏高度
            int statusBarHeightSystem = MyUtils.getStatusBarHeight(activity);
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = statusBarHeightSystem;
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }
        // Order matters: initRecyclerView uses the views found by initViews and creates the
        // adapter that the listeners in bindListeners later use.
        initViews();
        initRecyclerView();
        bindListeners();
    }

    private void initViews() {
        backView = findViewById(R.id.backIV);
        memberCountTV = findViewById(R.id.memberCountTV);
        searchEditText = findViewById(R.id.inputET);
        recyclerView = findViewById(R.id.recyclerView);
        memberLimitText = findViewById(R.id.memberLimitTV);
        // Both the search box and the limit button get solid backgrounds with a 25 dp corner
        // radius.
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setColor(Color.parseColor("#FF111125"));
        builder.setCornerRadius(DensityUtils.dpToPx(activity,25.0F));
        builder.applyTo(searchEditText);
        GradientDrawableBuilder buttonBuilder = new GradientDrawableBuilder();
        buttonBuilder.setColor(0xFFDCBD68);
        buttonBuilder.setCornerRadius(MyUtils.dpToPx(25.0F));
        buttonBuilder.applyTo(memberLimitText);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 10 dp below every row, including the last one.
                outRect.bottom = DensityUtils.dpToPx(activity,10.0F);
            }
        });
        // The first argument gives the adapter access to this activity's fields; the second is
        // used as the adapter's context.
        adapter = new VipMemberAdapter(this,activity);
        recyclerView.setAdapter(adapter);
        // If the extra is missing, roomId is 0 and that value is sent to the services unchanged.
        roomId = getIntent().getLongExtra("roomId",0);
        loadMembers(roomId);
    }

    private void loadMembers(long roomId) {
        // Apart from roomId, every argument is a fixed value. Errors are ignored, so a failed load
        // leaves the list empty and members null.
        AccountServiceImpl.getInstance().fetchFamilyList(2, roomId, 0, 1000, "",new ResultCallback<List<SSFamilyModel> >(){
            @Override
            public void onSuccess(List<SSFamilyModel> ssFamilyModels) {
                // Keeps the service's list object itself, so later removals from members act on
                // that same list.
                members = ssFamilyModels;
                adapter.setList(members);
                refreshMemberCount();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Callers must pass the room id here, because onCreate reads it back under the same "roomId"
     * key.
     */
    public static void start(Context context,long roomId){
        Intent intent = new Intent(context, RaVipMembersActivity.class);
        intent.putExtra("roomId",roomId);
        context.startActivity(intent);
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search IME action filters, but every action, search or not, is reported
                // as handled by returning true.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // There is nothing to filter before the first successful load or when the room
                    // has no members.
                    if (adapter == null || members == null || members.isEmpty()) {
                        return true;
                    }
                    if (TextUtils.isEmpty(searchEditText.getText())) {
                        adapter.setList(members);
                        return true;
                    }
                    // The input is trimmed, and a member matches if the username equals it exactly
                    // or the nickname contains it. For example, "an" matches the nickname "Hannah"
                    // but matches a username only if that username is exactly "an".
                    String trim = searchEditText.getText().toString().trim();
                    List<SSFamilyModel> temp = new ArrayList<>();
                    for (SSFamilyModel model:members){
                        if(trim.equals(model.getUserName()) || model.getNickName().contains(trim)){
                            temp.add(model);
                        }
                    }
                    adapter.setList(temp);
                    return true;
                }
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
               // Clearing the box restores the full list right away, without pressing search. Text
               // that is not empty does nothing until search is pressed.
               if(TextUtils.isEmpty(searchEditText.getText())){
                   adapter.setList(members);
               }
            }
        });
        memberLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the dialog's action fires, the limit is fetched again so the count text
                // can show the new value.
                DialogHelper.showExpandRoomMemberConfirmDialog(activity, roomId, new ActionCallback() {
                    @Override
                    public void onAction() {
                        refreshMemberCount();
                    }
                });
            }
        });
    }

    private void refreshMemberCount() {
        // Asks the chat room service for room info, using roomId as a string, and writes
        // "(limit/count)". For example, a limit of 50 with 12 rows gives "(50/12)". A null result
        // keeps the previous limit, and an error leaves the text unchanged.
        IChatRoomServiceImpl.getInstance().closeRoom(roomId + "", new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain chatRoomDomain) {
                if (null != chatRoomDomain) {
                    memberLimit = chatRoomDomain.getMemberLimit();
                }
                memberCountTV.setText(String.format("(%d/%d)",memberLimit,adapter.getItemCount()));
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Static, so it holds no implicit outer reference and reaches the activity only through the
     * activity field.
     */
    private static class VipMemberAdapter extends EmptyAwareListAdapter<SSFamilyModel> {
        final RaVipMembersActivity activity;

        public VipMemberAdapter(RaVipMembersActivity activity,Context context) {
            super(context);
            this.activity = activity;
        }

        /**
         * Runs for each row. Because views are reused, visibility and listeners are set again on
         * every bind. The role icon is set only for roles 0, 1 and 2.
         */
        @Override
        protected void bindItem(EmptyAwareListAdapter<SSFamilyModel>.ViewHolder viewHolder, SSFamilyModel data, int position) {
            CircleImageView avatarCIV = (CircleImageView) viewHolder.findView(R.id.headCIV);
            TextView nickTV = (TextView) viewHolder.findView(R.id.nickTV);
            ImageView ownerIV = (ImageView) viewHolder.findView(R.id.roleIV);
            AgeGenderView ageGenderView = (AgeGenderView) viewHolder.findView(R.id.agv);
            ImageView vipImageView = (ImageView) viewHolder.findView(R.id.levelIV);
            TextView removeTV = (TextView) viewHolder.findView(R.id.removeTV);
            nickTV.setText(data.getNickName());
            ageGenderView.setAgeAndGender(data.getAge(),data.getSex());
            ImageLoader.getInstance().loadErrorImage(activity.activity, data.getProfilePath(), R.drawable.chat_avatar_default_ss, avatarCIV);
            if (data.getRole() == 1) {
                ownerIV.setImageResource(R.drawable.icon_dialog_online_manage_majia);
            } else if (data.getRole() == 0) {
                ownerIV.setImageResource(R.drawable.icon_dialog_online_owner_majia);
            } else if(data.getRole() == 2){
                ownerIV.setImageResource(R.drawable.room_member);
            }
            // The VIP badge is shown only when the valid flag is 1 and the icon URL is not null;
            // otherwise it is hidden.
            if (data.getVipIsValid() == 1 && data.getVipIcoUrl2() != null) {
                vipImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadCosImage(activity.activity, 50, 16, R.drawable.chat_avatar_default_ss, vipImageView, data.getVipIcoUrl2());
            } else {
                vipImageView.setVisibility(View.GONE);
            }
            viewHolder.getItemView().setOnClickListener(new ProfileClickListener(data));
            // A new rounded yellow background is built on every bind.
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(MyUtils.dpToPx(25.0F));
            builder.setColor(0xFFF8E71C);
            removeTV.setBackground(builder.build());
            // Roles 0 and 1 get the owner and manager icons above and cannot be removed; every
            // other role shows the remove button.
            if(data.getRole() == 0 || data.getRole() == 1){
                removeTV.setVisibility(View.GONE);
            }else{
                removeTV.setVisibility(View.VISIBLE);
            }
            // The listener captures the position at bind time, and the removal callback later
            // passes that position to removeItem.
            removeTV.setOnClickListener(new RemoveMemberClickListener(data, position));
        }

        @Override
        protected Object getItemLayout() {
            return R.layout.item_vip_member;
        }

        @Override
        protected Object getEmptyLayout() {
            return R.layout.adapter_empty_view_small;
        }

        /**
         * Opens the tapped member's user zone by ssId, using the adapter's context.
         */
        private class ProfileClickListener implements View.OnClickListener {
            final SSFamilyModel model;

            private ProfileClickListener(SSFamilyModel model) {
                this.model = model;
            }

            @Override
            public void onClick(View v) {
                MyUtils.openUserZone(context, this.model.getSsId());
            }
        }

        private class RemoveMemberClickListener implements View.OnClickListener {
            final SSFamilyModel model;
            final int position;

            RemoveMemberClickListener(final SSFamilyModel model, final int position) {
                this.model = model;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Ignores taps while another removal request is still waiting for an answer.
                if (activity.isRemoving) {
                    return;
                }
                activity.isRemoving = true;
                // The service answers with a Long for this member in this room;
                // RemoveMemberCallback treats 1 as a successful removal.
                AccountServiceImpl.getInstance().fetchRelation(model.getSsId(), activity.roomId, new RemoveMemberCallback(this));
            }
        }

        private class RemoveMemberCallback implements ResultCallback<Long> {
            final RemoveMemberClickListener listener;

            RemoveMemberCallback(RemoveMemberClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onSuccess(final Long t) {
                // Only a result of 1 changes the list; any other value just clears the flag. The
                // row is removed by position from the adapter and by object from members, and the
                // count text is rebuilt from the current limit and item count.
                if (t == 1) {
                    activity.adapter.removeItem(listener.position);
                    activity.members.remove(listener.model);
                    activity.showShortToast(context.getResources().getString(R.string.room_member_canceled));
                    activity.memberCountTV.setText(String.format("(%d/%d)",activity.memberLimit,activity.adapter.getItemCount()));
                }
                activity.isRemoving = false;
            }

            /**
             * A failure shows a toast and releases the guard so the user can try again.
             */
            @Override
            public void onError(final Exception e) {
                activity.showShortToast(context.getResources().getString(R.string.room_member_fail));
                activity.isRemoving = false;
            }
        }
    }
}
