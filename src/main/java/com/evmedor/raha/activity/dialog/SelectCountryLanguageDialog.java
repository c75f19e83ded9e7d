/*
 * Lets the user pick one country or one language from a list fetched from the server, and reports
 * the pick to an OnSelectListener. The constructor seeds selectedCode and selectedName from its id
 * and code arguments, and type fixes the mode. onCreate binds the views and builds both adapters
 * but attaches only the one for that mode; it then sets the title and starts the matching load.
 * Tapping a row only moves the highlight, by updating the shared selection and rebinding. The
 * commit button reports selectedName and selectedCode and closes the dialog, while the close
 * button discards the choice.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CountryDomain;
import com.evmedor.raha.domain.LanguageDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.widget.FixLinearLayoutManager;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryLanguageDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private OnSelectListener listener;
    private BaseListAdapter<CountryDomain> countryAdapter;
    /**
     * Refilled in place by loadCountries and loadLanguages. The item click handlers index into
     * these lists by adapter position.
     */
    private List<CountryDomain> countries = new ArrayList<>();
    private List<LanguageDomain> languages = new ArrayList<>();
    private BaseListAdapter<LanguageDomain> languageAdapter;
    /**
     * Shared by both adapters. A row is highlighted when its code equals this value, so changing
     * it and notifying the adapter moves the highlight.
     */
    private int selectedCode;
    private int type = 0; // 0:country 1:language
    private Activity activity;
    /**
     * Reported with selectedCode on commit. It starts as the constructor's code argument and is
     * replaced by the name of each tapped row.
     */
    private String selectedName;

    public SelectCountryLanguageDialog(Activity activity, int type, int id, String code, OnSelectListener listener) {
        super(activity, R.style.send_gift_dialog);
        this.activity = activity;
        this.type = type;
        this.selectedCode = id;
        this.listener = listener;
        this.selectedName = code;
    }

    private void commitSelection() {
        // If no row was tapped, the values passed to the constructor are reported unchanged.
        listener.onSelected(selectedName, selectedCode);
        dismiss();
    }

    private void setupAdapters() {
        countryAdapter = new BaseListAdapter<CountryDomain>(activity, countries) {
            @Override
            public void bindItem(BaseViewHolder viewHolder, int position, CountryDomain data) {
                LinearLayout itemLayout = (LinearLayout) viewHolder.getView(R.id.ll_item);
                ImageView marker = viewHolder.getImageView(R.id.iv_selected);
                TextView nameView = viewHolder.getTextView(R.id.tv_item_name);
                // The selected row gets accent text, a light grey background and a visible marker.
                // Every other row gets dark text, a white background and a hidden marker. Because
                // both branches set all three, a reused row never keeps an old highlight.
                if (selectedCode == data.getCountryCode()) {
                    nameView.setTextColor(context.getResources().getColor(R.color.ss_color));
                    itemLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));
                    marker.setVisibility(View.VISIBLE);
                } else {
                    nameView.setTextColor(Color.parseColor("#333333"));
                    itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    marker.setVisibility(View.GONE);
                }
                nameView.setText(data.getCountry());
            }

            @Override
            public int getLayoutId(int layoutId) {
                return R.layout.item_country_list;
            }
        };

        // Same binding as the country adapter, keyed on the language code and reusing the country
        // item layout.
        languageAdapter = new BaseListAdapter<LanguageDomain>(activity, languages) {
            @Override
            public void bindItem(BaseViewHolder viewHolder, int position, LanguageDomain data) {
                LinearLayout itemLayout = (LinearLayout) viewHolder.getView(R.id.ll_item);
                ImageView marker = viewHolder.getImageView(R.id.iv_selected);
                TextView nameView = viewHolder.getTextView(R.id.tv_item_name);
                if (selectedCode == data.getLanguageCode()) {
                    nameView.setTextColor(context.getResources().getColor(R.color.ss_color));
                    itemLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));
                    marker.setVisibility(View.VISIBLE);
                } else {
                    nameView.setTextColor(Color.parseColor("#333333"));
                    itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    marker.setVisibility(View.GONE);
                }
                nameView.setText(data.getLanguage());
            }

            @Override
            public int getLayoutId(int layoutId) {
                return R.layout.item_country_list;
            }
        };
        FixLinearLayoutManager manager = new FixLinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // Only one adapter is attached. type is set only in the constructor, so the other adapter
        // is never shown by this instance.
        recyclerView.setAdapter(type == 0 ? countryAdapter : languageAdapter);
        countryAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                CountryDomain domain = countries.get(position);
                if (null != domain) {
                    // The country code is cast to int to fit selectedCode.
                    selectedCode = (int) domain.getCountryCode();
                    selectedName = domain.getCountry();
                    // Rebinding every row clears the old highlight and marks the new one.
                    countryAdapter.notifyDataSetChanged();
                }
            }
        });
        languageAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LanguageDomain domain = languages.get(position);
                if (null != domain) {
                    selectedCode = domain.getLanguageCode();
                    selectedName = domain.getLanguage();
                    languageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void bindViews() {
        ImageView closeView = (ImageView) findView(R.id.iv_close);
        TextView commitView = (TextView) findView(R.id.btn_commit_edit_room);
        titleView = (TextView) findView(R.id.tv_round_title);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        closeView.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    /**
     * The callback notifies languageAdapter, which setupAdapters creates, so this call belongs
     * after onCreate. A null or empty result keeps the current list, and errors are ignored,
     * leaving the list as it was.
     */
    public void loadLanguages() {
        IChatRoomServiceImpl.getInstance().getLanguageList(Sheng.getInstance().getMode(),
                new ResultCallback<List<LanguageDomain>>() {
                    @Override
                    public void onSuccess(List<LanguageDomain> domains) {
                        if (domains != null && domains.size() > 0) {
                            languages.clear();
                            languages.addAll(domains);
                            languageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Works like loadLanguages, for countries: it relies on countryAdapter and keeps the old list
     * on a null, empty or failed result.
     */
    public void loadCountries() {
        IChatRoomServiceImpl.getInstance().getCountries(Sheng.getInstance().getMode(),
                new ResultCallback<List<CountryDomain>>() {
                    @Override
                    public void onSuccess(List<CountryDomain> domains) {
                        if (domains != null && domains.size() > 0) {
                            countries.clear();
                            countries.addAll(domains);
                            countryAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // Commit reports the current selection. Close only dismisses and never calls the
            // listener.
            case R.id.btn_commit_edit_room:
                commitSelection();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_country);
        getWindow().setWindowAnimations(R.style.AnimCenter);
        setGravityByPosition(2);
        setWidthRatio(0);
        setHeightDp(-1);
        updateLayout();
        // bindViews comes first because setupAdapters configures the recyclerView found there.
        // setupAdapters must come before the loads, whose callbacks notify the adapters.
        bindViews();
        setupAdapters();
        // Any type other than 0 is treated as language.
        if (type == 0) {
            titleView.setText(context.getString(R.string.room_info_country_title));
            loadCountries();
        } else {
            titleView.setText(context.getString(R.string.room_info_language_title));
            loadLanguages();
        }
    }

    public interface OnSelectListener {
        void onSelected(String data, int id);
    }
}
