/*
 * Binds a list of capsule-toy award entries to RecyclerView rows and styles each row by its award
 * level. onCreateViewHolder inflates the row layout, and AwardViewHolder looks up its views once.
 * onBindViewHolder then reads the entry at the row's position and fills the frame, the level
 * label, the day, the name, the description and the icon. The list passed to the constructor is
 * held as given, so the caller owns its contents.
 */
package com.evmedor.raha.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.CapsoultToysDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CapsuleAwardAdapter extends RecyclerView.Adapter<CapsuleAwardAdapter.AwardViewHolder> {
    /**
     * Replaced by the constructor's list; getItemCount reads this list directly.
     */
    private List<CapsoultToysDomain.AwardItem> awards = new ArrayList<>();

    @NonNull
    @Override
    public AwardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AwardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.capsoult_toys_awrad_item_layout, parent, false));
    }

    public CapsuleAwardAdapter(List<CapsoultToysDomain.AwardItem> awards) {
        this.awards = awards;
    }

    @Override
    public void onBindViewHolder(@NonNull AwardViewHolder holder, int position) {

        // A failure anywhere in binding is caught and printed, so any view not yet set keeps
        // whatever an earlier bind left in it.
        try {
            CapsoultToysDomain.AwardItem item = awards.get(position);
            // Level "1" picks the ordinary frame and label and "2" picks the rare ones. Any other
            // value, or null, changes neither view.
            if (TextUtils.equals(item.getAwardLevel(), "1")) {
                holder.background.setBackgroundResource(R.drawable.iv_capsoult_toys_award_putong_kuang);
                holder.levelText.setText(R.string.ordinary);
            } else if (TextUtils.equals(item.getAwardLevel(), "2")) {
                holder.background.setBackgroundResource(R.drawable.iv_capsoult_toys_award_xiyou_kuang);
                holder.levelText.setText(R.string.rare);
            }
            holder.dayText.setText(item.getDayNum());
            holder.nameText.setText(item.getAwardName());
            holder.descText.setText(item.getAwardDes());
            // The default head image appears when the award URL fails to load.
            ImageLoader.getInstance().loadErrorImage(holder.itemView.getContext(), item.getAwardUrl(), R.drawable.default_head_img, holder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return awards.size();
    }

    /**
     * Looks up all six row views once per inflated row, so each bind only updates them.
     */
    public class AwardViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout background;
        private final TextView levelText;
        private final TextView dayText;
        private final ImageView icon;
        private final TextView nameText;
        private final TextView descText;

        public AwardViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.rl_award_bg);
            levelText = itemView.findViewById(R.id.tv_award_level);
            dayText = itemView.findViewById(R.id.tv_day);
            icon = itemView.findViewById(R.id.iv_award_icon);
            nameText = itemView.findViewById(R.id.tv_award_name);
            descText = itemView.findViewById(R.id.tv_award_type);
        }
    }
}
