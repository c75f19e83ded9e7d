/*
 * Shows topics as rows, each with a bold '#'-prefixed name, a usage count, a jump link to the
 * topic's moment list and a horizontal strip of that topic's work images. The outer adapter builds
 * a new private TopicImageAdapter on every bind, fed from the GraphicWorkDomain's getRt list,
 * whose entries it casts to WorkTopicDomain. Tapping an image opens RahaDynamicDetailActivity with
 * that work's id under the extra key work_id.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RahaDynamicDetailActivity;
import com.evmedor.raha.activity.RahaTopicMomentListActivity;
import com.evmedor.raha.domain.GraphicWorkDomain;
import com.evmedor.raha.domain.WorkTopicDomain;
import com.evmedor.raha.utils.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.TopicViewHolder> {
    private Context context;
    private List<GraphicWorkDomain> workDomains;
    public TopicListAdapter(Context context,List<GraphicWorkDomain>workDomains){
        this.context = context;
        // Kept by reference; the list must not be null because getItemCount reads its size.
        this.workDomains = workDomains;
    }

    @Override
    public void onBindViewHolder(@NotNull TopicViewHolder viewHolder, int i) {
        final GraphicWorkDomain work = workDomains.get(i);
        viewHolder.topicName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // For a topic named cats this shows #cats. With getTimes returning 12, the next line shows
        // 12, a space and then the people_using string.
        viewHolder.topicName.setText("#" + work.getTopic());
        viewHolder.topicUseTimes.setText(work.getTimes()+" "+context.getString(R.string.people_using));
        viewHolder.topicJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the topic moment list through the Kotlin companion, passing the topic id
                // and name of the work bound to this row.
                RahaTopicMomentListActivity.Companion.start(context,work.getTopicId(),work.getTopic());
            }
        });
        // A new horizontal layout manager and image adapter are attached on each bind, so a
        // recycled row shows only the current topic's images.
        viewHolder.innerRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL, false));
        viewHolder.innerRecycler.setAdapter(new TopicImageAdapter(work));
    }

    @Override
    public int getItemCount() {
        return workDomains.size();
    }



    @NotNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_topic_list, viewGroup, false);
        return new TopicViewHolder(itemView);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView topicName;
        private TextView topicUseTimes;
        private RecyclerView innerRecycler;
        private TextView topicJump;
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            topicName = itemView.findViewById(R.id.topicName);
            topicUseTimes = itemView.findViewById(R.id.topic_use_times);
            innerRecycler = itemView.findViewById(R.id.inner_recycleView);
            topicJump = itemView.findViewById(R.id.topic_jump);
        }
    }


    public void setOnItemClickListener(TopicItemClickListener listener){

    }

    /**
     * Inner adapter over one GraphicWorkDomain; it uses the outer adapter's context to inflate
     * views, load images and start activities.
     */
    private class TopicImageAdapter extends RecyclerView.Adapter<TopicImageAdapter.ImageViewHolder>{

        private GraphicWorkDomain graphicWork;
        public TopicImageAdapter(GraphicWorkDomain graphicWork) {
            this.graphicWork = graphicWork;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder{
            private ImageView image;
            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imageview_item);
            }
        }

        @NonNull
        @Override
        public TopicImageAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View layout = LayoutInflater.from(context).inflate(R.layout.topic_image_item, viewGroup, false);
            return new ImageViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull TopicImageAdapter.ImageViewHolder viewHolder, int i) {
            // Each getRt entry must be a WorkTopicDomain or the cast throws ClassCastException.
            // Images are requested at 95 by 95, with circle_head_default passed as the fallback
            // drawable.
            String workPath = ((WorkTopicDomain) graphicWork.getRt().get(i)).getWorkUrl();
            ImageLoader.getInstance().loadCosImage(context,95,95,R.drawable.circle_head_default,viewHolder.image, workPath);
            // The lambda captures the bind-time index i, and onImageClick uses that index to pick
            // the work.
            viewHolder.image.setOnClickListener(view->onImageClick(i,view));

        }
        private void onImageClick(int position, View view) {
            final Intent intent = new Intent(context, RahaDynamicDetailActivity.class);
            // The work id travels under the key work_id, so the detail activity has to read it by
            // that name.
            intent.putExtra("work_id",((WorkTopicDomain) graphicWork.getRt().get(position)).getWorkId());
            context.startActivity(intent);
        }
        @Override
        public int getItemCount() {
           // The strip shows one image for each getRt entry.
           return graphicWork.getRt().size();
        }

    }

    public interface TopicItemClickListener {

    }

}
