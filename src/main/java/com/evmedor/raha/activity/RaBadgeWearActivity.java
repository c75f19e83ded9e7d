/*
 * Shows the current role's worn badges and lets the user change them. onCreate sizes the status
 * bar spacer, styles the header and card, and sets up the three-column grid, and loadBadges then
 * fills BadgeAdapter from queryBadgesByRole. Tapping a cell opens SelectDialog, which loads every
 * badge. WearSelectAdapter's listeners edit the dialog's selectedIds and selectedTypes, and saving
 * sends those ids as one comma-separated string. A save result of 1 refreshes the user, reloads
 * this grid and closes the dialog.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BadgeBean;
import com.evmedor.raha.domain.merge.UserUtils;
import com.evmedor.raha.service.impl.BadgeServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.TextViewBuilder;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.shape.RadiusShape;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 徽章佩戴 */
public class RaBadgeWearActivity extends RaBaseActivity {
    private ImageView backView;
    private RecyclerView recyclerView;
    /**
     * Grid adapter; loadBadges replaces its list, both on first load and after a successful save
     * in SelectDialog.
     */
    private BadgeAdapter adapter;

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RaBadgeWearActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_badge_wear);
        setFullScreenStyle(false);
        View statusView = findViewById(R.id.statusView);
        // On KitKat and later the spacer is shown at the status bar's height, so the content
        // starts below it; on older versions it collapses to zero height and is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 状态栏占位
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }
        // Order matters: setupRecycler uses the recyclerView found in initViews, and bindListeners
        // uses backView.
        initViews();
        setupRecycler();
        bindListeners();

    }

    private void initViews() {
        backView = findViewById(R.id.backIV);
        recyclerView = findViewById(R.id.recyclerView);

        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setGravity(GradientDrawableBuilder.Gravity.START_END);
        builder.setColors(new int[]{getResources().getColor(R.color.ss_color), getResources().getColor(R.color.ee_color)});
        builder.applyTo(findViewById(R.id.topBgView));
        RadiusShape radiusShape = new RadiusShape(DensityUtils.dpToPx(activity, 15), DensityUtils.dpToPx(activity, 3));
        ShapeDrawable shapeDrawable = new ShapeDrawable(radiusShape);
        findViewById(R.id.cardLL).setBackground(shapeDrawable);
    }

    private void setupRecycler() {
        // Three columns; the item decoration below and ItemView's width both assume this count.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The 12.5 dp gap is split unevenly so that every gap between neighbours totals
                // one full space. Edge cells get two thirds on their inner side, and the middle
                // cell gets one third on each side. For example, with space = 30 px, space1 = 10
                // and space2 = 20, so each gap is 20 + 10 = 30.
                int space = DensityUtils.dpToPx(activity, 12.5f);
                int space1 = (int) (space * (1f / 3f)); // 小的分割
                int space2 = space - space1; // 大的分割
                int pos = parent.getChildAdapterPosition(view);
                // Maps the position to a column: position 0 gives 1 (left), 1 gives 2 (middle) and
                // 2 gives 0 (right); position 3 starts the next row with 1 again.
                switch ((pos + 1) % 3) {
                    case 1: // 第一个图标 与 左侧对齐
                        outRect.right = space2;
                        break;
                    case 0: // 最后一个 , 与 右侧对齐
                        outRect.left = space2;
                        break;
                    case 2: // 中间的
                        outRect.left = space1;
                        outRect.right = space1;
                        break;
                }
                // Positions 0 to 2 form the first row, so only later rows get the top gap.
                if (pos > 2) { // 上边距
                    outRect.top = DensityUtils.dpToPx(activity, 12.5f);
                }
            }
        });
        // The adapter needs this activity to build its inner ItemView, and it is attached before
        // loadBadges delivers data.
        adapter = new BadgeAdapter(this, activity);
        recyclerView.setAdapter(adapter);
        loadBadges();
    }

    /** 加载徽章数据 */
    private void loadBadges() {
        // Uses getSsId() of Sheng's current user as the query key, and the result goes straight to
        // the grid.
        BadgeServiceImpl.getInstance().queryBadgesByRole(Sheng.getInstance().getCurrentUser().getSsId(), new ResultCallback<List<BadgeBean>>() {
            @Override
            public void onSuccess(List<BadgeBean> result) {
                // Adds nulls until there are five entries: with 2 results the loop adds at i = 5,
                // 4 and 3, leaving 5 entries; with 5 or more, nothing is added. The returned list
                // is changed in place, so it must support add.
                if (result != null) { // 为了显示整齐; 如果未 5 则补齐 5 个数据
                    if (result.size() <= 5) {
                        int cnt = 5;
                        int size = result.size();
                        for (int i = cnt; i > size; i--) {
                            result.add(null);
                        }
                    }
                }
                adapter.setList(result);
                DialogHelper.hideProgressDialog(); // 请求成功后再关闭 dialog
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Grid cell built in code, with a rounded background. Child 0 is an edit icon pinned to the
     * top end. Child 1 is a vertical column holding a 54 dp icon and a one-line name. BadgeAdapter
     * reads these children by index, so their order must not change.
     */
    class ItemView extends RelativeLayout {
        public final int itemWidth;
        private LayoutParams layoutParams;

        public ItemView(Context context) {
            super(context);
            // Screen width minus 75 dp, split in three. For example, on a 1080 px screen where 75
            // dp is 225 px, this gives (1080 - 225) / 3 = 285 px.
            itemWidth = (MyUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 75)) / 3;
            layoutParams = new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context, 10));
            builder.setSolidColor(0xfff7f7f7);
            builder.applyTo(this);

            // 编辑按钮
            int dp = DensityUtils.dpToPx(context, 20);
            int dp5 = DensityUtils.dpToPx(context, 5);
            ImageView img = new ImageView(context);
            // The layoutParams field is reused for each child, but every child gets its own new
            // params object.
            layoutParams = new LayoutParams(dp, dp);
            // ALIGN_PARENT_END with setMarginEnd keeps the icon in the trailing corner in
            // right-to-left layouts too.
            layoutParams.addRule(ALIGN_PARENT_END);
            layoutParams.topMargin = dp5;
            layoutParams.setMarginEnd(dp5);
            img.setLayoutParams(layoutParams);
            img.setImageResource(R.drawable.icon_badge_edit_grey);
            this.addView(img);

            // 内容区域
            LinearLayout ll = new LinearLayout(context);
            // Added after the edit icon, so the icon stays child 0 and this column is child 1,
            // spanning the full cell width.
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(layoutParams);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            this.addView(ll);
            // 徽章图标
            ImageView imgIcon = new ImageView(context);
            int icon = DensityUtils.dpToPx(context, 54);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(icon, icon);
            // The 30 dp top margin places the icon below the edit icon, which ends 5 + 20 = 25 dp
            // from the top.
            params.topMargin = DensityUtils.dpToPx(context, 30);
            imgIcon.setLayoutParams(params);
            ll.addView(imgIcon);

            // 徽章名称
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dpToPx(context, 12);
            params.bottomMargin = DensityUtils.dpToPx(context, 8);
            TextViewBuilder textViewBuilder = new TextViewBuilder();
            textViewBuilder.setContext(context);
            textViewBuilder.setLayoutParams(params);
            // The name is held to one line with a trailing ellipsis, so long names keep every cell
            // the same height.
            textViewBuilder.setMaxLines(1);
            textViewBuilder.setEllipsize(TextUtils.TruncateAt.END);
            textViewBuilder.setTextSize(12);
            textViewBuilder.setTextColor(0xff999999);
            ll.addView(textViewBuilder.build());

        }
    }

    /**
     * Bottom sheet for choosing which badges are worn. The two sets below are the working
     * selection: show() rebuilds them from the server's worn flags, the Wear and Unwear listeners
     * edit them, and save sends selectedIds.
     */
    class SelectDialog extends BaseDialog {
        private ImageView closeView;
        private TextView saveView;
        private RecyclerView recyclerView;
        private WearSelectAdapter adapter;

        Set<Long> selectedIds = new HashSet<>(); // 保存当前选择的徽章标识
        /**
         * WearClickListener checks this set before adding, which allows only one selected badge
         * per type.
         */
        Set<Integer> selectedTypes = new HashSet<>(); // 保存当前选择的徽章类型


        public SelectDialog(Context context) {
            super(context);
        }

        @Override
        protected void onInitView(View view) {
            closeView = view.findViewById(R.id.closeIV);
            saveView = view.findViewById(R.id.saveTV);
            recyclerView = view.findViewById(R.id.recyclerView);
            int dp = DensityUtils.dpToPx(context, 15);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setSolidColor(0xffffffff);
            // In GradientDrawable's order, the first four values are the x,y radii of the top-left
            // and top-right corners, so only the top edge of the sheet is rounded.
            builder.setCornerRadii(new float[]{dp, dp, dp, dp, 0, 0, 0, 0});
            builder.applyTo(view);

            builder = new GradientDrawableBuilder();
            builder.setGravity(GradientDrawableBuilder.Gravity.START_END);
            builder.setColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
            builder.applyTo(saveView);

            // The adapter must exist before the query in show() returns, since that callback calls
            // adapter.setList.
            initRecycler();
            bindClicks();
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            config.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The sheet is full width and 65% of the screen height, sits at the bottom, and can be
            // cancelled.
            config.height = (int) (MyUtils.getScreenHeight(context) * 0.65f);
            config.cancelable = true;
            config.gravity = Gravity.BOTTOM;
            config.animationStyle = R.style.AnimBottom;
        }

        @Override
        protected Object createContent() {
            return R.layout.dialog_badge_wear_select;
        }

        @Override
        public void show() {
            super.show();
            // Each show queries every badge, and the selection sets are rebuilt from the result
            // rather than kept from earlier.
            BadgeServiceImpl.getInstance().queryAllBadges(new ResultCallback<List<BadgeBean>>() {
                @Override
                public void onSuccess(List<BadgeBean> result) {
                    // A response that arrives after the dialog has closed is dropped.
                    if (!isShowing())
                        return;
                    selectedIds.clear();
                    selectedTypes.clear();
                    if (result == null || result.isEmpty()) { // 没有数据, 则不显示保存按钮
                        saveView.setVisibility(View.GONE);
                    } else { // 尚有数据, 则需显示保存按钮, 且判断当前角色是否已佩戴 徽章
                        for (BadgeBean bean : result) {
                            if (bean.getExistWear() == 1) { // 已佩戴 则 保存到 selectedIds, selectedTypes 中
                                selectedIds.add(bean.getId());
                                selectedTypes.add(bean.getType());
                            }
                        }
                        saveView.setVisibility(View.VISIBLE);
                    }
                    // The beans in this list are the same objects the click listeners later flip
                    // between worn and not worn.
                    adapter.setList(result);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }

        private void bindClicks() {
             // Closing drops any unsaved selection, since nothing is sent until save.
             closeView .setOnClickListener(new View.OnClickListener() { // 取消操作
                 @Override
                 public void onClick(View view) {
                     dismiss();
                 }
             });
             saveView.setOnClickListener(new View.OnClickListener() { // 佩戴
                 @Override
                 public void onClick(View view) {
                     // For ids {12, 7} this builds "12,7", in HashSet iteration order rather than
                     // the order of selection. Ids of 0 are skipped, and an empty selection sends
                     // "-1". If every id is 0, the string stays empty and is sent as it is.
                     StringBuilder ids = new StringBuilder(); // 将 id 拼接起来
                     if (selectedIds.size() > 0) {
                         for (Long id : selectedIds) {
                             if (id == 0) { // 过滤 空数据 的 徽章
                                 continue;
                             }
                             ids.append(id).append(",");
                         }
                         if (ids.length() > 0) {
                             // Drops the trailing comma.
                             ids.setLength(ids.length() - 1);
                         }
                     } else {
                         ids.append("-1");
                     }

                     String s = "onClick: " + ids;
                     submitWear(ids.toString());
                 }
             });
        }

        private void submitWear(String ids) { // 提交佩戴
            // The loading dialog is hidden first in both callbacks.
            DialogHelper.showLoading(activity, "loading...");
            BadgeServiceImpl.getInstance().saveBadgeIds(ids, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    DialogHelper.hideProgressDialog();
                    if (result != null) {
                        // Result 1 refreshes the user, reloads the grid and closes this dialog.
                        // Results 2 and 5 show their own messages, and 0, 3 and 4 show the raw
                        // code. Any other value shows nothing.
                        switch (result) {
                            case 5:
                                ToastHelper.showShort(context.getString(R.string.Please_try_later));
                                break;
                            case 2: // 已达到最大佩戴数量
                                showToast(R.string.Have_reached_the_maximum_number_of_badges_worn);
                                break;
                            case 3:
                            case 4:
                            case 0:
                                showToast("error:" + result);
                                break;
                            case 1: // 设置成功
                                UserUtils.refreshCurrentUser(); // 刷新 当前用户信息
                                // Calls the outer activity's loadBadges, so the grid behind the
                                // dialog shows the newly saved set.
                                loadBadges();
                                dismiss();
                                break;
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    DialogHelper.hideProgressDialog();
                }
            });
        }

        private void initRecycler() {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Edge cells get 20 dp on the outer side and 14.7 dp on the inner side, and
                    // the middle cell gets 17.3 dp on both sides. Each gap between cells is
                    // therefore 14.7 + 17.3 = 32 dp.
                    int h1 = DensityUtils.dpToPx(activity, 20);
                    int h2 = DensityUtils.dpToPx(activity, 14.7f);
                    int h3 = DensityUtils.dpToPx(activity, 17.3f);
                    int pos = parent.getChildAdapterPosition(view);
                    switch ((pos + 1) % 3) {
                        case 1: // 第一个图标 与 左侧对齐
                            outRect.left = h1;
                            outRect.right = h2;
                            break;
                        case 0: // 最后一个 , 与 右侧对齐
                            outRect.left = h2;
                            outRect.right = h1;
                            break;
                        case 2: // 中间的
                            outRect.left = h3;
                            outRect.right = h3;
                            break;
                    }
                    // Adds 15 dp above and below every cell before the final row's bottom is
                    // changed.
                    outRect.bottom = outRect.top = DensityUtils.dpToPx(context, 15);
                    // For example, 7 items give 1, and 9 give 0, which becomes 3 below.
                    int i = parent.getAdapter().getItemCount() % 3; // 最后一行的个数
                    if (i == 0) {
                        i = 3;
                    }
                    if (parent.getAdapter().getItemCount() - pos < i) {
                        outRect.bottom = DensityUtils.dpToPx(context, 65); // 尾部留出空间
                    }
                }
            });
            // The adapter keeps this dialog so that its listeners can reach selectedIds and
            // selectedTypes.
            adapter = new WearSelectAdapter(this, context);
            recyclerView.setAdapter(adapter);
        }
        /**
         * Selection cell: child 0 is a square icon as wide as the cell, and child 1 is a fixed 68
         * by 30 dp action label. WearSelectAdapter reads both by index.
         */
        class ItemView extends LinearLayout {
            public final int itemWidth;
            private LayoutParams layoutParams;

            public ItemView(Context context) {
                super(context);
                // Screen width minus 105 dp, in thirds; the decoration's horizontal insets add up
                // to 20 + 14.7 + 17.3 + 17.3 + 14.7 + 20 = 104 dp.
                itemWidth = (MyUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 105)) / 3;

                layoutParams = new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutParams(layoutParams);
                setOrientation(VERTICAL);
                setGravity(Gravity.CENTER_HORIZONTAL);

                // 徽章图标
                ImageView imgIcon = new ImageView(context);
                int icon = itemWidth;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(icon, icon);
                imgIcon.setLayoutParams(params);
                addView(imgIcon);

                // 徽章名称
                params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 68), DensityUtils.dpToPx(context, 30)); // 固定大小
                params.topMargin = DensityUtils.dpToPx(context, 10);
                TextViewBuilder textViewBuilder = new TextViewBuilder();
                textViewBuilder.setContext(context);
                textViewBuilder.setLayoutParams(params);
                textViewBuilder.setGravity(Gravity.CENTER);
                textViewBuilder.setMaxLines(1);
                // A label too long for one line is cut in the middle with an ellipsis.
                textViewBuilder.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textViewBuilder.setTextColor(0xffffffff);
                textViewBuilder.setTextSize(12);
                addView(textViewBuilder.build());

            }
        }


    }

}
