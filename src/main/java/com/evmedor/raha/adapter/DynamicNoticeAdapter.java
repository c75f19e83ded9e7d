/*
 * Shows a mixed list of notices about the user's moments, where each InviteBean's flag chooses the
 * row: flag 11 becomes a comment row and every other flag a like-style row. getItemViewType passes
 * the flag through as the view type, onCreateViewHolder inflates one of two layouts from it, and
 * onBindViewHolder fills the holder by its class. Both rows open the sender's user zone from the
 * avatar. They open RahaDynamicDetailActivity, keyed by the notice's work id, from the thumbnail
 * or the row body. The adapter keeps the caller's list reference, so later changes to that list
 * show only after the adapter is notified.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RahaDynamicDetailActivity;
import com.evmedor.raha.domain.InviteBean;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class DynamicNoticeAdapter extends RecyclerView.Adapter<DynamicNoticeAdapter.BaseViewHolder> {
    /**
     * Caller's list, held as given; null is allowed and shows as an empty list.
     */
    private List<InviteBean> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Builds the inflater once from the given context; the same context is reused for image
     * loading, string lookup and starting activities.
     */
    public DynamicNoticeAdapter(Context context,List<InviteBean> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Dispatches on the holder class chosen in onCreateViewHolder rather than on the flag, so a
     * notice with an unknown flag still binds through the like branch.
     */
    @Override
    public void onBindViewHolder(DynamicNoticeAdapter.BaseViewHolder holder, int position) {
        final InviteBean invite = items.get(position);
        if (holder instanceof CommentViewHolder) {  // 评论
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            // Sender avatar at 50x50, with the round default head as placeholder.
            ImageLoader.getInstance().loadCosImage(context,50,50, R.drawable.circle_head_default,commentHolder.firstImage, invite.getFromProfilePath());
            commentHolder.contentText.setText(invite.getContent());
            commentHolder.nameText.setText(invite.getFromNickname());
            // A new formatter is built per bind using the device's default locale and time zone; a
            // publish time of 7 March 14:05 shows as "03/07 14:05".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
            String format = simpleDateFormat.format(invite.getPublishDate());
            commentHolder.timeText.setText(format);
            // Thumbnail of the moment the notice refers to; the extra argument 3 is passed to the
            // loader as given.
            ImageLoader.getInstance().loadCosPxSized(context, 50,50,R.drawable.circle_head_default, commentHolder.rightImage, 3, invite.getImage());
            // Listeners are set again on every bind and capture this position's notice, replacing
            // those left from the row the holder showed before.
            commentHolder.firstImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.openUserZone(context,invite.getFromSsId());
                }
            });
            commentHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,RahaDynamicDetailActivity.class);
                    intent.putExtra("work_id",invite.getWorkId());
                    context.startActivity(intent);
                }
            });
            // Tapping anywhere in the message area opens the same detail screen as the thumbnail.
            commentHolder.messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,RahaDynamicDetailActivity.class);
                    intent.putExtra("work_id",invite.getWorkId());
                    context.startActivity(intent);
                }
            });
        }else if (holder instanceof LikeViewHolder){

            LikeViewHolder likeHolder = (LikeViewHolder) holder;
            // Like-style rows cover flag 10 (liked), 12 (viewed), 13 (rewarded) and any flag the
            // view-type mapping does not know; the flag then picks the action label below.
            likeHolder.nameText.setText(invite.getFromNickname());

            // Like rows use a smaller 30x30 avatar than comment rows.
            ImageLoader.getInstance().loadCosImage(context,30,30, R.drawable.circle_head_default, likeHolder.headImage, invite.getFromProfilePath());
            // 动态
            if (invite.getFlag() == 10){
                likeHolder.likeText.setText(context.getString(R.string.like_your_moment));
            }else if (invite.getFlag() == 12){
                likeHolder.likeText.setText(context.getString(R.string.viewed_your_moment));
            }else if (invite.getFlag() == 13){
                likeHolder.likeText.setText(context.getString(R.string.rewarded_your_moment));
            }
            // Bold is applied to the action label whichever flag chose its text.
            likeHolder.likeText.setTypeface(Typeface.DEFAULT_BOLD);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
            String format = simpleDateFormat.format(invite.getPublishDate());
            likeHolder.timeText.setText(format);
            ImageLoader.getInstance().loadCosPxSized(context, 50,50,R.drawable.circle_head_default, likeHolder.rightImage, 3, invite.getImage());

            likeHolder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.openUserZone(context,invite.getFromSsId());
                }
            });
            likeHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,RahaDynamicDetailActivity.class);
                    intent.putExtra("work_id",invite.getWorkId());
                    context.startActivity(intent);
                }
            });
            likeHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,RahaDynamicDetailActivity.class);
                    intent.putExtra("work_id",invite.getWorkId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * A null list counts as zero rows, so RecyclerView never asks for a position in it.
     */
    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }


    /**
     * Returns the flag itself for the four known kinds: 10 like, 11 comment, 12 view, 13 reward.
     * For example, flag 12 returns 12, and onCreateViewHolder then gives it the like layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (null != items ) {
            switch (items.get(position).getFlag()) {
                case 10:    // 点赞
                    return 10;
                case 12:    // 阅读
                    return 12;
                case 13:
                    return 13;
                case 11:    // 评论
                    return 11;
            }
        }
        // Any other flag falls to RecyclerView's default type, 0, which also gets the like layout.
        return super.getItemViewType(position);
    }


    /**
     * Only type 11 needs the comment layout; types 10, 12, 13 and the default 0 all share the like
     * layout and LikeViewHolder.
     */
    @Override
    public DynamicNoticeAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == 11) {
            View view = inflater.inflate(R.layout.item_topic_comment, parent, false);
            return new CommentViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_topic_like, parent, false);
        return new LikeViewHolder(view);
    }



    /**
     * Base ViewHolder class
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Comment ViewHolder
     */
    public class CommentViewHolder extends BaseViewHolder {

        private TextView nameText;
        private TextView contentText;
        private TextView timeText;
        private LinearLayout messageLayout;
        private ImageView rightImage;
        private ImageView firstImage;

        /**
         * Looks up the comment row's views once. The name and time ids match those used in the
         * like layout, so each holder resolves them within its own inflated view.
         */
        public CommentViewHolder(View view) {
            super(view);
            firstImage = (ImageView) view.findViewById(R.id.dynamic_topic_comment_first_imageview);
            nameText = (TextView) view.findViewById(R.id.dynamic_like_name);
            contentText = (TextView) view.findViewById(R.id.comment_content);
            rightImage = (ImageView) view.findViewById(R.id.dynamic_topic_comment_right_imageview);
            timeText = (TextView) view.findViewById(R.id.dynamic_like_time);
            messageLayout = (LinearLayout) view.findViewById(R.id.topic_message_lot);
        }
    }

    /**
     * Like ViewHolder
     */
    public class LikeViewHolder extends BaseViewHolder {
        private TextView nameText;
        private TextView likeText;
        private TextView timeText;
        private LinearLayout likeLayout;
        private ImageView headImage;
        private ImageView rightImage;
        public LikeViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.dynamic_like_name);
            headImage = (ImageView) view.findViewById(R.id.dynamic_first_like_headview);
            rightImage = (ImageView) view.findViewById(R.id.dynamic_right_imageview);
            likeText = (TextView) view.findViewById(R.id.otherTypeLike);
            timeText = (TextView) view.findViewById(R.id.dynamic_like_time);
            likeLayout = (LinearLayout) view.findViewById(R.id.topic_like_lot);
        }
    }

}
