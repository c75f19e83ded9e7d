/*
 * Lists withdrawal records for order income, each row showing a fixed title, the payout
 * destination, the time and the amount as a negative sum in yuan. Each holder attaches its row
 * click listener once in its constructor. That listener reads both the listener field and the
 * position at click time, so setOnItemClickListener works before or after rows are created.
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

/**
 * 收益记录-》订单收入
 */
public class WithdrawRecordAdapter2 extends RecyclerView.Adapter<WithdrawRecordAdapter2.RecordViewHolder> {
    private Activity activity;
    /**
     * Replaced by the constructor argument, which must be non-null since getItemCount reads its
     * size.
     */
    private List<AccountWithdrawModelDomain> records = new ArrayList<>();
    //  listener
    private OnItemClickListener itemClickListener;

    public WithdrawRecordAdapter2(Activity activity, List<AccountWithdrawModelDomain> records) {
        this.activity = activity;
        this.records = records;
    }


    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        AccountWithdrawModelDomain domain = records.get(position);
        if (null != domain) {
            if (!TextUtils.isEmpty("订单收入提现")) {
                holder.titleText.setText("订单收入提现");
            }
            // The destination text depends on toType. A value of 0 gives the bank name with the
            // card in parentheses, 1 gives the card field followed by "****", and any other value
            // leaves the line empty.
            String text = "";
            if (domain.getToType() == 0) {
                text = "银行卡："+domain.getBankName()+"("+domain.getWithdrawCard()+")";
            } else if (1 == domain.getToType()) {
                text = "支付宝："+domain.getWithdrawCard()+"****";
            }
            holder.descText.setText(text);
                // getDate is taken as milliseconds since the epoch and formatted as yyyy-MM-dd
                // HH:mm:ss in the device's default time zone.
                Date date = new Date(domain.getDate());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    holder.timeText.setText(format.format(date));
                // The amount is prefixed with a minus sign and suffixed with 元; a withdrawNum of
                // 50 shows as "-50元".
                holder.priceText.setText("-"+domain.getWithdrawNum()+"元");
        }
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_profit_record_order,parent,false);
        return new RecordViewHolder(view);
    }

    /**
     * ViewHolder
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView descText;
        private TextView timeText;
        private TextView priceText;

        public RecordViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_name_message_item);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position is read at click time so a recycled holder reports the
                        // record it currently shows.
                        int position = getLayoutPosition();
                        itemClickListener.onItemClick(records.get(position), position);
                    }
                }
            });
        }
    }

    /**
     * 设置条目点击
     */
    public void setOnItemClickListener(OnItemClickListener listner) {
        this.itemClickListener = listner;
    }

    public interface OnItemClickListener {
        void onItemClick(AccountWithdrawModelDomain info, int position);
    }
}
