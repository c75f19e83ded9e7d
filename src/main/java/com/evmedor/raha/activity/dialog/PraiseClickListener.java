/*
 * Click handler for a like's avatar: it passes the record's ssId and the adapter's context to
 * MyUtils.openUserZone, as GiftClickListener does for gifts.
 */
package com.evmedor.raha.activity.dialog;

import android.view.View;

import com.evmedor.raha.domain.PraiseListDomain;
import com.evmedor.raha.utils.MyUtils;

class PraiseClickListener implements View.OnClickListener {
    final PraiseAdapter adapter;
    final PraiseListDomain domain;

    PraiseClickListener(PraiseAdapter adapter, PraiseListDomain domain) {
        this.adapter = adapter;
        this.domain = domain;
    }

    @Override
    public void onClick(View view) {
        MyUtils.openUserZone(adapter.context, domain.getSsId());
    }
}
