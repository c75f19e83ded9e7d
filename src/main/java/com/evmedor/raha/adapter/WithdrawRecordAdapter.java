/*
 * Lists withdrawal records in a RecyclerView. Each row shows a fixed title, a payout description
 * chosen by the record's target type, the record time as a formatted date and the amount as a
 * negative figure. Taps go to an OnWithdrawItemClickListener set through setOnItemClickListener.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.AccountWithdrawModelDomain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.WithdrawViewHolder> {
    private List<AccountWithdrawModelDomain> records = new ArrayList<AccountWithdrawModelDomain>();
    private OnWithdrawItemClickListener itemClickListener;
    private Activity activity;

    public WithdrawRecordAdapter(Activity activity, List<AccountWithdrawModelDomain> withdrawRecords) {
        this.activity = activity;
        this.records = withdrawRecords;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(WithdrawViewHolder holder, int position) {
        AccountWithdrawModelDomain record = records.get(position);
        if(record != null) {
            String titleStr = "打赏收入提现";
            if(!TextUtils.isEmpty(titleStr)){
                holder.titleText.setText(titleStr);
            }
            String descStr = "";
            // Target type 0 shows the bank name with the card in brackets, type 1 shows the card
            // value followed by a fixed mask, and any other type leaves the description empty.
            int payType = record.getToType();
            if(payType == 0){ //银行卡
                descStr = "银行卡："+record.getBankName()+"("+record.getWithdrawCard()+")";
            }else if(1 == payType){
                descStr = "支付宝："+record.getWithdrawCard()+"****";
            }
            holder.descText.setText(descStr);
            // The record date is in epoch milliseconds and is formatted with the default time zone
            // and locale as year-month-day and hours:minutes:seconds in 24-hour form.
            long time = record.getDate();
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStr = format.format(date);
            holder.timeText.setText(timeStr);
            // The amount gets a leading minus and a currency suffix: a withdrawNum of 50 displays
            // as -50 followed by the suffix.
            holder.priceText.setText("-"+record.getWithdrawNum()+"元");

        }
    }

    @Override
    public WithdrawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_profit_record_play, parent, false);
        return new WithdrawViewHolder(view);
    }

    /**
     * The listener can be set or replaced at any time, because the holder's click handler reads
     * the field on each tap; with no listener, taps do nothing.
     */
    public void setOnItemClickListener(OnWithdrawItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnWithdrawItemClickListener {
        void onItemClick(AccountWithdrawModelDomain record, int position);
    }

    public class WithdrawViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView descText;
        private TextView timeText;
        private TextView priceText;

        public WithdrawViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            // The click listener is attached once per holder rather than on each bind. When
            // tapped, it reads getLayoutPosition and looks the record up in the current list, so
            // it reports the row's present record.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        int pos = getLayoutPosition();
                        itemClickListener.onItemClick(records.get(pos), pos);
                    }
                }
            });
        }
    }
}
