/*
 * Lists chat room background choices in a RecyclerView as cover images sized so that two fit
 * across the screen. A check icon marks the entry whose id matches the stored selection. The cell
 * width is computed once in the constructor and applied at every bind, and the same width in dp is
 * passed to COSClient to request a resized image. setSelectedPosition changes the marked entry and
 * rebinds all rows, and tapping a cell passes the entry and its position to the listener.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomBgDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomBgAdapter extends RecyclerView.Adapter<ChatRoomBgAdapter.ChatRoomBgViewHolder> {

    private List<ChatRoomBgDomain> backgrounds = new ArrayList<ChatRoomBgDomain>();
    private OnItemClickListener itemClickListener;
    /**
     * Compared against each entry's id, not its list index; starting at -1 means no entry is
     * marked until setSelectedPosition is called, unless an entry's id is -1.
     */
    private int selectedPosition = -1;
    private Activity activity;
    private int itemWidth;

    /**
     * Rebinds the whole list because the previously marked row must lose its icon as well as the
     * new one gaining it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public ChatRoomBgAdapter(Activity activity, List<ChatRoomBgDomain> backgrounds) {
        this.activity = activity;
        this.backgrounds = backgrounds;
        // Half of the screen width minus 45 dp: if dpToPx(45f) returns 135 on a 1080 px wide
        // screen, each cell is (1080 - 135) / 2 = 472 px.
        itemWidth = (MyUtils.getScreenWidth(activity) - MyUtils.dpToPx(45f))/2;
    }



    @Override
    public void onBindViewHolder(final ChatRoomBgViewHolder holder, int position) {
        final ChatRoomBgDomain domain = backgrounds.get(position);
        if (domain != null) {


            // The cast requires the image's parent to be a RelativeLayout; only the width is
            // replaced, and the height comes from the layout.
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) holder.smallImage.getLayoutParams();
            imageLayoutParams.width = itemWidth;
            holder.smallImage.setLayoutParams(imageLayoutParams);


            // The pixel width is converted back to dp for the image request, with the height fixed
            // at 185, so the fetched image matches the cell size. The image is then loaded with 0
            // as the error-image argument.
            String smallImageUrl = COSClient.pullSizeImagePath(activity, domain.getAndroidCover(), DensityUtils.px2dp(activity,itemWidth),185);
            ImageLoader.getInstance().loadErrorImage(activity,smallImageUrl,0, holder.smallImage);


            // The icon is set in both branches because a recycled holder may still show it from
            // another entry.
            if (domain.getId()==selectedPosition) {
                holder.chooseIcon.setVisibility(View.VISIBLE);
            } else {
                holder.chooseIcon.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored without a listener; the position is read when the tap
                    // happens, so it stays current after items move.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(domain, holder.getLayoutPosition());
                    }
                }
            });

        }



    }



    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    @Override
    public ChatRoomBgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(activity).inflate(R.layout.item_chatroom_bg_list, parent, false);
        ChatRoomBgViewHolder holder = new ChatRoomBgViewHolder(root);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 单击事件
         *
         * @param position
         */
        void onItemClick(ChatRoomBgDomain data, int position);
    }

    public class ChatRoomBgViewHolder extends RecyclerView.ViewHolder {
        private ImageView chooseIcon;
        private ImageView smallImage;

        public ChatRoomBgViewHolder(View itemView) {
            super(itemView);
            chooseIcon = itemView.findViewById(R.id.iv_choose);
            smallImage = itemView.findViewById(R.id.riv_small_img);
        }

    }
}
