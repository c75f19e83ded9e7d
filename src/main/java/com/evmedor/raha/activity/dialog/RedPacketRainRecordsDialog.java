/*
 * Shows a bottom sheet listing who received coins from one red-packet record. createContent builds
 * the view tree in code, onInitView finds the list inside it and attaches an adapter of
 * HBRecordRobDomain rows, and show() fetches the record through RedPacketService and hands its
 * list to that adapter. onInitView depends on the exact child order that createContent produces,
 * and the fetch callback depends on the adapter that onInitView creates. Each row shows an avatar,
 * a nickname and a received coin count, and tapping a row opens that user's zone.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cxd.likedouyinframelayout.LikeDouYinFrameLayout;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.HBRecordDomain;
import com.evmedor.raha.domain.HBRecordRobDomain;
import com.evmedor.raha.service.impl.RedPacketService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

public class RedPacketRainRecordsDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private EmptyAwareListAdapter adapter;
    /**
     * Identifies the record whose entries show() requests; it is set once in the constructor.
     */
    private long recordId;

    public RedPacketRainRecordsDialog(Context context,long recordId) {
        super(context);
        this.recordId=recordId;
    }

    @Override
    protected void onInitView(@NonNull View contentView) {
        // the list is the second child of the column built in createContent()
        ViewGroup vg=(ViewGroup)contentView;
        // These casts assume the view passed in is the wrapper returned by createContent, whose
        // first child is the vertical column; adding or reordering children there breaks the casts
        // at runtime.
        LinearLayout ll=(LinearLayout) vg.getChildAt(0);
        recyclerView=(RecyclerView) ll.getChildAt(1);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row but the first gets 15dp above it, and the last row also gets 30dp
                // below it. With three rows, positions 1 and 2 get the top gap and only position 2
                // gets the bottom gap. A single row gets only the bottom gap.
                int index=parent.getChildAdapterPosition(view);
                if(index!=0)
                    outRect.top= DensityUtils.dpToPx(context,15);
                if(index==parent.getAdapter().getItemCount()-1)
                    outRect.bottom=DensityUtils.dpToPx(context,30);
            }
        });
        adapter=new EmptyAwareListAdapter<HBRecordRobDomain>(context) {
            @Override
            protected void bindItem(ViewHolder holder, HBRecordRobDomain item, int position) {
                // Every item row is an ItemView because getItemLayout builds them, so this cast
                // holds for each bound item.
                ItemView itemView=(ItemView)holder.getItemView();
                ImageLoader.getInstance().loadCosCircleImage(context,50,itemView.avatar,item.getProfilePath());
                itemView.nicknameView.setText(item.getNickName());
                itemView.coinCountView.setText(String.valueOf(item.getReceiveCoin()));
                // Each bind replaces the old listener, so a recycled row always opens the user of
                // the item it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtils.openUserZone(context,item.getSsId());
                    }
                });
            }

            @Override
            protected Object getItemLayout() {
                // Returns a built view rather than a layout id; the Object return type accepts
                // either, as the resource id in getEmptyLayout shows.
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void applyConfig(@NonNull DialogConfig config) {
        config.width= ViewGroup.LayoutParams.MATCH_PARENT;
        // Sixty percent of the screen height, so a 2000px screen gives a 1200px sheet.
        config.height=(int) (MyUtils.getScreenHeight(context)*0.6f);
        config.gravity= Gravity.BOTTOM;
        config.animationStyle=R.style.AnimBottom;
    }

    @Override
    protected Object createContent() {
        // Wrapper that onInitView receives; its only child is the column built below.
        FrameLayout flWrap=new LikeDouYinFrameLayout(context);
        flWrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout contentView=new LinearLayout(context);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.setOrientation(LinearLayout.VERTICAL);
        flWrap.addView(contentView);
        int dp=DensityUtils.dpToPx(context,15);
        GradientDrawableBuilder builder=new GradientDrawableBuilder();
        // GradientDrawable radii run top-left, top-right, bottom-right, bottom-left as x/y pairs,
        // so only the two top corners are rounded by 15dp and the bottom corners stay square.
        builder.setCornerRadii(new float[]{dp,dp,dp,dp,0,0,0,0});
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        builder.setColors(new int[]{Color.parseColor("#EF02FA"),Color.parseColor("#6A00EA")});
        builder.applyTo(contentView);

        TextView label=new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin=DensityUtils.dpToPx(context,15);
        params.bottomMargin=DensityUtils.dpToPx(context,15);
        label.setLayoutParams(params);
        label.setTextSize(15);
        label.setTextColor(Color.WHITE);
        label.setText(R.string.Red_envelope_list);
        contentView.addView(label);

        // This is a local variable; the field of the same name is filled later in onInitView by
        // child position, so this view must stay the column's second child.
        RecyclerView recyclerView=new RecyclerView(context);
        // Because it comes after the label, the MATCH_PARENT height takes the space left in the
        // column.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(recyclerView);

        return flWrap;
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(). The result arrives through the callback and writes into the
        // adapter that onInitView creates, so view setup must have happened before a result is
        // delivered.
        RedPacketService.getInstance().cancelRedPacket(recordId, new ResultCallback<HBRecordDomain>() {
            @Override
            public void onSuccess(HBRecordDomain hbRecordDomain) {
                // A null result leaves the list as it was.
                if(hbRecordDomain!=null){
                    adapter.setList(hbRecordDomain.getList());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Row view built in code: a 50dp-high horizontal bar of avatar, nickname and coin block, with
     * the child views that bindItem fills kept in fields.
     */
    private class ItemView extends LinearLayout{
        public ItemView(Context context) {
            super(context);
            // params is scratch storage. Each view gets a freshly created object before it is
            // attached, so no two views share one.
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context,50));
            setLayoutParams(params);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            buildChildren(context);
        }

        private void buildChildren(Context context) {
            avatar=new CircleImageView(context);
            int dp=DensityUtils.dpToPx(context,50);
            params = new LinearLayout.LayoutParams(dp, dp);
            params.setMarginStart(DensityUtils.dpToPx(context,20));
            avatar.setLayoutParams(params);
            addView(avatar);

            nicknameView=new TextView(context);
            // Zero width with weight 1 lets the nickname take all the width the avatar and coin
            // block leave, with long names cut to one ellipsized line.
            params=new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(DensityUtils.dpToPx(context,15));
            params.weight=1;
            nicknameView.setLayoutParams(params);
            nicknameView.setTextColor(Color.WHITE);
            nicknameView.setTextSize(15);
            nicknameView.setMaxLines(1);
            nicknameView.setEllipsize(TextUtils.TruncateAt.END);
            addView(nicknameView);

            LinearLayout coinWrap=new LinearLayout(context);
            params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(DensityUtils.dpToPx(context,20));
            params.setMarginEnd(DensityUtils.dpToPx(context,20));
            coinWrap.setLayoutParams(params);
            coinWrap.setOrientation(LinearLayout.HORIZONTAL);
            coinWrap.setGravity(Gravity.CENTER_VERTICAL);
            // The 60dp minimum keeps the coin block from shrinking for short counts.
            coinWrap.setMinimumWidth(DensityUtils.dpToPx(context,60));
            addView(coinWrap);

            ImageView coinIcon=new ImageView(context);
            params=new LinearLayout.LayoutParams(DensityUtils.dpToPx(context,22),DensityUtils.dpToPx(context,22));
            coinIcon.setLayoutParams(params);
            coinIcon.setImageResource(R.drawable.zuan_icon);
            coinWrap.addView(coinIcon);

            coinCountView=new TextView(context);
            params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(DensityUtils.dpToPx(context,5));
            coinCountView.setLayoutParams(params);
            coinCountView.setTextColor(Color.WHITE);
            coinCountView.setTextSize(15);
            coinCountView.setMaxLines(1);
            coinCountView.setEllipsize(TextUtils.TruncateAt.END);
            coinWrap.addView(coinCountView);
        }

        private CircleImageView avatar;
        private TextView nicknameView;
        private TextView coinCountView;
        private LinearLayout.LayoutParams params;
    }
}
