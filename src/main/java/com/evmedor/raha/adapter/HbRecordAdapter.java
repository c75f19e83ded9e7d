/*
 * Binds HBRecordRobDomain records into rows that show avatar, nickname, receive time, received
 * coin amount and a best-luck marker. Rows are inflated from item_hb_detail_list. Taps on an
 * avatar go to the OnHeadClickListener set through setOnHeadClickListener, together with the
 * record and the holder's layout position.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.HBRecordRobDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class HbRecordAdapter extends RecyclerView.Adapter<HbRecordAdapter.RecordViewHolder> {
    private List<HBRecordRobDomain> records = new ArrayList<>();
    private Activity activity;
    private OnHeadClickListener headClickListener;

    public HbRecordAdapter(Activity context, List<HBRecordRobDomain> records) {
        this.activity = context;
        // The list is kept by reference; getItemCount treats a null list as empty.
        this.records = records;
    }
    public void setOnItemClickListener(OnHeadClickListener listener){

    }

    @Override
    public void onBindViewHolder(@NotNull RecordViewHolder viewHolder, int i) {
        final HBRecordRobDomain record = records.get(i);
        if (record!=null) {
            // Requests a 50 by 50 avatar path and passes chat_avatar_default_ss as the error
            // image.
            String url = COSClient.pullSizeImagePath(activity, record.getProfilePath(), 50, 50);
            ImageLoader.getInstance().loadErrorImage(activity, url, R.drawable.chat_avatar_default_ss, viewHolder.avatar);
            viewHolder.nickname.setText(record.getNickName());
            viewHolder.time.setText(MyUtils.formatMonthDayTime(record.getReceiveTime()));
            // Concatenating with an empty string turns the coin value into text instead of passing
            // a number to setText, whose int overload takes a string resource id.
            viewHolder.coin.setText("" + record.getReceiveCoin());
            // Only a flag value of 1 shows the marker. INVISIBLE rather than GONE keeps the
            // marker's space in the layout in both cases.
            if (record.getBestLuck() == 1) {
                viewHolder.bestLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bestLayout.setVisibility(View.INVISIBLE);
            }
            // The listener field is read at click time, so a listener set after binding still
            // receives taps. The position comes from the holder at the moment of the tap.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (headClickListener != null)
                        headClickListener.onHeadClick(record, viewHolder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @NotNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_hb_detail_list, viewGroup, false);
        return new RecordViewHolder(itemView);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView coin;
        private LinearLayout bestLayout;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_head);
            nickname = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.tv_time);
            coin = itemView.findViewById(R.id.tv_coin);
            bestLayout = itemView.findViewById(R.id.ll_best);
        }
    }


    /**
     * Replaces any earlier listener; null turns avatar taps into no-ops.
     */
    public void setOnHeadClickListener(OnHeadClickListener listener){
        this.headClickListener = listener;
    }
    public interface OnHeadClickListener {

        void onHeadClick(HBRecordRobDomain user, int position);

    }
}
