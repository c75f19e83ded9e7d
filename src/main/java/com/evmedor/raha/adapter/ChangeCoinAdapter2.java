/*
 * Shows ChangeCoinDomain entries in a RecyclerView, with two numbers per row, and marks one row as
 * chosen with a corner icon. Binding checks the shared selectedPosition to decide the icon. A tap
 * reports the entry to the CoinItemClickListener, moves selectedPosition to that row and rebinds
 * every row, so only the new row shows the icon.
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

/**
 * 金币兑换的适配器
 */

public class ChangeCoinAdapter2 extends RecyclerView.Adapter<ChangeCoinAdapter2.CoinHolder> {

    private Activity activity;
    private List<ChangeCoinDomain> coins = new ArrayList<>();
    public static int columnCount = 2; //列的个数
    /** The kind of list the diamond exchange asks for; every kind is drawn alike. */
    public static final int TYPE_DIAMOND = 1;
    private CoinItemClickListener itemClickListener;
    /**
     * Starts at -1, which matches no adapter position, so no corner icon shows until a row is
     * tapped.
     */
    private int  selectedPosition = -1 ;
    public ChangeCoinAdapter2(Activity activity, List<ChangeCoinDomain> coins, int col) {
        this.activity = activity;
        // Keeps the caller's list reference, so later changes to that list show after the next
        // notify call.
        this.coins = coins ;
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    @Override
    public void onBindViewHolder(final CoinHolder holder, final int position) {

        final ChangeCoinDomain item = coins.get(position);
        // A null entry returns before any view is touched, so a recycled holder keeps the texts
        // and click handler of the item it last showed.
        if(item == null){
            return;
        }
        //赋值金币
        holder.coinText.setText(""+item.getGoldCoin());
        holder.goldCoinText.setVisibility(View.VISIBLE);
        holder.goldCoinText.setText(""+item.getCoin());

        // INVISIBLE rather than GONE keeps the icon's space, so rows do not change size when the
        // selection moves.
        if(position == selectedPosition){
            holder.cornerIcon.setVisibility(View.VISIBLE);

        }else{
            holder.cornerIcon.setVisibility(View.INVISIBLE);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, holder.getLayoutPosition());

                    // The selection moves only when a listener is set. Example: row 2 is marked
                    // and row 0 is tapped, so selectedPosition becomes 0 and the full rebind hides
                    // the icon on row 2 and shows it on row 0.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }

            }

        });





    }

    @Override
    public CoinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row the RecyclerView's layout params and
        // leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.change_balance_item_new, parent, false);
        CoinHolder viewHolder = new CoinHolder(view);
        return viewHolder;

    }

    public class  CoinHolder extends RecyclerView.ViewHolder {
        private View itemLayout;
        private TextView  coinText;
        private TextView goldCoinText;
        private ImageView  cornerIcon;




         public CoinHolder(View view){

            super(view);


            itemLayout = view.findViewById(R.id.layout_view);
            coinText = (TextView) view.findViewById(R.id.tv_coin);
            goldCoinText = (TextView) view.findViewById(R.id.tv_goldcoin);

            cornerIcon = (ImageView) view.findViewById(R.id.rechange_corner_ioc);


        }
    }

    public interface CoinItemClickListener{
        //点击每一个item回调
        void onItemClick(ChangeCoinDomain coin, int position);
    }

    public void setOnItemClickListener(CoinItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
