/*
 * Shows a list of room broadcast entries in a RecyclerView, optionally with a leading header cell
 * that reports a "more" tap instead of a room. Every row inflates the same layout, and
 * onBindViewHolder switches between the header and room sub-layouts only by changing their
 * visibility. Room rows load the profile image into two views and show the room title. All rows
 * cycle through six background drawables by adapter position. Taps go to OnRoomClickListener: the
 * header calls onMoreClick, and room rows call onRoomClick with their entry.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.SSUserRoomBroadcastDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.CircleImageView;

import java.util.ArrayList;

public class PrivateRoomAdapter extends RecyclerView.Adapter<PrivateRoomAdapter.ViewHolder> {

    /**
     * The constructor stores this list reference as given, and it is read again when rows are
     * clicked. Room i sits at adapter position i, or at i + 1 when hasHeader is set.
     */
    private ArrayList<SSUserRoomBroadcastDomain> rooms;

    /**
     * These six drawables are picked by adapter position modulo six, so position 7 uses the second
     * one.
     */
    private int[] itemBackgrounds = new int[]{R.drawable.bg_private_item_first, R.drawable.bg_private__item_two, R.drawable.bg_private_item_three, R.drawable.bg_private_item_four, R.drawable.bg_private_item_five, R.drawable.bg_private_item_six};

    /**
     * When true, adapter position 0 is the "more" cell and every room moves down one position.
     */
    private boolean hasHeader;

    private Context context;

    private OnRoomClickListener listener;

    /**
     * onRoomClick receives the tapped entry, while onMoreClick fires only from the header cell.
     */
    public interface OnRoomClickListener {
        void onRoomClick(SSUserRoomBroadcastDomain room);

        void onMoreClick();
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so 4 rooms give 5 rows, but a null list gives 0 and no header
        // is shown.
        if (hasHeader) {
            return rooms != null ? rooms.size() + 1 : 0;
        } else {
            return rooms.size();
        }

    }

    public PrivateRoomAdapter(ArrayList<SSUserRoomBroadcastDomain> rooms,Context context,boolean hasHeader,OnRoomClickListener listener) {
        this.rooms = rooms;
        this.context = context;
        this.hasHeader = hasHeader;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each branch sets the visibility of the header layout, the room layout and the under
        // image, because a recycled holder may last have shown the other kind of row.
        if (hasHeader) {
            if (position == 0) {
                holder.firstItemLayout.setVisibility(View.VISIBLE);
                holder.commentLayout.setVisibility(View.GONE);
                holder.underImage.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreClick();
                        }
                    }
                });
            } else {
                // The room index is shifted down by one because the header takes position 0.
                final SSUserRoomBroadcastDomain bean = rooms.get(position - 1);
                holder.firstItemLayout.setVisibility(View.GONE);
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.underImage.setVisibility(View.VISIBLE);
                // The same profile path fills both the circular avatar and the under image, and
                // the default avatar drawable is shown if loading fails.
                ImageLoader.getInstance().loadErrorImage(context, bean.getProfilePath(), R.drawable.chat_avatar_default_ss, holder.avatarView);
                ImageLoader.getInstance().loadErrorImage(context, bean.getProfilePath(), R.drawable.chat_avatar_default_ss, holder.underImage);
                holder.titleView.setText(bean.getRoomTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The entry is looked up again with the position captured at bind
                            // time, not taken from the bound bean.
                            listener.onRoomClick(rooms.get(position-1));
                        }
                    }
                });
            }
            // This uses the adapter position, not the room index, so the header gets the first
            // background and the first room gets the second one; position 6 wraps back to index 0.
            if (position >= 0 && position < 6) {
                holder.backgroundView.setImageResource(itemBackgrounds[position]);
            } else if (position >= 6) {
                holder.backgroundView.setImageResource(itemBackgrounds[position % 6]);
            }
        } else {
            // Without a header, the adapter position is the room index itself.
            final SSUserRoomBroadcastDomain bean = rooms.get(position);
            holder.firstItemLayout.setVisibility(View.GONE);
            holder.commentLayout.setVisibility(View.VISIBLE);
            holder.underImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(context, bean.getProfilePath(), R.drawable.chat_avatar_default_ss, holder.avatarView);
            ImageLoader.getInstance().loadErrorImage(context, bean.getProfilePath(), R.drawable.chat_avatar_default_ss, holder.underImage);
            holder.titleView.setText(bean.getRoomTitle());
            if (position >= 0 && position < 6) {
                holder.backgroundView.setImageResource(itemBackgrounds[position]);
            } else if (position >= 6) {
                holder.backgroundView.setImageResource(itemBackgrounds[position % 6]);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRoomClick(rooms.get(position));
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single layout serves every row and viewType is ignored, since header and room cells
        // differ only in which sub-layouts are visible.
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_private_more_top_list_item, parent, false);
        return new ViewHolder(itemView);
    }


    /**
     * The sub-views are looked up once for each inflated row, so binding can set them without
     * searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private CircleImageView avatarView;

        private RelativeLayout firstItemLayout;

        private RelativeLayout commentLayout;

        private ImageView backgroundView;

        private ImageView underImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            FrameLayout frameLayout = itemView.findViewById(R.id.fl_privates_item);
            titleView = itemView.findViewById(R.id.tv_item_words);
            avatarView = itemView.findViewById(R.id.iv_private_user_head);
            firstItemLayout = itemView.findViewById(R.id.rl_item_first);
            commentLayout = itemView.findViewById(R.id.rl_item_comment);
            underImage = itemView.findViewById(R.id.iv_under_img);
            backgroundView = itemView.findViewById(R.id.iv_item_bg);
        }
    }


}
