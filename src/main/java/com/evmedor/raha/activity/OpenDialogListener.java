/*
 * Opens a new selection dialog over the activity, then calls MyUtils.disableViewTemporarily on the
 * tapped cell.
 */
package com.evmedor.raha.activity;

import android.view.View;

import com.evmedor.raha.utils.MyUtils;

/** 打开徽章佩戴编辑弹窗 */
class OpenDialogListener implements View.OnClickListener {
    final BadgeAdapter adapter;

    OpenDialogListener(BadgeAdapter badgeAdapter) {
        adapter = badgeAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.new SelectDialog(adapter.context).show();
        MyUtils.disableViewTemporarily(v);
    }
}
