/*
 * Centered dialog, inflated from a layout resource, that offers four kick-out durations and
 * reports the chosen one to a KickOutListener. setupList fills the list with the minute values 5,
 * 60, 1440 and -1, and the current choice is kept in selectedMinutes. Tapping a row updates that
 * choice and rebinds all rows so the indicators follow. The OK button reads selectedMinutes at
 * that moment: a timed choice goes to onKickOut as seconds, the -1 entry goes to onUnblock, and
 * cancel just dismisses.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.TextViewBuilder;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomKickOutDialog extends BaseDialog {
    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView cancelButton;
    private TextView okButton;
    private EmptyAwareListAdapter adapter;
    private KickOutListener listener;
    /**
     * Minute value of the chosen row, or -1 for the permanent entry. setupList sets it to 5 before
     * the first bind, so the initial 0 matches no row.
     */
    private int selectedMinutes =0;

    public RoomKickOutDialog(Context context,KickOutListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    protected void onInitView(@NonNull View contentView) {
        titleView = contentView.findViewById(R.id.titleTV);
        recyclerView= contentView.findViewById(R.id.recyclerView);
        cancelButton=contentView.findViewById(R.id.cancelTV);
        okButton =contentView.findViewById(R.id.okTV);

        // Gives the whole content view a dark solid fill with 15dp rounded corners.
        int dp=DensityUtils.dpToPx(context,15);
        GradientDrawableBuilder builder=new GradientDrawableBuilder();
        builder.setSolidColor(Color.parseColor("#323249"));
        builder.setCornerRadius(dp);
        builder.applyTo(contentView);

        titleView.setText(R.string.kick_out_of_the_room);

        setupList();
        bindClickListeners();
    }

    @Override
    protected void applyConfig(@NonNull DialogConfig config) {
        config.width = DensityUtils.dpToPx(context,300);
        config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        config.animationStyle = R.style.AnimCenter;
        config.gravity = Gravity.CENTER;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_room_switch_black;
    }

    private void setupList(){
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int index=parent.getChildAdapterPosition(view);
                // Every row except the last gets 20dp below it; with the four rows here, positions
                // 0 to 2 get the gap.
                if(index<parent.getAdapter().getItemCount()-1)
                    outRect.bottom=DensityUtils.dpToPx(context,20);
            }
        });
        adapter=new EmptyAwareListAdapter<Integer>(context) {

            @Override
            @SuppressLint("StringFormatMatches")
            protected void bindItem(ViewHolder holder, Integer minutes, int position) {
                ItemView itemView=(ItemView)holder.getItemView();

                // -1 is the permanent entry and uses its own text instead of a duration.
                if(minutes==-1){
                    itemView.label.setText(R.string.Permanently_kicked_out_blocked);
                }else {
                    String content;
                    // Whole hours use the hours text and other values use the minutes text. So 5
                    // gives 5 minutes, 60 gives 1 hour, and 1440 gives 24 hours.
                    if (minutes % 60 !=0) {
                        content=String.format(context.getString(R.string.Kicked_out_the_room_for_XXXX_minutes),minutes%60);
                    } else {
                        content=String.format(context.getString(R.string.Kicked_out_the_room_for_XXXX_hours),minutes/60);
                    }
                    itemView.label.setText(content);
                }

                // The four values are distinct, so at most one row matches selectedMinutes and
                // shows as selected.
                itemView.setSelected(minutes==selectedMinutes);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedMinutes =minutes;
                        // Rebinds every row so the old selection clears and the new one fills in.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            protected Object getItemLayout() {
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                // No empty view is given; setupList loads the four fixed entries as soon as the
                // adapter is attached.
                return null;
            }
        };
        recyclerView.setAdapter(adapter);

        List<Integer> list=new ArrayList<>();
        list.add(5);
        list.add(60);
        list.add(60*24);
        list.add(-1);
        // Set before setList so the first bind already marks the 5-minute row.
        selectedMinutes =5;
        adapter.setList(list);
    }

    private void bindClickListeners(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // Timed choices become seconds: 5 gives 300, 60 gives 3600, and 1440 gives
                    // 86400. Any other value matches no case and is ignored, and neither branch
                    // dismisses the dialog.
                    switch (selectedMinutes){
                        case 5:
                        case 60:
                        case 60*24:
                            listener.onKickOut(selectedMinutes *60);
                            break;
                        case -1:
                            listener.onUnblock();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Receives the confirmed choice, either seconds for a timed kick-out or onUnblock for the -1
     * entry.
     */
    public interface KickOutListener{
        void onKickOut(int seconds);
        void onUnblock();
    }

    class ItemView extends RelativeLayout{
        private TextView label;
        private View indicator;
        private RelativeLayout.LayoutParams params;

        public ItemView(Context context) {
            super(context);
            // params is reused: first for the full-width row itself, then replaced by new objects
            // for the label and the indicator.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(DensityUtils.dpToPx(context,25));
            params.addRule(RelativeLayout.ALIGN_PARENT_START);

            TextViewBuilder builder=new TextViewBuilder();
            builder.setContext(context);
            builder.setTextColor(Color.WHITE);
            builder.setTextSize(12);
            builder.setLayoutParams(params);

            label = builder.build();
            addView(label);

            indicator=new View(context);
            // A 16dp square pinned to the end with a 25dp margin, whose look setSelected draws.
            int dp=DensityUtils.dpToPx(context, 16);
            params = new RelativeLayout.LayoutParams(dp, dp);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.setMarginEnd(DensityUtils.dpToPx(context,25));
            indicator.setLayoutParams(params);
            addView(indicator);
        }

        @Override
        public void setSelected(boolean selected) {
            GradientDrawableBuilder builder=new GradientDrawableBuilder();
            builder.setStrokeColor(Color.WHITE);
            builder.setCornerRadius(DensityUtils.dpToPx(context,8));
            builder.setStrokeWidth(DensityUtils.dpToPx(context,0.5f));
            GradientDrawable d=builder.build();

            if(selected){
                GradientDrawableBuilder builder1=new GradientDrawableBuilder();
                builder1.setCornerRadius(DensityUtils.dpToPx(context,8));
                builder1.setSolidColor(Color.WHITE);
                GradientDrawable di=builder1.build();

                // Layer 1 is inset 4.5dp on every side of the 16dp box, which leaves a 7dp filled
                // white square inside the outlined one.
                LayerDrawable ld=new LayerDrawable(new Drawable[]{d,di});
                int dp=DensityUtils.dpToPx(context, 4.5f);
                ld.setLayerInset(1,dp, dp, dp, dp);

                indicator.setBackground(ld);
            }else {
                indicator.setBackground(d);
            }
        }
    }
}
