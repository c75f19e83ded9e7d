/*
 * Builds a bottom dialog for the room with the given roomId. Depending on the constructor's type,
 * it shows either the queue of ordinary mic requests or a mic-apply page whose button lets the
 * current user join or leave the mic. The constructor runs initDialog, which sets up the window,
 * builds the single pager page and its tab in initPages, and then starts the fetches. show()
 * repeats those fetches and resets the new-apply flag each time the dialog opens. Lists come back
 * from IChatRoomServiceImpl through ResultCallback and are pushed into the adapters, while the
 * presenter supplies the current user's voice type, which picks the button's action and label.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.adapter.MicApplyAdapter;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import java.util.ArrayList;
import java.util.List;

public class GroupApplyDialog extends BaseDialog {

    /**
     * Gets exactly one title in initPages, matching the single page added to the pager, so the tab
     * strip and the pager stay the same length.
     */
    private List<String> tabTitles = new ArrayList<>();
    private ViewPager pager;
    /**
     * Shows micList. It is created in initPages, so loadMicQueue must not deliver results before
     * initPages has run.
     */
    private MicApplyAdapter micAdapter;
    private long roomId;
    private TextView micControlText;
    private GroupKRoomPresenter presenter;
    private BaseListAdapter<ChatRoomMicPhoneDomain> sitApplyAdapter,normalMicAdapter;
    private LinearLayout tabLayout;
    private RecyclerView micRecycle,sitRecycle,normalMicRecycle;
    /**
     * Backing lists for the three adapters. Each is created empty here, so an adapter built on it
     * shows no rows until a fetch succeeds.
     */
    private List<ChatRoomMicPhoneDomain> normalMicList = new ArrayList<>();
    private List<ChatRoomMicPhoneDomain> sitApplyList = new ArrayList<>();
    private List<ChatRoomMicPhoneDomain> micList = new ArrayList<>();
    /**
     * Set when an apply fetch returns more rows than normalMicAdapter currently reports. It is
     * only cleared in show(), so it stays true across reloadData calls until the dialog is shown
     * again.
     */
    private boolean newApplyFlag;

    private int dialogType;   //0-显示上麦列表，1-显示上麦申请

    /**
     * The type value 0 selects the mic-list page and any other value selects the apply page. The
     * presenter must be non-null, because show() and the mic button call it without a check.
     */
    public GroupApplyDialog(@NonNull Context context,int type,long roomId,GroupKRoomPresenter presenter) {
        super(context, R.style.dialog_tran);
        this.dialogType=type;
        this.roomId=roomId;
        this.presenter =presenter;

        initDialog();
    }
    public void refreshSits(){
        onSitsRefresh();
    }

    /**
     * Refetches both lists without clearing newApplyFlag, unlike show(), so a rise in the apply
     * count seen here adds to the flag from the last show().
     */
    public void reloadData() {
        loadMicQueue();
        loadMicApplies();
    }
    /**
     * Read by callers after a reload to learn whether more applications arrived. It reports only a
     * count increase, not which entries are new.
     */
    public boolean hasNewApply(){
        return newApplyFlag;
    }
    /**
     * Fetches the ordinary mic requests for roomId. Errors are ignored and a null list is skipped,
     * so in both cases the adapter keeps its previous rows.
     */
    private void loadMicApplies() {
        IChatRoomServiceImpl.getInstance().getMicPhoneList(roomId, new ResultCallback<List<ChatRoomMicPhoneDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomMicPhoneDomain> orderMicPhoneList) {
                if (orderMicPhoneList != null) {
                    // The comparison uses the adapter's count before setData replaces it. For
                    // example, if 3 rows are shown and 5 arrive, the flag becomes true; if 2
                    // arrive, the flag is left unchanged rather than cleared.
                    if (orderMicPhoneList.size() > normalMicAdapter.getItemCount()) newApplyFlag = true;
                    normalMicAdapter.setData(orderMicPhoneList);
                }
            }

            @Override
            public void onError(Exception e) {}
        });
    }

    /**
     * The order matters: the window is configured and the layout updated first, then initPages
     * creates the adapters and micControlText, and only then do the loads start, because their
     * callbacks and show() dereference those fields.
     */
    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_group_apply, null, false);
        setContentView(view);

        //进场动画
        this.getWindow().setWindowAnimations(R.style.AnimBottom);
        // 触摸弹框以外的区域，dialog消失
        setCanceledOnTouchOutside(true);
        //设置对话框的布局
        setGravityByPosition(0);
        // The height is fixed at 420dp and converted by BaseDialog. setGravityByPosition and
        // setWidthRatio are BaseDialog helpers whose argument meanings are defined there.
        setWidthRatio(0.0);
        setHeightDp(420f);
        //更新布局
        updateLayout();
        initPages();
        onSitsRefresh();
        loadMicQueue();
        loadMicApplies();
    }

    /**
     * Inflates three page layouts and finds their RecyclerViews, but only one page is added to the
     * pager, chosen by dialogType. It then builds a matching tab strip and attaches adapters and
     * item spacing to the lists.
     */
    private void initPages() {
        pager= findViewById(R.id.group_apply_pager);
        List<View> pagerViews = new ArrayList<>();
        View micApply = View.inflate(context,R.layout.layout_group_apply_mic,null);
        View sitApply = View.inflate(context, R.layout.layout_group_apply_sit,null);
        View normalMic = View.inflate(context,R.layout.layout_group_apply_normal_mic,null);
        micRecycle = micApply.findViewById(R.id.apply_mic_recycle);
        sitRecycle = sitApply.findViewById(R.id.apply_sit_recycle);
        micControlText=micApply.findViewById(R.id.micControl);
        micControlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button for a short time to stop double taps from sending two mic
                // requests before the voice type changes.
                MyUtils.disableViewTemporarily(v);
                // Both non-seated voice types (-1 and 2) switch the label to the get-off text
                // right away, before the presenter call has any result. Any other value is treated
                // as seated, so the user leaves the mic and the label switches back to the get-on
                // text.
                if(presenter.getVoiceType(Sheng.getInstance().getCurrentUser().getSsId())==-1){ //狀態為觀眾，弹起申请上麦框
                    presenter.applyForMic();
                    micControlText.setText(context.getString(R.string.Get_off_mic_to_end_mic_queue_management));
                } else if(presenter.getVoiceType(Sheng.getInstance().getCurrentUser().getSsId())==2) { // 注意 2是未上麦状态
                    presenter.requestMicrophone();
                    micControlText.setText(context.getString(R.string.Get_off_mic_to_end_mic_queue_management));
                } else { //弹下麦框
                    presenter.leaveMic();
                    micControlText.setText(context.getString(R.string.Get_on_mic_to_manage_the_mic_queue));
                }
            }
        });
        normalMicRecycle=normalMic.findViewById(R.id.apply_mic_normal_recycle);
        //设置adapter
        micAdapter = new MicApplyAdapter(context,micList,roomId);

        tabLayout=findViewById(R.id.tabFL);
        // Only one page and one title are ever added, so the pager always has a single page and
        // the tab strip a single tab.
        if(dialogType == 0){   //0-显示上麦列表，1-显示上麦申请
            tabTitles.add(context.getString(R.string.Mic_list));
            pagerViews.add(normalMic);
        } else {
            tabTitles.add(context.getString(R.string.Apply_for_mic));
            pagerViews.add(micApply);
        }
        pager.setAdapter(new ViewPagerAdapter(pagerViews));

        CustomLineTabView.Builder builder = new CustomLineTabView.Builder();
        builder.setContext(context);
        builder.setViewPager(pager);
        // Sizes are given in dp and converted to pixels, so the 150dp tab and the 7.5dp by 4dp
        // indicator keep their size across screen densities.
        builder.setTabWidth(DensityUtils.dpToPx(context, 150));
        builder.setIndicatorWidth(DensityUtils.dpToPx(context, 7.5f));
        builder.setIndicatorHeight(DensityUtils.dpToPx(context, 4));
        builder.setTabPadding(DensityUtils.dpToPx(context,9));
        builder.setSelectedTextColor(Color.WHITE);
        builder.setTextSize(18);

        GradientDrawableBuilder indicatorBuilder = new GradientDrawableBuilder();
        indicatorBuilder.setSolidColor(Color.WHITE);
        indicatorBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        indicatorBuilder.setCornerRadius(DensityUtils.dpToPx(context, 9));

        builder.setIndicatorDrawable(indicatorBuilder.build());
        builder.setUnselectedTextColor(Color.WHITE);
        builder.setTitles(tabTitles);

        CustomLineTabView tabLine = builder.build();

        // Forces left-to-right layout so the tab strip is arranged the same way under
        // right-to-left locales.
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        tabLayout.addView(tabLine);

        micRecycle.setAdapter(micAdapter);
        micRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        // Every row gets 15dp below it, and the row at adapter position 0 also gets 5dp above, so
        // the list does not touch the tab area.
        micRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dpToPx(context, 15);

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dpToPx(context, 5);
                }
            }
        });

        //常规上麦列表
        normalMicAdapter = new BaseListAdapter<ChatRoomMicPhoneDomain>(context,normalMicList) {
            @Override
            public void bindItem(BaseViewHolder holder, final int position,final ChatRoomMicPhoneDomain item) {
                AgeGenderView ageGenderView = (AgeGenderView) holder.getView(R.id.agv);
                ageGenderView.setAgeAndGender(item.getAge(),item.getSex());
                final ImageView userHead = holder.getImageView(R.id.head_view);
                ImageLoader.getInstance().loadCosImage(context,50,50,R.drawable.chat_avatar_default_ss,userHead,item.getProfilePath());
                holder.getTextView(R.id.sit_paiming).setText(String.valueOf(item.getOrder()));
                holder.getTextView(R.id.user_name).setText(item.getNickname());
                // Rows without a VIP icon URL hide the icon but keep its space (INVISIBLE, not
                // GONE), so the names stay aligned.
                if(item.getVipIcoUrl2()==null){
                    holder.getImageView(R.id.user_money_level).setVisibility(View.INVISIBLE);
                } else {
                    ImageLoader.getInstance().loadErrorImage(context,item.getVipIcoUrl2(),R.drawable.chat_avatar_default_ss, holder.getImageView(R.id.user_money_level));
                }
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_group_normal_apply_mic;
            }
        };
        normalMicRecycle.setAdapter(normalMicAdapter);
        normalMicRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));

        // Uses the same row binding as the queue list, plus agree and refuse buttons that send the
        // same service call with the flag 1 or 0.
        sitApplyAdapter = new BaseListAdapter<ChatRoomMicPhoneDomain>(context,sitApplyList) {
            @Override
            public void bindItem(BaseViewHolder holder, final int position,final ChatRoomMicPhoneDomain item) {
                AgeGenderView ageGenderView = (AgeGenderView) holder.getView(R.id.agv);
                ageGenderView.setAgeAndGender(item.getAge(),item.getSex());
                final ImageView userHead = holder.getImageView(R.id.head_view);
                ImageLoader.getInstance().loadCosImage(context,50,50,R.drawable.chat_avatar_default_ss,userHead,item.getProfilePath());
                holder.getTextView(R.id.sit_paiming).setText(String.valueOf(item.getOrder()));
                holder.getTextView(R.id.user_name).setText(item.getNickname());
                if(item.getVipIcoUrl2()==null){
                    holder.getImageView(R.id.user_money_level).setVisibility(View.INVISIBLE);
                } else {
                    ImageLoader.getInstance().loadErrorImage(context,item.getVipIcoUrl2(),R.drawable.chat_avatar_default_ss, holder.getImageView(R.id.user_money_level));
                }
                // 同意
                holder.getImageView(R.id.agree_sit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On a positive result the agree path shows a success toast and closes the
                        // dialog. Zero and the listed negative codes each show their own message.
                        IChatRoomServiceImpl.getInstance().purchaseItem(roomId, item.getSsId(), 1, new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long resultCode) {
                                if (resultCode>0) {
                                    showToast(context.getString(R.string.Application_successful));
                                    dismiss();
                                } else if(resultCode==0){
                                    showToast(context.getString(R.string.Refuse_to_succeed));
                                } else if(resultCode==-1){
                                    showToast(context.getString(R.string.The_operator_is_not_the_room_owner_or_administrator));
                                } else if(resultCode==-2){
                                    showToast(context.getString(R.string.The_user_is_not_on_the_application_list));
                                } else if(resultCode==-3){
                                    showToast(context.getString(R.string.All_seats_occupied));
                                } else if(resultCode==-4){
                                    showToast(context.getString(R.string.already_on_seat));
                                } else if(resultCode==-6){
                                    showToast(context.getString(R.string.User_is_not_in_the_room));
                                } else {
                                    // Any code without its own message, for example -5 or -7, is
                                    // shown as raw text, such as "agreeOrRefuseOnSeat error code:
                                    // -5".
                                    showToast("agreeOrRefuseOnSeat error code: " + resultCode);
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }
                });
                // 拒绝
                holder.getImageView(R.id.refuse_sit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirrors the agree handler with the flag 0, but the dialog stays open on
                        // a positive result, so the operator can keep handling other rows.
                        IChatRoomServiceImpl.getInstance().purchaseItem(roomId, item.getSsId(), 0, new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long resultCode) {
                                if (resultCode>0) {
                                    showToast(context.getString(R.string.Application_successful));
                                } else if(resultCode==0){
                                    showToast(context.getString(R.string.Refuse_to_succeed));
                                } else if(resultCode==-1){
                                    showToast(context.getString(R.string.The_operator_is_not_the_room_owner_or_administrator));
                                } else if(resultCode==-2){
                                    showToast(context.getString(R.string.The_user_is_not_on_the_application_list));
                                } else if(resultCode==-3){
                                    showToast(context.getString(R.string.All_seats_occupied));
                                } else if(resultCode==-4){
                                    showToast(context.getString(R.string.already_on_seat));
                                } else if(resultCode==-6){
                                    showToast(context.getString(R.string.User_is_not_in_the_room));
                                } else {
                                    showToast("agreeOrRefuseOnSeat error code: " + resultCode);
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }
                });
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_group_apply_sit;
            }
        };
        sitRecycle.setAdapter(sitApplyAdapter);
        sitRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));

        sitRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dpToPx(context, 15);

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dpToPx(context, 5);
                }
            }
        });

    }

    private void onSitsRefresh() {
    }

    /**
     * Refills micList in place instead of replacing it, because micAdapter was constructed with
     * this same list object, and then notifies it. A null result or an error leaves the current
     * rows as they are.
     */
    private void loadMicQueue() {
        IChatRoomServiceImpl.getInstance().getMicList(roomId, new ResultCallback<List<ChatRoomMicPhoneDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomMicPhoneDomain> rooms) {
                if (rooms != null) {
                    micList.clear();
                    micList.addAll(rooms);
                    micAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    /**
     * super.show() runs first, and the label is then refreshed from the current voice type,
     * because it may have changed since the dialog was last open. The types -1 and 2 show the
     * get-on text; any other value shows the get-off text.
     */
    @Override
    public void show() {
        super.show();
        if (presenter.getVoiceType(Sheng.getInstance().getCurrentUser().getSsId()) == -1) {
            micControlText.setText(context.getString(R.string.Get_on_mic_to_manage_the_mic_queue));
        } else if (presenter.getVoiceType(Sheng.getInstance().getCurrentUser().getSsId()) == 2) {
            micControlText.setText(context.getString(R.string.Get_on_mic_to_manage_the_mic_queue));
        } else {
            micControlText.setText(context.getString(R.string.Get_off_mic_to_end_mic_queue_management));
        }
        // Cleared before loadMicApplies, so the flag reflects only applications that arrive after
        // this opening.
        newApplyFlag=false;
        loadMicApplies();
        onSitsRefresh();
        loadMicQueue();
    }
}
