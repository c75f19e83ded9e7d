/*
 * Binds comment models to rows inflated from item_video_comment and sends each row's three tap
 * targets to one CommentItemListener set through setOnItemClick. The avatar, the whole row and the
 * report icon each call their own listener method with the bound comment; the row tap also passes
 * the position. onBindViewHolder sets new listeners on every bind, so a recycled row never keeps
 * an earlier comment's handlers. Taps made while no listener is set are dropped.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.CommentItemListener;
import com.evmedor.raha.domain.SSGraphicCommentModel;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

/**
 * The comments of a moment: author avatar, name and text per row. The list is the caller's own,
 * so the caller changes it and then notifies this adapter.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports no rows, so onBindViewHolder is never asked for one.
     */
    private List<SSGraphicCommentModel> comments;
    /**
     * Null until setOnItemClick is called. Each tap checks it at click time, so it can be set or
     * replaced after rows are already bound.
     */
    private CommentItemListener listener;

    public CommentAdapter(Context context, List<SSGraphicCommentModel> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setOnItemClick(CommentItemListener listener) {
        this.listener = listener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params, which RecyclerView then attaches itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        final SSGraphicCommentModel comment = comments.get(position);
        // The position is captured when the row is bound. After inserts or removals it keeps its
        // old value until the row is bound again, so callers must notify the adapter after they
        // change the list.
        final int itemPosition = position;
        // Loads the avatar as a circle at size 40.
        ImageLoader.getInstance().loadCosCircleImage(context, 40, holder.avatar, comment.getProfilePath());
        // Shows the shortened nickname, not the full name.
        holder.nickname.setText(comment.getNickNameCut());
        holder.content.setText(comment.getInfo());
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(comment);
                }
            }
        });
        // Tapping the row answers the comment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClick(comment, itemPosition);
                }
            }
        });
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReportClick(comment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return comments != null ? comments.size() : 0;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView content;
        ImageView report;

        CommentViewHolder(View view) {
            super(view);
            // The four ids must exist in item_video_comment; a missing id leaves that field null,
            // and binding then throws.
            avatar = (ImageView) view.findViewById(R.id.iv_comment_avatar);
            nickname = (TextView) view.findViewById(R.id.tv_comment_nickname);
            content = (TextView) view.findViewById(R.id.tv_comment_content);
            report = (ImageView) view.findViewById(R.id.iv_comment_report);
        }
    }
}
