/*
 * Shows the user's purchased shop items as a list. Each row has a sized preview image, the item
 * name, the total purchased days, the days left until expiry and a highlight when the item is
 * worn. Binding records the worn item's position in selectedPosition. Tapping a row sets a lock,
 * shows a loading dialog and hands the item to the RenewClickListener. Further taps stay ignored
 * until setLocked(false) is called from outside.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

/**
 * describe: 我的商店
 */

public class ShoppingMineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ShoppingCommodityDomain> commodities;
    /**
     * -1 means no worn item has been bound yet; onBindViewHolder overwrites it with the position
     * of any item whose wear state is 1.
     */
    private int selectedPosition = -1;
    /**
     * Set by the row click handler and cleared only through setLocked, so at most one renew
     * callback fires per unlock.
     */
    private boolean locked = false;

    public ShoppingMineAdapter(Context context, List<ShoppingCommodityDomain> commodities) {
        this.context = context;
        this.commodities = commodities;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return commodities == null ? 0 : commodities.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface ChooseItemListener { }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShoppingCommodityDomain domain = commodities.get(position);
        CommodityViewHolder viewHolder = (CommodityViewHolder)holder;
        String previewUrl = domain.getPreviewUrl();
        // Requests a 60 by 60 variant of the preview through COSClient and passes 0 as the error
        // image resource.
        String sizedPreviewUrl = COSClient.pullSizeImagePath(context, previewUrl, 60, 60);
        ImageLoader.getInstance().loadErrorImage(context, sizedPreviewUrl, 0, viewHolder.avatar);

        viewHolder.name.setText(domain.getCommodityName());
        long toDay = domain.getExpireDate();
        long buyDay = domain.getBuyDate();
        // Purchased span in whole days. Integer division truncates, so 216,000,000 ms (two and a
        // half days) shows 2.
        long lineTimes = toDay - buyDay;
        if(0<=lineTimes){
            int day = (int) (lineTimes / (1000*60*60*24));
            viewHolder.buyTime.setText(""+day);
        }

        // A worn item (state 1) gets the selected background and the corner icon, and its position
        // becomes selectedPosition. If several items are worn, the one bound most recently wins.
        if (commodities.get(position).getWearState() == 1){
            selectedPosition = position;
            viewHolder.itemLayout.setBackgroundResource(R.drawable.ll_mine_item_selected);
            viewHolder.cornerIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.ll_avatar_box_item_selected);
            viewHolder.cornerIcon.setVisibility(View.INVISIBLE);
        }

        long currentTime = System.currentTimeMillis();
        // Days left from now, truncated the same way; an item that has already expired shows 0
        // instead of a negative count.
        long dayTimes = domain.getExpireDate() - currentTime;
        if(0<=dayTimes){
            int day = (int) (dayTimes / (1000*60*60*24));
            viewHolder.dayCount.setText(""+day);
        } else {
            viewHolder.dayCount.setText("0");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_store_mine_buy,
                parent, false);
        holder = new CommodityViewHolder(v);
        return holder;
    }

    class CommodityViewHolder extends RecyclerView.ViewHolder{

        LinearLayout itemLayout;
        ImageView avatar;
        TextView name;
        TextView dayCount;
        TextView buyTime;
        ImageView cornerIcon;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_linearLayout);
            avatar = itemView.findViewById(R.id.iv_my_avatar_box_item_avatar);
            name = itemView.findViewById(R.id.tv_my_avatar_box_item_name);
            dayCount = itemView.findViewById(R.id.tv_my_avatar_box_item_time_day);
            buyTime = itemView.findViewById(R.id.tv_my_avatar_box_item_buy_time);
            cornerIcon = itemView.findViewById(R.id.corner_ico);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while an earlier request holds the lock. The flag is set before
                    // the dialog opens, so a quick second tap returns here.
                    if (locked) { return; }
                    locked = true;
                    DialogHelper.showLoading(context, context.getString(R.string.loading_text));
                    // getLayoutPosition gives the row's current place. The size check stops the
                    // list from being indexed past its end.
                    int position = getLayoutPosition();
                    if (null != renewListener && null != commodities) {
                        if (position < commodities.size()) {
                            final ShoppingCommodityDomain domain = commodities.get(position);
                            renewListener.onRenewClick(position, domain);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped item together with its adapter position.
     */
    public static interface RenewClickListener {
        void onRenewClick(int position, ShoppingCommodityDomain domain);
    }

    private RenewClickListener renewListener;

    public void setChooseItemListener(ChooseItemListener listener) {
    }

    public void setRenewClickListener(RenewClickListener listener) {
        this.renewListener = listener;
    }

}
