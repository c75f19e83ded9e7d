/*
 * Shows roulette chip amounts as a RecyclerView list with one chip highlighted. The highlight
 * follows selectedPosition: setSelectedPosition stores a new index and rebinds every row, and
 * onBindViewHolder marks only the row at that index as selected. A row click does not move the
 * highlight by itself. It reports the row's bound position to OnItemCheckListener, so the
 * highlight moves only if the listener then calls setSelectedPosition.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.RouletteChipBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筹码
 */
public class ChipListAdapter extends RecyclerView.Adapter<ChipListAdapter.ChipViewHolder> {

    private List<RouletteChipBean.SsGameChipModelBean> chips = new ArrayList<>();
    /**
     * Starts at 0, so the first chip shows as selected before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;
    private OnItemCheckListener checkListener = null;
    private Context context;

    public ChipListAdapter(Context context, List<RouletteChipBean.SsGameChipModelBean> list) {
        this.context = context;
        // The given list is kept by reference, so later changes to it show up after the next
        // notify call.
        this.chips = list;
    }

    /**
     * 设置选中的item
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            // 如果再次选中原有的item，则什么都不做
            return;
        }
        selectedPosition = position;
        // Every row is rebound, not just the old and new ones, because the previous index has
        // already been overwritten above.
        notifyDataSetChanged();
    }

    /**
     * 获取选中的item位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return chips.size();
    }

    @Override
    public void onBindViewHolder(final ChipViewHolder holder, int position) {
        RouletteChipBean.SsGameChipModelBean bean = chips.get(position);
        // The position is stored on the view so the click handler below reports the index from
        // this holder's latest bind.
        holder.itemView.setTag(position);
        if (bean != null) {
            // A null bean leaves whatever text a recycled view already showed.
            holder.payView.setText(bean.getCoin() + "");
        }
        if (position == selectedPosition) {
            holder.bgLayout.setSelected(true);
        } else {
            holder.bgLayout.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onItemChecked(holder.itemView, (Integer) holder.itemView.getTag());
                }
            }
        });
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_chip_list, parent, false);// 利用onCreateViewHolder(ViewGroup, int)被回调以创建一个ViewHolder时，传递itemView给其构造函数；
        return new ChipViewHolder(view);
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    public interface OnItemCheckListener {
        void onItemChecked(View view, int position);
    }

    public class ChipViewHolder extends RecyclerView.ViewHolder {

        private TextView payView;
        private LinearLayout bgLayout;

        public ChipViewHolder(View view) {
            super(view);
            payView = (TextView) view.findViewById(R.id.tv_pay);
            bgLayout = (LinearLayout) view.findViewById(R.id.fl_bg);
        }
    }
}
