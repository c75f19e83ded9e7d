/*
 * Lists gifts as RecyclerView rows with an icon, a name and a price, and tracks one selected gift.
 * Selection is held two ways. selectedView points at the highlighted row layout so the next click
 * can unhighlight it directly. selectedPosition lets onBindViewHolder restore the highlight on
 * whichever holder later shows that row. A click updates both and then reports the row to
 * OnItemClickListener, while clearSelection resets both without a rebind.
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
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

/**
 * 礼物adapter
 */
public class GiftAdapter2 extends RecyclerView.Adapter<GiftAdapter2.GiftViewHolder> {

    /**
     * The list is kept as passed, and getItemCount treats null as zero rows.
     */
    private List<GiftDomain> gifts;
    private OnItemClickListener itemClickListener;
    private View selectedView = null;
    /**
     * Position of the selected gift, kept so a recycled row shows the right state when bound.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public GiftAdapter2(Context context, List<GiftDomain> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        return gifts != null ? gifts.size() : 0;
    }

    private void onItemClicked(GiftViewHolder holder, View v) {
        // The layout position is read at click time, so it reflects the row's current place even
        // if the list changed after binding.
        int layoutPosition = holder.getLayoutPosition();
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        holder.itemLayout.setSelected(true);
        selectedView = holder.itemLayout;
        selectedPosition = layoutPosition;
        // No null check is needed here because this method is reached only through a click handler
        // attached while a listener was set.
        itemClickListener.onItemClick(holder.itemView, layoutPosition);// 利用ViewHolder接口回调，响应itemView的点击事件
    }

    /**
     * 清除选择的礼物
     */
    public void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = null;
        selectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        // The click handler is attached only if a listener exists at bind time, so
        // setOnItemClickListener has to be called before rows are bound for clicks to work.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClicked(holder, v)); // 利用ViewHolder监听器模型实现onItemClick事件的封装
        }
        GiftDomain gift = gifts.get(position);
        holder.itemView.setTag(gift.getGiftId()); // 这样便将gift和ViewHolder联系在一起，利用itemView作为媒介
        ImageLoader.getInstance().loadCircle(holder.itemView.getContext(), gift.getUrl(), R.drawable.circle_head_default, holder.icon);
        holder.nameView.setText(gift.getGiftName());
        holder.priceView.setText(String.valueOf(gift.getPrice()));
        // Setting the state on every bind clears any highlight a recycled holder may still carry
        // from another row.
        holder.itemLayout.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            // selectedView is re-pointed at the holder now showing the selected row, so the next
            // click unhighlights the visible view.
            selectedView = holder.itemLayout;
        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.item_gift, parent, false);// 利用onCreateViewHolder(ViewGroup, int)被回调以创建一个ViewHolder时，传递itemView给其构造函数；
        return new GiftViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameView;
        private TextView priceView;
        private LinearLayout itemLayout;

        public GiftViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_itemView);
            icon = (ImageView) view.findViewById(R.id.iv_giftIcon);
            nameView = (TextView) view.findViewById(R.id.tv_giftName);
            priceView = (TextView) view.findViewById(R.id.choose_gift_num);
        }
    }
}
