/*
 * Shows one group's detail screen for the group id passed as the "crId" intent extra. onCreate
 * builds the views, then fires three independent service requests. They fill the weekly flow
 * ranking list, the header info with its labels, and the join bar. Each result arrives through a
 * ResultCallback that writes straight into the views and the shared flowList and labelList, so
 * initViews, which also creates the adapter, must run before any load call. The two week tabs
 * reload the ranking with type 1 or 2, and the join button asks the service to add the user.
 * Failed requests are ignored and leave the views as they were.
 */
package com.evmedor.raha.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomMemberDomain;
import com.evmedor.raha.domain.GroupInfoDomain;
import com.evmedor.raha.domain.GroupLabelDomain;
import com.evmedor.raha.domain.GroupRoomFlowDomain;
import com.evmedor.raha.service.impl.GroupChatService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.widget.MyFlowLayout;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;

import java.util.ArrayList;
import java.util.List;

public class RaGroupListActivity  extends RaBaseActivity {

    private FrameLayout backLayout; // 返回

    private RecyclerView recyclerView;
    private TextView currentWeekText,weekMemberText,lastWeekText,enterRoomText,groupTimeText,groupNameText,ownerNameText,groupIdText,
            weekFlowText,joinGroupText;
    private MyFlowLayout labelLayout;
    private LinearLayout joinLayout;
    private ImageView groupHeadImage;
    private BaseListAdapter<GroupRoomFlowDomain> flowAdapter;
    private List<GroupRoomFlowDomain> flowList = new ArrayList<>();

    /**
     * Group id used by every service call and by the enter-room action; it stays 0 when the intent
     * carries no non-zero "crId".
     */
    private Long crId = 0l;
    private List<GroupLabelDomain> labelList = new ArrayList<>();
    /**
     * Display mode read once in initViews; showLabels uses it to pick each label's name field.
     */
    private int languageType;

    private void initViews() {
        languageType = Sheng.getInstance().getMode();
        joinGroupText=findViewById(R.id.join_group);
        joinLayout=findViewById(R.id.join_lot);
        groupIdText=findViewById(R.id.group_id);
        // Only a non-zero extra overwrites the default, so a missing extra leaves crId at 0.
        if (getIntent().getLongExtra("crId",0)!=0){
            crId=getIntent().getLongExtra("crId",0);
        }
        recyclerView = findViewById(R.id.group_recycleView);
        weekFlowText=findViewById(R.id.week_liushui);
        weekMemberText=findViewById(R.id.week_member);
        groupTimeText=findViewById(R.id.group_time);
        ownerNameText=findViewById(R.id.group_owner_name);
        groupHeadImage=findViewById(R.id.group_headview);
        currentWeekText = findViewById(R.id.current_week);
        lastWeekText = findViewById(R.id.last_week);
        enterRoomText = findViewById(R.id.enter_room);
        groupNameText = findViewById(R.id.group_name);
        labelLayout=findViewById(R.id.group_label);

        backLayout = findViewById(R.id.backLL); // 返回
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tapped tab turns black and the other grey, then the ranking reloads with type 1 for
        // this week; the last-week tab below mirrors this with type 2.
        currentWeekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentWeekText.setTextColor(Color.BLACK);
                lastWeekText.setTextColor(Color.parseColor("#cccccc"));
                loadFlow(1);
            }
        });
        lastWeekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastWeekText.setTextColor(Color.BLACK);
                currentWeekText.setTextColor(Color.parseColor("#cccccc"));
                loadFlow(2);
            }
        });
        enterRoomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomJoinHelper.enterRoom(getContext(), String.valueOf(crId)+"");
            }
        });
        joinGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Long delivered here is handled as a join status code. 1 hides the join bar
                // so the user cannot join twice, 2 and 3 show their own messages, and any other
                // value, such as 0, shows the generic failure toast.
                GroupChatService.getInstance().getRoomId(crId, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
//                        1 加入成功 2 加入失败人数已满 3无法加入 房间不存在 0加入失败
                        if (data==1){
                            showShortToast(getContext().getString(R.string.success));
                            joinLayout.setVisibility(View.GONE);
                        }else if(data==2){
                            showShortToast(getContext().getString(R.string.The_group_members_have_reached_the_limit));
                        }else if(data==3){
                            showShortToast(getContext().getString(R.string.Room_does_not_exist));
                        }else{
                            showShortToast(getContext().getString(R.string.fail));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }

                });
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter is bound to flowList; loadFlow later swaps its rows through setData or
        // clearData.
        flowAdapter = new BaseListAdapter<GroupRoomFlowDomain>(RaGroupListActivity.this,flowList) {
            @Override
            public int getLayoutId(int type) {
                return R.layout.item_group_flow;
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position, GroupRoomFlowDomain model) {
                TextView groupMingci=holder.getTextView(R.id.group_mingci);
                ImageView groupOwnerHead=holder.getImageView(R.id.group_owner_head);
                TextView groupOwnerName=holder.getTextView(R.id.group_owner_name);
                TextView groupFlow=holder.getTextView(R.id.groupFlow);
                TextView groupCreateDay=holder.getTextView(R.id.groupCreateDay);

                // Numbers are joined with "" so setText gets a String; passing a bare int would
                // make TextView look it up as a resource id.
                groupMingci.setText(model.getRank()+"");
                ImageLoader.getInstance().loadErrorImage(context,model.getProfilePath(),R.drawable.default_head_img,groupOwnerHead);
                groupFlow.setText(model.getPrice()+"");
                groupOwnerName.setText(model.getNickname());
                groupCreateDay.setText(model.getDays()+"");
            }


        };
        recyclerView.setAdapter(flowAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Every row gets 15dp of space below it, and only the row at adapter position 0 also gets
        // 10dp on top, which separates the list from the header.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.convertDpToPx(activity, 15);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.convertDpToPx(activity, 10);
                }
            }
        });
    }

    /**
     * Rebuilds the label chips from labelList: it clears the flow layout, then inflates, fills and
     * tags one chip per label with its domain object. It is called after loadGroupInfo has
     * refilled labelList.
     */
    private void showLabels(){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins, and the padding set below, are raw pixels rather than dp values.
        lp.setMargins(0, 5, 10, 5);
        if(labelLayout != null){
            labelLayout.removeAllViews();
        }
        for(int i = 0; i < labelList.size(); i++){
            RelativeLayout convertView = (RelativeLayout) LayoutInflater
                    .from(getContext()).inflate(R.layout.item_label_no_image, null);
            TextView textView = (TextView) convertView.findViewById(R.id.name);
            // 1: English labels, 2: Arabic labels
            if (languageType==1){
                textView.setText(labelList.get(i).getLabelNameEn());
            }else if (languageType==2){
                textView.setText(labelList.get(i).getLabelNameArab());
            }
            // Limits each chip to ten ems on a single line, so a long name does not wrap the chip
            // onto two lines.
            textView.setMaxEms(10);
            textView.setSingleLine();
            convertView.setPadding(16, 10, 16, 10);
            convertView.setLayoutParams(lp);
            convertView.setTag(labelList.get(i));
            convertView.setBackgroundResource(R.drawable.bg_fdbb22_17);
            labelLayout.addView(convertView,lp);
        }
    }

    /**
     * Requests the first page of the ranking, offset 0 and at most 20 rows, for the given week
     * type. onCreate and the this-week tab pass 1; the last-week tab passes 2. A null or empty
     * result clears the list, so rows from the previously shown week do not remain.
     */
    private void loadFlow(long type) {
        GroupChatService.getInstance().getRoomFlows(crId, type, 0L, 20L, new ResultCallback<List<GroupRoomFlowDomain>>() {
            @Override
            public void onSuccess(List<GroupRoomFlowDomain> list) {
                if (list != null && list.size() > 0) {
                    flowAdapter.setData(list);
                }else{
                    flowAdapter.clearData();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Looks up the current user's membership in this group by their SsId. A returned crId above 0
     * means the user is already a member and the join bar is hidden; otherwise it is shown.
     */
    private void loadMembership() {
        GroupChatService.getInstance().getChatRoomMember(Sheng.getInstance().getCurrentUser().getSsId(),crId, new ResultCallback<ChatRoomMemberDomain>() {
            @Override
            public void onSuccess(ChatRoomMemberDomain data) {
                if (data.getCrId()>0){
                    joinLayout.setVisibility(View.GONE);
                }else{
                    joinLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    private void loadGroupInfo() {
        GroupChatService.getInstance().getGroupInfo(crId, new ResultCallback<GroupInfoDomain>() {
            @Override
            public void onSuccess(GroupInfoDomain data) {
                if (data!=null){
                    // Clearing before addAll keeps a repeated load from duplicating the labels.
                    labelList.clear();
                    labelList.addAll(data.getLabels());
                    weekFlowText.setText(data.getWeekPrice()+"");
                    weekMemberText.setText(data.getMemberNumber()+"");
                    groupTimeText.setText(data.getCreateDays()+"");
                    // Only the English group name is shown, whatever languageType is.
                    groupNameText.setText(data.getGroupNameEn());
                    ownerNameText.setText(data.getNickname());
                    groupIdText.setText(data.getCrId()+"");
                    ImageLoader.getInstance().loadErrorImage(activity,data.getProfilePath(),R.drawable.default_head_img,groupHeadImage);
                    showLabels();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ra_group_list);
        setFullScreenStyle(false);
        View statusView = findViewById(R.id.statusView);
        // The spacer view takes the real status bar height on KitKat and later and collapses to 0
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
        }
        // The views and flowAdapter must exist before the loads start, because their callbacks
        // write into them.
        initViews();
        loadFlow(1);
        loadGroupInfo();
        loadMembership();
    }
}
