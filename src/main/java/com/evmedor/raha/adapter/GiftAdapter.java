/*
 * Fills rows of gifts from an ArrayAdapter, reusing row views through a GiftViewHolder stored as
 * the view's tag. Each row shows the gift price and image and keeps the name view blank and
 * invisible. A row gets a highlighted background when its gift id matches the id set through
 * setChoseGift, which also triggers a redraw.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

public class GiftAdapter extends ArrayAdapter<GiftDomain> {
    private Context context;
    /**
     * Id of the highlighted gift; setChoseGift writes it and getView compares each gift against
     * it, with 0 meaning no highlight.
     */
    private Long selectedGiftId;

    public GiftAdapter(Context context, int textViewResourceId,
                       List<GiftDomain> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        try {
            GiftViewHolder holder = null;
            if (convertView != null) {
                holder = (GiftViewHolder) convertView.getTag();
                // A recycled row still shows the previous gift's image until the new one loads, so
                // the image is cleared to transparent first.
                holder.iconImage.setImageResource(R.color.transparent);
            } else {
                itemView = View.inflate(getContext(),R.layout.item_private_gift, null);
                holder = new GiftViewHolder();
                holder.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_itemView);
                holder.iconImage = (ImageView) itemView.findViewById(R.id.iv_gift);
                holder.nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
                holder.nameText.setVisibility(View.INVISIBLE);
                holder.priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
                itemView.setTag(holder);
            }

            GiftDomain gift = getItem(position);
            if (gift != null) {
                // Both settle types display the price the same way.
                if (gift.getSettleType() == 0) {
                    holder.priceText.setText(String.valueOf(gift.getPrice()));
                } else {
                    holder.priceText.setText(String.valueOf(gift.getPrice()));
                }
                holder.nameText.setText("");
                ImageLoader.getInstance().loadErrorImage(context, gift.getUrl(), R.drawable.trancolor, holder.iconImage);
                // A row is highlighted only when the selected id is non-zero and equal to this
                // gift's id. Otherwise the background is removed, which also clears a highlight
                // left on a recycled row.
                if(selectedGiftId != 0l && selectedGiftId == gift.getGiftId()){
                    holder.itemLayout.setBackgroundResource(R.drawable.bg_private_gift);
                }else {
                    holder.itemLayout.setBackgroundResource(0);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the row view is still returned as it
            // stands.
            e.printStackTrace();
        }

        return itemView;
    }



    public void setChoseGift(Long giftId){
        selectedGiftId = giftId;
        notifyDataSetChanged();
    }

    public class GiftViewHolder {
        public ImageView iconImage;
        public TextView nameText;
        public TextView priceText;
        public LinearLayout itemLayout;
    }

}
