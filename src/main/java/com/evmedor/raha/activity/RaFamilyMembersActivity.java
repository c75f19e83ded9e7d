/*
 * Shows a paged list of a family's members and, when the server says the viewer holds role 1 in
 * this same family, lets them select and remove members or change admin roles in a bottom dialog.
 * onCreate runs initViews, then initMemberList, then setListeners, so every view field is set
 * before any listener or network callback uses it. Members come from FamilyServiceImpl 30 at a
 * time, starting at an offset equal to the number already loaded. The fields pageOffset, editMode
 * and selectedIds are shared by the member adapter, the refresh listener, the removal flow and the
 * nested dialog, which resets pageOffset and reloads the member list after a successful role
 * change.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.FamilyAdminMemberBean;
import com.evmedor.raha.domain.FamilyMemberInfoBean;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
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

public class RaFamilyMembersActivity extends RaBaseActivity {
    private ImageView backButton;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView memberList;
    private TextView setAdminView;
    private TextView removeView;
    private TextView manageView;
    /**
     * Read from the "family_id" extra with a default of 0. loadMyMemberInfo never matches an id of
     * 0, so without the extra the manage and set-admin controls stay hidden.
     */
    private long familyId;
    private EmptyAwareListAdapter memberAdapter;
    /**
     * Count of members loaded so far, used as the offset of the next request. A value of 0 makes
     * the next result replace the list instead of being appended, so every full reload must reset
     * it first.
     */
    private int pageOffset = 0;
    /**
     * Toggled by the manage button. While true, rows other than role 1 show a selection control,
     * and tapping them toggles selection instead of opening the user's zone.
     */
    private boolean editMode = false;
    /**
     * Null until the first row is toggled. It is reset to null when edit mode ends and after a
     * successful removal, so a null list means nothing is selected.
     */
    private List<Long> selectedIds;

    /**
     * Half-screen bottom dialog that lists the members returned by getFamilyAdmins and can filter
     * them by name. The full list is kept in admins, so clearing the search restores it without a
     * new request.
     */
    private class AdminPickerDialog extends BaseDialog {

        private TextView adminCountView;
        private EditText searchInput;
        private ImageView clearIcon;
        private EmptyAwareListAdapter adminAdapter;
        private RecyclerView adminList;
        /**
         * Last full list from getFamilyAdmins, null until the first success. Its size feeds the
         * "n/4" label and hides the set buttons once it reaches 4.
         */
        private List<FamilyAdminMemberBean> admins;

        public AdminPickerDialog(@NonNull Context context) {
            super(context);
        }

        /**
         * Runs only for non-empty input and replaces the shown rows with the search results.
         * admins is left untouched, so emptying the field brings back the full list. On failure
         * nothing changes and the previous rows stay on screen.
         */
        private void searchAdmins() {
            if (!TextUtils.isEmpty(searchInput.getText())) {
                final String keyword = searchInput.getText().toString();
                FamilyServiceImpl.getInstance().searchMemberByName(keyword, new ResultCallback<List<FamilyAdminMemberBean>>() {

                    @Override
                    public void onSuccess(List<FamilyAdminMemberBean> result) {
                        adminAdapter.setList(result);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        }

        /**
         * Adds 15dp below every row and 5dp above the first. loadAdmins is called last, so the
         * first fetch can only complete into an adapter that already exists.
         */
        private void setupAdminList() {
            adminList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            adminList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = DensityUtils.dpToPx(context, 15);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = DensityUtils.dpToPx(context, 5);
                    }
                }
            });
            adminAdapter = new EmptyAwareListAdapter<FamilyAdminMemberBean>(context) {

                @Override
                protected Object getItemLayout() {
                    // Inflating with a null parent drops the root layout params from the XML,
                    // which is why the 50dp-high params are set explicitly on the next line.
                    ViewGroup layout = (ViewGroup) LayoutInflater.
                            from(context).inflate(R.layout.item_family_member_admin, null);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 50)
                    ));
                    TextView setAdminTV = layout.findViewById(R.id.setTV);
                    TextView removeAdminTV = layout.findViewById(R.id.removeTV);
                    // One radius shared by both row buttons, so they keep the same rounded shape.
                    int r = DensityUtils.dpToPx(context, 12.5f);
                    final GradientDrawableBuilder setAdminBuilder = new GradientDrawableBuilder();
                    setAdminBuilder.setColor(Color.parseColor("#F8E71C"));
                    setAdminBuilder.setCornerRadius(r);
                    setAdminBuilder.applyTo(setAdminTV);
                    final GradientDrawableBuilder removeAdminBuilder = new GradientDrawableBuilder();
                    removeAdminBuilder.setColor(Color.parseColor("#6CBDFF"));
                    removeAdminBuilder.setCornerRadius(r);
                    removeAdminBuilder.applyTo(removeAdminTV);
                    return layout;
                }

                @Override
                protected void bindItem(@NonNull ViewHolder holder, final FamilyAdminMemberBean member, int position) {
                    CircleImageView headView = holder.findViewById(R.id.headCIV);
                    TextView nickView = holder.findViewById(R.id.nickTV);
                    AgeGenderView ageGenderView = holder.findViewById(R.id.agv);
                    ImageView vipIV = holder.findViewById(R.id.vipIV);
                    TextView setAdminView = holder.findViewById(R.id.setTV);
                    TextView removeView = holder.findViewById(R.id.removeTV);
                    ImageLoader.getInstance().loadCosHeadCircle(context, 50, member.getSex(), headView, member.getProfilePath());
                    nickView.setText(member.getNickname());
                    ageGenderView.setAgeAndGender(member.getAge(), member.getSex());
                    if (member.getVipIsValid() == 1) {
                        vipIV.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadCosImageDefault(context, 50, 16, member.getVipIcoUrl2(), vipIV);
                    } else {
                        vipIV.setVisibility(View.GONE);
                    }
                    if (member.getRole() == 1) {
                        setAdminView.setVisibility(View.GONE);
                        removeView.setVisibility(View.GONE);
                    } else {
                        if (member.getRole() == 2) {
                            // Before the first load admins is null, so role 2 rows still offer the
                            // set button.
                            if (admins != null && admins.size() >= 4) {
                                setAdminView.setVisibility(View.GONE);
                            } else {
                                setAdminView.setVisibility(View.VISIBLE);
                            }
                            removeView.setVisibility(View.GONE);
                        } else if (member.getRole() == 3) {
                            setAdminView.setVisibility(View.GONE);
                            removeView.setVisibility(View.VISIBLE);
                        } else {
                            setAdminView.setVisibility(View.GONE);
                            removeView.setVisibility(View.GONE);
                        }
                    }
                    // Listeners are replaced on every bind, so a recycled row always acts on the
                    // member it currently shows.
                    setAdminView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateAdminRole(member.getSsId(), true);
                        }
                    });
                    removeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateAdminRole(member.getSsId(), false);
                        }
                    });
                }

                @Override
                protected Object getEmptyLayout() {
                    return R.layout.adapter_empty_view_small;
                }
            };
            adminList.setAdapter(adminAdapter);
            loadAdmins();
        }

        /**
         * The clear icon empties the field. The text watcher then hides the icon and restores the
         * full list, or shows the icon while there is text. Searching runs only on the keyboard's
         * search action. Returning true consumes every editor action, not just search.
         */
        private void bindSearchInput() {
            clearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText(null);
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(searchInput.getText())) {
                        clearIcon.setVisibility(View.GONE);
                        adminAdapter.setList(admins);
                    } else {
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchAdmins();
                    }
                    return true;
                }
            });
        }

        /**
         * On a non-null result the search text is cleared first. Its watcher briefly re-shows the
         * old admins list, then admins and the adapter are overwritten with the new result and the
         * label becomes, for example, "Admin: 3/4". The progress dialog is hidden on both paths so
         * that the loading shown by updateAdminRole is closed.
         */
        private void loadAdmins() {
            FamilyServiceImpl.getInstance().getFamilyAdmins(familyId, new ResultCallback<List<FamilyAdminMemberBean>>() {

                @Override
                public void onSuccess(List<FamilyAdminMemberBean> result) {
                    DialogHelper.hideProgressDialog();
                    if (result != null) {
                        searchInput.setText(null);
                        admins = result;
                        adminAdapter.setList(result);
                        adminCountView.setText("Admin: " + result.size() + "/4");
                    }
                }

                @Override
                public void onError(Exception e) {
                    DialogHelper.hideProgressDialog();
                }
            });
        }

        /**
         * Sends role 1 when admin is true and role 2 otherwise. Result code 1 reloads both the
         * admin list and the member list. Code 6 shows the maximum-admins message, and codes 2 to
         * 5 show the raw code. Any other code, a null code or a request failure does nothing
         * visible.
         */
        private void updateAdminRole(long memberSsId, boolean admin) {
            int role = admin ? 1 : 2;
            FamilyServiceImpl.getInstance().setMemberRole(familyId, memberSsId, role, new ResultCallback<Integer>() {

                @Override
                public void onSuccess(Integer resultCode) {
                    if (resultCode != null) {
                        switch (resultCode) {
                            case 1:
                                showToast("success");
                                // The loading dialog is closed by whichever of the loadAdmins or
                                // loadMembers callbacks calls hideProgressDialog first.
                                DialogHelper.showLoading(context, "loading...");
                                loadAdmins();
                                // The offset is reset before loading so the member list is
                                // replaced with fresh roles rather than appended to.
                                pageOffset = 0;
                                loadMembers();
                                break;
                            case 6:
                                showToast(R.string.maximum_number_of_administrators);
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                showToast("error:" + resultCode);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }

        /**
         * Binds the dialog views and gives the content panel and the search box their rounded
         * backgrounds. setupAdminList runs before bindSearchInput, so adminAdapter exists before
         * the text watcher can fire.
         */
        @Override
        protected void onInitView(View view) {
            adminCountView = view.findViewById(R.id.adminNumTV);
            searchInput = view.findViewById(R.id.inputET);
            clearIcon = view.findViewById(R.id.clearInputIV);
            adminList = view.findViewById(R.id.recyclerView);
            int r = DensityUtils.dpToPx(context, 15);
            GradientDrawableBuilder drawableBuilder = new GradientDrawableBuilder();
            drawableBuilder.setColor(Color.WHITE);
            drawableBuilder.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
            drawableBuilder.applyTo(view.findViewById(R.id.contentParentLL));
            drawableBuilder = new GradientDrawableBuilder();
            drawableBuilder.setColor(Color.parseColor("#F0F0F0"));
            drawableBuilder.setCornerRadius(DensityUtils.dpToPx(context, 17.5f));
            drawableBuilder.applyTo(view.findViewById(R.id.inputParentLL));
            setupAdminList();
            bindSearchInput();
        }

        /**
         * Makes the dialog full width and half the screen height, anchored to the bottom with the
         * bottom animation style, and dismissable by the user.
         */
        @Override
        protected void applyConfig(@NonNull DialogConfig config) {
            config.cancelable = true;
            config.height = MyUtils.getScreenHeight(context) / 2;
            config.width = ViewGroup.LayoutParams.MATCH_PARENT;
            config.animationStyle = R.style.AnimBottom;
            config.gravity = Gravity.BOTTOM;
        }

        @Override
        protected Object createContent() {
            return R.layout.dialog_family_member_admin;
        }
    }

    /**
     * A pull-to-refresh resets the offset and reloads from the start. Load-more keeps the offset,
     * so the next page is appended. The set-admin button builds a fresh dialog on each tap, and
     * that dialog fetches the admin list again.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageOffset = 0;
                loadMembers();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadMembers();
            }
        });
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode drops the selection, so re-entering edit mode starts with
                // nothing selected.
                if (editMode) {
                    selectedIds = null;
                    manageView.setText(R.string.Manage);
                } else {
                    manageView.setText(R.string.Manage);
                }
                editMode = !editMode;
                // Every row is rebound so that selection controls, margins and click behaviour
                // follow the new mode. The remove button is shown only while editing.
                memberAdapter.notifyDataSetChanged();
                removeView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            }
        });
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelectedMembers();
            }
        });
        setAdminView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);
                new AdminPickerDialog(activity).show();
            }
        });
    }

    /**
     * The manage and set-admin controls start hidden from initViews. They are revealed only when
     * the viewer's family equals a nonzero familyId and the viewer's role is 1. A failure hides
     * the manage control again.
     */
    private void loadMyMemberInfo() {
        FamilyServiceImpl.getInstance().getMyFamilyMemberInfo(new ResultCallback<FamilyMemberInfoBean>() {
            @Override
            public void onSuccess(FamilyMemberInfoBean result) {
                if (result == null) {
                    return;
                }
                if (familyId != 0 && result.getFamilyId() == familyId) {// 自己的家族
                    if (result.getRole() == 1) {// 族长
                        manageView.setVisibility(View.VISIBLE);
                        setAdminView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                manageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * familyId is read before the adapter is built and before the two requests start, so both the
     * role check and the first page use it. Rows get 20dp above the first and 20dp below each.
     * loadMyMemberInfo and loadMembers then run independently.
     */
    private void initMemberList() {
        familyId = getIntent().getLongExtra("family_id", 0);
        memberList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        memberList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dpToPx(activity, 20);
                }
                outRect.bottom = DensityUtils.dpToPx(activity, 20);
            }
        });
        memberAdapter = new EmptyAwareListAdapter<FamilyMemberInfoBean>(activity) {

            @Override
            protected Object getItemLayout() {
                return R.layout.item_family_members;
            }

            @Override
            protected void bindItem(@NonNull ViewHolder holder, FamilyMemberInfoBean item, int position) {
                ImageView controlView = holder.findViewById(R.id.controlIV);
                ImageView familyAdminIV = holder.findViewById(R.id.familyAdminIconIV);
                ImageView vipIV = holder.findViewById(2131297026);
                CircleImageView headView = holder.findViewById(R.id.headCIV);
                TextView nickTV = holder.findViewById(R.id.nickTV);
                TextView contributionValTV = holder.findViewById(R.id.contributionValTV);
                if (selectedIds != null) {
                    if (selectedIds.contains(item.getSsId())) {
                        controlView.setImageResource(R.drawable.family_member_control_selected);
                    } else {
                        controlView.setImageResource(R.drawable.family_member_control_unselected);
                    }
                } else {
                    controlView.setImageResource(R.drawable.family_member_control_unselected);
                }
                // The margin is changed on the recycled view's own params, so each branch sets it
                // explicitly to avoid keeping a value from a previous row. The cast requires the
                // head view's parent to be a LinearLayout.
                LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headView.getLayoutParams();
                if (item.getRole() == 1) {
                    controlView.setVisibility(View.GONE);
                    headParams.setMarginStart(DensityUtils.dpToPx(context, 25));
                    familyAdminIV.setVisibility(View.VISIBLE);
                    familyAdminIV.setImageResource(R.drawable.family_owner_icon);
                } else if (item.getRole() == 3) {
                    controlView.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    headParams.setMarginStart(editMode ? 0 : DensityUtils.dpToPx(context, 25));
                    familyAdminIV.setVisibility(View.VISIBLE);
                    familyAdminIV.setImageResource(R.drawable.family_admin_icon);
                } else {
                    controlView.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    headParams.setMarginStart(editMode ? 0 : DensityUtils.dpToPx(context, 25));
                    familyAdminIV.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().loadCosCircleImage(context, 53, headView, item.getProfilePath());
                if (item.getVipIsValid() == 1) {
                    ImageLoader.getInstance().loadObject(context, item.getVipIcoUrl2(), vipIV);
                } else {
                    // Clearing the bitmap stops a recycled row from keeping the previous member's
                    // VIP icon.
                    vipIV.setImageBitmap(null);
                }
                nickTV.setText(item.getNickname());
                // Concatenating with an empty string passes a String. Passing the int directly to
                // setText would be taken as a string resource id.
                contributionValTV.setText(item.getContribution() + "");
                // The tap action is chosen on each bind, so toggling edit mode and rebinding
                // switches rows between selecting and opening the user's zone.
                if (editMode && item.getRole() != 1) {
                    holder.getItemView().setOnClickListener(v -> toggleSelection(item, v));
                } else {
                    holder.getItemView().setOnClickListener(v -> openZone(item, v));
                }
            }

            private void openZone(FamilyMemberInfoBean item, View v) {
                MyUtils.openUserZone(context, item.getSsId());
            }

            // Creates the list on first use. Long.valueOf makes remove call List.remove(Object);
            // with a primitive long argument the ssId would not be matched as a list element. The
            // whole list is then redrawn so the row's control icon updates.
            private void toggleSelection(FamilyMemberInfoBean item, View v) {
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                }
                if (selectedIds.contains(item.getSsId())) {
                    selectedIds.remove(Long.valueOf(item.getSsId()));
                } else {
                    selectedIds.add(item.getSsId());
                }
                notifyDataSetChanged();
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }
        };
        memberList.setAdapter(memberAdapter);
        loadMyMemberInfo();
        loadMembers();
    }

    /**
     * Requests 30 members starting at pageOffset. Offset 0 replaces the list and any other offset
     * appends. The offset then grows by the size of the result: pages of 30, 30 and 12 leave it at
     * 72. A null result leaves it unchanged. Both the success and failure paths end the refresh
     * and load-more indicators and hide any progress dialog.
     */
    private void loadMembers() {
        FamilyServiceImpl.getInstance().getFamilyMembers(familyId, pageOffset, 30, 2, new ResultCallback<List<FamilyMemberInfoBean>>() {

            @Override
            public void onSuccess(List<FamilyMemberInfoBean> result) {
                DialogHelper.hideProgressDialog();
                if (pageOffset == 0) {
                    memberAdapter.setList(result);
                } else {
                    memberAdapter.addList(result);
                }
                if (result != null) {
                    pageOffset += result.size();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                }
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Exception e) {
                DialogHelper.hideProgressDialog();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                }
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * The manage, set-admin and remove buttons start hidden. loadMyMemberInfo and edit mode reveal
     * them later. The remove and set-admin buttons get left-to-right gradient backgrounds with a
     * 20dp corner radius.
     */
    private void initViews() {
        manageView = findViewById(R.id.controlTV);
        manageView.setVisibility(View.GONE);
        backButton = findViewById(R.id.backIV);
        refreshLayout = findViewById(R.id.twinkRFL);
        memberList = findViewById(R.id.recyclerView);
        setAdminView = findViewById(R.id.setAdminTV);
        setAdminView.setVisibility(View.GONE);
        removeView = findViewById(R.id.removeTV);
        removeView.setVisibility(View.GONE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{Color.parseColor("#D439F3"), Color.parseColor("#FF008D")});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 20f));
        removeView.setBackground(gradientDrawable);
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 20f));
        setAdminView.setBackground(gradientDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_members);
        setFullScreenStyle(true);
        initViews();
        initMemberList();
        setListeners();
    }

    /**
     * Does nothing when no member is selected. Otherwise it joins the selected ids with commas, so
     * [101, 205, 330] becomes "101,205,330", and asks for confirmation. A result of 1 clears the
     * selection and reloads from offset 0 while edit mode stays on. Any other result, or a
     * failure, keeps the selection.
     */
    private void removeSelectedMembers() {
        if (selectedIds == null || selectedIds.size() == 0) {
            return;
        }
        // The string is built before the dialog opens, so confirming sends the selection as it was
        // when remove was tapped.
        final StringBuffer ids = new StringBuffer();
        for (int i = 0; i < selectedIds.size(); i++) {
            ids.append(selectedIds.get(i));
            if (i < selectedIds.size() - 1) {
                ids.append(",");
            }
        }
        DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.shop_buy_tips_title),
                activity.getString(R.string.remove_family_member),
                activity.getString(R.string.CANCEL),
                activity.getString(R.string.CONFIRM), new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        FamilyServiceImpl.getInstance().removeMembers(familyId, ids.toString(), new ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer result) {
                                if (result != null && result == 1) {
                                    selectedIds = null;
                                    pageOffset = 0;
                                    loadMembers();
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
    }

    /**
     * Puts the family id under the same "family_id" key that initMemberList reads.
     */
    public static void start(Context context, long familyId) {
        Intent intent = new Intent(context, RaFamilyMembersActivity.class);
        intent.putExtra("family_id", familyId);
        context.startActivity(intent);
    }
}
