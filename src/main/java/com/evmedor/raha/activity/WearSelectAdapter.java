/*
 * Fills the dialog's badge grid, where each cell shows the badge icon and one action label. A worn
 * flag of 1 turns the label into a cancel button with UnwearClickListener, and any other value
 * gives a Wear button with WearClickListener. Both listeners change the dialog's selection sets
 * and the bean's flag, then call notifyDataSetChanged. That rebinds the cells here, so each one
 * shows the opposite button.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.BadgeBean;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

/** 徽章佩戴 Adapter */
class WearSelectAdapter extends EmptyAwareListAdapter<BadgeBean> {

    /**
     * Owning dialog; the listeners reach its selection sets and its toast through this field.
     */
    final RaBadgeWearActivity.SelectDialog dialog;

    WearSelectAdapter(RaBadgeWearActivity.SelectDialog selectDialog, Context context) {
        super(context);
        dialog = selectDialog;
    }

    @Override
    protected Object getItemLayout() {
        return dialog.new ItemView(context);
    }

    @Override
    protected void bindItem(ViewHolder holder, BadgeBean bean, int position) {
        // Children are read by index, in the order SelectDialog.ItemView adds them: icon, then
        // label.
        RaBadgeWearActivity.SelectDialog.ItemView itemView = (RaBadgeWearActivity.SelectDialog.ItemView) holder.getItemView();
        ImageView imgBadge = (ImageView) itemView.getChildAt(0);
        TextView tvAction = (TextView) itemView.getChildAt(1);
        ImageLoader.getInstance().loadCosImageDefault(context, 90, 90, bean.getIconUrl(), imgBadge);
        if (bean.getExistWear() == 1) { // 展示取消佩戴功能
            tvAction.setText(R.string.Cancel_wearing);
            // A new background and listener are set on every bind, since a recycled label keeps
            // whatever the previous item set.
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context, 15));
            builder.setSolidColor(0xfff8be1c);
            builder.applyTo(tvAction);
            tvAction.setOnClickListener(new UnwearClickListener(this, bean));
        } else { // 展示佩戴功能
            tvAction.setText(R.string.Wear);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context, 15));
            builder.setSolidColor(0xff34ebdd);
            builder.applyTo(tvAction);
            tvAction.setOnClickListener(new WearClickListener(this, bean));

        }
    }

    @Override
    protected Object getEmptyLayout() {
        // Shown when the list is empty. It spans the full screen width and is shifted up 15 dp and
        // left 20 dp, the same amounts as the grid decoration's top offset and left-edge offset.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view_small, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(MyUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTranslationY(-DensityUtils.dpToPx(context, 15));
        view.setTranslationX(-DensityUtils.dpToPx(context, 20));
        return view;
    }
}
