/*
 * Shows coin exchange options in a RecyclerView. Each entry is drawn either as a plain RMB amount
 * or as a USD price with a coin count, depending on the item type given to the constructor. Every
 * row inflates the same layout. Tapping a row passes its entry and position to the listener set
 * through setOnItemClickListener, then the whole list is rebound.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChangeCoinDomain;

import java.util.ArrayList;
import java.util.List;

public class ChangeCoinAdapter extends RecyclerView.Adapter<ChangeCoinAdapter.CoinViewHolder> {

    private List<ChangeCoinDomain> coins = new ArrayList<ChangeCoinDomain>();
    private OnItemClickListener itemClickListener;
    /**
     * Item-type value that selects the RMB rendering; any other itemType passed to the constructor
     * selects the USD rendering.
     */
    public static int rmbType = 1;

    private int itemType = 1,selectedPosition;
    private Activity activity;

    /**
     * The list is stored by reference, so getItemCount and binding see whatever the caller later
     * puts in it.
     */
    public ChangeCoinAdapter(Activity activity, List<ChangeCoinDomain> coins, int itemType) {
        this.activity = activity;
        this.coins = coins;
        this.itemType = itemType;
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    @Override
    public void onBindViewHolder(final CoinViewHolder holder, final int position) {
        // A null entry is skipped, leaving the row's views and click listener as they were last
        // bound.
        final ChangeCoinDomain domain = coins.get(position);
        if (domain != null) {
            if (itemType == rmbType) {
                // Concatenating with "" turns the RMB value into text, e.g. 6 becomes "6".
                holder.coinText.setText(domain.getRmb()+"");
                holder.usdText.setVisibility(View.GONE);
            } else {
                // USD rendering: a USD value of 0.99 shows as "USD  0.99", and the coin count goes
                // into the second text view, which is made visible again because a recycled holder
                // may have had it hidden by an RMB row.
                holder.coinText.setText("USD  "+domain.getUsd());
                holder.usdText.setVisibility(View.VISIBLE);
                holder.usdText.setText(domain.getCoin()+"");
            }

            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a listener is registered. The listener gets the
                    // layout position read at click time, while selectedPosition keeps the
                    // position captured when the row was bound.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(domain, holder.getLayoutPosition());
                        selectedPosition = position;
                        // Rebinds every row after the click has been reported.
                        notifyDataSetChanged();
                    }
                }
            });

        }

    }



    @Override
    public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(activity).inflate(R.layout.change_diamond_item, parent, false);
        CoinViewHolder viewHolder = new CoinViewHolder(root);
        return viewHolder;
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
        void onItemClick(ChangeCoinDomain domain, int position);
    }

    public class CoinViewHolder extends RecyclerView.ViewHolder {
        private View layoutView;
        private TextView coinText;
        private TextView usdText;


        /**
         * The three views are looked up by id in change_diamond_item; if an id is absent from that
         * layout the field stays null and binding throws.
         */
        public CoinViewHolder(View itemView) {
            super(itemView);
            layoutView = itemView.findViewById(R.id.layout_view);
            coinText = itemView.findViewById(R.id.tv_coin);
            usdText =  itemView.findViewById(R.id.tv_coin_usd);

            ImageView cornerIcon = itemView.findViewById(R.id.rechange_corner_ioc);
        }
    }
}
