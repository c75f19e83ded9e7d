/*
 * Lets the user pick labels for a new group chat and then submits the group. When the lazy
 * fragment loads data, loadData binds the views through initViews, copies the room id, icon and
 * title from the host RaCreateGroupActivity, and requests the category's labels. The callback
 * appends those labels to allLabels, and showLabels draws one tappable chip per label. Tapping a
 * chip adds the label to selectedLabels and a cancelable chip to selectedFlow, with selectedViews
 * linking each chip to its cancel button's tag. The next-step button sends the chosen label ids as
 * a comma list to createGroup and reacts to the numeric result.
 */
package com.evmedor.raha.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaCreateGroupActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GroupLabelDomain;
import com.evmedor.raha.service.impl.GroupChatService;
import com.evmedor.raha.widget.MyFlowLayout;
import com.evmedor.raha.utils.RoomJoinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdCreateGroupFragment extends LazyFragment {


    private MyFlowLayout labelFlow;
    private MyFlowLayout selectedFlow;
    private int languageType;
    private TextView selectedCountText;
    private TextView nextStepButton;
    private long categoryId;
    private LinearLayout selectedContainer;

    public long roomId;
    public String groupIcon;
    public String roomTitle;

    /**
     * Counter for cancel-button tags, pre-incremented in addSelectedLabel, so the first chip gets
     * 0 and an index is never reused after a removal.
     */
    private int selectedIndex = -1;
    /**
     * Maps each cancel tag to the chip view that the cancel click removes from selectedFlow.
     */
    private Map<Integer, View> selectedViews = new HashMap<>();
    private List<GroupLabelDomain> allLabels = new ArrayList<>();
    private List<GroupLabelDomain> selectedLabels = new ArrayList<>();

    /**
     * Rebuilds the label flow from allLabels. It clears the existing chips first so that a
     * repeated call does not duplicate them, then inflates one chip per label whose click adds
     * that label to the selection once.
     */
    private void showLabels(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);
        if(labelFlow != null) {
            labelFlow.removeAllViews();
        }
        for(int i=0; i<allLabels.size(); i++){
            RelativeLayout tagNoImg = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_label_no_image, null);
            TextView labelNoImg = (TextView) tagNoImg.findViewById(R.id.name);
            // 1: English, 2: Arabic
            if(languageType == 1){
                labelNoImg.setText(allLabels.get(i).getLabelNameEn());
            }else if(languageType == 2){
                labelNoImg.setText(allLabels.get(i).getLabelNameArab());
            }
            labelNoImg.setMaxEms(10);
            labelNoImg.setSingleLine();
            tagNoImg.setPadding(16, 10, 16, 10);
            tagNoImg.setLayoutParams(params);
            // The label object is stored as the tag and read back, so the click listener captures
            // the same instance that is in allLabels.
            tagNoImg.setTag(allLabels.get(i));
            GroupLabelDomain label = (GroupLabelDomain) tagNoImg.getTag();
            labelFlow.addView(tagNoImg, params);
            tagNoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contains relies on GroupLabelDomain equality, so a second tap on a label
                    // that is already chosen does nothing.
                    if(!selectedLabels.contains(label)){
                        selectedLabels.add(label);
                        addSelectedLabel(label);
                        if(selectedLabels.size()>0){
                            selectedContainer.setVisibility(View.VISIBLE);
                        }
                        // Refreshes the count text from the resource format string; for example,
                        // the third pick passes 3.
                        selectedCountText.setText(String.format(activity.getString(R.string.group_tag_choose_num), selectedLabels.size()));
                    }
                }
            });
        }
    }

    /**
     * Appends a chip for a chosen label to selectedFlow, showing its English name, with a cancel
     * icon that removes both the chip and the label from the selection.
     */
    private void addSelectedLabel(GroupLabelDomain label){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);
        RelativeLayout selectedItem = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_label_has_choose, null);
        TextView labelName = (TextView) selectedItem.findViewById(R.id.name);
        ImageView labelCancel = (ImageView) selectedItem.findViewById(R.id.label_cancel);
        labelName.setText(label.getLabelNameEn());
        labelName.setMaxEms(10);
        labelName.setSingleLine();
        selectedItem.setPadding(28, 10, 28, 10);
        selectedItem.setBackgroundResource(R.drawable.bg_16_5799ff);
        // The pre-increment gives each chip a new key, so cancel clicks on different chips never
        // look up the same map entry.
        labelCancel.setTag(++selectedIndex);
        selectedViews.put(selectedIndex, selectedItem);
        selectedFlow.addView(selectedItem, params);

        labelCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同步从selectedConatiner移除对应的View
                selectedFlow.removeView(selectedViews.get(labelCancel.getTag()));
                //同步从selectedLabels里移除此lable
                selectedLabels.remove(label);
                // Drop the map entry as well, so selectedViews holds only the chips still shown.
                selectedViews.remove(labelCancel.getTag());
                // Hide the selection area once the last label is cancelled.
                if(selectedLabels.size() == 0){
                    selectedContainer.setVisibility(View.GONE);
                }
                selectedCountText.setText(String.format(activity.getString(R.string.group_tag_choose_num), selectedLabels.size()));
            }
        });
    }

    /**
     * Fetches the labels for categoryId asynchronously. Results are appended to allLabels rather
     * than replacing it, and then the whole flow is redrawn. Errors are ignored, which leaves the
     * flow empty.
     */
    private void loadLabels(){
        GroupChatService.getInstance().getGroupLabels(categoryId, new ResultCallback<List<GroupLabelDomain>>() {
            @Override
            public void onSuccess(List<GroupLabelDomain> groupLabels) {
                allLabels.addAll(groupLabels);
                showLabels();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.third_create_group_fragment;
    }

    @Override
    protected void initView(View view) {
    }


    /**
     * Binds the views from rootView and wires the next-step button. It is called from loadData, so
     * it runs when the lazy fragment first loads data, while initView stays empty.
     */
    private void initViews(){
        languageType = Sheng.getInstance().getMode();
        labelFlow = (MyFlowLayout)rootView.findViewById(R.id.flow);
        selectedFlow = (MyFlowLayout)rootView.findViewById(R.id.flow_has_choose);
        selectedCountText = (TextView)rootView.findViewById(R.id.has_select_num);
        selectedContainer = (LinearLayout) rootView.findViewById(R.id.hasChooseLot);
        nextStepButton = (TextView)rootView.findViewById(R.id.create_group_second_step);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no label chosen, only a toast is shown and no request is sent.
                if(selectedLabels.size()==0){
                    showToast(activity.getString(R.string.Please_select_a_label));
                    return;
                }
                // Builds a comma-separated id list in selection order; for example, ids 3, 7 and 9
                // give "3,7,9".
                String labels = selectedLabels.get(0).getLabelId() + "";
                if(selectedLabels.size()>1){
                    for(int i=1;i<selectedLabels.size();i++){
                        labels += "," + selectedLabels.get(i).getLabelId();
                    }
                }
                GroupChatService.getInstance().createGroup(roomId, roomTitle, groupIcon, categoryId, labels, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        // Result 1 means the group was created: a toast is shown, the room is
                        // joined by its id and the host activity is closed. Results 2, 3 and 5 map
                        // to specific messages, and any other value maps to a generic failure.
                        if (result == 1) {
                            showToast(activity.getString(R.string.success));
                            RoomJoinHelper.joinRoom(activity, roomId + "");
                            if(getContext() instanceof RaCreateGroupActivity){
                                ((RaCreateGroupActivity)getContext()).finish();
                            }
                        } else if (result == 2) {
                            showToast(activity.getString(R.string.Too_many_labels_selected));
                        }else if(result == 3){
                            showToast(activity.getString(R.string.No_permission));
                        }else if(result == 5){
                            showToast(activity.getString(R.string.The_picture_you_uploaded_does_not_conform));
                        }else{
                            showToast(activity.getString(R.string.fail));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        });
    }

    /**
     * Sets things up in order: categoryId and the views first, then the room data from the host
     * activity, and last the label request, whose callback and the later submit both rely on them.
     */
    @Override
    protected void loadData() {
        // categoryId is read from Sheng's launchTime field and is passed both to getGroupLabels
        // and to createGroup.
        categoryId = Sheng.getInstance().launchTime;
        initViews();
        if(getContext() instanceof RaCreateGroupActivity){
            roomId = ((RaCreateGroupActivity)getContext()).getRoomId2();
            groupIcon = ((RaCreateGroupActivity)getContext()).getGroupIcon();
            roomTitle = ((RaCreateGroupActivity)getContext()).getRoomTitle();
        }
        loadLabels();
    }
}
