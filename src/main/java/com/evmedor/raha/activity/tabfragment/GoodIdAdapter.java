/*
 * Binds shop good-ID records into fixed-height white cards that show the good number and the
 * price. A check icon appears on the card whose id equals the owning fragment's selectedGoodId.
 * Each card gets an ItemClickListener that holds this adapter and its record, so a tap changes the
 * fragment's selection and opens the buy dialog. The base EmptyAwareListAdapter supplies the
 * holder and builds each card through getItemLayout.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.service.IShoppingService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

class GoodIdAdapter extends EmptyAwareListAdapter<IShoppingService.GoodIdBean> {

    /**
     * Owning fragment: bindItem reads its selectedGoodId, and ItemClickListener reaches it through
     * this field to change the selection and build the dialog.
     */
    final StoreGoodIdsFragment fragment;

    GoodIdAdapter(StoreGoodIdsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void bindItem(EmptyAwareListAdapter<IShoppingService.GoodIdBean>.ViewHolder holder, IShoppingService.GoodIdBean data, int position) {
        TextView goodIdView = (TextView) holder.getView(R.id.goodIdTV);
        TextView valueView = (TextView) holder.getView(R.id.feeTV);

        ImageView selectedView = (ImageView) holder.getView(R.id.selectedIV);
        // INVISIBLE rather than GONE keeps the icon's space, so the text stays put when the
        // selection moves to another card.
        selectedView.setVisibility(fragment.selectedGoodId == data.getId() ? View.VISIBLE : View.INVISIBLE);

        goodIdView.setText(data.getGoodNumber());
        valueView.setText(String.valueOf(data.getPrice()));

        //点击前往购买
        holder.getItemView().setOnClickListener(new ItemClickListener(this, data));
    }

    @Override
    protected Object getItemLayout() {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_shop_store_id, null, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 90)
        ));

        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setCornerRadius(DensityUtils.dp2px(context, 11));
        builder.setColor(Color.WHITE);
        builder.applyTo(itemView);

        // The card content is forced left to right whatever the app direction; only the grid
        // spacing is mirrored, by the fragment's item decoration.
        itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        return itemView;
    }

    @Override
    protected Object getEmptyLayout() {
        return null;
    }
}
