/*
 * Wear handler for one badge in the selection grid; it only changes the local selection, which the
 * dialog's save button sends later.
 */
package com.evmedor.raha.activity;

import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.BadgeBean;

/** 佩戴按钮点击事件 */
class WearClickListener implements View.OnClickListener {
    final WearSelectAdapter adapter;

    final BadgeBean bean;

    WearClickListener(WearSelectAdapter wearSelectAdapter, BadgeBean bean) {

        adapter = wearSelectAdapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // A type already in selectedTypes blocks the choice with a toast, so at most one badge per
        // type is selected.
        if (adapter.dialog.selectedTypes.contains(bean.getType())) {
            adapter.dialog.showToast(adapter.context.getString(R.string.Only_one_medal_of_the_same_type_can_be_worn));
            return;
        }
        adapter.dialog.selectedIds.add(bean.getId());
        adapter.dialog.selectedTypes.add(bean.getType());
        // Setting the flag to 1 makes bindItem show the Cancel wearing label and
        // UnwearClickListener on the next redraw.
        bean.setExistWear(1);
        adapter.notifyDataSetChanged();
    }
}
