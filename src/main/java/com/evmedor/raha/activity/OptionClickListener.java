/*
 * Handles a tap on one privacy row by opening a single-choice dialog of the privacy_view_tab
 * strings, preselected from the item's current state. The OK press goes to an OptionOkListener
 * that shares this listener's adapter and item.
 */
package com.evmedor.raha.activity;

import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.PersonalSwitchInfoDomain;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CheckableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OptionClickListener implements View.OnClickListener {
    final PrivacyAdapter adapter;
    final PersonalSwitchInfoDomain domain;

    OptionClickListener(PrivacyAdapter adapter, PersonalSwitchInfoDomain domain) {
        this.adapter = adapter;
        this.domain = domain;
    }

    @Override
    public void onClick(View v) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, MyUtils.getStringArrayById(R.array.privacy_view_tab));
        // Stored state 1 selects row 0 and state 2 selects row 1. Any other state leaves row 0
        // selected.
        int state = 0;
        switch (domain.getState()) {
            case 1:
                state = 0;
                break;
            case 2:
                state = 1;
                break;
        }
        CheckableListView clv = new CheckableListView(adapter.activity.activity, list, state);
        clv.setTitle(domain.getTitle());
        clv.show();
        clv.setOnOKButtonListener(new OptionOkListener(this, clv));
    }
}
