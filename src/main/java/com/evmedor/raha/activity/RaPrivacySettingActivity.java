/*
 * Shows the current user's privacy switches in a RecyclerView and toggles one on tap. initViews
 * stores the user id, wires the back button and builds a PrivacySwitchAdapter over switchList.
 * onResume, which runs after onCreate, loads the switches each time the screen returns. A tap
 * sends the opposite state to the service, and a true answer reloads the list.
 */
package com.evmedor.raha.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.PrivacySwitchAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.PersonalSwitchInfoDomain;
import com.evmedor.raha.service.impl.PrivacyService;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RaPrivacySettingActivity extends RaBaseActivity implements View.OnClickListener {
    private PrivacySwitchAdapter adapter;
    private long userId;
    /**
     * Given to the adapter at construction, and refilled in place by loadSettings rather than
     * replaced.
     */
    private List<PersonalSwitchInfoDomain> switchList = new ArrayList<>();
    private int mode = 2;
    private ImageView backView;
    private RecyclerView recyclerView;
    private void initViews(){
        // userId is set here, before onResume first calls loadSettings, which sends it.
        userId= Sheng.getInstance().getCurrentUser().getSsId();

        backView = (ImageView) findViewOf(R.id.iv_back);
        recyclerView = (RecyclerView) findViewOf(R.id.rv_privacy_switch);
        backView.setOnClickListener(this);


        FixLinearLayoutManager fixLinearLayoutManager = new FixLinearLayoutManager(this);
        recyclerView.setLayoutManager(fixLinearLayoutManager);
        adapter = new PrivacySwitchAdapter(this, switchList, mode);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PrivacySwitchAdapter.PrivacySwitchClickListener() {
            @Override
            public void onItemClick(PersonalSwitchInfoDomain personalSwitchInfoDomain, int position) {
                if(personalSwitchInfoDomain!=null){
                    // toggle the state between 1 and 2
                    if(personalSwitchInfoDomain.getState() == 1){
                        changeSwitch(2,personalSwitchInfoDomain.getType());
                    }else{
                        // Any state other than 1, including unknown values, requests state 1.
                        changeSwitch(1,personalSwitchInfoDomain.getType());
                    }
                }
            }
        });

    }

    private void loadSettings() {
        PrivacyService.getInstance().getPersonalSwitches(userId, new ResultCallback<List<PersonalSwitchInfoDomain>>() {
            @Override
            public void onSuccess(List<PersonalSwitchInfoDomain> personalSwitchInfoDomains) {
                // A null or empty result is ignored, so the rows already shown stay.
                if(personalSwitchInfoDomains!=null&&personalSwitchInfoDomains.size()>0){
                    switchList.clear();
                    switchList.addAll(personalSwitchInfoDomains);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });

    }
    private void changeSwitch(int state, int type) {
        PrivacyService.getInstance().isSwitchEnabled(state, type  , new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Only a true result reloads. False, null and errors change nothing on screen.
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
        setContentView(R.layout.activity_privacy_setting);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the list every time the screen comes back
        // to the front.
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, and it closes the screen.
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
