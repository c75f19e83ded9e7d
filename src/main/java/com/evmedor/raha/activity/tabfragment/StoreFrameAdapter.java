/*
 * Shows shop commodities as white, rounded cards 185dp tall in the frames grid, each with a
 * preview image, name, shell price and a selection mark. The mark compares each card's commodity
 * id with the owning fragment's selectedCommodityId. Each card's tap goes to a
 * StoreFrameClickListener, which changes that id and refreshes the list, so the mark follows the
 * last tapped card.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

class StoreFrameAdapter extends EmptyAwareListAdapter<ShoppingCommodityDomain> {
    final StoreFramesFragment fragment;

    StoreFrameAdapter(StoreFramesFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Nullable
    @Override
    protected Object getEmptyLayout() {
        return null;
    }

    @Override
    protected Object getItemLayout() {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_store_cars, null, false);
        // Every card gets the same fixed height of 185dp, converted to pixels, whatever its
        // content.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 185.0f)));

        GradientDrawableBuilder gd = new GradientDrawableBuilder();
        gd.setSolidColor(Color.WHITE);
        gd.setCornerRadius(DensityUtils.dpToPx(context, 11.0f));
        gd.setBackgroundOf(itemView);

        // The layout's label view is taken out of the card, so this store never shows it.
        itemView.removeView(itemView.findViewById(R.id.labelTV));
        // The card keeps a left-to-right arrangement even when the app runs right to left.
        itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        return itemView;
    }

    @Override
    protected void bindItem(ViewHolder holder, ShoppingCommodityDomain bean, int position) {
        ImageView carImage = (ImageView) holder.getView(R.id.carIV);
        ImageView selectedImage = (ImageView) holder.getView(R.id.selectedIV);
        TextView nameText = (TextView) holder.getView(R.id.nameTV);
        TextView valText = (TextView) holder.getView(R.id.valTV);

        ImageLoader.getInstance().loadCosImageDefault(context, 100, 100, bean.getPreviewUrl(), carImage);
        nameText.setText(bean.getCommodityName());
        valText.setText(String.valueOf(bean.getShellPrice()));
        // INVISIBLE rather than GONE keeps the mark's space, so cards don't shift when the
        // selection moves.
        selectedImage.setVisibility(fragment.selectedCommodityId == bean.getCommodityId() ? View.VISIBLE : View.INVISIBLE);

        // A new listener is made on each bind and carries this position's bean, so a recycled
        // view's tap refers to the item now bound to it.
        holder.getItemView().setOnClickListener(new StoreFrameClickListener(this, bean));
    }
}
