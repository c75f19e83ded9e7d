/*
 * Lists countries in a RecyclerView and returns the tapped one to the caller. onCreate binds the
 * views, builds the adapter and starts loadCities, whose service callback hands the fetched list
 * to showCities. showCities puts the first five entries under a "Hot" header ahead of the full
 * list under an "All" header, both drawn by a sticky header decoration. Tapping a row either
 * notifies the static cityPickListener or, when that is null, sets RESULT_OK with the country
 * name, code and flag URL as extras; in both cases the activity then finishes.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.StickyHeaderDecoration;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CountryListActivity extends RaBaseActivity {

    /**
     * Static, so it is shared by every instance of this activity; when non-null it takes
     * precedence over the activity result in selectCity.
     */
    private static OnCitySelectedListener cityPickListener;
    private RecyclerView cityRecyclerView;
    private EmptyAwareListAdapter<CityModel> cityAdapter;
    private ImageView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        setFullScreenStyle(true);

        // findViews must run first because setupRecyclerView and setupBackButton dereference the
        // fields it assigns.
        findViews();
        setupRecyclerView();
        setupBackButton();
    }

    private void setupRecyclerView() {
        cityRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The adapter is created before any data arrives; its rows are filled later by showCities
        // through setList.
        cityAdapter = new EmptyAwareListAdapter<CityModel>(activity) {

            @Override
            protected Object getItemLayout() {
                // Each row is built in code as an ItemView rather than inflated, so bindItem can
                // cast holder.getItemView() back to ItemView and reach its flag and name views
                // directly.
                return new ItemView(context);
            }

            @Override
            protected void bindItem(EmptyAwareListAdapter<CityModel>.ViewHolder holder, CityModel data, int position) {
                if (data != null){
                    ItemView itemView = (ItemView) holder.getItemView();
                    // The 30 by 22 size passed here matches the 30dp by 22dp layout given to
                    // flagView in ItemView.
                    ImageLoader.getInstance().loadCosImageDefault(context, 30, 22,data.getCountryFlag(), itemView.flagView);
                    itemView.nameView.setText(data.getCountry());
                    // The click listener is set again on every bind, so a recycled row selects the
                    // model it currently shows, not the one it held before.
                    itemView.setOnClickListener(v -> selectCity(data, v));
                }
            }

            // Both branches end in finish(): the listener is called before the activity closes,
            // otherwise the three extras become the result the caller reads.
            private void selectCity(CityModel cityModel, View v) {
                if(cityPickListener != null) {
                    cityPickListener.onCitySelected(cityModel);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("cityName", cityModel.getCountry());
                    intent.putExtra("countryCode", cityModel.getCountryCode());
                    intent.putExtra("flagUrl", cityModel.getCountryFlag());
                    setResult(RESULT_OK, intent);
                }
                activity.finish();
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }
        };
        cityRecyclerView.setAdapter(cityAdapter);
        // Loading starts only after the adapter exists, so showCities can call setList on it.
        loadCities();
    }

    private void setupBackButton() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showCities(List<CityModel> hotCities, List<CityModel> allCities) {
        if (hotCities == null)
            hotCities = new ArrayList<>();
        final int count = hotCities.size();
        // Every existing decoration is removed before the new one is added, so a repeated call
        // leaves a single header decoration instead of stacking headers.
        int position = cityRecyclerView.getItemDecorationCount();
        for (int i = 0; i < position; i++)
            cityRecyclerView.removeItemDecorationAt(0);
        // Inset used on both sides of the header text path.
        final int margin = DensityUtils.dpToPx(activity, 22);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(DensityUtils.dpToPx(activity, 40)) {
            @Override
            protected List<Integer> getHeaderPositions() {
                List<Integer> headerPositions = new ArrayList<>();
                // Position 0 starts the "Hot" block.
                headerPositions.add(0);
                //记录head的index值
                headerPositions.add(count);
                return headerPositions;
            }

            @Override
            protected void drawHeader(Canvas canvas, int position, Rect headerRect) {
                // The title check tests count first, so when the hot list is empty (count 0) the
                // one header at position 0 is labeled "All".
                if (position == 0 || position == count) {
                    canvas.drawColor(Color.parseColor("#F7F7F7"));
                    String title = position == count ? "All" : "Hot";
                    Path path = new Path();
                    path.reset();
                    // The path runs horizontally through the header's vertical center from margin
                    // to screen width minus margin, so with a 22dp margin the text starts 22dp
                    // from the left edge.
                    path.moveTo(0, headerRect.centerY());
                    path.rMoveTo(margin, 0);
                    path.lineTo(MyUtils.getScreenWidth(activity) - margin, headerRect.centerY());
                    Paint paint = new Paint();
                    paint.setTextSize(MyUtils.spToPx(activity, 14));
                    paint.setColor(Color.BLACK);
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    // The vertical offset of 14 pixels shifts the text down from the path line,
                    // placing its baseline below the header's center.
                    canvas.drawTextOnPath(title, path, 0, 14, paint);
                }
            }
        };
        cityRecyclerView.addItemDecoration(decoration);
        // The first count rows are the hot cities and the rest are the full list, so with 12
        // cities the adapter holds 17 rows, the "All" header falls at position 5, and the first
        // five cities appear twice.
        List<CityModel> currAdapterList = new ArrayList<>();
        currAdapterList.addAll(hotCities);
        currAdapterList.addAll(allCities);
        cityAdapter.setList(currAdapterList);
    }

    private void loadCities() {
        IChatRoomServiceImpl.getInstance().getCityList(1L, new ResultCallback<List<CityModel>>() {
            @Override
            public void onSuccess(List<CityModel> list) {
                // The hot list is a subList view of the first five entries of the same list, or of
                // all entries when there are fewer: 3 cities give a hot list of 3.
                showCities(list.subList(0, Math.min(5, list.size())), list);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Row view for one country: a 42.5dp-tall RelativeLayout with the flag 22dp from the start,
     * the name 67dp from the start, both vertically centered, and a 0.5dp divider along the bottom
     * inset 25dp on each side.
     */
    class ItemView extends RelativeLayout {

        private ImageView flagView;
        private TextView nameView;
        /**
         * Reused for each child while building the row; after the constructor it holds the
         * divider's parameters.
         */
        RelativeLayout.LayoutParams layoutParams;
        public ItemView(Context context) {
            super(context);
            this.setBackgroundResource(R.drawable.selector_country_select);
            setLayoutParams(layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 42.5f)));
            flagView = new ImageView(context);
            layoutParams = new LayoutParams(DensityUtils.dpToPx(context, 30f),DensityUtils.dpToPx(context, 22f));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMarginStart(DensityUtils.dpToPx(context, 22f));
            flagView.setLayoutParams(layoutParams);
            addView(flagView);
            nameView = new TextView(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DensityUtils.dpToPx(context, 67f));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            nameView.setLayoutParams(layoutParams);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(12f);
            addView(nameView);
            View dividerView = new View(context);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 0.5f));
            layoutParams.setMarginStart(DensityUtils.dpToPx(context, 25f));
            layoutParams.setMarginEnd(DensityUtils.dpToPx(context, 25f));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dividerView.setLayoutParams(layoutParams);
            dividerView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            addView(dividerView);
        }
    }

    private void findViews() {
        cityRecyclerView = findViewById(R.id.cityRecyclerView);
        backView = findViewById(R.id.backIV);
    }


    /**
     * Implemented by a caller that wants the chosen CityModel directly instead of reading extras
     * from the activity result.
     */
    public interface OnCitySelectedListener {
        void onCitySelected(CityModel city);
    }


}
