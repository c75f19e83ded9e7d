/*
 * Lets the user pick a country or area code from a list fetched from the account service, then
 * hands the choice back and closes. A caller passes a listener to start, which keeps it in a
 * static field before launching the screen. onCreate builds the list, its adapter and the row
 * views, then calls loadAreaCodes. On success, showAreaCodes joins the hot entries and the full
 * entries into one list. It also rebuilds a sticky header decoration that labels where each group
 * starts. Tapping a row sends that entry to the stored listener and finishes the screen.
 */
package com.evmedor.raha.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AreaCodeModel;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.StickyHeaderDecoration;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：选取国家或地区区号
 */
public class RaSelectAreaCodeActivity extends RaBaseActivity {

    private ImageView backButton;
    private RecyclerView countryListView;

    private EmptyAwareListAdapter areaAdapter;
    /**
     * Static, so it is shared by every instance of this screen and outlives any single one. start
     * replaces it only when given a non-null listener, so passing null keeps whatever listener was
     * stored before.
     */
    private static CountrySelectListener selectListener;

    public static void start(Context context, CountrySelectListener listener) {
        Intent starter = new Intent(context, RaSelectAreaCodeActivity.class);
        if (listener != null) {
            selectListener = listener;
        }
        context.startActivity(starter);
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    /**
     * The hot entries always come first, so count (the number of hot entries) is also the index
     * where the full list begins. For example, with 5 hot and 200 full entries, the headers sit at
     * positions 0 and 5.
     */
    private void showAreaCodes(List<CountryCodeBean> hots, List<CountryCodeBean> alls) {
        if (hots == null) {
            hots = new ArrayList<>();
        }
        final int count = hots.size();

        // 移除所有的分割线
        int n = countryListView.getItemDecorationCount();
        // Always removes index 0 because each removal shifts the rest down, and n is read before
        // the loop starts. This stops decorations from stacking up if the data is shown more than
        // once.
        for (int i = 0; i < n; i++) {
            countryListView.removeItemDecorationAt(0);
        }

        int margin = DensityUtils.dpToPx(activity, 22);
        // 添加分割线
        StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration(DensityUtils.dpToPx(activity, 40)) {

            @Override
            protected void drawHeader(Canvas c, int position, Rect rect) {
                // When there are no hot entries, count is 0 and both tests match position 0. The
                // position == count branch is checked first, so the single header then reads as
                // the "all" title.
                if (position == 0 || position == count) {
                    c.drawColor(Color.parseColor("#F7F7F7"));
                    String title;
                    if (position == count) {
                        title = RaSelectAreaCodeActivity.this.activity.getString(R.string.home_tab_title_all);
                    } else {
                        title = RaSelectAreaCodeActivity.this.activity.getString(R.string.home_tab_title_hot);
                    }

                    // The text runs along a horizontal line through the header's vertical center,
                    // from the 22dp margin to the screen width minus that margin.
                    Path path = new Path();
                    path.reset();
                    path.moveTo(0, rect.centerY());
                    path.rMoveTo(margin, 0);
                    path.lineTo(MyUtils.getScreenWidth(RaSelectAreaCodeActivity.this.activity) - margin, rect.centerY());

                    Paint paint = new Paint();
                    paint.setTextSize(MyUtils.spToPx(RaSelectAreaCodeActivity.this.activity, 14));
                    paint.setColor(Color.BLACK);
                    //设置抗锯齿
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    // In right-to-left layouts the text is aligned to the far end of the path, so
                    // it starts near the right margin.
                    paint.setTextAlign(Sheng.getInstance().isRtl() ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    // The vertical offset of 14 is in pixels, not sp, so the text sits 14px below
                    // the path line.
                    c.drawTextOnPath(title, path, 0, 14, paint);
                }
            }

            @Override
            protected List<Integer> getHeaderPositions() {
                // Always two positions; with no hot entries both are 0.
                List<Integer> result = new ArrayList<>();
                result.add(0);
                result.add(count);
                return result;
            }
        };

        countryListView.addItemDecoration(stickyHeaderDecoration);

        // The order hot-then-all must be kept, because the header positions above assume it.
        List<CountryCodeBean> result = new ArrayList<>();
        result.addAll(hots);
        if (alls != null) {
            result.addAll(alls);
        }

        areaAdapter.setList(result);
    }

    private void loadAreaCodes() {
        // A null model is ignored. onError does nothing, so the list keeps whatever it showed
        // before.
        AccountServiceImpl.getInstance().fetchAreaCodes(new ResultCallback<AreaCodeModel>() {
            @Override
            public void onSuccess(AreaCodeModel model) {
                if (model != null) {
                    showAreaCodes(model.getHot(), model.getAll());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysselect_area_code);
        setFullScreenStyle(true);

        this.backButton = findViewById(R.id.backIV);
        this.countryListView = findViewById(R.id.countryListRV);
        countryListView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        backButton.setOnClickListener(this::onBackClick);

        // Rows are ItemView instances built in code, and no empty-state layout is given.
        areaAdapter = new EmptyAwareListAdapter<CountryCodeBean>(activity) {

            @Override
            protected Object getItemLayout() {
                return new ItemView(this.context);
            }

            // The screen closes only when a listener is set; without one, tapping a row has no
            // effect.
            private void onItemClick(CountryCodeBean countryCode, View view) {
                if (selectListener != null) {
                    selectListener.onCountrySelected(countryCode);
                    finish();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void bindItem(ViewHolder holder, CountryCodeBean item, int position) {
                // The click listener is set again on every bind, because a recycled row must
                // report the item it shows now.
                if (item != null) {
                    ItemView itemView = (ItemView) holder.getItemView();
                    ImageLoader.getInstance().loadCosImageDefault(this.context, 30, 22,
                            item.getCountryFlag(), itemView.flagView);
                    itemView.nameView.setText(item.getAreaName());
                    itemView.codeView.setText(item.getAreaCode());
                    itemView.setOnClickListener((view) -> {
                        onItemClick(item, view);
                    });
                }
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }
        };
        countryListView.setAdapter(areaAdapter);

        loadAreaCodes();
    }

    public interface CountrySelectListener {
        void onCountrySelected(CountryCodeBean country);
    }

    /**
     * A row built in code, 42.5dp tall. The flag image starts 22dp in, the area name follows it,
     * the code is aligned to the end edge, and a 0.5dp divider runs along the bottom, inset 25dp
     * on each side. The params field is reused as scratch for each child view.
     */
    class ItemView extends RelativeLayout {

        LayoutParams params;
        private ImageView flagView;
        private TextView nameView;
        private TextView codeView;

        public ItemView(Context context) {
            super(context);

            setBackgroundResource(R.drawable.selector_country_select);
            this.setLayoutParams(params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 42.5f)));

            // left
            flagView = new ImageView(context);
            params = new LayoutParams(DensityUtils.dpToPx(context, 30), DensityUtils.dpToPx(context, 22));
            params.addRule(CENTER_VERTICAL);
            params.setMarginStart(DensityUtils.dpToPx(context, 22));
            flagView.setLayoutParams(params);
            addView(flagView);

            nameView = new TextView(context);
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 67dp is the 22dp start margin plus the 30dp flag width plus a 15dp gap, so the name
            // begins just after the flag.
            params.setMarginStart(DensityUtils.dpToPx(context, 67));
            params.addRule(CENTER_VERTICAL);
            nameView.setLayoutParams(params);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(12);
            addView(nameView);

            // right
            codeView = new TextView(context);
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(DensityUtils.dpToPx(context, 26.25f));
            params.addRule(CENTER_VERTICAL);
            // Aligning to the parent's end, with an end margin, makes the code mirror to the left
            // side in right-to-left layouts.
            params.addRule(ALIGN_PARENT_END);
            codeView.setLayoutParams(params);
            codeView.setTextColor(Color.parseColor("#333333"));
            codeView.setTextSize(12);
            addView(codeView);

            View line = new View(context);
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 0.5f));
            params.setMarginStart(DensityUtils.dpToPx(context, 25));
            params.setMarginEnd(DensityUtils.dpToPx(context, 25));
            params.addRule(ALIGN_PARENT_BOTTOM);
            line.setLayoutParams(params);
            line.setBackgroundColor(Color.parseColor("#F5F5F5"));
            addView(line);
        }
    }
}
