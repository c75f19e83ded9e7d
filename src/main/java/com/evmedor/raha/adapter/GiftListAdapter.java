/*
 * Fills a list of gift cells from GiftDomain items, reusing cell views through a GiftViewHolder
 * kept in each view's tag. Each cell shows price, icon, an optional amount and up to two corner
 * badges, and the chosen gift gets a distinct background. Gifts flagged "free" with price 0 show a
 * countdown instead of a price, started from the shared PollingScheduler elapsed value. The holder
 * listens to its TimingTextView and changes icon alpha, name colour and label as the timer ticks
 * and ends. The adapter-wide isFreeAvailable flag records whether the free gift is ready, written
 * both at bind time and from the timer callbacks.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.PollingScheduler;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.TimingTextView;

import java.util.List;

/**
 * 送礼物-图标列表  Adapter
 */

public class GiftListAdapter extends ArrayAdapter<GiftDomain> {

    private Context context;
    /**
     * Id of the highlighted gift; null means none is highlighted. It is compared with equals, so
     * any Long with the same value matches.
     */
    private Long choseGiftId;
    private boolean showAmount;

    // 标记免费礼物是否可用
    public boolean isFreeAvailable = false;


    public GiftListAdapter(Context context, int textViewResourceId, List<GiftDomain> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (GiftViewHolder) convertView.getTag();
            // Clears the icon of the gift this recycled cell showed before, so the old image does
            // not stay visible while the new one loads.
            viewHolder.iconView.setImageResource(R.color.transparent);
        } else {
            convertView = View.inflate(this.getContext(), R.layout.item_gift_list, null);
            viewHolder = new GiftViewHolder();
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_itemView);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_giftIcon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_giftName);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_giftPrice);
            viewHolder.amountText = convertView.findViewById(R.id.item_gift_amount);
            ImageView priceIcon = convertView.findViewById(R.id.price_icon);

            viewHolder.timingText = convertView.findViewById(R.id.tv_giftTiming);
            viewHolder.priceLayout = convertView.findViewById(R.id.priceLayout);

            viewHolder.cornerView = convertView.findViewById(R.id.angleSign1IV);
            viewHolder.corner2View = convertView.findViewById(R.id.angleSign2IV);

            convertView.setTag(viewHolder);
        }
        final  GiftDomain giftDomain = getItem(position);
        if (giftDomain != null) {
            if (giftDomain.getSettleType() == 0) {
                viewHolder.priceText.setText(String.valueOf(giftDomain.getPrice()));
            } else {
                viewHolder.priceText.setText(String.valueOf(giftDomain.getPrice()));
            }
            ImageLoader.getInstance().loadErrorImage(context, giftDomain.getUrl(), R.drawable.trancolor, viewHolder.iconView);
        }
        if (choseGiftId != null && choseGiftId.equals(giftDomain.getGiftId())) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.kg_gift_selecter);
            viewHolder.priceText.setTextColor(Color.parseColor("#cccccc"));
        } else {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.gift_bg_select);
            viewHolder.priceText.setTextColor(Color.parseColor("#999999"));
        }

        // The amount is shown with an "x" prefix, for example an amount of 3 reads "x3".
        if (showAmount) {
            viewHolder.amountText.setVisibility(View.VISIBLE);
            viewHolder.amountText.setText("x" + giftDomain.getAmount());
        } else {
            viewHolder.amountText.setVisibility(View.GONE);
        }

        if ("free".equals(giftDomain.getGiftFlag()) && giftDomain.getPrice() == 0) {
            // 免费礼物
            viewHolder.priceLayout.setVisibility(View.GONE);
            viewHolder.timingText.setVisibility(View.VISIBLE);
            viewHolder.timingText.setTimingListener(viewHolder);
            // Marks this holder as showing the free gift. The timer listener stays attached after
            // the cell is reused, so both callbacks check this flag and do nothing once the cell
            // shows a paid gift.
            viewHolder.freeBound = true;

            // A value above -1 means a countdown is running: the icon is dimmed to half alpha and
            // the timer resumes from that elapsed value. A value of -1 or less means the gift is
            // ready and reads "Free".
            int elapsed = PollingScheduler.getInstance().getElapsed();
            if (elapsed > -1) {
                viewHolder.iconView.setImageAlpha(128);
                viewHolder.timingText.startTiming(elapsed);
                isFreeAvailable = false;
            } else {
                viewHolder.iconView.setImageAlpha(255);
                viewHolder.timingText.setText("Free");
                isFreeAvailable = true;
            }
        } else {
            // 收费礼物
            viewHolder.priceLayout.setVisibility(View.VISIBLE);
            viewHolder.timingText.setVisibility(View.GONE);
            viewHolder.freeBound = false;
            viewHolder.iconView.setImageAlpha(255);
            // Paid gifts get a white name, replacing the faded colour a timer update may have set
            // on this reused cell.
            viewHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
        }

        if (StringUtils2.isEmpty(giftDomain.getGiftCorner())) {
            viewHolder.cornerView.setVisibility(View.GONE);
            // Clears the image as well as hiding the view, so no badge from an earlier gift stays
            // in it.
            viewHolder.cornerView.setImageDrawable(null);
        } else {
            viewHolder.cornerView.setVisibility(View.VISIBLE);
            // Badge images are requested at 20 by 18 through the shared image loader.
            ImageLoader.getInstance().loadCosImageDefault(context, 20, 18, giftDomain.getGiftCorner(), viewHolder.cornerView);
        }

        if (StringUtils2.isEmpty(giftDomain.getGiftCorner2())) {
            viewHolder.corner2View.setVisibility(View.GONE);
            viewHolder.corner2View.setImageDrawable(null);
        } else {
            viewHolder.corner2View.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosImageDefault(context, 20, 18, giftDomain.getGiftCorner2(), viewHolder.corner2View);
        }

        return convertView;
    }

    /**
     * Holds one cell's views and also serves as that cell's TimingTextView listener, so tick and
     * finish events change only this cell's icon, name and label.
     */
    public class GiftViewHolder implements TimingTextView.TimingListener {
        public LinearLayout itemLayout;
        public ImageView iconView;
        public TextView nameText;
        public TextView priceText;
        public TextView amountText;
        public LinearLayout priceLayout;

        public TimingTextView timingText;

        private ImageView cornerView;
        private ImageView corner2View;
        private boolean freeBound;

        @Override
        public void onTimingUpdate(long elapsed, long total) {
            if (!freeBound) return;
            iconView.setImageAlpha(128);
            nameText.setTextColor(Color.parseColor("#80ffffff"));
            // Shows the time left. For example, a total of 60000 with 45000 elapsed gives 15
            // seconds, shown as "0:15".
            timingText.setText(formatCountdown((total - elapsed) / 1000));
            // Each tick clears the adapter-wide flag, so the free gift counts as unavailable while
            // a countdown is running.
            isFreeAvailable = false;
        }

        @Override
        public void onTimingFinished() {
            if (!freeBound) return;
            iconView.setImageAlpha(255);
            nameText.setTextColor(Color.parseColor("#ffffff"));
            timingText.setText("Free");
            // When the timer finishes the cell returns to full alpha and a white name, and the
            // shared flag is set to mark the free gift as available.
            isFreeAvailable = true;
        }
    }

    /**
     * 格式化显示时间
     */
    public String formatCountdown(long second)
    {
        // Splits whole seconds into minutes and remaining seconds. For example, 75 gives 1 and 15,
        // printed as "1:15", and 5 gives "0:05".
        long minute = second / 60;
        long modSecond = second - minute * 60;
        //如果不足两位前面补个0
        return String.format("%01d:%02d", minute, modSecond);
    }

    /**
     * 设置默认礼物为选中状态
     */
    public void setChoseGift(Long giftId) {
        // Redraws every cell so the previous choice loses its highlight and the new one gains it;
        // null clears the highlight.
        choseGiftId = giftId;
        notifyDataSetChanged();
    }

}
