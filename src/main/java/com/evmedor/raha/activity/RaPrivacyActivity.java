/*
 * Lists the current user's privacy switches in a vertical RecyclerView and lets each one be
 * changed through a dialog. onCreate binds views, then setupList installs the layout manager,
 * spacing and PrivacyAdapter and starts the first load; only after that is the back button wired.
 * setPrivacy is called from the dialog's OK handler with the item's type and chosen state, and
 * when the service answers true the whole list is fetched again. Rows are ItemView instances, an
 * inner class so they can use the activity as their context.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.PersonalSwitchInfoDomain;
import com.evmedor.raha.service.impl.PrivacyService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class RaPrivacyActivity extends RaBaseActivity {
    private ImageView backView;
    private RecyclerView recyclerView;
    private EmptyAwareListAdapter adapter;

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void bindViews() {
        backView = findViewById(R.id.backIV);
        recyclerView = findViewById(R.id.privacyList);
    }
    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect
                    , @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row, the first one included, gets 10dp of space above it.
                outRect.top = DensityUtils.dpToPx(activity, 10f);
            }
        });
        // The adapter must exist before loadSettings runs, because its callback hands the result
        // to the adapter.
        adapter = new PrivacyAdapter(this, activity);
        recyclerView.setAdapter(adapter);
        loadSettings();
    }
    private void loadSettings() {
        PrivacyService.getInstance().getPersonalSwitches(Sheng.getInstance().getCurrentUser().getSsId(), new ResultCallback<List<PersonalSwitchInfoDomain>>() {
            @Override
            public void onSuccess(List<PersonalSwitchInfoDomain> personalSwitchInfoDomains) {
                // The list is passed on even when it is null or empty, and the toast then explains
                // the empty result.
                adapter.setList(personalSwitchInfoDomains);
                if(personalSwitchInfoDomains == null || personalSwitchInfoDomains.size() == 0) {
                    showToastById(R.string.Insufficient_wealth_level_to_use_permissions);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Package-private so OptionOkListener can call it. Only a true result triggers a reload;
     * false, null and errors leave the shown list as it is.
     */
    final void setPrivacy(int type, int state) {
        PrivacyService.getInstance().isSwitchEnabled(state, type  , new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    loadSettings();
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
        setContentView(R.layout.activity_privacy);
        setFullScreenStyle(true);
        // bindViews must come first, because both setupList and bindListeners use the views it
        // finds.
        bindViews();
        setupList();
        bindListeners();
    }

    class ItemView extends RelativeLayout {
        private RelativeLayout.LayoutParams params;
        TextView titleView, stateView;
        public ItemView(Context context) {
            super(context);
            // Rows are 40dp high and fill the width, with 20dp of padding on the left and right.
            params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context,40f));
            int padding = DensityUtils.dpToPx(context, 20f);
            setPadding(padding, 0, padding, 0);
            setLayoutParams(params);
            setBackgroundColor(Color.WHITE);
            initViews();
        }

        private void initViews() {
            // The title is centred vertically with no horizontal rule. The state text is centred
            // vertically and aligned to the parent's end edge. The params field is reassigned for
            // each child.
            titleView = new TextView(activity);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setLayoutParams(params);
            titleView.setTextSize(14f);
            titleView.setTextColor(Color.parseColor("#303030"));
            addView(titleView);
            stateView = new TextView(activity);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            stateView.setLayoutParams(params);
            stateView.setTextSize(13f);
            stateView.setTextColor(Color.parseColor("#999999"));
            addView(stateView);
        }
    }
}
