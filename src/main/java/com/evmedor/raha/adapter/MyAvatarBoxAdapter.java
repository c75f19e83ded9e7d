/*
 * Binds a list of purchased commodities to rows inflated from item_my_avatar_box_buy. Each row
 * shows a 60x60 thumbnail, the commodity name, a fixed status text, the formatted buy date, and
 * either a renew button or a sold-out label. The list from the constructor is kept by reference.
 * Taps on the renew text are turned into a row index and commodity inside the view holder, then
 * passed to the OnBuyClickListener registered through setBuyClickListener.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import java.util.List;

public class MyAvatarBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ShoppingCommodityDomain> commodities;
    private Context context;
    private OnBuyClickListener buyListener;

    public MyAvatarBoxAdapter(Context context, List<ShoppingCommodityDomain> list) {
        this.context = context;
        this.commodities = list;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be built before its data arrives.
        return commodities == null ? 0 : commodities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ShoppingCommodityDomain domain = commodities.get(position);
        AvatarBoxViewHolder holder = (AvatarBoxViewHolder) viewHolder;
        // Holders are recycled, so both status views are reset here before the state check below
        // turns exactly one of them back on.
        holder.renewText.setText("购买");
        holder.renewText.setVisibility(View.INVISIBLE);
        holder.soldOutText.setVisibility(View.GONE);
        // 加载缩略图
        String avatarPath = domain.getPreviewUrl();
        // Commodities with classify 3 use the bubble preview URL when it is non-empty; in every
        // other case the plain preview URL is used.
        if ((3 == domain.getClassify()) && !TextUtils.isEmpty(domain.getAirBubbleUrlPreview())) {
            avatarPath = domain.getAirBubbleUrlPreview();
        }
        // Builds a 60x60 sized image path from the chosen URL before loading it.
        String pullImagePath = COSClient.pullSizeImagePath(context, avatarPath, 60, 60);
        ImageLoader.getInstance().loadErrorImage(context, pullImagePath, 0, holder.avatarImage);
        holder.itemName.setText(domain.getCommodityName());
        // Every row shows the same fixed validity text; nothing from the commodity feeds it.
        holder.dayText.setText("已过期");
        // region 显示购买时间
        holder.buyTimeText.setText(MyUtils.formatDate(domain.getBuyDate()));
        // Commodity state 1 shows the renew button; any other state shows the sold-out label
        // instead.
        if (1 == domain.getCommodityState()) {
            holder.renewText.setVisibility(View.VISIBLE);
        } else {
            holder.soldOutText.setVisibility(View.VISIBLE);
        }
        // endregion
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_avatar_box_buy, viewGroup, false);
        AvatarBoxViewHolder viewHolder = new AvatarBoxViewHolder(inflate);
        return viewHolder;
    }

    /**
     * The listener is read at click time, so it can be set or replaced after rows are already
     * bound.
     */
    public void setBuyClickListener(OnBuyClickListener listener) {
        this.buyListener = listener;
    }

    class AvatarBoxViewHolder extends RecyclerView.ViewHolder {

        /**
         * 头像
         */
        ImageView avatarImage;
        /**
         * 头像名称
         */
        TextView itemName;
        /**
         * 有效期
         */
        TextView dayText;
        /**
         * 购买时间
         */
        TextView buyTimeText;
        /**
         * 续费
         */
        TextView renewText;
        /**
         * 佩戴
         */
        TextView wearText;
        /**
         * 已售罄
         */
        TextView soldOutText;

        public AvatarBoxViewHolder(View inflate) {
            super(inflate);
            avatarImage = inflate.findViewById(R.id.iv_my_avatar_box_item_avatar);
            itemName = inflate.findViewById(R.id.tv_my_avatar_box_item_name);
            dayText = inflate.findViewById(R.id.tv_my_avatar_box_item_time_day);
            buyTimeText = inflate.findViewById(R.id.tv_my_avatar_box_item_buy_time);
            renewText = inflate.findViewById(R.id.tv_my_avatar_box_item_renew);
            wearText = inflate.findViewById(R.id.tv_my_avatar_box_item_wear);
            soldOutText = inflate.findViewById(R.id.tv_my_avatar_box_item_sold_out);
            // 续费
            renewText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens. The check skips the callback when
                    // no listener is set or the list has shrunk since layout.
                    int index = getLayoutPosition();
                    if (buyListener != null && commodities != null && index < commodities.size()) {
                        ShoppingCommodityDomain domain = MyAvatarBoxAdapter.this.commodities.get(index);
                        buyListener.onBuyClick(index, domain);
                    }
                }
            });
            // The wear button is hidden in every row and never shown again by this adapter.
            wearText.setVisibility(View.INVISIBLE);
        }
    }


    public interface OnBuyClickListener {
        void onBuyClick(int position, ShoppingCommodityDomain domain);
    }
}
