/*
 * Renders system messages in four row layouts chosen from each message's flag. Taps go either to
 * other screens or to a single OnDeleteClickListener supplied by the owner. getItemViewType maps
 * the flag to a view type, onCreateViewHolder inflates the matching layout for that type, and
 * onBindViewHolder picks its branch by the holder class it receives, so the three must stay in
 * step. Jump rows start activities directly from the message's flag and work id. H5 rows pass the
 * message URL to the listener, and the icons on plain and jump rows report taps to it. A publish
 * date of 0 leaves the time empty.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaActivitiesDetailActivity;
import com.evmedor.raha.activity.RaStoreActivity;
import com.evmedor.raha.activity.RahaDynamicDetailActivity;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * system message adapter
 */
public class SystemMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so changes the owner makes to this list appear in the rows
     * once the adapter is notified.
     */
    private List<SystemMessageDomain> messages;
    /**
     * A single listener shared by the icons of plain and jump rows and by taps on H5 content.
     * Every caller checks it for null, so it may stay unset.
     */
    private OnDeleteClickListener listener;


    public SystemMessageAdapter2(Context context, List<SystemMessageDomain> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the default type 0, which onCreateViewHolder
        // treats as a plain message.
        if (position > -1 && position < getItemCount()) {
            SystemMessageDomain domain = messages.get(position);
            int viewType = domain.getFlag();
            int type;
            // Flag to view type: flag 1 and unknown flags give 1 (plain), flags 2, 4 and 6 give 3
            // (jump), flag 3 gives 2 (H5) and flag 9 gives 4 (reward). For example, a flag 6
            // message uses the jump layout and, when tapped, opens the activities detail screen.
            switch (viewType) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 3;
                    break;
                case 3:
                    type = 2;
                    break;
                case 9:
                    type = 4;
                    break;
                case 4:
                    type = 3;
                    break;
                case 6:
                    type = 3;
                    break;
                default:
                    type = 1;
                    break;
            }
            return type;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SystemMessageDomain domain = messages.get(position);
        // The branch follows the holder class that onCreateViewHolder built for this position's
        // type, not the flag itself.
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder viewHolder = (MessageViewHolder)holder;
            viewHolder.content.setText(domain.getContent());

            final long timeInMillis = domain.getPublishDate();
            // A publish time of 0 means none is known, so the text is cleared; without this, a
            // recycled row would keep the previous message's time.
            if (0 == timeInMillis) {
                viewHolder.time.setText("");
            } else {
                viewHolder.time.setText(MyUtils.formatRelativeTime(timeInMillis));
            }

        } else if (holder instanceof JumpViewHolder) {
            JumpViewHolder viewHolder = (JumpViewHolder)holder;
            viewHolder.content.setText(domain.getContent());

            final long timeInMillis = domain.getPublishDate();
            if (0 == timeInMillis) {
                viewHolder.time.setText("");
            } else {
                // Jump rows show only the month and day, two digits each, in the device's default
                // locale and time zone.
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd");
                viewHolder.time.setText(mSimpleDateFormat.format(timeInMillis));
            }

            // The listener is attached on every bind because it captures this row's message; a
            // recycled holder gets a new listener for its new message.
            viewHolder.messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 2 calls RaStoreActivity.start with 0. Flag 4 opens the dynamic detail
                    // screen with the work id as the "work_id" extra, and flag 6 opens the
                    // activities detail screen. For flags 4 and 6, a work id of 0 or less does
                    // nothing.
                    if(domain.getFlag() == 2) {
                        RaStoreActivity.start(context, 0);
                    }else if(domain.getFlag() == 4){
                        if(domain.getWorkId() > 0){
                            Intent intent=new Intent(context, RahaDynamicDetailActivity.class);
                            intent.putExtra("work_id",domain.getWorkId());
                            context.startActivity(intent);
                        }
                    }else if (domain.getFlag() == 6){
                        if(domain.getWorkId() > 0){
                            RaActivitiesDetailActivity.start(context, domain.getWorkId());
                        }
                    }
                }
            });

        } else if (holder instanceof H5ViewHolder) {
            H5ViewHolder viewHolder = (H5ViewHolder)holder;
            final long timeInMillis = domain.getPublishDate();
            // Here a missing time hides the view altogether rather than leaving an empty text.
            if (0 == timeInMillis) {
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.time.setText("");
            } else {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.time.setText(MyUtils.formatRelativeTime(timeInMillis));
            }

            // Without a URL, the divider and read-more label are hidden and the content area is
            // disabled, so taps on it do not reach the click handler set in H5ViewHolder.
            if (StringUtils2.isEmpty(domain.getUrl())) {
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.readMore.setVisibility(View.GONE);
                viewHolder.contentLayout.setEnabled(false);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.readMore.setVisibility(View.VISIBLE);
                viewHolder.contentLayout.setEnabled(true);
            }

            viewHolder.title.setText(domain.getTitle());
            viewHolder.content.setText(domain.getContent());
            // Loads the cover at 330 by 130 with 0 as the fallback resource.
            ImageLoader.getInstance().loadCosImage(context, 330, 130, 0, viewHolder.cover, domain.getImage());
        } else if (holder instanceof AvatarViewHolder) {
            AvatarViewHolder viewHolder = (AvatarViewHolder)holder;
            viewHolder.content.setText(domain.getContent());

            final long timeInMillis = domain.getPublishDate();
            if (0 == timeInMillis) {
                viewHolder.time.setText("");
            } else {
                viewHolder.time.setText(MyUtils.formatRelativeTime(timeInMillis));
            }
            // Avatar rows load a 55 by 55 image with the default head drawable as fallback.
            ImageLoader.getInstance().loadCosImage(context, 55, 55,
                    R.drawable.default_head_img, viewHolder.avatar, domain.getImage());
        } else if (holder instanceof RewardViewHolder){
            RewardViewHolder viewHolder = (RewardViewHolder)holder;
            ImageLoader.getInstance().loadCosImage(context, 40, 40,
                    R.drawable.default_head_img, viewHolder.icon, domain.getImage());
            final long timeInMillis = domain.getPublishDate();
            if (0 == timeInMillis) {
                viewHolder.time.setText("");
            } else {
                viewHolder.time.setText(MyUtils.formatRelativeTime(timeInMillis));
            }
            viewHolder.content.setText(domain.getContent());
            // The reward row's button label comes from the message title.
            viewHolder.button.setText(domain.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must mirror getItemViewType: type 2 is H5, 3 is jump and 4 is reward, and anything else,
        // including 1 and the fallback type 0, is a plain message.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 2:
                holder = new H5ViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_system_message_h5, parent, false));
                break;
            case 3:
                holder = new JumpViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_system_message_jump, parent, false));
                break;
            case 4:
                holder = new RewardViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_system_message_reward, parent, false));
                break;
            default:
                holder = new MessageViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.item_system_message_new, parent, false));
                break;
        }
        return holder;
    }
    /**
     * The callbacks carry no position: onDeleteClick only reports that an icon was tapped, and
     * onItemClick receives the URL of the tapped H5 message.
     */
    public static interface OnDeleteClickListener {
        void onDeleteClick();
        void onItemClick(String url);
    }

    class H5ViewHolder extends RecyclerView.ViewHolder {

        private View contentLayout;
        private ImageView cover;

        TextView title;
        TextView time;
        ImageView icon;
        TextView content;
        TextView readMore;
        View divider;

        H5ViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            cover = itemView.findViewById(R.id.iv_conver);
            title = itemView.findViewById(R.id.tv_system_message_item_title);
            time = itemView.findViewById(R.id.tv_system_message_item_time);
            icon = itemView.findViewById(R.id.iv_system);
            content = itemView.findViewById(R.id.tv_system_message_item_content);
            readMore = itemView.findViewById(R.id.tv_read_more);
            divider = itemView.findViewById(R.id.view_line);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked against the list size before use, because a row that
                    // is being removed or is not yet laid out can report a position outside the
                    // list.
                    int itemPosition = getLayoutPosition();
                    if (null != listener) {
                        if (itemPosition < 0 || itemPosition >= getItemCount()) return;
                        listener.onItemClick(messages.get(itemPosition).getUrl());
                    }
                }
            });

        }
    }

    class JumpViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView time;
        ImageView icon;
        TextView content;
        LinearLayout messageLayout;

        public JumpViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_system_message_item_title);
            content = v.findViewById(R.id.tv_system_message_item_content);
            time = v.findViewById(R.id.tv_system_message_item_time);
            messageLayout = v.findViewById(R.id.ll_message);
            icon = v.findViewById(R.id.iv_system);
            // Tapping the icon only notifies the listener; the adapter removes nothing itself.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onDeleteClick();
                    }
                }
            });
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView time;
        ImageView icon;
        TextView content;

        public MessageViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_system_message_item_title);
            content = v.findViewById(R.id.tv_system_message_item_content);
            time = v.findViewById(R.id.tv_system_message_item_time);
            icon = v.findViewById(R.id.iv_system);
            LinearLayout messageLayout = (LinearLayout) v.findViewWithTag(R.id.ll_message);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onDeleteClick();
                    }
                }
            });
        }
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView content;
        ImageView avatar;

        protected AvatarViewHolder() {
            super(null);
        }
    }

    class RewardViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView time;
        TextView content;
        TextView button;

        RewardViewHolder(View itemView) {
            super(itemView);
            View contentLayout = itemView.findViewById(R.id.ll_content);
            icon = itemView.findViewById(R.id.civ_avataor);
            time = itemView.findViewById(R.id.tv_system_message_item_time);
            content = itemView.findViewById(R.id.tv_system_message_item_content);
            button = itemView.findViewById(R.id.tv_button);

        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off the icon and H5 callbacks, since each
     * checks for null first.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }
}
