/*
 * Binds chat-room entries into group-room cards for a RecyclerView list. Each card shows the host
 * avatar, title, tags, member heads, a group background and the online count. createItemViewHolder
 * inflates the card, and bindItem sets or hides each view so a reused card shows only the current
 * room. A tap joins the room through RoomJoinHelper. One map from group id to background index
 * lives as long as the adapter, so cards of the same group share a background.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.BaseListAdapter;

import java.util.HashMap;
import java.util.Map;

public class GroupRoomAdapter extends BaseListAdapter<ChatRoomInfoDomain, GroupRoomAdapter.ViewHolder> {
    /**
     * Maps each group id to an index into groupBgResIds. The index is assigned the first time that
     * group is bound and is never cleared, so it follows the order in which groups were first
     * bound, not their list position.
     */
    private Map<Long, Integer> groupBgIndexes = new HashMap<>();
    /**
     * Five backgrounds; the modulo in bindItem keeps every index within 0 to 4.
     */
    private int[] groupBgResIds = new int[]{R.drawable.bg_g_1, R.drawable.bg_g_2, R.drawable.bg_g_3, R.drawable.bg_g_4, R.drawable.bg_g_5};

    public GroupRoomAdapter(Context context) {
        super(context);
        DensityUtils.dp2px(context, 90);
    }

    /**
     * Supplies the base adapter with the small empty-view layout resource.
     */
    @Override
    protected Object getEmptyLayout() {
        return R.layout.adapter_empty_view_small;
    }

    /**
     * Joins the room by its id converted to text.
     */
    private void onRoomClick(ChatRoomInfoDomain item, View view) {
        RoomJoinHelper.joinRoom(context, item.getCrId() + "");
    }

    @Override
    protected void bindItem(final ViewHolder holder, final ChatRoomInfoDomain item, int position) {
        if (item != null) {
            // 设置各个控件的内容
            ImageLoader.getInstance().loadCosHeadCircle(context, 35, item.getHostSex(), holder.headImage, item.getProfilePath());
            holder.titleText.setText(item.getRoomTitle());
            // Each tag slot shows the label at the same index, using its English name. Slots
            // beyond the label count, or all slots when labels is null, are hidden so a reused
            // card keeps no old tags.
            for (int i = 0; i < holder.tagsLayout.getChildCount(); i++) {
                TextView textView = (TextView) holder.tagsLayout.getChildAt(i);
                if (item.getLabels() != null && i < item.getLabels().size()) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(item.getLabels().get(i).getLabelNameEn());
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
            // the last child of the heads layout is skipped; heads are filled from the end
            for (int i = 0; i < holder.headsLayout.getChildCount() - 1; i++) {
                ImageView imageView = (CircleImageView) holder.headsLayout.getChildAt(holder.headsLayout.getChildCount() - i - 2);
                if (item.getOnlineProfilePath() != null && i < item.getOnlineProfilePath().size()) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadCosHeadCircle(context, 35, item.getHostSex(), imageView, item.getOnlineProfilePath().get(item.getOnlineProfilePath().size() - i - 1));
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
            Long groupId = item.getGroupId();
            if (groupId != null) {
                // A group seen for the first time takes the current map size modulo 5. Groups 7, 9
                // and then 7 again get 0, 1 and 0, and a sixth distinct group wraps back to 0.
                if (!groupBgIndexes.containsKey(groupId)) {
                    groupBgIndexes.put(groupId, groupBgIndexes.size() % 5);
                }
                Integer index = groupBgIndexes.get(groupId);
                int resId = groupBgResIds[index];
                holder.groupBgImage.setImageResource(resId);
            } else {
                // Resource id 0 clears the image, so a card without a group keeps no background
                // from an earlier bind.
                holder.groupBgImage.setImageResource(0);
            }
            // The online count fills the placeholder of the x_people_online format string.
            holder.onlineText.setText(String.format(context.getString(R.string.x_people_online), item.getOnlineNum()));
            // The listener is set on every bind so that a reused row joins its current room.
            holder.itemView.setOnClickListener(v -> onRoomClick(item, v));
        }
    }

    @Override
    protected ViewHolder createItemViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_child_group_room, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the card's views once per inflated row; bindItem reads them through this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView onlineText;
        private ViewGroup tagsLayout;
        private ViewGroup headsLayout;
        private CircleImageView headImage;
        private ImageView groupBgImage;

        public ViewHolder(View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.headCIV);
            titleText = itemView.findViewById(R.id.roomTitleTV);
            onlineText = itemView.findViewById(R.id.onlineIV);
            tagsLayout = itemView.findViewById(R.id.tags);
            headsLayout = itemView.findViewById(R.id.heads);
            groupBgImage = itemView.findViewById(R.id.groupBg);
        }
    }
}
