/*
 * Shows a bottom dialog with two swipeable tabs: every user currently online in a chat room, and a
 * paged list of either group members (when the presenter's show type is "meeting") or room
 * members. The constructor runs setupDialog, which builds the views in initViews and starts the
 * first online-user load. show() clears and reloads the online list and loads a member page.
 * loadOnlineUsers and loadMembers call the room services asynchronously, and their callbacks fill
 * the shared lists, refresh the adapters and close the pull-to-refresh states. A tap on an online
 * user goes to the OnUserSelectListener, while a tap on a member opens that user's zone.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.GroupMemberModel;
import com.evmedor.raha.service.impl.GroupChatService;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.MarqueeTextView;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomOnlineDialog extends BaseDialog {
    /**
     * Backs onlineUserAdapter. loadOnlineUsers replaces its contents when called with offset 0,
     * and its size is the count written into onlineCountText.
     */
    private List<ChatRoomUserInfoDomain> onlineUsers = new ArrayList<>();
    /**
     * roomUsers and groupMembers back the second tab. Each dialog fills only one of them, chosen
     * by isMeetingRoom, and only the matching adapter is created.
     */
    private List<ChatRoomUserInfoDomain> roomUsers = new ArrayList<>();
    private List<GroupMemberModel> groupMembers = new ArrayList<>();
    private RecyclerView onlineListView, memberListView;
    private TwinklingRefreshLayout onlineRefreshLayout, memberRefreshLayout;
    private Context mContext;
    private LinearLayout onlineNoDataLayout;
    private BaseListAdapter<ChatRoomUserInfoDomain> onlineUserAdapter;
    private BaseListAdapter<GroupMemberModel> memberAdapter;
    private BaseListAdapter<ChatRoomUserInfoDomain> roomUserAdapter;
    /**
     * Set to the item most recently bound by onlineUserAdapter.
     */
    private ChatRoomUserInfoDomain boundUser;
    private TextView onlineCountText;
    /**
     * Receives taps on the online list. It is called without a null check, so callers must pass a
     * listener.
     */
    private OnUserSelectListener userSelectListener = null;

    /**
     * Offset for the next member page, shared by both member services. Each successful load adds
     * the page size 20, and a pull-to-refresh resets it to 0. Example: a refresh requests offset
     * 0, clears the list and leaves 20; a load-more then requests 20, appends, and leaves 40. A
     * failed load leaves it unchanged, so the next attempt asks for the same page.
     */
    private int pageOffset = 0;
    GroupKRoomPresenter presenter;

    /**
     * Stores the context, presenter and listener before setupDialog runs, because initViews and
     * the first loadOnlineUsers call read all three.
     */
    public RoomOnlineDialog(Context context, GroupKRoomPresenter pr, OnUserSelectListener listener) {
        super(context, R.style.dialog_tran);
        this.mContext = context;
        this.presenter = pr;
        this.userSelectListener = listener;
        setupDialog();
    }

    /**
     * Builds both tab pages, wires their lists, adapters and refresh listeners, and attaches a
     * custom tab strip to the pager. It must run after setContentView, since it looks up views in
     * the dialog's content.
     */
    private void initViews() {
        onlineCountText = findViewById(R.id.tv_online_count);
        ViewPager viewPager = findViewById(R.id.view_pager);
        List<View> views = new ArrayList<>();
        // Both pages inflate layout_room_online_page, so each page's own views are found through
        // its page view rather than through the dialog.
        View onlinePage = View.inflate(mContext, R.layout.layout_room_online_page, null);
        View memberPage = View.inflate(mContext, R.layout.layout_room_online_page, null);
        views.add(onlinePage);
        views.add(memberPage);
        List<String> tabs = new ArrayList<>();

        tabs.add(getString(R.string.text_online));
        // The second tab's title follows the room type, matching the member adapter chosen further
        // down.
        if (isMeetingRoom()) {
            tabs.add(getString(R.string.title_is_member));
        } else {
            tabs.add(getString(R.string.text_viewer));
        }
        // For right-to-left layouts both lists are reversed together, so each title stays paired
        // with its page. Example: LTR gives [online, member] and RTL gives [member, online].
        if (Sheng.getInstance().isRtl()) {
            Collections.reverse(views);
            Collections.reverse(tabs);
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));
        // The online page sits at index 0 in LTR and at index 1 after the reversal, so this index
        // opens the dialog on the online tab in both directions.
        final int index = Sheng.getInstance().isRtl() ? 1 : 0;
        viewPager.setCurrentItem(index);
        CustomLineTabView.Builder tabBuilder = new CustomLineTabView.Builder();
        tabBuilder.setContext(mContext);
        tabBuilder.setViewPager(viewPager);
        tabBuilder.setTabWidth(DensityUtils.dpToPx(mContext, 150));
        tabBuilder.setIndicatorHeight(DensityUtils.dpToPx(mContext, 7.5f));
        tabBuilder.setTabSpacing(DensityUtils.dpToPx(mContext, 4f));
        tabBuilder.setIndicatorRadius(DensityUtils.dpToPx(mContext, 9));
        tabBuilder.setSelectedColor(0xff333333);
        tabBuilder.setTextSize(18);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setSolidColor(0xffff4a7e);
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        builder.setCornerRadius(DensityUtils.dpToPx(mContext, 9));
        tabBuilder.setIndicatorDrawable(builder.build());
        tabBuilder.setUnselectedColor(0xff333333);
        tabBuilder.setTitles(tabs);

        CustomLineTabView tabView = tabBuilder.build();
        LinearLayout tabLayout = findViewById(R.id.tab_layout);
        // The tab strip is fixed to LTR, so tab order comes only from the list reversal above and
        // not from the layout direction.
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        tabLayout.addView(tabView);
        // The starting tab is selected only once the tab view reports that it has finished
        // drawing, using the same index as the pager.
        tabView.setViewFinishedDrawListener(new CustomLineTabView.OnViewFinishedDrawListener() {
            @Override
            public void onViewFinishedDraw() {
                tabView.setSelected(index);
            }
        });
        onlineListView = onlinePage.findViewById(R.id.rl_online_dialog_list);
        onlineRefreshLayout = onlinePage.findViewById(R.id.rl_refresh);
        onlineNoDataLayout = onlinePage.findViewById(R.id.no_data_layout);


        memberListView = memberPage.findViewById(R.id.rl_online_dialog_list);
        memberRefreshLayout = memberPage.findViewById(R.id.rl_refresh);
        LinearLayout memberNoDataLayout = memberPage.findViewById(R.id.no_data_layout);


        // Pull-to-refresh and load-more both reload the online list from offset 0. loadOnlineUsers
        // requests Integer.MAX_VALUE entries in a single call.
        onlineRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadOnlineUsers(0);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadOnlineUsers(0);
            }
        });
        // Binds one online user row. Most optional badges are explicitly shown or hidden on each
        // bind, so recycled rows do not keep the previous user's images.
        onlineUserAdapter = new BaseListAdapter<ChatRoomUserInfoDomain>(mContext, onlineUsers) {
            @Override
            public void bindItem(BaseViewHolder holder, final int position, final ChatRoomUserInfoDomain userInfoDomain) {
                boundUser = userInfoDomain;
                holder.setText2(R.id.tv_item_nick, userInfoDomain.getNickname());
                ImageLoader.getInstance().loadCosImage(context, 50, 50, R.drawable.chat_avatar_default_ss
                        , holder.getImageView(R.id.iv_online_item_head), userInfoDomain.getProfilePath());
                // iv_user_car appears only for a preview URL that is both non-null and non-empty.
                if (userInfoDomain.getPreviewUrl() != null && !userInfoDomain.getPreviewUrl().equals("")) {
                    holder.getImageView(R.id.iv_user_car).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadCosImage(context, 50, 50, R.drawable.chat_avatar_default_ss
                            , holder.getImageView(R.id.iv_user_car), userInfoDomain.getPreviewUrl());
                } else {

                    holder.getImageView(R.id.iv_user_car).setVisibility(View.GONE);
                }
                final AgeGenderView userAgeView = (AgeGenderView) holder.getView(R.id.rl_age_bg);
                userAgeView.setAgeAndGender(userInfoDomain.getAge(), userInfoDomain.getSex());
                // Unlike the preview check above, only a null URL hides this icon.
                if (userInfoDomain.getNobleIcoUrl() != null) {
                    holder.getImageView(R.id.iv_user_vip_level).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadCosImage(context, 20, 20, R.drawable.chat_avatar_default_ss
                            , holder.getImageView(R.id.iv_user_vip_level), userInfoDomain.getNobleIcoUrl());
                } else {
                    holder.getImageView(R.id.iv_user_vip_level).setVisibility(View.GONE);
                }
                // A family flag of 1 shows the group block with its icon and a scrolling title;
                // any other value hides it.
                if (userInfoDomain.getFamilyFlag() == 1) {
                    holder.getView(R.id.fl_group_layout).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(RoomOnlineDialog.this.context, userInfoDomain.getFamilyIcon(), 0, holder.getImageView(R.id.iv_group_portrait));
                    ((MarqueeTextView) holder.getView(R.id.item_foot_layout_group_name)).setScrollText(userInfoDomain.getTitile());
                    ((MarqueeTextView) holder.getView(R.id.item_foot_layout_group_name)).start();
                } else {
                    holder.getView(R.id.fl_group_layout).setVisibility(View.GONE);
                }

                // The VIP badge needs both a valid flag of 1 and a non-null URL. It is loaded at
                // 50 by 16 rather than the square sizes used above.
                if (userInfoDomain.getVipIsValid() == 1 && userInfoDomain.getVipIcoUrl2() != null) {
                    holder.getImageView(R.id.iv_vip_level).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadCosImage(context, 50, 16, R.drawable.chat_avatar_default_ss
                            , holder.getImageView(R.id.iv_vip_level), userInfoDomain.getVipIcoUrl2());
                } else {
                    holder.getImageView(R.id.iv_vip_level).setVisibility(View.GONE);

                }
                // Roles 0, 1 and 2 select icon_dialog_online_owner_majia, admin and room_member,
                // and -1 hides the badge. Any other value changes neither image nor visibility, so
                // the view keeps whatever state it last had.
                if (userInfoDomain.getRole() == 0) {
                    holder.getImageView(R.id.iv_ma_jia).setImageResource(R.drawable.icon_dialog_online_owner_majia);
                    holder.getImageView(R.id.iv_ma_jia).setVisibility(View.VISIBLE);
                } else if (userInfoDomain.getRole() == 1) {
                    holder.getImageView(R.id.iv_ma_jia).setImageResource(R.drawable.admin);
                    holder.getImageView(R.id.iv_ma_jia).setVisibility(View.VISIBLE);
                } else if (userInfoDomain.getRole() == 2) {
                    holder.getImageView(R.id.iv_ma_jia).setImageResource(R.drawable.room_member);
                    holder.getImageView(R.id.iv_ma_jia).setVisibility(View.VISIBLE);
                } else if (userInfoDomain.getRole() == -1) {
                    holder.getImageView(R.id.iv_ma_jia).setVisibility(View.GONE);
                }


                ImageView headBg = holder.getImageView(R.id.iv_head_bg);
                // Only positions 0, 1 and 2 get their own head backgrounds; from position 3 on the
                // background is hidden. The order of onlineUsers therefore decides which rows get
                // them.
                if (position == 0) {
                    headBg.setVisibility(View.VISIBLE);
                    headBg.setImageResource(R.drawable.icon_dialog_online_first_bg);
                } else if (position == 1) {
                    headBg.setVisibility(View.VISIBLE);
                    headBg.setImageResource(R.drawable.icon_dialog_online_second);
                } else if (position == 2) {
                    headBg.setVisibility(View.VISIBLE);
                    headBg.setImageResource(R.drawable.icon_dialog_online_three);
                } else {
                    headBg.setVisibility(View.GONE);
                }
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.dialog_online_list_item;
            }
        };
        // Looks up the user by adapter position in onlineUsers, the same list the adapter renders,
        // and hands it to the listener.
        onlineUserAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ChatRoomUserInfoDomain userInfoDomain = onlineUsers.get(position);
                userSelectListener.onUserSelected(userInfoDomain);
            }
        });
        onlineListView.setAdapter(onlineUserAdapter);
        onlineListView.setLayoutManager(new LinearLayoutManager(mContext));
        // Only one member adapter is built, matching the list that loadMembers will fill; the
        // other adapter stays null.
        if (isMeetingRoom()) {
            memberAdapter = new GroupMemberAdapter(this, mContext, groupMembers);
            memberAdapter.setOnItemClickListener((view, position) -> {
                MyUtils.openUserZone(mContext, groupMembers.get(position).getSsId());
            });
        } else {
            roomUserAdapter = new RoomMemberSearchAdapter(this, mContext, roomUsers);
            roomUserAdapter.setOnItemClickListener((view, position) -> {
                MyUtils.openUserZone(mContext, roomUsers.get(position).getSsId());
            });
        }
        memberListView.setLayoutManager(new LinearLayoutManager(mContext));
        if (isMeetingRoom()) {
            memberListView.setAdapter(memberAdapter);
        } else {
            memberListView.setAdapter(roomUserAdapter);
        }


        // Unlike the online page, load-more continues from pageOffset. Refresh first resets
        // pageOffset to 0, so the success callback clears the list.
        memberRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadMembers();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pageOffset = 0;
                loadMembers();
            }
        });

    }

    /**
     * Requests the next page of 20 from the group service or the room service, depending on
     * isMeetingRoom. It does nothing while the presenter has no room info. On success the list is
     * cleared first if this was offset 0, then the page is appended and the adapter is notified.
     */
    private void loadMembers() {
        ChatRoomInfoDomain roomInfo = presenter.getRoomInfo();
        if (roomInfo == null) return;
        if (isMeetingRoom()) {
            GroupChatService.getInstance().getGroupMembers(roomInfo.getCrId()
                    , pageOffset, 20L, new ResultCallback<List<GroupMemberModel>>() {
                @Override
                public void onSuccess(List<GroupMemberModel> data) {
                    // Checking pageOffset before incrementing it is what makes a refresh replace
                    // the list rather than append to it.
                    if (pageOffset == 0) {
                        groupMembers.clear();
                    }
                    // The offset advances by the requested page size even when fewer items come
                    // back.
                    pageOffset += 20;
                    if (data != null) {
                        groupMembers.addAll(data);
                    }
                    // Success and error both run this same isLoadingMore branch, so the refresh
                    // layout is reset whatever the outcome.
                    if (memberRefreshLayout.isLoadingMore()) {
                        memberRefreshLayout.finishLoadmore();
                    } else {
                        memberRefreshLayout.finishRefreshing();
                    }
                    memberAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception e) {
                    if (memberRefreshLayout.isLoadingMore()) {
                        memberRefreshLayout.finishLoadmore();
                    } else {
                        memberRefreshLayout.finishRefreshing();
                    }
                }
            });
        } else {

            // Same paging as the group branch, but against the room member service and roomUsers.
            IChatRoomServiceImpl.getInstance().getRoomMembers(roomInfo.getCrId()
                    , pageOffset, 20, new ResultCallback<List<ChatRoomUserInfoDomain>>() {
                        @Override
                        public void onSuccess(List<ChatRoomUserInfoDomain> data) {
                            if (pageOffset == 0) {
                                roomUsers.clear();
                            }
                            pageOffset += 20;
                            if (data != null) {
                                roomUsers.addAll(data);
                            }
                            if (memberRefreshLayout.isLoadingMore()) {
                                memberRefreshLayout.finishLoadmore();
                            } else {
                                memberRefreshLayout.finishRefreshing();
                            }
                            roomUserAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Exception e) {
                            if (memberRefreshLayout.isLoadingMore()) {
                                memberRefreshLayout.finishLoadmore();
                            } else {
                                memberRefreshLayout.finishRefreshing();
                            }
                        }
                    });
        }
    }

    /**
     * Returns false when there is no presenter. Comparing from the literal side also copes with a
     * null show type.
     */
    private boolean isMeetingRoom() {
        return presenter != null && "meeting".equals(presenter.getShowType());
    }


    /**
     * Order matters here. The content view must be set before the window and size settings and
     * before initViews looks up its views. The adapters must also exist before loadOnlineUsers'
     * callback notifies them.
     */
    protected void setupDialog() {
        setContentView(R.layout.layout_room_online_count_dialog);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
        setGravityByPosition(0);
        setWidthRatio(0.0);
        setHeightDp(550);
        updateLayout();
        initViews();

        loadOnlineUsers(0);
    }

    /**
     * Fetches the online list for the presenter's room starting at offset, asking for
     * Integer.MAX_VALUE entries in one call. Offset 0 replaces the current list; any other offset
     * appends to it.
     */
    public void loadOnlineUsers(final int offset) {
        IChatRoomServiceImpl.getInstance().checkAppUpdate(presenter.getRoomID(), offset, Integer.MAX_VALUE, new ResultCallback<List<ChatRoomUserInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomUserInfoDomain> data) {
                if (offset == 0) {
                    onlineUsers.clear();
                }
                // A non-empty result updates the count text from the whole list; for example, 12
                // users gives "12 " followed by the online_people string. An empty result at
                // offset 0 hides the list and shows the no-data layout. An empty result at any
                // other offset changes nothing visible.
                if (data != null && data.size() > 0) {
                    onlineListView.setVisibility(View.VISIBLE);
                    onlineUsers.addAll(data);
                    onlineCountText.setText(onlineUsers.size() + " " + mContext.getString(R.string.online_people));
                } else if (offset == 0) {
                    onlineListView.setVisibility(View.GONE);
                    onlineNoDataLayout.setVisibility(View.VISIBLE);
                }
                onlineUserAdapter.notifyDataSetChanged();
                // Unlike loadMembers, finishRefreshing runs in every case here, after finishLoadmore
                // when the check holds.
                if (onlineRefreshLayout.isLoadingMore()) {
                    onlineRefreshLayout.finishLoadmore();
                }
                onlineRefreshLayout.finishRefreshing();
            }

            // On failure the list stays as it was, and only the active refresh state is closed.
            @Override
            public void onError(Exception e) {
                if (onlineRefreshLayout.isLoadingMore()) {
                    onlineRefreshLayout.finishLoadmore();
                }
                onlineRefreshLayout.finishRefreshing();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        onlineUsers.clear();
        onlineUserAdapter.notifyDataSetChanged();
        loadOnlineUsers(0);
        loadMembers();
    }

    /**
     * Binds group members for meeting rooms. It keeps the dialog so its row callbacks can reach
     * the dialog's presenter and showToast.
     */
    class GroupMemberAdapter extends BaseListAdapter<GroupMemberModel> {
        final RoomOnlineDialog dialog;

        public GroupMemberAdapter(final RoomOnlineDialog dialog, Context context, List<GroupMemberModel> items) {
            super(context, items);
            this.dialog = dialog;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, final GroupMemberModel model) {
            holder.setText2(R.id.tv_item_nick, model.getNickname());
            AgeGenderView userAgeView = (AgeGenderView) holder.getView(R.id.rl_age_bg);
            userAgeView.setAgeAndGender(model.getAge(), model.getSex());
            ImageLoader.getInstance().loadErrorImage(context, model.getProfilePath(), R.drawable.chat_avatar_default_ss,
                    holder.getImageView(R.id.iv_online_item_head));
            ImageView ivManJia = holder.getImageView(R.id.iv_ma_jia);
            ivManJia.setVisibility(View.VISIBLE);
            ivManJia.setVisibility(View.GONE);

            holder.getView(R.id.fl_group_layout).setVisibility(View.GONE);
            TextView invite = holder.getTextView(R.id.tv_invite);
            ImageView vipIcon = holder.getImageView(R.id.iv_vip_icon);
            // The VIP icon shows only for a non-empty URL, with trancolor as the loader's error
            // image.
            if (StringUtils2.isNotEmpty(model.getVipIcoUrl())) {
                ImageLoader.getInstance().loadErrorImage(context, model.getVipIcoUrl(), R.drawable.trancolor, vipIcon);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            // The invite button appears only when room info exists, its admin type is 1 or 2, and
            // the row is not the current user. Otherwise it is hidden, so recycled rows lose it.
            ChatRoomInfoDomain roomInfo = dialog.presenter.getRoomInfo();
            if (roomInfo != null && (roomInfo.getAdminType() == 1 || roomInfo.getAdminType() == 2)
                    && model.getSsId() != Sheng.getInstance().getCurrentUser().getSsId()) {
                invite.setVisibility(View.VISIBLE);
                holder.setOnClick(R.id.tv_invite, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invite is sent through transferCoins with the member's and room's
                        // ids. A result of 1 shows room_invite_success, 3 shows
                        // room_invite_too_much, and any other or null result shows a fixed failure
                        // text.
                        IChatRoomServiceImpl.getInstance().transferCoins(model.getSsId()
                                , roomInfo.getCrId(), new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long data) {
                                        if (data != null && data == 1) {
                                            dialog.showToast(context.getString(R.string.room_invite_success));
                                        } else if (data != null && data == 3) {
                                            dialog.showToast(context.getString(R.string.room_invite_too_much));
                                        } else {
                                            dialog.showToast("invite fail !");
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });
                    }
                });
            } else {
                invite.setVisibility(View.GONE);
            }
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_room_member_search_list;
        }
    }

    /**
     * Binds room members for non-meeting rooms, using the same row layout as GroupMemberAdapter
     * and adding role and family badges.
     */
    class RoomMemberSearchAdapter extends BaseListAdapter<ChatRoomUserInfoDomain> {
        private final RoomOnlineDialog dialog;

        public RoomMemberSearchAdapter(final RoomOnlineDialog dialog, Context context, List<ChatRoomUserInfoDomain> items) {
            super(context, items);
            this.dialog = dialog;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position, ChatRoomUserInfoDomain chatRoomUserInfoDomain) {
            holder.setText2(R.id.tv_item_nick, chatRoomUserInfoDomain.getNickname());
            AgeGenderView userAgeView = (AgeGenderView) holder.getView(R.id.rl_age_bg);
            userAgeView.setAgeAndGender(chatRoomUserInfoDomain.getAge(), chatRoomUserInfoDomain.getSex());
            ImageLoader.getInstance().loadErrorImage(context, chatRoomUserInfoDomain.getProfilePath(), R.drawable.chat_avatar_default_ss,
                    holder.getImageView(R.id.iv_online_item_head));

            ImageView ivManJia = holder.getImageView(R.id.iv_ma_jia);
            // The badge is made visible first. Role 1 uses icon_dialog_online_manage_majia rather
            // than the admin drawable used in the online list. Role -1, or any value other than 0,
            // 1 and 2, hides the badge, so every row ends in a defined state.
            ivManJia.setVisibility(View.VISIBLE);
            if (chatRoomUserInfoDomain.getRole() == 1) {
                ivManJia.setImageResource(R.drawable.icon_dialog_online_manage_majia);
            } else if (chatRoomUserInfoDomain.getRole() == 0) {
                ivManJia.setImageResource(R.drawable.icon_dialog_online_owner_majia);
            } else if (chatRoomUserInfoDomain.getRole() == 2) {
                ivManJia.setImageResource(R.drawable.room_member);
            } else if (chatRoomUserInfoDomain.getRole() == -1) {
                ivManJia.setVisibility(View.GONE);
            } else {
                ivManJia.setVisibility(View.GONE);
            }
            // Same family-block rule as the online list: a flag of 1 shows the icon and scrolling
            // title, and anything else hides them.
            if (chatRoomUserInfoDomain.getFamilyFlag() == 1) {
                holder.getView(R.id.fl_group_layout).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadErrorImage(dialog.context, chatRoomUserInfoDomain.getFamilyIcon(), 0, holder.getImageView(R.id.iv_group_portrait));
                ((MarqueeTextView) holder.getView(R.id.item_foot_layout_group_name)).setScrollText(chatRoomUserInfoDomain.getTitile());
                ((MarqueeTextView) holder.getView(R.id.item_foot_layout_group_name)).start();
            } else {
                holder.getView(R.id.fl_group_layout).setVisibility(View.GONE);
            }
            TextView invite = holder.getTextView(R.id.tv_invite);
            ImageView vipIcon = holder.getImageView(R.id.iv_vip_icon);
            if (StringUtils2.isNotEmpty(chatRoomUserInfoDomain.getVipIcoUrl())) {
                ImageLoader.getInstance().loadErrorImage(context, chatRoomUserInfoDomain.getVipIcoUrl(), R.drawable.trancolor, vipIcon);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
            ChatRoomInfoDomain roomInfo = dialog.presenter.getRoomInfo();
            // Same invite rule and result handling as GroupMemberAdapter, applied to this row's
            // room user.
            if (roomInfo != null && (roomInfo.getAdminType() == 1 || roomInfo.getAdminType() == 2)
                    && chatRoomUserInfoDomain.getSsId() != Sheng.getInstance().getCurrentUser().getSsId()) {
                invite.setVisibility(View.VISIBLE);
                holder.setOnClick(R.id.tv_invite, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IChatRoomServiceImpl.getInstance().transferCoins(chatRoomUserInfoDomain.getSsId()
                                , roomInfo.getCrId(), new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long data) {
                                        if (data != null && data == 1) {
                                            dialog.showToast(context.getString(R.string.room_invite_success));
                                        } else if (data != null && data == 3) {
                                            dialog.showToast(context.getString(R.string.room_invite_too_much));
                                        } else {
                                            dialog.showToast("invite fail !");
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });
                    }
                });
            } else {
                invite.setVisibility(View.GONE);
            }
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_room_member_search_list;
        }
    }

    /**
     * Implemented by whoever creates the dialog, to react to a tap on an online user. The dialog
     * passes the tapped entry from onlineUsers.
     */
    public interface OnUserSelectListener {
        void onUserSelected(ChatRoomUserInfoDomain userInfoDomain);

    }
}
