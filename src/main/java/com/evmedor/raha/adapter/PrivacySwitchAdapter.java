/*
 * Lists personal switch entries, each with a title, a description and a toggle, and forwards row
 * taps to a listener. The constructor's list is held by reference and indexed directly, so its
 * size sets the row count. The adapter sets each toggle from the data and reads nothing back from
 * it. Taps go to the listener together with the entry and its layout position.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.PersonalSwitchInfoDomain;

import java.util.ArrayList;
import java.util.List;

public class PrivacySwitchAdapter extends RecyclerView.Adapter<PrivacySwitchAdapter.PrivacySwitchViewHolder> {

    private Activity activity;
    private List<PersonalSwitchInfoDomain> switchList = new ArrayList<>();
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private PrivacySwitchClickListener itemClickListener;


    public PrivacySwitchAdapter(Activity activity, List<PersonalSwitchInfoDomain> list, int controlNum) {
        this.activity = activity;
        this.switchList = list;
    }

    @Override
    public PrivacySwitchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_privacy_message_list, viewGroup, false);
        return new PrivacySwitchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrivacySwitchViewHolder holder, int position) {
        // Null entries are allowed. Such a row is cleared and gets no click listener.
        final PersonalSwitchInfoDomain switchInfo = switchList.get(position);

        if (switchInfo != null) {
            holder.titleText.setText(switchInfo.getTitle());
            holder.descText.setText(switchInfo.getDes());
            // The toggle is checked only for an entry of type 4 with state 1; a reused row is
            // unchecked otherwise.
            holder.stateToggle.setChecked(switchInfo.getState() == 1 && switchInfo.getType() == 4);

            // The listener field is read at click time, not at bind time, so a listener set after
            // binding still receives taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(switchInfo, holder.getLayoutPosition());
                    }
                }
            });
        } else {
            holder.titleText.setText(null);
            holder.descText.setText(null);
            holder.stateToggle.setChecked(false);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return switchList.size();
    }

    public class PrivacySwitchViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView descText;
        private ToggleButton stateToggle;

        public PrivacySwitchViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            stateToggle = (ToggleButton) itemView.findViewById(R.id.tb_state);
        }
    }

    /**
     * Receives the tapped entry and its layout position as read at tap time.
     */
    public interface PrivacySwitchClickListener {
        void onItemClick(PersonalSwitchInfoDomain switchInfo, int position);
    }

    public void setOnItemClickListener(PrivacySwitchClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
