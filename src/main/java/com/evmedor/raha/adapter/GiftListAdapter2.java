/*
 * Shows giftable items in a RecyclerView with price, optional count, corner badges and, for free
 * zero-price gifts, a countdown started from PollingScheduler. Selection is tracked in two ways:
 * choseGiftId picks the row to highlight during binding, and selectedLayout and selectedPriceView
 * remember the last highlighted views so a tap can reset them without rebinding. The adapter-wide
 * freeAvailable flag is written during binding and by each holder's timing callbacks. A tap on a
 * free gift changes the highlight only while that flag is true, but the click listener is called
 * before this check.
 */
package com.evmedor.raha.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PollingScheduler;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.TimingTextView;

import java.util.List;

public class GiftListAdapter2 extends RecyclerView.Adapter<GiftListAdapter2.GiftViewHolder> {

    /**
     * The caller's list, held by reference; a null list gives zero rows.
     */
    private List<GiftDomain> gifts;

    private Context context;
    public GiftItemClickListener onItemClickListener;

    /**
     * Views of the last row given the selected look, kept so the next tap can restore the
     * unselected background and price colour.
     */
    private LinearLayout selectedLayout;
    private TextView selectedPriceView;

    /**
     * The id of the gift to highlight when rows are bound; null highlights nothing.
     */
    private Long choseGiftId;
    private boolean showCount;

    /**
     * One flag shared by all rows rather than one per row, so whichever free gift was bound or
     * ticked last decides it.
     */
    public boolean freeAvailable = false;

    public GiftListAdapter2(Context context, List<GiftDomain> list) {
        this.context = context;
        gifts = list;
        int addWidth = ((MyUtils.getScreenWidth(context) - MyUtils.dpToPx(350.0F)) / 8);
    }


    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        GiftDomain gift = gifts.get(position);
        holder.itemView.setTag(gift);
        if (gift != null) {
            String giftUrl = "";
            String giftNum = "";
            // Ids -1 and -2 mark entries whose image and count come from the lottery pieces and
            // lottery number fields rather than url and amount; for example, lotteryPieces 3 shows
            // "x3".
            if (gift.getGiftId() == -1) {
                giftUrl = gift.getLotteryPiecesUrl();
                giftNum = "x" + gift.getLotteryPieces();
            } else if (gift.getGiftId() == -2) {
                giftUrl = gift.getLotteryNumUrl();
                giftNum = "x" + gift.getLotteryNum();
            } else {
                giftUrl = gift.getUrl();
                giftNum = "x" + gift.getAmount();
            }
            // The count badge appears only while showCount is true; setShowCount rebinds every row
            // when it changes.
            if (showCount) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(giftNum);
            } else {
                holder.countText.setVisibility(View.GONE);
            }
            holder.priceText.setText(String.valueOf(gift.getPrice()));
            ImageLoader.getInstance().loadErrorImage(context, giftUrl, R.drawable.trancolor, holder.giftIcon);
        }
        // 选中状态背景
        if (choseGiftId != null && choseGiftId.equals(gift.getGiftId())) {
            // The matching row gets the selected look, and its views are remembered so that a
            // later tap can reset them.
            holder.itemLayout.setBackgroundResource(R.drawable
                    .kg_gift_selecter_new);
            holder.priceText.setTextColor(Color.parseColor("#cccccc"));
            selectedLayout = holder.itemLayout;
            selectedPriceView = holder.priceText;
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable
                    .gift_bg_select_new);
            holder.priceText.setTextColor(Color.parseColor("#999999"));
        }

        // Alpha is reset first because a recycled holder may still be dimmed from a free gift it
        // showed before.
        holder.giftIcon.setImageAlpha(255);
        if ("free".equals(gift.getGiftFlag()) && gift.getPrice() == 0) {
            holder.priceLayout.setVisibility(View.GONE);
            holder.timingText.setVisibility(View.VISIBLE);
            holder.timingText.setTimingListener(holder);
            // A value above -1 dims the icon to 128 of 255 and starts the countdown from that
            // value; any other value shows Free and marks free gifts available.
            int leftCount = PollingScheduler.getInstance().getElapsed();
            if (leftCount > -1) {
                holder.giftIcon.setImageAlpha(128);
                holder.timingText.startTiming(leftCount);
                freeAvailable = false;
            } else {
                holder.giftIcon.setImageAlpha(255);
                holder.timingText.setText("Free");
                freeAvailable = true;
            }
        } else {
            // The holder is detached as timing listener so rows that are not free do not take
            // countdown callbacks.
            holder.timingText.setTimingListener(null);
            holder.giftIcon.setImageAlpha(255);
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.timingText.setVisibility(View.GONE);
        }
        // An empty badge URL hides the view and clears its drawable so a recycled row does not
        // keep the previous gift's badge.
        if (StringUtils2.isEmpty(gift.getGiftCorner3())) {
            holder.corner3Icon.setVisibility(View.GONE);
            holder.corner3Icon.setImageDrawable(null);
        } else {
            holder.corner3Icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosImageDefault(context, 15, 15, gift.getGiftCorner3(), holder.corner3Icon);
        }
        if (StringUtils2.isEmpty(gift.getGiftCorner4())) {
            holder.corner4Icon.setVisibility(View.GONE);
            holder.corner4Icon.setImageDrawable(null);
        } else {
            holder.corner4Icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosImageDefault(context, 15, 15, gift.getGiftCorner4(), holder.corner4Icon);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; the range check rejects -1, which RecyclerView
                // uses for no position, and indexes past a shrunken list.
                final int posIndex = holder.getLayoutPosition();
                if (onItemClickListener != null && posIndex < gifts.size() && posIndex > -1) {
                    // The listener is told before the free-gift check, so it hears taps even when
                    // a free gift cannot be chosen yet.
                    onItemClickListener.onItemClick(holder.itemView, posIndex);
                    GiftDomain gift = gifts.get(posIndex);
                    if (gift != null && "free".equals(gift.getGiftFlag()) && gift.getPrice() == 0) {
                        //免费礼物
                        if (!freeAvailable) {
                            return;
                        }
                    }
                    // The previous highlight is cleared first so only one row keeps the selected
                    // look.
                    if (null != selectedLayout && null != selectedPriceView) {
                        selectedLayout.setBackgroundResource(R.drawable
                                .gift_bg_select_new);
                        selectedPriceView.setTextColor(Color
                                .parseColor("#999999"));
                    }
                    holder.itemLayout.setBackgroundResource(R.drawable
                            .kg_gift_selecter_new);
                    holder.priceText.setTextColor(Color.parseColor("#cccccc"));
                    selectedLayout = holder.itemLayout;
                    selectedPriceView = holder.priceText;

                    //动画
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Press feedback: one pair of animators shrinks the icon from 1.0 to 0.8, and
                    // a second pair with a 200 ms start delay grows it back to 1.0.
                    ObjectAnimator scaleAnimationXH = ObjectAnimator.ofFloat(holder.giftIcon, "scaleX", 1.0f, 0.8f);
                    scaleAnimationXH.setDuration(200);
                    ObjectAnimator scaleAnimationYH = ObjectAnimator.ofFloat(holder.giftIcon, "scaleY", 1.0f, 0.8f);
                    scaleAnimationYH.setDuration(200);
                    ObjectAnimator scaleAnimationHX = ObjectAnimator.ofFloat(holder.giftIcon, "scaleX", 0.8f, 1.0f);
                    scaleAnimationHX.setDuration(200);
                    scaleAnimationHX.setStartDelay(200);
                    ObjectAnimator scaleAnimationHY = ObjectAnimator.ofFloat(holder.giftIcon, "scaleY", 0.8f, 1.0f);
                    scaleAnimationHY.setDuration(200);
                    scaleAnimationHY.setStartDelay(200);
                    animatorSet.setDuration(400);
                    animatorSet.playTogether(scaleAnimationXH, scaleAnimationYH, scaleAnimationHX, scaleAnimationHY);
                    animatorSet.start();
                }
            }
        });

    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every holder uses the same item layout, whatever the view type.
        return new GiftViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_gift_list_new, viewGroup, false));
    }

    //礼物项
    public class GiftViewHolder extends RecyclerView.ViewHolder implements TimingTextView.TimingListener {
        public ImageView giftIcon;
        public TextView giftName;
        public TextView priceText;
        public TextView countText; //礼物数量
        public TimingTextView timingText; //免费礼物倒计时
        public LinearLayout priceLayout;
        public LinearLayout itemLayout;
        private ImageView corner3Icon;
        private ImageView corner4Icon;

        public GiftViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView
                    .findViewById(R.id.ll_itemView);
            giftIcon = itemView.findViewById(R.id.iv_giftIcon);
            giftName = itemView.findViewById(R.id.tv_giftName);
            priceText = itemView.findViewById(R.id.tv_giftPrice);
            countText = itemView.findViewById(R.id.tv_giftCount);
            ImageView priceIcon = itemView.findViewById(R.id.price_icon);
            timingText = itemView.findViewById(R.id.tv_giftTiming);
            priceLayout = itemView.findViewById(R.id.priceLayout);
            corner3Icon = itemView.findViewById(R.id.angleSign1IV);
            corner4Icon = itemView.findViewById(R.id.angleSign2IV);
        }

        @Override
        public void onTimingUpdate(long elapsed, long total) {
            // The tag is the gift set during binding; a null tag means no gift to check, so the
            // tick is ignored.
            if (itemView.getTag() == null) {
                return;
            }
            GiftDomain gift = (GiftDomain) itemView.getTag();
            if ("free".equals(gift.getGiftFlag()) && gift.getPrice() == 0) {
                giftIcon.setImageAlpha(128);
                giftName.setTextColor(Color.parseColor("#80ffffff"));
                // The remaining time is divided by 1000; for example, total 90000 and elapsed
                // 15000 give 75, shown as 1:15.
                long timeTick = (total - elapsed) / 1000;
                timingText.setText(formatTime(timeTick));
                // Each tick keeps the shared flag false, so taps on free gifts are ignored until
                // the countdown finishes.
                freeAvailable = false;
            }
        }

        @Override
        public void onTimingFinished() {
            if (itemView.getTag() == null) {
                return;
            }
            GiftDomain gift = (GiftDomain) itemView.getTag();
            if ("free".equals(gift.getGiftFlag()) && gift.getPrice() == 0) {
                // When the countdown ends, the full icon alpha, white name colour and Free label
                // come back, and free gifts can be selected again.
                giftIcon.setImageAlpha(255);
                giftName.setTextColor(Color.parseColor("#ffffff"));
                timingText.setText("Free");
                freeAvailable = true;
            }
        }
    }

    public GiftDomain getGift(int pos) {
        // A null list or a position at or past the end returns a new empty GiftDomain instead of
        // null.
        if (gifts != null && pos < gifts.size()) {
            return gifts.get(pos);
        }
        return new GiftDomain();
    }

    @Override
    public int getItemCount() {
        return null == gifts ? 0 : gifts.size();
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
        // Every row is rebound so that count badges appear or disappear at once.
        notifyDataSetChanged();
    }

    /**
     * 格式化字符串
     */
    public String formatTime(long diff) {
        // Splits seconds into minutes and seconds; for example, 75 gives "1:15" and 605 gives
        // "10:05", because %01d does not cap the minute digits.
        long miniTime = diff / 60;
        long minites = miniTime;
        long secondTime = diff - (60 * minites);
        long seconds = secondTime;
        String strTime = String.format("%01d", minites) + ":"
                + String.format("%02d", seconds);
        return strTime;
    }

    // 设置选中
    public void setChoseGift(Long giftId) {
        // No rebind is requested here, so the new highlight shows only when rows are next bound.
        choseGiftId = giftId;
    }

    /**
     * Receives the tapped row's view and its layout position at the time of the tap.
     */
    public interface GiftItemClickListener {
        public void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(GiftItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
