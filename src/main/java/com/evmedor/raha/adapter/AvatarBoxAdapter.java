/*
 * Binds a list of shop commodities into item cells that show the name, shell price, a VIP sale
 * gate and either a static headwear image (classify 1) or a mount preview with a play button
 * (classify 2). The `selectedPosition` field is shared between binding and the holder's click
 * handlers and decides which cell shows the corner icon. A cell click moves the selection and
 * posts two partial updates whose Boolean payload toggles only that icon. Choose, preview and
 * mount-play events go out through optional listeners set after construction. VIP checks compare
 * against the user snapshot read once in the constructor.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.widget.UserHeadWearView;

import java.util.List;

public class AvatarBoxAdapter extends RecyclerView.Adapter<AvatarBoxAdapter.AvatarBoxViewHolder> {
    private List<ShoppingCommodityDomain> commodities;
    private OnChooseItemListener chooseItemListener;
    private OnPreviewListener previewListener;
    private OnMountsPlayListener mountsPlayListener;

    private UserDomain currentUser;
    /**
     * -1 means nothing is selected, so no cell shows the corner icon until a cell or its preview
     * text is tapped.
     */
    private int selectedPosition = -1;

    public AvatarBoxAdapter(Context context, List<ShoppingCommodityDomain> commodities) {
        this.commodities = commodities;

        // Read once here and never refreshed, so VIP checks keep using this user.
        // `onBindViewHolder` dereferences it without a null check, so it must be non-null by the
        // first bind.
        currentUser = Sheng.getInstance().getCurrentUser();
    }

    @Override
    public AvatarBoxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avator_box, parent, false);
        return new AvatarBoxViewHolder(item);
    }

    @Override
    public void onBindViewHolder(AvatarBoxViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read and
        // cast to Boolean, matching the true/false values posted by the cell click handler.
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            Boolean isVisible = (Boolean) payloads.get(0);

            if(isVisible){
                holder.cornerIcon.setVisibility(View.VISIBLE);
            }else{
                holder.cornerIcon.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onBindViewHolder(AvatarBoxViewHolder holder, int position) {
        ShoppingCommodityDomain commodity = commodities.get(position);
        holder.nameText.setText(commodity.getCommodityName());

        if (commodity.getOriginalShellPrice() > 0 && commodity.getOriginalShellPrice() > commodity.getShellPrice()) {
            //金贝
            holder.curPriceText.setText(String.valueOf(commodity.getShellPrice()));
        } else {
            holder.curPriceText.setText(String.valueOf(commodity.getShellPrice()));
        }

        // Sets the icon from `selectedPosition` on every full bind, so a recycled holder never
        // keeps the icon from the row it showed before.
        if(selectedPosition == position){
            holder.cornerIcon.setVisibility(View.VISIBLE);
        }else{
            holder.cornerIcon.setVisibility(View.INVISIBLE);
        }

        long commodityVip = commodity.getVip();
        long vipIsValue = currentUser.getVipIsValid();
        long vip = currentUser.getVip();

        // Gate example: commodity vip 3 and user vipIsValid 1 with vip 2 gives 2 < 3, so the
        // background is hidden and the text reads vipName + " 开售". A commodity vip of 0 or 1
        // always shows the background.
        if (commodityVip > 1 && (vipIsValue != 1 || vip < commodityVip)) {
            holder.background.setVisibility(View.GONE);
            holder.diyPriceText.setText(commodity.getVipName() + " " + "开售");
        } else {
            holder.background.setVisibility(View.VISIBLE);
        }

        String previewUrl = commodity.getPreviewUrl();
        // Only classify 1 and 2 touch the headwear, preview text and play button; any other value
        // leaves these views as the holder last had them.
        int classify = commodity.getClassify();
        //头像框
        if (1 == classify) {
            holder.headWear.loadHeadWear(commodity.getStaticUrl(), 100, 100);
            holder.previewText.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
        } //萌宠坐骑
        else if (2 == classify) {
            holder.headWear.loadHeadWear(previewUrl, 100, 100);
            holder.previewText.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind and reports the position captured at this
            // bind, not the holder's current layout position.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mountsPlayListener != null) {
                        mountsPlayListener.onMountsPlay(commodity, position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so no bind runs against it.
        return commodities == null ? 0 : commodities.size();
    }

    public void setChooseItemListener(OnChooseItemListener listener) {
        this.chooseItemListener = listener;
    }

    public void setMountsPlayListener(OnMountsPlayListener mountsPlayListener) {
        this.mountsPlayListener = mountsPlayListener;
    }

    public void setPreviewListener(OnPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public interface OnChooseItemListener {
        void onChooseItem(ShoppingCommodityDomain opItem, int position);
    }

    public interface OnPreviewListener {
        void onPreview(ShoppingCommodityDomain opItem, int position);
    }

    public interface OnMountsPlayListener {
        void onMountsPlay(ShoppingCommodityDomain opItem, int position);
    }

    /**
     * An inner (non-static) class, so its click handlers read and write the adapter's
     * `selectedPosition`, `commodities` and listeners directly.
     */
    class AvatarBoxViewHolder extends RecyclerView.ViewHolder {
        LinearLayout boxLayout;
        FrameLayout topLayout;
        UserHeadWearView headWear;
        RelativeLayout bottomLayout;
        TextView nameText;
        TextView diyPriceText;
        TextView previewText;
        Button playButton;
        ImageView background;
        ImageView cornerIcon;
        TextView curPriceText;

        public AvatarBoxViewHolder(View itemView) {
            super(itemView);
            boxLayout = itemView.findViewById(R.id.ll_avatar_box_item_item);
            topLayout = itemView.findViewById(R.id.fl_avatar_box_item_top);
            headWear = itemView.findViewById(R.id.iv_avatar_box_item_box);
            bottomLayout = itemView.findViewById(R.id.ll_avatar_box_item_bottom);
            nameText = itemView.findViewById(R.id.tv_avatar_box_item_box_name);
            diyPriceText = itemView.findViewById(R.id.tv_avatar_box_item_diy_price);
            playButton = itemView.findViewById(R.id.iv_store_mounts_play);
            background = itemView.findViewById(R.id.iv_bk);
            curPriceText = itemView.findViewById(R.id.tv_cur);
            previewText = itemView.findViewById(R.id.tv_preview);
            cornerIcon = itemView.findViewById(R.id.shop_store_corner_ico);

            previewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the selection without notifying, so the corner icon does not move
                    // here. The range check guards the lookup because `getLayoutPosition` can be
                    // -1 while the layout is changing.
                    int position = getLayoutPosition();
                    selectedPosition = position;

                    if (previewListener != null && selectedPosition >= 0 && selectedPosition < getItemCount()) {
                        previewListener.onPreview(commodities.get(position), position);
                    }
                }
            });

            boxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    // Tapping the already selected cell returns early, so `onChooseItem` fires
                    // only when the selection changes.
                    if (position == selectedPosition) {
                        return;
                    } else {
                        // The old row gets false to hide its icon and the new row gets true to
                        // show it. Both go through the payload bind, so only the icon changes.
                        notifyItemChanged(selectedPosition, false);
                        selectedPosition = position;
                        notifyItemChanged(selectedPosition, true);
                    }

                    // Guards the lookup against a null list or a position past its end before
                    // notifying the listener.
                    if (chooseItemListener != null && commodities != null && position < commodities.size()) {
                        chooseItemListener.onChooseItem(commodities.get(position), position);
                    }
                }
            });

        }
    }
}
