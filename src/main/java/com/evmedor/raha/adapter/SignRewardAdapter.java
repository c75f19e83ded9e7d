/*
 * Feeds a daily sign-in grid with a fixed number of cells. Each cell shows its 1-based day number,
 * a checked or unchecked background, and the reward icon and name for that day when the rewards
 * list has one. setSignedDays and setRewards only store values, and the grid picks them up on its
 * next getView pass.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.SignRewardDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

public class SignRewardAdapter extends BaseAdapter {

    private Context context;

    /**
     * Never reassigned, so getCount always reports 6 cells regardless of how many rewards are set.
     */
    private int dayCount = 6;

    private List<SignRewardDomain> rewards;

    private int signedDays;

    public SignRewardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dayCount;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignViewHolder mHolder;
        // Recycled cells carry their holder in the view tag, which is set when the cell is first
        // inflated below, so the findViewById lookups run once per cell view.
        if (convertView != null) {
            mHolder = (SignViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_dailly_sign, null);
            mHolder = new SignViewHolder();
            mHolder.bgImage = convertView.findViewById(R.id.iv_sign_bg);
            LinearLayout container = convertView.findViewById(R.id.ll_common_item);
            mHolder.indexText = convertView.findViewById(R.id.tv_sign_index);
            RelativeLayout itemParent = (RelativeLayout) convertView.findViewById(R.id.rl_sign_item_parent);
            mHolder.diamondValue = convertView.findViewById(R.id.diamondValTV);
            mHolder.diamondIcon = convertView.findViewById(R.id.diamondIconIV);

            convertView.setTag(mHolder);
        }

        // Skips the reward fields when rewards is null or shorter than the cell count.
        if (rewards != null && position < rewards.size()) {
            SignRewardDomain item = rewards.get(position);
            ImageLoader.getInstance().loadCosImageDefault(context, 40, 40, item.getRewardUrl(), mHolder.diamondIcon);
            mHolder.diamondValue.setText(item.getRewardName());
        }

        mHolder.indexText.setText(String.valueOf(position + 1));
        // A cell is checked when its day number is within signedDays. With signedDays 3, cells 0
        // to 2 (days 1 to 3) get the checked image and cells 3 to 5 get the unchecked one.
        if (signedDays >= (position + 1) && (position != 6)) {
            ImageLoader.getInstance().loadResourceId(context, R.drawable.img_sign_today_checked, mHolder.bgImage);
        } else {
            ImageLoader.getInstance().loadResourceId(context, R.drawable.img_sign_today_uncheck, mHolder.bgImage);
        }
        return convertView;
    }

    class SignViewHolder {
        private ImageView bgImage;

        private TextView indexText;

        private ImageView diamondIcon;

        private TextView diamondValue;
    }

    public void setSignedDays(int signedDays) {
        this.signedDays = signedDays;
    }

    public void setRewards(List<SignRewardDomain> data) {
        this.rewards = data;
    }
}
