/*
 * Lists commodities in cells reused through a CommodityViewHolder stored in each view's tag. Each
 * cell shows its shell price and a UserHeadWearView. The cell whose id matches the selected
 * commodity gets a highlighted background, the user's round avatar and the preview image. Every
 * other cell shows the static image on a transparent background. setSelected stores the id and
 * avatar path together and then redraws all cells.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.UserHeadWearView;

import java.util.List;

public class ShoppingCommodityAdapter extends ArrayAdapter<ShoppingCommodityDomain> {

    /**
     * Null means no cell is selected; otherwise it is compared by long value against each
     * commodity id.
     */
    private Long selectedCommodityId;
    /**
     * Avatar path used only for the selected cell; it is resized to 55 by 55 before being loaded
     * as a circle.
     */
    private String selectedPath;
    private Context context;

    public ShoppingCommodityAdapter(Context context, int textViewResourceId, List<ShoppingCommodityDomain> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (CommodityViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(this.getContext(), R.layout.commodity_send_item, null);
            viewHolder = new CommodityViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final ShoppingCommodityDomain commodity = getItem(position);
        if (commodity != null) {
            if ((commodity.getOriginalShellPrice() > 0) && (commodity.getOriginalShellPrice() > commodity.getShellPrice())) {
                viewHolder.priceText.setText(String.valueOf(commodity.getShellPrice()));
            } else {
                viewHolder.priceText.setText(String.valueOf(commodity.getShellPrice()));
            }
        }
        // Both branches set background, avatar visibility and head wear image, so a recycled cell
        // carries nothing over from the item it showed before.
        if (selectedCommodityId != null && selectedCommodityId.longValue() == commodity.getCommodityId()) {
            convertView.setBackgroundResource(R.drawable.send_headwear_item_select);
            viewHolder.userIconView.setVisibility(View.VISIBLE);
            String headPath = COSClient.pullSizeImagePath(context, selectedPath, 55, 55);
            ImageLoader.getInstance().loadCircle(context, headPath, R.drawable.trancolor, viewHolder.userIconView);
            // Head wear images are requested at 80 by 80 in both the selected and the plain state.
            viewHolder.headWearView.loadHeadWear(commodity.getPreviewUrl(), 80, 80);
        } else {
            convertView.setBackgroundResource(R.color.transparent);
            viewHolder.userIconView.setVisibility(View.GONE);
            viewHolder.headWearView.loadHeadWear(commodity.getStaticUrl(), 80, 80);
        }
        return convertView;
    }


    public class CommodityViewHolder {
        public UserHeadWearView headWearView;
        public TextView priceText;
        public ImageView userIconView;

        public CommodityViewHolder(View view) {
            headWearView = (UserHeadWearView) view.findViewById(R.id.commodity_icon);
            priceText = (TextView) view.findViewById(R.id.commodity_price);
            userIconView = (ImageView) view.findViewById(R.id.user_icon);
        }
    }

    /**
     * 设置选中对象
     */
    public void setSelected(Long selectedCommodityId, String selectedPath) {
        this.selectedCommodityId = selectedCommodityId;
        this.selectedPath = selectedPath;
        notifyDataSetChanged();
    }
}
