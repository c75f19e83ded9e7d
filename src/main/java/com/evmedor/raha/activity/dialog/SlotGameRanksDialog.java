/*
 * Shows a bottom sheet with two leaderboard tabs, daily and weekly, which share one RecyclerView
 * and one adapter. Each tab click restyles both tab labels and records which tab is selected. It
 * then either shows that tab's cached list or fetches the list from the forest service and caches
 * it. show() clears both caches and simulates a click on the daily tab, so every opening starts on
 * daily with fresh data. Rows are built in code by ItemView and bound to an entry's avatar,
 * nickname and total, and tapping a row opens that user's zone.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.IForestService;
import com.evmedor.raha.service.impl.ForestServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class SlotGameRanksDialog extends BaseDialog {

    private TextView dailyRankTV;
    private TextView weeklyRankTV;
    private RecyclerView rankList;
    private EmptyAwareListAdapter<IForestService.RankBean> adapter;
    private List<IForestService.RankBean> dailyRanks;
    private List<IForestService.RankBean> weeklyRanks;
    /**
     * True while the daily tab is active; the async callbacks check it so that a response arriving
     * after the user switched tabs is cached but not displayed.
     */
    private boolean dailySelected;

    public SlotGameRanksDialog(Context context) {
        super(context);
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        // The sheet is 60% of the screen height, so a 2000 px screen gives a 1200 px dialog; it is
        // full width and anchored at the bottom with the slide animation.
        config.height = (int) (MyUtils.getScreenHeight(context) * 0.6f);
        config.width = WindowManager.LayoutParams.MATCH_PARENT;
        config.animationStyle = R.style.AnimBottom;
        config.gravity = Gravity.BOTTOM;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_slot_game_ranks;
    }

    @Override
    protected void onInitView(View contentView) {
        int dp15 = DensityUtils.dp2px(context, 15);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        builder.setColors(new int[]{Color.parseColor("#521DA7"), Color.parseColor("#3817A1")});
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded by 15 dp and the bottom edge sits flush with the screen.
        builder.setCornerRadii(new float[]{dp15, dp15, dp15, dp15, 0, 0, 0, 0});
        builder.applyTo(contentView);
        dailyRankTV = contentView.findViewById(R.id.dailyRankTV);
        weeklyRankTV = contentView.findViewById(R.id.weeklyRankTV);
        rankList = contentView.findViewById(R.id.rankList);
        rankList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rankList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // Every row except the first gets 15 dp above it, and the last row gets 30 dp
                // below it so it is not pressed against the sheet's bottom edge.
                if (itemPosition != 0) {
                    outRect.top = DensityUtils.dp2px(context, 15);
                }
                if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DensityUtils.dp2px(context, 30);
                }
            }
        });
        adapter = new EmptyAwareListAdapter<IForestService.RankBean>(context) {
            @Override
            protected void bindItem(EmptyAwareListAdapter<IForestService.RankBean>.ViewHolder holder, IForestService.RankBean item, int position) {
                ItemView itemView = (ItemView) holder.getItemView();
                ImageLoader.getInstance().loadCosCircleImage(context, 50, itemView.avatar, item.getProfilePath());
                itemView.nicknameText.setText(item.getNickname());
                itemView.scoreText.setText(String.valueOf(item.getTotalResult()));
                // The listener is reset on each bind because rows are recycled; it captures this
                // item, so a tap opens the user shown now and not the one the view held before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.openUserZone(context, item.getSsId());
                    }
                });
            }

            @Override
            protected Object getItemLayout() {
                // Returning a view instance instead of a layout id lets rows be built in code by
                // ItemView, which exposes the avatar, nickname and score views that bindItem
                // fills.
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }
        };
        rankList.setAdapter(adapter);
        dailyRankTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailySelected = true;
                dailyRankTV.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                dailyRankTV.setTextSize(17);
                dailyRankTV.invalidate();
                weeklyRankTV.getPaint().setTypeface(Typeface.DEFAULT);
                weeklyRankTV.setTextSize(15);
                weeklyRankTV.invalidate();
                // A cached list is shown directly. Otherwise the daily list is requested from
                // getRankPage with 0 and Integer.MAX_VALUE, and on success it is cached and shown
                // only if daily is still selected. On error nothing is cached, so the next click
                // on this tab tries again.
                if (dailyRanks != null) {
                    adapter.setList(dailyRanks);
                } else {
                    ForestServiceImpl.getInstance().getRankPage(0, Integer.MAX_VALUE, new ResultCallback<List<IForestService.RankBean>>() {
                        @Override
                        public void onSuccess(List<IForestService.RankBean> data) {
                            dailyRanks = data;
                            if (dailySelected) {
                                adapter.setList(dailyRanks);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }
        });
        weeklyRankTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyRankTV.getPaint().setTypeface(Typeface.DEFAULT);
                dailyRankTV.setTextSize(15);
                dailyRankTV.invalidate();
                dailySelected = false;
                weeklyRankTV.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                weeklyRankTV.setTextSize(17);
                weeklyRankTV.invalidate();
                // Mirrors the daily handler but fetches through getRankList; the !dailySelected
                // check stops a late weekly response from replacing the daily list if the user has
                // switched back.
                if (weeklyRanks != null) {
                    adapter.setList(weeklyRanks);
                } else {
                    ForestServiceImpl.getInstance().getRankList(0, Integer.MAX_VALUE, new ResultCallback<List<IForestService.RankBean>>() {
                        @Override
                        public void onSuccess(List<IForestService.RankBean> data) {
                            weeklyRanks = data;
                            if (!dailySelected) {
                                adapter.setList(weeklyRanks);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The caches are cleared after super.show() so each opening fetches fresh rankings, and
        // the simulated click then selects the daily tab and starts its request. dailyRankTV must
        // already have been assigned by onInitView at this point.
        weeklyRanks = null;
        dailyRanks = null;
        dailyRankTV.callOnClick();
    }

    @SuppressLint("ViewConstructor")
    private class ItemView extends LinearLayout {
        private LinearLayout.LayoutParams itemParams;
        private CircleImageView avatar;
        private TextView nicknameText;
        private TextView scoreText;

        public ItemView(Context context) {
            super(context);
            itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50));
            setLayoutParams(itemParams);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            buildViews(context);
        }

        private void buildViews(Context context) {
            avatar = new CircleImageView(context);
            int size = DensityUtils.dp2px(context, 50);
            // itemParams is replaced with a fresh LayoutParams for each child, so no two views
            // share a params object; after the constructor the field no longer holds the row's own
            // params.
            itemParams = new LayoutParams(size, size);
            itemParams.setMarginStart(DensityUtils.dp2px(context, 20));
            avatar.setLayoutParams(itemParams);
            addView(avatar);
            nicknameText = new TextView(context);
            itemParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            itemParams.setMarginStart(DensityUtils.dp2px(context, 15));
            itemParams.weight = 1;
            nicknameText.setLayoutParams(itemParams);
            nicknameText.setTextColor(Color.WHITE);
            nicknameText.setTextSize(15);
            nicknameText.setMaxLines(1);
            nicknameText.setEllipsize(TextUtils.TruncateAt.END);
            addView(nicknameText);
            LinearLayout sumLayout = new LinearLayout(context);
            itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.setMarginStart(DensityUtils.dp2px(context, 20));
            itemParams.setMarginEnd(DensityUtils.dp2px(context, 20));
            sumLayout.setLayoutParams(itemParams);
            sumLayout.setOrientation(HORIZONTAL);
            sumLayout.setGravity(Gravity.CENTER_VERTICAL);
            sumLayout.setMinimumWidth(DensityUtils.dp2px(context, 60));
            addView(sumLayout);
            ImageView sumIcon = new ImageView(context);
            itemParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 22), DensityUtils.dp2px(context, 22));
            sumIcon.setLayoutParams(itemParams);
            sumIcon.setImageResource(R.drawable.zuan_icon);
            sumLayout.addView(sumIcon);
            scoreText = new TextView(context);
            itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.setMarginStart(DensityUtils.dp2px(context, 5));
            scoreText.setLayoutParams(itemParams);
            scoreText.setTextColor(Color.WHITE);
            scoreText.setTextSize(15);
            scoreText.setMaxLines(1);
            scoreText.setEllipsize(TextUtils.TruncateAt.END);
            sumLayout.addView(scoreText);
        }
    }
}
