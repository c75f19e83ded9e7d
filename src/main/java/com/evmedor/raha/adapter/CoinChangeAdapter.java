/*
 * Shows a list of coin packages in a RecyclerView and keeps one row highlighted. Each bind does
 * three things: it fills the price and coin texts according to itemType, it paints the row with
 * the selected or normal background and text colours by comparing its position with
 * selectedPosition, and it sets a click handler. A click reports the coin and its layout position
 * to the listener. It then moves selectedPosition to that row and redraws every row, so the
 * highlight follows the tap.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChangeCoinDomain;

import java.util.List;

public class CoinChangeAdapter extends RecyclerView.Adapter<CoinChangeAdapter.CoinViewHolder> {
    private List<ChangeCoinDomain> coinList;
    private OnItemClickListener itemClickListener;
    private Activity activity;
    /**
     * Index of the highlighted row; onBindViewHolder compares each position with it, and a row
     * click overwrites it.
     */
    private int selectedPosition;
    public static int TYPE_FIXED = 1;
    public static int TYPE_DISCOUNT = 2;
    /**
     * Chooses the text layout in onBindViewHolder: TYPE_FIXED shows one combined price line, and
     * any other value shows the ratio-based price plus a separate coin count.
     */
    private int itemType;
    public interface OnItemClickListener {
        void onItemClick(ChangeCoinDomain coin, int position);
    }

    @Override
    public int getItemCount() {
        return coinList.size();
    }

    @Override
    public void onBindViewHolder(final CoinViewHolder holder, final int position) {
        final ChangeCoinDomain coin = coinList.get(position);
        if (coin != null) {
            if (this.itemType == TYPE_FIXED) {
                holder.priceText.setText(coin.getRmb() + "元\n" + coin.getRmb() + "K币");
                // The fixed layout puts everything in priceText, so the second view is hidden; the
                // other branch makes it visible again, which matters because holders are recycled.
                holder.coinText.setVisibility(View.GONE);
            } else {
                // A ratio below 1 is shown as a discount. With rmb 10 and ratio 0.8, priceValue is
                // 8.0 and discount is 80, so the text reads 8.0 with the currency suffix and 80 in
                // brackets. The int cast truncates any fraction of the percentage.
                if (coin.getRatio() < 1) {
                    double priceValue = coin.getRmb() * coin.getRatio();
                    int discount = (int) (coin.getRatio() * 100);
                    holder.priceText.setText(priceValue + "元" + "(" + discount + "折" + ")");
                } else {
                    holder.priceText.setText(coin.getRmb() + "元");
                }
                holder.coinText.setVisibility(View.VISIBLE);
                holder.coinText.setText(coin.getCoin() + "个");
            }
            if(position == selectedPosition){
                holder.rootView.setBackgroundResource(R.drawable.coin_change_type_select);
                holder.coinText.setTextColor(Color.parseColor("#ffffff"));
                holder.priceText.setTextColor(Color.parseColor("#ffffff"));
            }else{
                holder.rootView.setBackgroundResource(R.drawable.coin_change_type);
                holder.coinText.setTextColor(Color.parseColor("#3a3a3a"));
                holder.priceText.setTextColor(Color.parseColor("#303030"));
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(coin, holder.getLayoutPosition());
                        // The selection moves only when a listener is set, and
                        // notifyDataSetChanged rebinds every row so the previous highlight is
                        // cleared.
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.change_coin_item, parent, false);
        return new CoinViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class CoinViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView priceText;
        private TextView coinText;

        public CoinViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.layout_view);
            priceText = (TextView) itemView.findViewById(R.id.tv_coin);
            coinText = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
