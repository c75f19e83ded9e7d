/*
 * Shows a scrollable country list grouped under start-letter headers, with a side letter bar that
 * jumps to a group, and returns the picked country to the caller. The list starts empty, and the
 * adapter holds the same ArrayList that loadCityList later fills, so one notifyDataSetChanged call
 * brings in the fetched rows. While loading, the first index of each start code goes into
 * letterPositions and sectionLetters, and the letter bar reads both. A floating overlay, added
 * straight to the WindowManager, flashes the touched letter and is hidden by a delayed task. The
 * save button returns name, code and flag URL as result extras.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListActivity extends RaBaseActivity implements View.OnClickListener{

    private ImageView closeButton;
    private ListView cityListView;
    private TextView saveButton;
    private BaseAdapter cityAdapter;
    /**
     * Start code to index of the first row with that code; a code that returns after a run of
     * other codes is overwritten with its later index.
     */
    private HashMap<String, Integer> letterPositions = new HashMap();
    private MyLetterListView letterListView;
    private Handler handler;
    private TextView overlayText;
    /**
     * Sized to the result count; only indices that begin a group hold a letter, and all other
     * slots stay null.
     */
    private String[] sectionLetters;
    private CityListActivity.HideOverlayTask hideOverlayTask;
    /**
     * This instance is handed to the adapter in initData, so rows added here are the rows the
     * adapter shows.
     */
    private ArrayList<CityModel> cityList = new ArrayList();
    private String selectedCityName = "";
    private String selectedCountryCode = "";
    private String selectedFlagUrl = "";
    /**
     * -1 matches no row, so nothing is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    public CityListActivity() {
    }

    private void bindViews() {
        this.cityListView = (ListView)this.findViewById(R.id.city_list);
        this.letterListView = (MyLetterListView)this.findViewById(R.id.cityLetterListView);
        this.closeButton = this.findViewById(R.id.iv_msg);
        this.saveButton = this.findViewById(R.id.tv_save);
        this.saveButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.cityListView.setOnItemClickListener(new CityListActivity.CityItemClickListener());
        this.letterListView.setOnTouchingLetterChangedListener(new CityListActivity.LetterTouchListener());
    }

    /**
     * Needs bindViews to have run, because showCityList sets the adapter on cityListView. The
     * handler and hide task must exist before any letter touch posts to them.
     */
    private void initData() {
        this.handler = new Handler();
        this.hideOverlayTask = new CityListActivity.HideOverlayTask();
        this.showCityList(this.cityList);
        this.loadCityList();
    }

    private void initOverlayView() {
        // Inflated with no parent, because the view is attached to the window itself rather than
        // to this layout.
        this.overlayText = (TextView)LayoutInflater.from(this.activity).inflate(R.layout.overlay, null);
        this.overlayText.setVisibility(View.INVISIBLE);
        // The flags make the overlay never take input.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // The overlay stays in the window until onDestroy removes it.
        wm.addView(this.overlayText, lp);
    }

    /**
     * A null list leaves the ListView with no adapter, and the later notifyDataSetChanged in
     * loadCityList depends on this adapter existing.
     */
    private void showCityList(List<CityModel> cityList) {
        if (cityList != null) {
            this.cityAdapter = new CityListActivity.CityAdapter(this, cityList);
            this.cityListView.setAdapter(this.cityAdapter);
        }

    }

    private void loadCityList() {
        // Results arrive in a callback, and errors are ignored, which leaves the list empty.
        IChatRoomServiceImpl.getInstance().getCityList(1L, new ResultCallback<List<CityModel>>() {
            @Override
            public void onSuccess(List<CityModel> result) {
                // cityList is empty before this call, so an index into result is the same row
                // index in the adapter.
                cityList.addAll(result);
                CityListActivity.this.sectionLetters = new String[result.size()];

                // remember the first position of each start letter
                for(int i = 0; i < result.size(); ++i) {
                    String currentStr = result.get(i).getStartCode();
                    String previousStr = i - 1 >= 0 ? result.get(i - 1).getStartCode() : " ";
                    if (currentStr != null && previousStr != null && !previousStr.equals(currentStr)) {
                        String name = result.get(i).getStartCode();
                        CityListActivity.this.letterPositions.put(name, i);
                        CityListActivity.this.sectionLetters[i] = name;
                    }
                }

                // Redraws through the adapter, which shares cityList and so now counts the new
                // rows.
                CityListActivity.this.cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
            }
        });

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                Intent data = new Intent();
                data.putExtra("cityName", this.selectedCityName);
                data.putExtra("countryCode", this.selectedCountryCode);
                data.putExtra("flagUrl", this.selectedFlagUrl);
                // Saving before any pick returns three empty strings.
                setResult(RESULT_OK, data);
                this.finish();
                break;
            case R.id.iv_msg:
                this.finish();
                break;
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.city_list);
        // The overlay and views are set up before initData because it builds the adapter and
        // starts the load.
        setFullScreenStyle(true);
        this.initOverlayView();
        this.bindViews();
        this.initData();
    }

    public void onDestroy() {
        // Cancels a pending hide first, so it cannot run against a view that has already been
        // removed from the window.
        this.handler.removeCallbacks(this.hideOverlayTask);
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(this.overlayText);
        super.onDestroy();
    }

    class CityItemClickListener implements AdapterView.OnItemClickListener {
        CityItemClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Fills the three selection fields that onClick returns on save.
            CityModel city = (CityModel)CityListActivity.this.cityListView.getAdapter().getItem(position);
            CityListActivity.this.selectedCityName = city.getCountry();
            CityListActivity.this.selectedCountryCode = city.getCountryCode();
            CityListActivity.this.selectedFlagUrl = city.getCountryFlag();
            CityListActivity.this.selectedPosition = position;
            // Redraw so getView moves the highlight colour to the new selectedPosition.
            CityListActivity.this.cityAdapter.notifyDataSetChanged();
        }
    }

    private class CityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CityModel> cities;

        public CityAdapter(Context context, List<CityModel> city) {
            this.inflater = LayoutInflater.from(context);
            this.cities = city;
        }

        public int getCount() {
            return this.cities.size();
        }

        public Object getItem(int position) {
            return this.cities.get(position);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        /**
         * Rows are reused through the ViewHolder tag, so every branch sets the colour and the
         * header visibility explicitly; otherwise a recycled row would keep stale state.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            CityListActivity.CityAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.list_item, null);
                holder = new CityListActivity.CityAdapter.ViewHolder();
                holder.alphaText = (TextView)convertView.findViewById(R.id.alpha);
                holder.nameText = (TextView)convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (CityListActivity.CityAdapter.ViewHolder)convertView.getTag();
            }

            if (position == CityListActivity.this.selectedPosition) {
                holder.nameText.setTextColor(Color.parseColor("#79F1FE"));
            } else {
                holder.nameText.setTextColor(Color.parseColor("#333333"));
            }

            holder.nameText.setText(this.cities.get(position).getCountry());
            String currentStr = this.cities.get(position).getStartCode();
            String previousStr = position - 1 >= 0 ? this.cities.get(position - 1).getStartCode() : " ";
            // Same grouping rule as loadCityList, so a header appears exactly at the rows recorded
            // in letterPositions.
            if (currentStr != null && previousStr != null && !previousStr.equals(currentStr)) {
                holder.alphaText.setVisibility(View.VISIBLE);
                holder.alphaText.setText(currentStr);
            } else {
                holder.alphaText.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView alphaText;
            TextView nameText;

            private ViewHolder() {
            }
        }
    }

    private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
        private LetterTouchListener() {
        }

        @Override
        public void onTouchingLetterChanged(String s) {
            // Letters that have no group are ignored, so the list does not move.
            if (CityListActivity.this.letterPositions.get(s) != null) {
                int position = CityListActivity.this.letterPositions.get(s);
                CityListActivity.this.cityListView.setSelection(position);
                // The index comes from letterPositions, so this sectionLetters slot is one that
                // holds a letter.
                CityListActivity.this.overlayText.setText(CityListActivity.this.sectionLetters[position]);
                CityListActivity.this.overlayText.setVisibility(View.VISIBLE);
                // Removing and reposting restarts the 500 ms timer, so the overlay stays visible
                // while the finger keeps changing letters and hides half a second after the last
                // change.
                CityListActivity.this.handler.removeCallbacks(CityListActivity.this.hideOverlayTask);
                CityListActivity.this.handler.postDelayed(CityListActivity.this.hideOverlayTask, 500L);
            }

        }
    }

    private class HideOverlayTask implements Runnable {
        private HideOverlayTask() {
        }

        public void run() {
            CityListActivity.this.overlayText.setVisibility(View.GONE);
        }
    }
}
