/*
 * Lists dynamic topics as rows with a bold hash-prefixed name and a usage line. For a times value
 * of -1, the usage line becomes a prompt to create a new topic. Row taps go through onTopicClick
 * to the OnItemClickListener, but only for rows bound while a listener was set.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.DynamicTopicDomain;

import java.util.List;

public class TopicListAdapter2 extends RecyclerView.Adapter<TopicListAdapter2.TopicViewHolder> {

    private Context context;
    private List<DynamicTopicDomain> topics;
    private OnItemClickListener itemClickListener;

    public TopicListAdapter2(Context context, List<DynamicTopicDomain> list) {
        this.context = context;
        this.topics = list;
    }

    private void onTopicClick(TopicViewHolder holder, View v) {
        // The position is read at tap time rather than captured at bind time, so a row that has
        // moved still reports its current index.
        int position = holder.getLayoutPosition();
        itemClickListener.onItemClick(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        DynamicTopicDomain domain = topics.get(position);
        holder.topicName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        holder.topicName.setText("#" + domain.getTopic());
        // -1 marks a topic that does not exist yet. Any other value is shown as a count, so 12
        // becomes "12 " followed by the people_using string.
        if (domain.getTimes() == -1) {
            holder.joinCount.setText(context.getString(R.string.You_can_create_a_new_topic));
        } else {
            holder.joinCount.setText(domain.getTimes() + " " + context.getString(R.string.people_using));
        }
        // Without a listener no click handler is attached, and recycled rows keep whatever handler
        // they already had.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                onTopicClick(holder, v);
            });
        }
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_topic_list_ac, parent, false);
        TopicViewHolder holder = new TopicViewHolder(mView);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //定义条目点击监听接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {

        private TextView topicName;

        private TextView joinCount;

        public TopicViewHolder(View itemView) {
            super(itemView);
            topicName = itemView.findViewById(R.id.topic_ac_name);
            joinCount = itemView.findViewById(R.id.topic_ac_join);
        }
    }
}
