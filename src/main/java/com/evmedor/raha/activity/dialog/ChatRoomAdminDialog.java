/*
 * A chat-room dialog that shows online users and lets the viewer grant or revoke admin rights on
 * them, search accounts by keyword to do the same or to mute one, and buy more admin slots. The
 * constructor runs initLayout, which binds views, then starts two async loads: the online list
 * into onlineUsers and the admin list into currentAdmins. Both admin-change methods send a request
 * through the room service, reload the lists in the callback and, for a new admin, go on to
 * addRoomMember. currentAdmins is shared with AdminUserListAdapter and read by isAlreadyAdmin, and
 * the presenter supplies the room id and room info that every request needs.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.AdminUserListAdapter;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.MuteUserInfoDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间设置管理员对话框
 */
public class ChatRoomAdminDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Backs onlineUserListAdapter by reference; emptied by show() and by any loadOnlineUsers call
     * with page 0, then refilled from the service result.
     */
    private List<ChatRoomUserInfoDomain> onlineUsers = new ArrayList();
    /**
     * Backs adminUserListAdapter by reference and holds the latest keyword search results;
     * isAlreadyAdmin reads it by the adapter position it is given.
     */
    private List<UserDomain> searchedUsers = new ArrayList();
    private TwinklingRefreshLayout adminRefreshLayout;
    private RecyclerView adminRecyclerView;
    private AdminUserListAdapter adminUserListAdapter;
    /**
     * Wraps the online user list; both pull-to-refresh and load-more on it call
     * loadOnlineUsers(0), so each reloads the first page.
     */
    private TwinklingRefreshLayout twinklingRefreshLayout;
    private RecyclerView rl_online_dialog_list;
    private TextView tv_online_count;
    private LinearLayout no_data_layout;
    private LinearLayout ll_admin;
    private LinearLayout help_info;
    private ImageView admin_help;
    /**
     * Reset to 0 before each keyboard search and then set in searchUsers to that offset plus the
     * number of accounts returned.
     */
    private int accountPageOffset;

    private EditText searchKey;
    private ImageButton ibt_clean;
    private LinearLayout admin_no_data_layout;
    /**
     * Latest non-empty search text, written both by the text watcher and by the keyboard search
     * action.
     */
    private String searchKeyword;

    private Context dialogContext;
    /**
     * Passed to AdminUserListAdapter and also counted for the "admins n/max" label, so it must be
     * cleared and refilled in place rather than replaced.
     */
    private List<ChatRoomUserInfoDomain> currentAdmins = new ArrayList();
    private GroupKRoomPresenter groupKRoomPresenter;
    /**
     * Incremented once per keyboard search and handed to searchUsers along with the keyword.
     */
    private int searchCount;

    // 在线用户列表适配器
    private BaseListAdapter<ChatRoomUserInfoDomain> onlineUserListAdapter;
    /**
     * initLayout runs inside the constructor, so every view field and adapter exists before show()
     * is first called.
     */
    public ChatRoomAdminDialog(Context context, GroupKRoomPresenter groupKRoomPresenter) {
        super(context, R.style.dialog_tran);
        this.dialogContext = context;
        this.groupKRoomPresenter = groupKRoomPresenter;
        initLayout();
    }

    /**
     * Order matters: setContentView must come before initViews looks up views, and initViews must
     * come before the loads because their callbacks write to the adapters and views it creates.
     */
    protected void initLayout() {
        setContentView(R.layout.layout_admin_dialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
        setGravityByPosition(0);
        setWidthRatio(0.0d);
        setHeightDp(350.0f);
        updateLayout();
        initViews();
        loadOnlineUsers(0);
        loadAdmins();
        // The dialog opens on the admin panel; admin_help and help_info clicks swap between it and
        // the help panel.
        ll_admin.setVisibility(View.VISIBLE);
        help_info.setVisibility(View.GONE);
    }


    private void initViews() {
        this.tv_online_count = findViewById(R.id.tv_online_count);
        this.rl_online_dialog_list = findViewById(R.id.rl_online_dialog_list);
        this.twinklingRefreshLayout = findViewById(R.id.refresh);
        this.no_data_layout = findViewById(R.id.no_data_layout);
        this.ll_admin = (LinearLayout) findViewById(R.id.ll_admin);
        this.help_info = findViewById(R.id.help_info);
        this.admin_help = findViewById(R.id.admin_help);
        this.searchKey = findViewById(R.id.searchKey);
        this.ibt_clean = findViewById(R.id.ibt_clean);
        admin_no_data_layout = findViewById(R.id.admin_no_data_layout);
        this.adminRecyclerView = findViewById(R.id.rl_admin_dialog_list);
        TextView tv_expand_size = findViewById(R.id.tv_expand_size);

        // Builds a left-to-right gradient with 15 dp corners as the background of the
        // expand-admin-slots button.
        GradientDrawableBuilder gradientDrawableBuilder1 = new GradientDrawableBuilder();
        gradientDrawableBuilder1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawableBuilder1.setCornerRadius(MyUtils.dpToPx(15.0F));
        gradientDrawableBuilder1.setColors(new int[]{0xFFB628FF, 0xFF1FD9FF});
        tv_expand_size.setBackground(gradientDrawableBuilder1.build());

        tv_expand_size.setOnClickListener(this);
        admin_help.setOnClickListener(this);
        ibt_clean.setOnClickListener(this);
        help_info.setOnClickListener(this);
        FixLinearLayoutManager linearLayoutManager = new FixLinearLayoutManager(dialogContext);
        adminRecyclerView.setLayoutManager(linearLayoutManager);
        adminRecyclerView.setNestedScrollingEnabled(false);
        // The adapter receives the same list objects this dialog fills, so notifyDataSetChanged
        // after clear/addAll is enough to redraw it.
        this.adminUserListAdapter = new AdminUserListAdapter(dialogContext, searchedUsers, currentAdmins);
        this.adminRecyclerView.setAdapter(this.adminUserListAdapter);
        this.adminUserListAdapter.setOnClickListener(new AdminUserListAdapter.OnUserActionListener() {

            // Toggles on the current admin list: if the searched user at position i matches an
            // entry in currentAdmins, changeAdmin is sent with type 0 (revoke), otherwise with
            // type 1 (grant).
            @Override
            public void onSetAdmin(UserDomain roomInfo, int i) {
                if (isAlreadyAdmin(i)) {
                    changeAdmin(0, roomInfo.getSsId());
                } else {
                    changeAdmin(1, roomInfo.getSsId());
                }
            }

            // Tapping a search result row mutes that account through the presenter, packing its
            // ssId, accId and nobleId into a MuteUserInfoDomain and passing the nickname along.
            @Override
            public void onItemClick(UserDomain accountInfo, int i) {
                // 禁言该用户
                groupKRoomPresenter.muteUser(new MuteUserInfoDomain(0L, accountInfo.getSsId(), accountInfo.getAccId(), 0, accountInfo.getNobleId()), 0L, accountInfo.getNickname(), true, 0);
            }
        });

        this.searchKey.addTextChangedListener(new SearchTextWatcher());
        // Runs on any editor action and first hides the online list's refresh layout, whatever the
        // action. Only the search action continues; empty text just hides the keyboard and the
        // clear button. Otherwise it resets the offset, runs the search and reloads admins, so
        // that isAlreadyAdmin compares against fresh data. Returning false keeps the keyboard's
        // default handling.
        this.searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                twinklingRefreshLayout.setVisibility(View.GONE);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchKey.getText().toString();
                    searchKeyword = keyword;
                    if (TextUtils.isEmpty(keyword)) {
                        ((InputMethodManager) dialogContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchKey.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        ibt_clean.setVisibility(View.INVISIBLE);
                        return false;
                    }
                    ibt_clean.setVisibility(View.VISIBLE);
                    accountPageOffset = 0;
                    searchCount++;
                    searchUsers(keyword, searchCount);
                    loadAdmins();
                }
                return false;
            }
        });

        // Both handlers request page 0, and page 0 clears onlineUsers before adding the result.
        this.twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadOnlineUsers(0);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadOnlineUsers(0);
            }
        });

        // 在线管理
        this.onlineUserListAdapter = new BaseListAdapter<ChatRoomUserInfoDomain>(dialogContext, onlineUsers) {
            @Override
            public void bindItem(BaseViewHolder viewHolder, int i, final ChatRoomUserInfoDomain chatRoomUserInfoDomain) {
                viewHolder.setText2(R.id.tv_item_nick, chatRoomUserInfoDomain.getNickname());
                ImageLoader.getInstance().loadCircleImage(context, chatRoomUserInfoDomain.getProfilePath(), R.drawable.chat_avatar_default_ss, viewHolder.getImageView(R.id.iv_online_item_head));
                // 等级图标
                ImageLoader.getInstance().loadCircleImage(context, chatRoomUserInfoDomain.getVipIcoUrl2(), 0, viewHolder.getImageView(R.id.iv_leave));
                ((AgeGenderView) viewHolder.getView(R.id.rl_age_bg)).setAgeAndGender(chatRoomUserInfoDomain.getAge(), chatRoomUserInfoDomain.getSex());

                final TextView tv_tag = viewHolder.getTextView(R.id.tv_tag);
                // adminType 1 shows the admin badge and a selected "cancel admin" tag; 2 shows the
                // owner badge and no tag; 0 hides the badge and shows an unselected "set admin"
                // tag.
                if (chatRoomUserInfoDomain.getAdminType() == 1) {
                    viewHolder.getImageView(R.id.iv_ma_jia).setVisibility(View.VISIBLE);
                    viewHolder.getImageView(R.id.iv_ma_jia).setImageResource(R.drawable.admin);
                    tv_tag.setText(R.string.cancel_admin);
                    tv_tag.setSelected(true);
                    tv_tag.setVisibility(View.VISIBLE);
                } else if (chatRoomUserInfoDomain.getAdminType() == 2) {
                    viewHolder.getImageView(R.id.iv_ma_jia).setVisibility(View.VISIBLE);
                    viewHolder.getImageView(R.id.iv_ma_jia).setImageResource(R.drawable.icon_dialog_online_owner_majia);
                    tv_tag.setVisibility(View.GONE);
                } else if (chatRoomUserInfoDomain.getAdminType() == 0) {
                    viewHolder.getImageView(R.id.iv_ma_jia).setVisibility(View.GONE);
                    tv_tag.setVisibility(View.VISIBLE);
                    tv_tag.setText(R.string.set_admin);
                    tv_tag.setSelected(false);
                }
                // The click reads the row item captured at bind time: type 1 sends a revoke (0),
                // type 0 a grant (1), and type 2 has no visible tag to click.
                tv_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chatRoomUserInfoDomain.getAdminType() == 1) {
                            changeAdminWithPosition(0, chatRoomUserInfoDomain.getSsId(), i);
                        } else if (chatRoomUserInfoDomain.getAdminType() == 0) {
                            changeAdminWithPosition(1, chatRoomUserInfoDomain.getSsId(), i);
                        }
                    }
                });
            }

            @Override
            public int getLayoutId(int i) {
                return R.layout.dialog_list_admin_item;
            }
        };
        this.rl_online_dialog_list.setAdapter(this.onlineUserListAdapter);
        this.rl_online_dialog_list.setLayoutManager(new LinearLayoutManager(this.dialogContext));

        // This refresh layout wraps the search result list; with load-more disabled here, its
        // onLoadMore reload of admins is not reached from a load-more gesture.
        this.adminRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_admin);

        this.adminRefreshLayout.setEnableLoadmore(false);
        this.adminRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadAdmins();
            }
        });

        // The expand-slots button is shown only when the room info's adminType is 2, the same
        // value that gives a row the owner badge.
        if (groupKRoomPresenter.getRoomInfo() != null && groupKRoomPresenter.getRoomInfo().getAdminType() == 2) {
            tv_expand_size.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans every entry of currentAdmins with no early exit and matches by nickname equality; an
     * empty admin list gives false. The index must be a valid position in searchedUsers.
     */
    private boolean isAlreadyAdmin(int index) {
        boolean isAdmin = false;
        for (ChatRoomUserInfoDomain userInfo : this.currentAdmins) {
            if (this.searchedUsers.get(index).getNickname().equals(userInfo.getNickname())) {
                isAdmin = true;
            }
        }
        return isAdmin;
    }

    /**
     * 设置管理员 1增加 0 减少
     *
     * @param type
     * @param ssId
     */
    public void changeAdmin(final int type, final long ssId) {
        // Sends the room id, type and ssId. Any success reply reloads both the admin and online
        // lists before the code is checked: 1 means done, 2 means no permission, 3 (grant only)
        // means the admin limit is reached, and anything else counts as a failure. A successful
        // grant then calls addRoomMember, with the room id string parsed as a long.
        IChatRoomServiceImpl.getInstance().sendRoomMessage(groupKRoomPresenter.getRoomID(), type, ssId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                loadAdmins();
                loadOnlineUsers(0);
                if (type == 1) {
                    // 成功
                    if (result == 1) {
                        showToast(ChatRoomAdminDialog.this.context.getResources().getString(R.string.admin_assigned_successfully));
                        addRoomMember(ssId, Long.parseLong(groupKRoomPresenter.getRoomID()));
                    } else if (result == 2) {
                        showToast("您目前没有该权限");
                    } else if (result == 3) {
                        showToastRes(R.string.maximum_number_of_administrators);
                    } else {
                        showToast("设置失败");
                    }
                } else {
                    // 成功
                    if (result == 1) {
                        showToast(ChatRoomAdminDialog.this.context.getResources().getString(R.string.admin_canceled_successfully));
                    } else if (result == 2) {
                        showToast("您目前没有该权限");
                    } else {
                        showToast("取消失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("设置失败");
            }
        });
    }

    /**
     * 设置管理员 1 设置 0 取消
     *
     * @param type
     * @param ssId
     */
    public void changeAdminWithPosition(final int type, final long ssId, final int position) {
        // Same request as changeAdmin, used from online rows. Admins are reloaded on every reply,
        // but online users only when the code is 1, so a refused or failed row keeps its current
        // tag.
        IChatRoomServiceImpl.getInstance().sendRoomMessage(groupKRoomPresenter.getRoomID(), type, ssId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                loadAdmins();
                if (type == 1) {
                    // 成功
                    if (result == 1) {
                        showToast(ChatRoomAdminDialog.this.context.getResources().getString(R.string.admin_assigned_successfully));
                        loadOnlineUsers(0);
                        addRoomMember(ssId, Long.parseLong(groupKRoomPresenter.getRoomID()));
                    } else if (result == 2) {
                        showToast("您目前没有该权限");
                    } else if (result == 3) {
                        showToast("maximum number of admin");
                    } else {
                        showToast("设置失败");
                    }
                } else {
                    // 成功
                    if (result == 1) {
                        showToast(ChatRoomAdminDialog.this.context.getResources().getString(R.string.admin_canceled_successfully));
                        loadOnlineUsers(0);
                    } else if (result == 2) {
                        showToast("您目前没有该权限");
                    } else {
                        showToast("取消失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("设置失败");
            }
        });
    }


    public void loadOnlineUsers(final int pageRoomUser) {
        // Requests users from page pageRoomUser, passing Integer.MAX_VALUE as the size argument.
        // Page 0 clears the list first. A non-empty result shows the list and appends to it, while
        // an empty page 0 hides the list and shows the no-data view.
        IChatRoomServiceImpl.getInstance().checkAppUpdate(groupKRoomPresenter.getRoomID(), pageRoomUser, Integer.MAX_VALUE, new ResultCallback<List<ChatRoomUserInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomUserInfoDomain> list) {
                if (pageRoomUser == 0) {
                    onlineUsers.clear();
                }
                if (list != null && list.size() > 0) {
                    rl_online_dialog_list.setVisibility(View.VISIBLE);
                    onlineUsers.addAll(list);
                } else if (pageRoomUser == 0) {
                    rl_online_dialog_list.setVisibility(View.GONE);
                    no_data_layout.setVisibility(View.VISIBLE);
                }
                onlineUserListAdapter.notifyDataSetChanged();
                // Finishes whichever gesture is active, load-more or refresh, so the spinner stops
                // on both success and error.
                if (twinklingRefreshLayout.isLoadingMore()) {
                    twinklingRefreshLayout.finishLoadmore();
                } else {
                    twinklingRefreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Exception e) {
                if (twinklingRefreshLayout.isLoadingMore()) {
                    twinklingRefreshLayout.finishLoadmore();
                } else {
                    twinklingRefreshLayout.finishRefreshing();
                }
            }
        });
    }

    /**
     * 加载当前管理员列表并更新管理员人数
     */
    private void loadAdmins() {
        // Without room info there is no admin limit for the count label, so nothing is requested.
        if (groupKRoomPresenter.getRoomInfo() == null) {
            return;
        }
        // Room id is concatenated with an empty string so it is passed as a String.
        IChatRoomServiceImpl.getInstance().getRoomUserList("" + groupKRoomPresenter.getRoomID(), new ResultCallback<List<ChatRoomUserInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomUserInfoDomain> list) {
                // Clears and refills in place so the shared adapter list stays the same object.
                currentAdmins.clear();
                if (list.size() > 0) {
                    currentAdmins.addAll(list);
                    adminUserListAdapter.notifyDataSetChanged();
                }
                // Label format is the admin string, the admin count and the room's limit; for
                // example 3 admins with getAdminUserNum 5 gives "<admin>: 3/5".
                tv_online_count.setText(dialogContext.getString(R.string.admin) + ": " + currentAdmins.size() + "/" + groupKRoomPresenter.getRoomInfo().getAdminUserNum());
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Adds a newly granted admin as a room member. Reply 1 means success, 6 opens the
     * expand-room-members dialog, 7 means the member limit is reached, and any other reply or an
     * error shows the failure message.
     */
    private void addRoomMember(Long ssId, long roomId) {
        // 将新管理员添加为房间成员
        AccountServiceImpl.getInstance().fetchFollowCount(ssId, roomId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 1) {
                    showToast(context.getResources().getString(R.string.room_member_successfully));
                } else if (result == 6) {
                    DialogHelper.showExpandRoomMemberDialog(context);
                } else if (result == 7) {
                    showToast(context.getString(R.string.room_member_limit_max));
                } else {
                    showToast(context.getResources().getString(R.string.room_member_fail));
                }
            }

            @Override
            public void onError(Exception e) {
                showToast(context.getResources().getString(R.string.room_member_fail));
            }
        });
    }

    /**
     * Uses the search field's window token, so it only hides a keyboard attached to this dialog's
     * window.
     */
    private void hideKeyboard() {
        ((InputMethodManager) this.dialogContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchKey.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 搜索用户
     *
     * @param keyword
     * @param searchCount
     */
    private void searchUsers(String keyword, final int searchCount) {
        // An empty keyword returns before any view changes. Otherwise it shows the search result
        // panel and hides the online list, its no-data view and its refresh layout, then fetches
        // accounts with arguments 0 and 20 for the keyword.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Captured before the async call so the callback adds to the offset as it was at call
        // time; after a keyboard search reset it to 0, 7 results give an offset of 7.
        final int previousOffset = this.accountPageOffset;
        this.adminRefreshLayout.setVisibility(View.VISIBLE);
        this.adminRecyclerView.setVisibility(View.VISIBLE);
        this.rl_online_dialog_list.setVisibility(View.GONE);
        this.no_data_layout.setVisibility(View.GONE);
        this.twinklingRefreshLayout.setVisibility(View.GONE);
        AccountServiceImpl.getInstance().fetchPageOfAccounts(0, 20, keyword, new ResultCallback<List<UserDomain>>() {
            @Override
            public void onSuccess(List<UserDomain> result) {
                // Old results are cleared even when the reply is null or empty, so a search with
                // no matches falls through to the no-data view.
                searchedUsers.clear();
                if (result != null && result.size() > 0) {
                    searchedUsers.addAll(result);
                    adminUserListAdapter.notifyDataSetChanged();
                    accountPageOffset = previousOffset + result.size();
                }
                if (searchedUsers.size() > 0) {
                    hideKeyboard();
                    adminRecyclerView.setVisibility(View.VISIBLE);
                    admin_no_data_layout.setVisibility(View.GONE);
                } else {
                    adminRecyclerView.setVisibility(View.GONE);
                    admin_no_data_layout.setVisibility(View.VISIBLE);
                }
                // Focus returns to the search box after each search so the user can refine the
                // keyword.
                searchKey.requestFocus();
                adminRefreshLayout.finishRefreshing();
            }

            @Override
            public void onError(Exception e) {
                adminRefreshLayout.finishRefreshing();
                adminRecyclerView.setVisibility(View.GONE);
                admin_no_data_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each show starts from empty online and search lists and reloads online users; the admin list
     * is kept as last loaded.
     */
    @Override
    public void show() {
        super.show();
        onlineUsers.clear();
        searchedUsers.clear();
        onlineUserListAdapter.notifyDataSetChanged();
        adminUserListAdapter.notifyDataSetChanged();
        loadOnlineUsers(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expand_size:
                // Asks for confirmation, then requests more admin slots for the room's crId. Code
                // 1 updates the label and the stored room limit, so later loadAdmins calls show
                // the new maximum. Code 2 means insufficient funds, 3 means the limit is already
                // reached, and anything else is a failure.
                DialogUtils.showConfirmCancelDialog(context, dialogContext.getString(R.string.add_admin_maxmium), new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Room info is read at confirm time; if it is null the confirmation does
                        // nothing.
                        ChatRoomInfoDomain roomInfo = groupKRoomPresenter.getRoomInfo();
                        if (roomInfo != null) {
                            IChatRoomServiceImpl.getInstance().getMembershipFee(roomInfo.getCrId(), 1, 1, new ResultCallback<IChatRoomService.MembershipFeeModel>() {
                                @Override
                                public void onSuccess(IChatRoomService.MembershipFeeModel model) {
                                    int code = model.getCode();
                                    if (code == 1) {
                                        tv_online_count.setText(dialogContext.getString(R.string.admin) + ": " + currentAdmins.size() + "/" + model.getAdminNumber());
                                        roomInfo.setAdminUserNum(model.getAdminNumber());
                                        DialogUtils.showMessageDialog(context, dialogContext.getString(R.string.add_admin_maxmium_success) + model.getAdminNumber());
                                    } else if (code == 2) {
                                        showToastRes(R.string.not_sufficient_funds);
                                    } else if (code == 3) {
                                        showToast("maximum number of admin");
                                    } else {
                                        showToast("failed");
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    showToast("failed");
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.admin_help:
                ll_admin.setVisibility(View.GONE);
                help_info.setVisibility(View.VISIBLE);
                break;
            case R.id.help_info:
                ll_admin.setVisibility(View.VISIBLE);
                help_info.setVisibility(View.GONE);
                break;
            // Clearing the text fires the text watcher, which hides the keyboard and makes the
            // button INVISIBLE; the next line then sets it to GONE, and that wins.
            case R.id.ibt_clean:
                this.searchKey.setText("");
                this.ibt_clean.setVisibility(View.GONE);
                resetSearch();
                break;
            default:
                break;
        }
    }

    private void resetSearch() {
    }


    /**
     * Only tracks the text: it keeps searchKeyword and the clear button in step with the field,
     * while searches run only from the keyboard search action.
     */
    private class SearchTextWatcher implements TextWatcher {
        private SearchTextWatcher() {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String etContent = searchKey.getText().toString();
            if (TextUtils.isEmpty(etContent)) {
                ((InputMethodManager) dialogContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchKey.getWindowToken(), 2);
                ibt_clean.setVisibility(View.INVISIBLE);
                return;
            }
            searchKeyword = etContent;
            ibt_clean.setVisibility(View.VISIBLE);
        }

        public void afterTextChanged(Editable editable) {
        }
    }
}
