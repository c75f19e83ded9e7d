/*
 * Unwear handler for one badge: it removes the badge's id and type from the dialog's selection,
 * clears its worn flag, and redraws the grid so the cell shows Wear again.
 */
package com.evmedor.raha.activity;

import android.view.View;

import com.evmedor.raha.domain.BadgeBean;

/** 取消佩戴 点击事件 */
class UnwearClickListener implements View.OnClickListener{
    final WearSelectAdapter adapter;
    final BadgeBean bean;


    UnwearClickListener(WearSelectAdapter adapter, BadgeBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.selectedIds.remove(bean.getId());
        // Removing the type lets another badge of that type be chosen.
        adapter.dialog.selectedTypes.remove(bean.getType());
        bean.setExistWear(0);
        adapter.notifyDataSetChanged();
    }
}
