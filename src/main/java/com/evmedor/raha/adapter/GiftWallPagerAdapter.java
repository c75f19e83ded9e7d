/*
 * Shows gift-wall records as ViewPager pages, each inflated from item_tab_gift_wall with the
 * avatars, names, gift icon, amount, room name and a pulsing background. getCount reports
 * Integer.MAX_VALUE pages unless the list holds exactly one record. Each use of position reduces
 * it modulo the list size, so the pages appear to wrap around without end. Taps on the page, the
 * room background or either avatar go to one GiftWallListener set through setOnClickListener and
 * read at tap time.
 */
package com.evmedor.raha.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.SSGiftWallModel;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.RoundImageView;

import java.util.List;

public class GiftWallPagerAdapter extends PagerAdapter {
    private Context context;
    private List<SSGiftWallModel> gifts;
    private ScaleAnimation pulseAnimation;
    private GiftWallListener listener = null;

    public GiftWallPagerAdapter(List<SSGiftWallModel> gifts, Context context) {
        this.gifts = gifts;
        this.context = context;

        // One animation object is shared by every page. It scales from 1 to 1.1 about the view
        // centre over 3000 ms, runs back, and repeats without end, while fillAfter keeps the last
        // frame applied.
        pulseAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        pulseAnimation.setDuration(3000);// 设置动画持续时间
        pulseAnimation.setFillAfter(true);
        pulseAnimation.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatMode(Animation.REVERSE);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the inflated view itself, as returned by instantiateItem, so removing
        // it from the container is all the cleanup needed.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Exactly one record gives a single page with no wrap-around. With 3 records, page 7 shows
        // record 7 % 3 = 1. An empty list also reports Integer.MAX_VALUE pages, which are inflated
        // without data.
        if (gifts.size() == 1) {
            return 1;
        } else
            return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View wallView = View.inflate(context, R.layout.item_tab_gift_wall, null);

        RoundImageView bg_image = wallView.findViewById(R.id.riv_bg);
        ImageView send_avatar = wallView.findViewById(R.id.sendAvator);
        TextView sendName = wallView.findViewById(R.id.sendName);
        ImageView receive_avatar = wallView.findViewById(R.id.receiverAvator);
        TextView receiverName = wallView.findViewById(R.id.receiverName);
        TextView moneyText = wallView.findViewById(R.id.tv_money);
        ImageView giftIcon = wallView.findViewById(R.id.giftIcon);
        LinearLayout roomBgImg = wallView.findViewById(R.id.ll_room_bg);
        ConstraintLayout wallLayout = wallView.findViewById(R.id.wallLayout);
        TextView roomNameText = wallView.findViewById(R.id.tv_room_name);

        // The size check avoids a modulo by zero. With no records the page keeps the layout's
        // defaults, but its click handlers are still attached.
        if (gifts.size() > 0) {
            SSGiftWallModel data = gifts.get(position % gifts.size());

            ImageLoader.getInstance().loadErrorImage(context, data.getGiftUrl(), 0, giftIcon);

            String avatar_url = COSClient.pullSizeImagePath(context, data.getSsIdProfilePath(), 50, 50);
            ImageLoader.getInstance().loadCircle(context, avatar_url, R.drawable.default_head_bg, send_avatar);

            String receive_url = COSClient.pullSizeImagePath(context, data.getToSsIdProfilePath(), 50, 50);
            ImageLoader.getInstance().loadCircle(context, receive_url, R.drawable.default_head_bg, receive_avatar);

            String fullImagePath = COSClient.pullSizeImagePath(context, data.getSsIdProfilePath(), 345, 140);
            // The sender's profile image at 345 by 140 doubles as the page background, and
            // trancolor is shown if loading fails.
            ImageLoader.getInstance().loadErrorImage(context, fullImagePath, R.drawable.trancolor, bg_image);

            bg_image.startAnimation(pulseAnimation);
            sendName.setText(data.getSsIdNickname());
            receiverName.setText(data.getToSsIdNickname());
            moneyText.setText(data.getSsIdMoney());
            if (data.getRoomName() != null) {
                roomNameText.setText(data.getRoomName());
            }

        }

        wallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWallClick();
                }
            }
        });

        roomBgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked at tap time because the index is computed then, and a
                // modulo by zero would throw ArithmeticException. The wall tap needs no index, so
                // it has no such check.
                if (gifts.isEmpty()) return;
                if (listener != null) {
                    listener.onRoomBgClick(position % gifts.size());
                }
            }
        });

        send_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifts.isEmpty()) return;
                if (listener != null) {
                    // isLeft is true for the sender's avatar and false for the receiver's, and the
                    // index is reduced to a list position the same way as at bind time.
                    listener.onAvatarClick(true, position % gifts.size());
                }
            }
        });

        receive_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifts.isEmpty()) return;
                if (listener != null) {
                    listener.onAvatarClick(false, position % gifts.size());
                }
            }
        });

        container.addView(wallView, 0);
        return wallView;
    }

    public void setOnClickListener (GiftWallListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key object.
        return view == object;
    }

    public interface GiftWallListener {
        public void onRoomBgClick(int index);
        public void onWallClick();
        public void onAvatarClick(boolean isLeft, int index);
    }
}
