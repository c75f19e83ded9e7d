/*
 * A dialog docked to the bottom of the window that shows one of three panels, chosen by the type
 * passed to the constructor: 1 is a help page, 2 a paged record list, 3 a paged ranking list. The
 * constructor sizes the window, inflates the layout, lets initViews set the title and visible
 * parts for the type, then initRecyclerView builds the shared adapter and starts the first load,
 * and setListeners wires pull-to-refresh and load-more. Both loaders share dataOffset: a zero
 * offset replaces the adapter's list, any other offset appends, and each successful page advances
 * it by its size. For type 1, show() opens a separate H5 dialog instead of this one.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.IForestService;
import com.evmedor.raha.service.impl.ForestServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

/**
 * 老虎机数据弹窗
 */
public class SlotDataDialog extends BaseDialog {
    private ImageView backView;
    private TextView titleText;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ScrollView contentScrollView;
    private TextView bottomText;
    /**
     * Shared by the record and rank lists; which row view it creates depends on dialogType.
     */
    private EmptyAwareListAdapter adapter;
    /**
     * Created only for type 1 in initViews; show() hands display to it whenever it exists.
     */
    private BottomFilletH5Dialog helpDialog;
    /**
     * 数据窗口类型：1:帮助，2:记录，3:排行
     */
    private int dialogType;
    /**
     * Number of items already loaded, sent as the offset of the next request; 0 marks a fresh load
     * whose result replaces the list.
     */
    private int dataOffset = 0;

    /**
     * The steps run in a fixed order: window setup, then inflation, then initViews, because
     * initRecyclerView and the load callbacks use refreshLayout, recyclerView and the adapter,
     * which only exist after it.
     */
    public SlotDataDialog(Context context,int type) {
        super(context);
        this.dialogType = type;
        Window window = getWindow();
        // Bottom gravity with zero decor padding and MATCH_PARENT width makes the panel span the
        // full width at the bottom; height is 540 passed through DensityUtils.toPx.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.toPx(context,540f);
        // A transparent window background lets the rounded top corners of the title bar show
        // through instead of a filled rectangle.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The edited attributes only take effect once they are set back on the window.
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        setCancelable(true);
        initViews(view);
        // The first loadData call happens inside initRecyclerView, before setListeners runs, so
        // the initial page is requested without any refresh gesture.
        initRecyclerView();
        setListeners();
    }

    private void setListeners() {
        backView.setOnClickListener(this::onBackClick);
        // Load-more keeps dataOffset so the next page is fetched; refresh resets it.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // continues loading from the current offset
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadData();
            }

            // reloads from the first item
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting to 0 before loading makes the success callback call setList and
                // replace, not append.
                dataOffset = 0;
                loadData();
            }
        });
    }

    /**
     * 加载排行数据
     */
    private void loadRankData() {
        // Pages hold 20 items. Example: offset 0 returns 20 rows, the list is replaced and offset
        // becomes 20; a load-more then asks from 20, and if 7 rows come back they are appended and
        // offset becomes 27.
        ForestServiceImpl.getInstance().getRankList(dataOffset, 20, new ResultCallback<List<IForestService.RankBean>>() {
            @Override
            public void onSuccess(List<IForestService.RankBean> rankBeans) {
                // The offset read here is the one at callback time, so a refresh that reset it to
                // 0 replaces the list.
                if (dataOffset == 0) {
                    adapter.setList(rankBeans);
                } else {
                    adapter.addList(rankBeans);
                }
                // A null result leaves the offset unchanged, so the next load-more asks for the
                // same page again.
                if (rankBeans != null) {
                    dataOffset += rankBeans.size();
                }
                // Refresh is always ended, while load-more is ended only when one is running, so
                // one callback serves both gestures.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the list and offset are left as they were; only the refresh and
                // load-more spinners are stopped.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Sends the request to the loader for the current type; type 1 has no list, and any other
     * value loads nothing.
     */
    private void loadData() {
        switch (dialogType) {
            case 1:
                break;
            case 2:
                loadRecordData();
                break;
            case 3:
                loadRankData();
                break;
        }
    }

    private void onBackClick(View view) {
        dismiss();
    }

    /**
     * 加载记录数据
     */
    private void loadRecordData() {
        // Works like loadRankData: 20 per page, replace on offset 0, append otherwise, advance by
        // the returned size.
        ForestServiceImpl.getInstance().getRecords(dataOffset, 20, new ResultCallback<List<IForestService.RecordBean>>() {
            @Override
            public void onSuccess(List<IForestService.RecordBean> recordBeans) {
                if (dataOffset == 0) {
                    adapter.setList(recordBeans);
                } else {
                    adapter.addList(recordBeans);
                }
                if (recordBeans != null) {
                    dataOffset += recordBeans.size();
                }
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void initViews(View view) {
        backView = view.findViewById(R.id.backIV);
        titleText = view.findViewById(R.id.titleTV);
        refreshLayout = view.findViewById(R.id.twinkRFL);
        recyclerView = view.findViewById(R.id.recyclerView);
        contentScrollView = view.findViewById(R.id.contentSV);
        bottomText = view.findViewById(R.id.bottomTV);
        // Title bar background: a vertical two-color gradient whose corner array holds x,y pairs
        // for top-left, top-right, bottom-right and bottom-left, so only the top corners get the
        // 20 radius.
        GradientDrawable titleGradientDrawable = new GradientDrawable();
        titleGradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        titleGradientDrawable.setColors(new int[]{Color.parseColor("#02A4ED"), Color.parseColor("#24D7A7")});
        int radius = DensityUtils.toPx(context, 20f);
        titleGradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        view.findViewById(R.id.titleRL).setBackground(titleGradientDrawable);
        GradientDrawable bottomGradientDrawable = new GradientDrawable();
        bottomGradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Horizontal gradient that starts and ends at color 0, which is fully transparent, with
        // the teal color in the middle, so the bottom text band fades out at both sides.
        bottomGradientDrawable.setColors(new int[]{0X0000, Color.parseColor("#1CB6AE"), 0X0000});
        bottomText.setBackground(bottomGradientDrawable);
        // Type 1 shows the scroll view and hides the list; types 2 and 3 show the refreshable
        // list, and only type 2 shows the bottom text.
        switch (dialogType) {
            case 1:
                titleText.setText(R.string.help);
                contentScrollView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                bottomText.setVisibility(View.GONE);
                // The help dialog gets the same height and corner radius as this panel so it looks
                // alike.
                helpDialog = new BottomFilletH5Dialog(context, DensityUtils.toPx(context, 540f), radius);
                break;
            case 2:
                titleText.setText(R.string.record);
                contentScrollView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                bottomText.setVisibility(View.VISIBLE);
                break;
            case 3:
                titleText.setText(R.string.game_ranking_list);
                contentScrollView.setVisibility(View.GONE);
                bottomText.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Every row gets a top gap of 10; record rows also get 12.5 on the left and right.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.toPx(context, 10f);
                if (dialogType == 2) {
                    outRect.right = outRect.left = DensityUtils.toPx(context, 12.5f);
                }
            }
        });
        // Anonymous adapter whose row view and binding depend on dialogType; empty lists show the
        // small empty layout.
        adapter = new EmptyAwareListAdapter(context) {
            @Override
            protected void bindItem(EmptyAwareListAdapter.ViewHolder holder, Object item, int position) {
                View itemView = holder.getItemView();
                // Both the view and the bean type are checked, so a row is bound only when they
                // match; any other pair, such as the empty view, is left untouched.
                if (itemView instanceof RecordItemView && item instanceof IForestService.RecordBean) {
                    RecordItemView recordItemView = (RecordItemView) itemView;
                    IForestService.RecordBean recordBean = (IForestService.RecordBean) item;
                    ImageLoader.getInstance().loadCosImageDefault(context,30, 30, recordBean.getIcon(), recordItemView.iconView);
                    // Concatenating with an empty string turns the result value into text whatever
                    // its type.
                    recordItemView.valueText.setText(recordBean.getResult() + "");
                } else if (itemView instanceof RankItemView && item instanceof IForestService.RankBean) {
                    RankItemView rankItemView = (RankItemView) itemView;
                    IForestService.RankBean rankBean = (IForestService.RankBean) item;
                    // Positions start at 0, so position 0 shows rank 1 and gets the first-place
                    // icon, while position 3 shows the number 4.
                    rankItemView.setRank(position + 1);
                    rankItemView.nicknameText.setText(rankBean.getNickname());
                    ImageLoader.getInstance().loadCosCircleImage(context, 40, rankItemView.avatar, rankBean.getProfilePath());
                    rankItemView.scoreText.setText(rankBean.getTotalResult() + "");
                }
            }

            @Override
            protected Object getItemLayout() {
                switch (dialogType) {
                    case 1:
                        return null;
                    case 2:
                        return new RecordItemView(context);
                    case 3:
                        return new RankItemView(context);
                }
                return null;
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }
        };
        recyclerView.setAdapter(adapter);
        // Runs with dataOffset still 0, so the first page replaces the empty list.
        loadData();
    }

    @Override
    public void show() {
        switch (dialogType) {
            case 1:
                if (helpDialog != null) {
                    helpDialog.showUrl(UrlConstants.baseUrl + "/h5Share/helptext.html");
                } else {
                    super.show();
                }
                break;
            default:
                super.show();
                break;
        }
    }

    /**
     * Record row, 65 high with a translucent rounded background: an icon, a fixed win label, the
     * result value and a diamond image in one horizontal line.
     */
    class RecordItemView extends RelativeLayout {
        private ImageView iconView;
        private TextView valueText;
        /**
         * Reassigned for each child as it is built; inside this class LayoutParams resolves to
         * RelativeLayout.LayoutParams.
         */
        private RelativeLayout.LayoutParams layoutParams;
        private GradientDrawable background;

        public RecordItemView(Context context) {
            super(context);
            layoutParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.toPx(context, 65f));
            setLayoutParams(layoutParams);
            setPaddingRelative(DensityUtils.toPx(context, 20f), 0, 0, 0);
            background = new GradientDrawable();
            background.setColor(Color.parseColor("#30FFFFFF"));
            background.setCornerRadius(DensityUtils.toPx(context, 5f));
            setBackground(background);
            initViews();
        }

        private void initViews() {
            // A vertical container centered vertically in the row holds the horizontal line of
            // icon and texts.
            LinearLayout container = new LinearLayout(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_VERTICAL);
            container.setLayoutParams(layoutParams);
            addView(container);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout itemLayout = new LinearLayout(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DensityUtils.toPx(context, 3f);
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(itemLayout);
            //创建icon
            iconView = new ImageView(context);
            layoutParams = new LayoutParams(DensityUtils.toPx(context, 30f),
                    DensityUtils.toPx(context, 30f));
            // The small top margin shifts the icon down slightly within the text line.
            layoutParams.topMargin = DensityUtils.toPx(context, 1.8f);
            iconView.setLayoutParams(layoutParams);
            itemLayout.addView(iconView);
            //创建text的固定部分
            TextView text = new TextView(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DensityUtils.toPx(context, 5f));
            text.setLayoutParams(layoutParams);
            text.setText(context.getString(R.string.win));
            text.setTextSize(12f);
            text.setTextColor(Color.WHITE);
            itemLayout.addView(text);
            //创建可变部分的text
            valueText = new TextView(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DensityUtils.toPx(context, 5f));
            valueText.setLayoutParams(layoutParams);
            valueText.setTextColor(Color.parseColor("#FFFEED3D"));
            valueText.setTextSize(12f);
            // The value is capped at 20 ems and one line, with an ellipsis at the end when longer.
            valueText.setMaxEms(20);
            valueText.setMaxLines(1);
            valueText.setEllipsize(TextUtils.TruncateAt.END);
            itemLayout.addView(valueText);
            //创建钻石图标
            ImageView diamond = new ImageView(context);
            layoutParams = new LayoutParams(DensityUtils.toPx(context, 15f),
                    DensityUtils.toPx(context, 15f));
            layoutParams.setMarginStart(DensityUtils.toPx(context, 5f));
            diamond.setLayoutParams(layoutParams);
            diamond.setImageResource(R.drawable.explore_chat_banner_diamond_icon);
            itemLayout.addView(diamond);
        }
    }

    /**
     * Ranking row, 40 high: a rank badge or number, a round avatar, a nickname area that takes the
     * spare width, and the score at the end.
     */
    class RankItemView extends LinearLayout {
        private LinearLayout.LayoutParams layoutParams;
        /**
         * Set in the constructor before createViews, which builds every child with it.
         */
        private Context context;
        private ImageView rankIcon;
        private TextView rankText;
        private CircleImageView avatar;
        private TextView nicknameText;
        private ImageView diamondIcon;
        private TextView scoreText;

        public RankItemView(Context context) {
            super(context);
            this.context = context;
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtils.toPx(context, 40f));
            setLayoutParams(layoutParams);
            setGravity(Gravity.CENTER_VERTICAL);
            setOrientation(LinearLayout.HORIZONTAL);
            createViews();
        }

        /**
         * Ranks 1 to 3 show an image and hide the number; any higher rank hides the image and
         * shows the number, e.g. 5 shows "5".
         */
        private void setRank(int rank) {
            if (rank <= 3) {
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                switch (rank) {
                    case 1:
                        rankIcon.setImageResource(R.drawable.icon_first_new);
                        break;
                    case 2:
                        rankIcon.setImageResource(R.drawable.icon_second_new);
                        break;
                    case 3:
                        rankIcon.setImageResource(R.drawable.icon_third_new);
                        break;
                }
            } else {
                rankIcon.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(rank));
            }
        }

        private void createViews() {
            //创建排名图标
            rankIcon = new ImageView(context);
            // The rank icon and rank text share one 26 by 26 slot with the same margin; since one
            // of them is always GONE, the visible one takes that place.
            layoutParams = new LayoutParams(DensityUtils.toPx(context, 26f),
                    DensityUtils.toPx(context, 26f));
            layoutParams.setMarginStart(DensityUtils.toPx(context, 15f));
            rankIcon.setLayoutParams(layoutParams);
            addView(rankIcon);
            //创建排名数字
            rankText = new TextView(context);
            layoutParams = new LayoutParams(DensityUtils.toPx(context, 26f),
                    DensityUtils.toPx(context, 26f));
            layoutParams.setMarginStart(DensityUtils.toPx(context, 15f));
            rankText.setLayoutParams(layoutParams);
            rankText.setGravity(Gravity.CENTER);
            rankText.setTextSize(12f);
            rankText.setMaxLines(1);
            rankText.setTextColor(Color.WHITE);
            GradientDrawable rankTextGradientDrawable = new GradientDrawable();
            rankTextGradientDrawable.setColor(Color.parseColor("#55FFFFFF"));
            // The corner radius is half the 26 size, so the number badge draws as a circle.
            rankTextGradientDrawable.setCornerRadius(DensityUtils.toPx(context, 13f));
            rankText.setBackground(rankTextGradientDrawable);
            // Hidden by default so that only the icon is visible until setRank chooses.
            rankText.setVisibility(View.GONE);
            addView(rankText);
            //创建头像
            avatar = new CircleImageView(context);
            layoutParams = new LayoutParams(DensityUtils.toPx(context, 40f),
                    DensityUtils.toPx(context, 40f));
            layoutParams.setMarginStart(DensityUtils.toPx(context, 11f));
            avatar.setLayoutParams(layoutParams);
            addView(avatar);
            //创建文字部分布局
            LinearLayout nicknameLayout = new LinearLayout(context);
            // Zero width with weight 1 gives this column all the space left over, which pushes the
            // score to the end of the row.
            layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.setMarginStart(DensityUtils.toPx(context, 10f));
            nicknameLayout.setLayoutParams(layoutParams);
            nicknameLayout.setGravity(Gravity.CENTER_VERTICAL);
            nicknameLayout.setOrientation(LinearLayout.VERTICAL);
            addView(nicknameLayout);
            LinearLayout container = new LinearLayout(context);
            container.setLayoutParams(layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            nicknameLayout.addView(container);
            //创建昵称
            nicknameText = new TextView(context);
            // Inside the horizontal container the nickname also uses zero width with weight 1, and
            // the one-line limit with end ellipsis cuts long names.
            layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            nicknameText.setLayoutParams(layoutParams);
            nicknameText.setTextColor(Color.WHITE);
            nicknameText.setTextSize(12f);
            nicknameText.setMaxLines(1);
            nicknameText.setEllipsize(TextUtils.TruncateAt.END);
            container.addView(nicknameText);
            diamondIcon = new ImageView(context);
            // A 50 by 16 slot after the nickname, 10 apart from it.
            layoutParams = new LayoutParams(DensityUtils.toPx(context, 50f),
                    DensityUtils.toPx(context, 16f));
            layoutParams.setMarginStart(DensityUtils.toPx(context, 10f));
            diamondIcon.setLayoutParams(layoutParams);
            container.addView(diamondIcon);
            //创建分数
            scoreText = new TextView(context);
            // The score keeps 10 from the nickname column and 15 from the row's end edge.
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DensityUtils.toPx(context, 10f));
            layoutParams.setMarginEnd(DensityUtils.toPx(context, 15f));
            scoreText.setLayoutParams(layoutParams);
            scoreText.setMaxLines(1);
            scoreText.setTextSize(12f);
            scoreText.setTextColor(Color.WHITE);
            addView(scoreText);
        }
    }

    /**
     * Layout inflated by the constructor; it must contain every id that initViews looks up.
     */
    private int getLayoutId() {
        return R.layout.dialog_slot_data;
    }
}
