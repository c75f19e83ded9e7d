/*
 * Binds the current role's worn badges into the activity's three-column grid. Each cell is an
 * activity ItemView. A null entry shows as an empty slot with the edit icon visible. Every cell,
 * filled or empty, opens the selection dialog when tapped.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.BadgeBean;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

/** 徽章 Adapter */
class BadgeAdapter extends EmptyAwareListAdapter<BadgeBean> {

    /**
     * Outer activity, needed to create its inner ItemView and SelectDialog classes.
     */
    final RaBadgeWearActivity activity;

    BadgeAdapter(RaBadgeWearActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void bindItem(ViewHolder holder, BadgeBean bean, int position) {
        // Child order is fixed by ItemView's constructor: index 0 is the edit icon and index 1 is
        // the column holding the icon, then the name.
        RaBadgeWearActivity.ItemView itemView = (RaBadgeWearActivity.ItemView) holder.getItemView();
        ImageView editIV = (ImageView) itemView.getChildAt(0);
        LinearLayout ll = (LinearLayout) itemView.getChildAt(1);
        ImageView imgBadge = (ImageView) ll.getChildAt(0);
        TextView tvBadge = (TextView) ll.getChildAt(1);
        // Nulls come from the padding added in loadBadges, so fewer than five worn badges still
        // fill out the grid.
        if (bean == null) { // 空缺徽章
            editIV.setVisibility(View.VISIBLE);
            tvBadge.setText(R.string.Empty);
            imgBadge.setImageResource(R.drawable.icon_badge_empty_new);
        } else {
            // The 54 by 54 passed here matches the 54 dp icon view created in ItemView.
            ImageLoader.getInstance().loadCosImageDefault(context, 54, 54, bean.getIconUrl(), imgBadge);
            tvBadge.setText(bean.getName());
            editIV.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled cell never keeps the previous item's
        // one.
        itemView.setOnClickListener(new OpenDialogListener(this));


    }



    @Override
    protected Object getItemLayout() {
        return activity.new ItemView(context);
    }

    @Override
    protected Object getEmptyLayout() {
        return null;
    }
}
