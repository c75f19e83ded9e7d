/*
 * Shows a bottom sheet that lists hunting-round results, each with a grid of bets. The dialog
 * supplies its layout through createContent, its size, gravity and animation through applyConfig,
 * and builds its views in onInitView. Every show refetches the records through ForestServiceImpl
 * and refills the shared records list. Each row then builds its own three-column grid adapter over
 * that record's betList.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.IForestService;
import com.evmedor.raha.service.impl.ForestServiceImpl;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SlotBettingRecordDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private BaseListAdapter<IForestService.HuntingResultExhibitionModel> adapter;
    /**
     * Handed to the outer adapter when it is created, and refilled in place by loadRecords.
     */
    private List<IForestService.HuntingResultExhibitionModel> records = new ArrayList<>();

    public SlotBettingRecordDialog(Context context) {
        super(context);
    }

    private void loadRecords() {
        ForestServiceImpl.getInstance().getHuntingResultExhibition(new ResultCallback<List<IForestService.HuntingResultExhibitionModel>>() {

            @Override
            public void onSuccess(List<IForestService.HuntingResultExhibitionModel> resultModels) {
                // A null result keeps the old rows, while an empty list clears them. Errors are
                // ignored.
                if (resultModels != null) {
                    records.clear();
                    records.addAll(resultModels);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    protected void onInitView(View contentView) {
        int radius = DensityUtils.dpToPx(context, 15);

        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        builder.setColors(new int[]{Color.parseColor("#521DA7"), Color.parseColor("#3817A1")});
        // Eight values as x/y pairs in GradientDrawable corner order: the two top corners get 15
        // dp and the bottom corners stay square, which fits a sheet anchored at the bottom.
        builder.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        builder.applyTo(contentView);

        recyclerView = contentView.findViewById(R.id.recycler);
       RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseListAdapter<IForestService.HuntingResultExhibitionModel>(context,records) {
            @Override
            public void bindItem(BaseViewHolder viewHolder, int position, IForestService.HuntingResultExhibitionModel data) {
               // The round label is the localized prefix followed directly by roundId, with no
               // separator added.
               viewHolder.setText2(R.id.tv_round, context.getString(R.string.slot_round)+ data.roundId);
               viewHolder.setText2(R.id.tv_time, MyUtils.formatTime(data.addDate,"YYYY-MM-dd HH:mm"));
                // On every bind, the row and the result icon each get a new translucent black
                // rounded background, with alpha 0x1A and corners of 15 dp and 5 dp.
                View itemView = viewHolder.itemView;
                GradientDrawableBuilder btnBuilder = new GradientDrawableBuilder();
                btnBuilder.setSolidColor(0x1A000000);
                btnBuilder.setCornerRadius(MyUtils.dpToPx(15));
                itemView.setBackground(btnBuilder.build());
                ImageView vResult = viewHolder.getImageView(R.id.iv_result);
                GradientDrawableBuilder btnBuilder2 = new GradientDrawableBuilder();
                btnBuilder2.setSolidColor(0x1A000000);
                btnBuilder2.setCornerRadius(MyUtils.dpToPx(5));
                vResult.setBackground(btnBuilder2.build());
                // The result icon is loaded at 22 by 22, the same size as the bet icons below.
                ImageLoader.getInstance().loadCosImageDefault(context, 22, 22, data.configIconV2, vResult);
                // A new adapter over this record's betList is created on each bind and set on the
                // row's nested list. As a result, a reused row never keeps the previous record's
                // bets.
                BaseListAdapter adapter = new BaseListAdapter<IForestService.HuntingBettingModel>(SlotBettingRecordDialog.this.context,data.betList) {
                    @Override
                    public void bindItem(BaseViewHolder viewHolder, int position, IForestService.HuntingBettingModel data) {
                        ImageView vIcon = viewHolder.getImageView(R.id.iv_icon);
                        ImageLoader.getInstance().loadCosImageDefault(context, 22, 22, data.iconV2, vIcon);
                        GradientDrawableBuilder btnBuilder3 = new GradientDrawableBuilder();
                        btnBuilder3.setSolidColor(0x1A000000);
                        btnBuilder3.setCornerRadius(MyUtils.dpToPx(5));
                        vIcon.setBackground(btnBuilder3.build());
                        // The bet amount is shown as its plain string form.
                        viewHolder.setText2(R.id.tv_betting, data.bettingCoin+"");

                        LinearLayout linearLayout = (LinearLayout) viewHolder.getView(R.id.ll_content);
                        // Sets alignment by column in the three-wide grid. For position 2, (2+1)%3
                        // is 0, so the item aligns to the end; for position 1, (1+2)%3 is 0, so it
                        // is centred; position 0 matches neither and aligns to the start. The
                        // pattern repeats every three items.
                        if ((position+1)%3 == 0){
                            linearLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        }else if ((position+2)%3 == 0){
                            linearLayout.setGravity(Gravity.CENTER);
                        }else {
                            linearLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        }
                    }

                    @Override
                    public int getLayoutId(int layoutId) {
                        return R.layout.item_my_betting_record;
                    }
                };
                RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.rv_record);
                // Three columns, matching the alignment rule above.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public int getLayoutId(int layoutId) {
                return R.layout.adapter_slot_betting_record;
            }
        };

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void applyConfig(BaseDialog.DialogConfig config) {
        // The height is 60% of the screen height; for example, 2000 px gives 1200 px. The width
        // fills the screen.
        config.height = (int) (MyUtils.getScreenHeight(context) * 0.6f);
        config.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config.animationStyle = R.style.AnimBottom;
        config.gravity = Gravity.BOTTOM;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_slot_game_betting_record;
    }

    @Override
    public void show() {
        // Loads after super.show, so the records are refetched every time the dialog is shown.
        super.show();
        loadRecords();
    }
}
