/*
 * Click handler for a gift record's avatar: on click it passes the record's ssId and the adapter's
 * context to MyUtils.openUserZone.
 */
package com.evmedor.raha.activity.dialog;

import android.view.View;

import com.evmedor.raha.domain.GiftRecordDomain;
import com.evmedor.raha.utils.MyUtils;

class GiftClickListener implements View.OnClickListener {
    /**
     * Only the adapter's context is read from it.
     */
    final GiftRecordAdapter adapter;
    final GiftRecordDomain domain;

    GiftClickListener(GiftRecordAdapter adapter, GiftRecordDomain domain) {
        this.adapter = adapter;
        this.domain = domain;
    }

    @Override
    public void onClick(View view) {
        MyUtils.openUserZone(adapter.context, domain.getSsId());
    }
}
