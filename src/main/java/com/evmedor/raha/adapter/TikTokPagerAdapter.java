/*
 * Supplies full-screen video pages to a ViewPager from a list of dynamics. Each page is filled
 * with a thumbnail, the author's avatar and name, a description, like and comment counts, a follow
 * or chat button and, when the author is in a room, a room banner. Views dropped by destroyItem
 * are kept in a pool and reused by instantiateItem, which recovers the holder from the view's tag.
 * Each page adds a video preload task to PlayerFactory when created and removes it when destroyed,
 * so preloading follows the pages the pager keeps. Taps on page controls go to one
 * OnItemViewListener with the tapped view and the page position.
 */
package com.evmedor.raha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.DynamicListDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.video.TikTokView;
import com.evmedor.raha.video.cache.PlayerFactory;
import com.evmedor.raha.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TikTokPagerAdapter extends PagerAdapter {

    /**
     * Pool of views from destroyed pages; each carries its TikTokViewHolder as a tag, set in the
     * holder's constructor.
     */
    private List<View> recycledViews = new ArrayList<>();
    private List<DynamicListDomain> dynamics;

    private OnItemViewListener itemViewListener;

    public void setItemViewListener(OnItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }


    public interface OnItemViewListener {
        void onItemViewClick(View view, int position);
    }

    public TikTokPagerAdapter(List<DynamicListDomain> dynamics) {
        this.dynamics = dynamics;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The entry is looked up by position, so the list must still hold it at that index when
        // the pager destroys the page. The view is pooled only after its preload task is removed.
        DynamicListDomain domain = dynamics.get(position);
        PlayerFactory.getInstance(container.getContext())
                .removePreloadTask(domain.getWorkVideo());
        recycledViews.add(view);
    }

    @Override
    public int getCount() {
        return dynamics == null ? 0 : dynamics.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = null;
        // Reuses the first pooled view if there is one; otherwise a fresh view is inflated and its
        // new holder tags it.
        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        TikTokViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_tik_tok, container, false);
            holder = new TikTokViewHolder(view);
        } else {
            holder = (TikTokViewHolder) view.getTag();
        }
        DynamicListDomain dynamic = dynamics.get(position);
        // Registers this page's video for preloading together with its position; destroyItem
        // removes it again using the same video value.
        PlayerFactory.getInstance(context)
                .addPreloadTask(dynamic.getWorkVideo(), position);
        ImageLoader.getInstance().loadErrorImage(context, dynamic.getVideoIcon(), R.color.black, holder.thumbImage);
        ImageLoader.getInstance().loadCosHeadCircle(context, 42, dynamic.getSex(), holder.headImage, dynamic.getProfilePath());

        // Counts are turned into text by concatenation, e.g. 12 becomes "12".
        holder.heartText.setText(dynamic.getPointNum() + "");
        holder.nickNameText.setText(dynamic.getNickName());
        holder.workDes.setText(dynamic.getWorkDes());

        // The praise icon is selected only when the flag is exactly the string "1"; calling equals
        // on the literal means a null flag simply leaves it unselected.
        holder.praiseIcon.setSelected("1".equals(dynamic.getPraiseFlag()));
        holder.commentCount.setText(dynamic.getCommentNum() + "");

        // A new background is built on every bind: corners rounded by 25 dp and a 1.5 dp white
        // stroke.
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setCornerRadius(DensityUtils.dp2px(context, 25f));
        builder.setStrokeWidth(DensityUtils.dp2px(context, 1.5f));
        builder.setStrokeColor(Color.WHITE);
        holder.followButton.setBackground(builder.build());
        // A follow flag of 1 shows "Chat"; any other value shows "Follow".
        if (1 == dynamic.getFollowFlag()) {
            holder.followButton.setText("Chat");
        }else {
            holder.followButton.setText("Follow");
        }

        // A positive room id shows the banner. On KITKAT and later its top margin is set to the
        // status bar height plus the title height, and its right margin to 20 dp, so it sits below
        // both bars.
        if (dynamic.getInRoomId() > 0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.inRoomLayout.getLayoutParams();
                layoutParams.setMargins(0,
                        DensityUtils.getStatusBarHeight(context) + context.getResources().getDimensionPixelSize(R.dimen.title_height),
                        DensityUtils.dp2px(context, 20f), 0);
            }
            holder.inRoomLayout.setVisibility(View.VISIBLE);
            // Fills the resource's format string with the room id as text and the room title, e.g.
            // id 1234 becomes "1234".
            String inRoomInfo = String.format(context.getString(R.string.video_in_room_id_and_name) ,String.valueOf(dynamic.getInRoomId()),dynamic.getRoomTitle());
            holder.inRoomInfo.setText(inRoomInfo);
        }else {
            holder.inRoomLayout.setVisibility(View.GONE);
            // The text is cleared so that a reused view keeps no earlier room information.
            holder.inRoomInfo.setText(null);
        }

        // Stored on every bind so that taps on a reused view report the page it shows now, not the
        // one it showed before.
        holder.position = position;
        container.addView(view);
        return view;
    }


    /**
     * Plain holder rather than a RecyclerView one: it looks up the page's views once and tags
     * itself on the view so pooled views skip the lookups.
     */
    public class TikTokViewHolder implements View.OnClickListener {

        public TikTokView tikTokView;
        public ImageView thumbImage;
        public FrameLayout container;
        public TextView heartText;//点赞数量
        public RoundImageView headImage;//头像
        public TextView nickNameText;
        public TextView workDes;//作品描述

        public ImageView rewardIcon;
        public ImageView commentIcon;
        public ImageView praiseIcon;
        public ImageView forwardIcon;

        public TextView commentCount;//评论数量

        public TextView followButton;
        public LinearLayout inRoomLayout;
        public TextView inRoomInfo;
        public int position;

        TikTokViewHolder(View view) {
            tikTokView = view.findViewById(R.id.tiktok_View);
            // The thumbnail is searched for inside tikTokView rather than the whole page.
            thumbImage = tikTokView.findViewById(R.id.iv_thumb);
            container = view.findViewById(R.id.container);
            view.setTag(this);
            workDes = view.findViewById(R.id.tv_tiktok_nickName);
            nickNameText = view.findViewById(R.id.tv_tiktok_head_name);
            rewardIcon = view.findViewById(R.id.im_reward);
            commentIcon = view.findViewById(R.id.im_comment);
            heartText = view.findViewById(R.id.tv_heart);
            headImage = view.findViewById(R.id.rd_im_head);
            praiseIcon = view.findViewById(R.id.im_isPraise);
            followButton = view.findViewById(R.id.tv_follow);
            View likeLayout = view.findViewById(R.id.ll_praise);
            View onlineHeadImage = view.findViewById(R.id.tv_online);
            commentCount = view.findViewById(R.id.tv_tiktok_comment_count);
            forwardIcon = view.findViewById(R.id.iv_forward);
            inRoomLayout = view.findViewById(R.id.inRoomLL);
            inRoomInfo = view.findViewById(R.id.inRoomInfoTV);

            // The banner's left-to-right two-colour gradient with 12.5 dp corners depends on no
            // data, so it is applied once here instead of at every bind.
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setColors(new int[]{Color.parseColor("#C559FF"),Color.parseColor("#47C6FF")});
            builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setCornerRadius(DensityUtils.dp2px(view.getContext(), 12.5f));
            builder.applyTo(inRoomLayout);

            rewardIcon.setOnClickListener(this);
            commentIcon.setOnClickListener(this);
            headImage.setOnClickListener(this);
            followButton.setOnClickListener(this);
            praiseIcon.setOnClickListener(this);
            commentIcon.setOnClickListener(this);
            forwardIcon.setOnClickListener(this);
            inRoomLayout.setOnClickListener(this);
            // Keeps the room text selected, which a TextView needs for marquee scrolling if its
            // layout enables it.
            inRoomInfo.setSelected(true);
        }

        @Override
        public void onClick(View v) {
            // Every control shares this handler, so the listener tells them apart by the view it
            // receives; taps are dropped when no listener is set.
            if (itemViewListener != null)
                itemViewListener.onItemViewClick(v, position);
        }
    }
}
